package de.priletia.uis.xfw.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Zeigt das Kontextmenü beim Popup-Auslöser (in einer Tabelle wird die Zeile darunter selektiert,
 * wenn sie es nicht schon ist) und führt bei Doppelklick die Standard-Aktion aus.
 */
public class ExtendedMouseAdapter extends MouseAdapter {

	private final JPopupMenu mMenu;
	private final Action mDefaultAction;

	/** @param defaultAction Aktion für den Doppelklick, oder null */
	public ExtendedMouseAdapter(JPopupMenu menu, Action defaultAction) {
		mMenu = menu;
		mDefaultAction = defaultAction;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (mDefaultAction != null && mDefaultAction.isEnabled() && e.getClickCount() == 2
				&& SwingUtilities.isLeftMouseButton(e)) {
			mDefaultAction.actionPerformed(new ActionEvent(e.getComponent(), ActionEvent.ACTION_PERFORMED,
					(String) mDefaultAction.getValue(Action.ACTION_COMMAND_KEY)));
		}
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger() || e.isConsumed()) {
			return;
		}
		if (e.getComponent() instanceof JTable) {
			JTable table = (JTable) e.getComponent();
			int row = table.rowAtPoint(e.getPoint());
			if (row >= 0 && !table.isRowSelected(row)) {
				table.setRowSelectionInterval(row, row);
			}
		}
		mMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}
