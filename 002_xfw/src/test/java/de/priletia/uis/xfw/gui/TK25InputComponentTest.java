/*
 * Checks the map-sheet input. Entering a known number fills in the name, while an unknown number
 * brings up an error dialog and keeps the previous value. Choosing a name fills in the number.
 */
package de.priletia.uis.xfw.gui;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TK25InputComponentTest {

	@AfterEach
	void schliessen() throws Exception {
		disposeAll();
	}

	@Test
	void bekannteNummerBringtNamenUnbekannteSetztZurueck() throws Exception {
		TK25InputComponent tk = edt(() -> {
			JFrame f = new JFrame();
			TK25InputComponent c = new TK25InputComponent();
			f.add(c);
			f.pack();
			f.setVisible(true);
			return c;
		});
		onEdt(() -> {
			tk.getNummerField().setText("6916");
			tk.getNummerField().postActionEvent();
		});
		assertEquals("Karlsruhe-Nord", edt(() -> String.valueOf(tk.getNameField().getSelectedItem())));
		assertEquals(6916, edt(() -> tk.getKartenblatt().getKartenblattNr()));

		onEdt(() -> tk.getNummerField().setText("9999"));
		// Posted later because the error dialog is modal; sending it through onEdt would block the
		// test until the dialog closed.
		SwingUtilities.invokeLater(tk.getNummerField()::postActionEvent);
		clickLater(button(window("Das eingegebene Kartenblatt ist ungültig."), "OK"));
		// Gives the dialog time to close and the field time to be reset before it is read.
		Thread.sleep(200);
		assertEquals(6916, edt(() -> tk.getNummerField().getIntegerValue()));
		assertEquals("Karlsruhe-Nord", edt(() -> String.valueOf(tk.getNameField().getSelectedItem())));

		// Auswahl im Namensfeld bringt die Nummer
		onEdt(() -> tk.getNameField().setSelectedIndex(1));
		// Index 1 of the name list is expected to hold sheet 6917.
		assertEquals(6917, edt(() -> tk.getNummerField().getIntegerValue()));
	}
}
