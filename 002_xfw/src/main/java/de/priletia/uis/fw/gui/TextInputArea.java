package de.priletia.uis.fw.gui;

import javax.swing.JTextArea;

/**
 * Mehrzeiliges Eingabefeld.
 */
public class TextInputArea extends JTextArea {

	private static final long serialVersionUID = -2484806411713283016L;

	/**
	 * @param columns Spalten, -1 ohne Vorgabe
	 * @param rows Zeilen
	 */
	public TextInputArea(int columns, int rows) {
		super(rows, Math.max(columns, 0));
	}

	/** Bricht lange Zeilen an Wortgrenzen um. */
	public TextInputArea useWordWrapping() {
		setLineWrap(true);
		setWrapStyleWord(true);
		return this;
	}

	public void setDisplayOnlyMode(boolean displayOnly) {
		setEditable(!displayOnly);
	}
}
