/*
 * Tests the save, load and delete cycle of AbstractGOModell through Modell, a minimal subclass
 * backed by an in-memory Speicher. Modell's hooks count inserts and updates and assign IDs on
 * insert. runTransaction snapshots the map so that a simulated commit failure can restore it. The
 * tests show that a save inserts once and updates only after a change. A failed commit leaves the
 * model without an ID and still changed, and loading an unknown ID throws an exception naming that
 * ID and class.
 */
package de.priletia.uis.xfw.go.impl;

import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.FWEntitaet;
import de.priletia.uis.fw.FWEntitaetNichtGefundenException;
import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWTransaction;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AbstractGOModellTest {

	static class Zeile implements FWEntitaet {
		Long id;
		String name;

		@Override
		public Object getID() {
			return id;
		}
	}

	/** Speicher im Speicher; eine Transaktion stellt bei fehlschlagendem Commit die Zeilen wieder her. */
	static class Speicher {
		/**
		 * Rows by ID; runTransaction may replace the whole map with its earlier copy to undo a
		 * failed commit.
		 */
		Map<Long, Zeile> zeilen = new HashMap<>();
		/**
		 * Next ID handed out by insertEntitaet; the first inserted row gets 1.
		 */
		long naechsteId = 1;
		int inserts, updates;
		boolean commitScheitert;
	}

	static class Modell extends AbstractGOModell {
		final Speicher sp;
		String name;

		Modell(Speicher sp) {
			this.sp = sp;
		}

		void setName(String n) {
			// Routed through checkChanges so the model's change flag can follow the value, as the
			// hasChanged assertions expect.
			name = checkChanges(name, n);
		}

		@Override
		protected Class<? extends FWEntitaet> getEntityClass() {
			return Zeile.class;
		}

		@Override
		protected FWEntitaet createEntitaet() {
			return new Zeile();
		}

		@Override
		protected FWEntitaet getEntitaetForID(Object id) {
			return sp.zeilen.get(id);
		}

		@Override
		protected void updateEntitaet(FWEntitaet e) {
			sp.updates++;
		}

		@Override
		protected void insertEntitaet(FWEntitaet e) {
			final Zeile z = (Zeile) e;
			z.id = sp.naechsteId++;
			sp.zeilen.put(z.id, z);
			sp.inserts++;
		}

		@Override
		protected void deleteEntitaet(FWEntitaet e) {
			sp.zeilen.remove(e.getID());
		}

		@Override
		protected void runTransaction(FWTransaction t) throws FWException {
			// A shallow copy of the map: on failure, rows added or removed during t.run are
			// undone, but fields changed in place on a kept row are not.
			final Map<Long, Zeile> vorher = new HashMap<>(sp.zeilen);
			t.run();
			if (sp.commitScheitert) {
				sp.zeilen = vorher;
				throw new FWException("Commit fehlgeschlagen");
			}
		}

		@Override
		protected void loadFromEntitaet(FWEntitaet e) {
			name = ((Zeile) e).name;
		}

		@Override
		protected void saveToEntitaet(FWEntitaet e, boolean neu) {
			final Zeile z = (Zeile) e;
			// The same comparison for the row, so an unchanged name leaves the row as it was.
			z.name = checkChanges(z.name, name);
		}
	}

	@Test
	void speichernFuegtEinUndAktualisiertNurBeiAenderung() throws Exception {
		final Speicher sp = new Speicher();
		final Modell m = new Modell(sp);
		m.setName("Brunnen");
		m.saveAndCommit();
		assertEquals(1L, m.getID());
		assertFalse(m.hasChanged());
		assertEquals(1, sp.inserts);

		m.saveAndCommit();
		assertEquals(0, sp.updates);

		m.setName("Quelle");
		assertTrue(m.hasChanged());
		m.saveAndCommit();
		assertEquals(1, sp.updates);
		assertEquals(1, sp.inserts);

		final Modell geladen = new Modell(sp);
		geladen.load(1L);
		assertEquals("Quelle", geladen.name);
		assertFalse(geladen.hasChanged());
	}

	@Test
	void gescheiterterCommitLaesstIdUndAenderungsflag() {
		final Speicher sp = new Speicher();
		sp.commitScheitert = true;
		final Modell m = new Modell(sp);
		m.setName("Brunnen");
		assertThrows(FWException.class, m::saveAndCommit);
		assertNull(m.getID());
		assertTrue(m.hasChanged());
		assertTrue(sp.zeilen.isEmpty());
	}

	@Test
	void unbekannteIdUndLoeschen() throws Exception {
		final Speicher sp = new Speicher();
		final FWEntitaetNichtGefundenException ex = assertThrows(FWEntitaetNichtGefundenException.class,
				() -> new Modell(sp).load(99L));
		assertTrue(ex.forEntitaet(99L, Zeile.class));
		assertFalse(ex.forEntitaet(98L, Zeile.class));

		final Modell m = new Modell(sp);
		m.setName("Brunnen");
		m.saveAndCommit();
		m.deleteAndCommit();
		assertTrue(sp.zeilen.isEmpty());
		assertNull(m.getID());
		assertFalse(m.isPersistent());
	}
}
