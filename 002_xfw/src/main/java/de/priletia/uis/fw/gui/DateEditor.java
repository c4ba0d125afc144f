/*
 * Table cell editor for dates. Starting an edit shows the cell's Date as dd.MM.yyyy text. Stopping
 * an edit parses the text into mValue, which getCellEditorValue then returns.
 */
package de.priletia.uis.fw.gui;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Zelleditor für Tagesdaten (dd.MM.yyyy). Ein leeres Feld ergibt null; eine ungültige Eingabe
 * beendet das Editieren nicht und wird rot umrandet.
 */
public class DateEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -3380329931405106186L;

	private static final String FORMAT = "dd.MM.yyyy";

	private final JTextField mField;
	private Date mValue;

	public DateEditor() {
		super(new JTextField());
		mField = (JTextField) getComponent();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		// Resetting the border to black clears the red mark left by an earlier failed edit.
		mField.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// Any value that is not a Date, null included, starts the edit with an empty field.
		mField.setText(value instanceof Date ? format().format((Date) value) : "");
		return mField;
	}

	@Override
	public boolean stopCellEditing() {
		String text = mField.getText().trim();
		try {
			// Parsing is strict, so day 31 in a 30-day month is rejected instead of rolling over
			// into the next month.
			mValue = text.isEmpty() ? null : format().parse(text);
		} catch (ParseException e) {
			mField.setBorder(BorderFactory.createLineBorder(Color.RED));
			// Returning false keeps the editor open so the user can correct the text.
			return false;
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		return mValue;
	}

	/**
	 * Each call builds a new formatter with lenient parsing off, so no formatter instance is
	 * shared between calls.
	 */
	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat(FORMAT);
		f.setLenient(false);
		return f;
	}
}
