package de.priletia.uis.xfw.gui.go.bdo;

import de.priletia.uis.xfw.go.bdo.BDOEncDec;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Meldungen und Protokolle von Export und Import der Benutzerobjekte.
 */
public final class BdoImportDialog {

	private BdoImportDialog() {
	}

	/**
	 * Zeigt mehrzeilige Meldungen rollbar unter dem Titel an.
	 */
	public static void showDefaultMessagesDialog(Component caller, String title, String messages) {
		JTextArea text = new JTextArea(messages, Math.min(15, messages.split("\n").length), 60);
		text.setEditable(false);
		Functions.showMessageDialogC(caller, new JScrollPane(text), title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Hängt je Fehler eine Zeile an das Protokoll an.
	 */
	public static void log(StringBuilder protocol, Collection<? extends BDOEncDec.EncDecException> errors) {
		for (BDOEncDec.EncDecException ex : errors) {
			protocol.append("\n- ").append(ex.getMessage());
		}
	}
}
