package de.priletia.uis.fw.gui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Tabelle, die sich auf Wunsch per Klick auf den Spaltenkopf sortieren lässt.
 */
public class SortedJTable extends JTable {

	private static final long serialVersionUID = -1960412281843004012L;

	public SortedJTable(TableModel model, boolean sortable) {
		super(model);
		setAutoCreateRowSorter(sortable);
	}
}
