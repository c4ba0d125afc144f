/*
 * Reads user objects and their references from the database of the current Context connection and
 * writes name and description back. getAll runs two queries in order: first the rows of
 * BENUTZEROBJEKT, then the reference pairs, which are resolved against the objects just read. The
 * map of objects read so far is replaced only after both queries succeed. findDependencies builds
 * on a fresh getAll, and save updates one row and stamps the object's change time. Everything goes
 * through the one shared instance, so that map is shared by every caller.
 */
package de.priletia.uis.xfw.go.bdo;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWObjektArt;
import de.priletia.uis.fw.dbconnect.Context;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Liest und schreibt die Benutzerobjekte in der Datenbank der aktuellen Verbindung
 * ({@link Context#getCurrent()}).
 */
public final class BenutzerobjektVerwalter {

	/** Objektart der UISIDs von Benutzerobjekten; ihr Name ist der der Tabelle. */
	public static final FWObjektArt FW_OBJEKTART = new FWObjektArt("BENUTZEROBJEKT");

	/**
	 * The only instance, since the constructor is private; getInstance always returns it.
	 */
	private static final BenutzerobjektVerwalter INSTANCE = new BenutzerobjektVerwalter();

	/** Die zuletzt gelesenen Objekte nach ID: wer eines hält, sieht, was danach gelesen wird. */
	private final Map<Long, Benutzerobjekt> mGelesen = new HashMap<>();

	private BenutzerobjektVerwalter() {
	}

	public static BenutzerobjektVerwalter getInstance() {
		return INSTANCE;
	}

	/**
	 * Throws an FWException instead of returning null when there is no Context or it has no
	 * connection, so every query fails up front with the same message.
	 */
	private static Connection getConnection() throws FWException {
		Context context = Context.getCurrent();
		if (context == null || context.connection == null) {
			throw new FWException("Es besteht keine Verbindung zur Datenbank.");
		}
		return context.connection;
	}

	/**
	 * Liest alle Benutzerobjekte mit ihren Referenzen untereinander. Schon gelesene Objekte
	 * werden aktualisiert und wieder geliefert.
	 */
	public List<Benutzerobjekt> getAll() throws FWException {
		Map<Long, Benutzerobjekt> bdos = new LinkedHashMap<>();
		try (PreparedStatement st = getConnection().prepareStatement(
				"SELECT ID, OBJEKTART, NAME, BESCHREIBUNG, BENUTZER, GUELTIGKEITS_DATUM,"
						+ " LETZTE_AENDERUNG, DIENSTSTELLE_NR FROM BENUTZEROBJEKT ORDER BY ID");
				ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				// An object read earlier under the same ID is reused and updated in place, so
				// holders of it see the new values. If its object type differs, a new object is
				// built, because mObjektArt is final.
				Benutzerobjekt bdo = mGelesen.get(rs.getLong(1));
				if (bdo == null || !Objects.equals(bdo.getObjektArt(), rs.getString(2))) {
					bdo = new Benutzerobjekt(rs.getString(2), rs.getString(3));
					bdo.setID(rs.getLong(1));
				}
				bdo.setNameImpl(rs.getString(3));
				bdo.setBeschreibungImpl(rs.getString(4));
				bdo.setBenutzer(rs.getString(5));
				bdo.setGueltigkeitsdatumImpl(rs.getTimestamp(6));
				bdo.setLetzteAenderung(rs.getTimestamp(7));
				// getObject keeps SQL NULL as null, where getInt would give 0.
				bdo.setDienststelleNr((Integer) rs.getObject(8));
				bdos.put(bdo.getID(), bdo);
			}
		} catch (SQLException ex) {
			throw new FWException("Die Benutzerobjekte konnten nicht gelesen werden.", ex);
		}
		try (PreparedStatement st = getConnection().prepareStatement(
				"SELECT BDO_ID, REF_ID FROM BENUTZEROBJEKT_REF ORDER BY BDO_ID, REF_ID");
				ResultSet rs = st.executeQuery()) {
			// Groups the referenced objects per referencing object; with ORDER BY REF_ID, each
			// list is in ID order.
			Map<Benutzerobjekt, List<Benutzerobjekt>> refs = new LinkedHashMap<>();
			while (rs.next()) {
				refs.computeIfAbsent(bdos.get(rs.getLong(1)), b -> new ArrayList<>())
						.add(bdos.get(rs.getLong(2)));
			}
			// Every object gets its own list, a new empty one when it has no reference rows, so no
			// list is shared between objects.
			for (Benutzerobjekt bdo : bdos.values()) {
				bdo.setReferencedBDOs(refs.getOrDefault(bdo, new ArrayList<>()));
			}
		} catch (SQLException ex) {
			throw new FWException("Die Referenzen der Benutzerobjekte konnten nicht gelesen werden.", ex);
		}
		// Objects that are no longer in the table drop out of the map here.
		mGelesen.clear();
		mGelesen.putAll(bdos);
		// A new list in ID order, taken from the LinkedHashMap filled by the ORDER BY ID query.
		return new ArrayList<>(bdos.values());
	}

	/**
	 * Liefert die Benutzerobjekte, die das übergebene Objekt verwenden.
	 */
	public List<Benutzerobjekt> findDependencies(Benutzerobjekt bdo) throws FWException {
		List<Benutzerobjekt> result = new ArrayList<>();
		// Each call reads the whole table again. contains uses Benutzerobjekt.equals, which
		// compares IDs, so an unsaved object only matches itself.
		for (Benutzerobjekt other : getAll()) {
			if (other.getReferencedBDOs().contains(bdo)) {
				result.add(other);
			}
		}
		return result;
	}

	/**
	 * Speichert Name und Beschreibung eines gespeicherten Benutzerobjekts.
	 */
	public void save(Benutzerobjekt bdo) throws FWException {
		// The same instant is written to the row and later to the object.
		Timestamp jetzt = new Timestamp(System.currentTimeMillis());
		try (PreparedStatement st = getConnection().prepareStatement(
				"UPDATE BENUTZEROBJEKT SET NAME = ?, BESCHREIBUNG = ?, LETZTE_AENDERUNG = ? WHERE ID = ?")) {
			st.setString(1, bdo.getName());
			st.setString(2, bdo.getBeschreibung());
			st.setTimestamp(3, jetzt);
			// For an unsaved object the ID is null, so WHERE ID = NULL matches no row and the
			// count check below throws.
			st.setObject(4, bdo.getID());
			if (st.executeUpdate() != 1) {
				throw new FWException("Das Benutzerobjekt '" + bdo.getName() + "' ist nicht gespeichert.");
			}
			// Commits only when the connection is not in auto-commit mode, where the update would
			// already be final.
			if (!st.getConnection().getAutoCommit()) {
				st.getConnection().commit();
			}
		} catch (SQLException ex) {
			throw new FWException("Das Benutzerobjekt '" + bdo.getName() + "' konnte nicht gespeichert werden.", ex);
		}
		// Reached only after the update and commit succeeded, so a failed save leaves the object's
		// change time unchanged.
		bdo.setLetzteAenderung(jetzt);
	}
}
