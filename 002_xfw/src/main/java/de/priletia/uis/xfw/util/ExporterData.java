package de.priletia.uis.xfw.util;

import de.priletia.uis.xfw.gui.tree.FilterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Eine Exportzeile aus Schl&uuml;sselzellen und Ausgabezellen. Ein verschachteltes
 * ExporterData (f&uuml;r enthaltene Objekte) schreibt in die Zeile seines Elternteils, mit den
 * eigenen ausgew&auml;hlten FilterItems.
 */
public class ExporterData {

	final List<FilterItem> selectedFilterItems;

	private final List<Object> mKeys;

	private final List<Object> mOut;

	public ExporterData(List<FilterItem> selected) {
		selectedFilterItems = selected;
		mKeys = new ArrayList<>();
		mOut = new ArrayList<>();
	}

	public ExporterData(ExporterData parent, List<FilterItem> selected) {
		selectedFilterItems = selected;
		mKeys = parent.mKeys;
		mOut = parent.mOut;
	}

	/** n leere Schl&uuml;sselzellen */
	public void padKeys(int n) {
		for (int i = 0; i < n; i++)
			mKeys.add(null);
	}

	public void addKey(Object key) {
		mKeys.add(key);
	}

	/** n leere Ausgabezellen */
	public void padOut(int n) {
		for (int i = 0; i < n; i++)
			mOut.add(null);
	}

	public void addOut(Object value) {
		mOut.add(value);
	}

	public List<Object> getKeys() {
		return Collections.unmodifiableList(mKeys);
	}

	public List<Object> getOut() {
		return Collections.unmodifiableList(mOut);
	}
}
