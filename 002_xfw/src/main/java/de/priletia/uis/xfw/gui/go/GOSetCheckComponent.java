package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.fw.gui.ActionListSelectionAdapter;
import de.priletia.uis.fw.gui.ButtonPane;
import de.priletia.uis.fw.gui.FWDefaultCellEditor;
import de.priletia.uis.fw.gui.TextInputArea;
import de.priletia.uis.fw.util.FWUtility;
import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.GeschaeftsobjektSet;
import de.priletia.uis.xfw.go.impl.DefaultGeschaeftsobjektSet;
import de.priletia.uis.xfw.gui.ExtendedMouseAdapter;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.priletia.uis.xfw.gui.action.StandardActionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;

/**
 * Komponente zur Darstellung und Input von Mengen von Geschäftsobjekten,
 * einschließlich der Markierung.
 * In einer Tabelle können alle Objekte dargestellt werden und für
 * jedes Objekt kann die Markierung aktiviert oder deaktiviert werden.
 * Es kann eine Beschreibung zu den Objekten dargestellt werden.
 */
public
class GOSetCheckComponent<G extends Geschaeftsobjekt> {
  
  private GeschaeftsobjektSet<G> mGOSet;
  private GenericGeschaeftsobjektController<G> mGOCtrl;
  private final Class<? extends GeschaeftsobjektRowAdapter<? super G>> mRowAdapterClass;
  private final GeschaeftsobjektRowAdapterFactory<? super G> mRowAdapterFactory;
  private JPanel mDisplayComponent;
  private ButtonPane mActionPanel;
  private final JButton mAllButton = new JButton("Alle");
  private final JButton mNoneButton = new JButton("Keine");
  private TextInputArea mDescriptionField;
  /**
   * Holds one entry per managed object. A missing entry means the object does not belong to this
   * component.
   */
  private final HashMap<G, Boolean> mMarkMap = new HashMap<>();
  
  /**
   * Read only once, when the display component is first built.
   */
  private boolean mWantDescriptionField = false;
  private Function<? super G, String> mDescriptionProvider;
  
  
  /**
   * Erzeugt eine neue aber leere Komponente.
   */
  public
  GOSetCheckComponent(Class<? extends GeschaeftsobjektRowAdapter<? super G>> rowAdapterClass) {
    this(new DefaultGeschaeftsobjektSet<>(), rowAdapterClass);
  }
  
  /**
   * Erzeugt eine neue Instanz.
   */
  public
  GOSetCheckComponent(GeschaeftsobjektSet<G> goSet,
      Class<? extends GeschaeftsobjektRowAdapter<? super G>> rowAdapterClass) {
    mRowAdapterClass = rowAdapterClass;
    // The factory is created before setModel, because the controller built later depends on it.
    mRowAdapterFactory = new GeschaeftsobjektRowAdapterFactory<>(mRowAdapterClass, this);

    // The controller does not exist yet, so this call only fills the mark map.
    setModel(goSet);
  }
  
  /**
   * Aktiviert die Verwendung eines Beschreibungsfelds für den Inhalt der Objekte.
   *   
   * @param wantIt <tt>true</tt>, wenn die Beschreibung gewünscht ist
   * @param descriptionProvider eine Instanz, die für ein Objekt den Text
   *                            liefert, der zur Beschreibung gewünscht ist
   */
  public final void setWantDescriptionField(boolean wantIt, Function<? super G, String> descriptionProvider) {
    // Must be called before the first getDisplayComponent call to have any effect. If wantIt is
    // true, descriptionProvider must be non-null, because every selection change applies it.
    mWantDescriptionField = wantIt;
    mDescriptionProvider = descriptionProvider;
  }
  
