package de.priletia.uis.xfw.gui;

/**
 * Eingabekomponenten, die melden, ob ihre Eingabe vollständig und gültig ist.
 */
public interface InputControlling {

	/**
	 * @param input_candidate nimmt bei unvollständiger Eingabe den Namen des Feldes auf
	 * @return true, wenn die Eingabe vollständig und gültig ist
	 */
	boolean isInputTerminated(StringBuilder input_candidate);

	/** @return true, wenn das Editieren beendet werden konnte */
	boolean stopEditing();
}
