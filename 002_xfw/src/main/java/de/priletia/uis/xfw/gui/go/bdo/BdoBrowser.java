/*
 * Swing panel that lists every Benutzerobjekt from BenutzerobjektVerwalter, sorted with
 * BdoArtNameComparator, in a table built by a GenericGeschaeftsobjektController. Four actions
 * (open, edit description, export, show objects) sit in both the toolbar and the popup menu. Each
 * action runs through forSelection, which hands the current selection to a handler or asks
 * BdoActionExecuter to show a hint when nothing is selected. While the panel is displayed it is
 * registered with BdoActionExecuter. The table lets the selected rows be dragged out through
 * BdoTransferHandler. BrowserRowAdapter puts an Art column in front of the standard columns.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWUISID;
import de.priletia.uis.fw.gui.ActionListSelectionAdapter;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.bdo.BDOEncDec;
import de.priletia.uis.xfw.go.bdo.BdoArtNameComparator;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.bdo.BenutzerobjektVerwalter;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;
import de.priletia.uis.xfw.gui.ExtendedMouseAdapter;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.ShowObjectsAction;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.priletia.uis.xfw.gui.action.StandardActionListener;
import de.priletia.uis.xfw.gui.action.bdo.BdoActionExecuter;
import de.priletia.uis.xfw.gui.go.GenericGeschaeftsobjektController;
import de.priletia.uis.xfw.gui.go.GeschaeftsobjektTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * Objekt-Browser: listet die Benutzerobjekte der Datenbank. Seine Selektion sind die aktuellen
 * Objekte der {@link BdoActionExecuter}; sie lassen sich in andere Komponenten ziehen.
 */
