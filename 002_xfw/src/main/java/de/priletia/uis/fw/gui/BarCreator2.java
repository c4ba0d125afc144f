package de.priletia.uis.fw.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Erzeugt Menue- und Werkzeugleisten aus einer Properties-Beschreibung (UTF-8):
 * {@code <leiste>=<menue> ...} bzw. {@code <toolbar>=<aktion> ...}, {@code <menue>=<aktion> ...},
 * {@code -} ist ein Trenner. Zu jedem Namen gibt es {@code <name>.label}, zu Aktionen optional
 * {@code <name>.accelerator} (KeyStroke-Schreibweise) und {@code <name>.tooltip}. Die Aktionen
 * liefert die Unterklasse, je Name einmal.
 */
public abstract class BarCreator2 {

	private static final Logger logger = LoggerFactory.getLogger(BarCreator2.class);

	private final Properties mProps = new Properties();
	private final Map<String, Action> mActions = new HashMap<>();

	protected BarCreator2(String resource) {
		try (InputStream in = getClass().getResourceAsStream(resource);
				Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			mProps.load(r);
		} catch (IOException e) {
			throw new UncheckedIOException(resource, e);
		}
	}

	/** Die Aktion zum Namen, oder null fuer einen unbekannten Namen. */
	protected abstract Action createAction(String name);

	/** Die Beschriftung zu einem Namen oder null. */
	public String getLabel(String key) {
		return mProps.getProperty(key + ".label");
	}

	/** Die Menueleiste des Namens, oder null, wenn sie nicht erzeugt werden konnte. */
	public JMenuBar getMenubar(String name) {
		try {
			JMenuBar bar = new JMenuBar();
			for (String menuName : getListe(name)) {
				JMenu menu = new JMenu(getLabel(menuName));
				for (String item : getListe(menuName)) {
					if ("-".equals(item)) {
						menu.addSeparator();
					} else {
						menu.add(getAction(item));
					}
				}
				bar.add(menu);
			}
			return bar;
		} catch (RuntimeException e) {
			logger.error("Menüleiste " + name + " nicht erzeugt", e);
			return null;
		}
	}

	/** Die Werkzeugleiste des Namens, oder null, wenn sie nicht erzeugt werden konnte. */
	public JToolBar getToolbar(String name) {
		try {
			JToolBar bar = new JToolBar();
			bar.setFloatable(false);
			for (String item : getListe(name)) {
				if ("-".equals(item)) {
					bar.addSeparator();
				} else {
					bar.add(getAction(item));
				}
			}
			return bar;
		} catch (RuntimeException e) {
			logger.error("Werkzeugleiste " + name + " nicht erzeugt", e);
			return null;
		}
	}

	private String[] getListe(String key) {
		String value = mProps.getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("Keine Leistenbeschreibung: " + key);
		}
		value = value.trim();
		return value.isEmpty() ? new String[0] : value.split("\\s+");
	}

	private Action getAction(String name) {
		Action action = mActions.get(name);
		if (action == null) {
			action = createAction(name);
			if (action == null) {
				throw new IllegalArgumentException("Unbekannte Aktion: " + name);
			}
			String accelerator = mProps.getProperty(name + ".accelerator");
			if (accelerator != null) {
				KeyStroke ks = KeyStroke.getKeyStroke(accelerator);
				if (ks == null) {
					throw new IllegalArgumentException("Ungültiges Tastenkürzel: " + accelerator);
				}
				action.putValue(Action.ACCELERATOR_KEY, ks);
			}
			String tooltip = mProps.getProperty(name + ".tooltip");
			if (tooltip != null) {
				action.putValue(Action.SHORT_DESCRIPTION, tooltip);
			}
			mActions.put(name, action);
		}
		return action;
	}
}
