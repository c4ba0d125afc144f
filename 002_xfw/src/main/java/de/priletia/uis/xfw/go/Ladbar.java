package de.priletia.uis.xfw.go;

import de.priletia.uis.fw.FWEntitaetNichtGefundenException;
import de.priletia.uis.fw.FWException;

/**
 * Objekt, das seinen Zustand aus dem Persistenzspeicher laden kann.
 */
public interface Ladbar {

	void load(Object pID) throws FWEntitaetNichtGefundenException, FWException, IllegalArgumentException;

	void reload() throws FWEntitaetNichtGefundenException, FWException;
}
