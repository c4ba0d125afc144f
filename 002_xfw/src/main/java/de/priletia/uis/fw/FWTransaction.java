package de.priletia.uis.fw;

/**
 * Arbeitsschritt, der innerhalb einer Datenbank-Transaktion ausgef&uuml;hrt wird.
 */
@FunctionalInterface
public interface FWTransaction {

	void run() throws FWException;
}
