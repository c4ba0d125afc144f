// Stand-in for the XCNF view framework (xcnf.core): tasks run in a transaction of a view context.
package xcnf.core.context;

import java.sql.Connection;
import java.util.concurrent.CancellationException;

import xcnf.core.swing.Cancellable;
import xcnf.core.swing.CancellableFunction;

public class ViewContexts {

	@FunctionalInterface
	public interface CancellableTransactionalTask<T> {
		T run(ViewContext context, Cancellable cancellable);
	}

	/**
	 * The returned function runs the task in its own transaction on the context's connection: commit
	 * when it ends normally, rollback when it throws or was cancelled (then CancellationException).
	 */
	public static <T> CancellableFunction<T> newCancellableTransactionalFunctionOf(ViewContext context,
			CancellableTransactionalTask<T> task) {
		return cancellable -> {
			Connection con = context.getConnection();
			con.setAutoCommit(false);
			boolean ok = false;
			try {
				T result = task.run(context, cancellable);
				if (cancellable.isCancelled()) {
					throw new CancellationException();
				}
				con.commit();
				ok = true;
				return result;
			} finally {
				if (!ok) {
					con.rollback();
				}
				con.setAutoCommit(true);
			}
		};
	}
}
