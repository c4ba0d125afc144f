package de.priletia.uis.fw.dienste.schluessel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Liste von Schl&uuml;sseln, gelesen aus einer Datendatei der Ressourcen.
 */
public abstract class Schluesselliste<S extends Schluessel> {

	private final List<S> mListe;

	protected Schluesselliste(List<S> liste) {
		mListe = Collections.unmodifiableList(liste);
	}

	/** @return die Eintr&auml;ge in der Reihenfolge der Datendatei */
	public List<S> getListe() {
		return mListe;
	}

	/**
	 * Liest die Zeilen einer Datendatei neben dieser Klasse: Felder durch ';' getrennt,
	 * Leerzeilen und Zeilen mit '#' am Anfang werden &uuml;bergangen.
	 */
	public static List<String[]> lese(String ressource) {
		final List<String[]> zeilen = new ArrayList<>();
		try (InputStream in = Schluesselliste.class.getResourceAsStream(ressource)) {
			if (in == null)
				throw new IllegalStateException("Schlüsseldatei fehlt: " + ressource);
			final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String zeile;
			while ((zeile = reader.readLine()) != null) {
				zeile = zeile.trim();
				if (!zeile.isEmpty() && !zeile.startsWith("#"))
					zeilen.add(zeile.split(";"));
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return zeilen;
	}
}