  private void initDisplayComponent() {
    JComponent table = getGoController().getDisplayComponent();
    table.setBorder(null);
    JComponent tableComp;
    
    if (mWantDescriptionField) {
      mDescriptionField = new TextInputArea(-1, 2).useWordWrapping();
      mDescriptionField.setDisplayOnlyMode(true);

      final JLabel title = new JLabel("  Beschreibung  ");
      final JPanel descPanel = new JPanel(new BorderLayout());
      descPanel.add(new JScrollPane(mDescriptionField), BorderLayout.CENTER);
      descPanel.add(title, BorderLayout.WEST);
      
      JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      // Extra height goes to the table, and the description panel keeps its preferred size.
      splitPane.setResizeWeight(1.0);
      splitPane.add(table);
      splitPane.add(descPanel);
      tableComp = splitPane;
    }
    else {
      mDescriptionField = null;
      tableComp = table;
    }
    
    mDisplayComponent = new JPanel(new BorderLayout());
    mDisplayComponent.add(tableComp, BorderLayout.CENTER);
    mDisplayComponent.add(getActionVC(), BorderLayout.SOUTH);
    mDisplayComponent.setBorder(BorderFactory.createEtchedBorder());
    
    // The listeners are added only once, because this method runs only while mDisplayComponent is
    // null.
    mAllButton.addActionListener(StandardActionListener.of(e -> setStateForAll(true)));
    mNoneButton.addActionListener(StandardActionListener.of(e -> setStateForAll(false)));

    // Breite des Anzeigesets festlegen (aber immer mindestens 600, selbst wenn weniger
    // notwendig wäre)
    int preferredMinWidth = 600;
    Dimension d = mDisplayComponent.getPreferredSize();
    // The width is at least 600 and the height is always 400. For example, a preferred width of
    // 450 gives 600x400, and 800 gives 800x400.
    int width = Math.max(preferredMinWidth, d.width);
    d.setSize(width, 400);
    mDisplayComponent.setPreferredSize(d);
  }
  
  public JComponent getDisplayComponent() {
    if (mDisplayComponent == null) {
      initDisplayComponent();
    }
    return mDisplayComponent;
  }
  
  private GenericGeschaeftsobjektController<G> getGoController() {
    if (mGOCtrl == null) {
      mGOCtrl = new GenericGeschaeftsobjektController<G>(
          mGOSet, null, new MyTableFactory(), 0, -1, true);
    }
    return mGOCtrl;
  }
  
  private GeschaeftsobjektRowAdapter<? super G> createRowAdapter(Geschaeftsobjekt go,
      Object initParameter) {
    // initParameter is not passed on. The factory receives only the object and false.
    return ((GeschaeftsobjektRowAdapterFactory) mRowAdapterFactory).createGeschaeftsobjektViewController(go, false);
  }
  
  /**
   * Setzt die Menge von Geschäftsobjekten, die in der Komponente dargestellt werden
   * und bei denen die Markierungen editiert werden können.
   * 
   * @param goSet
   */
  public
  void setModel(GeschaeftsobjektSet<G> goSet) {
    mGOSet = Objects.requireNonNull(goSet);
    // Replacing the set discards all previous marks, and every object of the new set starts
    // unmarked.
    mMarkMap.clear();
    
    if (mGOCtrl != null) {
      mGOCtrl.setModel(goSet);
    }
    
    // Markierungen auf false setzen
    for (G object: goSet) {
      mMarkMap.put(object, Boolean.FALSE);
    }
  }
  
  /**
   * Fügt Geschäftsobjekte hinzu, die noch nicht in der Menge enthalten sind.
   * Diese Objekte haben den Zustand unmarkiert.
   * 
   * @param goList die Geschäftsobjekte, die zur Menge hinzugefügt werden sollen
   */
  public final void addObjects(List<? extends G> goList) {
    addObjects(goList, false);
  }
  
  /**
   * Fügt Geschäftsobjekte hinzu, die noch nicht in der Menge enthalten sind.
   * 
   * @param goList  die hinzuzufügenden Objekte
   * @param mark    <tt>true</tt>: die Objekte werden markiert, <tt>false</tt>: die
   *                hinzugefügten Objekte sind nicht markiert
   */
  public
  void addObjects(List<? extends G> goList, boolean mark) {
    GenericGeschaeftsobjektController<G> goc = getGoController();
    for (G object: goList) {
      // An object already present is not added again, so duplicates in goList are added only once.
      // With mark true it is still marked, even if it was present before.
      if (!mMarkMap.containsKey(object)) {
        goc.addObject(object);
        mMarkMap.put(object, Boolean.FALSE);
      }
      if (mark) {
        // This goes through setState, so each object whose mark actually changes triggers its own
        // change notification.
        setState(object, true);
      }
    }
  }
  
