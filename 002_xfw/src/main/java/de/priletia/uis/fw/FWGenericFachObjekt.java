package de.priletia.uis.fw;

import de.priletia.uis.fw.dbconnect.Context;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fachobjekt, dessen Attribute die Spalten seiner Zeile in der Datenbank der aktuellen
 * Verbindung sind: die Objektart der UISID nennt die Tabelle, die Nummer die ID.
 */
public class FWGenericFachObjekt extends FWFachObjekt {

	private final Map<String, Object> mAttribute = new LinkedHashMap<>();

	public FWGenericFachObjekt(FWUISID id) {
		super(id);
	}

	@Override
	public Map<String, Object> getAttributes() {
		return Collections.unmodifiableMap(mAttribute);
	}

	/**
	 * Liest die Attribute neu aus der Datenbank.
	 */
	public void reload() throws FWException {
		String table = getUISID().getArt().getName();
		// The table name goes into the SQL text, so only a plain name is accepted.
		if (!table.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new FWException("Unbekannte Objektart: " + table);
		}
		Context context = Context.getCurrent();
		if (context == null || context.connection == null) {
			throw new FWException("Es besteht keine Verbindung zur Datenbank.");
		}
		try (PreparedStatement st = context.connection.prepareStatement(
				"SELECT * FROM " + table + " WHERE ID = ?")) {
			st.setLong(1, getUISID().getNr());
			try (ResultSet rs = st.executeQuery()) {
				if (!rs.next()) {
					throw new FWException("Das Objekt " + getUISID() + " wurde nicht gefunden.");
				}
				mAttribute.clear();
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					mAttribute.put(meta.getColumnLabel(i), rs.getObject(i));
				}
			}
		} catch (SQLException ex) {
			throw new FWException("Das Objekt " + getUISID() + " konnte nicht geladen werden.", ex);
		}
		setLoadException(null);
	}
}
