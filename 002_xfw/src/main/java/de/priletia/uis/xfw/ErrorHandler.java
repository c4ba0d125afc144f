package de.priletia.uis.xfw;

import de.priletia.uis.xfw.gui.Functions;

import java.awt.Dimension;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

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
	 * Meldung und Fehler (beide dürfen fehlen); "Details" zeigt den Stacktrace.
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
		Functions.runOnEdt(() -> show(owner, text.toString(), t));
	}

	private static void show(Window owner, String text, Throwable t) {
		if (t == null) {
			JOptionPane.showMessageDialog(owner, text, TITLE, JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object[] options = {"OK", "Details"};
		int res = JOptionPane.showOptionDialog(owner, text, TITLE, JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE, null, options, options[0]);
		if (res == 1) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			JTextArea area = new JTextArea(sw.toString());
			area.setEditable(false);
			JScrollPane sp = new JScrollPane(area);
			sp.setPreferredSize(new Dimension(700, 400));
			JOptionPane.showMessageDialog(owner, sp, TITLE, JOptionPane.ERROR_MESSAGE);
		}
	}
}
