/*
 * Developer action: shows each column's header value and its current width in pixels in an
 * information dialog above the table given to the constructor.
 */
package de.priletia.uis.xfw.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Entwickler-Aktion: zeigt die aktuellen Spaltenbreiten der Tabelle.
 */
public class ColWidthDisplayAction extends AbstractAction {

	private static final long serialVersionUID = -8830513915474632071L;

	private final JTable mTable;

	public ColWidthDisplayAction(JTable table) {
		super("Spaltenbreiten");
		mTable = table;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringBuilder sb = new StringBuilder();
		// Walks the column model, so columns appear in their displayed order. A null header value
		// is printed as "null".
		for (int i = 0; i < mTable.getColumnModel().getColumnCount(); i++) {
			TableColumn c = mTable.getColumnModel().getColumn(i);
			sb.append(c.getHeaderValue()).append(": ").append(c.getWidth()).append('\n');
		}
		JOptionPane.showMessageDialog(mTable, sb.toString(), "Spaltenbreiten", JOptionPane.INFORMATION_MESSAGE);
	}
}
