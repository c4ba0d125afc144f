// Stand-in for the XCNF view framework (xcnf.core): selection helpers for view panels.
package xcnf.core.view.panel;

public class ViewPanels {

	/** The model index of the selected row (the lead one of several), -1 when none is selected. */
	public static int selectedModelRowOf(ViewPanel panel) {
		int row = panel.mTable.getSelectedRow();
		return row < 0 ? -1 : panel.mTable.convertRowIndexToModel(row);
	}

	public static int getSelectedRowCount(ViewPanel panel) {
		return panel.mTable.getSelectedRowCount();
	}
}
