/*
 * Shared FWFachObjektViewProvider that hands any list straight to the FWFachObjektListView
 * constructor and picks no view by object type.
 */
package de.priletia.uis.fw.gui;

import de.priletia.uis.fw.FWFachObjekt;

import java.util.List;

/**
 * Ansichten beliebiger Fachobjekte über ihre Attribute.
 */
public final class FWGenericFachObjektViewProvider implements FWFachObjektViewProvider {

	/**
	 * Created eagerly; the private constructor keeps it the only instance.
	 */
	private static final FWGenericFachObjektViewProvider INSTANCE = new FWGenericFachObjektViewProvider();

	private FWGenericFachObjektViewProvider() {
	}

	public static FWGenericFachObjektViewProvider getInstance() {
		return INSTANCE;
	}

	@Override
	public FWFachObjektListView createListView(List<? extends FWFachObjekt> objects) {
		return new FWFachObjektListView(objects);
	}
}
