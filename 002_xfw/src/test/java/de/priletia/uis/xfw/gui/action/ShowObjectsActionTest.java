/*
 * Runs ShowObjectsAction from a button on three IDs of the test database, one of them unknown, and
 * reads the attribute table of the dialog that opens. It checks the error row of the missing
 * object, the header and attribute rows of the found ones, and that Schließen closes the dialog.
 * tearDown disposes the windows before shutting the database down.
 */
package de.priletia.uis.xfw.gui.action;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.FWUISID;
import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.xfw.go.bdo.BdoTestDb;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ShowObjectsActionTest {

	private Context mCtx;

	@AfterEach
	void tearDown() throws Exception {
		disposeAll();
		BdoTestDb.close(mCtx);
	}

	@Test
	void zeigtAttributeUndLadefehler() throws Exception {
		mCtx = BdoTestDb.open();
		ShowObjectsAction action = new ShowObjectsAction();
		action.setUISIDs(List.of(new FWUISID(BenutzerobjektVerwalter.FW_OBJEKTART, 2),
				new FWUISID(BenutzerobjektVerwalter.FW_OBJEKTART, 99),
				new FWUISID(BenutzerobjektVerwalter.FW_OBJEKTART, 1)));
		JButton button = edt(() -> {
			JFrame f = new JFrame("Browser");
			JButton b = new JButton(action);
			f.add(b);
			f.pack();
			f.setVisible(true);
			return b;
		});
		// Clicked later because the action opens a dialog, which window then waits for.
		clickLater(button);
		Window details = window("Objektattribute");
		List<String> rows = edt(() -> {
			JTable table = find(details, JTable.class, null);
			List<String> result = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				result.add(table.getValueAt(r, 0) + "|" + table.getValueAt(r, 1) + "|" + table.getValueAt(r, 2));
			}
			return result;
		});
		// sorted by name: the unknown object (only its UISID) first
		assertEquals("BENUTZEROBJEKT:99|Ladefehler|Das Objekt BENUTZEROBJEKT:99 wurde nicht gefunden.",
				rows.get(0));
		// Each found object starts with a row holding its name and UISID in the first column and
		// its ID attribute; the rows that follow leave the first column empty.
		assertEquals("Brunnen Nord (BENUTZEROBJEKT:1)|ID|1", rows.get(1));
		assertTrue(rows.contains("|OBJEKTART|Abfrage"), rows.toString());
		int nitrat = rows.indexOf("Nitrat (BENUTZEROBJEKT:2)|ID|2");
		assertEquals("|NAME|Nitrat", rows.get(nitrat + 2));
		// One row for the missing object plus nine rows each for the two found ones.
		assertEquals(1 + 2 * 9, rows.size());

		onEdt(() -> button(details, "Schließen").doClick());
		assertFalse(edt(details::isShowing));
	}
}
