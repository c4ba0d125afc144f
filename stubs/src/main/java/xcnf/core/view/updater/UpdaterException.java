// Stand-in for the XCNF view framework (xcnf.core): failure of a view updater.
package xcnf.core.view.updater;

public class UpdaterException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdaterException(Throwable cause) {
		super(cause);
	}
}
