package de.priletia.uis.fw.dienste.schluessel;

import java.util.ArrayList;
import java.util.List;

/**
 * Schl&uuml;sselliste der RW/HW-Herk&uuml;nfte (Datendatei <code>rwhwherkunft.txt</code>:
 * ID;Kurzname;Langname).
 */
public class RWHWHerkunftSchluesselliste extends Schluesselliste<RWHWHerkunft> {

	/** Kurzname der Herkunft aus dem TK25-Blattschnitt */
	static final String TK25 = "TK25";

	private static final List<RWHWHerkunft> LISTE = new ArrayList<>();

	static {
		for (String[] f : lese("rwhwherkunft.txt"))
			LISTE.add(new RWHWHerkunft(Integer.parseInt(f[0]), f[1], f[2]));
	}

	public RWHWHerkunftSchluesselliste() {
		super(LISTE);
	}

	/** @return die Herkunft aus dem TK25-Blattschnitt */
	public RWHWHerkunft getTK25Schluessel() {
		for (RWHWHerkunft h : getListe()) {
			if (TK25.equals(h.getKurzname()))
				return h;
		}
		throw new IllegalStateException("Keine RW/HW-Herkunft " + TK25 + " in der Schlüsselliste.");
	}
}
