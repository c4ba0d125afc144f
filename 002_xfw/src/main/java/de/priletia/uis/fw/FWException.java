package de.priletia.uis.fw;

/**
 * Allgemeine, gepr&uuml;fte Ausnahme des Frameworks mit Meldung, Ursache und Details.
 */
public class FWException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mDetails;

	public FWException(String msg) {
		super(msg);
	}

	public FWException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/** Zusatzinformationen zur Ausnahme, z.B. f&uuml;r die Fehleranzeige */
	public void setDetails(String details) {
		mDetails = details;
	}

	public String getDetails() {
		return mDetails;
	}
}
