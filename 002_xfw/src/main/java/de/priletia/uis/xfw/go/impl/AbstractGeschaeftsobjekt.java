/*
 * Keeps a business object's validity period in a single field and writes it to and reads it from
 * object streams. Subclasses that add their own data to the stream must read it back in the same
 * order in which they write it.
 */
package de.priletia.uis.xfw.go.impl;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.Zeitraum;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Basisimplementierung eines Gesch&auml;ftsobjekts mit G&uuml;ltigkeitszeitraum; schreibt und
 * liest diesen beim Externalisieren.
 */
public abstract class AbstractGeschaeftsobjekt implements Geschaeftsobjekt {

	private Zeitraum mGueltigkeit;

	@Override
	public Zeitraum getGueltigkeit() {
		return mGueltigkeit;
	}

	@Override
	public void setGueltigkeit(Zeitraum gueltigkeit) {
		mGueltigkeit = gueltigkeit;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mGueltigkeit);
	}

	/**
	 * Reads back the one object that writeExternal wrote; anything else in that position fails the
	 * cast.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mGueltigkeit = (Zeitraum) in.readObject();
	}
}
