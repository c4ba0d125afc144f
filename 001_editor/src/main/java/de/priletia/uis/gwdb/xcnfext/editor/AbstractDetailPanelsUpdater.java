/*
 * Refreshes the detail panels of a master panel after a commit. updateBeforeStore records whether
 * the model had changes. updateAfterCommit then, unless a subclass turns the check off, goes
 * through the link names from getLinkNames and reloads each enabled detail panel from the current
 * master rows. An IOException from reloading is wrapped in an UpdaterException.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import java.io.IOException;

import xcnf.core.view.model.ViewModel;
import xcnf.core.view.panel.ViewPanel;
import xcnf.core.view.updater.UpdaterAdapter;
import xcnf.core.view.updater.UpdaterException;

/**
 * Basis für Master-Panel-Updater, welche Detail-Panels updaten.
 */
public abstract class AbstractDetailPanelsUpdater extends UpdaterAdapter {

	/**
	 * Set only by updateBeforeStore. If that was not called first it stays false, and
	 * updateAfterCommit skips the refresh while checkModified returns true.
	 */
	private boolean modified;

	@Override
	public void updateBeforeStore(ViewModel model) {
		modified = model.isModified();
	}

	@Override
	public void updateAfterCommit(ViewModel model) throws UpdaterException {
		if (checkModified() && !modified) {
			return;
		}

		ViewPanel masterPanel = getMasterPanel(model);
		if (masterPanel != null) {
			try {
				for (String linkName : getLinkNames()) {
					updateDetailPanel(masterPanel, linkName);
				}
			} catch (IOException exc) {
				throw new UpdaterException(exc);
			}
		}
	}

	/**
	 * Subclasses return false so that the detail panels are refreshed after every commit, even
	 * when no change was recorded.
	 */
	protected boolean checkModified() {
		return true;
	}

	protected ViewPanel getMasterPanel(ViewModel model) {
		ViewPanel panel = model.getViewPanel();
		return (panel == null) ? null : panel.getMaster();
	}

	protected abstract Iterable<String> getLinkNames();

	protected void updateDetailPanel(ViewPanel masterPanel, String linkName) throws IOException {
		// Links that are disabled on the master are skipped, and so is a link whose detail panel
		// is null.
		if (!XCNFUtil.isLinkEnabled(masterPanel, linkName)) {
			return;
		}

		ViewPanel detailPanel = masterPanel.getDetailPanel(linkName);
		if (detailPanel != null) {
			ViewModel detailModel = detailPanel.getViewModel();
			detailModel.setMasterRows();
			detailModel.refresh();
		}
	}

}
