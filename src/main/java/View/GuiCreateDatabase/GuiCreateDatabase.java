package View.GuiCreateDatabase;

import Model.CreateDB.CreateDatabases;
import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Window of the database setup job. It asks for the database administrator through
 * GuiGetRootUser, creates database and program user from the SQL file when they are missing,
 * then the missing tables, and shows the outcome. Cancelling the login closes the window.
 */
public class GuiCreateDatabase extends JFrame implements ActionListener {

	/** SQL file in the resources that creates database and program user. */
	private static final String SQL_FILE = "/Model/CreateDB/aza100.sql";

	private JTextArea messageArea;

	private JButton closeButton;

	public GuiCreateDatabase() throws HeadlessException {
		super(text("GuiCreateDatabaseFrameTitel", "Datenbank einrichten"));

		messageArea = new JTextArea(text("GuiCreateDatabaseLoginMessage",
				"Bitte melden Sie sich als Datenbank-Administrator an."), 4, 30);
		messageArea.setEditable(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setOpaque(false);
		messageArea.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));

		closeButton = new JButton(text("GuiCreateDatabaseCloseButton", "Schließen"));
		closeButton.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(messageArea, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);

		// The login window hands over its account when it closes; null means cancelled.
		final GuiGetRootUser rootUser = new GuiGetRootUser((UserAccount) null);
		rootUser.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				UserAccount account = rootUser.getUserAccount();
				if (account == null) {
					dispose();
				} else {
					setupDatabase(account);
				}
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
			dispose();
		}
	}

	/**
	 * Creates what is missing off the Swing thread and shows the outcome.
	 * @param account the database administrator
	 */
	private void setupDatabase(final UserAccount account) {
		closeButton.setEnabled(false);
		messageArea.setText(text("GuiCreateDatabaseWorkMessage", "Die Datenbank wird eingerichtet ..."));
		new Thread() {
			public void run() {
				String message;
				try {
					CreateDatabases createDatabases = new CreateDatabases();
					String user = account.getDatabaseUser();
					String password = account.getDatabaseUserPassword();
					boolean existed = createDatabases.testIfDatabaseExist(user, password);
					if (!existed || !createDatabases.testIfDatabaseUserExist(user, password)) {
						createDatabases.setupDB(copySqlFile(), user, password, "mysql");
					}
					createDatabases.createTables();
					message = existed ? text("GuiCreateDatabaseExistsMessage",
							"Die Datenbank ist bereits vorhanden. Benutzer und Tabellen sind vollständig.")
							: text("GuiCreateDatabaseDoneMessage", "Die Datenbank ist eingerichtet.");
				} catch (Exception e) {
					e.printStackTrace();
					message = text("GuiCreateDatabaseFailMessage", "Die Datenbank konnte nicht eingerichtet werden:")
							+ "\n" + e.getMessage();
				}
				final String result = message;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						messageArea.setText(result);
						closeButton.setEnabled(true);
						pack();
					}
				});
			}
		}.start();
	}

	/**
	 * setupDB reads a file: the SQL file of the resources is copied into a temporary one.
	 */
	private File copySqlFile() throws IOException {
		File file = File.createTempFile("aza100", ".sql");
		file.deleteOnExit();
		try (InputStream in = GuiCreateDatabase.class.getResourceAsStream(SQL_FILE)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	private static String text(String key, String german) {
		return LocationTransform.getInstance().getLangValue(key, german);
	}
}
