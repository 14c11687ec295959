package Model.ComGps;

import Model.Properties.ProgramProperties;
import Model.compute.GpsBerechnung;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.logging.Level;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Verwaltet sowohl Ein- als auch Ausgang der Kommunikation mit dem GPS Modul 
 */
public class SerialEvent
        implements SerialPortEventListener {

    private SerialParameterInterface parameters; //Parameterschnittstelle

    private OutputStream os; //Ausgangsstream

    private InputStream is; //Eingangsstream

    private CommPortIdentifier portId; //Portindentifizierer

    private SerialPort sPort; //Serialport

    /**
     * Set true only after every step of openConnection has succeeded; closeConnection checks it
     * first.
     */
    private boolean open; //aktueller Verbindungstatus

    /**
     * Receives each parsed position; when null, no position is passed on.
     */
    private GpsBerechnung gpsObject;

    //Konstruktor

    /**
     * Konstruktor
     * @param parameters Beschreibt die zu verwendenden Parameter
     */
    public SerialEvent(SerialParameterInterface parameters,GpsBerechnung gpsObject) {

        this.parameters = parameters;
        open = false;
        this.gpsObject = gpsObject;
    }

    /**
     * Baut die Verbindung zum Port auf
     * @throws SerialConnectionException Wenn die Verbindung nicht erfolgreich ist
     */
    public void openConnection() throws SerialConnectionException {

        //Hole deskriptor des Ports
        try {
            portId = CommPortIdentifier.getPortIdentifier(parameters.getPortName());

        } catch (NoSuchPortException e) {
            throw new SerialConnectionException(e.getMessage());
        }

        //Öffne Port
        try {
            // The owner name is GPSEvent. The call waits up to 1000 ms for the port to become free
            // before PortInUseException.
            sPort = (SerialPort) portId.open("GPSEvent", 1000);
        } catch (PortInUseException e) {
            throw new SerialConnectionException(e.getMessage());
        }

        //Setzte Konnektion Parameter in den Port ein
        try {
            setConnectionParameters();
        } catch (SerialConnectionException e) {
            // The port is closed before rethrowing, so a failed parameter setup does not keep it
            // held.
            sPort.close();
            throw e;
        }

        //Hole Streams
        try {
            os = sPort.getOutputStream();
            is = sPort.getInputStream();
        } catch (IOException e) {
            sPort.close();
            throw new SerialConnectionException("Error opening i/o streams");
        }

        //Füge Eventlistner hinzu
        try {
            // Registers this object, so the port calls serialEvent.
            sPort.addEventListener(this);
        } catch (TooManyListenersException e) {
            sPort.close();
            throw new SerialConnectionException("too many listeners added");
        }

        //Setzte notifier
        sPort.notifyOnDataAvailable(true);
        sPort.notifyOnBreakInterrupt(true);

        try {
            // Bounds, in milliseconds, how long a read waits for incoming bytes.
            sPort.enableReceiveTimeout(150);
        } catch (UnsupportedCommOperationException e) {
            sPort.close();
            throw new SerialConnectionException("Unsupportet Command");
        }

        //Verbindung hergestellt
        open = true;

    }

    /**
     * Stellt die Verbindungsparameter ein
     * @throws SerialConnectionException Wenn ein nicht unterstützter Parameter verwendet wird
     */
    public void setConnectionParameters() throws
            SerialConnectionException {

        // Setzte connection Parameter
        //Gebe vorherige Verbindungsparameter aus wenn der aktuelle Vorgang fehlschlägt
        int oldBaudRate = sPort.getBaudRate();
        // The port's current settings are kept so they can be written back into parameters if the
        // new ones are rejected.
        int oldDatabits = sPort.getDataBits();
        int oldStopbits = sPort.getStopBits();
        int oldParity = sPort.getParity();
        sPort.getFlowControlMode();

        //Setzte Parameter
        try {
            sPort.setSerialPortParams(parameters.getBaudRate(),
                    parameters.getDatabits(),
                    parameters.getStopbits(),
                    parameters.getParity());

        } catch (UnsupportedCommOperationException e) {
            // Parameters are reset to what the port still uses, so later reads of them match the
            // port.
            parameters.setBaudRate(oldBaudRate);
            parameters.setDatabits(oldDatabits);
            parameters.setStopbits(oldStopbits);
            parameters.setParity(oldParity);
            throw new SerialConnectionException("Unsupported parameter");
        }

        //Flow Control

        try {

            // The in and out flow-control flags are OR-ed into the single mode value the port
            // takes.
            sPort.setFlowControlMode(parameters.getFlowControlIn()
                    | parameters.getFlowControlOut());
        } catch (UnsupportedCommOperationException e) {
            throw new SerialConnectionException("Unsupported flow control");
        }

    }

    /**
     * Baut die Verbindung zum seriellen Port ab
     */
    public void closeConnection() {
        //Beende wenn gar keine Verbindung besteht
        if (!open) {
            // When not marked open, only event notification is switched off; the port and streams
            // stay as they are.
            if (sPort != null) {
                sPort.notifyOnDataAvailable(false);
                sPort.notifyOnBreakInterrupt(false); 
            }
            return;
        }

        //Breake connection to serialport
        if (sPort != null) {
            sPort.notifyOnDataAvailable(false);
            sPort.notifyOnBreakInterrupt(false); 

            //Schließe streams
            try {
                // A failing stream close is only logged; the port is still closed afterwards.
                os.close();
                is.close();
            } catch (IOException e) {
                
                if(ProgramProperties.getInstance().getLogger()!=null) {
                    ProgramProperties.getInstance().getLogger().log(Level.ALL, "SerialEvent closeConnection Methode",e);
                }                
            }

            sPort.close(); // Schließe Port
        }
        //Verbindung ist geschlossen
        open = false;
    }

    /**
     * Sendet ein break Signal an den angeschlossenen Port
     */
    public void sendBreak() {
        // Requires an opened port. The break lasts 1000 ms.
        sPort.sendBreak(1000);
    }


    /**
     * Frage Verbindungsstatus ab
     * @return Verbindunsstatus
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * Sendet den GGA-Abfragebefehl an das GPS-Modul
     */
    public void writeData() throws IOException {  
        // One GGA request ended by a newline; getBytes uses the platform default charset.
        String sendetext="em,,/msg/nmea/GGA\n";
               
        try {
            os.write(sendetext.getBytes());
        }
        catch (IOException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Läd Buffer von Eingangsstream
     * @param event event
     * @see SerialParameterInterface
     */
    public void serialEvent(SerialPortEvent event) {

        // A new buffer is used for each event, so bytes left unparsed when an event ends are not
        // carried into the next one.
        StringBuffer inputBuffer = new StringBuffer();

        int newData = 0;

        switch (event.getEventType()) {

            //Wenn NMEA-Sätze im Eingangspuffer bereit stehen.
        case SerialPortEvent.DATA_AVAILABLE:

            // Reads until read returns -1, which ends this event's loop.
            while (newData != -1) {
                try {
                    newData = is.read();
                    if (newData == -1) {
                        break;
                    }
                    // Carriage returns become line feeds and do not trigger a parse.
                    if ('\r' == (char) newData) {
                        inputBuffer.append('\n');
                    }

                    else {

                        inputBuffer.append((char) newData);
                        // Parses after every appended character; the parser empties the buffer
                        // once it has taken a full 40-character window.
                        this.parsInputBuffer(inputBuffer);
                    }
                } catch (IOException ex) {
                    // A read error drops what was buffered and ends the event.
                    inputBuffer.append("");
                    return;
                }

            }
            break;

        // These event types are accepted but ignored.
        case SerialPortEvent.BI: //Kein Case vorhanden
        case SerialPortEvent.OE: // Kein Case vorhanden
        case SerialPortEvent.FE: // Kein Case vorhanden
        case SerialPortEvent.PE: // Kein Case vorhanden
        case SerialPortEvent.CD: // Kein Case vorhanden
        case SerialPortEvent.CTS: // Kein Case vorhanden
        case SerialPortEvent.DSR: // Kein Case vorhanden
        case SerialPortEvent.RI: // Kein Case vorhanden
        case SerialPortEvent.OUTPUT_BUFFER_EMPTY: // Kein Case vorhanden
        }
    }


    /**
     * Pars des Buffers
     * @param text Eingangsbuffer
     */
    private void parsInputBuffer(StringBuffer text) {

        int start = -1;// Startindex
        String puffer = "";
        // Only the first $GPGGA in the buffer is examined; text before it is ignored.
        start = text.toString().indexOf("$GPGGA");//Suche den GGA-Satz

        if (start > -1) {

            // Needs 40 characters from the tag; shorter input stays buffered. Once taken, the
            // whole buffer is cleared, including anything after the window.
            if (text.toString().length() >= start + 40) {
                puffer = text.toString().substring(start, start + 40);
                text.delete(0, text.toString().length());
            }

            puffer = puffer.trim();

            // Without a complete window puffer stays empty, so nothing is parsed.
            if (gpsObject != null && !puffer.equals("") && puffer.length() >= 40) {

                try {
                    // Drops the tag and the time field, so latitude is the third comma-separated
                    // field, as in $GPGGA,time,latitude,N,...
                    puffer = puffer.substring(puffer.indexOf(",") + 1,
                            puffer.length());
                    puffer = puffer.substring(puffer.indexOf(",") + 1,
                            puffer.length());
                    String latitude = puffer.substring(0, puffer.indexOf(","));
                    // Drops the latitude and its hemisphere letter; the letter is not applied to
                    // the value.
                    puffer = puffer.substring(puffer.indexOf(",") + 1,
                            puffer.length());
                    puffer = puffer.substring(puffer.indexOf(",") + 1,
                            puffer.length());
                    int lonEnde = puffer.indexOf(",");
                    String longitude = puffer.substring(0, lonEnde > -1 ? lonEnde : puffer.length()); 
                    
                    // An empty or non-numeric field throws NumberFormatException, which the catch
                    // below logs.
                    double lat = new Double(latitude).doubleValue();
                    double lon = new Double(longitude).doubleValue();
                    
                    if (!latitude.contains(",") && !longitude.contains(",")) {
                        lat = new Double(latitude);
                        lon = new Double(longitude);
                        gpsObject.setzeStandort(lat, lon);
                    }


                } catch (Exception ex) {

                    String puffer2 = "";

                    if (text != null) {
                        puffer2 = text.toString();
                    }
                   
                    if (ProgramProperties.getInstance().getLogger() != null) {
                        ProgramProperties.getInstance().getLogger().log(Level.ALL, "SerialEvent parsInputBuffer Methode",ex);
                    }

                }
            }

        }
    }
}
