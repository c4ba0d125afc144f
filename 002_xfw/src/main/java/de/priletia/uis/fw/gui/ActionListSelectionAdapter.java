package de.priletia.uis.fw.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Schaltet registrierte Aktionen je nach Selektion frei: Aktionen für Mehrfachselektion sind
 * aktiv, sobald mindestens eine Zeile selektiert ist.
 */
public class ActionListSelectionAdapter implements ListSelectionListener {

	private final List<Action> mMultipleSelectionActions = new ArrayList<>();

	/** Die Aktion ist bis zur ersten Selektion inaktiv. */
	public void addMultipleSelectionAction(Action action) {
		mMultipleSelectionActions.add(action);
		action.setEnabled(false);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		boolean any = !((ListSelectionModel) e.getSource()).isSelectionEmpty();
		for (Action a : mMultipleSelectionActions) {
			a.setEnabled(any);
		}
	}
}
