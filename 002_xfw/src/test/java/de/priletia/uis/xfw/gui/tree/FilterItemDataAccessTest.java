/*
 * Checks how a filter leaf reads and writes a bean property by name: getNr, isAktiv for a boolean,
 * and for array properties both a whole array and a single index written through the indexed
 * setter. It also checks the messages when an accessor is missing: a NoSuchMethodException on
 * reading and an FWException on writing.
 */
package de.priletia.uis.xfw.gui.tree;

import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.FWException;

import org.junit.jupiter.api.Test;

class FilterItemDataAccessTest {

	public static class Messstelle {
		private Integer mNr;
		private final String[] mTel = new String[3];
		private final Long[] mWerte = new Long[2];

		public Integer getNr() {
			return mNr;
		}

		/**
		 * Takes a Number so a boxed Integer can be passed in; only the intValue is stored.
		 */
		public void setNr(Number nr) {
			mNr = nr.intValue();
		}

		public boolean isAktiv() {
			return true;
		}

		public String[] getTel() {
			return mTel;
		}

		/**
		 * Indexed setter; the arrays are final with fixed lengths, so elements can only be written
		 * through it.
		 */
		public void setTel(int i, String tel) {
			mTel[i] = tel;
		}

		public Long[] getWerte() {
			return mWerte;
		}

		public void setWerte(int i, Number wert) {
			mWerte[i] = wert.longValue();
		}
	}

	@Test
	void lesenUndSchreibenUeberBeanZugriffe() throws Exception {
		final Messstelle m = new Messstelle();
		new TestLeaf("Nr").setData(m, 42);
		assertEquals(42, new TestLeaf("Nr").getData(m));
		assertEquals(Boolean.TRUE, new TestLeaf("Aktiv").getData(m));

		final TestLeaf tel = new TestLeaf("Tel");
		// With no array setter, the two given elements go to indices 0 and 1; index 2 is then
		// written alone.
		tel.setData(m, new String[] { "0721-1", "0721-2" });
		tel.setData(m, "0721-3", 2);
		assertArrayEquals(new String[] { "0721-1", "0721-2", "0721-3" }, m.getTel());

		final TestLeaf werte = new TestLeaf("Werte");
		werte.setData(m, 5L, 1);
		// Writing {7} after index 1 changes only element 0, so 5 stays at index 1.
		werte.setData(m, new Long[] { 7L });
		assertArrayEquals(new Long[] { 7L, 5L }, m.getWerte());
	}

	@Test
	void fehlendeZugriffe() {
		final Messstelle m = new Messstelle();
		final NoSuchMethodException ex = assertThrows(NoSuchMethodException.class,
				() -> new TestLeaf("Fehlt").getData(m));
		assertEquals("Methode nicht gefunden: " + Messstelle.class.getName() + ".getFehlt", ex.getMessage());
		final FWException fw = assertThrows(FWException.class, () -> new TestLeaf("Aktiv").setData(m, true));
		assertEquals("Methode nicht gefunden: " + Messstelle.class.getName() + ".setAktiv", fw.getMessage());
	}
}
