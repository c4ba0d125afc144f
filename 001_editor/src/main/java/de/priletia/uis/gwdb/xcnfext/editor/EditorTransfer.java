package de.priletia.uis.gwdb.xcnfext.editor;

/**
 * Transferdatei des Editors (ZIP mit Properties, siehe EditorTransferProperties).
 */
public final class EditorTransfer {

	/**
	 * Kategorie einer Transferdatei: ein Messwert-Auftrag oder gelieferte Messwerte.
	 */
	public enum Category {
		MW_AUFTRAG,
		MESSWERTE
	}

	private EditorTransfer() {
	}
}
