// Stand-in for the XCNF view framework (xcnf.core): the rows of a view, read from the database by
// the view's SQL, restricted to the master's selected rows in a detail, stored into the view's table.
package xcnf.core.view.model;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import xcnf.core.view.ViewDesc;
import xcnf.core.view.panel.ViewPanel;
import xcnf.core.view.query.Condition;

public class ViewModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static class Row {
		Object[] mValues;
		Object[] mOrig; // null for a new row
		Object[] mPendingKeys; // generated keys of a store not yet committed

		Row(Object[] values, boolean isNew) {
			mValues = values;
			mOrig = isNew ? null : values.clone();
		}
	}

	private final transient ViewPanel mPanel;
	private final transient ViewDesc mDesc;
	/** [detail SQL expression, master column] per join of the link; empty without master. */
	private final List<String[]> mJoins;
	private final List<String[]> mFilters;
	private final boolean[] mFilterOn;
	private final List<String> mColumns = new ArrayList<>();
	private final List<Class<?>> mClasses = new ArrayList<>();
	private final List<Row> mRows = new ArrayList<>();
	private final Set<String> mStored = new HashSet<>();
	private final List<String> mKeys;
	/** Join values of the master's rows this detail is restricted to; null without master. */
	private List<Object[]> mMasterValues;

	public ViewModel(ViewPanel panel, List<String[]> joins) {
		mPanel = panel;
		mDesc = panel.getViewDesc();
		mJoins = joins;
		mFilters = mDesc.getFilters();
		mFilterOn = new boolean[mFilters.size()];
		Arrays.fill(mFilterOn, true);
		mKeys = mDesc.getList("keys");
	}

	public ViewPanel getViewPanel() {
		return mPanel;
	}

	public void setFilterOn(int filter, boolean on) {
		mFilterOn[filter] = on;
	}

	/** Takes the join values of the master's selected rows as the restriction of this detail. */
	public void setMasterRows() throws IOException {
		ViewPanel master = mPanel.getMaster();
		if (master == null) {
			return;
		}
		ViewModel masterModel = master.getViewModel();
		mMasterValues = new ArrayList<>();
		for (int row : master.getSelectedModelRows()) {
			Object[] values = new Object[mJoins.size()];
			for (int j = 0; j < values.length; j++) {
				int col = masterModel.findColumn(mJoins.get(j)[1]);
				if (col < 0) {
					throw new IOException("Spalte " + mJoins.get(j)[1] + " fehlt in der Sicht " + master.getViewName());
				}
				values[j] = masterModel.getValueAt(row, col);
			}
			mMasterValues.add(values);
		}
	}

	public void refresh() throws IOException {
		load(null);
	}

	/** Reloads with the condition added to the query for this read. */
	public void refresh(Condition condition) throws IOException {
		load(condition);
	}

	private void load(Condition condition) throws IOException {
		List<String> conds = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		if (mDesc.getProperty("where") != null) {
			conds.add(mDesc.getProperty("where"));
		}
		for (int i = 0; i < mFilterOn.length; i++) {
			if (mFilterOn[i]) {
				conds.add(mFilters.get(i)[1]);
			}
		}
		if (mMasterValues != null) {
			List<String> ors = new ArrayList<>();
			for (Object[] values : mMasterValues) {
				List<String> ands = new ArrayList<>();
				for (int j = 0; j < values.length; j++) {
					ands.add(mJoins.get(j)[0] + " = ?");
					params.add(values[j]);
				}
				ors.add("(" + String.join(" and ", ands) + ")");
			}
			conds.add(ors.isEmpty() ? "1 = 0" : String.join(" or ", ors));
		}
		if (condition != null) {
			conds.add(condition.getSql());
		}
		StringBuilder sql = new StringBuilder(mDesc.getProperty("sql"));
		if (!conds.isEmpty()) {
			sql.append(" where (").append(String.join(") and (", conds)).append(")");
		}
		if (mDesc.getProperty("orderBy") != null) {
			sql.append(" order by ").append(mDesc.getProperty("orderBy"));
		}
		Connection con = mPanel.getViewContext().getConnection();
		List<String> columns = new ArrayList<>();
		List<Class<?>> classes = new ArrayList<>();
		List<Row> rows = new ArrayList<>();
		try (PreparedStatement stmt = con.prepareStatement(sql.toString())) {
			for (int i = 0; i < params.size(); i++) {
				stmt.setObject(i + 1, params.get(i));
			}
			try (ResultSet rs = stmt.executeQuery()) {
				ResultSetMetaData meta = rs.getMetaData();
				int n = meta.getColumnCount();
				for (int c = 1; c <= n; c++) {
					columns.add(meta.getColumnLabel(c));
					classes.add(isInteger(meta.getColumnType(c)) ? Integer.class : classOf(meta.getColumnClassName(c)));
				}
				while (rs.next()) {
					Object[] values = new Object[n];
					for (int c = 1; c <= n; c++) {
						if (isInteger(meta.getColumnType(c))) {
							int v = rs.getInt(c);
							values[c - 1] = rs.wasNull() ? null : Integer.valueOf(v);
						} else {
							values[c - 1] = rs.getObject(c);
						}
					}
					rows.add(new Row(values, false));
				}
			}
			if (mDesc.getTable() != null && mStored.isEmpty()) {
				DatabaseMetaData dbMeta = con.getMetaData();
				try (ResultSet rs = dbMeta.getColumns(null, null, mDesc.getTable().toUpperCase(Locale.ROOT), null)) {
					while (rs.next()) {
						mStored.add(rs.getString("COLUMN_NAME"));
					}
				}
			}
		} catch (SQLException e) {
			throw new IOException("Die Sicht " + mDesc.getViewName() + " kann nicht gelesen werden: " + e.getMessage(), e);
		}
		mRows.clear();
		mRows.addAll(rows);
		if (columns.equals(mColumns)) {
			fireTableDataChanged();
		} else {
			mColumns.clear();
			mColumns.addAll(columns);
			mClasses.clear();
			mClasses.addAll(classes);
			fireTableStructureChanged();
		}
	}

	private static boolean isInteger(int sqlType) {
		return sqlType == Types.INTEGER || sqlType == Types.SMALLINT || sqlType == Types.TINYINT;
	}

	private static Class<?> classOf(String className) {
		try {
			Class<?> type = Class.forName(className);
			// a table edits a value as text through its class's String constructor, which dates lack
			return java.util.Date.class.isAssignableFrom(type) ? Object.class : type;
		} catch (ClassNotFoundException | RuntimeException e) {
			return Object.class;
		}
	}

	@Override
	public int getRowCount() {
		return mRows.size();
	}

	@Override
	public int getColumnCount() {
		return mColumns.size();
	}

	@Override
	public String getColumnName(int column) {
		return mColumns.get(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return mClasses.get(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return mRows.get(row).mValues[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		String name = mColumns.get(column);
		return mStored.contains(name) && (isNew(row) || !mKeys.contains(name));
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		mRows.get(row).mValues[column] = value;
		fireTableCellUpdated(row, column);
	}

	public boolean isNew(int row) {
		return mRows.get(row).mOrig == null;
	}

	public boolean isModified() {
		for (Row row : mRows) {
			if (row.mOrig == null || !Arrays.equals(row.mValues, row.mOrig)) {
				return true;
			}
		}
		return false;
	}

	/** The key values of the row, or all its values when the view has no keys. */
	public List<Object> keyOf(int row) {
		Object[] values = mRows.get(row).mValues;
		if (mKeys.isEmpty()) {
			return Arrays.asList(values.clone());
		}
		List<Object> key = new ArrayList<>();
		for (String k : mKeys) {
			key.add(values[findColumn(k)]);
		}
		return key;
	}

	/** Appends a new row filled with the master's join values; returns its index. */
	public int insertRow() {
		Object[] values = new Object[mColumns.size()];
		fillFromMaster(values);
		mRows.add(new Row(values, true));
		fireTableRowsInserted(mRows.size() - 1, mRows.size() - 1);
		return mRows.size() - 1;
	}

	private void fillFromMaster(Object[] values) {
		if (mMasterValues == null || mMasterValues.isEmpty()) {
			return;
		}
		for (int j = 0; j < mJoins.size(); j++) {
			String expr = mJoins.get(j)[0];
			int col = findColumn(expr.substring(expr.lastIndexOf('.') + 1).trim());
			if (col >= 0) {
				values[col] = mMasterValues.get(0)[j];
			}
		}
	}

	/**
	 * Pastes copied rows, values matched by column name: appended as new rows (filled with the
	 * master's join values), or else into the given rows in order. Key columns only with withKeys.
	 */
	public void paste(List<Map<String, Object>> copy, boolean append, boolean withKeys, int[] targetRows) {
		int first = mRows.size();
		for (int i = 0; i < copy.size() && (append || i < targetRows.length); i++) {
			Map<String, Object> source = copy.get(i);
			Object[] values = append ? new Object[mColumns.size()] : mRows.get(targetRows[i]).mValues;
			for (int c = 0; c < values.length; c++) {
				String name = mColumns.get(c);
				if (source.containsKey(name) && (withKeys || !mKeys.contains(name))) {
					values[c] = source.get(name);
				}
			}
			if (append) {
				fillFromMaster(values);
				mRows.add(new Row(values, true));
			} else {
				fireTableRowsUpdated(targetRows[i], targetRows[i]);
			}
		}
		if (mRows.size() > first) {
			fireTableRowsInserted(first, mRows.size() - 1);
		}
	}

	/** The selected rows' values by column name. */
	public List<Map<String, Object>> copy(int[] rows) {
		List<Map<String, Object>> copy = new ArrayList<>();
		for (int row : rows) {
			Map<String, Object> values = new HashMap<>();
			for (int c = 0; c < mColumns.size(); c++) {
				values.put(mColumns.get(c), mRows.get(row).mValues[c]);
			}
			copy.add(values);
		}
		return copy;
	}

	/** Inserts the new and updates the changed rows in the view's table; the caller commits. */
	public void store(Connection con) throws SQLException {
		String table = mDesc.getTable();
		for (Row row : mRows) {
			if (row.mOrig != null && Arrays.equals(row.mValues, row.mOrig)) {
				continue;
			}
			if (table == null) {
				throw new SQLException("Die Sicht " + mDesc.getViewName() + " kann nicht gespeichert werden.");
			}
			List<String> cols = new ArrayList<>();
			List<Object> params = new ArrayList<>();
			for (int c = 0; c < mColumns.size(); c++) {
				Object value = row.mValues[c];
				boolean changed = row.mOrig == null ? value != null : !Objects.equals(value, row.mOrig[c]);
				if (mStored.contains(mColumns.get(c)) && changed) {
					cols.add(mColumns.get(c));
					params.add(value);
				}
			}
			if (row.mOrig == null) {
				insert(con, table, row, cols, params);
			} else if (!cols.isEmpty()) {
				if (mKeys.isEmpty()) {
					throw new SQLException("Die Sicht " + mDesc.getViewName() + " hat keine Schlüsselspalten.");
				}
				List<String> where = new ArrayList<>();
				for (String k : mKeys) {
					where.add(k + " = ?");
					params.add(row.mOrig[findColumn(k)]);
				}
				String sql = "update " + table + " set " + String.join(" = ?, ", cols) + " = ? where "
						+ String.join(" and ", where);
				try (PreparedStatement stmt = con.prepareStatement(sql)) {
					execute(stmt, params);
				}
			}
		}
	}

	private void insert(Connection con, String table, Row row, List<String> cols, List<Object> params) throws SQLException {
		String sql = cols.isEmpty() ? "insert into " + table + " default values"
				: "insert into " + table + " (" + String.join(", ", cols) + ") values ("
						+ String.join(", ", Collections.nCopies(cols.size(), "?")) + ")";
		List<String> generated = new ArrayList<>();
		for (String k : mKeys) {
			if (row.mValues[findColumn(k)] == null) {
				generated.add(k);
			}
		}
		try (PreparedStatement stmt = generated.isEmpty() ? con.prepareStatement(sql)
				: con.prepareStatement(sql, generated.toArray(new String[0]))) {
			execute(stmt, params);
			if (!generated.isEmpty()) {
				row.mPendingKeys = new Object[mColumns.size()];
				try (ResultSet rs = stmt.getGeneratedKeys()) {
					if (rs.next()) {
						for (int i = 0; i < generated.size(); i++) {
							row.mPendingKeys[findColumn(generated.get(i))] = rs.getObject(i + 1);
						}
					}
				}
			}
		}
	}

	private static void execute(PreparedStatement stmt, List<Object> params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			stmt.setObject(i + 1, params.get(i));
		}
		stmt.executeUpdate();
	}

	/** After the commit of a store: generated keys taken, all rows unchanged. */
	public void storeDone() {
		for (Row row : mRows) {
			if (row.mPendingKeys != null) {
				for (int c = 0; c < row.mPendingKeys.length; c++) {
					if (row.mPendingKeys[c] != null) {
						row.mValues[c] = row.mPendingKeys[c];
					}
				}
				row.mPendingKeys = null;
			}
			row.mOrig = row.mValues.clone();
		}
		if (!mRows.isEmpty()) {
			fireTableRowsUpdated(0, mRows.size() - 1);
		}
	}

	/** After a rolled back store: the rows stay as they were. */
	public void storeFailed() {
		for (Row row : mRows) {
			row.mPendingKeys = null;
		}
	}
}
