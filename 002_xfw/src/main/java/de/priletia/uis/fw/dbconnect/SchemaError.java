package de.priletia.uis.fw.dbconnect;

/**
 * Das Schema Mapping der Datenbank ist fehlerhaft.
 */
public class SchemaError extends Error {

	private static final long serialVersionUID = 1L;

	public SchemaError(String msg, Throwable cause) {
		super(msg, cause);
	}
}
