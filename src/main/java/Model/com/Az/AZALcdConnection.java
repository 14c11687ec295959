/*
 * Connects a serial event source to an LCD view. The constructor registers this object as the LCD
 * event listener. initCommunication opens the port and, at 115200 baud, exchanges two command
 * frames with the device, and endCommunication sends the matching off frames and closes the port.
 * Normal events are handed to the view on the Swing event thread, while special events go straight
 * to the view and open a quiet window of receiverTimeout milliseconds during which normal events
 * are dropped. Until setGuiLcdEvent supplies a view, every event is ignored.
 */
package Model.com.Az;

import Model.com.Az.Event.AZALcdEventInterface;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.SerialEventConnection;

import View.LoggerControl.LCD.GuiLcdEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.SwingUtilities;

public class AZALcdConnection
		implements AZALcdEventInterface {
	private SerialEventConnection connection;
	private GuiLcdEvent guiEventObject;
	/**
	 * Time in milliseconds of the last special event, or 0 when no quiet window is running;
	 * lcdEventRecived clears it once the window has passed.
	 */
	private long programmingTime;
	private long receiverTimeout;

	/**
	 * A null connection is accepted; isOpen then reports false and both communication methods do
	 * nothing.
	 */
	public AZALcdConnection(SerialEventConnection connection) {
		this.connection = connection;
		if (this.connection != null) {
			this.connection.addLcdEventListener(this);
		}
		receiverTimeout = 10000;
		programmingTime = 0;
	}

	public void initCommunication()
			throws SerialConnectionException {
		String com = "";
		// Opening and the handshake happen only when the port is not already open, so a second
		// call on an open port does nothing.
		if (connection != null && !connection.isOpen()) {
			connection.openConnection();
			if (connection.getSerialParameterInterface() != null
					&& connection.getSerialParameterInterface().getBaudRate()
					== 115200) {
				// Serial events are switched off so the reply to the first frame arrives in the
				// synchronous read below rather than at the listener; both the busy path and the
				// normal path switch them back on.
				connection.enableSerialEvent(false);
				StringBuffer inputBuffer = new StringBuffer();
				byte xor;
				byte read;
				int element = 0;
				byte setLTC = (byte) 0x46;
				byte deviceNo = (byte) 0x01;
				byte ctrl = 0x01;
				byte[] write = new byte[7];
				write[element++] = (byte) 0xB2;
				write[element++] = (byte) 0xBC;
				write[element++] = setLTC;
				write[element++] = deviceNo;
				write[element++] = ctrl;
				// Frames are two fixed lead bytes, the command, its payload, an XOR of command and
				// payload, and a closing 0xBE; here 0x46 ^ 0x01 ^ 0x01 = 0x46.
				xor = (byte) (write[2] ^ write[3] ^ write[4]);
				write[element++] = xor;
				write[element] = (byte) 0xBE;
				connection.write(write);
				connection.read(inputBuffer);
				if (inputBuffer.length() >= 3) {
					com = inputBuffer.toString();
					char c = com.charAt(1);
					// A reply of at least three characters whose second character is 1 or 2 counts
					// as the device being busy elsewhere: the port is closed again before
					// throwing, so the caller then sees isOpen false.
					if (c > 0 && c < 0x03) {
						connection.enableSerialEvent(true);
						connection.closeConnection();
						throw new SerialConnectionException(
								"Attention! The correlator box is just in use over other connection.");
					}
				}

				com = "";
				element = 0;
				byte cmdMTC = (byte) 0x42;
				byte oSensor = 0x01;
				byte[] write1 = new byte[8];
				write1[element++] = (byte) 0xB2;
				write1[element++] = (byte) 0xBC;
				write1[element++] = cmdMTC;
				write1[element++] = oSensor;
				// The checksum covers command and payload only: 0x42 ^ 0x01 = 0x43.
				read = (byte) (write1[2] ^ write1[3]);
				write1[element++] = read;
				write1[element] = (byte) 0xBE;
				connection.write(write1);
				connection.enableSerialEvent(true);
			}
		}
	}

	public void endCommunication() {
		byte xor;
		byte ctrl;
		if (connection != null && connection.isOpen()) {
			if (connection.getSerialParameterInterface() != null
					&& connection.getSerialParameterInterface().getBaudRate()
					== 115200) {
				// Sends the two frames of initCommunication in reverse order with the payload
				// zeroed, so the checksums become 0x42 and 0x46 ^ 0x01 ^ 0x00 = 0x47.
				int element = 0;
				byte cmdMTC = (byte) 0x42;
				byte oSensor = 0x00;
				byte[] write1 = new byte[8];
				write1[element++] = (byte) 0xB2;
				write1[element++] = (byte) 0xBC;
				write1[element++] = cmdMTC;
				write1[element++] = oSensor;
				xor = (byte) (write1[2] ^ write1[3]);
				write1[element++] = xor;
				write1[element] = (byte) 0xBE;
				connection.write(write1);

				element = 0;
				byte setLTC = (byte) 0x46;
				byte deviceNo = (byte) 0x01;
				ctrl = 0x00;
				byte[] write = new byte[7];
				write[element++] = (byte) 0xB2;
				write[element++] = (byte) 0xBC;
				write[element++] = setLTC;
				write[element++] = deviceNo;
				write[element++] = ctrl;
				xor = (byte) (write[2] ^ write[3] ^ write[4]);
				write[element++] = xor;
				write[element] = (byte) 0xBE;
				connection.write(write);
			}
			// The port is closed at any baud rate, even when no frames were sent.
			connection.closeConnection();
		}
	}

	public boolean isOpen() {
		if (connection != null) {
			return connection.isOpen();
		} else {
			return false;
		}
	}

	public void setGuiLcdEvent(GuiLcdEvent gui) {
		this.guiEventObject = gui;
	}

	/**
	 * Events are dropped when their data is missing, they are invalid, or no view is set.
	 */
	public void lcdEventRecived(AzaLcdEvent eventObj) {
		GuiUpdate gu;
		if (eventObj.getDataObject() != null &&
				eventObj.isValid() &&
				guiEventObject != null) {
			Date dt = new Date();
			long newNo = dt.getTime();

			//Check the receiver
			if (programmingTime != 0) {
				// Example with receiverTimeout 10000: a special event at 1000 ms and a normal one
				// at 5000 ms give 4000, so it is dropped; one at 12000 ms gives 11000, ends the
				// window and is shown.
				if (newNo - programmingTime < receiverTimeout) {
					return;
				} else {
					programmingTime = 0;
				}
			}

			gu = new GuiUpdate(eventObj);
			// invokeAndWait throws an Error when called on the event dispatch thread, so this
			// callback has to arrive on another thread.
			try {
				// Blocks the calling thread until the GUI has handled the event. If waiting fails,
				// the update is not queued a second time.
				SwingUtilities.invokeAndWait(gu);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				// The interrupt flag is restored so callers further up can still see the
				// interruption.
				Thread.currentThread().interrupt();
			}


		}
	}

	/**
	 * Unlike normal events, this one reaches the view directly on the calling thread, and its
	 * arrival time starts the quiet window.
	 */
	public void receiveLcdSpecialEvent(AzaLcdSpecialEvent eventObj) {
		if (eventObj.getDataObject() != null &&
				eventObj.isValid() &&
				guiEventObject != null) {
			Date dt = new Date();
			programmingTime = dt.getTime();
			guiEventObject.receiveLcdSpecialEvent(eventObj);
		}
	}

	private class GuiUpdate implements Runnable {
		private AzaLcdEvent eventObj;

		public GuiUpdate(AzaLcdEvent eventObj) {
			this.eventObj = eventObj;
		}

		public void run() {
			guiEventObject.reciveLcdEvent(eventObj);
		}
	}


	/**
	 * Runnable wrapper that passes a special event to the view's receiveLcdSpecialEvent when run.
	 */
	private class GuiSpecialUpdate implements Runnable {
		private AzaLcdSpecialEvent eventObj;

		public GuiSpecialUpdate(AzaLcdSpecialEvent eventObj) {
			this.eventObj = eventObj;
		}

		public void run() {
			guiEventObject.receiveLcdSpecialEvent(eventObj);
		}
	}

}
