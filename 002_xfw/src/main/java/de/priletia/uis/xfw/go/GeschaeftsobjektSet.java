package de.priletia.uis.xfw.go;

import java.util.List;

/**
 * Geordnete Menge von Gesch&auml;ftsobjekten, die sich ihre gel&ouml;schten Objekte merkt.
 */
public interface GeschaeftsobjektSet<G extends Geschaeftsobjekt> extends Iterable<G> {

	int size();

	boolean isEmpty();

	G elementAt(int index) throws IndexOutOfBoundsException;

	/** @return die enthaltenen Objekte in ihrer Reihenfolge */
	List<G> getAllList();

	/** @return die aus der Menge gel&ouml;schten Objekte */
	List<G> getDeleted();

	void deleteObj(Geschaeftsobjekt deleteMe);

	void deleteAll();

	void addObj(G addMe);

	/** Erzeugt ein neues Objekt, das zu dieser Menge passt (ohne es aufzunehmen). */
	G createObj();

	/** @return die zu exportierenden Objekte */
	List<G> getExportList();
}
