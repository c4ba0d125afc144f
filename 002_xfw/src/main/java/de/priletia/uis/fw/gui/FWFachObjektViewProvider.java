/*
 * Contract that turns a list of FWFachObjekt instances of any subtype into an
 * FWFachObjektListView.
 */
package de.priletia.uis.fw.gui;

import de.priletia.uis.fw.FWFachObjekt;

import java.util.List;

/**
 * Liefert Ansichten von Fachobjekten.
 */
public interface FWFachObjektViewProvider {

	FWFachObjektListView createListView(List<? extends FWFachObjekt> objects);
}
