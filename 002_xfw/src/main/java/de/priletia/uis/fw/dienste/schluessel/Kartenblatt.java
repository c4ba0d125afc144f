package de.priletia.uis.fw.dienste.schluessel;

/**
 * Kartenblatt der Topographischen Karte 1:25 000 mit Nummer und Name.
 */
public final class Kartenblatt implements Schluessel {

	private final RWHWHerkunft mHerkunft;
	private final int mNr;
	private final String mName;

	Kartenblatt(RWHWHerkunft herkunft, int nr, String name) {
		mHerkunft = herkunft;
		mNr = nr;
		mName = name;
	}

	/**
	 * @return das Kartenblatt der Herkunft mit der Nummer, oder <code>null</code> f&uuml;r eine
	 *         unbekannte Nummer
	 */
	public static Kartenblatt fuerId(RWHWHerkunft herkunft, int nr) {
		for (Kartenblatt k : new TK25Schluesselliste().getListe()) {
			if (k.mHerkunft == herkunft && k.mNr == nr)
				return k;
		}
		return null;
	}

	public int getKartenblattNr() {
		return mNr;
	}

	@Override
	public Object getID() {
		return mNr;
	}

	@Override
	public Object getExternalID() {
		return mNr;
	}

	@Override
	public String getKurzname() {
		return String.valueOf(mNr);
	}

	@Override
	public String getLangname() {
		return mName;
	}

	@Override
	public String toString() {
		return mName;
	}
}
