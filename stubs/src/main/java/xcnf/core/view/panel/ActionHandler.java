// Stand-in for the XCNF view framework (xcnf.core): enables a view's actions by its selection.
package xcnf.core.view.panel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JTable;

public class ActionHandler {

	/** Flag: the action works on the selected (lead) row; it checks a count itself. */
	private static final int ZEILE = 4;
	/** Flag: the action works on all selected rows. */
	private static final int ZEILEN = 64;

	private final JTable mTable;
	private final Map<Action, Integer> mActions = new LinkedHashMap<>();

	ActionHandler(JTable table) {
		mTable = table;
		table.getSelectionModel().addListSelectionListener(e -> {
			for (Map.Entry<Action, Integer> entry : mActions.entrySet()) {
				update(entry.getKey(), entry.getValue());
			}
		});
	}

	/** Registers the action; with flag 4 or 64 it is enabled only while a row is selected. */
	public void add(Action action, int flags) {
		mActions.put(action, flags);
		update(action, flags);
	}

	private void update(Action action, int flags) {
		action.setEnabled((flags & (ZEILE | ZEILEN)) == 0 || mTable.getSelectedRowCount() > 0);
	}
}
