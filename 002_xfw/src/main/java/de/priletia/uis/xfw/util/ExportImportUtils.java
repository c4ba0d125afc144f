package de.priletia.uis.xfw.util;

/**
 * Hilfsfunktionen f&uuml;r Export und Import.
 */
public final class ExportImportUtils {

	/**
	 * Markierung vor langen Nummern (IDs), damit sie beim Export als Text erhalten bleiben und
	 * nicht als Zahl gerundet werden.
	 */
	private static final String LONG_NUMBER_TAG = "#LN#";

	private ExportImportUtils() {
	}

	/** @return der Wert mit vorangestellter {@link #LONG_NUMBER_TAG}; <code>null</code> bleibt <code>null</code> */
	public static Object tag(Object value) {
		return value == null ? null : LONG_NUMBER_TAG + value;
	}
}
