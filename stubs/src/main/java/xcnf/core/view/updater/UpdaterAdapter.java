// Stand-in for the XCNF view framework (xcnf.core): hooks a view calls around storing its model.
package xcnf.core.view.updater;

import xcnf.core.view.model.ViewModel;

public class UpdaterAdapter {

	/** Called before the model is stored. */
	public void updateBeforeStore(ViewModel model) {
	}

	/** Called after the transaction holding the store was committed. */
	public void updateAfterCommit(ViewModel model) throws UpdaterException {
	}
}
