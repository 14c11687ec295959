/*
 * Shows a small fixed-size window, centred on screen, that asks for a database user name and
 * password and pre-fills them from a UserAccount when one is given. Only the UserAccount
 * constructor builds and shows the window: it stores the account, then jbInit lays out the fields
 * and buttons, fills them through loadUserInfo and makes the frame visible. Pressing Übernehmen
 * lets actionPerformed update the account, create one, or set it to null when a field is empty,
 * and then close the window. The outcome is read back through getUserAccount.
 */
package View.GuiCreateDatabase;

import Model.Language.LocationTransform;
import Model.Language.StringHolder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class GuiGetRootUser extends JFrame implements ActionListener {

	/**
	 * Frame width and height in pixels, used both by setSize and for centring the frame in jbInit.
	 */
	private int sizex = 250, sizey = 200;

	private JLabel userLabel;

	private JLabel passwordLabel;

	private JTextField userNameTextfield;

	private JTextField passwordField;

	private JButton chancelButton;

	private JButton commitButton;

	/**
	 * The account must be stored before jbInit runs, because jbInit ends by calling loadUserInfo
	 * and showing the frame. The frame is not modal, so the constructor returns once the window is
	 * visible, and the account changes later, when a button is pressed. Exceptions thrown while
	 * building the window are only printed.
	 */
	public GuiGetRootUser(UserAccount userAccount) throws HeadlessException {
		super();
		this.userAccount = userAccount;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These constructors only pass through to JFrame: they build no content and leave userAccount
	 * null.
	 */
	public GuiGetRootUser(GraphicsConfiguration configuration) {
		super(configuration);
	}

	public GuiGetRootUser(String title) throws HeadlessException {
		super(title);
	}

	public GuiGetRootUser(String title, GraphicsConfiguration configuration) {
		super(title, configuration);
	}

	private void jbInit() throws Exception {

		StringHolder sh = new StringHolder("Titel");
		LocationTransform.getInstance().addItem(sh,
				"GuiGetRootUserFrameTitel");
		LocationTransform.getInstance().updateLastObject();
		setTitle(sh.getText());

		JPanel mainPanel = new JPanel(new GridBagLayout());

		userLabel = new JLabel("Benutzer:");
		LocationTransform.getInstance().addItem(userLabel,
				"GuiGetRootUserUserLable");
		LocationTransform.getInstance().updateLastObject();

		userNameTextfield = new JTextField();

		passwordLabel = new JLabel("Passwort:");
		LocationTransform.getInstance().addItem(passwordLabel,
				"GuiGetRootUserPasswordLable");
		LocationTransform.getInstance().updateLastObject();

		// Held in a JTextField field, so getText returns the typed password as a plain String.
		passwordField = new JPasswordField();

		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(20, 30, 0, 0);//oben, links, unten, rechts
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		mainPanel.add(userLabel, c);

		c.insets = new Insets(20, 0, 0, 30);
		c.weightx = 1.0;
		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		mainPanel.add(userNameTextfield, c);

		c.insets = new Insets(20, 30, 0, 0);//oben, links, unten, rechts
		c.weightx = 1.0;
		c.gridwidth = 21;
		c.fill = GridBagConstraints.BOTH;
		mainPanel.add(passwordLabel, c);

		c.insets = new Insets(20, 0, 0, 30);
		c.weightx = 3.0;
		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		mainPanel.add(passwordField, c);

		// -----------------------ButtonPanel-------------------------
		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		chancelButton = new JButton("Abbrechen");
		LocationTransform.getInstance().addItem(chancelButton,
				"GuiGetRootUserChancelButton");
		LocationTransform.getInstance().updateLastObject();

		commitButton = new JButton("Übernehmen");
		LocationTransform.getInstance().addItem(commitButton,
				"GuiGetRootUserCommitButton");
		LocationTransform.getInstance().updateLastObject();

		ButtonPanel.add(commitButton);
		ButtonPanel.add(chancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);

		chancelButton.addActionListener(this);
		commitButton.addActionListener(this);

		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setSize(sizex, sizey);
		this.setResizable(false);
		// Centres the frame; on a 1920×1080 screen x = 960 − 125 = 835 and y = 540 − 100 = 440.
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width
				/ 2
				- sizex / 2, Toolkit.getDefaultToolkit().getScreenSize().height
				/ 2
				- sizey / 2);
		// Runs after both text fields exist, so its null checks pass and the fields show the
		// account's current values.
		loadUserInfo();
		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == chancelButton) {
			this.dispose();
		}
		
		if (e.getSource() == commitButton) {
			if (userAccount != null) {
				// An existing account is updated only when both fields are non-empty; otherwise
				// the reference is dropped to null.
				if (!userNameTextfield.getText().equals("")
						&& !passwordField.getText().equals("")) {
					userAccount.setDatabaseUser(userNameTextfield.getText());
					userAccount.setDatabaseUserPassword(passwordField.getText());
				} else {
					userAccount = null;
				}
				
			} else {
				// With no account yet, a new one is created only when both fields are non-empty;
				// otherwise userAccount stays null.
				if (!userNameTextfield.getText().equals("")
						&& !passwordField.getText().equals("")) 
					userAccount = new UserAccount(userNameTextfield.getText(), passwordField.getText());
				else
					userAccount = null;
			}
			this.dispose();
		}
	}

	private void loadUserInfo() {
		if (userAccount != null) {
			if (passwordField != null && userNameTextfield != null) {
				passwordField.setText(userAccount.getDatabaseUserPassword());
				userNameTextfield.setText(userAccount.getDatabaseUser());
			}
		}
	}

	/**
	 * @param userAccount
	 *            The userAccount to set.
	 */
	protected void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * @return Returns the userAccount.
	 */
	protected UserAccount getUserAccount() {
		return userAccount;
	}

	/**
	 * The null initialiser runs right after super() and before the constructor body assigns the
	 * field, so the value passed to the constructor is kept.
	 */
	private UserAccount userAccount = null;
}
