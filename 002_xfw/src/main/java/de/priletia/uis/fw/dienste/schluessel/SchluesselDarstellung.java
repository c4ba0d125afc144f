/*
 * Lets a display object return the key entry it shows.
 */
package de.priletia.uis.fw.dienste.schluessel;

/**
 * Darstellungs-Objekt eines Schl&uuml;ssels.
 */
public interface SchluesselDarstellung {

	Schluessel getSchluessel();
}
