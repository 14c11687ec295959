package Model.com.Az;

import Model.AcousticLogger;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

import View.Utilities.LoggerReadingResult;

/**
 * Reads acoustic loggers from a serial device. Positions are passed in int arrays: getLoggerCount
 * puts the logger index in [0] and the terminator index in [1], and getLoggerArrays takes both
 * back in the same slots.
 */
public interface LoggerInterface {
	/**
	 * Get's the n'th logger from the physical interface
	 * @param i n'th logger,  transported in i[0]
	 * @return array of acoustic loggers
	 * @throws TimeoutException
	 * @throws SerialConnectionException
	 * @throws Aza100ConnectionException
	 */
	public AcousticLogger[] getLogger(int[] i) throws TimeoutException, SerialConnectionException, Aza100ConnectionException;
	
	/**
	 *  
	 * @return Returnt  das int-Array rtr mit
	 * rtr[0] = n'ter Logger, rtr[1]= n'ter Terminator
	 * @throws TimeoutException
	 * @throws SerialConnectionException
	 * @throws Aza100ConnectionException
	 */
	public int[] getLoggerCount() throws TimeoutException, SerialConnectionException, Aza100ConnectionException;
	
	/**
	 * 
	 * @param i		int array
	 * @return Ergebnis des Auslesens
	 * @throws SerialConnectionException
	 * @throws TimeoutException
	 * @throws Aza100ConnectionException
	 */
	public LoggerReadingResult getLoggerArrays(int[] i) throws SerialConnectionException, TimeoutException, Aza100ConnectionException;
}
