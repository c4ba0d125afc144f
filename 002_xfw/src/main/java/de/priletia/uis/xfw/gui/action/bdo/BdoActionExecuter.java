/*
 * Carries out edits of user objects through dialogs and works on the objects selected in the
 * registered object browser. A browser registers with anmelden and unregisters with abmelden.
 * abmelden only clears the browser if it is the one registered, so a late call from an old browser
 * does not remove a newer one. bearbeiten and editDescription show a dialog, check the input, save
 * through BenutzerobjektVerwalter and then reload the browser.
 */
package de.priletia.uis.xfw.gui.action.bdo;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.util.FWUtility;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;
import de.priletia.uis.xfw.go.bdo.PersBenutzerobjekt;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.go.bdo.BdoBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Führt die Aktionen zu Benutzerobjekten aus. Die aktuellen Objekte sind die im Objekt-Browser
 * selektierten.
 */
public final class BdoActionExecuter {

	private static final BdoActionExecuter INSTANCE = new BdoActionExecuter();

	private BdoBrowser mBrowser;

	private BdoActionExecuter() {
	}

	public static BdoActionExecuter getInstance() {
		return INSTANCE;
	}

	/**
	 * Meldet den angezeigten Objekt-Browser an.
	 */
	public void anmelden(BdoBrowser browser) {
		mBrowser = browser;
	}

	public void abmelden(BdoBrowser browser) {
		if (mBrowser == browser) {
			mBrowser = null;
		}
	}

	public List<Benutzerobjekt> getCurrentBDOs() {
		// With no browser, or a browser that is not showing, the result is a new empty list, which
		// callers can test before calling showSelectionRequired.
		return mBrowser == null || !mBrowser.isShowing() ? new ArrayList<>() : mBrowser.getSelected();
	}

	public void showSelectionRequired(Component comp) {
		Functions.showMessageDialogC(Functions.getWindow(comp),
				"Bitte wählen Sie im Objekt-Browser mindestens ein Benutzerobjekt aus.",
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Lässt Name und Beschreibung bearbeiten und speichert sie.
	 */
	public void bearbeiten(Benutzerobjekt bdo, Component comp) {
		JTextField name = new JTextField(bdo.getName(), 30);
		JTextArea beschreibung = beschreibungsFeld(bdo.getBeschreibung());
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.setBorder(BorderFactory.createTitledBorder("Name"));
		namePanel.add(name);
		JScrollPane beschreibungPane = new JScrollPane(beschreibung);
		beschreibungPane.setBorder(BorderFactory.createTitledBorder("Beschreibung"));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(bdo.getObjektArt()), BorderLayout.NORTH);
		panel.add(namePanel, BorderLayout.CENTER);
		panel.add(beschreibungPane, BorderLayout.SOUTH);
		if (JOptionPane.showConfirmDialog(Functions.getWindow(comp), panel, "Benutzerobjekt bearbeiten",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// A blank name stops here before anything is changed. The name is saved trimmed, while the
		// description is kept exactly as typed.
		if (name.getText().trim().isEmpty()) {
			Functions.showMessageDialogC(Functions.getWindow(comp), "Der Name darf nicht leer sein.",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!pruefeLaenge(beschreibung.getText(), comp)) {
			return;
		}
		// The old values are kept so that a failed save can restore them with the Impl setters
		// before the error is shown.
		String alterName = bdo.getName();
		String alteBeschreibung = bdo.getBeschreibung();
		try {
			bdo.setName(name.getText().trim());
			bdo.setBeschreibung(beschreibung.getText());
			BenutzerobjektVerwalter.getInstance().save(bdo);
		} catch (FWException ex) {
			bdo.setNameImpl(alterName);
			bdo.setBeschreibungImpl(alteBeschreibung);
			ErrorHandler.handle(ex, Functions.getWindow(comp));
		}
		// Reached after both success and failure, so the browser always reflects what is in the
		// database.
		reloadBrowser();
		// a table other than the browser's shows the new name and date
		comp.repaint();
	}

	/**
	 * Lässt die Beschreibung der Objekte bearbeiten und speichert sie. Vorbelegt ist die
	 * gemeinsame Beschreibung, falls alle dieselbe haben.
	 */
	public void editDescription(List<Benutzerobjekt> bdos, Component comp) throws FWException {
		// Precondition: bdos must not be empty, otherwise get(0) throws. If any description
		// differs according to FWUtility.areEmptyEqual, text becomes null and the field starts
		// empty.
		String text = bdos.get(0).getBeschreibung();
		for (Benutzerobjekt bdo : bdos) {
			if (!FWUtility.areEmptyEqual(text, bdo.getBeschreibung())) {
				text = null;
				break;
			}
		}
		JTextArea beschreibung = beschreibungsFeld(text);
		// The length is checked only after OK. A text that is too long shows a warning, and
		// nothing is changed or saved.
		if (JOptionPane.showConfirmDialog(Functions.getWindow(comp), new JScrollPane(beschreibung),
				"Beschreibung ändern", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
				|| !pruefeLaenge(beschreibung.getText(), comp)) {
			return;
		}
		try {
			// Each object is saved separately. If a save fails, the FWException goes to the caller
			// and the objects saved before it stay saved.
			for (Benutzerobjekt bdo : bdos) {
				bdo.setBeschreibung(beschreibung.getText());
				BenutzerobjektVerwalter.getInstance().save(bdo);
			}
		} finally {
			// The finally block reloads the browser even when a save throws.
			reloadBrowser();
		}
	}

	private static JTextArea beschreibungsFeld(String text) {
		// Six rows by 30 columns, with lines wrapped at word boundaries.
		JTextArea area = new JTextArea(text, 6, 30);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		return area;
	}

	private static boolean pruefeLaenge(String beschreibung, Component comp) {
		// A description exactly SIZE_CONSTRAINT_BESCHREIBUNG characters long is still accepted;
		// one character more is rejected.
		if (beschreibung.length() <= PersBenutzerobjekt.SIZE_CONSTRAINT_BESCHREIBUNG) {
			return true;
		}
		Functions.showMessageDialogC(Functions.getWindow(comp), "Die Beschreibung darf höchstens "
				+ PersBenutzerobjekt.SIZE_CONSTRAINT_BESCHREIBUNG + " Zeichen lang sein.",
				JOptionPane.WARNING_MESSAGE);
		return false;
	}

	private void reloadBrowser() {
		if (mBrowser != null) {
			mBrowser.reload();
		}
	}
}
