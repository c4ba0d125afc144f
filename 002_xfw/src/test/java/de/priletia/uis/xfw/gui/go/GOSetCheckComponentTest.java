/*
 * Drives a GOSetCheckComponent over the Benutzerobjekte of the test database. It exercises the
 * Alle and Keine buttons, the description field, the Markieren, Markierung löschen and Öffnen
 * context-menu entries, and direct edits of the check column. The anonymous subclass turns opening
 * on and only records each opened object in a list, so the test can compare that list. tearDown
 * disposes the windows first and then closes the database context opened by the test.
 */
package de.priletia.uis.xfw.gui.go;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.fw.gui.TextInputArea;
import de.priletia.uis.xfw.go.bdo.BdoTestDb;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;
import de.priletia.uis.xfw.gui.go.bdo.BenutzerobjektListeRowAdapter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GOSetCheckComponentTest {

	/**
	 * Set by the test itself and closed again in tearDown.
	 */
	private Context mCtx;

	@AfterEach
	void tearDown() throws Exception {
		disposeAll();
		BdoTestDb.close(mCtx);
	}

	@Test
	void alleKeineMarkierenBeschreibungOeffnen() throws Exception {
		mCtx = BdoTestDb.open();
		List<Benutzerobjekt> bdos = BenutzerobjektVerwalter.getInstance().getAll();
		List<Benutzerobjekt> opened = new ArrayList<>();
		GOSetCheckComponent<Benutzerobjekt> comp = edt(() -> {
			GOSetCheckComponent<Benutzerobjekt> c = new GOSetCheckComponent<>(
					new DefaultGeschaeftsobjektSet<>(bdos), BenutzerobjektListeRowAdapter.class) {
				@Override
				protected boolean supportsOpen() {
					return true;
				}

				@Override
				protected void openObject(Component cmp, Benutzerobjekt obj, boolean wantEdit) {
					opened.add(obj);
				}
			};
			c.setWantDescriptionField(true, Benutzerobjekt::getBeschreibung);
			JFrame f = new JFrame("GO");
			f.add(c.getDisplayComponent());
			f.pack();
			f.setVisible(true);
			return c;
		});
		JFrame frame = (JFrame) window("Keine");
		JTable table = edt(() -> find(frame, JTable.class, null));
		TextInputArea desc = edt(() -> find(frame, TextInputArea.class, null));
		// Column 0 is the check column with an empty header; the other names come from
		// BenutzerobjektListeRowAdapter.
		assertEquals(List.of("", "Name", "Benutzer", "Geändert"), edt(() -> List.of(table.getColumnName(0),
				table.getColumnName(1), table.getColumnName(2), table.getColumnName(3))));
		assertEquals("Brunnen Nord", edt(() -> table.getValueAt(0, 1)));

		onEdt(() -> button(frame, "Alle").doClick());
		assertTrue(comp.isAllChecked());
		assertEquals(Boolean.TRUE, edt(() -> table.getValueAt(2, 0)));
		onEdt(() -> button(frame, "Keine").doClick());
		assertFalse(comp.isAnyChecked());

		// two rows with the same description show it, differing ones clear the field
		onEdt(() -> table.setRowSelectionInterval(0, 1));
		assertEquals(BdoTestDb.DESC, edt(desc::getText));
		onEdt(() -> table.setRowSelectionInterval(1, 2));
		assertEquals("", edt(desc::getText));

		// The menu is opened on row 1, yet both selected rows 1 and 2 are marked, and the
		// selection stays as it was.
		contextMenu(table, 1, "Markieren");
		assertEquals(List.of(bdos.get(1), bdos.get(2)), edt(comp::getChecked));
		assertEquals(List.of(bdos.get(1), bdos.get(2)), edt(comp::getSelected), "selection kept");

		// Unmarks every selected row, so afterwards no object is checked.
		contextMenu(table, 2, "Markierung löschen");
		assertEquals(List.of(), edt(comp::getChecked));

		// a click into the check column marks the row
		onEdt(() -> table.setValueAt(Boolean.TRUE, 0, 0));
		assertTrue(comp.isChecked(bdos.get(0)));

		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// Öffnen ends in the overridden openObject, so its only trace is the object added to
		// opened.
		contextMenu(table, 0, "Öffnen");
		assertEquals(List.of(bdos.get(0)), edt(() -> opened));

	}
}
