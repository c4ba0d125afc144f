/*
 * Lets the user pick user objects in a dialog. actionPerformed reads all objects from the
 * database, keeps those of getBDOClass, sorts them by type and then by name, and pre-checks those
 * returned by getBDOs. While the modal dialog is open, getComponentToHide is hidden; it is shown
 * again afterwards, even if an exception occurs. The result goes to setBDOs: the checked objects
 * after OK, null otherwise, and always a null view controller.
 */
package de.priletia.uis.xfw.gui.action.bdo;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.go.bdo.BdoArtNameComparator;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.go.GeschaeftsobjektViewController;
import de.priletia.uis.xfw.gui.go.bdo.BdoSetCheckComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Lässt Benutzerobjekte der Klasse {@link #getBDOClass()} aus denen der Datenbank auswählen;
 * {@link #getBDOs()} sind vormarkiert. Die Komponente {@link #getComponentToHide()} ist dabei
 * verborgen. Das Ergebnis geht an {@link #setBDOs(List, GeschaeftsobjektViewController)},
 * <tt>null</tt> nach Abbruch.
 */
public abstract class AbstractBdoListeWaehlenAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public AbstractBdoListeWaehlenAction(String name) {
		super(name);
	}

	/** @return die Klasse der wählbaren Objekte, <tt>null</tt>: alle */
	public abstract Class<?> getBDOClass();

	public abstract List<? extends Benutzerobjekt> getBDOs();

	protected abstract Component getComponentToHide();

	public abstract void setBDOs(List<Benutzerobjekt> bdos, GeschaeftsobjektViewController<?> vc);

	@Override
	public void actionPerformed(ActionEvent e) {
		Component comp = Functions.getComponent(e);
		List<Benutzerobjekt> bdos = new ArrayList<>();
		try {
			for (Benutzerobjekt bdo : BenutzerobjektVerwalter.getInstance().getAll()) {
				// getBDOClass is called again for each object; when it returns null, every object
				// passes.
				if (getBDOClass() == null || getBDOClass().isInstance(bdo)) {
					bdos.add(bdo);
				}
			}
		} catch (FWException ex) {
			// A read error is reported over the window, and the action ends before anything is
			// hidden or shown.
			ErrorHandler.handle(ex, Functions.getWindow(comp));
			return;
		}
		// The list is sorted before it is wrapped, because DefaultGeschaeftsobjektSet keeps
		// insertion order.
		bdos.sort(new BdoArtNameComparator());
		BdoSetCheckComponent auswahl = new BdoSetCheckComponent(new DefaultGeschaeftsobjektSet<>(bdos));
		auswahl.setWantDescriptionField(true, false);
		for (Benutzerobjekt bdo : getBDOs()) {
			auswahl.setState(bdo, true);
		}
		Component hide = getComponentToHide();
		hide.setVisible(false);
		try {
			int result = JOptionPane.showConfirmDialog(Functions.getWindow(comp), auswahl.getDisplayComponent(),
					"Benutzerobjekte auswählen", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			setBDOs(result == JOptionPane.OK_OPTION ? auswahl.getChecked() : null, null);
		} finally {
			hide.setVisible(true);
		}
	}
}
