/*
 * Shows a set of Benutzerobjekt in a table with a leading checkbox column, and keeps each object's
 * checked state in its own map beside the object set. The table comes lazily from a
 * GenericGeschaeftsobjektController whose MyTableFactory creates BdoCheckRowAdapter rows. Those
 * rows read and write marks through this enclosing component. getDisplayComponent builds the whole
 * panel on its first call, so the option setters must run before it. Objects arrive through
 * setModel, addObjects, the Selektieren/Einfügen buttons or drag and drop. The last three all go
 * through handleInsert, which filters, sorts, adds checked and selects. Mark changes made through
 * setState, setStateForAll, SetStateAction or DescribeAction notify the controller so the table
 * redraws.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import de.priletia.uis.fw.gui.ActionListSelectionAdapter;
import de.priletia.uis.fw.gui.ButtonPane;
import de.priletia.uis.fw.gui.FWDefaultCellEditor;
import de.priletia.uis.fw.gui.TextInputArea;
import de.priletia.uis.fw.util.FWUtility;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.GeschaeftsobjektSet;
import de.priletia.uis.xfw.go.bdo.BdoArtNameComparator;
import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;
import de.priletia.uis.xfw.gui.ExtendedMouseAdapter;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.priletia.uis.xfw.gui.action.StandardActionListener;
import de.priletia.uis.xfw.gui.action.bdo.AbstractBdoListeWaehlenAction;
import de.priletia.uis.xfw.gui.action.bdo.BdoActionExecuter;
import de.priletia.uis.xfw.gui.go.AbstractGeschaeftsobjektRowAdapter;
import de.priletia.uis.xfw.gui.go.GenericGeschaeftsobjektController;
import de.priletia.uis.xfw.gui.go.GeschaeftsobjektTable;
import de.priletia.uis.xfw.gui.go.GeschaeftsobjektTableModel;
import de.priletia.uis.xfw.gui.go.GeschaeftsobjektViewController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

public class BdoSetCheckComponent {

	/**
	 * Object set backing the table; replaced by setModel and forwarded to the controller once it
	 * exists.
	 */
	private GeschaeftsobjektSet<Benutzerobjekt> mBdoSet;
	/**
	 * Created lazily by getGoController with the set current at that moment; stays null until
	 * first needed.
	 */
	private GenericGeschaeftsobjektController<Benutzerobjekt> goCtrl;
	private JPanel mDisplayComponent;
	private ButtonPane mActionPanel;
	private final JButton mAllButton = new JButton("Alle");
	private final JButton mNoneButton = new JButton("Keine");
	private TextInputArea mDescriptionField;
	/**
	 * Checked state per object. setModel and addObjects create a key for each object, and
	 * deleteObjects removes it. setStateInternal ignores objects without a key, and isChecked
	 * reports them as unchecked.
	 */
	private final HashMap<Benutzerobjekt, Boolean> mMarkMap = new HashMap<>();
	/**
	 * Accepts everything by default; filterSupported applies it after the mBdoClass check.
	 */
	private Predicate<Benutzerobjekt> mFilter = b -> true;
	/**
	 * Null lets any class through filterSupported; it is also handed to the Selektieren action.
	 */
	private Class<?> mBdoClass;
	private boolean mModifySetActions;
	private boolean mWantDescriptionField = true;
	private boolean mWantDescriptionEditable = true;
	private boolean mShowBdoDienststelle;
	/**
	 * Kept so getDisplayComponent can attach a handler that was created before the panel existed.
	 */
	private BdoTransferHandler mTransferHandler;

	public BdoSetCheckComponent() {
		// Starts with an empty default set; objects are added later.
		this(new DefaultGeschaeftsobjektSet<>());
	}

	public BdoSetCheckComponent(final GeschaeftsobjektSet<Benutzerobjekt> bdoSet) {
		// A null set is rejected here through setModel's requireNonNull.
		setModel(bdoSet);
	}

	public void setModifySetActions(final boolean option) {
		mModifySetActions = option;
	}
	
	public void setWantDescriptionField(final boolean wantIt, final boolean editable) {
		mWantDescriptionField = wantIt;
		mWantDescriptionEditable = editable;
	}

	public void setShowBdoDienststelle(final boolean option) {
		mShowBdoDienststelle = option;
	}
	
	public void setBdoClass(final Class<?> bdoClass) {
		mBdoClass = bdoClass;
	}

	public void setFilter(final Predicate<Benutzerobjekt> filter) {
		// Null is rejected so filterSupported can call test without a check.
		mFilter = Objects.requireNonNull(filter);
	}
	
	public void addModifySetHint(final JPanel panel) {
		addModifySetHint(panel, "Objekte");
	}
	
	public void addModifySetHint(final JPanel panel, final String objectTypeName) {
		panel.add(new JLabel("Über die Knöpfe 'Selektieren' und 'Einfügen' oder durch Hineinziehen können Sie weitere "
				+ objectTypeName));
		panel.add(new JLabel("aus dem Objekt-Browser zur Auswahl hinzunehmen."));
	}
	
	/**
	 * Runs once, guarded by getDisplayComponent. It stacks the controller's table, an optional
	 * description area, and the button pane below them. It then wires the All/None buttons and
	 * fixes the preferred size.
	 */
	private void initDisplayComponent() {
		final JComponent table = getGoController().getDisplayComponent();
		table.setBorder(null);
		
		final JComponent tableComp;
		if (mWantDescriptionField) {
			JToolBar toolbar = null;
			if (mWantDescriptionEditable) {
				final JButton editBut = new JButton(new DescribeAction());
				toolbar = new JToolBar(JToolBar.VERTICAL);
				toolbar.setBorder(BorderFactory.createEtchedBorder());
				toolbar.setFloatable(false);
				toolbar.setRollover(true);
				toolbar.add(editBut);
			}

			// Display-only, so the shown text comes only from MyTableSelectionListener; edits go
			// through the DescribeAction button.
			mDescriptionField = new TextInputArea(-1, 2).useWordWrapping();
			mDescriptionField.setDisplayOnlyMode(true);

			final JLabel title = new JLabel("  Beschreibung  ");
			
			final JPanel descPanel = new JPanel(new BorderLayout());
			descPanel.add(new JScrollPane(mDescriptionField), BorderLayout.CENTER);
			descPanel.add(title, BorderLayout.WEST);
			if (toolbar != null) {
				descPanel.add(toolbar, BorderLayout.EAST);
			}
			
			final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			// Weight 1 gives all extra height to the table and keeps the description strip small.
			splitPane.setResizeWeight(1);
			splitPane.add(table);
			splitPane.add(descPanel);
			
			tableComp = splitPane;
		} else {
			// Null tells MyTableSelectionListener to skip description updates.
			mDescriptionField = null;
			tableComp = table;
		}
		
		mDisplayComponent = new JPanel(new BorderLayout());
		mDisplayComponent.add(tableComp, BorderLayout.CENTER);
		// getActionVC already holds All and None, added by initActionVC.
		mDisplayComponent.add(getActionVC(), BorderLayout.SOUTH);
		mDisplayComponent.setBorder(BorderFactory.createTitledBorder(" Benutzerobjekte "));

		mAllButton.addActionListener(StandardActionListener.of(e -> setStateForAll(true)));
		mNoneButton.addActionListener(StandardActionListener.of(e -> setStateForAll(false)));

		if (mModifySetActions) {
			// Appended after All and None, so these buttons sit to their right in the pane.
			addSelectInsertButtons();
		}

		// Width never drops below the minimum, and height is always 400. Example: a computed
		// preferred width of 550 with the Dienststelle column becomes 710, and a width of 800
		// stays 800.
		int preferredMinWidth = mShowBdoDienststelle ? 710 : 600;
		final Dimension d = mDisplayComponent.getPreferredSize();
		final int width = Math.max(preferredMinWidth, d.width);
		d.setSize(width, 400);
		mDisplayComponent.setPreferredSize(d);
	}

	private void addSelectInsertButtons() {
		// The object list chooser reports no current objects. It hides the whole display panel
		// while open and passes the chosen objects to handleInsert; a null result is ignored.
		final JButton selectButton = new JButton(new AbstractBdoListeWaehlenAction("Selektieren") {
			private static final long serialVersionUID = 3031900517017180591L;

			@Override
			public Class<?> getBDOClass() {
				return mBdoClass;
			}

			@Override
			public List<? extends Benutzerobjekt> getBDOs() {
				return new ArrayList<>(0);
			}

			@Override
			protected Component getComponentToHide() {
				return mDisplayComponent;
			}

			@Override
			public void setBDOs(final List<Benutzerobjekt> bdos, final GeschaeftsobjektViewController<?> vc) {
				if (bdos != null) {
					handleInsert(bdos);
				}
			}
		});

		final JButton insertButton = new JButton("Einfügen");
		insertButton.addActionListener(StandardActionListener.of(this::insertClicked));

		getActionVC().addButton(selectButton);
		getActionVC().addButton(insertButton);
	}

	/**
	 * Takes the objects currently chosen in BdoActionExecuter. With none, it shows the
	 * selection-required message and changes nothing.
	 */
	private void insertClicked(final ActionEvent event) {
		final Component comp = Functions.getComponent(event);
		final BdoActionExecuter exec = BdoActionExecuter.getInstance();
		final List<Benutzerobjekt> bdos = exec.getCurrentBDOs();
		if (bdos.isEmpty()) {
			exec.showSelectionRequired(comp);
			return;
		}

		handleInsert(bdos);
	}

	/**
	 * Builds the panel on first call and attaches a transfer handler that
	 * setDefaultTransferHandler created earlier.
	 */
	public JComponent getDisplayComponent() {
		if (mDisplayComponent == null) {
			initDisplayComponent();
			if (mTransferHandler != null) {
				mDisplayComponent.setTransferHandler(mTransferHandler);
			}
		}
		return mDisplayComponent;
	}

	/**
	 * Installs a drop handler that feeds dropped objects to handleInsert and skips temporary ones.
	 * Any exception during import returns false, so the drop is refused without a dialog. The
	 * handler is returned so callers can configure it further.
	 */
	public BdoTransferHandler setDefaultTransferHandler() {
		mTransferHandler = new BdoTransferHandler() {
			private static final long serialVersionUID = -1950042321711104283L;

			@Override
			public boolean importData(final TransferSupport support) {
				try {
					handleInsert(getBdoList(support));
					return true;
				} catch (final Exception ex) {
					return false;
				}
			}
		};
		mTransferHandler.setIgnoreTemporaryBdos(true);
		// If the panel does not exist yet, getDisplayComponent attaches the handler later.
		if (mDisplayComponent != null) {
			mDisplayComponent.setTransferHandler(mTransferHandler);
		}

		return mTransferHandler;
	}
	
	private GenericGeschaeftsobjektController<Benutzerobjekt> getGoController() {
		if (goCtrl == null) {
			// Passes the enclosing component in the factory, which row adapters receive as their
			// init parameter.
			goCtrl = new GenericGeschaeftsobjektController<>(mBdoSet, null, new MyTableFactory(), 0, -1, true);
		}
		return goCtrl;
	}

	/**
	 * Resets every mark to unchecked: the map is cleared, then each object of the new set gets a
	 * FALSE entry. Marks of the previous set are dropped even for objects present in both.
	 */
	public void setModel(final GeschaeftsobjektSet<Benutzerobjekt> bdoSet) {
		mBdoSet = Objects.requireNonNull(bdoSet);

		mMarkMap.clear();
		if (goCtrl != null) {
			goCtrl.setModel(bdoSet);
		}
		for (final Benutzerobjekt bdo : bdoSet) {
			mMarkMap.put(bdo, Boolean.FALSE);
		}
	}

	public final void addObjects(final List<? extends Benutzerobjekt> bdoList) {
		// Added objects start unchecked.
		addObjects(bdoList, false);
	}

	/**
	 * Objects already known are not added to the controller again, but are still marked when mark
	 * is true. Example: with a present and b new, [a, b] adds only b, and with mark both end up
	 * checked.
	 */
	public void addObjects(final List<? extends Benutzerobjekt> bdoList, final boolean mark) {
		final GenericGeschaeftsobjektController<Benutzerobjekt> goc = getGoController();

		for (final Benutzerobjekt bdo : bdoList) {
			if (!mMarkMap.containsKey(bdo)) {
				goc.addObject(bdo);
				mMarkMap.put(bdo, Boolean.FALSE);
			}
			if (mark) {
				setState(bdo, true);
			}
		}
	}

	/**
	 * Removes each object from the table and drops its mark entry, so it no longer counts in
	 * isAnyChecked or isAllChecked.
	 */
	public void deleteObjects(final List<? extends Benutzerobjekt> bdoList) {
		final GenericGeschaeftsobjektController<Benutzerobjekt> goc = getGoController();

		for (final Benutzerobjekt bdo : bdoList) {
			goc.deleteObject(bdo);
			mMarkMap.remove(bdo);
		}
	}

	/**
	 * Creates the pane once, through the overridable createActionVC and initActionVC hooks.
	 */
	private ButtonPane getActionVC() {
		if (mActionPanel == null) {
			mActionPanel = createActionVC();
			initActionVC(mActionPanel);
		}
		return mActionPanel;
	}
	
	protected ButtonPane createActionVC() {
		return new ButtonPane(false);
	}

	protected void initActionVC(final JPanel panel) {
		panel.add(mAllButton);
		panel.add(mNoneButton);
	}

	/**
	 * Fills the table popup with Markieren, Markierung löschen, a separator, Entfernen (only when
	 * set-modifying actions are enabled) and Öffnen. Each is registered with the adapter as a
	 * multiple-selection action. Öffnen is returned as the default action for the mouse adapter.
	 */
	protected Action initKontextMenu(final JPopupMenu menu, final ActionListSelectionAdapter adapter) {
		final Action act = new SetStateAction(true);
		menu.add(act);
		adapter.addMultipleSelectionAction(act);
		
		final Action unmarkAct = new SetStateAction(false);
		menu.add(unmarkAct);
		adapter.addMultipleSelectionAction(unmarkAct);

		menu.addSeparator();

		if (mModifySetActions) {
			final EntfernenAction eAct = new EntfernenAction();
			menu.add(eAct);
			adapter.addMultipleSelectionAction(eAct);
		}

		final OpenAction oAct = new OpenAction();
		menu.add(oAct);
		adapter.addMultipleSelectionAction(oAct);
		
		return oAct;
	}
	
	/**
	 * Opens the object through BdoActionExecuter.bearbeiten; subclasses may override this to open
	 * it differently.
	 */
	protected void openObject(final Component comp, final Benutzerobjekt obj, final boolean wantEdit) {
		final BdoActionExecuter executer = BdoActionExecuter.getInstance();
		executer.bearbeiten(obj, comp);
	}

	/**
	 * Returns null for objects not in the component, unlike isChecked, which returns false for
	 * them.
	 */
	public Boolean getState(final Benutzerobjekt bdo) {
		return mMarkMap.get(bdo);
	}

	public boolean isChecked(final Benutzerobjekt bdo) {
		final Boolean b = mMarkMap.get(bdo);
		return b != null && b;
	}

	/**
	 * An empty map gives false.
	 */
	public boolean isAnyChecked() {
		for (final Boolean value : mMarkMap.values()) {
			if (value != null && value) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty map gives true, because no entry fails the check.
	 */
	public boolean isAllChecked() {
		for (final Boolean value : mMarkMap.values()) {
			if (value == null || !value) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Notifies the table only when the mark actually changed; unknown objects are ignored
	 * silently.
	 */
	public void setState(final Benutzerobjekt bdo, final boolean val) {
		if (setStateInternal(bdo, val)) {
			getGoController().notifyGOSetChange(true);
		}
	}

	/**
	 * One notification at most, however many marks changed.
	 */
	public void setStateForAll(final boolean val) {
		if (setStateForAllInternal(val)) {
			getGoController().notifyGOSetChange(true);
		}
	}
	
	public List<Benutzerobjekt> getSelected() {
		return getGoController().getSelectedGeschaeftsobjekte();
	}

	public void setSelected(final List<? extends Benutzerobjekt> selected) {
		getGoController().setSelectedGeschaeftsobjekte(selected);
	}
	
	/**
	 * Order follows the controller's set; the map size only sizes the list.
	 */
	public List<Benutzerobjekt> getAll() {
		final List<Benutzerobjekt> result = new ArrayList<>(mMarkMap.size());
		for (final Benutzerobjekt bdo : getGoController().getGOSet()) {
			result.add(bdo);
		}
		return result;
	}

	/**
	 * Same order as getAll, keeping only objects whose mark is TRUE.
	 */
	public List<Benutzerobjekt> getChecked() {
		final List<Benutzerobjekt> result = new ArrayList<>(mMarkMap.size());
		for (final Benutzerobjekt bdo : getGoController().getGOSet()) {
			if (isChecked(bdo)) {
				result.add(bdo);
			}
		}
		return result;
	}

	/**
	 * True only when the object is known and its mark differs from val, so callers notify only on
	 * real changes.
	 */
	private boolean setStateInternal(final Benutzerobjekt bdo, final boolean val) {
		final Boolean b = mMarkMap.get(bdo);
		if (b == null) {
			return false;
		}
		if (val == b) {
			return false;
		}
		mMarkMap.put(bdo, val);
		return true;
	}

	/**
	 * Visits every object without stopping early, so all marks are set even after the first
	 * change.
	 */
	private boolean setStateForAllInternal(final boolean val) {
		boolean changes = false;
		for (final Benutzerobjekt bdo : getGoController().getGOSet()) {
			if (setStateInternal(bdo, val)) {
				changes = true;
			}
		}
		return changes;
	}

	/**
	 * Keeps objects that pass the class check and then the predicate. A warning appears only when
	 * the input was non-empty and nothing passed. Example: 3 in and 0 kept shows the dialog; 3 in
	 * and 1 kept stays silent. Reading the window may build the display panel.
	 */
	protected List<Benutzerobjekt> filterSupported(final List<? extends Benutzerobjekt> bdoList) {
		final List<Benutzerobjekt> result = new ArrayList<>(bdoList.size());
		for (final Benutzerobjekt bdo : bdoList) {
			if (mBdoClass == null || mBdoClass.isInstance(bdo)) {
				if (mFilter.test(bdo)) {
					result.add(bdo);
				}
			}
		}
		
		if (!bdoList.isEmpty() && result.isEmpty()) {
			Functions.showMessageDialogC(Functions.getWindow(getDisplayComponent()), "Die ausgewählten Objekte werden nicht unterstützt.", JOptionPane.WARNING_MESSAGE);
		}
		return result;
	}

	/**
	 * Reassigning to filterSupported's own ArrayList lets the sort work even when the caller's
	 * list cannot be modified. The sorted objects are then added checked and selected in the
	 * table.
	 */
	protected void handleInsert(List<? extends Benutzerobjekt> bdoList) {
		bdoList = filterSupported(bdoList);
		Collections.sort(bdoList, new BdoArtNameComparator());
		addObjects(bdoList, true);
		setSelected(bdoList);		
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Folgende Klassen sind private inner classes, da sie auf die umgebende Komponente zugreifen
	 */
	///////////////////////////////////////////////////////////////////////////////////////////////

	private final class OpenAction extends AbstractAction {
		private static final long serialVersionUID = -7767541680630451046L;

		/**
		 * Label "Öffnen"; the popup's default action.
		 */
		public OpenAction() {
			super("Öffnen");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final Component comp = Functions.getComponent(e);
			Functions.mouseWait(comp);
			try {
				final List<Benutzerobjekt> objList = getGoController().getSelectedGeschaeftsobjekte();
				for (final Benutzerobjekt obj : objList) {
					openObject(comp, obj, false);
				}
				Functions.mouseDefault(comp);
			} catch (final Throwable ex) {
				Functions.mouseDefault(comp);
				ErrorHandler.handle(ex, Functions.getWindow(comp));
			}
		}
	}

	/**
	 * Edits the description of all selected objects at once through BdoActionExecuter.
	 */
	private final class DescribeAction extends AbstractAction {
		private static final long serialVersionUID = -6410653741333037622L;

		public DescribeAction() {
			super("ändern");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final Component comp = Functions.getComponent(e);
			try {
				final List<Benutzerobjekt> selected = getSelected();
				if (selected.size() == 0) {
					Functions.mouseDefault(comp);
					Functions.showMessageDialogC(Functions.getWindow(comp),
							"Es sind keine Objekte ausgewählt.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				BdoActionExecuter.getInstance().editDescription(selected, comp);
				getGoController().notifyGOSetChange(true);
				getGoController().setSelectedGeschaeftsobjekte(selected);
			} catch (final Throwable ex) {
				ErrorHandler.handle(ex, Functions.getWindow(comp));
			}
		}
	}

	/**
	 * Removes the selected objects from the component (not from any store), with wait cursor and
	 * error handling as in OpenAction.
	 */
	private final class EntfernenAction extends AbstractAction {
		private static final long serialVersionUID = -8078703464511060199L;

		public EntfernenAction() {
			super("Entfernen");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final Component comp = Functions.getComponent(e);
			Functions.mouseWait(comp);
			try {
				deleteObjects(getSelected());
				Functions.mouseDefault(comp);
			} catch (final Throwable ex) {
				Functions.mouseDefault(comp);
				ErrorHandler.handle(ex, Functions.getWindow(comp));
			}
		}
	}

	/**
	 * Marks or unmarks all selected rows: true gives "Markieren", false gives "Markierung
	 * löschen".
	 */
	private final class SetStateAction extends StandardAction {
		private static final long serialVersionUID = 7809849182507867111L;

		private final boolean mState;

		public SetStateAction(final boolean val) {
			super(val ? "Markieren" : "Markierung löschen");
			mState = val;
		}

		@Override
		protected void body(final ActionEvent event) {
			final Component comp = Functions.getComponent(event);
			final List<Benutzerobjekt> selected = getSelected();
			if (selected.size() == 0) {
				Functions.showMessageDialogC(Functions.getWindow(comp),
						"Es sind keine Objekte ausgewählt.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			for (final Benutzerobjekt bdo : selected) {
				setStateInternal(bdo, mState);
			}
			getGoController().notifyGOSetChange(true);
			setSelected(selected);
		}
	} // class SetStateAction
	
	/**
	 * Passes BdoCheckRowAdapter.class and the enclosing component; the factory instantiates the
	 * adapter by class and hands this component over as its init parameter.
	 */
	private class MyTableFactory extends GeschaeftsobjektTable.Factory<Benutzerobjekt> {
		public MyTableFactory() {
			super(BdoCheckRowAdapter.class, BdoSetCheckComponent.this, "Benutzerobjekte", false);
		}
		
		@Override
		protected void configureTable(final GeschaeftsobjektTable<Benutzerobjekt> goTable) {
			final JTable table = goTable.getTable();
			initKontextMenu(table);
			table.getSelectionModel().addListSelectionListener(new MyTableSelectionListener());
		}

		private void initKontextMenu(final JTable table) {
			final ActionListSelectionAdapter adapter = new ActionListSelectionAdapter();

			final JPopupMenu menu = new JPopupMenu();
			// The returned Öffnen action becomes the mouse adapter's default.
			final Action defact = BdoSetCheckComponent.this.initKontextMenu(menu, adapter);

			// Selection-Listener
			table.getSelectionModel().addListSelectionListener(adapter);
			table.addMouseListener(new ExtendedMouseAdapter(menu, defact));
		}
	}
	
	private final class MyTableSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(final ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}
			if (mDescriptionField == null) {
				return;
			}
			// Shows a description only if all selected objects share it under
			// FWUtility.areEmptyEqual. Example: "x" and "x" shows "x", while "x" and "y" clears
			// the field. An empty selection also clears it.
			final List<Benutzerobjekt> bdoList = getSelected();
			String text = bdoList.isEmpty() ? null : bdoList.get(0).getBeschreibung();
			for (final Benutzerobjekt bdo : bdoList) {
				final String desc = bdo.getBeschreibung();
				if (!FWUtility.areEmptyEqual(text, desc)) {
					text = null;
					break;
				}
			}
			mDescriptionField.setText(text);
			mDescriptionField.setCaretPosition(0);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Folgende Klasse ist eine static inner class, da die Tabellen-Factory sie ueber ihre Klasse
	 * instanziiert; die Komponente wird als initParameter uebergeben.
	 */
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static final class BdoCheckRowAdapter extends AbstractGeschaeftsobjektRowAdapter<Benutzerobjekt> {
		/**
		 * Columns this adapter places in front of the common adapter's columns.
		 */
		private static final String[] specialTitles = { "", "Art" }; 

		private static final int COL_CHECK = 0;
		private static final int COL_ART = 1;

		private static final int START = 0;
		/**
		 * AFTER is 2, so table column 2 and later map to the common adapter's column minus 2.
		 * Example: column 3 reads common column 1. Because START is 0, the "column < START"
		 * branches never apply.
		 */
		private static final int AFTER = START + specialTitles.length;

		private String[] titles;
		private final BenutzerobjektListeRowAdapter mCommon;
		private final BdoSetCheckComponent mEnvironment;
		private final boolean showDST;

		/**
		 * initParameter must be a BdoSetCheckComponent, otherwise the cast throws. The
		 * Dienststelle variant of the common adapter is used when that option was on at row
		 * creation.
		 */
		public BdoCheckRowAdapter(final Geschaeftsobjekt go, final Object initParameter) {
			super(go, initParameter);
			mEnvironment = (BdoSetCheckComponent) initParameter;
			showDST = mEnvironment.mShowBdoDienststelle;
			mCommon = showDST ? new BenutzerobjektDstListeRowAdapter(go, initParameter) : new BenutzerobjektListeRowAdapter(go, initParameter);
			titles = null;
		}

		@Override
		public void initRowAdapter(final GeschaeftsobjektTableModel<? extends Benutzerobjekt> container, final boolean isMasterRow) {
			super.initRowAdapter(container, isMasterRow);
			/*
			 * Titel nur fuer den Row-Adapter der MasterRow erzeugen, da nur dieser fuer die
			 * Tabellenspaltendarstellung herangezogen wird.
			 */
			if (isMasterRow) {
				if (mCommon instanceof BenutzerobjektDstListeRowAdapter) {
					titles = BenutzerobjektDstListeRowAdapter.insertColumnNames(specialTitles, 0);
				} else {
					titles = BenutzerobjektListeRowAdapter.insertColumnNames(specialTitles, 0);
				}
			}
		}

		@Override
		public final Object getObjectAt(final int column) {
			if (column < START) { // Indices < START werden weitergegeben ...
				return mCommon.getObjectAt(column);
			}
			if (column >= AFTER) { // ... ebenso Indices nach dem provisorischen Bereich
				return mCommon.getObjectAt(column - specialTitles.length);
			}
			
			switch (column - START) {
			case COL_CHECK:
				return mEnvironment.isChecked(getGeschaeftsobjekt());
			case COL_ART:
				return getGeschaeftsobjekt().getObjektArt();
			default:
				return null;
			}
		}

		@Override
		public final void setObjectAt(final Object value, final int column) {
			switch (column) {
			case COL_CHECK:
				mEnvironment.setStateInternal(getGeschaeftsobjekt(), (Boolean) value);
				break;
			}
		}

		@Override
		public TableCellEditor getCellEditor(final int column) {
			// Returns a fresh checkbox editor for column 0 on each call; other columns get null.
			if (column == COL_CHECK) {
				return new FWDefaultCellEditor(new JCheckBox());
			}
			return null;
		}

		@Override
		public final boolean isEditable(final int column) {
			return column == COL_CHECK;
		}

		@Override
		public String getColumnName(final int column) {
			return titles[column];
		}

		@Override
		public int getColumnCount() {
			return titles.length;
		}

		@Override
		public Class<?> getColumnClass(final int column) {
			if (column < START) {
				return mCommon.getColumnClass(column);
			}
			if (column >= AFTER) {
				return mCommon.getColumnClass(column - specialTitles.length);
			}
			if (column == COL_CHECK) {
				return Boolean.class;
			}
			return Object.class;
		}

		@Override
		@Deprecated
		public final int getPreferredColumnWidth(final int column) {
			if (column < START) {
				return mCommon.getPreferredColumnWidth(column);
			}
			if (column >= AFTER) {
				return mCommon.getPreferredColumnWidth(column - specialTitles.length);
			}
			if (column == COL_CHECK) {
				return showDST ? 23 : 20;
			}
			if (column == COL_ART) {
				return showDST ? 95 : -1;
			}
			return -1;
		}

	} // class BdoCheckRowAdapter

}
