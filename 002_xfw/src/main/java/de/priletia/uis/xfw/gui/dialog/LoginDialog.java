/*
 * Asks for a user name and password in a modal dialog and returns them as a UserIdentification, or
 * null on cancel. The fields are filled from the two overridable getters on the first call only.
 * Later calls, for example after reopen following a failed login, therefore keep what the user
 * typed, and setPassword can replace the password in between.
 */
package de.priletia.uis.xfw.gui.dialog;

import de.priletia.uis.fw.gui.DefaultDialog;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Anmeldedialog mit Benutzername und Kennwort. Die Felder werden beim ersten Anzeigen aus
 * getInitialUserName/getInitialPassword vorbesetzt.
 */
public class LoginDialog extends DefaultDialog {

	private static final long serialVersionUID = 6152934785640235190L;

	private final JTextField mUserField = new JTextField(20);
	private final JPasswordField mPasswordField = new JPasswordField(20);
	private boolean mVorbesetzt;
	/**
	 * Set by okClicked and cleared by cancelClicked and reopen; getUserIdentification returns
	 * whatever it holds once the dialog has closed.
	 */
	private UserIdentification mResult;

	public LoginDialog(JFrame owner, String title) {
		super(owner, title, true, (byte) (OK | CANCEL), true);
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		addRow(p, 0, "Benutzer:", mUserField);
		addRow(p, 1, "Kennwort:", mPasswordField);
		setContent(p);
		pack();
		setLocationRelativeTo(owner);
	}

	private static void addRow(JPanel p, int row, String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		p.add(new JLabel(label), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		p.add(field, c);
	}

	protected String getInitialUserName() {
		return null;
	}

	protected String getInitialPassword() {
		return null;
	}

	/**
	 * Zeigt den Dialog modal an.
	 *
	 * @return Benutzer und Kennwort, oder null bei Abbruch
	 */
	public UserIdentification getUserIdentification() {
		if (!mVorbesetzt) {
			mVorbesetzt = true;
			mUserField.setText(getInitialUserName());
			mPasswordField.setText(getInitialPassword());
		}
		// Focus goes to the user field when it is empty and otherwise to the password field, so a
		// prefilled user only has to enter the password.
		JTextField fokus = mUserField.getText().isEmpty() ? mUserField : mPasswordField;
		// Queued so that the focus request is handled once the dialog is showing.
		SwingUtilities.invokeLater(fokus::requestFocusInWindow);
		// im Event-Thread wie die Meldungen; dispose() beim Schließen nimmt den Standardknopf weg
		Functions.runOnEdt(() -> {
			getRootPane().setDefaultButton(getOkButton());
			setVisible(true);
		});
		return mResult;
	}

	public void setPassword(String password) {
		mPasswordField.setText(password);
	}

	/** Nach einer fehlgeschlagenen Anmeldung: die alte Eingabe gilt nicht mehr. */
	public void reopen() {
		// Without this, a later call that ends in neither okClicked nor cancelClicked would return
		// the earlier credentials.
		mResult = null;
	}

	@Override
	protected void okClicked() {
		// The user name is trimmed, but the password is kept exactly as typed.
		mResult = new UserIdentification(mUserField.getText().trim(), new String(mPasswordField.getPassword()));
		closeDialog();
	}

	@Override
	protected void cancelClicked() {
		mResult = null;
		closeDialog();
	}

	/** Benutzername und Kennwort einer Anmeldung. */
	public static class UserIdentification {
		private final String mUser;
		private final String mPassword;

		public UserIdentification(String user, String password) {
			mUser = user;
			mPassword = password;
		}

		public String getUser() {
			return mUser;
		}

		public String getPassword() {
			return mPassword;
		}
	}
}
