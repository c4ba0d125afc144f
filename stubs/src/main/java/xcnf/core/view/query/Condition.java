// Stand-in for the XCNF view framework (xcnf.core): an SQL condition added to a view's query.
package xcnf.core.view.query;

public class Condition {

	private final String mSql;

	private Condition(String sql) {
		mSql = sql;
	}

	public static Condition of(String sql) {
		return new Condition(sql);
	}

	public String getSql() {
		return mSql;
	}
}
