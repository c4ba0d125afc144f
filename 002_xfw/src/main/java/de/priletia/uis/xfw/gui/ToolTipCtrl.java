package de.priletia.uis.xfw.gui;

/**
 * Steuert den Tooltip einer Tabellenspalte.
 */
public interface ToolTipCtrl {

	/** @return der Tooltip für den Wert einer Zelle, oder null für den Standard */
	String getToolTipText(Object value);
}
