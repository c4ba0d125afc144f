/*
 * One origin entry for coordinates, built only inside this package, for example from a data file
 * row. Its internal ID is the number, while its external ID and its short name are both the short
 * name string.
 */
package de.priletia.uis.fw.dienste.schluessel;

/**
 * Herkunft von Rechts-/Hochwerten (Koordinatenangaben), z.B. aus dem TK25-Blattschnitt.
 */
public final class RWHWHerkunft implements Schluessel {

	private final int mID;
	private final String mKurzname;
	private final String mLangname;

	RWHWHerkunft(int id, String kurzname, String langname) {
		mID = id;
		mKurzname = kurzname;
		mLangname = langname;
	}

	@Override
	public Object getID() {
		return mID;
	}

	@Override
	public Object getExternalID() {
		return mKurzname;
	}

	@Override
	public String getKurzname() {
		return mKurzname;
	}

	@Override
	public String getLangname() {
		return mLangname;
	}

	@Override
	public String toString() {
		return mLangname;
	}
}
