/*
 * Refreshes the PAR_FEHLEND and NICHT_BEAUFTRAGT detail panels after every commit, whether or not
 * the model had changes.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import java.util.List;

public class GwMWGueteUpdater extends AbstractDetailPanelsUpdater {

	private static List<String> LINKS = List.of("PAR_FEHLEND", "NICHT_BEAUFTRAGT");

	@Override
	protected Iterable<String> getLinkNames() {
		return LINKS;
	}

	@Override
	protected boolean checkModified() {
		return false;
	}

}
