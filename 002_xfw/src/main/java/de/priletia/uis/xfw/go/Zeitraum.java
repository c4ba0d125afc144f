package de.priletia.uis.xfw.go;

import java.io.Serializable;
import java.util.Date;

/**
 * G&uuml;ltigkeitszeitraum von-bis; ein fehlendes Datum l&auml;sst den Zeitraum auf dieser
 * Seite offen. Der Beginn liegt nie nach dem Ende.
 */
public class Zeitraum implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date mVon;
	private Date mBis;

	/** Zeitraum ab von, nach hinten offen */
	public Zeitraum(Date von) {
		mVon = von;
	}

	public Zeitraum(Date von, Date bis) throws ZeitraumException {
		pruefe(von, bis);
		mVon = von;
		mBis = bis;
	}

	public Date getVon() {
		return mVon;
	}

	public Date getBis() {
		return mBis;
	}

	/** @throws ZeitraumException Beginn nach dem Ende; der Zeitraum bleibt dann unver&auml;ndert */
	public void setVon(Date von) throws ZeitraumException {
		pruefe(von, mBis);
		mVon = von;
	}

	/** @throws ZeitraumException Ende vor dem Beginn; der Zeitraum bleibt dann unver&auml;ndert */
	public void setBis(Date bis) throws ZeitraumException {
		pruefe(mVon, bis);
		mBis = bis;
	}

	/** @return true, wenn der Zeitpunkt im Zeitraum liegt (Grenzen eingeschlossen) */
	public boolean enthaelt(Date zeitpunkt) {
		return (mVon == null || !mVon.after(zeitpunkt)) && (mBis == null || !mBis.before(zeitpunkt));
	}

	private static void pruefe(Date von, Date bis) throws ZeitraumException {
		if (von != null && bis != null && von.after(bis))
			throw new ZeitraumException("Der Beginn " + von + " liegt nach dem Ende " + bis + ".");
	}

	@Override
	public String toString() {
		return (mVon == null ? "" : mVon) + " - " + (mBis == null ? "" : mBis);
	}
}
