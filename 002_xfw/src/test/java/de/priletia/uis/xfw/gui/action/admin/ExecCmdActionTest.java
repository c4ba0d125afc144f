/*
 * Runs ExecCmdAction from a button, types a command into the combo box editor of its dialog and
 * presses Enter. A touch command must create a file in the temporary directory and close the
 * dialog, while blank input only closes it and creates nothing.
 */
package de.priletia.uis.xfw.gui.action.admin;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecCmdActionTest {

	@TempDir
	Path mDir;

	@AfterEach
	void schliessen() throws Exception {
		disposeAll();
	}

	/** Tippt das Kommando und drückt Enter (der OK-Knopf ist der Standardknopf). */
	private static Window eingeben(JButton quelle, String cmd) throws Exception {
		onEdt(() -> new ExecCmdAction().actionPerformed(new ActionEvent(quelle, ActionEvent.ACTION_PERFORMED, "")));
		Window d = window("Abbrechen");
		JTextField editor = edt(() -> (JTextField) find(d, JComboBox.class, null).getEditor().getEditorComponent());
		onEdt(() -> editor.setText(cmd));
		// Enter is posted later so the test thread does not wait on the event thread while the
		// action handles the command.
		SwingUtilities.invokeLater(editor::postActionEvent);
		return d;
	}

	@Test
	void kommandoLaeuftLeeresSchliesstNur() throws Exception {
		JButton quelle = edt(() -> {
			JFrame f = new JFrame();
			JButton b = new JButton("x");
			f.add(b);
			f.pack();
			f.setVisible(true);
			return b;
		});
		File ziel = mDir.resolve("gelaufen").toFile();
		Window d = eingeben(quelle, "touch " + ziel.getAbsolutePath());
		// Polls up to 100 times at 50 ms, about five seconds, for the command to have run.
		for (int i = 0; i < 100 && !ziel.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(ziel.exists());
		assertFalse(edt(d::isShowing));

		Window leer = eingeben(quelle, "  ");
		Thread.sleep(300);
		assertFalse(edt(leer::isShowing));
		// Only the file from the first command exists, so the blank input started nothing.
		assertEquals(1, Files.list(mDir).count());
	}
}