  /**
   * Entfernt einige Geschäftsobjekte aus der Menge.
   * 
   * @param goList die zu entfernenden Objekte
   */
  public
  void deleteObjects(List<? extends G> goList) {
    GenericGeschaeftsobjektController<G> goc = getGoController();
    for (G object: goList) {
      goc.deleteObject(object);
      mMarkMap.remove(object);
    }
  }
  
  private ButtonPane getActionVC() {
    if (mActionPanel == null) {
      mActionPanel = createActionVC();
      initActionVC(mActionPanel);
    }
    return mActionPanel;
  }
  
  /**
   * Liefert eine Button-Leiste.
   * Dies kann von Unterklassen überschrieben werden, um eine andere Button-Leiste
   * zu schaffen.
   */
  protected
  ButtonPane createActionVC() {
    return new ButtonPane(false);
  }
  
  /**
   * Konfiguriert das übergebene Panel mit den gewünschten Aktions-Komponenten.
   */
  protected
  void initActionVC(JPanel panel) {
    // These buttons are the same instances that initDisplayComponent wires to mark all and none.
    panel.add(mAllButton);
    panel.add(mNoneButton);
  }

  /**
   * Konfiguriert das Kontextmenu für die Zeilen.
   * 
   * @param menu das Menü, in das die Aktionen eingetragen werden können
   * @param adapter der Adapter, der dafür sorgt, dass bestimmte Aktionen nur ausgewählt und
   *        ausgeführt werden können, wenn bestimmte Selektionen gegeben sind.
   * @return die Standard-Aktion des Menüs, die per Doppelklick aufgerufen wird, oder <tt>null</tt>
   */
  protected
  Action initKontextMenu(JPopupMenu menu, ActionListSelectionAdapter adapter) {
    Action act;
    
    act = StandardAction.of(e -> setStateClicked(e, true), "Markieren");
    menu.add(act);
    adapter.addMultipleSelectionAction(act);

    act = StandardAction.of(e -> setStateClicked(e, false), "Markierung löschen");
    menu.add(act);
    adapter.addMultipleSelectionAction(act);
    
    Action defact = null;
    
    // Only when opening is supported does "Öffnen" become the default action returned to the
    // caller.
    if (supportsOpen()) {
      menu.addSeparator();
      act = StandardAction.of(this::openClicked, "Öffnen");
      menu.add(act);
      adapter.addMultipleSelectionAction(act);
      
      defact = act;
    }
    
    return defact;
  }
  
  /**
   * Liefert <tt>true</tt>, falls der Inhalt der Tabelle per Klick geöffnet werden kann.
   */
  protected
  boolean supportsOpen() {
    return false;
  }
  
  /**
   * Öffnet das Objekt.
   * 
   * @param comp        die Komponente, die zur Fehleranzeige verwendet werden kann
   * @param obj         das zu öffnende Objekt
   * @param wantEdit    <tt>true</tt>: das Objekt soll im Bearbeitungsmodus geöffnet werden
   */
  protected
  void openObject(Component comp, G obj, boolean wantEdit) {
    // Default-Implementation does nothing
  }
  
  private String getDescription(G obj) {
    return mDescriptionProvider.apply(obj);
  }
  
  /**
   * Liefert den Markierungszustand für ein Geschäftsobjekt.
   * 
   * @param object das Objekt, für das der Markierungszustand gewünscht wird
   * @return <tt>true</tt>, falls das Objekt markiert ist, <tt>null</tt>, falls das Objekt
   *         nicht zur Menge der von dieser Komponente verwalteten Objekte gehört
   */
  public final Boolean getState(G object) {
    return mMarkMap.get(object);
  }
  
  /**
   * Liefert <tt>true</tt>, wenn das Objekt markiert ist.
   * Wenn das Objekt nicht Bestandteil der Komponente ist, wird <tt>false</tt> geliefert.
   * 
   * @param object das Objekt, nach dessen Markierungszustand gefragt wird
   * @return <tt>true</tt>, falls das Objekt in der Komponente markiert ist
   */
  public final boolean isChecked(Geschaeftsobjekt object) {
    // Unknown objects count as unmarked.
    Boolean b = mMarkMap.get(object);
    return b != null && b;
  }
  
