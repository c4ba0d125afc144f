package de.priletia.uis.xfw.gui;

import de.priletia.uis.xfw.gui.go.GeschaeftsobjektRowAdapter;
import de.priletia.uis.xfw.gui.go.GeschaeftsobjektTableModel;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Tooltips, Editoren und Renderer für Tabellen. Bei Tabellen von Geschäftsobjekten kommen sie
 * von den Row-Adaptern.
 */
public final class TableUtil {

	private TableUtil() {
	}

	/**
	 * Liefert den Row-Adapter zu einer Zeile der Anzeige oder <tt>null</tt>.
	 */
	private static GeschaeftsobjektRowAdapter<?> getRowAdapter(JTable table, int row) {
		if (!(table.getModel() instanceof GeschaeftsobjektTableModel) || row < 0
				|| row >= table.getRowCount()) {
			return null;
		}
		return ((GeschaeftsobjektTableModel<?>) table.getModel())
				.getRowAdapter(table.convertRowIndexToModel(row));
	}

	public static String getDeveloperInfo(JTable table) {
		StringBuilder info = new StringBuilder();
		info.append("Tabelle: ").append(table.getClass().getName());
		info.append("\nModell: ").append(table.getModel().getClass().getName());
		info.append("\nZeilen: ").append(table.getRowCount());
		info.append(", Spalten: ").append(table.getColumnCount());
		if (table.getModel() instanceof GeschaeftsobjektTableModel) {
			Object master = ((GeschaeftsobjektTableModel<?>) table.getModel()).getMasterRow();
			info.append("\nRow-Adapter: ").append(master.getClass().getName());
		}
		return info.toString();
	}

	/**
	 * Tooltip einer Zelle: der Text der ToolTipCtrl des Row-Adapters, sonst der des Renderers,
	 * sonst der Inhalt der Zelle, wenn er nicht in die Spalte passt.
	 */
	public static String getTableCellToolTip(JTable table, MouseEvent event) {
		int row = table.rowAtPoint(event.getPoint());
		int col = table.columnAtPoint(event.getPoint());
		if (row < 0 || col < 0) {
			return null;
		}
		Object value = table.getValueAt(row, col);
		GeschaeftsobjektRowAdapter<?> adapter = getRowAdapter(table, row);
		ToolTipCtrl ctrl = adapter == null ? null
				: adapter.getToolTipCtrl(table.convertColumnIndexToModel(col));
		if (ctrl != null) {
			return ctrl.getToolTipText(value);
		}
		Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
		if (comp instanceof JComponent && ((JComponent) comp).getToolTipText() != null) {
			return ((JComponent) comp).getToolTipText();
		}
		boolean cut = comp.getPreferredSize().width > table.getCellRect(row, col, false).width;
		return value == null || !cut ? null : value.toString();
	}

	/**
	 * Tooltip eines Spaltenkopfs: der Spaltentitel.
	 */
	public static String getTableHeaderToolTip(JTableHeader header, MouseEvent event) {
		int col = header.columnAtPoint(event.getPoint());
		if (col < 0) {
			return null;
		}
		Object title = header.getColumnModel().getColumn(col).getHeaderValue();
		return title == null || title.toString().isEmpty() ? null : title.toString();
	}

	public static TableCellEditor getCellEditor(JTable table, int row, int col) {
		GeschaeftsobjektRowAdapter<?> adapter = getRowAdapter(table, row);
		return adapter == null ? null : adapter.getCellEditor(table.convertColumnIndexToModel(col));
	}

	/**
	 * In Tabellen von Geschäftsobjekten liefern allein die Row-Adapter die Editoren: ein
	 * Standard-Editor gäbe dem Adapter Text statt des erwarteten Werts.
	 */
	public static boolean useDefaultCellEditor(JTable table) {
		return !(table.getModel() instanceof GeschaeftsobjektTableModel);
	}

	public static TableCellRenderer getCellRenderer(JTable table, int row, int col) {
		GeschaeftsobjektRowAdapter<?> adapter = getRowAdapter(table, row);
		return adapter == null ? null : adapter.getCellRenderer(table.convertColumnIndexToModel(col));
	}
}
