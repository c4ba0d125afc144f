package de.priletia.uis.xfw;

import de.priletia.uis.xfw.gui.Functions;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Zeigt Fehler dem Benutzer in einem Dialog über dem angegebenen Fenster an.
 */
public final class ErrorHandler {

	private static final String TITLE = "Fehler";

	private ErrorHandler() {
	}

	public static void handle(Throwable t, Window owner) {
		handle(null, t, owner);
	}

	/**
	 * Meldung und Fehler samt Ursachen (beide dürfen fehlen).
	 */
	public static void handle(String message, Throwable t, Window owner) {
		if (t != null) {
			t.printStackTrace();
		}
		StringBuilder text = new StringBuilder();
		if (message != null && !message.isEmpty()) {
			text.append(message);
		}
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			String m = c.getMessage() == null ? c.getClass().getName() : c.getMessage();
			if (text.indexOf(m) < 0) {
				text.append(text.length() > 0 ? "\n" : "").append(m);
			}
		}
		Functions.runOnEdt(() -> JOptionPane.showMessageDialog(owner, text.toString(), TITLE, JOptionPane.ERROR_MESSAGE));
	}
}
