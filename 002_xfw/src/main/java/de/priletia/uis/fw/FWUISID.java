/*
 * Immutable key made of an object kind and a number. The equals and hashCode methods both use the
 * kind and the number, so two keys with equal parts act as the same map or set key.
 */
package de.priletia.uis.fw;

import java.util.Objects;

/**
 * UIS-weiter Schl&uuml;ssel eines Objekts aus Objektart und Nummer.
 */
public final class FWUISID {

	private final FWObjektArt mArt;

	private final long mNr;

	public FWUISID(FWObjektArt art, long nr) {
		mArt = art;
		mNr = nr;
	}

	public FWObjektArt getArt() {
		return mArt;
	}

	public long getNr() {
		return mNr;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FWUISID))
			return false;
		final FWUISID other = (FWUISID) obj;
		return mNr == other.mNr && Objects.equals(mArt, other.mArt);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mArt, mNr);
	}

	@Override
	public String toString() {
		// Kind name, a colon and the number: kind A with number 42 gives "A:42". A null kind
		// prints as "null:42".
		return mArt + ":" + mNr;
	}
}
