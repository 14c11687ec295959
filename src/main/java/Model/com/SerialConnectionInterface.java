/*
 * Declares the serial operations the Az connection classes program against: opening and closing
 * with configured parameters, plain and delayed writes, and reads that stop at a terminator, a
 * status string or the end of input.
 */
package Model.com;

public interface SerialConnectionInterface {
	public void openConnection() throws SerialConnectionException;

	public void setConnectionParameters() throws SerialConnectionException;

	public void closeConnection();

	public boolean isOpen();

	public int read(char dc1);

	public void write(char c);

	public void writeln(String data, int netTimeout);

	public String read(StringBuffer buffer, String statusDc1, String npr, int netTimeout);

	public int read(StringBuffer buffer, char crnl, char nl, char npr);

	public void write(int netTimeout);

	public void write(String data, int netTimeout);

	public int read(char crnl, char nl, char npr);

	public void write(byte[] c);

	public int readTest(StringBuffer buffer);

	public void write(byte[] c, int netTimeout);
}
