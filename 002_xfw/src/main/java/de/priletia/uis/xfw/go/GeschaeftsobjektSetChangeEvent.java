package de.priletia.uis.xfw.go;

import java.util.EventObject;

/**
 * &Auml;nderung einer {@link GeschaeftsobjektSet}: ein Element entfernt (0), hinzugef&uuml;gt (1),
 * ein enthaltenes ge&auml;ndert (2) oder die ganze Menge ge&auml;ndert (3). Ein entferntes
 * Element <code>null</code> steht ebenfalls f&uuml;r die ganze Menge.
 */
public class GeschaeftsobjektSetChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient Geschaeftsobjekt mElement;
	private final int mType;
	private boolean mMoreFollows;

	public GeschaeftsobjektSetChangeEvent(Object source, Geschaeftsobjekt element, int type) {
		super(source);
		mElement = element;
		mType = type;
	}

	/** Kopie des Events mit neuer Quelle */
	public GeschaeftsobjektSetChangeEvent(Object source, GeschaeftsobjektSetChangeEvent original) {
		this(source, original.mElement, original.mType);
		mMoreFollows = original.mMoreFollows;
	}

	public Geschaeftsobjekt getElement() {
		return mElement;
	}

	public int getType() {
		return mType;
	}

	/** @return true, solange weitere Events derselben &Auml;nderung folgen */
	public boolean getMoreFollows() {
		return mMoreFollows;
	}

	public void setMoreFollows(boolean moreFollows) {
		mMoreFollows = moreFollows;
	}
}
