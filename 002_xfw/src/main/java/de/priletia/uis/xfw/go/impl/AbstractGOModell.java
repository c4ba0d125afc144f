package de.priletia.uis.xfw.go.impl;

import de.priletia.uis.fw.FWEntitaet;
import de.priletia.uis.fw.FWEntitaetNichtGefundenException;
import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWObjektArt;
import de.priletia.uis.fw.FWTransaction;
import de.priletia.uis.fw.FWUISID;
import de.priletia.uis.fw.dienste.objektzuordnung.ObjektInfo;
import de.priletia.uis.fw.util.FWUtility;
import de.priletia.uis.xfw.UncheckedFWException;
import de.priletia.uis.xfw.go.GeschaeftsobjektModell;
import de.priletia.uis.xfw.go.Ladbar;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Abstrakte Basisimplementierung von {@link de.priletia.uis.xfw.go.GeschaeftsobjektModell},
 * die ihren Zustand &uuml;ber Entit&auml;ten l&auml;dt und speichert.
 */
public abstract class AbstractGOModell extends AbstractGeschaeftsobjekt
		implements GeschaeftsobjektModell, Ladbar, Externalizable{

	static final long serialVersionUID = -7998457635291314786L;

	private Object mIdentity;

	/**
	 * New instances start out as changed. Because Externalizable reading runs the public no-arg
	 * constructor, deserialized objects are also changed and have no backup.
	 */
	protected transient boolean mChanges = true;

	protected transient boolean mBackupExists = false;

	private transient Object mIdentityBackup;

	private transient boolean mChangesBackup;

	public AbstractGOModell() {
		super();
	}

	public Object getID() {
		return mIdentity;
	}

	public final void setID(Object pID) throws IllegalArgumentException {
		// If FWUtility.areEqual reports the new ID equal to the current one, nothing changes,
		// including the change flag.
		if (FWUtility.areEqual(pID, getID()))
			return;
		// A null ID clears the identity without the class check. checkValidID would reject null
		// whenever getIDClass is non-null.
		if (pID != null)
			checkValidID(pID);
		setIDImpl(pID);
		// Any actual ID change marks the object as changed.
		setChangesImpl(true);
	}

	public final void reload() throws FWEntitaetNichtGefundenException, FWException {
		load(getID());
	}

	public void load(Object pID) throws FWEntitaetNichtGefundenException,FWException,IllegalArgumentException {
		try {
			loadImpl(pID);
		} catch (FWEntitaetNichtGefundenException ex) {
			handleEntitaetNichtGefunden(ex, pID);
		}
	}

	/**
	 * Versucht, die Entitaet mit der angegebenen ID zu laden und
	 * ihren Inhalt in sich zu uebernehmen.
	 * 
	 * <p>Die uebergebene ID darf auch <code>null</code> sein,
	 * allerdings werden die Objektdaten nicht geladen.
	 * Saemtliche Attribute bleiben dann unveraendert.</p>
	 * 
	 * @param pID ID zum Finden der Entitaet
	 * 
	 * @throws FWEntitaetNichtGefundenException
	 * @throws FWException
	 * @throws IllegalArgumentException 
	 */
	protected void loadImpl(Object pID) throws 
					FWEntitaetNichtGefundenException,FWException,IllegalArgumentException {
		// For a null ID the attributes, the ID and the change flag all stay untouched.
		if (pID == null)
			return;
		checkValidID(pID);
		final FWEntitaet entitaet = getEntitaetForID(pID);
		// throwEntitaetNichtGefunden always throws, so loadFromEntitaet never receives null.
		if (entitaet == null)
			throwEntitaetNichtGefunden(pID);
		// The ID and the flag are set only after loadFromEntitaet returns, so a failed load keeps
		// the old ID. Resetting the flag also clears any marks that checkChanges calls made during
		// loading. Dropping the backup stops a later confirm(false) from rolling back past this
		// load.
		loadFromEntitaet(entitaet);
		setIDImpl(pID);
		setChangesImpl(false);
		mBackupExists = false;
	}

	public final void load(FWUISID pUISID) throws FWEntitaetNichtGefundenException,
									FWException,IllegalArgumentException {
		if (pUISID != null) {
			load(Long.valueOf(pUISID.getNr()));
		}
	}

	public void actualize() throws FWEntitaetNichtGefundenException, FWException {
		// Only unchanged objects are reloaded, so local edits are never overwritten here. restore
		// is the opposite: it reloads only when there are edits.
		if (!hasChanged())
			reload();
	}

	public void restore() throws FWEntitaetNichtGefundenException, FWException {
		// With a null ID the reload does nothing, so the change flag stays set.
		if (hasChanged())
			reload();
	}

	
	/**
	 * Versucht, den Zustand des internen Objekts im Persistenzspeicher festzuhalten.
	 * Ist keine ID vorhanden, wird eine neue Entit&auml;t erzeugt.
	 * Das Objekt &uuml;bernimmt die interne Id des Persistenzobjekts.
	 * 
	 * @throws FWException Fehler beim Speichern
	 */
	public final void save() throws FWEntitaetNichtGefundenException, FWException {
		save(getID());
	}

	/**
	 * <p>Speichert den Zustand des GO-Modells in einer 
	 * Entit&auml;t, deren ID die &uuml;bergebene ist.
	 * Vorher wird der Zustand per {@link #backup()} festgehalten.</p>
	 * 
	 * <p>Es wird folgende Verfahrensweise angewandt:</p>
	 * <ol>
	 * <li>Ist die ID <code>null</code>, so wird eine neue
	 * Entit&auml;t durch {@link #createEntitaet()} erzeugt.
	 * Liefert diese Methode <code>null</code>, so wird per
	 * {@link #throwSaveUnsupported()} eine {@link FWException} geworfen.
	 * Die neue Entit&auml;t wird dann mit dem Inhalt gef&uuml;llt
	 * und &uuml;ber {@link #insertEntitaet(FWEntitaet)} gespeichert.
	 * Die ID der neuen Entit&auml;t wird dann der Modellklasse
	 * zugewiesen.</li>
	 * <li>Ist die ID der abgespeicherten gleich der ID der &uuml;bergebenen,
	 * so wird die Entit&auml;t durch {@link #getEntitaet()} geholt
	 * und mit Inhalt gef&uuml;llt. Liegen &Auml;nderungen vor, werden sie
	 * per {@link #updateEntitaet(FWEntitaet)} abgespeichert.</li>
	 * <li>Ist die ID der abgespeicherten ungleich der &uuml;bergebenen,
	 * so wird die Entit&auml;t durch {@link #getEntitaetForID(Object)}
	 * geholt und mit Inhalt gef&uuml;llt. Liegen &Auml;nderungen vor,
	 * werden sie per {@link #updateEntitaet(FWEntitaet)} abgespeichert.</li>
	 * </ol> 
	 * 
	 * 
	 * @param pID ID der Entit&auml;t
	 * 
	 * @throws FWEntitaetNichtGefundenException Entit&auml;t zur ID nicht gefunden
	 * 
	 * @see #setChangesImpl(boolean)
	 * 
	 */
	public void save(Object pID) throws FWEntitaetNichtGefundenException,FWException,IllegalArgumentException {
		try {
			saveImpl(pID);
		} catch (FWEntitaetNichtGefundenException ex) {
			handleEntitaetNichtGefunden(ex, pID);
		}
	}

	/**
	 * Implementierung von {@link #save(Object)}
	 */
	protected void saveImpl(Object pID) throws FWEntitaetNichtGefundenException,FWException,IllegalArgumentException {
		// The snapshot is taken before anything can fail, so confirm(false) can roll back. It
		// holds only the ID and the change flag, never attribute values.
		backup();
		FWEntitaet entitaet;
		Object resultingID;
		if (pID == null) {
			entitaet = createEntitaet();
			// throwSaveUnsupported always throws, so a null entity never reaches saveToEntitaet.
			if (entitaet == null)
				throwSaveUnsupported();
			// The flag is true while a new entity is filled. insertEntitaet runs regardless of the
			// flag, and the flag is cleared again afterwards.
			setChangesImpl(true);
			saveToEntitaet(entitaet, true);
			insertEntitaet(entitaet);
			resultingID = entitaet.getID();
		} else {
			if (pID.equals(this.getID())) {
				entitaet = getEntitaet();
			} else {
				// Saving under a different ID validates it first. On success the object adopts
				// that ID.
				checkValidID(pID);
				entitaet = getEntitaetForID(pID);
			}
			if (entitaet == null)
				throwEntitaetNichtGefunden(pID);
			saveToEntitaet(entitaet, false);
			// The update runs only if the flag was already set before saving or was set by
			// saveToEntitaet, for example through checkChanges. Otherwise the entity is filled but
			// never written.
			if (getChangesImpl())
				updateEntitaet(entitaet);
			resultingID = pID;
		}
		// This is reached only when no exception was thrown. On failure the ID and flag stay as
		// they were, and the backup remains for confirm(false).
		setIDImpl(resultingID);
		setChangesImpl(false);
	}

	public void delete() throws FWException {
		deleteImpl();
	}
	
	protected void deleteImpl() throws FWException {
		backup();
		// Without an ID nothing is deleted, but the ID is still cleared and the flag reset.
		final FWEntitaet entitaet = getEntitaet();
		if (entitaet != null)
			deleteEntitaet(entitaet);
		setIDImpl(null);
		setChangesImpl(false);
	}

	public void saveAndCommit() throws FWException {
		boolean success = false;
		try {
			// success becomes true only if save finished without throwing. The finally block then
			// either discards the backup or restores it, and the exception still propagates.
			runTransaction(this::save);
			success = true;
		} finally {
			confirm(success);
		}
	}

	public void deleteAndCommit() throws FWException {
		boolean success = false;
		try {
			runTransaction(this::delete);
			success = true;
		} finally {
			confirm(success);
		}
	}

	public void confirm(boolean positiv) {
		// Without a backup this does nothing. A positive confirm only discards the backup.
		if (mBackupExists) {
			if (!positiv)
				restoreBackup();
			mBackupExists = false;
		}
	}

	public boolean hasChanged() {
		return getChangesImpl();
	}

	public boolean isPersistent() {
		return getID() != null;
	}


	public FWEntitaet getEntitaet() throws FWException {
		final Object id = getID();
		return (id==null)? null : getEntitaetForID(id);
	}

	
	/**
	 * Exception-vereinfachte Version von {@link #getEntitaet()}
	 * 
	 * @return Entit&auml;t
	 * 
	 * @throws UncheckedFWException kapselt eine aufgetretene {@link FWException}
	 */
	protected final FWEntitaet getEntitaetUnchecked() {
		try {
			return getEntitaet();
		} catch (FWException ex) {
			throw new UncheckedFWException(ex);
		}
	}

	
	
	public boolean mapsToEntitaet(FWEntitaet pEntitaet) {
		final Object id = getID(); 
		// A non-persistent object never maps. With an ID set, pEntitaet must be non-null.
		return (id != null) &&  id.equals(pEntitaet.getID());
	}

	
	
	/** @return Klasse der Entit&auml;t: */
	protected abstract Class<? extends FWEntitaet> getEntityClass();
	
	
	/**
	 * Liefert die FW-ID aus Objektart und ID des Objekts.
	 * 
	 * @return FW-Schl&uuml;ssel des Objekts, oder <code>null</code>,
	 * falls keine Objektart oder keine ID vom Typ Long vorhanden ist
	 */
	public FWUISID getFWUISID() {
		final Object id = getID(); 
		final FWObjektArt art = getFWObjektArt();
		// Only Long IDs qualify. An Integer ID of 5 still yields null.
		if (art!=null && id!=null && id instanceof Long) {
			return new FWUISID(art, ((Long)id).longValue());
		}
		return null;
	}

	
	public String getIdentificationName() {
		final Object id = getID(); 
		// An unsaved object yields the empty string.
		return id==null ? "" : id.toString();
	}

	/**
	 * Liefert die Standard-Id 
	 * (als interpretierbarer Typ an Stelle von Object)
	 * 
	 * @return Id, oder -1, falls die ID keine Zahl ist
	 */
	public final long getId() {
		final Object id = getID(); 
		// Integer 5 gives 5, while a String "5" or null gives -1. A numeric ID of -1 also gives
		// -1.
		if (id instanceof Number)
			return ((Number)id).longValue();
		else
			return -1;
	}

	/**
	 * Liefert die Objektinfo zu diesem Objekt
	 * 
	 * @return Objektinfo, per Vorgabe <code>null</code>
	 */
	public ObjektInfo getObjektInfo() {
		return null;
	}

	/**
	 * Liefert die FW-Objektart zu dem Objekt
	 * 
	 * @return FW-Objektart zum Objekt, per Vorgabe <code>null</code>
	 */
	public FWObjektArt getFWObjektArt() {
		return null;
	}

	/**
	 * Pr&uuml;ft die ID auf G&uuml;ltigkeit.
	 * Pr&uuml;ft die ID gegen die Klasse aus
	 * {@link #getIDClass()},
	 * die per Vorgabe <code>null</code> liefert, d.h. per Vorgabe
	 * findet keine Pr&uuml;fung statt.
	 * 
	 * Ist die Pr&uuml;fung positiv, wird nichts gemacht.
	 * 
	 * @param pValue eine zu &uuml;bernehmende ID
	 * 
	 * @throws IllegalArgumentException ID ist keine Instanz der erwarteten Klasse
	 */
	protected void checkValidID(Object pValue) throws IllegalArgumentException {
		Class<?> idc = getIDClass();
		if (idc != null && !idc.isInstance(pValue)) {
			throw new IllegalArgumentException("ungültiger Identifikator: "
					+ pValue + ", erwartete Klasse: " + idc);
		}
	}

	/**
	 * Liefert die Klasse zur Pruefung von IDs. Falls diese 
	 * Klassen-Referenz <code>null</code> ist, wird 
	 * die ID nicht gegen eine Klasse gepr&uuml;ft.<br>
	 * <br>
	 * Per Vorgabe wird <code>null</code> geliefert.
	 * 
	 * @return Klasse der IDs
	 */
	protected Class<?> getIDClass() {
		return null;
	}

	
	
	
	
	
	
	// innere Methoden
	// ===============
	
	
	/**
	 * Festhalten des Objektzustands
	 */
	protected void backup() {
		// A second backup before confirm overwrites the first one.
		mIdentityBackup = getID();
		mChangesBackup = getChangesImpl();
		mBackupExists = true;
	}

	protected void restoreBackup() {
		setIDImpl(mIdentityBackup);
		setChangesImpl(mChangesBackup);
		mBackupExists = false;
	}

	private void setIDImpl(Object pID) {
		mIdentity = pID;
	}

	protected final boolean getChangesImpl() {
		return mChanges;
	}

	protected final void setChangesImpl(boolean pChanges) {
		mChanges = pChanges;
	}

	/**
	 * Vergleicht zwei Werte. Sind sie ungleich, wird
	 * das &Auml;nderungsflag gesetzt.
	 * 
	 * @param <T> Typ der betrachteten Werte
	 * 
	 * @param oldVal alter Wert
	 * @param newVal neuer Wert
	 * 
	 * @return neuer Wert (&uuml;bernommen)
	 * 
	 * @see FWUtility#areEqual(Object, Object)
	 */
	protected <T> T checkChanges(T oldVal, T newVal) {
		// None of the checkChanges methods ever clears the flag; they can only set it.
		if (!FWUtility.areEqual(oldVal, newVal))
			mChanges = true;
		return newVal;
	}

	/**
	 * Vergleicht zwei Stringwerte.
	 * 
	 * @param oldVal alter Wert
	 * @param newVal neuer Wert
	 * 
	 * @return neuer Wert (&uuml;bernommen), falls &Auml;nderung, sonst alter Wert
	 * 
	 * @see FWUtility#areEmptyEqual(String, String)
	 */	
	protected String checkChanges(String oldVal, String newVal) {
		// When FWUtility.areEmptyEqual reports no difference, the old value is returned and the
		// flag stays as it is.
		if (!FWUtility.areEmptyEqual(oldVal, newVal)) {
			mChanges = true;
			return newVal;
		}
		return oldVal;
	}

	/**
	 * Vergleicht zwei Werte auf Gleichheit.
	 * 
	 * @param oldVal alter Wert
	 * @param newVal neuer Wert
	 * 
	 * @return neuer Wert (&uuml;bernommen)
	 * 
	 * @see #checkChanges(Object, Object)
	 */	
	protected int checkChanges(int oldVal, int newVal) {
		if (oldVal != newVal)
			mChanges = true;
		return newVal;
	}

	/**
	 * Vergleicht zwei Langword-Werte auf Gleichheit.
	 * 
	 * @param oldVal alter Wert
	 * @param newVal neuer Wert
	 * 
	 * @return neuer Wert (&uuml;bernommen)
	 * 
	 * @see #checkChanges(Object, Object)
	 */	
	protected long checkChanges(long oldVal, long newVal) {
		if (oldVal != newVal)
			mChanges = true;
		return newVal;
	}

	/**
	 * Vergleicht zwei Double-Werte auf Gleichheit.
	 * 
	 * @param oldVal alter Wert
	 * @param newVal neuer Wert
	 * 
	 * @return neuer Wert (&uuml;bernommen)
	 * 
	 * @see #checkChanges(Object, Object)
	 */	
	protected double checkChanges(double oldVal, double newVal) {
		// With !=, NaN always counts as a change, while 0.0 and -0.0 count as equal.
		if (oldVal != newVal)
			mChanges = true;
		return newVal;
	}

	/**
	 * Vergleicht zwei boolean-Werte auf Gleichheit.
	 * 
	 * @param oldVal alter Wert
	 * @param newVal neuer Wert
	 * 
	 * @return neuer Wert (&uuml;bernommen)
	 * 
	 * @see #checkChanges(Object, Object)
	 */	
	protected boolean checkChanges(boolean oldVal, boolean newVal) {
		if (oldVal != newVal)
			mChanges = true;
		return newVal;
	}

	
	
	/**
	 * Erzeugt eine neue Entit&auml;t beim Speichern ohne ID.
	 * Liefert die Methode <code>null</code>, so wird das
	 * Speichern als nicht unterst&uuml;tzt gemeldet.
	 * 
	 * @return FWEntitaet
	 */
	protected abstract FWEntitaet createEntitaet();

	protected abstract FWEntitaet getEntitaetForID(Object pID) throws FWException;

	protected abstract void updateEntitaet(FWEntitaet pEntitaet) throws FWException;

	protected abstract void insertEntitaet(FWEntitaet pEntitaet) throws FWException;

	protected abstract void deleteEntitaet(FWEntitaet pEntitaet) throws FWException;

	protected abstract void runTransaction(FWTransaction pTransaction) throws FWException;

	/**
	 * Diese Methode entnimmt der Entitaet den Inhalt des Objektes
	 * und belegt saemtliche Variablen entsprechend.
	 * 
     * @param pEntitaet Entit&auml;t, aus der geladen wird
	 * 
	 * @throws FWException Allg. Fehler wie Verbindungsfehler o.&auml;.
	 */
	protected abstract void loadFromEntitaet(FWEntitaet pEntitaet) throws FWException;

	
	
	/**
	 * Diese Methode belegt die Entitaet mit dem Inhalt des Objektes.
	 * 
	 * <p>
	 * Liegen dabei &Auml;nderungen vor, soll das mChanges-Flag
	 * gesetzt werden (z.B. &uuml;ber die checkChanges-Methoden),
	 * da die Entit&auml;t nur dann aktualisiert wird.
	 * </p>
	 * 
	 * @param pEntitaet Entit&auml;t, die gef&uuml;llt werden soll
	 * @param pIsNew Erzeugungsschritt?
	 * 
	 * @throws FWException Allg. Fehler wie Verbindungsfehler o.&auml;.
	 */
	protected abstract void saveToEntitaet(FWEntitaet pEntitaet, boolean pIsNew) throws FWException;

	
	
	
	
	// Exception-Werfer
	// ================
	
	/**
	 * Das Speichern eines Datensatzes wird nicht unterst&uuml;tzt
	 * 
	 * @throws FWException nicht unterst&uuml;tzter Vorgang
	 */
	protected void throwSaveUnsupported() throws FWException {
		throw new FWException("Das Speichern des Objekts "+getIdentificationName() + " wird nicht unterstützt.");
	}
	/**
	 * Die Persistenz des Objekts wird nicht unterst&uuml;tzt
	 * 
	 * @throws FWException nicht unterst&uuml;tzter Vorgang
	 */
	protected void throwRetrieveUnsupported() throws FWException {
		throw new FWException("Die Persistenz des Objekts "+getIdentificationName() + " wird nicht unterstützt.");
	}
	
	/**
	 * <p>Werfe entsprechende FWEntitaetNichtGefundenException.</p>
	 * 
	 * @param pID ID der Entit&auml;t, die nicht gefunden wurde 
	 * 
	 * @throws FWEntitaetNichtGefundenException in jedem Fall
	 */
	protected void throwEntitaetNichtGefunden(Object pID) throws FWEntitaetNichtGefundenException {
		throw new FWEntitaetNichtGefundenException(pID, getEntityClass());
	}

	/**
	 * <p>Wirft die FWEntitaetNichtGefundenException weiter, falls
	 * sie die angegebene ID und Entit&auml;tsklasse betrifft.</p>
	 * 
	 * <p>Andernfalls wird sie in eine allgemeine
	 * {@link FWException} verpackt und diese geworfen.</p>
	 * 
	 * @param pEx FWEntitaetNichtGefundenException, die erkannt wurde 
	 * @param pID ID, f&uuml;r die gesucht wurde
	 * 
	 * @throws FWException Falls die Ausnahme eine andere Entit&auml;t betrifft
	 * @throws FWEntitaetNichtGefundenException Falls die Ausnahme diese Entit&auml;t betrifft
	 */
	protected void handleEntitaetNichtGefunden(FWEntitaetNichtGefundenException pEx, Object pID) throws FWEntitaetNichtGefundenException, FWException {
		// The exception is rethrown only if it concerns this ID and entity class. Otherwise it is
		// wrapped, keeping the message, the cause and the details.
		if (pEx.forEntitaet(pID, getEntityClass())) {
			throw pEx;
		} else {
			final FWException x = new FWException(pEx.getMessage(), pEx);
			x.setDetails(pEx.getDetails());
			throw x;
		}
	}
	
	

	// ===============================================
	// Persistenz (Externalizable)
	// ===============================================
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
	}



}
