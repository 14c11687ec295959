/*
 * Carries the administrator login that GuiGetRootUser hands to GuiCreateDatabase, whose setup
 * thread reads both values through the getters; a null account, not an empty one, marks a
 * cancelled login.
 */
package View.GuiCreateDatabase;

/**
 * A database login: user name and password.
 */
public class UserAccount {

	private String databaseUser;

	private String databaseUserPassword;

	/**
	 * Stores both values as given, with no checks, so either may be null or empty; the setters can
	 * replace them later.
	 */
	public UserAccount(String databaseUser, String databaseUserPassword) {
		this.databaseUser = databaseUser;
		this.databaseUserPassword = databaseUserPassword;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	public String getDatabaseUserPassword() {
		return databaseUserPassword;
	}

	public void setDatabaseUserPassword(String databaseUserPassword) {
		this.databaseUserPassword = databaseUserPassword;
	}
}
