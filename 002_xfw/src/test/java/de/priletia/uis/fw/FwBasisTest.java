package de.priletia.uis.fw;

import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.fw.dbconnect.ConnectionFailedError;
import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.fw.dienste.schluessel.Kartenblatt;
import de.priletia.uis.fw.dienste.schluessel.RWHWHerkunftSchluesselliste;
import de.priletia.uis.xfw.Environment;
import de.priletia.uis.xfw.go.Zeitraum;
import de.priletia.uis.xfw.go.ZeitraumException;
import de.priletia.uis.xfw.util.crypt.Password;

import java.sql.SQLException;
import java.util.Date;

import org.junit.jupiter.api.Test;

class FwBasisTest {

	@Test
	void passwortHinUndZurueck() throws Exception {
		final String enc = Password.encValue("schluessel", "Geheim-äß");
		assertNotEquals("Geheim-äß", enc);
		assertEquals("Geheim-äß", Password.decValue("schluessel", enc));
		assertThrows(Exception.class, () -> Password.decValue("anderer", enc));
	}

	@Test
	void zeitraumVerweigertBeginnNachEnde() throws Exception {
		final Date frueh = new Date(1_000_000L), spaet = new Date(2_000_000L);
		assertThrows(ZeitraumException.class, () -> new Zeitraum(spaet, frueh));
		final Zeitraum z = new Zeitraum(frueh, spaet);
		assertThrows(ZeitraumException.class, () -> z.setBis(new Date(500_000L)));
		assertEquals(spaet, z.getBis());
		assertTrue(z.enthaelt(spaet));
		assertFalse(z.enthaelt(new Date(2_000_001L)));
	}

	@Test
	void kartenblattZurNummer() {
		final var tk25 = new RWHWHerkunftSchluesselliste().getTK25Schluessel();
		assertEquals("Karlsruhe-Nord", Kartenblatt.fuerId(tk25, 6916).getLangname());
		assertNull(Kartenblatt.fuerId(tk25, 1234));
	}

	@Test
	void contextVerbindetUndMeldetFehler() {
		final Context ctx = new Context();
		ctx.connect("jdbc:hsqldb:mem:fwbasis", "SA", "");
		assertSame(ctx, Context.getCurrent());
		ctx.disconnect();
		assertNull(ctx.connection);
		assertNotSame(ctx, Context.getCurrent());

		final ConnectionFailedError err = assertThrows(ConnectionFailedError.class,
				() -> new Context().connect("jdbc:hsqldb:mem:fwbasis", "NIEMAND", "falsch"));
		assertInstanceOf(SQLException.class, err.getCause());
	}

	public static class Basis {
	}

	public static class Ersatz extends Basis {
	}

	@Test
	void environmentErzeugtKonfigurierteKlasse() {
		assertEquals(Basis.class, Environment.getInstance().instantiate(Basis.class).getClass());
		System.setProperty(Basis.class.getName(), Ersatz.class.getName());
		try {
			assertEquals(Ersatz.class, Environment.getInstance().instantiate(Basis.class).getClass());
		} finally {
			System.clearProperty(Basis.class.getName());
		}
	}
}