  /**
   * Liefert <tt>true</tt>, wenn mindestens ein Objekt der Komponente markiert ist.
   * 
   * @return <tt>true</tt>, wenn die Komponente Objekte enthält und wenigstens eines
   *                        der Objekte markiert ist.
   */
  public final boolean isAnyChecked() {
    // An empty component yields false.
    for (Boolean value: mMarkMap.values()) {
      if (value != null && value) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Liefert <tt>true</tt>, wenn alle Objekte der Komponente markiert sind.
   * 
   * @return <tt>true</tt>, wenn keines der Objekte der Komponente unmarkiert ist
   */
  public final boolean isAllChecked() {
    // An empty component yields true.
    for (Boolean value: mMarkMap.values()) {
      if (value == null || !value) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Setzt den Zustand der Markierung für ein einzelnes Geschäftsobjekt.
   * Wenn das Objekt nicht Bestandteil der Komponente ist, wird kein Effekt produziert.
   * 
   * @param object das Objekt
   * @param val    <tt>true</tt>, wenn das Objekt markiert sein soll
   */
  public
  void setState(G object, boolean val) {
    if (setStateInternal(object, val)) {
      getGoController().notifyGOSetChange(true);
    }
  }
  
  /**
   * Setzt den Zustand der Markierung für einzelne Geschäftsobjekte.
   * Die Objekte, die nicht Bestandteil der Komponente sind, werden nicht berücksichtigt.
   * 
   * @param objects die Objekte
   * @param val    <tt>true</tt>, wenn die Objekte markiert sein sollen
   */
  public
  void setState(List<? extends G> objects, boolean val) {
    if (setStateInternal(objects, val)) {
      getGoController().notifyGOSetChange(true);
    }
  }
  
  /**
   * Setzt den Zustand der Markierung für alle Objekte der Komponente.
   * 
   * @param val <tt>true</tt>, wenn alle Objekte markiert sein sollen
   */
  public
  void setStateForAll(boolean val) {
    if (setStateForAllInternal(val)) {
      getGoController().notifyGOSetChange(true);
    }
  }
  
  /**
   * Liefert die Selektion, unabhängig von den markierten Zeilen.
   */
  public final List<G> getSelected() {
    return getGoController().getSelectedGeschaeftsobjekte();
  }
  
  /**
   * Setzt die Selektion, unabhängig von den markierten Zeilen.
   */
  public
  void setSelected(List<? extends G> selected) {
    getGoController().setSelectedGeschaeftsobjekte(selected);
  }

  /**
   * Liefert alle Objekte, die von der Komponente verwaltet werden.
   * Die Reihenfolge der Objekte ist nicht garantiert.
   */
  public final List<G> getAll() {
    // The objects come from the controller's set. The map size serves only as the initial
    // capacity.
    List<G> result = new ArrayList<>(mMarkMap.size());
    for (G object: getGoController().getGOSet()) {
      result.add(object);
    }
    return result;
  }

  /**
   * Liefert die Objekte, die von der Komponente verwaltet werden und als markiert gekennzeichnet
   * sind.
   * Die Reihenfolge der Objekte ist nicht garantiert.
   */
  public final List<G> getChecked() {
    List<G> result = new ArrayList<>(mMarkMap.size());
    for (G object: getGoController().getGOSet()) {
      if (isChecked(object)) {
        result.add(object);
      }
    }
    return result;
  }

  /**
   * Setzt den Zustand der Markierung für ein Objekt.
   * 
   * @param object das Objekt, das (un)markiert werden soll
   * @param val <tt>true</tt>, wenn das Objekt anschließend markiert sein soll
   * @return <tt>true</tt>, wenn das Objekt zur Komponente gehört und ein Wechsel des Markierungs-
   *         Zustands des Objekts stattgefunden hat
   */
  @SuppressWarnings("element-type-mismatch")
  private boolean setStateInternal(Geschaeftsobjekt object, boolean val) {
    Boolean b = mMarkMap.get(object);
    // Returning false here means no change notification is sent for this object.
    if (b == null) {
      // Objekt ist nicht an der Tabelle beteiligt
      return false;
    }
    if (val == b.booleanValue()) {
      // Kein Wechsel
      return false;
    }
    // val is autoboxed; the cast only satisfies the map's key type.
    mMarkMap.put((G) object, val);
    return true;
  }
  
  /**
   * Setzt den Zustand der Markierung für Objekte.
   * Die Objekte, die nicht Bestandteil der Komponente sind, werden nicht berücksichtigt.
   * 
   * @param objects die Geschäftsobjekte, die (un)markiert werden sollen
   * @param val <tt>true</tt>, wenn die Objekte anschließend markiert sein soll
   * @return <tt>true</tt>, wenn mindestens ein Objekt zur Komponente gehört und ein Wechsel des Markierungs-
   *         Zustands eines Objekts stattgefunden hat
   */
  private boolean setStateInternal(List<? extends Geschaeftsobjekt> objects, boolean val) {
    boolean result = false;
    for (Geschaeftsobjekt object: objects) {
      if (setStateInternal(object, val)) {
        result = true;
      }
    }
    return result;
  }

  private boolean setStateForAllInternal(boolean val) {
    boolean changes = false;
    for (G object: getGoController().getGOSet()) {
      if (setStateInternal(object, val)) {
        changes = true;
      }
    }
    return changes;
  }

  private void openClicked(ActionEvent e) {
    Component comp = Functions.getComponent(e);
    List<G> objList = getGoController().getSelectedGeschaeftsobjekte();
    for (G obj: objList) {
      openObject(comp, obj, false);
    }
  }
  
  private void setStateClicked(ActionEvent e, boolean value) {
    Component comp = Functions.getComponent(e);
    
    List<G> selected = getSelected();
    // With nothing selected, a warning is shown and no mark changes.
    if (selected.size() == 0) {
      Functions.showMessageDialogC(
          Functions.getWindow(comp), "Es sind keine Objekte ausgewählt.", JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    for (G object: selected) {
      setStateInternal(object, value);
    }
    // The notification is sent even if no mark changed. The selection taken beforehand is then
    // restored.
    getGoController().notifyGOSetChange(true);
    setSelected(selected);
  }
  
  private
  class MyTableFactory extends GeschaeftsobjektTable.Factory<G> {
    
    
    public MyTableFactory() {
      // The component itself is the init parameter, and GOCheckRowAdapter casts it back to reach
      // the mark map and the delegate adapter.
      super(GOCheckRowAdapter.class, GOSetCheckComponent.this, "Objekte", false);
    }
    
    @Override
    protected void configureTable(GeschaeftsobjektTable<G> goTable) {
      final JTable table = goTable.getTable();
      initKontextMenu(table);
      table.getSelectionModel().addListSelectionListener(GOSetCheckComponent.this::tableSelectionChanged);
    }
    
    private void initKontextMenu(JTable table) {
      // Standard-Kontextmenu
      final ActionListSelectionAdapter adapter = new ActionListSelectionAdapter();
      final JPopupMenu menu = new JPopupMenu();
      final Action defact = GOSetCheckComponent.this.initKontextMenu(menu, adapter);

      table.getSelectionModel().addListSelectionListener(adapter);
      table.addMouseListener(new ExtendedMouseAdapter(menu, defact));
    }
    
  }
  
  private void tableSelectionChanged(ListSelectionEvent e) {
    // Intermediate events while the selection is still being adjusted are ignored, so descriptions
    // are computed once per change.
    if (e.getValueIsAdjusting()) {
      return;
    }
    // Without a description field there is nothing to update, and the provider is never called.
    if (mDescriptionField == null) {
      return;
    }
    
    // Selektierte Objekte, die Beschreibungen anzeigen
    List<G> goList = getSelected();
    
    // Die Beschreibung, die für alle ausgewählten Objekte gleich ist
    String text = goList.isEmpty() ? null : getDescription(goList.get(0));
    
    // Gleichheit prüfen
    for (G object: goList) {
      String desc = getDescription(object);
      
      // The text is shown only if every selected object has the same description. If any differ,
      // or nothing is selected, the field is cleared.
      if (!FWUtility.areEmptyEqual(text, desc)) {
        // Beschreibung ist nicht für alle gleich
        text = null;
        break;
      }
    }
    
    mDescriptionField.setText(text);
    // This keeps the field scrolled to the beginning of the new text.
    mDescriptionField.setCaretPosition(0);
  }
  
  /**
   * Adaptert ein Geschäftsobjekt, das Bestandteil der Menge ist, für die Darstellung
   * in einer Tabelle.
   * Der Adapter stellt für das Objekt die enthaltene Darstellung, also einen zusätzlichen
   * Editierbaren Zustand zur Verfügung.
   */
  public static final
  class GOCheckRowAdapter
  extends AbstractGeschaeftsobjektRowAdapter<Geschaeftsobjekt> {
    
    /**
     * Column 0 is the mark checkbox. Every other column is the delegate's column shifted by one.
     * For example, a delegate with 3 columns gives 4 columns, and table column 2 shows delegate
     * column 1.
     */
    private static final int COL_CHECK = 0;
    
    private final GeschaeftsobjektRowAdapter<?> mDelegate;
    private final GOSetCheckComponent<?> mEnvironment;
    
    
    /**
     * Erzeugt einen neuen Adapter für ein Geschäftsobjekt.
     * 
     * @param go das Objekt, das dargestellt werden soll
     * @param initParameter die Tabellen-Komponente, in denen Geschäftsobjekte viewbar gemacht werden sollen
     */
    public
    GOCheckRowAdapter(Geschaeftsobjekt go, Object initParameter) {
      super(go, initParameter);
      // initParameter must be a GOSetCheckComponent, or this cast throws a ClassCastException.
      mEnvironment = (GOSetCheckComponent<?>) initParameter;
      mDelegate = mEnvironment.createRowAdapter(go, initParameter);
    }
    
    @Override
    public final Object getObjectAt(int columnIndex) {
      if (columnIndex == COL_CHECK) {
        return mEnvironment.isChecked(getGeschaeftsobjekt());
      }
      else {
        return mDelegate.getObjectAt(columnIndex-1);
      }
    }

    @Override
    public final void setObjectAt(Object aValue, int columnIndex) {
      if (columnIndex == COL_CHECK) {
        // This changes the mark directly and, unlike setState, sends no change notification.
        // Values for the delegate's columns are ignored.
        mEnvironment.setStateInternal(getGeschaeftsobjekt(), (boolean) aValue);
      }
    }
    
    @Override
    public TableCellEditor getCellEditor(int columnIndex) {
      if (columnIndex == COL_CHECK) {
        return new FWDefaultCellEditor(new JCheckBox());
      }
      else {
        return null;
      }
    }
    
    @Override
    public final boolean isEditable(int columnIndex) {
      // Only the mark column is editable; the delegate's columns are display-only here.
      return (columnIndex == COL_CHECK);
    }
    
    @Override
    public String getColumnName(int columnIndex) {
      if (columnIndex == COL_CHECK) {
        return "";
      }
      else {
        return mDelegate.getColumnName(columnIndex-1);
      }
    }
    
    @Override
    public int getColumnCount() {
      return mDelegate.getColumnCount() + 1;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
      if (columnIndex == COL_CHECK) {
        // Boolean is the column class so that Swing renders the mark as a checkbox.
        return Boolean.class;
      }
      else {
        return mDelegate.getColumnClass(columnIndex-1);
      }
    }
    
    @Override
    public final float getPreferredColumnChars(int columnIndex) {
      if (columnIndex == COL_CHECK) {
        return 5;
      }
      else {
        return mDelegate.getPreferredColumnChars(columnIndex-1);
      }
    }
    
    @Override
    @Deprecated
    public final int getPreferredColumnWidth(int columnIndex) {
      if (columnIndex == COL_CHECK) {
        return 20;
      }
      else {
        return mDelegate.getPreferredColumnWidth(columnIndex-1);
      }
    }
    
  }  // class GOCheckRowAdapter

}
