/*
 * Hands out the Swing component that shows a set of business objects.
 */
package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;

import javax.swing.JComponent;

/**
 * Darstellung einer Menge von Geschäftsobjekten.
 */
public interface GeschaeftsobjektSetView<G extends Geschaeftsobjekt> {

  JComponent getDisplayComponent();
}
