package de.priletia.uis.xfw.go.impl;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Menge von Gesch&auml;ftsobjekten im Speicher, in der Reihenfolge der Aufnahme; gel&ouml;schte
 * Objekte werden gesammelt.
 */
public class DefaultGeschaeftsobjektSet<G extends Geschaeftsobjekt> extends AbstractGeschaeftsobjektSet<G> {

	private final List<G> mObjekte = new ArrayList<>();

	private final List<G> mGeloescht = new ArrayList<>();

	public DefaultGeschaeftsobjektSet() {
	}

	public DefaultGeschaeftsobjektSet(Collection<? extends G> objekte) {
		for (G go : objekte)
			addObj(go);
	}

	@Override
	public int size() {
		return mObjekte.size();
	}

	@Override
	public boolean isEmpty() {
		return mObjekte.isEmpty();
	}

	@Override
	public G elementAt(int index) throws IndexOutOfBoundsException {
		return mObjekte.get(index);
	}

	@Override
	public List<G> getAllList() {
		return Collections.unmodifiableList(mObjekte);
	}

	@Override
	public List<G> getDeleted() {
		return Collections.unmodifiableList(mGeloescht);
	}

	/** Ein enthaltenes Objekt wird entfernt und unter den gel&ouml;schten vermerkt. */
	@Override
	public void deleteObj(Geschaeftsobjekt deleteMe) {
		final int index = mObjekte.indexOf(deleteMe);
		if (index >= 0)
			mGeloescht.add(mObjekte.remove(index));
	}

	@Override
	public void deleteAll() {
		mGeloescht.addAll(mObjekte);
		mObjekte.clear();
	}

	/** Ein schon enthaltenes Objekt wird nicht nochmals aufgenommen. */
	@Override
	public void addObj(G addMe) {
		if (!mObjekte.contains(addMe)) {
			mGeloescht.remove(addMe);
			mObjekte.add(addMe);
		}
	}

	/**
	 * @throws UnsupportedOperationException diese Menge kennt keine Klasse ihrer Objekte
	 */
	@Override
	public G createObj() {
		throw new UnsupportedOperationException("Diese Menge kann keine neuen Objekte erzeugen.");
	}
}
