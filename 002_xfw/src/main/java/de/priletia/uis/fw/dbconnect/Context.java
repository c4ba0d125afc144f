package de.priletia.uis.fw.dbconnect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Verbindungskontext zur Datenbank. Der zuletzt verbundene und nicht getrennte Kontext ist der
 * aktuelle ({@link #getCurrent()}), &uuml;ber den die Dienste des Frameworks zugreifen.
 */
public class Context {

	private static final Deque<Context> sVerbunden = new ArrayDeque<>();

	public Connection connection;

	/**
	 * &Ouml;ffnet die JDBC-Verbindung zur URL.
	 *
	 * @throws ConnectionFailedError mit der SQLException als Ursache
	 */
	public void connect(String dbURL, String user, String password) {
		try {
			connection = DriverManager.getConnection(dbURL, user, password);
		} catch (SQLException ex) {
			throw new ConnectionFailedError("Verbindung zu " + dbURL + " fehlgeschlagen.", ex);
		}
		synchronized (sVerbunden) {
			sVerbunden.remove(this);
			sVerbunden.addLast(this);
		}
	}

	/**
	 * Schlie&szlig;t die Verbindung, falls eine besteht.
	 *
	 * @throws ConnectionFailedError mit der SQLException als Ursache
	 */
	public void disconnect() {
		synchronized (sVerbunden) {
			sVerbunden.remove(this);
		}
		final Connection con = connection;
		connection = null;
		if (con != null) {
			try {
				con.close();
			} catch (SQLException ex) {
				throw new ConnectionFailedError("Fehler beim Trennen der Verbindung.", ex);
			}
		}
	}

	/** @return der zuletzt verbundene, nicht getrennte Kontext oder <code>null</code> */
	public static Context getCurrent() {
		synchronized (sVerbunden) {
			return sVerbunden.peekLast();
		}
	}
}
