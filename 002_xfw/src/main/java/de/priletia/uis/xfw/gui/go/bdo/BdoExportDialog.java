/*
 * Offers a wizard dialog for choosing user objects and exporting them to an XML file through the
 * encoder/decoder set with setEncDec. The first pane shows a checkable list; pressing forward runs
 * check(), then collects objects referenced by the checked ones that are not yet listed. If there
 * are any, this dialog is swapped for a BdoRefDialog at the same bounds; otherwise the user picks
 * a file and the export runs as a modal activity. Encoder exceptions collected by the activity
 * become a protocol text that enables the error button. The list's context menu can add objects
 * that depend on the selection through a BdoSelectDialog.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.gui.AbstractWizzardDialog;
import de.priletia.uis.fw.gui.ActionListSelectionAdapter;
import de.priletia.uis.fw.gui.AlignedLayout;
import de.priletia.uis.fw.gui.ButtonPane;
import de.priletia.uis.fw.gui.DefaultDialog;
import de.priletia.uis.fw.gui.DefaultWizzardPanelStateModel;
import de.priletia.uis.fw.gui.FWFileChooserUtil;
import de.priletia.uis.fw.gui.FWTextField;
import de.priletia.uis.fw.gui.WizzardPanelStateChangeAdapter;
import de.priletia.uis.fw.gui.WizzardPanelStateChangeEvent;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.app.AppInstance;
import de.priletia.uis.xfw.go.bdo.BDOEncDec;
import de.priletia.uis.xfw.go.bdo.BdoArtNameComparator;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.priletia.uis.xfw.gui.action.StandardActionListener;
import de.priletia.uis.xfw.gui.aktivitaet.AktivitaetenVerwalter;
import de.priletia.uis.xfw.gui.aktivitaet.StandardAktivitaet;
import de.priletia.uis.xfw.util.DocumentViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class BdoExportDialog extends AbstractWizzardDialog {
	private static final long serialVersionUID = 742049749990301796L;

	/**
	 * Null means filterSupported accepts every object; the same instance is handed to each export
	 * activity.
	 */
	private BDOEncDec mEncDec;
	private PreviewPanel mPreviewPanel;
	private JButton mShowProtokollButton;
	/**
	 * Error text of the last export; null or empty counts as no protocol and keeps the error
	 * button disabled.
	 */
	private String mProtokoll;
	private String mProtTitle;

	/**
	 * buildGui must run before the button pane is rearranged, because it creates
	 * mShowProtokollButton.
	 */
	public BdoExportDialog(Frame owner) throws FWException {
		super(owner, "Export von Benutzerobjekten", false, CANCEL, true);
		setResizable(true);
		buildGui();

		// Layout
		ButtonPane bp = getButtonPane();
		// Clears the default buttons so the order becomes error button, glue, forward, cancel; the
		// backward button is not added back.
		bp.removeAll();
		bp.addButton(mShowProtokollButton);
		bp.add(Box.createHorizontalGlue());
		bp.addButton(forwardButton);
		bp.addButton(getCancelButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Sets the encoder/decoder for BDOs.
	 *
	 * @param encDec Encoder/Decoder
	 */
	public void setEncDec(BDOEncDec encDec) {
		mEncDec = encDec;
	}

	public void initBDOList(List<Benutzerobjekt> bdoList) {
		mPreviewPanel.initBDOList(bdoList);
	}

	/**
	 * Filtert die übergebene Liste von BDOs auf die Unterstützung durch den Encoder/Decoder.
	 * <p>
	 * Ist kein Encoder gesetzt, werden alle Objekte übernommen.
	 * <p>
	 * Wenn am Ende der Methode die übergebene Liste nicht leer war und die zurückgegebene Liste
	 * leer ist, wird eine Message-Dialog angezeigt.
	 *
	 * @param bdoList Liste der Benutzerobjekte
	 * @param caller Komponente zur Bestimmung des Elternfensters.
	 * @return Liste der zum Export/Import geeigneten Objekte.
	 */
	public List<Benutzerobjekt> filterSupported(List<? extends Benutzerobjekt> bdoList, Component caller) {
		List<Benutzerobjekt> result = new ArrayList<>(bdoList.size());
		for (Benutzerobjekt bdo : bdoList) {
			// A null encoder lets every object through; otherwise only objects the encoder reports
			// as supported are kept, in input order.
			if (mEncDec == null || mEncDec.isSupported(bdo)) {
				result.add(bdo);
			}
		}

		// Message anzeigen
		if (!bdoList.isEmpty() && result.isEmpty()) {
			Functions.showMessageDialogC(Functions.getWindow(caller),
					"Für die ausgewählten Objekte wird der Export nicht unterstützt.",
					JOptionPane.WARNING_MESSAGE);
		}

		return result;
	}

	/**
	 * Wird ganz am Schluss aufgerufen, wenn das Fenster komplett weggeht.
	 */
	public void detach() {
		if (mPreviewPanel != null) {
			mPreviewPanel.saveSettings();
		}
	}

	private void buildGui() {
		// Counts panes as they are added, so the first pane's state model is fetched with index 1.
		int panelCount = 0;

		// Benutzerobjekte auswählen
		mPreviewPanel = new PreviewPanel();
		panelCount++;
		addPane(mPreviewPanel);
		DefaultWizzardPanelStateModel m = getStateModel(panelCount);
		m.addWizzardPanelStateChangeListener(new WizzardPanelStateChangeAdapter() {
			@Override
			public boolean willLeaveForward(WizzardPanelStateChangeEvent e) {
				// This listener returns false on every path, so the wizard never moves forward by
				// itself. The export, or the reference dialog, is started from here instead, and
				// any error is reported with the preview panel's window as parent.
				if (!mPreviewPanel.check()) {
					return false;
				}

				try {
					doExport();
					return false;
				} catch (Throwable t) {
					ErrorHandler.handle(t, Functions.getWindow(mPreviewPanel));
				}
				return false;
			}
		});

		// Protokoll oder Export
		panelCount++;
		addPane(new JPanel());

		mShowProtokollButton = new JButton("Fehler anzeigen");
		mShowProtokollButton.addActionListener(StandardActionListener.of(e -> showProtokoll(mShowProtokollButton)));
		// Stays disabled until setProtokoll receives non-empty text.
		mShowProtokollButton.setEnabled(false);
	}

	@Override
	public void cancelClicked() {
		close();
	}

	/**
	 * Hides first, then saves panel settings through detach, then releases the window.
	 */
	private void close() {
		setVisible(false);
		detach();
		dispose();
	}

	private void setProtokoll(String protokoll, String title) {
		mProtokoll = protokoll;
		mProtTitle = title;
		mShowProtokollButton.setEnabled(haveProtokoll());
	}

	private void clearProtokoll() {
		setProtokoll(null, null);
	}

	private boolean haveProtokoll() {
		return mProtokoll != null && mProtokoll.length() > 0;
	}

	private void showProtokoll(Component caller) {
		if (haveProtokoll()) {
			BdoImportDialog.showDefaultMessagesDialog(caller, mProtTitle, mProtokoll);
		}
	}

	private void doExport() {

		Component comp = this;
		// The wait cursor is reset in the finally block even when collecting references or
		// exporting throws.
		Functions.mouseWait(comp);
		try {
			// Referenzen prüfen
			List<Benutzerobjekt> bdoList = mPreviewPanel.mBdoComp.getChecked();
			List<Benutzerobjekt> referenced = getAllReferencedBDOs(bdoList);
			// Bereits in der Liste enthaltene BDOs entfernen
			List<Benutzerobjekt> relevant = new ArrayList<>(referenced.size());
			for (Benutzerobjekt bdo : referenced) {
				// A null state means the object is not in the preview list at all. Objects listed
				// but unchecked return false and are not offered again. Example: checked A
				// references B and C, B is listed unchecked, C is not listed, so only C goes to
				// the reference dialog.
				Boolean state = mPreviewPanel.mBdoComp.getState(bdo);
				if (state == null) {
					relevant.add(bdo);
				}
			} // for bdo
			referenced = relevant;
			if (referenced.isEmpty()) {
				doExport(bdoList);
			} else {
				Collections.sort(referenced, new BdoArtNameComparator());
				// The cast relies on the owner being the Frame passed to the constructor.
				BdoRefDialog dialog = new BdoRefDialog((Frame) getOwner(), referenced);
				showRef(dialog);
			}
		} finally {
			Functions.mouseDefault(comp);
		}
	}

	private void showRef(BdoRefDialog dialog) {
		// The reference dialog takes this dialog's title and bounds so it appears in its place;
		// closeRef copies the bounds back when it returns.
		dialog.setTitle(getTitle());
		dialog.setBounds(getBounds());
		dialog.setVisible(true);
		setVisible(false);
	}

	private void closeRef(BdoRefDialog dialog) {
		setBounds(dialog.getBounds());
		setVisible(true);
		dialog.setVisible(false);
		dialog.dispose();
	}

	private void doExport(List<Benutzerobjekt> exportSet) {
		// File
		Component comp = this;
		File file = selectFile(comp);
		// Cancelling the file chooser leaves the dialog open with the list unchanged.
		if (file == null) {
			return;
		}

		// Aktivität starten
		BdoExportAktivitaet exportAkt = new BdoExportAktivitaet();
		exportAkt.setEncDec(mEncDec);
		exportAkt.setFile(file);
		exportAkt.setBdoList(exportSet);

		AppInstance.getInstance().prepareAccess();
		// startModal returns after the activity has finished, so the protocol and result flags
		// read below are final.
		AktivitaetenVerwalter.getInstance().startModal(exportAkt, Functions.getWindow(comp));

		// Protokoll
		String protokoll = exportAkt.getProtokoll();
		// Replaces any earlier protocol; a run without errors sets it to null and disables the
		// error button again.
		setProtokoll(protokoll, "Fehler beim Export");
		// Errors take precedence over the abort and success messages, so only one message is
		// shown.
		if (haveProtokoll()) {
			showProtokoll(comp);
		}

		// Erfolgsmeldung
		else if (exportAkt.wasAborted()) {
			Object msg = "Der Export wurde abgebrochen.";
			Functions.showMessageDialogC(Functions.getWindow(comp), msg, JOptionPane.INFORMATION_MESSAGE);
		} // if abort
		else if (exportAkt.wasSuccessful()) {
			FWTextField pathTF = new FWTextField(40);
			pathTF.setEditable(false);
			pathTF.setText(file.getAbsolutePath());
			Object msg = new Object[]{"Der Export wurde erfolgreich beendet.\n", " ", "Datei:", pathTF};
			DocumentViewer.showExportFinishDialog(Functions.getWindow(comp), msg,
					JOptionPane.INFORMATION_MESSAGE, file.getParentFile());
		} // if wasSuccessful

		// Closes only after a successful run without errors; with errors the dialog stays open so
		// the protocol can be reopened with the button.
		if (exportAkt.wasSuccessful() && !haveProtokoll()) {
			close();
		}

	}

	private void showDependencies()
			throws FWException {
		// Works on the highlighted rows, not the checked ones; nothing found shows a warning and
		// returns.
		List<Benutzerobjekt> bdoList = mPreviewPanel.mBdoComp.getSelected();
		List<Benutzerobjekt> bdos = getAllDependentBDOs(bdoList);
		if (bdos.isEmpty()) {
			Functions.showMessageDialogC(this,
					"Es gibt keine Benutzerobjekte, die auf den selektierten Objekten aufbauen.",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		Collections.sort(bdos, new BdoArtNameComparator());
		BdoSelectDialog dialog = new BdoSelectDialog(this, bdos,
				new String[]{"Folgende Benutzerobjekte bauen auf den selektierten Objekten auf.",
						"Markieren Sie die Objekte, die zusätzlich exportiert werden sollen."},
				null) {
			private static final long serialVersionUID = -1806440618506884356L;

			@Override
			public void okClicked() {
				closeDialog();
				// Objects checked here are added to the preview list as checked. Objects left
				// unchecked are then also set to unchecked in the preview list.
				mPreviewPanel.addBDOs(mBdoComp.getChecked());

				// Deselektierte auch deselektieren
				for (Benutzerobjekt bdo : mBdoComp.getAll()) {
					if (!mBdoComp.isChecked(bdo)) {
						mPreviewPanel.mBdoComp.setState(bdo, false);
					} // if
				} // for bdo
			}

		};
		dialog.setTitle("Benutzerobjekte hinzunehmen");

		// Die bisher markierten Objekte entsprechend vormarkieren
		for (Benutzerobjekt bdo : bdos) {
			dialog.mBdoComp.setState(bdo, this.mPreviewPanel.mBdoComp.isChecked(bdo));
		}

		dialog.setVisible(true);
	}

	private File selectFile(Component caller) {
		Window window = Functions.getWindow(caller);
		JFileChooser chooser =
				FWFileChooserUtil.getFileChooser("Exportieren unter...", "Exportieren",
						FWFileChooserUtil.XML_FILE_FILTER);
		int returnVal = chooser.showOpenDialog(window);
		// Returns null when the chooser is not approved or yields no file; the directory is saved
		// only after approval.
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return null; // start
		}
		FWFileChooserUtil.saveDir(chooser);

		File file = chooser.getSelectedFile();
		if (file == null) {
			return null; // start
		}
		// The file is given the xml extension first and then passed to the overridable name hook.
		return constructExportFileName(FWFileChooserUtil.ensureExtension(file, "xml"));
	}

	/**
	 * Liefert den Dateinamen für den Export.
	 *
	 * @param selectedFile ausgewählte File
	 *
	 * @return Dateiname für den Export
	 */
	protected File constructExportFileName(File selectedFile) {
		return selectedFile;
	}

	private List<Benutzerobjekt> getAllReferencedBDOs(List<Benutzerobjekt> bdoList) {
		// Selektierte als Consumed init
		HashMap<Benutzerobjekt, Object> map = new HashMap<>();
		for (Benutzerobjekt bdo : bdoList) {
			map.put(bdo, null);
		}

		// alle Referenz-Objekte bestimmen, die noch in TODO-Liste stehen
		List<Benutzerobjekt> all = new ArrayList<>();
		// Expands level by level until a round finds nothing new. Visited marking makes cycles
		// terminate. Each round's objects are put in front, so deeper levels come first: with A→B
		// and B→C the rounds give [B], then [C], and the result is [C, B].
		for (List<Benutzerobjekt> next = getReferencedBDOs(bdoList, map); !next.isEmpty(); next =
				getReferencedBDOs(next, map)) {
			// liste aufbauen
			List<Benutzerobjekt> union = new ArrayList<>(next.size() + all.size());
			union.addAll(next); // zuerst 'jüngere'
			union.addAll(all);
			all = union;
		} // for next
		return all;
	}

	private List<Benutzerobjekt> getReferencedBDOs(List<Benutzerobjekt> current,
			Map<Benutzerobjekt, Object> map) {
		List<Benutzerobjekt> result = new ArrayList<>();
		for (Benutzerobjekt bdo : current) {
			for (Benutzerobjekt ref : bdo.getReferencedBDOs()) {
				// Marking while collecting keeps an object that is referenced twice in the same
				// round from appearing twice.
				if (!map.containsKey(ref)) {
					result.add(ref);
					map.put(ref, null);
				}
			}
		} // for current bdo
		return result;
	}

	private List<Benutzerobjekt> getAllDependentBDOs(List<Benutzerobjekt> bdoList)
			throws FWException {
		// Selektierte als Consumed init
		HashMap<Benutzerobjekt, Object> map = new HashMap<>();
		for (Benutzerobjekt bdo : bdoList) {
			map.put(bdo, null);
		}

		// alle abhängigen Objekte bestimmen, die noch in TODO-Liste stehen
		List<Benutzerobjekt> all = new ArrayList<>();
		for (List<Benutzerobjekt> next = getDependentBDOs(bdoList, map); !next.isEmpty(); next =
				getDependentBDOs(next, map)) {
			// liste aufbauen
			List<Benutzerobjekt> union = new ArrayList<>(next.size() + all.size());
			union.addAll(next); // zuerst 'jüngere'
			union.addAll(all);
			all = union;
		} // for next
		return all;
	}

	private List<Benutzerobjekt> getDependentBDOs(List<Benutzerobjekt> current,
			Map<Benutzerobjekt, Object> map) throws FWException {
		BenutzerobjektVerwalter v = BenutzerobjektVerwalter.getInstance();
		List<Benutzerobjekt> result = new ArrayList<>();
		for (Benutzerobjekt bdo : current) {
			for (Benutzerobjekt ref : v.findDependencies(bdo)) {
				if (!map.containsKey(ref)) {
					result.add(ref);
					map.put(ref, null);
				}
			}
		} // for current bdo
		return result;
	}

	// Inner classes

	private class PreviewPanel extends JPanel {
		private static final long serialVersionUID = -2940568123630582445L;

		/**
		 * Public so the outer dialog and its nested dialogs can read and set check states
		 * directly.
		 */
		public final BdoSetCheckComponent mBdoComp;

		public PreviewPanel() {
			super(new BorderLayout());

			// Initialisierungen
			JPanel upperPanel = new JPanel(new AlignedLayout());
			upperPanel.add(Box.createVerticalStrut(10));
			upperPanel.add(new JLabel("Folgende Benutzerobjekte wurden bisher ausgewählt."));
			upperPanel.add(new JLabel("Markieren Sie die Objekte, die exportiert werden sollen."));
			upperPanel.add(new JLabel(" "));
			upperPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
			// The subclass adds the dependents action to the context menu and routes filtering to
			// the outer filterSupported, using the display component as parent for its warning.
			mBdoComp = new BdoSetCheckComponent() {
				@Override
				protected Action initKontextMenu(JPopupMenu menu, ActionListSelectionAdapter adapter) {
					Action defact = super.initKontextMenu(menu, adapter);

					menu.addSeparator();
					Action act = StandardAction.of(e -> showDependencies(),
							"darauf aufbauende Objekte hinzunehmen...");
					menu.add(act);
					adapter.addMultipleSelectionAction(act);

					return defact;
				}

				@Override
				public List<Benutzerobjekt> filterSupported(List<? extends Benutzerobjekt> bdoList) {
					return BdoExportDialog.this.filterSupported(bdoList,
							PreviewPanel.this.mBdoComp.getDisplayComponent());
				}
			};
			mBdoComp.setModifySetActions(true);
			mBdoComp.addModifySetHint(upperPanel);
			mBdoComp.setDefaultTransferHandler();

			JComponent bdoDisplayComp = mBdoComp.getDisplayComponent();

			// Layout
			upperPanel.add(Box.createVerticalStrut(5));
			JPanel configPanel = this;
			configPanel.add(upperPanel, BorderLayout.NORTH);
			configPanel.add(bdoDisplayComp);
		}

		public boolean check() {
			// Mindestens ein Objekt ausgewählt
			if (!mBdoComp.isAnyChecked()) {
				Functions.showMessageDialogC(Functions.getWindow(this),
						"Es wurden keine Benutzerobjekte für den Export ausgewählt.",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}

			return true;
		}

		public void saveSettings() {

		}

		public void initBDOList(List<Benutzerobjekt> bdoList) {
			// Sorts the caller's list in place, replaces the whole model and checks every entry.
			Collections.sort(bdoList, new BdoArtNameComparator());
			mBdoComp.setModel(new DefaultGeschaeftsobjektSet<>(bdoList));
			mBdoComp.setStateForAll(true);
		}

		/**
		 * Fügt die Objekte zu der Liste hinzu.
		 * <p>
		 * Sie werden als markiert in der Liste geführt.
		 *
		 * @param bdoList Liste der BDOs
		 */
		public void addBDOs(List<Benutzerobjekt> bdoList) {
			// Also sorts the argument in place before adding the objects as checked.
			Collections.sort(bdoList, new BdoArtNameComparator());
			mBdoComp.addObjects(bdoList, true);
		}
	}

	/**
	 * Aktivität zum Export von Benutzerobjekten.
	 */
	private static class BdoExportAktivitaet extends StandardAktivitaet {
		private File mFile;
		private List<Benutzerobjekt> mBdoList;
		private BDOEncDec mEncDec;
		private final List<BDOEncDec.EncDecException> mExList = new ArrayList<>();

		public BdoExportAktivitaet() {
			super("Benutzerobjekte exportieren");
		}

		public void setFile(File file) {
			mFile = file;
		}

		public void setBdoList(List<Benutzerobjekt> bdoList) {
			mBdoList = bdoList;
		}

		public void setEncDec(BDOEncDec encDec) {
			mEncDec = encDec;
		}

		public String getProtokoll() {
			// No collected exceptions gives null, which haveProtokoll treats as no protocol.
			if (mExList.isEmpty()) {
				return null;
			}

			StringBuilder prot = new StringBuilder();
			prot.append("Beim Export sind Fehler aufgetreten.");
			BdoImportDialog.log(prot, mExList);

			return prot.toString();
		}

		@Override
		protected boolean body() throws Exception {
			mEncDec.setAktivitaet(this);
			// Cleared so that a repeated run reports only its own exceptions.
			mExList.clear();

			try {
				mEncDec.encode(mBdoList, mFile);
				// Exceptions are copied only when encode returns normally; a thrown exception
				// propagates after the finally block unbinds the encoder.
				mExList.addAll(mEncDec.getExceptionList());
			} finally {
				mEncDec.setAktivitaet(null);
			}

			// Returns true even when exceptions were collected; those are reported through
			// getProtokoll instead.
			return true;
		}
	}

	/**
	 * Checkable selection dialog with a message header and an optional icon; both constructors
	 * share internalInit and differ only in the owner type.
	 */
	private class BdoSelectDialog extends DefaultDialog {

		private static final long serialVersionUID = -5480215735023312403L;

		public BdoSetCheckComponent mBdoComp;

		public BdoSelectDialog(final Dialog owner, final List<Benutzerobjekt> bdoList,
				final String[] message, final Icon icon) {
			super(owner, "Benutzerobjekte auswählen", false, (byte) (OK | CANCEL), true);
			internalInit(owner, bdoList, message, icon);
		}

		public BdoSelectDialog(final Frame owner, final List<Benutzerobjekt> bdoList,
				final String[] message, final Icon icon) {
			super(owner, "Benutzerobjekte auswählen", false, (byte) (OK | CANCEL), true);
			internalInit(owner, bdoList, message, icon);
		}

		private void internalInit(Component owner, List<Benutzerobjekt> bdoList, String[] message,
				Icon icon) {

			JPanel messagePanel = new JPanel(new AlignedLayout());
			messagePanel.add(Box.createVerticalStrut(10));
			// Beschreibung
			for (String msg : message) {
				messagePanel.add(new JLabel(msg));
			}
			messagePanel.add(Box.createVerticalStrut(5));

			JPanel upperPanel;
			// Without an icon the message panel itself is the top panel; with one, the icon sits
			// to the west and the messages get a left indent of 20.
			if (icon == null) {
				upperPanel = messagePanel;
			} else {
				upperPanel = new JPanel(new BorderLayout());
				upperPanel.add(messagePanel, BorderLayout.CENTER);
				upperPanel.add(new JLabel(icon), BorderLayout.WEST);

				messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			}
			upperPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

			// Objekte
			mBdoComp = new BdoSetCheckComponent(new DefaultGeschaeftsobjektSet<>(bdoList));

			// Layout
			JPanel configPanel = new JPanel(new BorderLayout());
			configPanel.add(upperPanel, BorderLayout.NORTH);
			configPanel.add(mBdoComp.getDisplayComponent());

			setContent(configPanel);
			setResizable(true);
			pack();
			setLocationRelativeTo(owner);
		}

		@Override
		public JButton getOkButton() {
			return super.getOkButton();
		}

		@Override
		public JButton getCancelButton() {
			return super.getCancelButton();
		}
	}

	/**
	 * Stands in for the export dialog while referenced objects are offered. All of them start
	 * checked; OK adds the checked ones and exports, Back only returns, and Cancel returns and
	 * closes the export dialog as well.
	 */
	private class BdoRefDialog extends DefaultDialog {
		private static final long serialVersionUID = 8305372927034642942L;

		public BdoSetCheckComponent mBdoComp;

		public BdoRefDialog(final Frame owner, final List<Benutzerobjekt> bdoList) {
			super(owner, "Benutzerobjekte auswählen", false, (byte) (OK | CANCEL), false);
			internalInit(owner, bdoList);
		}

		private void internalInit(Component owner, List<Benutzerobjekt> bdoList) {
			// Buttons
			getOkButton().setText(BdoExportDialog.this.forwardButton.getText());
			JButton backBut =
					new JButton(BdoExportDialog.this.backwardButton.getText());
			addButton(backBut);
			addButton(getOkButton());
			addButton(getCancelButton());

			// Listeners auf Buttons
			backBut.addActionListener(e -> backClicked());

			String[] message = {
					"Folgende weitere Benutzerobjekte werden von den bisher markierten Objekten verwendet.",
					" ",
					"Diese Objekte werden standardmäßig ebenfalls exportiert.",
					"Entfernen Sie die Markierung, falls Objekte nicht exportiert werden sollen."
			};
			JPanel messagePanel = new JPanel(new AlignedLayout());
			messagePanel.add(Box.createVerticalStrut(10));
			// Beschreibung
			JLabel header = new JLabel("Abhängigkeiten zu weiteren Benutzerobjekten");
			header.setFont(header.getFont().deriveFont(Font.BOLD));
			messagePanel.add(header);
			messagePanel.add(Box.createVerticalStrut(10));
			for (String msg : message) {
				messagePanel.add(new JLabel(msg));
			}
			messagePanel.add(Box.createVerticalStrut(5));

			// The look-and-feel warning icon can be missing, in which case the layout without an
			// icon is used.
			Icon icon = UIManager.getIcon("OptionPane.warningIcon");
			JPanel upperPanel;
			if (icon == null) {
				upperPanel = messagePanel;
			} else {
				upperPanel = new JPanel(new BorderLayout());
				upperPanel.add(messagePanel, BorderLayout.CENTER);
				upperPanel.add(new JLabel(icon), BorderLayout.WEST);

				messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			}
			upperPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

			// Objekte
			mBdoComp = new BdoSetCheckComponent(new DefaultGeschaeftsobjektSet<>(bdoList));
			mBdoComp.setStateForAll(true);

			// Layout
			JPanel configPanel = new JPanel(new BorderLayout());
			configPanel.add(upperPanel, BorderLayout.NORTH);
			configPanel.add(mBdoComp.getDisplayComponent());

			setContent(configPanel);
			setResizable(true);
			pack();
			setLocationRelativeTo(owner);
		}

		@Override
		public void okClicked() {
			// Benutzerobjekte zum Export markieren
			BdoExportDialog.this.mPreviewPanel.addBDOs(this.mBdoComp.getChecked());

			// Dialog schließen
			closeRef(this);

			// Export durchführen
			List<Benutzerobjekt> bdoList = BdoExportDialog.this.mPreviewPanel.mBdoComp.getChecked();
			doExport(bdoList);
		}

		@Override
		public void cancelClicked() {
			closeRef(this);
			// Closes the reference dialog and then the export dialog with it.
			BdoExportDialog.this.cancelClicked();
		}

		protected void backClicked() {
			closeRef(this);
		}
	}
}
