/*
 * Shared comparator in three tiers: nulls first, two Comparables of exactly the same class by
 * natural order, everything else by toString through a German Collator.
 */
package de.priletia.uis.fw.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Standardsortierung: <code>null</code> zuerst, vergleichbare Objekte gleicher Klasse
 * nat&uuml;rlich, alle anderen nach ihrer Textdarstellung (deutsche Sortierung).
 */
public final class DefaultComparator implements Comparator<Object> {

	private static final DefaultComparator INSTANCE = new DefaultComparator();

	private final Collator mCollator = Collator.getInstance(Locale.GERMAN);

	private DefaultComparator() {
	}

	public static DefaultComparator getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public int compare(Object a, Object b) {
		// Example: (null, "x") gives -1, ("x", null) gives 1, (null, null) gives 0.
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// Exact class match, not subtype: Integer 10 against Long 9 compares "10" with "9" as text
		// and sorts 10 first.
		if (a instanceof Comparable && a.getClass().equals(b.getClass()))
			return ((Comparable) a).compareTo(b);
		return mCollator.compare(a.toString(), b.toString());
	}
}
