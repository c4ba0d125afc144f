package de.priletia.uis.gwdb.xcnfext.editor;

/**
 * Formular des Probenahmeprotokolls.
 */
public final class PNProtokollForm {

	/**
	 * PARAMETER_NR der Vor-Ort-Parameter in der Reihenfolge des Formulars: Wasserstand,
	 * Lufttemperatur, Wassertemperatur, pH-Wert, elektrische Leitfähigkeit, Sauerstoff,
	 * Redoxspannung, Geruch, Färbung, Trübung.
	 */
	public static final int[] PARAMS_SORTED = { 1010, 1002, 1001, 1003, 1004, 1005, 1006, 1009, 1008, 1007 };

	private PNProtokollForm() {
	}
}
