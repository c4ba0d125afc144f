/*
 * Runs Exporter over a fixed Person bean with a filter tree whose leaves are all selected, and
 * checks the flat row it writes into ExporterData: one output value per leaf, one key per non-leaf
 * node, null padding where values are missing, and only current addresses while currentOnly is
 * set. A second test checks that with the long-number tag on, long-number IDs are written with a
 * #LN# prefix, as a string for a plain number and as the external ID of a Kartenblatt's
 * Schluessel.
 */
package de.priletia.uis.xfw.util;

import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.dienste.schluessel.Kartenblatt;
import de.priletia.uis.fw.dienste.schluessel.RWHWHerkunftSchluesselliste;
import de.priletia.uis.fw.dienste.schluessel.Schluessel;
import de.priletia.uis.xfw.go.Zeitraum;
import de.priletia.uis.xfw.go.impl.AbstractGeschaeftsobjekt;
import de.priletia.uis.xfw.gui.tree.ConstructedFilterItem;
import de.priletia.uis.xfw.gui.tree.FilterItem;
import de.priletia.uis.xfw.gui.tree.TestLeaf;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExporterTest {

	public static class Adresse extends AbstractGeschaeftsobjekt {
		private final Integer mNr;
		private final String mOrt;

		Adresse(Integer nr, String ort, Zeitraum gueltigkeit) {
			mNr = nr;
			mOrt = ort;
			setGueltigkeit(gueltigkeit);
		}

		public Integer getNr() {
			return mNr;
		}

		public String getOrt() {
			return mOrt;
		}
	}

	public static class Person {
		public Long getId() {
			return 4711L;
		}

		public String[] getTel() {
			return new String[] { "0721-1", "0721-2" };
		}

		public Kartenblatt getBlatt() {
			return Kartenblatt.fuerId(new RWHWHerkunftSchluesselliste().getTK25Schluessel(), 6916);
		}

		/**
		 * The first address is open-ended and the second ends 1000 ms after it began, so under
		 * currentOnly only the first counts.
		 */
		public List<Adresse> getAdressen() throws Exception {
			return List.of(new Adresse(1, "Karlsruhe", new Zeitraum(new Date(0))),
					new Adresse(2, "Freiburg", new Zeitraum(new Date(0), new Date(1000))));
		}
	}

	/**
	 * Id is the Person key and Nr is the key of each address; Tel has room for three values and
	 * Adressen for two.
	 */
	static ConstructedFilterItem baum() {
		final ConstructedFilterItem root = new ConstructedFilterItem("Person")
				.addChild(new TestLeaf("Id").key().longNumberID())
				.addChild(new TestLeaf("Tel").multiplicity(3))
				.addChild(new ConstructedFilterItem("Adressen")
						.addChild(new TestLeaf("Nr").key())
						.addChild(new TestLeaf("Ort"))
						.multiplicity(2).currentOnly(true));
		root.selectAll();
		return root;
	}

	/**
	 * ExporterData is sized from the tree's selected elements, so the tree must be selected first;
	 * baum does that with selectAll.
	 */
	private static ExporterData exportiere(Exporter exporter, FilterItem root) {
		final ExporterData data = new ExporterData(root.getSelectedElements());
		exporter.handle(new Person(), data);
		return data;
	}

	@Test
	void zeileMitSchluesselnUndAuffuellung() {
		final ConstructedFilterItem root = baum();
		ExporterData data = exportiere(new Exporter(), root);
		// Keys are the Person Id and then the Nr of each Adressen slot; the second slot stays
		// empty under currentOnly, hence null.
		assertEquals(Arrays.asList(4711L, 1, null), data.getKeys());
		// Id, the two phone numbers padded to three, then Nr and Ort of each address slot, with
		// the empty slot as two nulls: eight values for eight leaves.
		assertEquals(Arrays.asList(4711L, "0721-1", "0721-2", null, 1, "Karlsruhe", null, null), data.getOut());
		assertEquals(root.size(), data.getOut().size());
		assertEquals(root.countNonLeafs(), data.getKeys().size());

		// Without currentOnly the ended address fills the second slot.
		root.getChildFor("Adressen").setCurrentOnly(false);
		data = exportiere(new Exporter(), root);
		assertEquals(Arrays.asList(4711L, 1, 2), data.getKeys());
		assertEquals(Arrays.asList(4711L, "0721-1", "0721-2", null, 1, "Karlsruhe", 2, "Freiburg"), data.getOut());
	}

	@Test
	void langeNummernWerdenMarkiert() {
		final ConstructedFilterItem root = new ConstructedFilterItem("Person")
				.addChild(new TestLeaf("Id").key().longNumberID())
				.addChild(new TestLeaf("Blatt").longNumberID());
		root.selectAll();
		final Exporter exporter = new Exporter();
		exporter.useLongNumberTag(true);
		final ExporterData data = exportiere(exporter, root);
		assertEquals(List.of(4711L), data.getKeys());
		// The key list keeps the plain Long, while the output gets the tagged string.
		assertEquals("#LN#4711", data.getOut().get(0));
		final Schluessel blatt = (Schluessel) data.getOut().get(1);
		assertEquals("#LN#6916", blatt.getExternalID());
		assertEquals("Karlsruhe-Nord", blatt.getLangname());
	}
}
