/*
 * Checks the tree built from ConstructedFilterItem and TestLeaf: sizes and leaf display names once
 * multiplicities are expanded, that a clone has its own nodes and parent links, that Java
 * serialization keeps structure, names, properties and parent links, and that fillWith copies
 * presence and cardinality from a tree of the same shape. Every test starts from the Person tree
 * built by baum().
 */
package de.priletia.uis.xfw.gui.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class FilterTreeTest {

	/** Person: Name (Schl&uuml;ssel), Kontakt x2 mit Tel x3 */
	static ConstructedFilterItem baum() {
		// Person has the key leaf Name and a Kontakt node of multiplicity 2, and each Kontakt
		// holds a Tel leaf of multiplicity 3.
		return new ConstructedFilterItem("Person")
				.addChild(new TestLeaf("Name").key())
				.addChild(new ConstructedFilterItem("Kontakt")
						.addChild(new TestLeaf("Tel").multiplicity(3))
						.multiplicity(2));
	}

	@Test
	void groessenUndAnzeigenamen() {
		final ConstructedFilterItem root = baum();
		root.selectAll();
		// 7 is Name plus 2 Kontakt times 3 Tel; 3 matches Person plus the two Kontakt nodes.
		assertEquals(7, root.size());
		assertEquals(3, root.countNonLeafs());
		// With true each name carries both indices, Kontakt first, then Tel, so Tel12 is the
		// second Tel of the first Kontakt.
		assertEquals(List.of("Name", "Tel11", "Tel12", "Tel13", "Tel21", "Tel22", "Tel23"),
				root.getLeafDisplayNamesAsList(true));
		assertEquals(List.of("Tel1", "Tel2", "Tel3"), root.getChildFor("Kontakt").getLeafDisplayNamesAsList(false));
		root.getChildFor("Kontakt").setPresent(false);
		// Once Kontakt is not present, only Name counts.
		assertEquals(1, root.size());
	}

	@Test
	void klonIstUnabhaengig() {
		final ConstructedFilterItem root = baum();
		final FilterItem klon = root.clone();
		final FilterItem kontakt = klon.getChildFor("Kontakt");
		// Changing the card on the clone's node leaves the original at 2, and that node's parent
		// is the clone, not root.
		kontakt.setCard(5);
		assertSame(klon, kontakt.getParent());
		assertEquals(2, root.getChildFor("Kontakt").getCard());
		assertTrue(klon.hasEqualStructure(root));
	}

	@Test
	void externalisierungHinUndZurueck() throws Exception {
		final ConstructedFilterItem root = baum();
		root.selectAll();
		root.setProperty("format", "csv");
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(root);
		}
		final FilterItem gelesen;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			gelesen = (FilterItem) in.readObject();
		}
		assertTrue(gelesen.hasEqualStructure(root));
		assertEquals(root.getLeafDisplayNamesAsList(true), gelesen.getLeafDisplayNamesAsList(true));
		assertEquals("csv", gelesen.getProperty("format"));
		// The parent link points to the object that was read back, not to the original.
		assertSame(gelesen, gelesen.getChildFor("Kontakt").getParent());
	}

	@Test
	void fillWithUndStruktur() {
		final ConstructedFilterItem vorlage = baum();
		vorlage.selectAll();
		vorlage.getChildFor("Name").setPresent(false);
		// With card 1 the three Tel leaves lose their Kontakt index, and with Name absent they are
		// the only names listed.
		vorlage.getChildFor("Kontakt").setCard(1);

		final ConstructedFilterItem ziel = baum();
		ziel.fillWith(vorlage);
		assertFalse(ziel.getChildFor("Name").isPresent());
		assertTrue(ziel.getChildFor("Kontakt").isPresent());
		assertEquals(List.of("Tel1", "Tel2", "Tel3"), ziel.getLeafDisplayNamesAsList(true));

		final ConstructedFilterItem anders = new ConstructedFilterItem("Person")
				.addChild(new TestLeaf("Name").key())
				.addChild(new ConstructedFilterItem("Kontakt").addChild(new TestLeaf("Fax")).multiplicity(2));
		// Same node names, but Fax instead of Tel, so the shapes differ.
		assertFalse(anders.hasEqualStructure(ziel));
	}
}
