// Stand-in for the XCNF view framework (xcnf.core): helpers for table models.
package xcnf.core.view.table;

import javax.swing.table.TableModel;

public class TableModels {

	/** Index of the column with that name, -1 when there is none. */
	public static int findColumn(TableModel model, String name) {
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (name.equals(model.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}
}
