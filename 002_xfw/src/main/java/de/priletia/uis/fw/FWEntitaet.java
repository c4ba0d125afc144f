package de.priletia.uis.fw;

/**
 * Eine im Persistenzspeicher abgelegte Entit&auml;t.
 */
public interface FWEntitaet {

	/** @return interne ID der Entit&auml;t, <code>null</code> solange sie nicht gespeichert ist */
	Object getID();
}
