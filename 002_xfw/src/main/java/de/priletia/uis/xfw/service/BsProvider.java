package de.priletia.uis.xfw.service;

import cadenza.CadenzaFramework;

/**
 * Zugang zu den Diensten des Cadenza-Frameworks.
 */
public class BsProvider {

	private static final BsProvider INSTANCE = new BsProvider();

	public static BsProvider get() {
		return INSTANCE;
	}

	/** Initialisiert das Cadenza-Framework; nach Erfolg tun weitere Aufrufe nichts. */
	public void initCadenzaFramework() throws Exception {
		CadenzaFramework.init();
	}
}
