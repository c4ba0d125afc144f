/*
 * Checks that Environment.instantiate creates the requested class by default. When a system
 * property named after that class is set, it must create the class named in the property instead.
 */
package de.priletia.uis.fw;

import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.xfw.Environment;

import org.junit.jupiter.api.Test;

class FwBasisTest {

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
			// Cleared in finally so that later tests see the default mapping again.
			System.clearProperty(Basis.class.getName());
		}
	}
}
