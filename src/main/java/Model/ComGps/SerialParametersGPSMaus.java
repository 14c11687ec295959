package Model.ComGps;

import Model.Properties.ProgramProperties;

/**
 * Klasse geerbt von SerialParameter mit Voreingestellten Defaults für das GPS-Modul
 * @SerialParameter   geerbte Klasse
 */
public class SerialParametersGPSMaus extends SerialParameter {


    /**
     * Konstruktor mit vom Programm Default defminierten Parametern
     */
    public SerialParametersGPSMaus() {


        //Den  Portnamen aus den Default Eigenschaften	holen
        if (!ProgramProperties.getInstance().containsKey("GPSMausCommPort")) {
            // Each setting comes from the program properties key named in its check. When a key is
            // absent, a default applies: a single space as port name, 4800 baud, flow control 0,
            // parity 0, 8 data bits and 1 stop bit.
            super.setPortName(" ");

        } else {
            super.setPortName(ProgramProperties.getInstance().get("GPSMausCommPort").toString());

        }

        //Die Baudrate aus den Default Eigenschaften holen
        if (!ProgramProperties.getInstance().containsKey("GPSMausBaud")) {
            super.setBaudRate(4800);

        } else {
            // Keys that are present are passed as text to the String overloads of the setters.
            super.setBaudRate(ProgramProperties.getInstance().get("GPSMausBaud").toString());

        }

        //Die flow control aus den Default Eigenschaften holen
        if (!ProgramProperties.getInstance().containsKey("GPSMausFlowControl")) {
            super.setFlowControlIn(0);
            super.setFlowControlOut(0);
        } else {
            // The single key GPSMausFlowControl sets both directions to the same value.
            super.setFlowControlIn(ProgramProperties.getInstance().get("GPSMausFlowControl").toString());
            super.setFlowControlOut(ProgramProperties.getInstance().get("GPSMausFlowControl").toString());
        }

        //parity  aus den Default Eigenschaften holen
        if (!ProgramProperties.getInstance().containsKey("GPSMausParity")) {
            super.setParity(0);

        } else {
            super.setParity(ProgramProperties.getInstance().get("GPSMausParity").toString());

        }

        //Die Datenbits aus den Default Eigenschaften holen
        if (!ProgramProperties.getInstance().containsKey("GPSMausDataBits")) {
            super.setDatabits(8);

        } else {
            super.setDatabits(ProgramProperties.getInstance().get("GPSMausDataBits").toString());

        }

        //Die Stopbits aus den Default Eigenschaften holen
        if (!ProgramProperties.getInstance().containsKey("GPSMausStopBits")) {
            super.setStopbits(1);

        } else {
            super.setStopbits(ProgramProperties.getInstance().get("GPSMausStopBits").toString());


        }

    }

    /**
     * Konstruktor mit einstellbaren Konnektionsparametern
     * @param portString comport
     * @param baud übertragungsrate
     * @param databits anzahl der datenbits
     * @param stopbits anzahl der stopbits
     * @param parity parity (even, odd, none)
     * @param flowIn flow control in
     * @param flowOut flow control out

     */
    public SerialParametersGPSMaus(String portString, int baud, int databits,
                             int stopbits, int parity,
                             int flowIn, int flowOut) {

        // Takes all values as given; the program properties are not consulted.
        super(portString, baud, databits, stopbits, parity, flowIn, flowOut);
    }    
}
