/*
 * GUI tests for the GW_PROBENAHME view against the test data. They cover button visibility per
 * category of the enclosing `FileBasedViewPanel`, the PDF protocol, deleting measured values that
 * were not ordered, and appending missing ones with and without a selected parameter list. They
 * also cover refusals for unsaved changes or a wrong selection. Confirmations are answered through
 * `answer` while the click is still pending.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import xcnf.core.view.panel.ViewPanel;

class GwProbenahmeCmdPanelTest extends EditorGuiTestBase {

	/**
	 * The button labels double as lookup keys for `button`, so they must equal the texts on the
	 * panel.
	 */
	private static final String PROTOKOLL = "Probenahmeprotokoll erzeugen";
	private static final String ERGAENZEN = "Fehlende Messwerte ergänzen";
	private static final String LOESCHEN = "Nicht-beauftragte Messwerte löschen";

	@TempDir
	Path mDir;

	@Test
	void buttonsFollowTheCategoryOfTheBase() throws Exception {
		ViewPanel pn = open("GW_PROBENAHME");
		FileBasedViewPanel base = FileBasedViewPanel.findBase(pn);
		assertEquals(EditorTransfer.Category.MW_AUFTRAG, base.getCategory());
		List<String> all = List.of(PROTOKOLL, ERGAENZEN, LOESCHEN, "Speichern");
		// The default category MW_AUFTRAG shows all four buttons.
		assertEquals(List.of(true, true, true, true), edt(() -> all.stream().map(t -> button(pn.getComponent(), t).isVisible()).toList()));
		edt(() -> {
			base.setCategory(EditorTransfer.Category.MESSWERTE);
			return null;
		});
		// MESSWERTE hides adding and deleting, while protocol and saving stay visible.
		assertEquals(List.of(true, false, false, true), edt(() -> all.stream().map(t -> button(pn.getComponent(), t).isVisible()).toList()));
		edt(() -> {
			base.setCategory(EditorTransfer.Category.MW_AUFTRAG);
			return null;
		});
		assertTrue(edt(() -> button(pn.getComponent(), LOESCHEN).isVisible() && button(pn.getComponent(), ERGAENZEN).isVisible()));
	}

	@Test
	void protocolOfTwoSamplingsInProtocolOrder() throws Exception {
		ViewPanel pn = open("GW_PROBENAHME");
		var done = click(button(pn.getComponent(), PROTOKOLL));
		// With no row selected the action ends without opening any dialog, checked by counting
		// showing `JDialog`s.
		await(done); // nichts gewählt: kein Dialog
		assertEquals(0, edt(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w.isShowing() && w instanceof javax.swing.JDialog).count()).intValue());

		select(pn, 0, 1);
		done = click(button(pn.getComponent(), PROTOKOLL));
		JFileChooser chooser = waitFor(JFileChooser.class);
		assertEquals("Speichern", edt(chooser::getApproveButtonText));
		edt(() -> {
			// Chosen without an extension; the file is then expected as protokoll.pdf, so ".pdf"
			// is appended.
			chooser.setSelectedFile(mDir.resolve("protokoll").toFile());
			chooser.approveSelection();
			return null;
		});
		await(done);
		File pdf = mDir.resolve("protokoll.pdf").toFile();
		PdfReader reader = new PdfReader(pdf.getPath());
		// Two samplings give two pages because each sampling after the first starts a new page.
		assertEquals(2, reader.getNumberOfPages());
		String first = new PdfTextExtractor(reader).getTextFromPage(1);
		String second = new PdfTextExtractor(reader).getTextFromPage(2);
		reader.close();
		assertTrue(first.contains("Probenahme 1") && first.contains("Meier"), first);
		// Formular-Reihenfolge 1001 vor 1003, die übrigen nach Nummer
		assertOrder(first, "Wassertemperatur", "pH-Wert", "Nitrat", "Chlorid");
		assertTrue(second.contains("Probenahme 2"), second);
		// The second sampling checks form order only: 1001, 1003, then Redoxspannung (1006).
		assertOrder(second, "Wassertemperatur", "pH-Wert", "Redoxspannung");
	}

	/**
	 * Compares first occurrences of neighbouring names. A missing name yields -1 and fails the
	 * check.
	 */
	private static void assertOrder(String text, String... names) {
		for (int i = 1; i < names.length; i++) {
			assertTrue(text.indexOf(names[i - 1]) >= 0 && text.indexOf(names[i - 1]) < text.indexOf(names[i]), text);
		}
	}

	@Test
	void deleteNotOrderedAfterConfirmation() throws Exception {
		ViewPanel pn = open("GW_PROBENAHME");
		select(pn, 0, 1);
		var done = click(button(pn.getComponent(), LOESCHEN));
		// The confirmation must state the number of selected samplings before anything is deleted.
		assertTrue(answer(JOptionPane.OK_OPTION).contains("Anzahl ausgewählter Probenahmen: 2"));
		await(done);
		// Read over the check connection, so the deletion is committed; the remaining parameters
		// per MESSWERT_ID are listed in ID order.
		assertEquals(List.of(1003, 1001, 2001, 1001, 1003, 2003),
				query("select PARAMETER_NR from GW_MESSWERT_GUETE order by MESSWERT_ID"));
		// Series headers stay untouched; only measured values are removed.
		assertEquals(List.of(1, 2, 3), query("select MESSREIHEN_ID from GW_MESSREIHENKOPF order by 1"));
		assertEquals(List.of(1003, 1001, 2001, 1001, 1003), column(pn.getDetailPanel("GW_MESSWERT_GUETE"), "PARAMETER_NR"));
		assertEquals(List.of(), column(pn.getDetailPanel("NICHT_BEAUFTRAGT"), "PARAMETER_NR"));
		// After the detail views are reloaded, both samplings are still selected.
		assertEquals(2, edt(() -> ((JTable) pn.getOptionalJTable().orElseThrow()).getSelectedRowCount()).intValue());
	}

	@Test
	void deleteNotOrderedRefusesUnsavedChanges() throws Exception {
		ViewPanel pn = open("GW_PROBENAHME");
		select(pn, 1);
		edt(() -> {
			// A pending edit in the master model makes the action refuse before deleting.
			pn.getViewModel().setValueAt("Neu", 0, pn.getViewModel().findColumn("PROBENEHMER"));
			return null;
		});
		var done = click(button(pn.getComponent(), LOESCHEN));
		assertEquals("Bitte speichern Sie zuerst die Änderungen.", answer(JOptionPane.OK_OPTION));
		await(done);
		// All eight measured values remain, so the refusal deleted nothing.
		assertEquals(List.of(8L), query("select count(*) from GW_MESSWERT_GUETE"));
	}

	@Test
	void addMissingWithoutListEditorAsksAndAppendsInProtocolOrder() throws Exception {
		ViewPanel pn = open("GW_PROBENAHME");
		select(pn, 0);
		var done = click(button(pn.getComponent(), ERGAENZEN));
		// With no list selected in a parameter list editor, the action asks whether to go on
		// without a list.
		assertTrue(answer(JOptionPane.OK_OPTION).contains("ohne Parameterliste fortgesetzt"));
		await(done);
		ViewPanel mw = pn.getDetailPanel("GW_MESSWERT_GUETE");
		// The missing 1010, 1004 and 1005 are appended after the four existing rows in form order
		// (ranks 0, 4, 5), not by number.
		assertEquals(List.of(1003, 1001, 2001, 2002, 1010, 1004, 1005), column(mw, "PARAMETER_NR"));
		// Exactly the three appended rows are left selected.
		assertEquals(List.of(4, 5, 6), edt(() -> java.util.Arrays.stream(((JTable) mw.getOptionalJTable().orElseThrow()).getSelectedRows()).boxed().toList()));

		// Speichern: festgeschrieben, dann PAR_FEHLEND und NICHT_BEAUFTRAGT neu gelesen
		edt(() -> {
			// Changes the existing 2002 row to 2003, which then has to appear under
			// NICHT_BEAUFTRAGT after saving.
			mw.getViewModel().setValueAt(2003, 3, mw.getViewModel().findColumn("PARAMETER_NR"));
			return null;
		});
		await(click(button(pn.getComponent(), "Speichern")));
		// The committed set for analysis 1 now holds the three added parameters and 2003 instead
		// of 2002.
		assertEquals(List.of(1001, 1003, 1004, 1005, 1010, 2001, 2003),
				query("select PARAMETER_NR from GW_MESSWERT_GUETE where ANALYSEN_ID = 1 order by 1"));
		assertEquals(List.of(), column(pn.getDetailPanel("PAR_FEHLEND"), "PARAMETER_NR"));
		assertEquals(List.of(2003), column(pn.getDetailPanel("NICHT_BEAUFTRAGT"), "PARAMETER_NR"));
	}

	@Test
	void addMissingTakesAttributesFromTheSelectedList() throws Exception {
		// Selecting the first list makes it the source of attributes, so no question dialog
		// appears and the click can be awaited directly.
		ViewPanel listen = open("GW_PARAMLISTE_EDITOR");
		select(listen, 0);
		ViewPanel pn = open("GW_PROBENAHME");
		select(pn, 0);
		await(click(button(pn.getComponent(), ERGAENZEN)));
		ViewPanel mw = pn.getDetailPanel("GW_MESSWERT_GUETE");
		assertEquals(List.of(1003, 1001, 2001, 2002, 1010, 1004, 1005), column(mw, "PARAMETER_NR"));
		// 1005 hat kein Verfahren: nur mit abgeschaltetem Listenfilter kommt seine Vorbehandlung
		assertEquals(List.of("keine", "entgast"), column(mw, "VORBEHANDLUNG").subList(5, 7));
		// Only the 1004 row at index 5 gets a procedure from the list; every other row, old or
		// new, keeps VERFAHREN null.
		assertEquals(java.util.Arrays.asList(null, null, null, null, null, "V-LF", null), column(mw, "VERFAHREN"));
	}

	@Test
	void pasteAfterLoadingOneParameterTakesNoStaleRow() throws Exception {
		select(open("GW_PARAMLISTE_EDITOR"), 0);
		ViewPanel pn = open("GW_PROBENAHME");
		select(pn, 0);
		// Calls the support directly. After the list is loaded, only parameter 1004 is loaded from
		// it, so pasting 1005 must fail instead of reusing a row from the earlier load.
		GwParameterlisteSupport support = new GwParameterlisteSupport();
		edt(() -> support.loadSelectedParameterliste(null));
		edt(() -> support.loadParameterFromSelectedParameterliste(null, 1004));
		assertFalse(edt(() -> support.pasteParameter(1005, pn.getDetailPanel("GW_MESSWERT_GUETE"))));
	}

	@Test
	void addMissingRefusesTwoSamplingsAndUnsavedChanges() throws Exception {
		ViewPanel pn = open("GW_PROBENAHME");
		select(pn, 0, 1);
		var done = click(button(pn.getComponent(), ERGAENZEN));
		// Adding requires exactly one sampling, so two selected rows are refused with this
		// message.
		assertEquals("Bitte selektieren Sie genau eine Probenahme.", answer(JOptionPane.OK_OPTION));
		await(done);
		select(pn, 0);
		edt(() -> {
			pn.getViewModel().setValueAt("Neu", 0, pn.getViewModel().findColumn("PROBENEHMER"));
			return null;
		});
		done = click(button(pn.getComponent(), ERGAENZEN));
		assertEquals("Bitte speichern Sie zuerst die Änderungen.", answer(JOptionPane.OK_OPTION));
		await(done);
		// The detail still holds its four original rows, so neither refusal appended anything.
		assertEquals(4, column(pn.getDetailPanel("GW_MESSWERT_GUETE"), "PARAMETER_NR").size());
	}
}
