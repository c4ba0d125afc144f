package de.priletia.uis.xfw.gui;

/**
 * Basis der Pane-Handles: makePane baut die Oberfläche.
 */
public abstract class AbstractPaneHandle {

	public abstract void makePane();
}
