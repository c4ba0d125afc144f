package de.priletia.uis.xfw.go;

/**
 * Menge, deren Inhalt aus ihrer Quelle neu geladen werden kann.
 */
public interface LoadableGOSet {

	void reload();
}
