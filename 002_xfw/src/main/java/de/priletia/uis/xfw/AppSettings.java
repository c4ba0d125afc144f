/*
 * Lazily created singleton that finds a UTF-8 properties file, copies a bundled template there if
 * it is missing, loads it once and serves trimmed values by key. getInstance picks the path, the
 * constructor prepares and reads the file, and each getter reads one key through get.
 * getDatabaseURL also substitutes the file's directory, and getEigeneDienststelle looks the
 * configured number up in a bundled list. Values are loaded only in the constructor, so later
 * edits to the file are not seen.
 */
package de.priletia.uis.xfw;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.dienste.schluessel.Schluessel;
import de.priletia.uis.fw.dienste.schluessel.Schluesselliste;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Einstellungen des Programms aus einer Properties-Datei (UTF-8). Die Datei nennt die
 * System-Property {@code xfw.settings}, sonst ist es {@code ~/.uis-xfw/xfw.properties}. Fehlt die
 * Datei, wird sie aus der mitgelieferten Vorlage angelegt. {@code ${dir}} in der Datenbank-URL
 * steht fuer das Verzeichnis der Datei.
 */
public class AppSettings {

	public static final String PROP_DATEI = "xfw.settings";

	private static final String VORLAGE = "/de/priletia/uis/xfw/xfw.properties";
	private static final String DIENSTSTELLEN = "/de/priletia/uis/xfw/dienststellen.txt";

	/**
	 * Set once by getInstance; its synchronization ensures concurrent first calls create a single
	 * instance.
	 */
	private static AppSettings sInstance;

	private final Path mDatei;
	private final Properties mProps = new Properties();

	private AppSettings(Path datei) throws IOException {
		mDatei = datei.toAbsolutePath();
		if (!Files.exists(mDatei)) {
			if (mDatei.getParent() != null) {
				Files.createDirectories(mDatei.getParent());
			}
			try (InputStream in = AppSettings.class.getResourceAsStream(VORLAGE)) {
				// Files.copy refuses an existing target, so it runs only after the exists check
				// found none.
				Files.copy(in, mDatei);
			}
		}
		// Loading through a Reader uses its charset, so the file is read as UTF-8 rather than
		// ISO-8859-1.
		try (Reader r = Files.newBufferedReader(mDatei, StandardCharsets.UTF_8)) {
			mProps.load(r);
		}
	}

	public static synchronized AppSettings getInstance() {
		if (sInstance == null) {
			String name = System.getProperty(PROP_DATEI);
			// An empty xfw.settings counts as unset; with home /home/u the default is
			// /home/u/.uis-xfw/xfw.properties.
			Path datei = name != null && !name.isEmpty() ? Paths.get(name)
					: Paths.get(System.getProperty("user.home"), ".uis-xfw", "xfw.properties");
			try {
				sInstance = new AppSettings(datei);
			} catch (IOException e) {
				// On failure sInstance stays null, so the next call tries again.
				throw new UncheckedIOException("Einstellungen nicht lesbar: " + datei, e);
			}
		}
		return sInstance;
	}

	private String get(String key) {
		String value = mProps.getProperty(key);
		// Trimming drops trailing blanks that Properties keeps in values; a missing key yields
		// null.
		return value == null ? null : value.trim();
	}

	public String getTitle() {
		return get("titel");
	}

	public String getVersion() {
		return get("version");
	}

	public String getDefaultAppUser() {
		return get("benutzer");
	}

	public String getDefaultAppPassword() {
		return get("kennwort");
	}

	public String getDefaultAppPasswordCodec() {
		return get("kennwort.codec");
	}

	public String getDatabaseURL() {
		String url = get("datenbank.url");
		// Example: file C:\cfg\xfw.properties and URL jdbc:hsqldb:file:${dir}/db give
		// jdbc:hsqldb:file:C:/cfg/db.
		return url == null ? null : url.replace("${dir}", mDatei.getParent().toString().replace('\\', '/'));
	}

	public String getDatabase() {
		return get("datenbank.name");
	}

	public String getTaskServerHost() {
		return get("taskserver.host");
	}

	public int getTaskServerPort() {
		// Throws NumberFormatException when the key is missing or not a number.
		return Integer.parseInt(get("taskserver.port"));
	}

	public String getTaskServerTitle() {
		return get("taskserver.titel");
	}

	/**
	 * Die eigene Dienststelle (Einstellung {@code dienststelle}) aus der Dienststellenliste
	 * ({@code Nummer;Kurzname;Langname} je Zeile).
	 */
	public Schluessel getEigeneDienststelle() throws FWException {
		String nr = get("dienststelle");
		// Entries without exactly three fields are skipped; the first field is compared trimmed
		// with the trimmed setting.
		for (String[] teile : Schluesselliste.lese(DIENSTSTELLEN)) {
			if (teile.length == 3 && teile[0].trim().equals(nr)) {
				return new Dienststelle(Integer.valueOf(teile[0].trim()), teile[1].trim(), teile[2].trim());
			}
		}
		// Also reached when the setting is missing, since null never equals a field.
		throw new FWException("Die Dienststelle \"" + nr + "\" ist unbekannt.");
	}

	/**
	 * Key built from one list line; ID and external ID are both the number.
	 */
	private static final class Dienststelle implements Schluessel {
		private final Integer mNr;
		private final String mKurzname;
		private final String mLangname;

		Dienststelle(Integer nr, String kurzname, String langname) {
			mNr = nr;
			mKurzname = kurzname;
			mLangname = langname;
		}

		@Override
		public Object getID() {
			return mNr;
		}

		@Override
		public Object getExternalID() {
			return mNr;
		}

		@Override
		public String getKurzname() {
			return mKurzname;
		}

		@Override
		public String getLangname() {
			return mLangname;
		}
	}
}
