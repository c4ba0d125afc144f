/*
 * Exercises BdoSetCheckComponent on the first two Benutzerobjekte of the test database, with
 * set-changing actions and the default transfer handler switched on. In order it checks the
 * columns, Alle and Keine, the shared description, marking and removing through the context menu,
 * renaming through Öffnen so that the change is stored, inserting an open BdoBrowser's selection
 * with Einfügen, dropping an exported browser selection, and the hint Einfügen gives once the
 * browser is hidden. Each step works on the set left by the step before, so the steps must keep
 * their order.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.fw.gui.TextInputArea;
import de.priletia.uis.xfw.go.bdo.BdoTestDb;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BdoSetCheckComponentTest {

	private Context mCtx;

	@AfterEach
	void tearDown() throws Exception {
		disposeAll();
		BdoTestDb.close(mCtx);
	}

	@Test
	void markierenEntfernenOeffnenEinfuegenAblegen() throws Exception {
		mCtx = BdoTestDb.open();
		List<Benutzerobjekt> bdos = BenutzerobjektVerwalter.getInstance().getAll();
		BdoSetCheckComponent comp = edt(() -> {
			BdoSetCheckComponent c = new BdoSetCheckComponent(
					new DefaultGeschaeftsobjektSet<>(bdos.subList(0, 2)));
			c.setModifySetActions(true);
			c.setDefaultTransferHandler();
			JFrame f = new JFrame("BDO");
			f.add(c.getDisplayComponent());
			f.pack();
			f.setVisible(true);
			return c;
		});
		JFrame frame = (JFrame) window("Einfügen");
		JTable table = edt(() -> find(frame, JTable.class, null));
		TextInputArea desc = edt(() -> find(frame, TextInputArea.class, null));
		// Here column 1 holds the kind of object and the name sits in column 2.
		assertEquals("Art", edt(() -> table.getColumnName(1)));
		assertEquals("Filter", edt(() -> table.getValueAt(1, 1)));
		assertEquals("Nitrat", edt(() -> table.getValueAt(1, 2)));

		onEdt(() -> button(frame, "Alle").doClick());
		assertTrue(comp.isAllChecked());
		onEdt(() -> button(frame, "Keine").doClick());
		assertFalse(comp.isAnyChecked());

		onEdt(() -> table.setRowSelectionInterval(0, 1));
		// Both selected objects share the same description, so the field shows it.
		assertEquals(BdoTestDb.DESC, edt(desc::getText));
		contextMenu(table, 1, "Markieren");
		assertEquals(bdos.subList(0, 2), edt(comp::getChecked));

		onEdt(() -> table.setRowSelectionInterval(1, 1));
		// Removes the selected row 1 from the set itself, not only its mark, which leaves one
		// object and one row.
		contextMenu(table, 1, "Entfernen");
		assertEquals(List.of(bdos.get(0)), edt(comp::getAll));
		assertEquals(1, (int) edt(table::getRowCount));

		// Öffnen edits name and description and stores them
		contextMenu(table, 0, "Öffnen");
		Window edit = window("Abfrage");
		onEdt(() -> {
			find(edit, JTextField.class, "Brunnen Nord").setText("Brunnen Nordost");
			button(edit, "OK").doClick();
		});
		assertEquals("Brunnen Nordost", edt(() -> table.getValueAt(0, 2)));
		// Reading the name back from BenutzerobjektVerwalter shows the change reached the stored
		// objects and not only the table row.
		assertEquals("Brunnen Nordost", BenutzerobjektVerwalter.getInstance().getAll().get(0).getName());

		// Einfügen takes the browser's selection, checked and selected
		BdoBrowser browser = edt(() -> {
			JFrame f = new JFrame("Objektbrowser");
			f.setContentPane(new BdoBrowser());
			f.pack();
			f.setVisible(true);
			return (BdoBrowser) f.getContentPane();
		});
		JTable browserTable = edt(() -> find(browser, JTable.class, null));
		// Browser row 2 is the third object, the one left out of the set at the start.
		onEdt(() -> browserTable.setRowSelectionInterval(2, 2));
		onEdt(() -> button(frame, "Einfügen").doClick());
		// The inserted object is appended after the remaining one, checked, and becomes the
		// component's only selection.
		assertEquals(List.of(bdos.get(0), bdos.get(2)), edt(comp::getAll));
		assertTrue(comp.isChecked(bdos.get(2)));
		assertEquals(List.of(bdos.get(2)), edt(comp::getSelected));

		// dragging the browser's selection into the component adds it
		onEdt(() -> {
			// Row 1 is the object removed earlier, so the drop brings the set back to three.
			browserTable.setRowSelectionInterval(1, 1);
			// A private Clipboard and a TransferSupport built from its contents let the test run
			// canImport and importData on the component without a real drag gesture.
			Clipboard clip = new Clipboard("test");
			browserTable.getTransferHandler().exportToClipboard(browserTable, clip, TransferHandler.COPY);
			TransferHandler.TransferSupport drop =
					new TransferHandler.TransferSupport(comp.getDisplayComponent(), clip.getContents(null));
			assertTrue(comp.getDisplayComponent().getTransferHandler().canImport(drop));
			assertTrue(comp.getDisplayComponent().getTransferHandler().importData(drop));
		});
		assertEquals(3, edt(comp::getAll).size());
		assertTrue(comp.isChecked(bdos.get(1)));

		// a closed browser gives no selection: Einfügen shows the hint
		onEdt(() -> SwingUtilities.getWindowAncestor(browser).setVisible(false));
		// clickLater because Einfügen now opens a message window, which the next line confirms.
		clickLater(button(frame, "Einfügen"));
		onEdt(() -> button(window("mindestens ein Benutzerobjekt"), "OK").doClick());
		// Still three objects, so nothing was inserted.
		assertEquals(3, edt(comp::getAll).size());
	}
}
