/*
 * Checks that entering the admin zone asks for a password and returns false on a wrong one or on
 * cancel, and true on the right one. After that, a further enter returns true without a dialog.
 */
package de.priletia.uis.xfw.gui.action.admin;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import java.awt.Window;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AdminZoneTest {

	@AfterEach
	void schliessen() throws Exception {
		disposeAll();
	}

	/**
	 * enter runs on the event thread because it may show a modal dialog; the future carries its
	 * result back to the test thread.
	 */
	private static CompletableFuture<Boolean> betreten(AdminZone zone, JFrame f) {
		CompletableFuture<Boolean> res = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> res.complete(zone.enter(f)));
		return res;
	}

	private static boolean mitKennwort(AdminZone zone, JFrame f, String kennwort) throws Exception {
		CompletableFuture<Boolean> res = betreten(zone, f);
		Window d = window("Bitte geben Sie das Kennwort ein.");
		onEdt(() -> find(d, JPasswordField.class, null).setText(kennwort));
		clickLater(button(d, "OK"));
		// Waits at most five seconds for enter to return once OK has been clicked.
		return res.get(5, TimeUnit.SECONDS);
	}

	@Test
	void falschesKennwortAbgelehntRichtigesNurEinmalGefragt() throws Exception {
		AdminZone zone = new AdminZone("Verwaltung", "geheim");
		JFrame f = edt(() -> {
			JFrame x = new JFrame();
			x.setSize(200, 100);
			x.setVisible(true);
			return x;
		});
		assertFalse(mitKennwort(zone, f, "falsch"));

		// Abbrechen liefert ebenfalls false
		CompletableFuture<Boolean> res = betreten(zone, f);
		clickLater(button(window("Bitte geben Sie das Kennwort ein."), "Abbrechen"));
		assertFalse(res.get(5, TimeUnit.SECONDS));

		assertTrue(mitKennwort(zone, f, "geheim"));
		// danach ohne Dialog
		assertTrue(betreten(zone, f).get(2, TimeUnit.SECONDS));
	}
}
