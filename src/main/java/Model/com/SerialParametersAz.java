package Model.com;

import Model.ComGps.SerialParameter;
import Model.Properties.ProgramProperties;

/**
 * Settings of the receiver (logger) port from the program properties: AzCommPort (device path),
 * AzBaud, AzDataBits, AzStopBits, AzParity, AzFlowControl (both directions), in the String forms
 * of SerialParameter. Absent keys give /dev/ttyUSB0, 9600 baud, 8N1, no flow control.
 */
public class SerialParametersAz extends SerialParameter implements SerialParameterInterface {

  public SerialParametersAz() {
    super("/dev/ttyUSB0", 9600, 8, 1, 0, 0, 0);
    ProgramProperties p = ProgramProperties.getInstance();
    if (p.containsKey("AzCommPort")) {
      setPortName(p.getProperty("AzCommPort"));
    }
    if (p.containsKey("AzBaud")) {
      setBaudRate(p.getProperty("AzBaud"));
    }
    if (p.containsKey("AzDataBits")) {
      setDatabits(p.getProperty("AzDataBits"));
    }
    if (p.containsKey("AzStopBits")) {
      setStopbits(p.getProperty("AzStopBits"));
    }
    if (p.containsKey("AzParity")) {
      setParity(p.getProperty("AzParity"));
    }
    if (p.containsKey("AzFlowControl")) {
      setFlowControlIn(p.getProperty("AzFlowControl"));
      setFlowControlOut(p.getProperty("AzFlowControl"));
    }
  }
}
