/*
 * Shows a one-column SortedJTableX in a frame, clicks its header twice, and checks that the view
 * sorts ascending and then descending while the model keeps its order.
 */
package de.priletia.uis.xfw.gui;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SortedJTableXTest {

	@AfterEach
	void schliessen() throws Exception {
		disposeAll();
	}

	@Test
	void klickAufSpaltenkopfSortiert() throws Exception {
		// Built on the event thread and handed back through edt, so the test thread holds the
		// table.
		SortedJTableX table = edt(() -> {
			SortedJTableX t = new SortedJTableX(new DefaultTableModel(new Object[][]{{"b"}, {"a"}, {"c"}}, new Object[]{"Name"}));
			JFrame f = new JFrame();
			f.add(new JScrollPane(t));
			f.pack();
			f.setVisible(true);
			return t;
		});
		onEdt(() -> klickKopf(table.getTableHeader()));
		assertEquals("a", edt(() -> table.getValueAt(0, 0)));
		onEdt(() -> klickKopf(table.getTableHeader()));
		// The second click reverses the order: the model rows b, a, c show a first after one click
		// and c first after two.
		assertEquals("c", edt(() -> table.getValueAt(0, 0)));
		// das Modell bleibt unverändert
		assertEquals("b", edt(() -> table.getModel().getValueAt(0, 0)));
	}

	/**
	 * Sends press, release and click at the centre of the first header cell, the sequence a real
	 * mouse click produces, so whichever of them the header sorting reacts to is delivered.
	 */
	private static void klickKopf(JTableHeader h) {
		Rectangle r = h.getHeaderRect(0);
		int x = r.x + r.width / 2;
		int y = r.y + r.height / 2;
		long t = System.currentTimeMillis();
		h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
		h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
