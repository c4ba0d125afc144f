package de.priletia.uis.gwdb.xcnfext.editor;

import java.io.IOException;

import xcnf.core.view.panel.ViewPanel;

/**
 * Hilfsfunktionen für XCNF-Sichten.
 */
public final class XCNFUtil {

	private XCNFUtil() {
	}

	public static boolean isLinkEnabled(ViewPanel master, String linkName) throws IOException {
		return master.isLinkEnabled(linkName);
	}

	/**
	 * Schaltet Abfrage- und Zeilenfilter der Sicht ab; neu geladen wird erst beim nächsten refresh.
	 */
	public static void deactivateAnyFilter(ViewPanel panel) throws IOException {
		panel.deactivateAnyFilter();
	}
}
