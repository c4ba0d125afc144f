package de.priletia.uis.xfw.gui.tree;

/**
 * Ansicht zum Bearbeiten der Properties eines {@link FilterItem}; ein Item ohne solche Ansicht
 * liefert <code>null</code>.
 */
public interface FilterItemPropertiesView {
}
