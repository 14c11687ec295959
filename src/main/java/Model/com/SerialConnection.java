/*
 * Wraps one javax.comm serial port. openConnection looks up the port, opens it, applies baud rate,
 * framing and flow control from the parameter object, gets the byte streams and sets a one-second
 * receive timeout, and only then marks the connection open. Every read and write uses those
 * streams, so they rely on a prior successful openConnection. The read variants differ in when
 * they stop: at a terminator pair, at one given character, at CRLF followed by a status string, or
 * only when read returns -1. I/O errors are printed to standard error rather than thrown, and
 * several read variants then return -1.
 */
package Model.com;

import View.LoggerControl.GuiLoggerReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * SerialConnection provides the basic functions for serial communication.
 */
public class SerialConnection implements SerialPortEventListener, SerialConnectionInterface {

	private SerialParameterInterface parameters;
	private OutputStream os;
	private InputStream is;
	private CommPortIdentifier portId;
	protected SerialPort sPort;
	/**
	 * True only after openConnection has finished every step and until closeConnection;
	 * closeConnection uses it so a second close does nothing.
	 */
	private boolean open;

	public SerialConnection(SerialParameterInterface parameters) {
		this.parameters = parameters;
		this.open = false;
	}

	public void openConnection() throws SerialConnectionException {
		// Obtain a CommPortIdentifier object for the port you want to open
		try {
			portId = CommPortIdentifier.getPortIdentifier(parameters.getPortName());
		} catch (NoSuchPortException e) {
			throw new SerialConnectionException(e.getMessage());
		}

		// Open the port represented by the CommPortIdentifier object with a timeout of 2 seconds.
		try {
			// Fails with SerialConnectionException when another owner still holds the port after
			// the 2000 ms wait.
			sPort = (SerialPort) portId.open("AZA100", 2000); // AZA100 is the name of the application
		} catch (PortInUseException e) {
			throw new SerialConnectionException(e.getMessage());
		}

		// set communication parameters
		try {
			setConnectionParameters();
		} catch (SerialConnectionException e) {
			// The port opened above is closed again on each later failure, so a failed open holds
			// no port and open stays false.
			sPort.close();
			throw e;
		}

		/* setup serial and writer ouput  */
		try {
			os = sPort.getOutputStream();
			is = sPort.getInputStream();
		} catch (IOException e) {
			sPort.close();
			throw new SerialConnectionException("Error opening i/o streams");
		}
		try {
			// If the driver does not support a receive timeout, opening still succeeds without
			// one.
			sPort.enableReceiveTimeout(1000);
		} catch (javax.comm.UnsupportedCommOperationException e) {
		}

		this.open = true;
	}

	public void setConnectionParameters() throws SerialConnectionException {
		int oldBaudRate = sPort.getBaudRate();
		int oldDatabits = sPort.getDataBits();
		int oldStopbits = sPort.getStopBits();
		int oldParity = sPort.getParity();
		sPort.getFlowControlMode();

		// Set serial port to desired baud rate etc.
		try {
			sPort.setSerialPortParams(parameters.getBaudRate(),
					parameters.getDatabits(),
					parameters.getStopbits(),
					parameters.getParity());
		} catch (javax.comm.UnsupportedCommOperationException e) {
			// On rejection the parameter object is set back to the port's current values, so it
			// describes the settings the port still uses.
			parameters.setBaudRate(oldBaudRate);
			parameters.setDatabits(oldDatabits);
			parameters.setStopbits(oldStopbits);
			parameters.setParity(oldParity);
			throw new SerialConnectionException("Unsupported parameter");
		}
		// Set flow control.
		try {
			// Inbound and outbound flow control flags are combined into one mode with a bitwise
			// OR.
			sPort.setFlowControlMode(parameters.getFlowControlIn() | parameters.getFlowControlOut());
		} catch (javax.comm.UnsupportedCommOperationException e) {
			throw new SerialConnectionException("Unsupported flow control");
		}
	}

	public void closeConnection() {
		if (!open) {
			return;
		}
		if (sPort != null) {
			// An IOException while closing the streams is only printed; the port is still closed
			// and the flag cleared.
			try {
				os.close();
				is.close();
			} catch (IOException e) {
				System.err.println(e);
			}
			sPort.close();
		}
		this.open = false;
	}

	public void sendBreak() {
		sPort.sendBreak(1000);
	}

	public boolean isOpen() {
		return this.open;
	}

	/**
	 * Only DATA_AVAILABLE is acted on: it drains the input until read returns -1, turning each CR
	 * into LF; line and status events are ignored.
	 */
	public void serialEvent(SerialPortEvent event) {
		StringBuffer results = new StringBuffer();
		int readData = 0;
		switch (event.getEventType()) {
			case SerialPortEvent.BI:
			case SerialPortEvent.OE:
			case SerialPortEvent.FE:
			case SerialPortEvent.PE:
			case SerialPortEvent.CD:
			case SerialPortEvent.CTS:
			case SerialPortEvent.DSR:
			case SerialPortEvent.RI:
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
				break;
			case SerialPortEvent.DATA_AVAILABLE:
				while (readData != -1) {
					try {
						readData = is.read();
						if (readData == -1) {
							break;
						}
						if ('\r' == (char) readData) {
							results.append('\n');
						} else {
							results.append((char) readData);
						}
					} catch (IOException e) {
						System.err.println(e);
						return;
					}
				}
				break;
		}
	}

	public void write(char c) {
		try {
			os.write(c);
		} catch (IOException e) {
			System.err.println("OutputStream write error: " + e);
		}
	}

	public void write(byte[] c) {
		try {
			os.write(c);
		} catch (IOException e) {
			System.err.println("OutputStream write error: " + e);
		}
	}

