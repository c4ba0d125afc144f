/*
 * Shared setup for the app tests. A static initializer points the settings property at the
 * xfw-test.properties resource before settings are read, and datenbank creates the configured
 * database. warte polls the showing windows' component trees on the event thread until a match
 * appears or ten seconds pass.
 */
package de.priletia.uis.xfw.app;

import de.priletia.uis.xfw.AppSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/** Einstellungen (xfw-test.properties), Testdatenbank und Suche nach Fensterinhalten fuer die Tests. */
public final class TestUmgebung {

	public static final String USER = "XFW";
	public static final String PASSWORT = "geheim";

	static {
		// Runs once when the class is initialised, for example on the first call to datenbank or
		// warte; a missing resource or a bad URI fails here as an IllegalStateException.
		try {
			System.setProperty(AppSettings.PROP_DATEI,
					Paths.get(TestUmgebung.class.getResource("/xfw-test.properties").toURI()).toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private TestUmgebung() {
	}

	/** Legt die Datenbank der Test-Einstellungen an (Benutzer XFW), falls es sie noch nicht gibt. */
	public static void datenbank() throws Exception {
		AppInstance.erzeugeDatenbank(AppSettings.getInstance().getDatabaseURL(), USER, PASSWORT);
	}

	/** Wartet bis zu 10 s auf eine Komponente eines sichtbaren Fensters. */
	public static <T> T warte(Class<T> typ, Predicate<T> bedingung) throws Exception {
		long ende = System.currentTimeMillis() + 10000;
		AtomicReference<T> gefunden = new AtomicReference<>();
		// Each round sleeps 50 ms, then searches every showing window on the event thread; once
		// one window yields a match the later windows are skipped. About 200 rounds fit in the 10
		// s limit.
		while (gefunden.get() == null && System.currentTimeMillis() < ende) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && gefunden.get() == null) {
						gefunden.set(suche(w, typ, bedingung));
					}
				}
			});
		}
		if (gefunden.get() == null) {
			throw new AssertionError("nicht erschienen: " + typ.getSimpleName());
		}
		return gefunden.get();
	}

	/**
	 * Depth-first search: the component itself is tested before its children, and children in
	 * their order, so the first match in that order wins; null means nothing matched.
	 */
	private static <T> T suche(Component c, Class<T> typ, Predicate<T> bedingung) {
		if (typ.isInstance(c) && bedingung.test(typ.cast(c))) {
			return typ.cast(c);
		}
		if (c instanceof Container) {
			for (Component kind : ((Container) c).getComponents()) {
				T t = suche(kind, typ, bedingung);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
