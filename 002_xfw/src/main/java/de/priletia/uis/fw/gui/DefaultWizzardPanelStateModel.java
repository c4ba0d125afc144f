package de.priletia.uis.fw.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Zustandsmodell einer Wizzard-Seite mit den Listenern, die beim Verlassen gefragt werden.
 */
public class DefaultWizzardPanelStateModel {

	private final List<WizzardPanelStateChangeListener> mListeners = new ArrayList<>();

	public void addWizzardPanelStateChangeListener(WizzardPanelStateChangeListener l) {
		mListeners.add(l);
	}

	/** Fragt alle Listener; der erste, der false liefert, verhindert den Wechsel. */
	boolean fireWillLeaveForward() {
		WizzardPanelStateChangeEvent e = new WizzardPanelStateChangeEvent(this);
		for (WizzardPanelStateChangeListener l : new ArrayList<>(mListeners)) {
			if (!l.willLeaveForward(e)) {
				return false;
			}
		}
		return true;
	}
}
