package Model.CreateDB;

import Model.Properties.ProgramProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import kodo.jdbc.meta.MappingTool;

/**
 * The Class CreateDatabases.
 * Reset and create Databases
 */
public class CreateDatabases {
	
	/**
	 * Methode to test if the Database exists.
	 * True if exists.
	 * @param user login user
	 * @param password
	 * @return if DB exists
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 */
	public boolean testIfDatabaseExist(String user,String password) throws SQLException, ClassNotFoundException{

		Connection con = null;
		Statement statement = null;
		int eintrage = 0;


		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://localhost/information_schema",user,password);
			statement = con.createStatement();
			ResultSet rs = statement.executeQuery("Select SCHEMA_NAME from SCHEMATA Where SCHEMA_NAME = 'aza100'");
			// Moving to the last row makes getRow the row count; an empty result gives 0.
			rs.last();
			eintrage = rs.getRow();
			statement.close();
			con.close();


			// Only exactly one matching row counts as existing.
			if (eintrage != 1){
				return false;
			}
			return true;
		}catch (ClassNotFoundException e) {
			if(con != null && !con.isClosed() ){
				con.close();
			}
			throw new ClassNotFoundException(e.getMessage());

		} catch (SQLException e) {
			if(con != null && !con.isClosed() ){
				con.close();
			}
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Methode to test if a dabase user exist.
	 * True if exists.
	 * @param user login user
	 * @param password
	 * @return true if exist
	 * @throws SQLException the SQL exception
	 * @throws ClassNotFoundException the class not found exception
	 */
	public boolean testIfDatabaseUserExist(String user,String password) throws SQLException, ClassNotFoundException{

		Connection con = null;
		Statement statement = null;
		int eintrage = 0;


		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://localhost/mysql",user,password);
			statement = con.createStatement();
			// A user listed for several hosts yields more than one row and so reports false.
			ResultSet rs = statement.executeQuery("Select User from user Where User = 'projectuser'");
			rs.last();
			eintrage = rs.getRow();
			statement.close();
			con.close();


			if (eintrage != 1){
				return false;
			}
			return true;
		}catch (ClassNotFoundException e) {
			
			if(con != null && !con.isClosed() ){
				con.close();
			}
			// Rethrown with the message only; the original stack trace and SQL state are not
			// carried over.
			throw new ClassNotFoundException(e.getMessage());

		} catch (SQLException e) {
			
			if(con != null && !con.isClosed() ){
				con.close();
			}
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Create the tables in database.
	 * @throws SQLException the sQL exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void createTables() throws SQLException, IOException{
		

		System.out.println("create Tables: ");
		MappingTool.main(getMappingArgs());

		System.out.println();
	}


	/**
	 * Setup database.
	 * @param file the sql file to excute
	 * @param user login user
	 * @param password
	 * @param databaseName the database name, to select in url
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SQLException the sQL exception
	 * @throws ClassNotFoundException the class not found exception
	 */
	public void setupDB(File file,String user,String password,String databaseName) throws IOException,SQLException, ClassNotFoundException{


		System.out.println("Setup Database: ");

		Connection con = null;
		Statement statement=null;

		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://localhost/"+databaseName,user,password);
			statement = con.createStatement();
		} catch (ClassNotFoundException e) {
			if(con != null && !con.isClosed() ){
				con.close();
			}
			throw new ClassNotFoundException(e.getMessage());

		} catch (SQLException e) {
			if(con != null && !con.isClosed() ){
				con.close();
			}
			throw new SQLException(e.getMessage());

		}

		BufferedReader in = null;
		try {
		in = new BufferedReader(new FileReader(file));

		StringBuffer buff = new StringBuffer();
		String line;
		boolean done = false;
		String trimmed;
		int importedStatements= 0;

		// Lines are trimmed. A line that is exactly "--/exe/--" or "/", or a line ending in ";",
		// closes the statement, and the semicolon stays in the text. Blank lines and lines
		// starting with "#" are skipped. Any other line, including other "--" lines, is appended.
		// Text left after the last terminator is never executed.
		while((line = in.readLine()) != null) {
			trimmed = line.trim();

			if(trimmed.equals("--/exe/--")) {
				buff.append(' ');
				done = true;
			}else if(trimmed.equals("/")){
				buff.append(' ');
				done= true;
			}else if(trimmed.startsWith("#") || trimmed.length() == 0) {
				continue;
			}else if(trimmed.endsWith(";")) {
				buff.append(' ');
				buff.append(trimmed, 0, trimmed.length());
				done = true;
			}else {
				buff.append(' ');
				buff.append(trimmed);
			}

			if(done && buff.length() != 0) {
				System.out.println("Statement: " +buff.toString());

				try{
					statement.execute(buff.toString());
				}catch (Exception e){

					// An "already exists" error is taken to mean the database is already
					// installed: the import stops and the count is reset to 0. Any other error
					// stops the import and is passed on to the caller.
					if(e.toString().contains("already exists")){
						System.out.println("----update always installt-------");
						importedStatements =0;
						break;
					}
					throw new SQLException(e.getMessage());
				}

				importedStatements++;
				done = false;
				buff.setLength(0);
			}
		}

		System.out.println("" + importedStatements + " statements processed");
		System.out.println("Import done sucessfully\n");
		} finally {
			if(in != null){
				in.close();
			}
			if(con != null && !con.isClosed() ){
				con.close();
			}
		}
	} 

	
	/**
	 * Get the mapping agruments.
	 * @return array of srgumnents
	 */
	private String[] getMappingArgs(){
		// Output starts with "-action refresh <mapping file>". Each property key containing a dot
		// then adds its last segment as an option, followed by its value. For example,
		// "kodo.ConnectionURL=x" adds "-ConnectionURL x". Keys without a dot are skipped, and the
		// order follows the key set's iteration.
		Iterator it = ProgramProperties.getInstance().keySet().iterator();
		String key;
		Vector v = new Vector();
		int pos =0;
		// pos always equals v.size(), so each add appends.
		v.add(pos,"-action");
		pos++;
		v.add(pos,"refresh");
		pos++;
		v.add(pos,"D:/fast/AZA100/AZA100/src/Model/District.mapping");
		pos++;
		while(it.hasNext()){
			key = (String) it.next();
			if(!key.contains(".")){

			}else{
				int poptemp =key.lastIndexOf(".");
				v.add(pos,'-'+key.substring(poptemp+1,key.length()));
				pos++;
				v.add(pos,ProgramProperties.getInstance().getProperty(key));
				pos++;
			}
		}
		Object[] valueObj = v.toArray();
		String[] value = new String[valueObj.length];
		for(int i=0;i < valueObj.length;i++){
			value[i] = (String) valueObj[i];
		}

		valueObj =null;

		return value;
	}
}
