package de.priletia.uis.xfw.schluessel;

import java.util.Objects;

/**
 * Funktionsblock der Anwendung, f&uuml;r dessen Ausf&uuml;hrung eine Berechtigung gepr&uuml;ft wird.
 */
public final class ApplFunktion {

	private final String mName;

	public ApplFunktion(String name) {
		mName = Objects.requireNonNull(name);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ApplFunktion && mName.equals(((ApplFunktion) obj).mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	/** @return lesbarer Name des Funktionsblocks */
	@Override
	public String toString() {
		return mName;
	}
}
