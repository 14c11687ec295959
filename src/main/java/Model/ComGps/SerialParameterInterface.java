/*
 * Holds the serial connection settings (port name, baud rate, data bits, stop bits, parity, and
 * flow control in and out), each readable as an int or a String and settable from either form.
 */
package Model.ComGps;

public interface SerialParameterInterface {
    

    //Alle get Mehtoden für die verschiednen konnektion Parameter

    public String getPortName();

    public int getBaudRate();

    public String getBaudRateString();

    public int getDatabits();

    public String getDatabitsString();

    public int getStopbits();

    public String getStopbitsString();

    public int getParity();

    public String getParityString();

    public int getFlowControlIn();

    public String getFlowControlInString();

    public int getFlowControlOut();

    public String getFlowControlOutString();
    

    //Alle set mehthoden für die verschiednen konnektion Parameter

    public void setPortName(String portName);

    /**
     * SerialEvent writes the port's previous values back through these int setters when the port
     * rejects new settings.
     */
    public void setBaudRate(int baud);

    public void setBaudRate(String baudRate);

    public void setDatabits(int databits);

    public void setDatabits(String databits);

    public void setStopbits(int stopbits);

    public void setStopbits(String stopbits);

    public void setParity(int parity);

    public void setParity(String parity);

    public void setFlowControlIn(int flowControl);

    public void setFlowControlIn(String flowControlIn);

    public void setFlowControlOut(int flowControl);

    public void setFlowControlOut(String flowControlOut);

    


}
