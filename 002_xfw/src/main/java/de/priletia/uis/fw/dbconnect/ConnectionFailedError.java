package de.priletia.uis.fw.dbconnect;

/**
 * Die Verbindung zur Datenbank konnte nicht hergestellt oder getrennt werden;
 * die Ursache ist die SQLException des Treibers.
 */
public class ConnectionFailedError extends Error {

	private static final long serialVersionUID = 1L;

	public ConnectionFailedError(String msg, Throwable cause) {
		super(msg, cause);
	}
}
