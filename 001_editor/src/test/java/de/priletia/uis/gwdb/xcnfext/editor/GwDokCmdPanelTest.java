/*
 * GUI tests for the document detail panel under the GW_MO view. Adding two files through the file
 * chooser fills URL and a derived long name, and saving commits both rows. Showing a document
 * whose file is missing reports that file in a message dialog.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xcnf.core.view.panel.ViewPanel;

class GwDokCmdPanelTest extends EditorGuiTestBase {

	@TempDir
	Path mDir;

	@Test
	void addTwoDocumentsAndSave() throws Exception {
		// The names contain '#', '+' and an inner dot. The expected long names show that the last
		// extension is cut and '#' and '+' are dropped: "Bericht#1 (2024).final.pdf" becomes
		// "Bericht1 (2024).final".
		File bericht = Files.createFile(mDir.resolve("Bericht#1 (2024).final.pdf")).toFile();
		File plan = Files.createFile(mDir.resolve("Lage+plan.png")).toFile();
		ViewPanel mo = open("GW_MO");
		select(mo, 0); // Brunnen Nord
		ViewPanel dok = mo.getDetailPanel("DOK");
		var done = click(button(dok.getComponent(), "Dokument(e) hinzufügen"));
		JFileChooser chooser = waitFor(JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFiles(new File[] { bericht, plan });
			chooser.approveSelection();
			return null;
		});
		await(done);
		assertEquals(List.of(bericht.getAbsolutePath(), plan.getAbsolutePath()), column(dok, "URL"));
		assertEquals(List.of("Bericht1 (2024).final", "Lageplan"), column(dok, "LANGNAME"));

		await(click(button(dok.getComponent(), "Speichern")));
		// Read over the check connection, so the rows must be committed; MO_ID 1 is expected for
		// the first GW_MO row.
		assertEquals(List.of("Bericht1 (2024).final", "Lageplan"), query("select LANGNAME from GW_DOKUMENT where MO_ID = 1 order by DOK_ID"));
	}

	@Test
	void showDocumentThatCannotBeOpenedGivesTheMessage() throws Exception {
		try (var stmt = mCon.createStatement()) {
			// The path is inserted but the file is never created, so opening it has to fail.
			stmt.execute("insert into GW_DOKUMENT (MO_ID, LANGNAME, URL) values (2, 'weg', '" + mDir.resolve("weg.pdf") + "')");
		}
		ViewPanel mo = open("GW_MO");
		select(mo, 1); // Pegel Süd
		ViewPanel dok = mo.getDetailPanel("DOK");
		select(dok, 0);
		var done = click(button(dok.getComponent(), "Dokument anzeigen"));
		// Answered before awaiting the click, because the modal message blocks the action until it
		// is closed.
		String message = answer(JOptionPane.OK_OPTION);
		await(done);
		assertTrue(message.startsWith("Das Dokument kann nicht geöffnet werden.\nDatei: " + mDir.resolve("weg.pdf")), message);
	}
}
