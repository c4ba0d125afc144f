package de.priletia.uis.xfw.go.bdo;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.Zeitraum;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein vom Benutzer angelegtes Objekt (BDO) einer Objektart, mit Name, Beschreibung und den
 * Benutzerobjekten, auf denen es aufbaut. Gleich sind zwei gespeicherte Objekte mit derselben ID.
 */
public class Benutzerobjekt extends PersBenutzerobjekt implements Geschaeftsobjekt {

	private final String mObjektArt;
	private String mBenutzer;
	private Timestamp mLetzteAenderung;
	private Integer mDienststelleNr;
	private List<Benutzerobjekt> mReferenced = new ArrayList<>();

	public Benutzerobjekt(String objektArt, String name) {
		mObjektArt = objektArt;
		setNameImpl(name);
	}

	public String getObjektArt() {
		return mObjektArt;
	}

	/**
	 * Liefert die Benutzerobjekte, die dieses Objekt verwendet.
	 */
	public List<Benutzerobjekt> getReferencedBDOs() {
		return mReferenced;
	}

	void setReferencedBDOs(List<Benutzerobjekt> referenced) {
		mReferenced = referenced;
	}

	public String getBenutzer() {
		return mBenutzer;
	}

	void setBenutzer(String benutzer) {
		mBenutzer = benutzer;
	}

	public Timestamp getLetzteAenderung() {
		return mLetzteAenderung;
	}

	void setLetzteAenderung(Timestamp letzteAenderung) {
		mLetzteAenderung = letzteAenderung;
	}

	public Integer getDienststelleNr() {
		return mDienststelleNr;
	}

	void setDienststelleNr(Integer dienststelleNr) {
		mDienststelleNr = dienststelleNr;
	}

	/**
	 * Ein noch nicht gespeichertes Objekt (ohne ID) ist temporär.
	 */
	public boolean isTemporaer() {
		return getID() == null;
	}

	/**
	 * Die Gültigkeit beginnt mit dem Gültigkeitsdatum und ist offen.
	 */
	@Override
	public Zeitraum getGueltigkeit() {
		Timestamp von = getGueltigkeitsdatum();
		return von == null ? null : new Zeitraum(von);
	}

	@Override
	public void setGueltigkeit(Zeitraum gueltigkeit) {
		setGueltigkeitsdatum(gueltigkeit == null || gueltigkeit.getVon() == null ? null
				: new Timestamp(gueltigkeit.getVon().getTime()));
	}

	@Override
	public boolean equals(Object obj) {
		if (getID() == null || !(obj instanceof Benutzerobjekt)) {
			return this == obj;
		}
		return getID().equals(((Benutzerobjekt) obj).getID());
	}

	@Override
	public int hashCode() {
		return getID() == null ? System.identityHashCode(this) : getID().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
