package de.priletia.uis.fw.util;

import java.util.Objects;

/**
 * Allgemeine Hilfsfunktionen.
 */
public final class FWUtility {

	private FWUtility() {
	}

	/** null-sicherer Vergleich mit equals */
	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** Vergleich von Strings, bei dem <code>null</code> und "" als gleich gelten */
	public static boolean areEmptyEqual(String a, String b) {
		return Objects.equals(a == null ? "" : a, b == null ? "" : b);
	}
}
