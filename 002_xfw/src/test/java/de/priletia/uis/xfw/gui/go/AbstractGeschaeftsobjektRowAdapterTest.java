/*
 * Checks that the valid-from and valid-to columns of a row adapter derived from
 * AbstractGeschaeftsobjektRowAdapter refuse a bis date before von and a missing bis date, each
 * time showing a message and leaving the business object unchanged, and that they accept a later
 * bis date. The minimal Go holds only its Zeitraum. Zeile maps column 0 to the inherited von
 * getter, setter and editor, and column 1 to the bis ones. The test shows one Go in a
 * GenericGeschaeftsobjektController table inside a frame, then edits cell (0,1) and reads the
 * result back from the Go.
 */
package de.priletia.uis.xfw.gui.go;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.gui.DateEditor;
import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.Zeitraum;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;

import java.awt.Window;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AbstractGeschaeftsobjektRowAdapterTest {

	public static final class Go implements Geschaeftsobjekt {
		/**
		 * Package-private so the test can set the Zeitraum directly before the table is built.
		 */
		Zeitraum mZeitraum;

		@Override
		public Zeitraum getGueltigkeit() {
			return mZeitraum;
		}

		@Override
		public void setGueltigkeit(Zeitraum gueltigkeit) {
			mZeitraum = gueltigkeit;
		}
	}

	/** Columns: valid from, valid to. */
	public static final class Zeile extends AbstractGeschaeftsobjektRowAdapter<Go> {
		public Zeile(Geschaeftsobjekt go, Object initParameter) {
			super(go, initParameter);
		}

		@Override
		public String getColumnName(int col) {
			return col == 0 ? "von" : "bis";
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Object getObjectAt(int col) {
			return col == 0 ? getGueltigkeitVon() : getGueltigkeitBis();
		}

		@Override
		public boolean isEditable(int col) {
			return true;
		}

		@Override
		public void setObjectAt(Object value, int col) {
			// Column 0 goes to the von setter; every other index goes to bis.
			if (col == 0) {
				setGueltigkeitVon(value);
			} else {
				setGueltigkeitBis(value);
			}
		}

		@Override
		public javax.swing.table.TableCellEditor getCellEditor(int col) {
			return col == 0 ? getGueltigVonEditor() : getGueltigBisEditor();
		}
	}

	@AfterEach
	void tearDown() throws Exception {
		disposeAll();
	}

	/**
	 * Queues the edit of cell (0,1) with invokeLater instead of running it in place, because a
	 * refused value brings up a message window; the test thread then looks that window up by its
	 * text and presses its OK button.
	 */
	private static void setLater(JTable table, Object value, String message) throws Exception {
		SwingUtilities.invokeLater(() -> table.setValueAt(value, 0, 1));
		Window dialog = window(message);
		onEdt(() -> button(dialog, "OK").doClick());
	}

	@Test
	void bisDatumWirdGeprueft() throws Exception {
		Date von = new Date(1_600_000_000_000L);
		Date bis = new Date(1_700_000_000_000L);
		Go go = new Go();
		go.mZeitraum = new Zeitraum(von, bis);
		JTable table = edt(() -> {
			GenericGeschaeftsobjektController<Go> ctrl = new GenericGeschaeftsobjektController<>(
					new DefaultGeschaeftsobjektSet<>(List.of(go)), null,
					new GeschaeftsobjektTable.Factory<>(Zeile.class, null, "Zeiträume", false), 0, -1, true);
			JFrame f = new JFrame("Zeitraum");
			f.add(ctrl.getDisplayComponent());
			f.pack();
			f.setVisible(true);
			return find(f, JTable.class, null);
		});
		// The table must return the DateEditor that the row adapter supplies for the bis column.
		assertTrue(edt(() -> table.getCellEditor(0, 1)) instanceof DateEditor, "editor of the row adapter");
		assertEquals(bis, edt(() -> table.getValueAt(0, 1)));

		// One millisecond before von puts bis ahead of von, so the message appears and bis keeps
		// its old value.
		setLater(table, new Date(von.getTime() - 1), "von-Datum muss kleiner oder gleich bis-Datum sein.");
		assertEquals(bis, go.getGueltigkeit().getBis());
		setLater(table, null, "bis-Datum muss gesetzt sein.");
		assertEquals(bis, go.getGueltigkeit().getBis());
		assertEquals(von, go.getGueltigkeit().getVon());

		// One millisecond after the old bis is still after von, so no message is expected and the
		// new date reaches the Go's Zeitraum directly.
		Date neu = new Date(bis.getTime() + 1);
		onEdt(() -> table.setValueAt(neu, 0, 1));
		assertEquals(neu, go.getGueltigkeit().getBis());
	}
}
