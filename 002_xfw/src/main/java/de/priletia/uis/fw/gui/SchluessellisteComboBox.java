/*
 * Combo box filled by instantiating the given class through its no-argument constructor and adding
 * its Schluessel entries in list order. A trailing null item stands for no choice, starts selected
 * and is drawn as "keine Auswahl" by the renderer.
 */
package de.priletia.uis.fw.gui;

import de.priletia.uis.fw.dienste.schluessel.Schluessel;
import de.priletia.uis.fw.dienste.schluessel.Schluesselliste;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Auswahl aus einer Schlüsselliste, gefüllt aus der Klasse der Liste. Nach den Einträgen folgt
 * "keine Auswahl" (Wert null).
 */
public class SchluessellisteComboBox extends JComboBox<Schluessel> {

	private static final long serialVersionUID = 2143003961346393612L;

	private static final String KEINE_AUSWAHL = "keine Auswahl";

	public SchluessellisteComboBox(Class<?> keyListClass) {
		Schluesselliste<?> liste;
		try {
			// A class that is not a Schluesselliste fails the cast; reflection failures become an
			// IllegalArgumentException.
			liste = (Schluesselliste<?>) keyListClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Schlüsselliste nicht erzeugbar: " + keyListClass.getName(), e);
		}
		for (Schluessel s : liste.getListe()) {
			addItem(s);
		}
		addItem(null);
		// Needed because the combo box selects its first added item on its own.
		setSelectedItem(null);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value == null ? KEINE_AUSWAHL : value,
						index, isSelected, cellHasFocus);
			}
		});
	}

	/**
	 * Disables instead of making it uneditable, since a non-editable combo box still lets the user
	 * pick.
	 */
	public void setDisplayOnlyMode(boolean displayOnly) {
		setEnabled(!displayOnly);
	}
}
