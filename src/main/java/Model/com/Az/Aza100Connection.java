package Model.com.Az;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.TimeoutException;

import View.Utilities.LoggerReadingResult;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Aza100Connection
{
	// eine serielle Verbindung, die benutzt werden soll
    private SerialConnectionInterface connection = null;

	// aktuelle Datenloggerversion (als char wg. serieller Komm.)
	// Standardeinstellung: 14-Tage-Version
    // ändern über den Konstruktor
    private char dayVersion=0xC6;	// char

    public Aza100Connection(SerialConnectionInterface conn, String version)
    {
	connection = conn;

	// Only these three strings change dayVersion, and any other string leaves it as it was. The
	// field belongs to this instance, which sends and parses with its own version.
	if (version.equals("ONE_DAY_VERSION"))
		dayVersion = 0xC9;
	else if (version.equals("FOURTEEN_DAY_VERSION"))
		dayVersion = 0xC6;
	else if (version.equals("TWENTYONE_DAY_VERSION"))
		dayVersion = 0xC7;

    }

     /**
     * feststellen, welche Datenloggerversion eingestellt ist
     */
    public String getReciverDayVersion() throws SerialConnectionException, Aza100ConnectionException,
						TimeoutException
    {
	// Probes the one-day, fourteen-day and twenty-one-day commands in that order and reports the
	// first one that gets any reply other than -1. It opens the connection directly instead of
	// calling initCommunication, which would send the stored dayVersion. The result is only
	// returned; dayVersion is left unchanged.
	int response=0x23;  // Beginne nicht mit CR!
	int count=0x23;       // nicht belegt
	char cmd;

	StringBuffer data = new StringBuffer();

	// Verbindung aufbauen
	connection.openConnection();

	// Schritt 1: Status ermitteln
	// welche Datenloggerversion ist eingestellt?

	connection.write((char) 0xB2);
		
	// Welche Datenloggerversion ist eingestellt ?
	// Anfang: 1-Tages-Version annehmen
	connection.write((char) 0xC9);
	// Only -1, meaning no reply, moves on to the next candidate.
	response=connection.read((char) 0xCA);

	cmd = 0xC9;
	if (-1 == response)
	{
		// 14-Tage-Version annehmen
	    connection.write((char) 0xB2);
	    connection.write((char) 0xC6);
	    response=connection.read((char) 0xCA);

	    cmd = 0xC6;
	    if (-1 == response)
	    {
		// 21-Tage-Version annehmen
	    	connection.write((char) 0xB2);
	    	connection.write((char) 0xC7);
	    	response=connection.read((char) 0xCA);

			cmd = 0xC7;
			if (-1 == response)
			{
				count=0x23;
				communicationEnd();
		  		throw new TimeoutException();
			}
	    }

	}

	// Negative Acknowledge empfangen?
	if (response==0xCC)
	{
		// A negative acknowledge to any probe ends the search at once, without trying the
		// remaining versions.
		count=0x23;
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// ACK senden
	connection.write((char) 0xB2);
	// The probe command is sent again to fetch a data line. The line is read into data and then
	// not used; only a successful reply matters.
	connection.write((char) cmd);

	// Datenzeile empfangen
	count=connection.read(data, (char) cmd, (char) 0xCA, (char) 0xCC);
	if (-1 == count)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative Acknowledge empfangen?
	if (count==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// Verbindung wieder schließen
	communicationEnd();

	if (cmd==0xC9)
	    return "ONE_DAY_VERSION";
	else if (cmd==0xC6)
	    return "FOURTEEN_DAY_VERSION";
	else if (cmd==0xC7)
	    return "TWENTYONE_DAY_VERSION";

	// cmd always holds one of the three values above, so this empty string is not reached.
	return "";
    }


    /**
     * Parses 54-byte fourteen-day records. Offsets: 0-1 serial number (high byte first), 2-3
     * receive hour and minute, 4-5 day and month (month counted from 1), 6-7 sync hour and minute,
     * 8 status (bits 0-1 leak, bit 7 reinforcement), 9-10 days since 2000, 11-24 daily levels, 25
     * low, 26 high, 27 base level, 28-51 info text, 52-53 checksum.
     */
    private LoggerReadingResult parseDataSets14(StringBuffer data)
    {
	int exponent=0;
	int checksum=0;
	int helper=0;
	String outstring="";
	GregorianCalendar m1a=new GregorianCalendar(TimeZone.getTimeZone("ECT"));
	GregorianCalendar m1b=new GregorianCalendar(TimeZone.getTimeZone("ECT"));

	// Datum als String extrahieren
        DateFormat df=DateFormat.getDateInstance(DateFormat.MEDIUM, new java.util.Locale("de", "DE"));

        boolean checksumOK=false;

	// Anzahl der Datensätze bestimmen
	AcousticLogger correlatorarray[]=new AcousticLogger[((data.length()-2)/54)+1];
	// One slot more than there are full records. Two 54-byte records plus the two trailing bytes
	// make length 110, and 108/54+1 gives 3 slots; slots past idx stay null.
	MeasuredValuesMap measuredValuesMap[] = new MeasuredValuesMap[((data.length()-2)/54)+1];
	int idx = 0;

	// data.length()-2, weil am Ende der Datenzeilen <LF><CR> stehen,
	// d.h. zwei Bytes, die nicht zu den Nutzdaten gehören!
	for(int i = 0; i < (data.length()-2); i=i+54)
	{
	    // The checksum is two bytes, high byte first, compared to the plain sum of bytes 0 to 51.
	    // A sum of 300 arrives as 0x01 0x2C, and 1*256+44 = 300. If each char holds one byte, the
	    // sum is at most 52*255 = 13260, so it never exceeds two bytes.
	    checksum = (int) (data.charAt(i + 52) * 256 + data.charAt(i + 53));

	    // benutzte Prüfsumme berechnen
	    helper = 0;
	    for (int lauf = (0 + i); lauf < (52 + i); lauf++)
		    helper = helper + (int) data.charAt(lauf);
	    // A bad checksum only flags the record. Its fields are still parsed and returned.
	    if (helper == checksum)
		checksumOK = true;
	    else
		checksumOK = false;

	// AcousticLogger Objekt erzeugen und Datensatz zufügen
	AcousticLogger correlator = new AcousticLogger( (int) (data.charAt(i) * 256 + data.charAt(i+1)), 14, checksumOK);

	// Seit dem 01.Januar 2000 vergangene Tage berechnen
	correlator.setDaysSince2000((int) (data.charAt(i+9) * 256 + data.charAt(i+10)));

	    // Zeitpunkt der Zählerauslesung (Empfangszeitpunkt) als Date speichern
	m1a.set(Calendar.DATE, 1); // Tag=1 (Monatsanfang)
	m1a.set(Calendar.MONTH, 0); // Monat=0 (Januar)
        m1a.set(Calendar.YEAR, 2000);
	// addiere die Anzahl Tage, die seit 01.01.2000 vergangen sind
	m1a.add(Calendar.DATE, correlator.getDaysSince2000());
	// The day offset only decides the year, because day and month are overwritten from bytes 4 and
	// 5 below. For example, 3700 days from 1 January 2000 falls in 2010, and bytes 15 and 3 then
	// give 15 March 2010.
	m1a.set(Calendar.HOUR_OF_DAY, (int) data.charAt(i + 2));
	m1a.set(Calendar.MINUTE, (int) data.charAt(i + 3));
	m1a.set(Calendar.SECOND, 0);
        m1a.set(Calendar.MILLISECOND, 0);
	// Tag und Monat überschreiben
	m1a.set(Calendar.DATE, (int) data.charAt(i + 4));
	// Calendar months start at 0, so byte value 3 becomes MARCH.
	m1a.set(Calendar.MONTH, (int) data.charAt(i + 5) - 1);
	    // Date ohne Millisekunden (Sekundenbruchteile)
	correlator.setDateTimeReciver(new Date(m1a.getTimeInMillis()));

	    // Datum der Zeitsynchronisation des Zählers (Sendezeitpunkt) als Date speichern
	m1b.set(Calendar.DATE, 1); // Tag=1 (Monatsanfang)
	m1b.set(Calendar.MONTH, 0); // Monat=0 (Januar)
        m1b.set(Calendar.YEAR, 2000);

	// addiere die Anzahl Tage, die seit 01.01.2000 vergangen sind
	m1b.add(Calendar.DAY_OF_YEAR, correlator.getDaysSince2000());
	m1b.set(Calendar.HOUR_OF_DAY, (int) data.charAt(i + 6));
	m1b.set(Calendar.MINUTE, (int) data.charAt(i + 7));
	m1b.set(Calendar.SECOND, 0);
        m1b.set(Calendar.MILLISECOND, 0);
	// Tag und Monat überschreiben
	m1b.set(Calendar.DATE, (int) data.charAt(i + 4));
	// The sync timestamp reuses the receive day and month. Only hour and minute, from bytes 6 and
	// 7, differ.
	m1b.set(Calendar.MONTH, (int) data.charAt(i + 5) - 1);
	    // Date ohne Millisekunden (Sekundenbruchteile)
	correlator.setTimeLogger(new Date(m1b.getTimeInMillis()));

	    // Leckstatus extrahieren und Variable setzen
	correlator.setStatusLeak((int) (data.charAt(i+8) & 3));

	    // Verstärkungsstatus extrahieren und Variable setzen
	if ((int) (data.charAt(i+8) & 128) > 0)
		correlator.setStatusReinforcement(1);
	else
		correlator.setStatusReinforcement(0);

	// Messwerte als Hashmap herstellen (wichtig)
        MeasuredValuesMap mValues = new MeasuredValuesMap();
        MeasuredValue mValue = null;

	// Fourteen bytes, one per day. The first belongs to the receive date and each following byte
	// to the day before. This moves m1a back, so after the loop it no longer holds the receive
	// time.
	for (int j = (i + 11); j < (11 + i + 14); j++)
	{
		if (j > (11 + i))
		{
			// Date um einen Tag zurücksetzen
			m1a.add(Calendar.DAY_OF_MONTH, -1);
			// Reading and setting the time again makes the calendar recompute its fields before
			// the next read.
			m1a.setTime(m1a.getTime());
		}

		// Parity braucht nicht mehr separat ermittelt werden.
		int wert = data.charAt(j) & 127;
		// Bits 0-6 carry the level. Bit 7 is passed on as the last MeasuredValue argument, 0 or 1.
		int parity = data.charAt(j) & 128;

		// Gelten 99,5 dB als Obergrenze?
		// Nein, es sind 99 dB
		if(wert <= 99)
		{
			// Unterscheide zwischen realem und abgeleitetem Messwert (pull-up reguliert / pull-down reguliert)
			if (parity < 1)
			{
				// Values above 99 are dropped, but the day still counts, so a gap stays at its
				// date. Keys are the German medium date text, so two values on the same date would
				// leave only the later one.
				mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 0);
				mValue.setReinforcement(correlator.getStatusReinforcement());
				mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
                        }
			else
			{
				mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 1);
				mValue.setReinforcement(correlator.getStatusReinforcement());
				mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
			}
		}
	}

	// maximale momentane Level-Differenz
	correlator.setCurrentHigh((int) data.charAt(i+26));

	// minimale momentane Level-Differenz
	correlator.setCurrentLow((int) data.charAt(i+25));

	// Levelbasis
	correlator.setBaseLevel((int) data.charAt(i+27));

	// InfoText
	outstring = "";
	for (int j = (i + 28);  j < (i + 28 + 24); j++)
	{
		outstring = outstring + data.charAt(j);
	}
	correlator.setInfoText(outstring);

	// Erhaltene Prüfsumme speichern
	correlator.setChecksum(checksum);

        // idx counts parsed records. The same index links each logger to its value map.
        correlatorarray[idx] = correlator;
        measuredValuesMap[idx++] = mValues;
    }

    return new LoggerReadingResult(correlatorarray, measuredValuesMap);
    }

    public void setPointerToSerialnumber(int seriennr)
	    throws Aza100ConnectionException, SerialConnectionException, TimeoutException
    {
	    int response;
	    int count;
		int divisor = 256;
	    char lowByte = (char) (seriennr & 0xFF);
	    // The serial number is sent high byte first: 1000 gives high 3 and low 232, since
	    // 3*256+232 = 1000.
	    char highByte = (char) (seriennr / divisor);

	    // Verbindung aufbauen und
	    // Verbindung starten und Aza100-Version prüfen
	    initCommunication();

            // Kommandozeichen senden
	    connection.write((char) 0xB2);
	    connection.write((char) 0xC0);

	    // Auf Acknowledge warten
	    response=connection.read((char) 0xC0, (char) 0xCA, (char) 0xCC);

	if (-1 == response)
	{
		communicationEnd();
		throw new TimeoutException();
	}
	    // Negative Acknowledge erhalten?
	    if (response==0xCC)
	    {
		communicationEnd();
		throw new Aza100ConnectionException();
	    }

	    // Zwei Pointerbytes senden
	    connection.write(highByte);
	    connection.write(lowByte);

	    // Auf Antwort warten
            count=connection.read( (char) 0xC0, (char) 0xCB, (char) 0xCC);
	    if (-1 == count)
	    {
		communicationEnd();
		throw new TimeoutException();
	    }

	    // Negative Acknowledge erhalten?
	    if (count==0xCC)
	    {
		communicationEnd();
		throw new Aza100ConnectionException();
	    }

	    // Verbindung wieder schließen
	    communicationEnd();
    }

    /**
     * Requests the records from seriennr on and parses them with the format chosen by the stored
     * dayVersion, not by anything the device reports.
     */
    public LoggerReadingResult getLoggerFromPointer(int seriennr)
	throws Aza100ConnectionException, SerialConnectionException,
						TimeoutException
    {
	int response;
	int count;
	StringBuffer data = new StringBuffer();
	int divisor = 256;
	char lowByte = (char) (seriennr & 0xFF);
	char highByte = (char) (seriennr / divisor);
	LoggerReadingResult correlatorarrayWithValuesMap = null;

	// Verbindung aufbauen und
	// Verbindung starten und Aza100-Version prüfen
	initCommunication();

        // Kommandozeichen senden
	connection.write((char) 0xB2);
	connection.write((char) 0xC1);

        // Auf Acknowledge warten
	response=connection.read((char) 0xC1, (char) 0xCA, (char) 0xCC);
	if (-1 == response)
	{
		communicationEnd();
		throw new TimeoutException();
	}

        // Negative Acknowledge erhalten?
        if (response==0xCC)
        {
		communicationEnd();
		throw new Aza100ConnectionException();
        }

	// Zwei Pointerbytes senden
	connection.write(highByte);
	connection.write(lowByte);

	// Auf Antwort warten
        count=connection.read( data, (char) 0xC1, (char) 0xCB, (char) 0xCC);
	if (-1 == count)
	{
		communicationEnd();
		throw new TimeoutException();
	}

        // Negative Acknowledge erhalten?
        if (count==0xCC)
        {
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// Verbindung wieder schließen
	communicationEnd();

	// Datasets auswerten und Korrelatorliste zurückgeben
	if (dayVersion == 0xC6)
	{
		correlatorarrayWithValuesMap = parseDataSets14(data);
	}
	else if (dayVersion == 0xC9)
	{
		correlatorarrayWithValuesMap = parseDataSets1(data);
	}
	else if (dayVersion == 0xC7)
	{
		correlatorarrayWithValuesMap = parseDataSets21(data);
	}

	return correlatorarrayWithValuesMap;
    }

    /**
     * Parses 47-byte twenty-one-day records. Offsets: 0-1 serial number, 2-3 receive hour and
     * minute, 4-5 day and month, 6-7 sync hour and minute, 8-16 level bytes, 17 low, 18 high, 19
     * status, 20 base level, 21-44 info text, 45-46 checksum over bytes 0-44.
     */
    private LoggerReadingResult parseDataSets21(StringBuffer data)
    {
	int exponent = 0;
	int checksum = 0;
	int helper = 0;
	int wert = 0;
	int parity = 0;
	String outstring = "";
	GregorianCalendar m1a = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
	GregorianCalendar m1b = new GregorianCalendar(TimeZone.getTimeZone("ECT"));

        MeasuredValuesMap mValues = new MeasuredValuesMap();
        MeasuredValue mValue = null;
        boolean checksumOK=false;

	// Datum als String extrahieren
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new java.util.Locale("de", "DE"));

	// Anzahl der Datensätze bestimmen
	AcousticLogger correlatorarray[]=new AcousticLogger[((data.length()-2)/47)+1];
	// Two records plus the trailer make length 96, and 94/47+1 gives 3 slots.
	MeasuredValuesMap measuredValuesMap[] = new MeasuredValuesMap[((data.length()-2)/47)+1];

	int idx = 0;
	// data.length()-2, weil am Ende der Datenzeilen <LF><CR> stehen,
	// d.h. zwei Bytes, die nicht zu den Nutzdaten gehören!
	for(int i = 0; i < (data.length()-2); i=i+47)
	{
	    checksum = (int) (data.charAt(i + 45) * 256 + data.charAt(i + 46));

	    // benutzte Prüfsumme berechnen
	    helper = 0;
	    for (int lauf = (0 + i); lauf < (45 + i); lauf++)
		    helper = helper + (int) data.charAt(lauf);
	    if (helper == checksum)
		checksumOK = true;
	    else
		checksumOK = false;

	    // AcousticLogger Objekt erzeugen und Datensatz zufügen
	    AcousticLogger correlator = new AcousticLogger((int) (data.charAt(i) * 256 + data.charAt(i+1)), 21, checksumOK);

            // Alle Daten werden übernommen, unabhängig von der Prüfsumme
            // Information, ob Prüfsumme fehlerhaft ist, wird lediglich beim Datensatz hinterlegt

	    // Seit dem 01.Januar 2000 vergangene Tage berechnen
	    // Da in den Daten für die 21-Tage-Version keine Info über den zurückgelegten
	    // Zeitraum seit dem 01.01.2000 vorhanden ist, wird hier ein Dummy-Wert von 0
	    // eingetragen
	    correlator.setDaysSince2000(0);

	    // Zeitpunkt der Zählerauslesung (Empfangszeitpunkt) als Date speichern
	    m1a.setTime(new Date());
	    // The year comes from today's date; only hour, minute, day and month come from the record,
	    // and a date later than now is moved back one year.
	    m1a.set(Calendar.HOUR_OF_DAY, (int) data.charAt(i + 2));
	    m1a.set(Calendar.MINUTE, (int) data.charAt(i + 3));
	    m1a.set(Calendar.SECOND, 0);
            m1a.set(Calendar.MILLISECOND, 0);
	    // Tag und Monat überschreiben
	    m1a.set(Calendar.DATE, (int) data.charAt(i + 4));
	    m1a.set(Calendar.MONTH, (int) data.charAt(i + 5) - 1);
	    if (new Date(m1a.getTimeInMillis()).after(new Date()))
	    {
		m1a.set(Calendar.YEAR, m1a.get(Calendar.YEAR) - 1);
	    }
	    correlator.setDateTimeReciver(new Date(m1a.getTimeInMillis()));

	    // Datum der Zeitsynchronisation des Zählers (Sendezeitpunkt) als Date speichern
	    m1b.setTime(new Date());
	    m1b.set(Calendar.HOUR_OF_DAY, (int) data.charAt(i + 6));
	    m1b.set(Calendar.MINUTE, (int) data.charAt(i + 7));
	    m1b.set(Calendar.SECOND, 0);
            m1b.set(Calendar.MILLISECOND, 0);
	    // Tag und Monat überschreiben
	    m1b.set(Calendar.DATE, (int) data.charAt(i + 4));
	    m1b.set(Calendar.MONTH, (int) data.charAt(i + 5) - 1);
	    m1b.set(Calendar.YEAR, m1a.get(Calendar.YEAR));
	    correlator.setTimeLogger(new Date(m1b.getTimeInMillis()));

	    // Leckstatus extrahieren und Variable setzen
	    correlator.setStatusLeak((int) (data.charAt(i+19) & 3));

	    // Verstärkungsstatus extrahieren und Variable setzen
	    if ((int) (data.charAt(i+19) & 128) > 0)
                correlator.setStatusReinforcement(1);
	    else
                correlator.setStatusReinforcement(0);

	    // Messwerte als Hashmap herstellen (wichtig)
            mValues = new MeasuredValuesMap();

            // Nine level bytes cover fifteen days. Offsets 0 to 3 count one day each, offsets 4 to
            // 6 two days each and offset 7 four days; offset 8 then lands fourteen days before the
            // receive date. Each day is stepped back before it is stored, whether or not its value
            // is kept.
            for( int j = (i + 8); j < (8 + i + 9); j++)
	    {
		 // The first byte keeps the receive date, and every later byte starts one day further
		 // back. This comes on top of the extra steps taken for offsets 4 to 7.
		 if (j > (8 + i))
		 {
		     // Date um einen Tag zurücksetzen
		     m1a.add(Calendar.DAY_OF_MONTH, -1);
		     // forcieren, dass die Anzeige des Datums dem Objekt entspricht
		     m1a.setTime(m1a.getTime());
		 }

		 // Parity braucht nicht mehr separat ermittelt werden.
		 wert = data.charAt(j) & 127;
		 parity = data.charAt(j) & 128;

		 // Gelten 99,5 dB als Obergrenze?
		 // Nein, es sind 99 dB
		 if(wert <= 99)
		 {
		     // Unterscheide zwischen realem und abgeleitetem Messwert (pull-up reguliert / pull-down reguliert)
		     if (parity < 1)
		     {
			 mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 0);
		         mValue.setReinforcement(correlator.getStatusReinforcement());
			 mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
		     }
		     else
		     {
			 mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 1);
                         mValue.setReinforcement(correlator.getStatusReinforcement());
			 mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
                     }
		 }

		 // Die Bytes 4 bis 6 gelten zusätzlich für den jeweils vorhergehenden Tag,
		 // Byte 7 zusätzlich für die drei vorhergehenden Tage

		 if (j == (8 + i + 4) || j == (8 + i + 5) || j == (8 + i + 6))
		 {
		     // Date um einen Tag zurücksetzen
		     m1a.add(Calendar.DAY_OF_MONTH, -1);
		     // forcieren, dass die Anzeige des Datums dem Objekt entspricht
		     m1a.setTime(m1a.getTime());

		     // Parity braucht nicht mehr separat ermittelt werden.
		     wert = data.charAt(j) & 127;
		     parity = data.charAt(j) & 128;

		     // Gelten 99,5 dB als Obergrenze?
		     // Nein, es sind 99 dB
		     if(wert <= 99)
		     {
			// Unterscheide zwischen realem und abgeleitetem Messwert (pull-up reguliert / pull-down reguliert)
			if (parity < 1)
			{
			    mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 0);
                            mValue.setReinforcement(correlator.getStatusReinforcement());
			    mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
			}
			else
			{
			    mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 1);
                            mValue.setReinforcement(correlator.getStatusReinforcement());
			    mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
			}
		    }
                 }

		if (j == (8 + i + 7))
                {
                    // Date um einen Tag zurücksetzen
		    m1a.add(Calendar.DAY_OF_MONTH, -1);
		     // forcieren, dass die Anzeige des Datums dem Objekt entspricht
		    m1a.setTime(m1a.getTime());

		    // Parity braucht nicht mehr separat ermittelt werden.
		    wert = data.charAt(j) & 127;
		    parity = data.charAt(j) & 128;

		    // Gelten 99,5 dB als Obergrenze?
		    // Nein, es sind 99 dB
		    if(wert <= 99)
		    {
		        // Unterscheide zwischen realem und abgeleitetem Messwert (pull-up reguliert / pull-down reguliert)
			if (parity < 1)
			{
			    mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 0);
                            mValue.setReinforcement(correlator.getStatusReinforcement());
			    mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
                        }
			else
		        {
			    mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 1);
                            mValue.setReinforcement(correlator.getStatusReinforcement());
			    mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
			}
		    }

                    // Date um einen Tag zurücksetzen
		    m1a.add(Calendar.DAY_OF_MONTH, -1);
		    // forcieren, dass die Anzeige des Datums dem Objekt entspricht
		    m1a.setTime(m1a.getTime());

                    // Parity braucht nicht mehr separat ermittelt werden.
		    wert = data.charAt(j) & 127;
		    parity = data.charAt(j) & 128;

		    // Gelten 99,5 dB als Obergrenze?
		    // Nein, es sind 99 dB
		    if(wert <= 99)
		    {
		         // Unterscheide zwischen realem und abgeleitetem Messwert (pull-up reguliert / pull-down reguliert)
			 if (parity < 1)
			 {
			     mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 0);
                             mValue.setReinforcement(correlator.getStatusReinforcement());
			     mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
                         }
			 else
			 {
			     mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 1);
                             mValue.setReinforcement(correlator.getStatusReinforcement());
			     mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
			 }
		    }

                    // Date um einen Tag zurücksetzen
		    m1a.add(Calendar.DAY_OF_MONTH, -1);
		     // forcieren, dass die Anzeige des Datums dem Objekt entspricht
		    m1a.setTime(m1a.getTime());

                    // Parity braucht nicht mehr separat ermittelt werden.
		    wert = data.charAt(j) & 127;
		    parity = data.charAt(j) & 128;

		    // Gelten 99,5 dB als Obergrenze?
		    // Nein, es sind 99 dB
		    if(wert <= 99)
		    {
		        // Unterscheide zwischen realem und abgeleitetem Messwert (pull-up reguliert / pull-down reguliert)
			if (parity < 1)
			{
			    mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 0);
                            mValue.setReinforcement(correlator.getStatusReinforcement());
			    mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
			}
			else
			{
			    mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), wert, 1);
                            mValue.setReinforcement(correlator.getStatusReinforcement());
			    mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
			}
		    }
                }

	    }

	    // maximale momentane Level-Differenz
                correlator.setCurrentHigh((int) data.charAt(i+18));

	    // minimale momentane Level-Differenz
            correlator.setCurrentLow((int) data.charAt(i+17));

	    // Levelbasis
            correlator.setBaseLevel((int) data.charAt(i+20));

	    // InfoText (ab 21. Position)
	    outstring = "";
	    for (int j = (i + 21);  j < (i + 21 + 24); j++)
	    {
		outstring = outstring + data.charAt(j);
	    }
	    correlator.setInfoText(outstring);

	    // Erhaltene Prüfsumme speichern
	    correlator.setChecksum(checksum);

	    // Korrelator in der Liste aufnehmen
            correlatorarray[idx] = correlator;
            measuredValuesMap[idx++] = mValues;
        }

    return new LoggerReadingResult(correlatorarray, measuredValuesMap);
    }

    /**
     * Parses 36-byte one-day records. Offsets: 0-1 serial number, 2-3 hour and minute, 4-5 day and
     * month, 6 current level, 7 level history, 8 the last MeasuredValue argument, 9 leak status
     * (whole byte), 10-33 info text, 34-35 checksum over bytes 0-33.
     */
    private LoggerReadingResult parseDataSets1(StringBuffer data)
    {
	int exponent = 0;
	int checksum = 0;
	int helper = 0;
	String outstring = "";
    char aktuellesLevel, cookie, leckstatus;
    boolean checksumOK=false;

	// Datum als String extrahieren
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new java.util.Locale("de", "DE"));

	GregorianCalendar m1a = new GregorianCalendar(TimeZone.getTimeZone("ECT"));

	// Anzahl der Datensätze bestimmen
	AcousticLogger correlatorarray[]=new AcousticLogger[((data.length()-2)/36)+1];
	// Two records plus the trailer make length 74, and 72/36+1 gives 3 slots.
	MeasuredValuesMap measuredValuesMap[] = new MeasuredValuesMap[((data.length()-2)/36)+1];
	MeasuredValuesMap mValues = null;
	MeasuredValue mValue = null;
        int idx = 0;

	// data.length()-2, weil am Ende der Datenzeilen <LF><CR> stehen,
	// d.h. zwei Bytes, die nicht zu den Nutzdaten gehören!
	for(int i = 0; i < (data.length()-2); i=i+36)
	{
	    checksum = (int) (data.charAt(i + 34) * 256 + data.charAt(i + 35));

	    // benutzte Prüfsumme berechnen
	    helper = 0;
	    for (int lauf = (0 + i); lauf < (34 + i); lauf++)
		    helper = helper + (int) data.charAt(lauf);
	    if (helper == checksum)
		checksumOK = true;
	    else
		checksumOK = false;

	    // AcousticLogger Objekt erzeugen und Datensatz zufügen
	    AcousticLogger correlator = new AcousticLogger((int) (data.charAt(i) * 256 + data.charAt(i+1)), 1, checksumOK);

	    // Empfangs-Uhr
	    m1a.setTime(new Date());
	    m1a.set(Calendar.HOUR_OF_DAY, (int) data.charAt(i + 2));
	    m1a.set(Calendar.MINUTE, (int) data.charAt(i + 3));
	    m1a.set(Calendar.SECOND, 0);
                m1a.set(Calendar.MILLISECOND, 0);
	    // Tag und Monat überschreiben
	    m1a.set(Calendar.DATE, (int) data.charAt(i + 4));
	    m1a.set(Calendar.MONTH, (int) data.charAt(i + 5) - 1);
	    // Wenn das berechnete Zeitobjekt nach dem aktuellen Datum liegt,
	    // weiss man, dass dies ein Datum aus dem letzten (vergangenen) Jahr ist
	    if (new Date(m1a.getTimeInMillis()).after(new Date()))
	    {
		// The record has no year, so the current year is assumed, and a result later than now is
		// moved back one year. Read on 10 January, a record dated 28 December gets last year's 28
		// December.
		m1a.set(Calendar.YEAR, m1a.get(Calendar.YEAR) - 1);
	    }
	    correlator.setDateTimeReciver(new Date(m1a.getTimeInMillis()));

	    // leckstatus
	    correlator.setStatusLeak((int) (data.charAt(i + 9)));

	    // infotext
	    outstring="";
	    for (int j = (i + 10);  j < (i + 10 + 24); j++)
	    {
		outstring=outstring + data.charAt(j);
	    }
	    correlator.setInfoText(outstring);

	    // Erhaltene Prüfsumme speichern
	    correlator.setChecksum(checksum);
	    correlator.setValid(checksumOK);

            // Messdaten erzeugen und anhängen
            mValues = new MeasuredValuesMap();

            // Messdaten auslesen
	    aktuellesLevel = data.charAt(i+6);
	    cookie = data.charAt(i+8);
            leckstatus = data.charAt(i+7);	// Info aus Datensatz, Leckstatus, muss immer vorhanden sein!
            // The level byte is used unmasked and without the 99 limit the multi-day formats
            // apply. Each record yields exactly one value.
            mValue = new MeasuredValue(correlator, new Date(m1a.getTimeInMillis()), aktuellesLevel, cookie);
            mValue.setLevelHitory(leckstatus);
            mValue.setReinforcement(0);
            mValues.put(df.format(new Date(m1a.getTimeInMillis())), mValue);
        
	    // Korrelator initialisieren: Sachen, die die 1-Tages-Version nicht liefert
	    // >> -1 (nicht vorhandene Daten der 14-Tage-Version mit besonderem Code versehen)
		// da Checksummenberechnung von vorher übernommen, nicht extra -1 reinschreiben
            correlator.setCurrentHigh(-1);
            correlator.setCurrentLow(-1);
            correlator.setBaseLevel(-1);
            correlator.setTimeLogger(null);
            correlator.setStatusReinforcement(-1);
            correlator.setDaysSince2000(-1);

            // Korrelator samt Messdaten in den LoggerReadingResultSet hinzufügen
            correlatorarray[idx] = correlator;
            measuredValuesMap[idx++] = mValues;
    }

 return new LoggerReadingResult(correlatorarray, measuredValuesMap);
    }

    /**
     * The reply is parsed with the format chosen by the stored dayVersion.
     */
    public LoggerReadingResult getAllLogger()
      throws TimeoutException, Aza100ConnectionException, SerialConnectionException
    {

    int response;
    int count;
    StringBuffer data = new StringBuffer();

    // Verbindung aufbauen und
    // Verbindung starten und Aza100-Version prüfen
    initCommunication();

    // Kommandozeichen senden
    connection.write((char) 0xB2);
    connection.write((char) 0xC2);

    // Auf Acknowledge warten
    response=connection.read((char) 0xC2, (char) 0xCA, (char) 0xCC);
    if (-1 == response)
    {
	communicationEnd();
	throw new TimeoutException();
    }

    // Negative acknowledge erhalten?
    if (response==0xCC)
    {
	communicationEnd();
	throw new Aza100ConnectionException();
    }
    
    try
	{
    	// An interrupt during the pause ends the session and is reported as
    	// Aza100ConnectionException, not as InterruptedException.
    	Thread.sleep(300);
	} 
	catch(InterruptedException ex) 
	{
    	communicationEnd();
	throw new Aza100ConnectionException();
	} 


    // Geballte Antwort empfangen
    count=connection.read( data, (char) 0xC2, (char) 0xCB, (char) 0xCC);
    if (-1 == count)
    {
	communicationEnd();
	throw new TimeoutException();
    }

    // Negative Acknowledge erhalten?
    if (count==0xCC)
    {
	communicationEnd();
	throw new Aza100ConnectionException();
    }

    // Verbindung wieder schließen
    communicationEnd();

    // Datasets auswerten und Korrelatorliste zurückgeben
    if (dayVersion == 0xC9)
	return parseDataSets1(data);
    else if (dayVersion == 0xC7)
	return parseDataSets21(data);
    return parseDataSets14(data);
}

    /**
     * The text is sent as exactly 24 characters. "Leak 7" gets 18 trailing spaces, and a longer
     * text keeps only its first 24. This runs before the connection is opened.
     */
    public void setInfo(int seriennr, String infoText)
	    throws Aza100ConnectionException, SerialConnectionException, TimeoutException
    {
	    int response;
	    int count;
	    int divisor = 256;
	    char lowByte = (char) (seriennr & 0xFF);
	    char highByte = (char) (seriennr / divisor);

	    // Infotext auf Länge 24 bringen: kürzen oder hinten mit Leerzeichen auffüllen
	    char[] infoTextArray = new char[24];

	    // Arraygröße 24
	    if (infoText.length()<24)
	    {
		for (int i=0; i<infoTextArray.length; i++)
		{
		    if (i<infoText.length())
			infoTextArray[i]=infoText.charAt(i);
		    else
			infoTextArray[i]=' ';	// leer
		}
	    }
	    if (infoText.length()>=24)
	    {
		for (int i=0; i<infoTextArray.length; i++)
		{
		    infoTextArray[i]=infoText.charAt(i);
		}
	    }

	    // Verbindung aufbauen und
	    // Verbindung starten und Aza100-Version prüfen
	    initCommunication();

	    // Kommandozeichen senden
	    connection.write((char) 0xB2);
	    connection.write((char) 0xC3);

	    // Auf Acknowledge warten
	    response=connection.read((char) 0xC3, (char) 0xCA, (char) 0xCC);
	if (-1 == response)
	{
		communicationEnd();
		throw new TimeoutException();
    }

	    // Negative Acknowledge erhalten?
	    if (response==0xCC)
	    {
		communicationEnd();
		throw new Aza100ConnectionException();
	    }

	    // Zwei Pointerbytes senden
	    connection.write(highByte);
	    connection.write(lowByte);

	    // 24 Datenbytes senden
	    for (int i=0; i<infoTextArray.length; i++)
	    {
		connection.write(infoTextArray[i]);
	    }

	    // Auf Antwort warten
	    count=connection.read( (char) 0xC3, (char) 0xCB, (char) 0xCC);
	if (-1 == count)
	{
		communicationEnd();
		throw new TimeoutException();
    }

	    // Negative Acknowledge erhalten?
	    if (count==0xCC)
	    {
		communicationEnd();
		throw new Aza100ConnectionException();
	    }

	    // Verbindung wieder schließen
	    communicationEnd();
    }


    /**
     * Sends the end command and reads the reply into a local buffer that is then ignored. The
     * connection is closed whatever the reply was, and this runs on every path once the connection
     * is open.
     */
    private void communicationEnd()
    {
	int response;
	StringBuffer data = new StringBuffer();

      connection.write((char) 0xB2);
      connection.write((char) 0xCD);

      response=connection.read(data, (char) 0xCD, (char) 0xCB, (char) 0xCC);
      connection.closeConnection();
    }

    /**
     * Opens the connection and sends the stored dayVersion command twice. The first reply must be
     * the acknowledge; the second brings a data line that is discarded. On success the connection
     * stays open and the caller must finish with communicationEnd; on failure it is closed before
     * the throw.
     */
    private void initCommunication() throws SerialConnectionException,
										Aza100ConnectionException, TimeoutException
    {
	int response=0x23; // Beginne nicht mit CR!
	int count=0x23;     // Nicht belegt

	StringBuffer data = new StringBuffer();

	// Verbindung aufbauen und Version(en) prüfen
	// Verbindung starten
	connection.openConnection();

	// auf die Kommandozeichen
        connection.write((char) 0xB2);
	connection.write(dayVersion);

        // Auf Acknowledge warten
	response=connection.read((char) 0xCA);
	if (-1 == response )
	{
		communicationEnd();
		throw new TimeoutException();
	}

        // Negative acknowledge erhalten?
        if (response==0xCC)
        {
		communicationEnd();
		throw new Aza100ConnectionException();
        }

        // Kommandozeichen erneut senden
	connection.write((char) 0xB2);
	connection.write(dayVersion);

        // Nun Antwort abholen.
	count=connection.read(data, (char) dayVersion, (char) 0xCA, (char) 0xCC);
	if (-1 == count) 
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative Acknowledge erhalten?
	if (count == 0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}
	
    }

    /**
     * Only the upper bound is clamped: anything above 99 is sent as 99, as a single char after the
     * two serial bytes.
     */
    public void setBaseLevel(int seriennr, int baseLevel) throws Aza100ConnectionException,
							      SerialConnectionException, TimeoutException
    {
	int response;
	int count;
	int divisor = 256;
	char lowByte = (char) (seriennr & 0xFF);
	char highByte = (char) (seriennr / divisor);

	// Basis bei >99 auf 99 setzen
	if (baseLevel > 99)
	    baseLevel = 99;

	// Device-Connection initialisieren und Aza100-Version prüfen
	initCommunication();

	// Kommandozeichen senden
	connection.write((char) 0xB2);
	connection.write((char) 0x97);

	// Auf Acknowledge warten
	response=connection.read((char) 0x97, (char) 0xCA, (char) 0xCC);
	if (-1 == response)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative Acknowledge erhalten?
	if (response==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// Zwei Pointerbytes senden
	connection.write(highByte);
	connection.write(lowByte);

	// Basis senden
	connection.write((char) baseLevel);

	// Empfangsbestätigung lesen
	count=connection.read((char)0x97, (char) 0xCB, (char) 0xCC);
	if (-1 == count)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative Acknowledge erhalten?
	if (count==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// Verbindung wieder schließen
	communicationEnd();
    }


    public int[] getLoggerCount() throws Aza100ConnectionException, SerialConnectionException, TimeoutException
    {
	int response;
	int count;
	StringBuffer data=new StringBuffer();

	// Device-Connection initialisieren und Aza100-Version prüfen
	initCommunication();

	// CNT-Kommando senden
	connection.write((char) 0xB2);
	connection.write((char) 0xC4);

	// Auf Acknowledge warten
	response=connection.read( (char) 0xC4, (char) 0xCA, (char) 0xCC);
	if (-1 == response)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative acknowledge erhalten?
	if (response==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	try
	{
    	// Waits 2500 ms before reading the bulk reply. An interrupt ends the session as
    	// Aza100ConnectionException.
    	Thread.sleep(2500);
	} 
	catch(InterruptedException ex) 
	{
    	communicationEnd();
	throw new Aza100ConnectionException();
	} 


	// Geballte Antwort empfangen
	count=connection.read( data, (char) 0xC4, (char) 0xCB, (char) 0xCC);   // Antwort liegt in 'data'
	if (-1 == count)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative Acknowledge erhalten?
	if (count==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// Verbindung wieder schließen
	communicationEnd();

	// data enthält 4 Bytes an Infos

	// data[0]:data[1] ist die letzte bisher vergebene Seriennummer, daher - 1
	int[] werte={data.charAt(0) * 256 + data.charAt(1) - 1,
	// data[2]:data[3] ist die Anzahl aller gespeicherten Information
	data.charAt(2) * 256 + data.charAt(3)};

	// The reply needs at least four bytes, or charAt throws. Bytes 0x01 0x2C give 300 - 1 = 299 as
	// the first entry, and bytes 0x00 0x05 give 5 as the second.
	return werte;
    }


    /**
     * Records are 28 bytes, two serial bytes followed by text, and substring keeps 23 characters
     * from offset 2. Unlike the pointer commands above, the start pointer is sent only after the
     * pause.
     */
    public HashMap getInfoTextsFromPointer(int pointer) throws Aza100ConnectionException,
							       SerialConnectionException,TimeoutException
    {
	int response;
	int count;
	int seriennummer;
	StringBuffer data = new StringBuffer();
	int divisor = 256;
	char lowByte = (char) (pointer & 0xFF);
	char highByte = (char) (pointer / divisor);

	// Device-Connection initialisieren und Aza100-Version prüfen
	initCommunication();

	// ITX-Kommando senden
	connection.write((char) 0xB2);
	connection.write((char) 0xCE);

	// Auf Acknowledge warten
	response=connection.read( (char) 0xCE, (char) 0xCA, (char) 0xCC);
	if (-1 == response)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative acknowledge erhalten?
	if (response==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	try
	{
    	Thread.sleep(300);
	} 
	catch(InterruptedException ex) 
	{
    	communicationEnd();
	throw new Aza100ConnectionException();
	} 



	// Start-Info senden
	connection.write(highByte);
	connection.write(lowByte);

	// Geballte Antwort empfangen
	count=connection.read( data, (char) 0xCE, (char) 0xCB, (char) 0xCC);
	if (-1 == count)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative Acknowledge erhalten?
	if (count==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// Verbindung wieder schließen
	communicationEnd();

	// data enthält Infotexte
	HashMap<Integer, String> infoTexte = new HashMap<Integer, String>();

	// The last two bytes of the reply are left out of the records.
	for(int i = 0; i < (data.length()-2); i=i+28)
	{
	    // Seriennummer
	    seriennummer = data.charAt(i) * 256 + data.charAt(i+1);
	    // Infotext
	    String infotext = data.substring(i+2, i+2+23);

		// Bei doppelter Seriennummer beenden
		if (infoTexte.containsKey(new Integer(seriennummer)))
		{
			// The first repeated serial number ends parsing, and entries collected before it are
			// kept.
			break;
		}
		else
		{
    	    infoTexte.put(new Integer(seriennummer), infotext);
		}
	}

	return infoTexte;
    }


    public HashMap getAllInfoTexts() throws Aza100ConnectionException,
											SerialConnectionException, TimeoutException
    {
	int response;
	int count;
	int seriennummer;
	StringBuffer data = new StringBuffer();

	// Device-Connection initialisieren und Aza100-Version prüfen
	initCommunication();

	// ITA-Kommando senden
	connection.write((char) 0xB2);
	connection.write((char) 0xC8);

	// Auf Acknowledge warten
	response=connection.read( (char) 0xC8, (char) 0xCA, (char) 0xCC);
	if (-1 == response)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative acknowledge erhalten?
	if (response==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	try
	{
    	Thread.sleep(300);
	} 
	catch(InterruptedException ex) 
	{
    	communicationEnd();
	throw new Aza100ConnectionException();
	} 


	// Geballte Antwort empfangen
	count=connection.read(data, (char) 0xC8, (char) 0xCB, (char) 0xCC);
	if (-1 == count)
	{
		communicationEnd();
		throw new TimeoutException();
	}

	// Negative acknowledge erhalten?
	if (count==0xCC)
	{
		communicationEnd();
		throw new Aza100ConnectionException();
	}

	// Verbindung wieder schließen
	communicationEnd();

	// data enthält InfoTexte
	HashMap<Integer, String> infoTexte = new HashMap<Integer, String>();

	for(int i = 0; i < (data.length()-2); i=i+28)
	{
	    // Seriennummer
	    seriennummer = data.charAt(i) * 256 + data.charAt(i+1);
	    // Infotext
	    String infotext = data.substring(i+2, i+2+23);

	    // There is no repeat check here, so a later record with the same serial number replaces
	    // the earlier text.
	    infoTexte.put(new Integer(seriennummer), infotext);
	}

	return infoTexte;
    }
}
