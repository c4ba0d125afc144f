/*
 * Cancels a ShowObjectsAction while it loads and checks that the caller gets an empty list once
 * loading ends. The overridden loadObject records the current activity and then blocks on a latch.
 * This lets the test click Abbrechen in the progress dialog while the first load is still running,
 * and only then release the latch.
 */
package de.priletia.uis.xfw.gui.aktivitaet;

import static de.priletia.uis.xfw.gui.GuiTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.FWFachObjekt;
import de.priletia.uis.fw.FWGenericFachObjekt;
import de.priletia.uis.fw.FWObjektArt;
import de.priletia.uis.fw.FWUISID;
import de.priletia.uis.xfw.gui.action.ShowObjectsAction;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Abbruch einer modalen Aktivität über ihren Aufrufer ShowObjectsAction. */
class AktivitaetAbbruchTest {

	@AfterEach
	void schliessen() throws Exception {
		disposeAll();
	}

	@Test
	void abbrechenVerwirftDasErgebnis() throws Exception {
		CountDownLatch weiter = new CountDownLatch(1);
		// An array so the anonymous class can store the activity it saw.
		Aktivitaet[] laufend = new Aktivitaet[1];
		ShowObjectsAction action = new ShowObjectsAction() {
			@Override
			protected FWFachObjekt loadObject(FWUISID id) {
				laufend[0] = AktivitaetenVerwalter.currentAktivitaet();
				try {
					// Blocks until the test counts down, at most five seconds, so the cancel
					// arrives during the load.
					weiter.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return new FWGenericFachObjekt(id);
			}
		};
		FWObjektArt art = new FWObjektArt("Test");
		action.setUISIDs(List.of(new FWUISID(art, 1), new FWUISID(art, 2)));
		JFrame f = edt(() -> {
			JFrame x = new JFrame("Aufrufer");
			x.setSize(300, 200);
			x.setVisible(true);
			return x;
		});
		// vom Event-Thread aus gestartet; getObjects kehrt erst nach dem Ende zurück
		CompletableFuture<List<FWFachObjekt>> res = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> res.complete(action.getObjects(f)));

		clickLater(button(window("Objekte laden"), "Abbrechen"));
		Thread.sleep(200);
		// After the cancel, getObjects has not returned yet, because the running load is still
		// blocked.
		assertFalse(res.isDone());
		weiter.countDown();

		// das schon geladene erste Objekt wird verworfen
		assertEquals(List.of(), res.get(5, TimeUnit.SECONDS));
		assertSame(f, laufend[0].getCaller());
		// Once the action has ended, no activity is current any more.
		assertNull(AktivitaetenVerwalter.currentAktivitaet());
	}
}
