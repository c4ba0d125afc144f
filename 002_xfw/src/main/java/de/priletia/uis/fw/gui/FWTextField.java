/*
 * Framework text field that only passes the column count on to JTextField.
 */
package de.priletia.uis.fw.gui;

import javax.swing.JTextField;

/**
 * Textfeld des Frameworks.
 */
public class FWTextField extends JTextField {

	private static final long serialVersionUID = 5529127405216390413L;

	public FWTextField(int columns) {
		super(columns);
	}
}
