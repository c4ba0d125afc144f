package de.priletia.uis.gwdb.xcnfext.editor;

/**
 * Umgebung des Grundwasser-Editors.
 */
public final class GwdbeEnvironment {

	private static final GwdbeEnvironment INSTANCE = new GwdbeEnvironment();

	/** Sichtdefinition des Parameterlisten-Editors, den die GWDBE-Anwendung mitbringt. */
	private static final String PARAMLISTE_VIEW = "xcnf/views/GW_PARAMLISTE_EDITOR.properties"; //$NON-NLS-1$

	private final boolean mHaveGwdbeApplication;

	private GwdbeEnvironment() {
		mHaveGwdbeApplication = GwdbeEnvironment.class.getClassLoader().getResource(PARAMLISTE_VIEW) != null;
	}

	public static GwdbeEnvironment getInstance() {
		return INSTANCE;
	}

	/**
	 * True, wenn die GWDBE-Anwendung mit ihrem Parameterlisten-Editor vorhanden ist.
	 */
	public boolean haveGwdbeApplication() {
		return mHaveGwdbeApplication;
	}
}
