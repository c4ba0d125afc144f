/*
 * Checks that the Impl setter and setID leave the change flag unset, while the public setName sets
 * it; an empty anonymous subclass is enough to create an instance.
 */
package de.priletia.uis.xfw.go.bdo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PersBenutzerobjektTest {

	@Test
	void setterVermerkenAenderungImplSetterNicht() {
		final PersBenutzerobjekt bdo = new PersBenutzerobjekt() {
		};
		bdo.setNameImpl("Messstellen Nord");
		bdo.setID(7L);
		assertFalse(bdo.isChanged());
		assertEquals(7L, bdo.getID());
		assertEquals("Messstellen Nord", bdo.getIdentificationName());

		bdo.setName("Messstellen Süd");
		assertTrue(bdo.isChanged());
		assertEquals("Messstellen Süd", bdo.getName());
	}
}
