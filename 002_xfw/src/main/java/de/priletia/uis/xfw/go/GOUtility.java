package de.priletia.uis.xfw.go;

import de.priletia.uis.xfw.util.Filter;

import java.util.Date;

/**
 * Hilfsfunktionen f&uuml;r Gesch&auml;ftsobjekte.
 */
public final class GOUtility {

	private GOUtility() {
	}

	/**
	 * @return Filter, der die zum Zeitpunkt seines Aufrufs g&uuml;ltigen Objekte annimmt; ein
	 *         Objekt ohne Zeitraum gilt immer
	 */
	public static Filter<Geschaeftsobjekt> filterAktuellGueltig() {
		return go -> {
			final Zeitraum gueltigkeit = go.getGueltigkeit();
			return gueltigkeit == null || gueltigkeit.enthaelt(new Date());
		};
	}
}
