/*
 * Text field whose document filter drops any edit that would leave text other than an optional
 * leading minus and at most nine digits; the value is read and set as Integer, with an empty field
 * meaning null.
 */
package de.priletia.uis.fw.gui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Eingabefeld für ganze Zahlen: höchstens neun Ziffern und ein führendes Minus. Enter löst ein
 * ActionEvent aus.
 */
public class IntegerInputField extends FWTextField {

	private static final long serialVersionUID = -8360017740542751926L;

	public IntegerInputField(int columns) {
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException {
				// Routes inserts through replace so that both kinds of edit are checked by the
				// same rule.
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				// Builds the text the edit would produce, e.g. old "12", offset 1, length 0, text
				// "3" gives "132".
				String neu = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
				// An edit that fails is silently dropped; nine digits stay below Integer.MAX_VALUE
				// (999999999 < 2147483647), so valueOf cannot overflow.
				if (neu.matches("-?\\d{0,9}")) {
					fb.replace(offset, length, text, attrs);
				}
			}
		});
	}

	/** @return der Wert, oder null bei leerem Feld */
	public Integer getIntegerValue() {
		String s = getText().trim();
		// A lone minus is accepted while typing but has no value yet.
		if (s.isEmpty() || "-".equals(s)) {
			return null;
		}
		return Integer.valueOf(s);
	}

	/** null leert das Feld. */
	public void setIntegerValue(Integer value) {
		setText(value == null ? "" : value.toString());
	}

	public void setDisplayOnlyMode(boolean displayOnly) {
		setEditable(!displayOnly);
	}
}
