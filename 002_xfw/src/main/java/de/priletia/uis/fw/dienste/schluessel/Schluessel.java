package de.priletia.uis.fw.dienste.schluessel;

/**
 * Eintrag einer Schl&uuml;sselliste mit interner und externer ID, Kurz- und Langname.
 */
public interface Schluessel {

	Object getID();

	Object getExternalID();

	String getKurzname();

	String getLangname();
}
