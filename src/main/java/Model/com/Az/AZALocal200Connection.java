/*
 * Drives a logger receiver over a serial line with short one-shot exchanges. Each public command
 * builds a byte frame: two lead bytes, a command byte, its payload, an XOR checksum over command
 * and payload, and a closing 0xBE. It then opens the port, writes the frame, for some commands
 * reads the reply, and closes the port again, so no port state is kept between calls.
 * getLastLogger is the one method that turns a reply into data. Its parseStringForC cuts the reply
 * into fixed-layout records, builds one AcousticLogger per distinct id with fourteen daily level
 * values, and returns at most ten loggers with their value maps.
 */
package Model.com.Az;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Project.CalculateLocationState;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;

import View.LoggerControl.GuiLoggerReader;
import View.Utilities.LoggerReadingResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AZALocal200Connection {


	private SerialConnectionInterface connection;
	private static char dayVersion = 0xC6;



	public AZALocal200Connection(SerialConnectionInterface con) {
		this.connection = con;
	}

	private void communicationEnd() {
		connection.closeConnection();
	}

	/**
	 * When opening throws SerialConnectionException the calling command stops before writing
	 * anything.
	 */
	private void initCommunication()
			throws SerialConnectionException {
		connection.openConnection();

	}

	/**
	 * Records are found by the two-character marker (char)0xD9 (char)0xDD. After the marker,
	 * characters 2 and 3 hold the id as high*256+low, 4 to 17 hold fourteen daily values, 18 to 20
	 * three status values, and 21 and 22 an hour and minute. The result arrays have ten slots
	 * filled in order of first appearance; unused slots stay null.
	 */
	private LoggerReadingResult parseStringForC(String buffer) {
		int counter = 0;
		int z6 = 0;
		int actLoggerIndex = 0;
		boolean devExists = false;
		// Caps the number of distinct loggers; devIds, aLogger and measuredMap share one index,
		// and devIds starts at -1 so an empty slot never matches a real id.
		int maxDev = 10;
		int devIds[] = new int[maxDev];
		AcousticLogger aLogger[] = new AcousticLogger[maxDev];
		MeasuredValuesMap measuredMap[] = new MeasuredValuesMap[10];
		Calendar dtCprimeStart = new GregorianCalendar();
		Calendar dtC = new GregorianCalendar();
		int val1 = 0;
		int val2 = 0;
		int val3 = 0;
		int mins = 0;
		int hours = 10;

		DateFormat dateFormat = DateFormat.
				getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));

		for (int i = 0; i < devIds.length; i++) {
			devIds[i] = -1;
		}

		while (buffer.length() > 20) {
			if (!buffer.equals("")) {
				// hours briefly holds the marker position: above 0 the text before it is dropped,
				// 0 means it is already at the start, and -1 leaves the buffer as is so the check
				// below ends the loop.
				hours = buffer.indexOf((char) 0xD9 + "" + (char) 0xDD);
				if (hours > 0) {
					buffer = buffer.substring(hours, buffer.length());
				}
			}
			if (buffer.equals("")
					|| buffer.charAt(0) != 0xD9
					|| buffer.charAt(1) != 0xDD)
				break;

			// Example: characters 0x01 and 0x2C give 1*256+44 = 300 as the logger id.
			z6 = buffer.charAt(2) * 256 + buffer.charAt(3);
			val1 = buffer.charAt(18);
			val2 = buffer.charAt(19);
			val3 = buffer.charAt(20);
			hours = buffer.charAt(21);
			mins = buffer.charAt(22);

			AcousticLogger aloggerRun = new AcousticLogger(z6, 14, true);
			aloggerRun.setCurrentHigh(val2);
			aloggerRun.setCurrentLow(val1);
			aloggerRun.setStatusReinforcement(val3);
			aloggerRun.setBaseLevel(0);
			aloggerRun.setChecksum(0);
			aloggerRun.setInfoText("" + z6);
			// The receiver time is now truncated to the minute; the logger time uses today's date
			// with the received hour and minute.
			dtCprimeStart.setTime(new Date());
			dtCprimeStart.set(Calendar.SECOND, 0);
			dtCprimeStart.set(Calendar.MILLISECOND, 0);

			aloggerRun.setDateTimeReciver(dtCprimeStart.getTime());

			dtC.setTime(new Date());
			dtC.set(Calendar.HOUR_OF_DAY, hours);
			dtC.set(Calendar.MINUTE, mins);
			dtC.set(Calendar.SECOND, 0);
			dtC.set(Calendar.MILLISECOND, 0);

			aloggerRun.setTimeLogger(dtC.getTime());
			aloggerRun.setDaysSince2000(geDaysSince2000(aloggerRun.getDateTimeReciver()));


			int populateBarrierArray[] = new int[14];
			int statusLeakArray[] = new int[14];
			actLoggerIndex = 0;
			MeasuredValuesMap measuredValuesMap = new MeasuredValuesMap();
			// dtCprimeStart steps one day back before each value, so the value at position 4 is
			// dated yesterday and the one at 17 fourteen days ago.
			for (int i = 4; i < 18; i++) {
				dtCprimeStart.add(Calendar.DATE, -1);
				dtCprimeStart.setTime(dtCprimeStart.getTime());
				// The top bit of the character becomes the sound flag and the low eight bits the
				// level; a character 0xC8 gives flag 1 and level 200, which the check below then
				// skips.
				int sound = buffer.charAt(i) >> 7;
				int soundValue = (int) buffer.charAt(i);
				soundValue = setBit((byte) soundValue);
				// Levels of 100 or more are left out of the map and leave 0 in both arrays, but
				// actLoggerIndex still advances so each array slot stays tied to its day.
				if (soundValue < 100) {
					MeasuredValue mValue = new MeasuredValue(aloggerRun, new Date(dtCprimeStart.getTimeInMillis()), soundValue, sound);
					mValue.setReinforcement(aloggerRun.getStatusReinforcement());
					// Values are keyed by the German medium date text, so each of the fourteen
					// days gets its own key.
					measuredValuesMap.put(dateFormat.format(new Date(dtCprimeStart.getTimeInMillis())), mValue);
					populateBarrierArray[actLoggerIndex] = soundValue;
					statusLeakArray[actLoggerIndex] = sound;
				}
				actLoggerIndex++;
			}

			CalculateLocationState cLocationState = new CalculateLocationState();
			aloggerRun.setStatusLeak(cLocationState.calculateLeakState(populateBarrierArray, statusLeakArray, aloggerRun.getStatusReinforcement(), 0, 0));

			// Drops the first 22 characters; the marker search at the top of the loop then finds
			// the next record.
			buffer = buffer.substring(22, buffer.length());

			// A record whose fields sum to zero is treated as empty and not stored.
			if (mins + hours + val3 + val2 + val1 + z6 > 0) {
				for (int i = 0; i < devIds.length; i++) {
					if (devIds[i] == z6) {
						devExists = true;
						break;
					}
				}

				// Only the first record for an id is kept; later records with the same id are
				// parsed but discarded. Each newly stored logger advances the progress bar by one
				// step.
				if (!devExists) {
					devIds[counter] = z6;
					aLogger[counter] = aloggerRun;
					measuredMap[counter] = measuredValuesMap;
					counter++;
					if (GuiLoggerReader.hasProcessBarInstance()) GuiLoggerReader.setProzessBar(1);
				}

				devExists = false;
				// Clearing the buffer ends the loop once ten loggers are stored, so no index past
				// the arrays is used.
				if (counter == maxDev) {
					buffer = "";
				}
			}
		}
		return new LoggerReadingResult(aLogger, measuredMap);
	}

	/**
	 * Example: snfrom 1000 is sent as 1000 / 256 = 3 and 1000 & 0xff = 232; values above 65535
	 * lose their higher bits in the byte cast. The final payload byte 0x00 is the only byte that
	 * differs from unlockSerialNumbers.
	 */
	public void lockSerialNumbers(int snfrom, int snto)
			throws SerialConnectionException {
		byte xor;
		int actVal = snfrom / 256;
		int actVal2 = snfrom & 0xff;
		int actVal3 = snto / 256;
		int actVal4 = snto & 0xff;
		int element = 0;
		byte lock = (byte) 0x00;
		byte[] write = new byte[10];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = (byte) 0x41;
		write[element++] = (byte) (actVal);
		write[element++] = (byte) (actVal2);
		write[element++] = (byte) (actVal3);
		write[element++] = (byte) (actVal4);
		write[element++] = lock;
		// The checksum covers the command, the four serial number bytes and the flag.
		xor = (byte) (write[2] ^ write[3] ^ write[4] ^ write[5] ^ write[6] ^ write[7]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		communicationEnd();
	}


	/**
	 * Same frame as lockSerialNumbers with the flag byte set to 0x01.
	 */
	public void unlockSerialNumbers(int snfrom, int snto)
			throws SerialConnectionException {
		byte xor;
		int actVal = snfrom / 256;
		int actVal2 = snfrom & 0xff;
		int actVal3 = snto / 256;
		int actVal4 = snto & 0xff;
		int element = 0;
		byte lock = (byte) 0x01;
		byte[] write = new byte[10];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = (byte) 0x41;
		write[element++] = (byte) (actVal);
		write[element++] = (byte) (actVal2);
		write[element++] = (byte) (actVal3);
		write[element++] = (byte) (actVal4);
		write[element++] = lock;
		xor = (byte) (write[2] ^ write[3] ^ write[4] ^ write[5] ^ write[6] ^ write[7]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		communicationEnd();

	}

	/**
	 * With no payload the checksum is just the command byte. The whole reply is read before the
	 * port is closed; an empty reply gives null, anything else goes to parseStringForC, whose
	 * result may hold no loggers at all.
	 */
	public LoggerReadingResult getLastLogger()
			throws SerialConnectionException {
		byte xor;
		StringBuffer inputBuffer = new StringBuffer();
		int element = 0;
		byte lock = (byte) 0x63;
		byte[] write = new byte[5];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = (byte) lock;
		xor = (byte) (write[2]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		connection.readTest(inputBuffer);
		communicationEnd();
		if (inputBuffer.length() < 1) return null;
		return parseStringForC(inputBuffer.toString());
	}

	/**
	 * On and off differ only in the payload byte, 1 or 0, giving checksums 0x42 ^ 0x01 = 0x43 and
	 * 0x42.
	 */
	public void setReceiverOn()
			throws SerialConnectionException {
		byte setReceiveTime = (byte) 0x42;
		byte xor;
		byte onOff = 0x01;
		int element = 0;
		byte[] write = new byte[6];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = setReceiveTime;
		write[element++] = onOff;
		xor = (byte) (write[2] ^ write[3]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		communicationEnd();
	}

	public void setReceiverOff()
			throws SerialConnectionException {

		byte setReceiveTime = (byte) 0x42;
		byte xor;
		byte onOff = 0x00;
		int element = 0;
		byte[] write = new byte[6];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = setReceiveTime;
		write[element++] = onOff;
		xor = (byte) (write[2] ^ write[3]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		communicationEnd();
	}

	/**
	 * The payload is 0x01 followed by 0x01 when batteryOff is true, else 0x00; with batteryOff
	 * true the checksum is 0x46 ^ 0x01 ^ 0x01 = 0x46. Unlike setMainPowerOff, the reply is read
	 * before closing.
	 */
	public void setMainPowerOn(boolean batteryOff)
			throws SerialConnectionException {
		StringBuffer inputBuffer = new StringBuffer();
		byte onOff = 0x01;
		byte xor;
		byte setOnOff = (byte) 0x46;
		byte batOff = (byte) 0x01;
		int element = 0;
		byte[] write = new byte[7];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = setOnOff;
		write[element++] = onOff;
		if (batteryOff) {
			write[element++] = batOff;
		} else {
			write[element++] = (byte) 0x00;
		}
		xor = (byte) (write[2] ^ write[3] ^ write[4]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		connection.readTest(inputBuffer);
		communicationEnd();
	}

	/**
	 * Same frame as setMainPowerOn with the first payload byte 0x00; batteryOn true sends 0x01 as
	 * the second byte, so the checksum is 0x46 ^ 0x00 ^ 0x01 = 0x47.
	 */
	public void setMainPowerOff(boolean batteryOn)
			throws SerialConnectionException {
		byte setOnOff = (byte) 0x46;
		byte xor;
		byte onOff = 0x00;
		byte batOff = (byte) 0x01;
		int element = 0;
		byte[] write = new byte[7];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = setOnOff;
		write[element++] = onOff;
		if (batteryOn) {
			write[element++] = batOff;
		} else {
			write[element++] = (byte) 0x00;
		}
		xor = (byte) (write[2] ^ write[3] ^ write[4]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		communicationEnd();
	}

	/**
	 * Filter on and off use command 0x47 with payload 1 or 0, giving checksums 0x46 and 0x47.
	 */
	public void setLoggerFilterOn()
			throws SerialConnectionException {
		byte setOnOff = (byte) 0x47;
		byte xor;
		byte onOff = 0x01;
		int element = 0;
		byte[] write = new byte[6];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = setOnOff;
		write[element++] = onOff;
		xor = (byte) (write[2] ^ write[3]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		communicationEnd();
	}

	public void setLoggerFilterOff()
			throws SerialConnectionException {
		byte setOnOff = (byte) 0x47;
		byte xor;
		byte onOff = 0x00;
		int element = 0;
		byte[] write = new byte[6];
		write[element++] = (byte) 0xB2;
		write[element++] = (byte) 0xBC;
		write[element++] = setOnOff;
		write[element++] = onOff;
		xor = (byte) (write[2] ^ write[3]);
		write[element++] = xor;
		write[element] = (byte) 0xBE;
		initCommunication();
		connection.write(write);
		communicationEnd();
	}

	/**
	 * Get the value from Byte and convert to Int
	 */
	private int setBit(byte b) {
		// Masks the sign-extended byte into 0..255; (byte) 0xC8, which is -56, becomes 200.
		return ((int) b) & 0xff;
	}

	/**
	 * During summer time (CEST) one hour is added before the days since 2000 are counted.
	 */
	private int geDaysSince2000(Date serverDate) {
		// Counts whole days from local midnight on 1 January 2000 to the given date truncated to
		// the hour, by integer division of the millisecond difference; dates before 2000 and any
		// exception give 0. Example: 2 January 2000 at 12:00 in winter time is 36 hours after the
		// start, so 1.
		try {
			GregorianCalendar start = new GregorianCalendar();
			start.set(2000, 0, 1, 0, 0, 0);
			start.set(Calendar.MILLISECOND, 0);
			Date startDate = start.getTime();
			GregorianCalendar end = new GregorianCalendar();
			end.setTime(serverDate);
			DateFormat df = new SimpleDateFormat("zz");
			// "zz" formats the short zone name in the default time zone; the one-hour shift
			// applies only when that name is CEST.
			String sommerzeit = df.format(serverDate);
			if (sommerzeit.equals("CEST")) {
				// Adding one to HOUR_OF_DAY rolls over to the next day when the hour is 23, which
				// then counts one more day.
				end.set(Calendar.HOUR_OF_DAY, end.get(Calendar.HOUR_OF_DAY) + 1);
				serverDate = end.getTime();
			}
			end.setTime(serverDate);
			end.set(Calendar.MINUTE, 0);
			end.set(Calendar.SECOND, 0);
			end.set(Calendar.MILLISECOND, 0);
			Date endDate = end.getTime();
			long endTime = endDate.getTime();
			long startTime = startDate.getTime();
			long diffTime = (endTime - startTime) / 1000;
			long diffDays = diffTime / (24 * 60 * 60);
			if (diffDays < 0) {
				return 0;
			}
			return (int) diffDays;

		} catch (Exception e) {
			return 0;
		}
	}
}
