package de.priletia.uis.fw.gui;

import java.util.EventObject;

/**
 * Zustandswechsel einer Seite eines Wizzard-Dialogs; Quelle ist das Zustandsmodell der Seite.
 */
public class WizzardPanelStateChangeEvent extends EventObject {

	private static final long serialVersionUID = 2946361780235611047L;

	public WizzardPanelStateChangeEvent(DefaultWizzardPanelStateModel source) {
		super(source);
	}
}
