package de.priletia.uis.fw;

/**
 * Basis f&uuml;r persistente Objekte mit Verwaltungsdaten: eine ID und ein &Auml;nderungsvermerk.
 */
public abstract class FWVerwObjektImpl {

	private Object mID;

	private boolean mChanged;

	public Object getID() {
		return mID;
	}

	public void setID(Object id) {
		mID = id;
	}

	/**
	 * Vermerkt, dass das Objekt ge&auml;ndert wird; Setter rufen dies vor der Zuweisung auf.
	 */
	protected void hasChanged() {
		mChanged = true;
	}

	/** @return true, wenn seit der Erzeugung eine &Auml;nderung vermerkt wurde */
	public boolean isChanged() {
		return mChanged;
	}
}
