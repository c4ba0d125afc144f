/*
 * Table row adapter for a Benutzerobjekt with three standard columns (Name, Benutzer, Geändert).
 * It also provides the insert helper that subclasses use to build longer title arrays. Column
 * names and the column count go through the package-private getTitles, so a subclass that
 * overrides it reuses these methods for its wider layout.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.gui.go.AbstractGeschaeftsobjektRowAdapter;

import java.util.Arrays;
import java.util.Date;

/**
 * Die Standardspalten einer Liste von Benutzerobjekten.
 */
public class BenutzerobjektListeRowAdapter extends AbstractGeschaeftsobjektRowAdapter<Benutzerobjekt> {

	private static final String[] TITLES = { "Name", "Benutzer", "Geändert" };

	public BenutzerobjektListeRowAdapter(Geschaeftsobjekt go, Object initParameter) {
		super(go, initParameter);
	}

	/**
	 * Liefert die Spaltentitel dieses Adapters mit <tt>names</tt> an der Stelle
	 * <tt>position</tt> eingefügt.
	 */
	public static String[] insertColumnNames(String[] names, int position) {
		return insert(TITLES, names, position);
	}

	/**
	 * Example: titles {Name, Benutzer, Geändert}, names {Art}, position 0. The copy gives {Name,
	 * Benutzer, Geändert, null}; names go to 0, giving {Art, Benutzer, Geändert, null}; then
	 * titles[0..2] move to 1, giving {Art, Name, Benutzer, Geändert}. The position must lie
	 * between 0 and titles.length, otherwise arraycopy throws.
	 */
	static String[] insert(String[] titles, String[] names, int position) {
		String[] result = Arrays.copyOf(titles, titles.length + names.length);
		System.arraycopy(names, 0, result, position, names.length);
		System.arraycopy(titles, position, result, position + names.length, titles.length - position);
		return result;
	}

	/**
	 * Overridden by subclasses so that getColumnName and getColumnCount follow their layout.
	 */
	String[] getTitles() {
		return TITLES;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return getTitles()[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return getTitles().length;
	}

	@Override
	public Object getObjectAt(int columnIndex) {
		Benutzerobjekt bdo = getGeschaeftsobjekt();
		switch (columnIndex) {
		case 0:
			return bdo.getName();
		case 1:
			return bdo.getBenutzer();
		case 2:
			return bdo.getLetzteAenderung();
		default:
			// Indexes outside 0 to 2 show an empty cell.
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Only the change date is typed as Date; every other index, including unknown ones,
		// reports String.
		return columnIndex == 2 ? Date.class : String.class;
	}

	@Deprecated
	@Override
	public int getPreferredColumnWidth(int columnIndex) {
		// Name gets 220; every other index gets 90.
		return columnIndex == 0 ? 220 : 90;
	}
}
