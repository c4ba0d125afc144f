/*
 * Walks a BdoExportDialog through exporting one Benutzerobjekt. With nothing chosen, Weiter shows
 * a hint and the dialog stays open. With everything chosen, the dialog is replaced by a list of
 * referenced objects, then a file chooser, then a success message, after which the dialog is gone.
 * The written XML is then checked for three benutzerobjekt elements, a referenced object's name,
 * the shared description and a reference element, so the objects the chosen one refers to are
 * exported along with it.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.xfw.go.bdo.BDOEncDec;
import de.priletia.uis.xfw.go.bdo.BdoTestDb;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BdoExportDialogTest {

	private Context mCtx;

	@AfterEach
	void tearDown() throws Exception {
		disposeAll();
		BdoTestDb.close(mCtx);
	}

	/**
	 * Finds the window carrying this message with window() and presses its OK button.
	 */
	private static void confirm(String message) throws Exception {
		Window w = window(message);
		onEdt(() -> button(w, "OK").doClick());
	}

	@Test
	void exportMitReferenzen(@TempDir Path dir) throws Exception {
		mCtx = BdoTestDb.open();
		Benutzerobjekt brunnen = BenutzerobjektVerwalter.getInstance().getAll().get(0);
		BdoExportDialog dialog = edt(() -> {
			JFrame owner = new JFrame("Programm");
			owner.setVisible(true);
			BdoExportDialog d = new BdoExportDialog(owner);
			d.setEncDec(new BDOEncDec());
			d.initBDOList(new ArrayList<>(List.of(brunnen)));
			d.setVisible(true);
			return d;
		});
		onEdt(() -> button(dialog, "Keine").doClick());
		// clickLater is used because Weiter brings up a message window, and the next call has to
		// find and confirm it.
		clickLater(button(dialog, "Weiter"));
		confirm("Es wurden keine Benutzerobjekte für den Export ausgewählt.");
		assertTrue(edt(dialog::isShowing));

		onEdt(() -> button(dialog, "Alle").doClick());
		clickLater(button(dialog, "Weiter"));
		Window refs = window("Abhängigkeiten zu weiteren Benutzerobjekten");
		assertFalse(edt(dialog::isShowing));
		List<String> rows = edt(() -> {
			JTable table = find(refs, JTable.class, null);
			List<String> result = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				// Each row is read as its check column and its name column joined by a space; both
				// referenced objects arrive already checked.
				result.add(table.getValueAt(r, 0) + " " + table.getValueAt(r, 2));
			}
			return result;
		});
		assertEquals(List.of("true Nitrat", "true Standard"), rows);

		clickLater(button(refs, "Weiter"));
		Window chooser = window("Exportieren unter...");
		// The chosen file name has no extension, yet the export is read back from bdos.xml.
		File file = dir.resolve("bdos").toFile();
		onEdt(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class, null);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		confirm("Der Export wurde erfolgreich beendet.");
		assertFalse(edt(dialog::isDisplayable), "closed after success");

		String xml = Files.readString(dir.resolve("bdos.xml"));
		// Splitting on the opening tag yields one more part than there are elements, hence the
		// minus one: the chosen object plus its two references.
		assertEquals(3, xml.split("<benutzerobjekt ").length - 1, xml);
		assertTrue(xml.contains("<benutzerobjekt id=\"1\" art=\"Abfrage\">"), xml);
		assertTrue(xml.contains("<name>Nitrat</name>"), xml);
		assertTrue(xml.contains("<beschreibung>" + BdoTestDb.DESC + "</beschreibung>"), xml);
		assertTrue(xml.contains("<referenz id=\"3\"/>"), xml);
	}
}
