/*
 * Changes the current user's database password. okClicked checks that the new password is
 * non-empty and matches its repetition, opens a JDBC connection with the old password and runs the
 * password statement. The dialog closes only on success, and only then does getChangedPassword
 * return the new password. Any failure shows a message and leaves the dialog open for another
 * attempt.
 */
package de.priletia.uis.xfw.gui.dialog;

import de.priletia.uis.fw.gui.DefaultDialog;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Modaler Dialog, der das Datenbank-Kennwort des Benutzers ändert: Anmeldung mit dem alten
 * Kennwort, dann Setzen des neuen.
 */
public class AppPasswordChangeDialog extends DefaultDialog {

	private static final long serialVersionUID = -1453926187437151385L;

	private final String mDbURL;
	private final String mUser;
	private final JPasswordField mAltField = new JPasswordField(20);
	private final JPasswordField mNeuField = new JPasswordField(20);
	private final JPasswordField mWiederholungField = new JPasswordField(20);
	/**
	 * Set only at the end of a successful okClicked; otherwise it stays empty.
	 */
	private Optional<String> mChangedPassword = Optional.empty();

	/** @param flag von allen Aufrufern false; ohne Wirkung */
	public AppPasswordChangeDialog(JFrame owner, String dbURL, String user, boolean flag) {
		super(owner, "Kennwort ändern", true, (byte) (OK | CANCEL), true);
		mDbURL = dbURL;
		mUser = user;
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		p.add(new JLabel("Kennwort ändern für Benutzer " + user), c);
		c.gridwidth = 1;
		String[] labels = {"Altes Kennwort:", "Neues Kennwort:", "Wiederholung:"};
		JPasswordField[] fields = {mAltField, mNeuField, mWiederholungField};
		for (int i = 0; i < labels.length; i++) {
			c.gridy = i + 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			p.add(new JLabel(labels[i]), c);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			p.add(fields[i], c);
		}
		setContent(p);
		// Pressing Enter in any field triggers the OK button.
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(owner);
	}

	/** @return das neue Kennwort, nur wenn die Änderung gelang */
	public Optional<String> getChangedPassword() {
		return mChangedPassword;
	}

	@Override
	protected void okClicked() {
		String neu = new String(mNeuField.getPassword());
		// Both checks run before any database access, so a failed check changes nothing and the
		// fields keep their contents.
		if (neu.isEmpty() || !neu.equals(new String(mWiederholungField.getPassword()))) {
			Functions.showMessageDialogC(this, "Das neue Kennwort ist leer oder stimmt nicht mit der Wiederholung überein.",
					"Kennwort ändern", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Connecting with the old password checks it, and a wrong old password fails here as an
		// SQLException. The connection and the statement are closed when the block ends.
		try (Connection con = DriverManager.getConnection(mDbURL, mUser, new String(mAltField.getPassword()));
				Statement st = con.createStatement()) {
			// HSQLDB nimmt hier keinen Parameter an, daher ein Literal mit verdoppelten Hochkommas.
			st.execute("SET PASSWORD '" + neu.replace("'", "''") + "'");
		} catch (SQLException e) {
			// The driver's message is appended so the user sees the reason, such as a rejected
			// login.
			Functions.showMessageDialogC(this, "Das Kennwort konnte nicht geändert werden.\n" + e.getMessage(),
					"Kennwort ändern", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only when the statement ran without an exception.
		mChangedPassword = Optional.of(neu);
		closeDialog();
	}
}
