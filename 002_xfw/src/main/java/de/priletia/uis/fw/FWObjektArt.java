package de.priletia.uis.fw;

import java.util.Objects;

/**
 * Objektart (Teil der UIS-weiten Objekt-ID {@link FWUISID}), bezeichnet durch ihren Namen.
 */
public final class FWObjektArt {

	private final String mName;

	public FWObjektArt(String name) {
		mName = Objects.requireNonNull(name);
	}

	public String getName() {
		return mName;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FWObjektArt && mName.equals(((FWObjektArt) obj).mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	@Override
	public String toString() {
		return mName;
	}
}
