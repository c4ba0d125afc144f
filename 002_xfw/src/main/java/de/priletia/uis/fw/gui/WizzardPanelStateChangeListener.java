package de.priletia.uis.fw.gui;

import java.util.EventListener;

/**
 * Wird beim Verlassen einer Wizzard-Seite gefragt.
 */
public interface WizzardPanelStateChangeListener extends EventListener {

	/** @return false, wenn die Seite nicht nach vorn verlassen werden darf */
	boolean willLeaveForward(WizzardPanelStateChangeEvent e);
}
