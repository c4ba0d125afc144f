package de.priletia.uis.xfw.go.impl;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.GeschaeftsobjektSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Basis f&uuml;r Mengen von Gesch&auml;ftsobjekten: Iteration und Exportliste &uuml;ber
 * {@link #getAllList()}.
 */
public abstract class AbstractGeschaeftsobjektSet<G extends Geschaeftsobjekt> implements GeschaeftsobjektSet<G> {

	@Override
	public Iterator<G> iterator() {
		return getAllList().iterator();
	}

	/** @return Kopie der enthaltenen Objekte in ihrer Reihenfolge */
	@Override
	public List<G> getExportList() {
		return new ArrayList<>(getAllList());
	}
}
