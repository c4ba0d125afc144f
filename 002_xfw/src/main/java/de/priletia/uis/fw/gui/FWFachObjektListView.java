/*
 * Read-only table of business objects with one row per attribute, holding object, attribute name
 * and value. The object is shown only in its own first row. An object with a load error gets one
 * error row instead of its attributes, and an object with no attributes gets no row.
 */
package de.priletia.uis.fw.gui;

import de.priletia.uis.fw.FWFachObjekt;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Liste von Fachobjekten mit ihren Attributen: je Attribut eine Zeile (Objekt, Attribut, Wert);
 * ein Objekt, das nicht geladen werden konnte, zeigt seinen Ladefehler.
 */
public class FWFachObjektListView {

	private static final String[] SPALTEN = { "Objekt", "Attribut", "Wert" };

	private final JTable mTable;
	private final JScrollPane mScrollPane;

	public FWFachObjektListView(List<? extends FWFachObjekt> objects) {
		DefaultTableModel model = new DefaultTableModel(SPALTEN, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (FWFachObjekt obj : objects) {
			// The object itself goes into the cell, so the table shows its toString text.
			Object label = obj;
			if (obj.getLoadException() != null) {
				model.addRow(new Object[] { label, "Ladefehler", obj.getLoadException().getMessage() });
				// Skips the attributes, since a failed object has only its error row.
				continue;
			}
			for (Map.Entry<String, Object> attr : obj.getAttributes().entrySet()) {
				model.addRow(new Object[] { label, attr.getKey(), attr.getValue() });
				// Clearing the label leaves the object column blank for the object's remaining
				// attribute rows.
				label = "";
			}
		}
		mTable = new JTable(model);
		mTable.getColumnModel().getColumn(0).setPreferredWidth(220);
		mTable.getColumnModel().getColumn(2).setPreferredWidth(260);
		mScrollPane = new JScrollPane(mTable);
		mScrollPane.setPreferredSize(new Dimension(640, 350));
	}

	public JComponent getComponent() {
		return mScrollPane;
	}

	/**
	 * Löst die Ansicht von den Objekten.
	 */
	public void detachModel() {
		// An empty model with the same columns drops the table's references to the objects'
		// values.
		mTable.setModel(new DefaultTableModel(SPALTEN, 0));
	}
}
