package de.priletia.uis.fw;

import java.util.Map;

/**
 * Ein Fachobjekt mit seiner UISID und seinen Attributen. Ein Ladefehler wird am Objekt vermerkt.
 */
public abstract class FWFachObjekt {

	private final FWUISID mUISID;

	private FWException mLoadException;

	protected FWFachObjekt(FWUISID id) {
		mUISID = id;
	}

	public FWUISID getUISID() {
		return mUISID;
	}

	/** @return der Fehler beim letzten Laden oder <code>null</code> */
	public FWException getLoadException() {
		return mLoadException;
	}

	public void setLoadException(FWException ex) {
		mLoadException = ex;
	}

	/** @return die Attribute (Name, Wert) in ihrer Reihenfolge */
	public abstract Map<String, Object> getAttributes();

	/**
	 * Name (Attribut NAME) und UISID, ohne Namen nur die UISID.
	 */
	@Override
	public String toString() {
		Object name = getAttributes().get("NAME");
		return name == null ? String.valueOf(mUISID) : name + " (" + mUISID + ")";
	}
}
