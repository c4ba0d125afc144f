package de.priletia.uis.fw.gui;

/**
 * Lässt jeden Wechsel zu; Unterklassen überschreiben, was sie prüfen.
 */
public class WizzardPanelStateChangeAdapter implements WizzardPanelStateChangeListener {

	@Override
	public boolean willLeaveForward(WizzardPanelStateChangeEvent e) {
		return true;
	}
}
