/*
 * Row adapter with the standard Benutzerobjekt columns plus a Dienststelle column inserted at
 * index 3, giving {Name, Benutzer, Geändert, Dienststelle}. Indexes 0 to 2 go to the base adapter
 * without shifting.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;

/**
 * Die Standardspalten einer Liste von Benutzerobjekten und die Dienststelle.
 */
public class BenutzerobjektDstListeRowAdapter extends BenutzerobjektListeRowAdapter {

	private static final String[] TITLES = BenutzerobjektListeRowAdapter.insertColumnNames(
			new String[] { "Dienststelle" }, 3);

	public BenutzerobjektDstListeRowAdapter(Geschaeftsobjekt go, Object initParameter) {
		super(go, initParameter);
	}

	/**
	 * Hides the base method, so a subclass inserts its names into this four-column list instead of
	 * the three-column one.
	 */
	public static String[] insertColumnNames(String[] names, int position) {
		return insert(TITLES, names, position);
	}

	@Override
	String[] getTitles() {
		return TITLES;
	}

	@Override
	public Object getObjectAt(int columnIndex) {
		// Only index 3 differs from the base, because the new column comes after all the base
		// columns.
		return columnIndex == 3 ? getGeschaeftsobjekt().getDienststelleNr() : super.getObjectAt(columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 3 ? Integer.class : super.getColumnClass(columnIndex);
	}
}
