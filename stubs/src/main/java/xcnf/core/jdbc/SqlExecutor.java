// Stand-in for the XCNF view framework (xcnf.core): SQL commands on a view context's connection.
package xcnf.core.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import xcnf.core.context.ViewContext;

public class SqlExecutor {

	/** Runs a DML statement with the given bind parameters; returns the number of rows hit. */
	public static int executeCmd(ViewContext context, String sql, Object[] params) throws SQLException {
		try (PreparedStatement stmt = context.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			return stmt.executeUpdate();
		}
	}
}
