/*
 * Exercises the user object manager on the three-object test database. It covers reading and
 * references, dependency lookup, and saving together with the refresh of objects held from an
 * earlier read. It also covers the rejection of an unsaved new object, sorting by kind and name,
 * and an XML export that skips objects it cannot encode.
 */
package de.priletia.uis.xfw.go.bdo;

import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.dbconnect.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BenutzerobjektVerwalterTest {

	@Test
	void lesenSpeichernAbhaengigkeitenExport(@TempDir Path dir) throws Exception {
		Context ctx = BdoTestDb.open();
		try {
			BenutzerobjektVerwalter verwalter = BenutzerobjektVerwalter.getInstance();
			List<Benutzerobjekt> bdos = verwalter.getAll();
			// Object 1 references only object 2; the dependencies of object 3 are the objects
			// referencing it, here object 2, while nothing references object 1.
			assertEquals(List.of(bdos.get(1)), bdos.get(0).getReferencedBDOs());
			assertEquals(List.of(bdos.get(1)), verwalter.findDependencies(bdos.get(2)));
			assertEquals(List.of(), verwalter.findDependencies(bdos.get(0)));

			// an object held from an earlier reading shows what was stored since
			Benutzerobjekt standard = verwalter.getAll().get(2);
			standard.setBeschreibung("neu");
			verwalter.save(standard);
			// The reread is what updates the object in the earlier list; the assertion checks
			// bdos.get(2), not the saved instance.
			verwalter.getAll();
			assertEquals("neu", bdos.get(2).getBeschreibung());
			Benutzerobjekt neu = new Benutzerobjekt("Abfrage", "Alle Brunnen");
			// Saving an object fresh from the constructor must throw an FWException.
			assertThrows(FWException.class, () -> verwalter.save(neu));

			// sorted by kind, then name; a missing kind comes first
			List<Benutzerobjekt> sorted = new ArrayList<>(List.of(bdos.get(2), neu, bdos.get(1), bdos.get(0),
					new Benutzerobjekt(null, "ohne Art")));
			sorted.sort(new BdoArtNameComparator());
			assertEquals("[ohne Art, Alle Brunnen, Brunnen Nord, Nitrat, Standard]", sorted.toString());

			// an object that is not stored gives an error, the others are written
			BDOEncDec encDec = new BDOEncDec();
			assertFalse(encDec.isSupported(neu));
			File file = dir.resolve("x.xml").toFile();
			// The export records one failure for neu, with a message prefixed by kind and quoted
			// name, and still writes Standard to the file.
			encDec.encode(List.of(neu, bdos.get(2)), file);
			assertEquals(1, encDec.getExceptionList().size());
			assertTrue(encDec.getExceptionList().get(0).getMessage().startsWith("Abfrage 'Alle Brunnen': "));
			String xml = Files.readString(file.toPath());
			assertTrue(xml.contains("<name>Standard</name>") && !xml.contains("Alle Brunnen"), xml);
		} finally {
			BdoTestDb.close(ctx);
		}
	}
}
