package de.priletia.uis.xfw.go;

/**
 * Gesch&auml;ftsobjekt mit einem G&uuml;ltigkeitszeitraum.
 */
public interface Geschaeftsobjekt {

	/** @return G&uuml;ltigkeitszeitraum, <code>null</code> = unbeschr&auml;nkt g&uuml;ltig */
	Zeitraum getGueltigkeit();

	void setGueltigkeit(Zeitraum gueltigkeit);
}
