/*
 * Checks that a DialogBasedCellEditor opens its selecting dialog only on a double click, that the
 * dialog starts on the cell's current value, and that the value picked in the dialog ends up in
 * the cell. ListenDialog implements the SelectingDialog methods with a modal list of three
 * colours, and its OK button only hides it. The table has a single cell whose column uses this
 * editor.
 */
package de.priletia.uis.xfw.gui.table;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DialogBasedCellEditorTest {

	@AfterEach
	void schliessen() throws Exception {
		disposeAll();
	}

	/** Auswahldialog mit einer Liste und OK. */
	static class ListenDialog extends JDialog implements DialogBasedCellEditor.SelectingDialog {
		final JList<String> mList = new JList<>(new String[]{"rot", "grün", "blau"});

		ListenDialog(JFrame owner) {
			super(owner, "Farbe", true);
			add(mList);
			JButton ok = new JButton("OK");
			// Only hides the dialog; since the dialog is modal, hiding it ends the wait of the
			// code that showed it.
			ok.addActionListener(e -> setVisible(false));
			add(ok, "South");
			pack();
		}

		@Override
		public Object getSelectedItem() {
			return mList.getSelectedValue();
		}

		@Override
		public void setSelectedItem(Object value) {
			// The true argument scrolls the list so the chosen value is visible.
			mList.setSelectedValue(value, true);
		}

		@Override
		public void prepare(JTable table) {
			DialogBasedCellEditor.SelectingDialog.locateDialog(this, table);
		}

		@Override
		public void handleInitialFocus() {
			mList.requestFocusInWindow();
		}
	}

	@Test
	void doppelklickOeffnetDialogUndWahlLandetInZelle() throws Exception {
		JTable table = edt(() -> {
			JFrame f = new JFrame();
			JTable t = new JTable(new DefaultTableModel(new Object[][]{{"rot"}}, new Object[]{"Farbe"}));
			t.getColumnModel().getColumn(0).setCellEditor(new DialogBasedCellEditor(new ListenDialog(f)));
			f.add(t);
			f.pack();
			f.setVisible(true);
			return t;
		});
		// A single press with click count 1 must not start editing.
		onEdt(() -> klickZelle(table, 1));
		assertFalse(edt(table::isEditing), "Einfachklick editiert nicht");

		onEdt(() -> klickZelle(table, 2));
		ListenDialog d = (ListenDialog) window("OK");
		// The dialog opens with the cell's value "rot" selected.
		assertEquals("rot", edt(d::getSelectedItem));
		onEdt(() -> d.mList.setSelectedValue("blau", false));
		clickLater(button(d, "OK"));
		// Polls up to 40 times at 50 ms each, about two seconds, until editing has ended, because
		// OK was clicked through clickLater and finishes on its own schedule.
		for (int i = 0; i < 40 && edt(table::isEditing); i++) {
			Thread.sleep(50);
		}
		assertEquals("blau", edt(() -> table.getValueAt(0, 0)));
	}

	/**
	 * Sends only a MOUSE_PRESSED event 5 pixels inside cell (0,0); clicks becomes the event's
	 * click count, which is how the test tells a single click from a double click.
	 */
	private static void klickZelle(JTable t, int clicks) {
		Rectangle r = t.getCellRect(0, 0, false);
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, clicks, false, MouseEvent.BUTTON1));
	}
}
