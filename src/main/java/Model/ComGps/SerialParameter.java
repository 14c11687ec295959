/*
 * Holds one serial port's settings as int codes and converts each between those codes and the
 * names the dialogs store. Int setters and getters pass values through unchanged; String setters
 * trim, then parse or look the name up; String getters format the code back. No setter checks
 * ranges, so a code outside the listed values is kept until a String getter reads it.
 */
package Model.ComGps;

/**
 * Connection settings of a serial port, with the javax.comm values (data bits 5..8, stop bits
 * 1, 2 and 3 for 1.5, parity 0 none, 1 odd, 2 even, 3 mark, 4 space, flow control 0 none,
 * RTS/CTS 1 in / 2 out, Xon/Xoff 4 in / 8 out). The String forms are the names the settings
 * dialogs store: "8", "1.5", "Even", "RTS/CTS", "None" and so on. Defaults are 4800 baud 8N1.
 */
public class SerialParameter implements SerialParameterInterface {

  /**
   * The array index is the parity code, so getParityString and setParity(String) depend on this
   * order.
   */
  private static final String[] PARITY = {"None", "Odd", "Even", "Mark", "Space"};

  private String portName;
  private int baudRate;
  private int databits;
  private int stopbits;
  private int parity;
  private int flowControlIn;
  private int flowControlOut;

  public SerialParameter() {
    this("", 4800, 8, 1, 0, 0, 0);
  }

  public SerialParameter(String portName, int baudRate, int databits, int stopbits, int parity,
                         int flowControlIn, int flowControlOut) {
    this.portName = portName;
    this.baudRate = baudRate;
    this.databits = databits;
    this.stopbits = stopbits;
    this.parity = parity;
    this.flowControlIn = flowControlIn;
    this.flowControlOut = flowControlOut;
  }

  public String getPortName() {
    return portName;
  }

  public void setPortName(String portName) {
    this.portName = portName;
  }

  public int getBaudRate() {
    return baudRate;
  }

  public String getBaudRateString() {
    return String.valueOf(baudRate);
  }

  public void setBaudRate(int baud) {
    baudRate = baud;
  }

  public void setBaudRate(String baudRate) {
    // A non-numeric string throws NumberFormatException and leaves the old rate in place.
    this.baudRate = Integer.parseInt(baudRate.trim());
  }

  public int getDatabits() {
    return databits;
  }

  public String getDatabitsString() {
    return String.valueOf(databits);
  }

  public void setDatabits(int databits) {
    this.databits = databits;
  }

  public void setDatabits(String databits) {
    this.databits = Integer.parseInt(databits.trim());
  }

  public int getStopbits() {
    return stopbits;
  }

  public String getStopbitsString() {
    // Code 3 means 1.5 stop bits, so it is shown as "1.5"; 1 and 2 are shown as digits.
    return stopbits == 3 ? "1.5" : String.valueOf(stopbits);
  }

  public void setStopbits(int stopbits) {
    this.stopbits = stopbits;
  }

  public void setStopbits(String stopbits) {
    // "1.5" gives 3 and "2" gives 2; any other non-numeric text throws NumberFormatException.
    this.stopbits = stopbits.trim().equals("1.5") ? 3 : Integer.parseInt(stopbits.trim());
  }

  public int getParity() {
    return parity;
  }

  public String getParityString() {
    // A parity outside 0..4 throws ArrayIndexOutOfBoundsException here.
    return PARITY[parity];
  }

  public void setParity(int parity) {
    this.parity = parity;
  }

  /**
   * An unknown name gives 0 (none).
   */
  public void setParity(String parity) {
    // Matching ignores case, so "even" gives 2. The names differ from each other, so at most one
    // entry matches.
    this.parity = 0;
    for (int i = 0; i < PARITY.length; i++) {
      if (PARITY[i].equalsIgnoreCase(parity.trim())) {
        this.parity = i;
      }
    }
  }

  public int getFlowControlIn() {
    return flowControlIn;
  }

  public String getFlowControlInString() {
    return flowName(flowControlIn);
  }

  public void setFlowControlIn(int flowControl) {
    flowControlIn = flowControl;
  }

  public void setFlowControlIn(String flowControlIn) {
    // On the input side RTS/CTS is 1 and Xon/Xoff is 4; the output setter passes 2 and 8 instead.
    this.flowControlIn = flowValue(flowControlIn, 1, 4);
  }

  public int getFlowControlOut() {
    return flowControlOut;
  }

  public String getFlowControlOutString() {
    return flowName(flowControlOut);
  }

  public void setFlowControlOut(int flowControl) {
    flowControlOut = flowControl;
  }

  public void setFlowControlOut(String flowControlOut) {
    this.flowControlOut = flowValue(flowControlOut, 2, 8);
  }

  /**
   * "RTS/CTS" gives rtsCts, "Xon/Xoff" gives xonXoff, anything else 0 (none).
   */
  private static int flowValue(String name, int rtsCts, int xonXoff) {
    if (name.trim().equalsIgnoreCase("RTS/CTS")) {
      return rtsCts;
    }
    if (name.trim().equalsIgnoreCase("Xon/Xoff")) {
      return xonXoff;
    }
    return 0;
  }

  private static String flowName(int flow) {
    // Mask 3 covers both RTS/CTS bits (1 in, 2 out) and mask 12 both Xon/Xoff bits (4, 8), so one
    // method names both directions. RTS/CTS is tested first, so a value such as 5 reads "RTS/CTS".
    if ((flow & 3) != 0) {
      return "RTS/CTS";
    }
    if ((flow & 12) != 0) {
      return "Xon/Xoff";
    }
    return "None";
  }
}
