/*
 * Edits a table cell through a separate selection dialog while the cell itself shows only a text
 * label. When editing starts, getTableCellEditorComponent loads the cell value into the dialog,
 * lets the dialog prepare against the table, and returns the label. It then queues openDialog for
 * later on the event thread, which shows the dialog, copies the dialog's selection back into the
 * label and ends editing. The table then reads the result from getCellEditorValue.
 */
package de.priletia.uis.xfw.gui.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class DialogBasedCellEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = -1063492902635250806L;

	private final JLabel editLabel = new JLabel();

	private final SelectingDialog dialog;

	public DialogBasedCellEditor(SelectingDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public Object getCellEditorValue() {
		return dialog.getSelectedItem();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		dialog.setSelectedItem(value);
		dialog.prepare(table);
		loadEditorComponent(value);
		// Queued so the table can install the returned label before the dialog opens.
		SwingUtilities.invokeLater(this::openDialog);
		return editLabel;
	}

	private void openDialog() {
		SwingUtilities.invokeLater(dialog::handleInitialFocus);
		dialog.setVisible(true);
		loadEditorComponent(getCellEditorValue());
		stopCellEditing();
	}
	
	@Override
	public boolean isCellEditable(EventObject event) {
		// Keyboard and other non-mouse events start editing at once, while mouse events need at
		// least a double click.
		return !(event instanceof MouseEvent mouse) || mouse.getClickCount() > 1;
	}

	private void loadEditorComponent(Object value) {
		editLabel.setText(value == null ? "" : value.toString());
	}

	public static interface SelectingDialog {
		Object getSelectedItem();
		void setSelectedItem(Object value);
		void setVisible(boolean visible);
		void prepare(JTable table);
		void handleInitialFocus();

		/**
		 * Centers the dialog over the table's parent, such as an enclosing scroll pane, or over
		 * the table itself if it has no parent. With no table, it centers over the dialog's owner.
		 */
		static void locateDialog(JDialog dialog, JTable table) {
			if (table == null) {
				dialog.setLocationRelativeTo(dialog.getOwner());
				return;
			}
			Component comp = table.getParent();
			if (comp == null) {
				comp = table;
			}
			dialog.setLocationRelativeTo(comp);
		}
	}
}