public class BdoBrowser extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Reused for every call: showObjects sets its UISIDs and then fires it.
	 */
	private final ShowObjectsAction mShowObjectsAction = new ShowObjectsAction();
	/**
	 * Listens to the table's selection model once configureTable has run; every action from
	 * addAction is registered with it as a multiple-selection action.
	 */
	private final ActionListSelectionAdapter mSelectionAdapter = new ActionListSelectionAdapter();
	private final JPopupMenu mMenu = new JPopupMenu();
	private final JToolBar mToolBar = new JToolBar();
	private final GenericGeschaeftsobjektController<Benutzerobjekt> mController;

	public BdoBrowser() {
		super(new BorderLayout());
		// The open action is kept because configureTable passes it to ExtendedMouseAdapter
		// together with the popup menu.
		Action open = addAction(StandardAction.of(e -> forSelection(e, this::open), "Öffnen"));
		addAction(StandardAction.of(e -> forSelection(e, this::editDescription), "Beschreibung ändern..."));
		addAction(StandardAction.of(e -> forSelection(e, this::export), "Exportieren..."));
		addAction(StandardAction.of(e -> forSelection(e, this::showObjects), "Objekte anzeigen"));
		JButton reload = new JButton("Aktualisieren");
		// Reload is not added through addAction, so it appears only in the toolbar, after a
		// separator, and does not depend on the selection.
		reload.addActionListener(StandardActionListener.of(e -> reload()));
		mToolBar.addSeparator();
		mToolBar.add(reload);
		mToolBar.setFloatable(false);

		// The controller starts with an empty set; the reload at the end of the constructor fills
		// it.
		mController = new GenericGeschaeftsobjektController<>(new DefaultGeschaeftsobjektSet<>(), null,
				new GeschaeftsobjektTable.Factory<>(BrowserRowAdapter.class, null, "Benutzerobjekte", true) {
					@Override
					protected void configureTable(GeschaeftsobjektTable<Benutzerobjekt> goTable) {
						JTable table = goTable.getTable();
						// Dragging together with BdoTransferHandler lets the selected
						// Benutzerobjekte be copied into other components.
						table.setDragEnabled(true);
						table.setTransferHandler(new BdoTransferHandler());
						table.getSelectionModel().addListSelectionListener(mSelectionAdapter);
						table.addMouseListener(new ExtendedMouseAdapter(mMenu, open));
					}
				}, 0, -1, false);
		add(mToolBar, BorderLayout.NORTH);
		add(mController.getDisplayComponent(), BorderLayout.CENTER);
		// Runs after the layout is complete, so the first model goes straight into the displayed
		// table.
		reload();
	}

	/**
	 * Der angezeigte Browser liefert die aktuellen Objekte.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		// Registering here and deregistering in removeNotify keeps only a displayed browser
		// registered as the source of the current objects.
		BdoActionExecuter.getInstance().anmelden(this);
	}

	@Override
	public void removeNotify() {
		BdoActionExecuter.getInstance().abmelden(this);
		super.removeNotify();
	}

	/**
	 * Puts one action in the popup menu, the toolbar and the selection adapter, and returns it so
	 * the caller can reuse it.
	 */
	private Action addAction(Action action) {
		mMenu.add(action);
		mToolBar.add(action);
		mSelectionAdapter.addMultipleSelectionAction(action);
		return action;
	}

	private interface SelectionHandler {
		void handle(List<Benutzerobjekt> selected, Component comp) throws Exception;
	}

	/**
	 * The shared guard for all four actions: it resolves the component from the event so dialogs
	 * have a parent, and the handler runs only with a non-empty selection.
	 */
	private void forSelection(ActionEvent e, SelectionHandler handler) throws Exception {
		Component comp = Functions.getComponent(e);
		List<Benutzerobjekt> selected = getSelected();
		if (selected.isEmpty()) {
			BdoActionExecuter.getInstance().showSelectionRequired(comp);
		} else {
			handler.handle(selected, comp);
		}
	}

	/**
	 * Liest die Benutzerobjekte neu; die Selektion bleibt erhalten.
	 */
	public void reload() {
		// The selection is read before setModel replaces the rows and is passed back afterwards.
		// On an FWException the error is reported to the enclosing window and the old model stays
		// in place.
		List<Benutzerobjekt> selected = getSelected();
		try {
			List<Benutzerobjekt> bdos = BenutzerobjektVerwalter.getInstance().getAll();
			// Sorts the returned list in place, so getAll must return a modifiable list.
			bdos.sort(new BdoArtNameComparator());
			mController.setModel(new DefaultGeschaeftsobjektSet<>(bdos));
			mController.setSelectedGeschaeftsobjekte(selected);
		} catch (FWException ex) {
			ErrorHandler.handle(ex, Functions.getWindow(this));
		}
	}

	public List<Benutzerobjekt> getSelected() {
		return mController.getSelectedGeschaeftsobjekte();
	}

	/**
	 * Calls bearbeiten once for each selected object, in selection order.
	 */
	private void open(List<Benutzerobjekt> selected, Component comp) {
		for (Benutzerobjekt bdo : selected) {
			BdoActionExecuter.getInstance().bearbeiten(bdo, comp);
		}
	}

	private void editDescription(List<Benutzerobjekt> selected, Component comp) throws FWException {
		BdoActionExecuter.getInstance().editDescription(selected, comp);
	}

	private void export(List<Benutzerobjekt> selected, Component comp) throws FWException {
		BdoExportDialog dialog = new BdoExportDialog(Functions.getFrame(comp));
		dialog.setEncDec(new BDOEncDec());
		// The dialog receives its own copy of the selection list.
		dialog.initBDOList(new ArrayList<>(selected));
		dialog.setVisible(true);
	}

	private void showObjects(List<Benutzerobjekt> selected, Component comp) {
		List<FWUISID> uisids = new ArrayList<>();
		for (Benutzerobjekt bdo : selected) {
			// Each object becomes an FWUISID made from the Benutzerobjekt Objektart constant and
			// its ID.
			uisids.add(new FWUISID(BenutzerobjektVerwalter.FW_OBJEKTART, bdo.getID()));
		}
		mShowObjectsAction.setUISIDs(uisids);
		// A synthetic event with comp as source and no command triggers the reused action.
		mShowObjectsAction.actionPerformed(new ActionEvent(comp, ActionEvent.ACTION_PERFORMED, null));
	}

	/**
	 * Zeilen des Browsers: die Objektart vor den Standardspalten.
	 */
	public static final class BrowserRowAdapter extends BenutzerobjektListeRowAdapter {

		/**
		 * Inserting at 0 gives {"Art", "Name", "Benutzer", "Geändert"}.
		 */
		private static final String[] TITLES = insertColumnNames(new String[] { "Art" }, 0);

		public BrowserRowAdapter(Geschaeftsobjekt go, Object initParameter) {
			super(go, initParameter);
		}

		@Override
		String[] getTitles() {
			return TITLES;
		}

		@Override
		public Object getObjectAt(int columnIndex) {
			// Column 0 is the Objektart; the other indexes shift down by one, so view column 1
			// reads base column 0 (Name).
			return columnIndex == 0 ? getGeschaeftsobjekt().getObjektArt() : super.getObjectAt(columnIndex - 1);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columnIndex == 0 ? String.class : super.getColumnClass(columnIndex - 1);
		}

		@Deprecated
		@Override
		public int getPreferredColumnWidth(int columnIndex) {
			// The Art column is 110 wide; the other columns keep the base widths through the same
			// shift by one.
			return columnIndex == 0 ? 110 : super.getPreferredColumnWidth(columnIndex - 1);
		}
	}
}
