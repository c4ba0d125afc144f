/*
 * Each open creates a fresh in-memory HSQLDB database under a new numbered name, so tests share no
 * data. It builds the schema through AppInstance, connects a Context as SA, and inserts the three
 * objects and their two references. close shuts the database down before disconnecting.
 */
package de.priletia.uis.xfw.go.bdo;

import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.xfw.app.AppInstance;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-memory database from the program's schema, connected as the current context, holding three
 * user objects: 1 "Brunnen Nord" uses 2 "Nitrat", which uses 3 "Standard"; 1 and 2 share their
 * description.
 */
public final class BdoTestDb {

	/**
	 * Gives each opened database its own name: the first call uses mem:bdo1, the next mem:bdo2.
	 */
	private static final AtomicInteger NR = new AtomicInteger();

	public static final String DESC = "Messstellen im Norden";

	public static Context open() throws Exception {
		String url = "jdbc:hsqldb:mem:bdo" + NR.incrementAndGet();
		AppInstance.erzeugeDatenbank(url, "SA", "");
		Context ctx = new Context();
		ctx.connect(url, "SA", "");
		insert(ctx, "Abfrage", "Brunnen Nord", DESC);
		insert(ctx, "Filter", "Nitrat", DESC);
		insert(ctx, "Layout", "Standard", null);
		try (Statement st = ctx.connection.createStatement()) {
			// References by ID, which relies on the three inserts above receiving keys 1, 2 and 3.
			st.execute("INSERT INTO BENUTZEROBJEKT_REF VALUES (1, 2), (2, 3)");
		}
		return ctx;
	}

	private static void insert(Context ctx, String art, String name, String desc) throws Exception {
		try (PreparedStatement st = ctx.connection.prepareStatement(
				"INSERT INTO BENUTZEROBJEKT (OBJEKTART, NAME, BESCHREIBUNG, BENUTZER) VALUES (?, ?, ?, 'SA')")) {
			st.setString(1, art);
			st.setString(2, name);
			st.setString(3, desc);
			st.executeUpdate();
		}
	}

	public static void close(Context ctx) throws Exception {
		try (Statement st = ctx.connection.createStatement()) {
			// SHUTDOWN drops the in-memory database, so its rows do not outlive the test.
			st.execute("SHUTDOWN");
		}
		ctx.disconnect();
	}
}
