package de.priletia.uis.xfw.go.bdo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sortiert Benutzerobjekte nach Objektart, dann nach Name (deutsche Sortierung, fehlende Werte
 * zuerst).
 */
public class BdoArtNameComparator implements Comparator<Benutzerobjekt> {

	private static final Comparator<String> TEXT =
			Comparator.nullsFirst(Collator.getInstance(Locale.GERMAN)::compare);

	@Override
	public int compare(Benutzerobjekt a, Benutzerobjekt b) {
		int result = TEXT.compare(a.getObjektArt(), b.getObjektArt());
		return result != 0 ? result : TEXT.compare(a.getName(), b.getName());
	}
}
