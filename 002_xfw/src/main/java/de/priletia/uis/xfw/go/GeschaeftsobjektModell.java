package de.priletia.uis.xfw.go;

import de.priletia.uis.fw.FWException;

/**
 * Gesch&auml;ftsobjekt mit ID, das sich im Persistenzspeicher speichern und l&ouml;schen l&auml;sst.
 */
public interface GeschaeftsobjektModell extends Geschaeftsobjekt {

	Object getID();

	boolean hasChanged();

	void saveAndCommit() throws FWException;

	void deleteAndCommit() throws FWException;
}
