// Stand-in for the XCNF view framework (xcnf.core): the context of the views, their database connection.
package xcnf.core.context;

import java.sql.Connection;

public class ViewContext {

	private final Connection mConnection;

	public ViewContext(Connection connection) {
		mConnection = connection;
	}

	public Connection getConnection() {
		return mConnection;
	}
}
