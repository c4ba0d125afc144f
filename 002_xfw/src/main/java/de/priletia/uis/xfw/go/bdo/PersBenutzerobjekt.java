/*
 * Base for persistent objects that hold a name, a description and a validity timestamp, with
 * constants for their attribute names. Each public setter calls the inherited hasChanged() before
 * assigning its field. The ...Impl accessors read and write the same three fields without that
 * call. getIdentificationName reports the name, and getID narrows the inherited ID to Long.
 */
package de.priletia.uis.xfw.go.bdo;

import de.priletia.uis.fw.FWVerwObjektImpl;
import de.priletia.uis.xfw.go.Verwaltungsinfo;

import java.sql.Timestamp;

/**
 * Basisklasse f&uuml;r alle persistenten, benutzbaren Objekte
 */
public abstract class PersBenutzerobjekt extends
		FWVerwObjektImpl implements Verwaltungsinfo {
	
    /** {@value} */
    public static final String ATTR_NAME             = "NAME";

    /** {@value} */
    public static final String ATTR_BESCHREIBUNG     = "BESCHREIBUNG";

    /** {@value} */
    public static final String ATTR_BENUTZER         = "BENUTZER";

    /** {@value} */
    public static final String ATTR_GUELTIGKEITS_DATUM 
                                                     = "GUELTIGKEITS_DATUM";

    /** {@value} */
    public static final String ATTR_ERZEUGUNGS_DATUM = "ERZEUGUNGS_DATUM";

    /** {@value} */
    public static final String ATTR_LETZTE_AENDERUNG = "LETZTE_AENDERUNG";

    /** {@value} */
    public static final String ATTR_DIENSTSTELLE     = "DIENSTSTELLE_NR";



    /**
     * Maximale Gr&ouml;&szlig;e der Beschreibung: {@value}
     */
    public static final int SIZE_CONSTRAINT_BESCHREIBUNG = 2000;

    
    
	private String iName;

	private String iBeschreibung;

	private Timestamp iGueltigkeitsdatum;
	
	
	
	/**
	 * Returns the name, so it is null until setName or setNameImpl has assigned one.
	 */
	public String getIdentificationName() {
		return getName();
	}

	/**
	 * Erweiterte Initialisierung; per Vorgabe leer,
	 * kann in Unterklassen &uuml;berschrieben werden.
	 * 
	 * @param obj Objekt, aus dem initialisiert wird
	 */
	public void extendedInit(Object obj) {
	}

	
	
	/**
	 * Typsicherer Equivalent zu {@link FWVerwObjektImpl#getID()}
	 * 
	 * @return ID dieses Objekts
	 */
	public final Long getID() {
		// A null ID passes through this cast; any ID that is not a Long fails here with
		// ClassCastException.
		return (Long) super.getID();
	}

	public final void setName(String pName) {
        // Runs before the assignment and without comparing values, so it is called even when pName
        // equals the current name; the other two setters do the same.
        hasChanged();
		this.iName = pName;
	}

	public final String getName() {
		return this.iName;
	}

	public final void setBeschreibung(String pBeschreibung) {
	    hasChanged();
		this.iBeschreibung = pBeschreibung;
	}

	public final String getBeschreibung() {
		return this.iBeschreibung;
	}

	public final void setGueltigkeitsdatum(Timestamp pGueltigkeitsdatum) {
        hasChanged();
		this.iGueltigkeitsdatum = pGueltigkeitsdatum;
	}

	public final Timestamp getGueltigkeitsdatum() {
		return this.iGueltigkeitsdatum;
	}

	/**
	 * Assigns without calling hasChanged(), unlike setName; each Impl getter returns the same
	 * field as its plain getter.
	 */
	public final void setNameImpl(String pName) {
		this.iName = pName;
	}

	public final String getNameImpl() {
		return iName;
	}

	public final void setBeschreibungImpl(String pBeschreibung) {
		this.iBeschreibung = pBeschreibung;
	}

	public final String getBeschreibungImpl() {
		return iBeschreibung;
	}

	public final void setGueltigkeitsdatumImpl(Timestamp pGueltigkeitsdatum) {
		this.iGueltigkeitsdatum = pGueltigkeitsdatum;
	}

	public final Timestamp getGueltigkeitsdatumImpl() {
		return iGueltigkeitsdatum;
	}
	
	
	
}