	/**
	 * Appends each character and stops when the current one is nl or npr and the previous one was
	 * crnl; with crnl '\r' and nl '\n', input "AB\r\n" stops on '\n' and returns it. End of input
	 * or an IOException returns -1. Because last starts at 0, the first character ends the read
	 * only when crnl is '\0'. Every 54 characters the progress bar steps when one exists.
	 */
	public int read(StringBuffer buffer, char crnl, char nl, char npr) {
		int i = 0;
		int last = 0;
		int statusBarCnt = 0;

		while (true) {
			try {
				i = is.read();
				if (i == -1) {
					break;
				}
				buffer.append((char) i);
				statusBarCnt++;
			} catch (IOException e) {
				System.err.println(e);
				return -1;
			}

			if (((nl == (char) i) && (crnl == (char) last)) || ((npr == (char) i) && (crnl == (char) last))) {
				break;
			}

			if (statusBarCnt == 54) {
				if (GuiLoggerReader.hasProcessBarInstance()) {
					GuiLoggerReader.setProzessBar(1);
				}
				statusBarCnt = 0;
			}
			last = i;
		}
		return i;
	}

	/**
	 * Discards input up to and including dc1; returns dc1 when found, otherwise -1.
	 */
	public int read(char dc1) {
		int i = 0;

		while (true) {
			try {
				i = is.read();
				if (i == -1) {
					break;
				}
			} catch (IOException e) {
				System.err.println(e);
				return -1;
			}
			if (dc1 == (char) i) {
				break;
			}
		}
		return i;
	}

	/**
	 * Collects all input until read returns -1, so it always returns -1 and callers look at the
	 * buffer instead.
	 */
	public int readTest(StringBuffer buffer) {
		int i = 0;
		while (true) {
			try {
				i = is.read();
				if (i == -1) {
					break;
				}
				buffer.append((char) i);
			} catch (IOException e) {
				System.err.println(e);
				return -1;
			}
		}
		return i;
	}

	/**
	 * Same stop rule as the buffering read but keeps nothing; an IOException is printed and
	 * reading goes on with the previous character.
	 */
	public int read(char crnl, char nl, char npr) {
		int i = 0;
		int last = 0;

		while (true) {
			try {
				i = is.read();
				if (i == -1) {
					break;

				}
			} catch (IOException e) {
				System.err.println(e);
			}
			if (((nl == (char) i) && (crnl == (char) last)) || ((npr == (char) i) && (crnl == (char) last))) {
				break;
			}
			last = i;
		}
		return i;
	}

	/**
	 * Writes only the low eight bits of the int as one byte, then flushes.
	 */
	public void write(int netTimeout) {
		try {
			os.write(netTimeout);
			os.flush();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * Sleeps netTimeout ms before writing; if interrupted it sleeps once more, since the exception
	 * has cleared the interrupt flag. Text is encoded with the platform default charset.
	 */
	public void write(String data, int netTimeout) {
		try {
			Thread.sleep(netTimeout);
		} catch (InterruptedException e) {
			try {
				Thread.sleep(netTimeout);
			} catch (InterruptedException e1) {
				System.err.println(e1);
			}
		}
		try {
			os.write(data.getBytes());
			os.flush();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * Works like write(String, int) but appends a CR byte 0x0D before the flush.
	 */
	public void writeln(String data, int netTimeout) {
		try {
			Thread.sleep(netTimeout);
		} catch (InterruptedException e) {
			try {
				Thread.sleep(netTimeout);
			} catch (InterruptedException e1) {
				System.err.println(e1);
			}
		}

		try {
			os.write(data.getBytes());
			os.write(0x0D);
			os.flush();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * After the delay it reads until the buffer holds CRLF followed by statusDc1 or npr and
	 * returns that string, checking statusDc1 first; for statusDc1 "OK" and buffer "x\r\nOK",
	 * begin is 3 and "OK" is returned. On -1 it returns statusDc1 if anything was read, else a
	 * fixed timeout text; an IOException returns npr.
	 */
	public String read(StringBuffer buffer, String statusDc1, String npr, int netTimeout) {
		int i;
		String ret2 = "";

		try {
			Thread.sleep(netTimeout);
		} catch (InterruptedException e) {
			try {
				Thread.sleep(netTimeout);
			} catch (InterruptedException e1) {
			}
		}

		while (true) {
			try {
				i = is.read();
			} catch (IOException e) {
				return npr;
			}
			if (i == -1) {
				return ret2 = buffer.length() > 0 ? statusDc1 : "minusOneMD%21TimeOut";
			}
			buffer.append((char) i);

			// Each new character re-scans the whole buffer, so the cost grows with the reply
			// length.
			if ((buffer.toString().indexOf("\r\n" + statusDc1)) >= 0) {
				int begin = buffer.toString().indexOf("\r\n" + statusDc1) + 2;
				return buffer.substring(begin, begin + statusDc1.length());
			} else if ((buffer.toString().indexOf("\r\n" + npr)) >= 0) {
				int begin = buffer.toString().indexOf("\r\n" + npr) + 2;
				return buffer.substring(begin, begin + npr.length());
			}

		}
	}

	/**
	 * write data after a defined netTimeout
	 *
	 * @param data
	 * @param netTimeout
	 */
	public void write(byte[] data, int netTimeout) {
		try {
			Thread.sleep(netTimeout);
		} catch (InterruptedException e) {
			try {
				Thread.sleep(netTimeout);
			} catch (InterruptedException e1) {
			}
		}
		try {
			os.write(data);
		} catch (IOException e) {
			System.err.println("OutputStream write error: " + e);
		}
	}
}
