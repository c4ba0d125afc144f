/*
 * Loads all map sheets once, when the class is initialised, and tags each with the TK25 origin.
 * Every instance shares that one list.
 */
package de.priletia.uis.fw.dienste.schluessel;

import java.util.ArrayList;
import java.util.List;

/**
 * Schl&uuml;sselliste der TK25-Kartenbl&auml;tter (Datendatei <code>tk25.txt</code>: Nummer;Name).
 */
public class TK25Schluesselliste extends Schluesselliste<Kartenblatt> {

	private static final List<Kartenblatt> LISTE = new ArrayList<>();

	static {
		// The origin list must contain short name TK25, or this lookup throws and class
		// initialisation fails.
		final RWHWHerkunft tk25 = new RWHWHerkunftSchluesselliste().getTK25Schluessel();
		for (String[] f : lese("tk25.txt"))
			LISTE.add(new Kartenblatt(tk25, Integer.parseInt(f[0]), f[1]));
	}

	public TK25Schluesselliste() {
		super(LISTE);
	}
}
