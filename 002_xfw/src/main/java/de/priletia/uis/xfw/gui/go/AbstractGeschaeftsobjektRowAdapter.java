/*
 * Adapts one business object that has a validity period into a table row whose cells are read and
 * written by column index. Most column hooks return neutral defaults (no editor, renderer or
 * tooltip, not editable, -1 sizes) for subclasses to override. The object and init parameter are
 * fixed at construction, while the owning table model is injected later through initRowAdapter.
 * getMasterRow, getDisplayComponent and isInputTerminated dereference that model, so it must be
 * set first. Validity-period setters create or update the Zeitraum and report period errors in a
 * modal error dialog instead of throwing.
 */
package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.fw.dienste.schluessel.Schluessel;
import de.priletia.uis.fw.dienste.schluessel.SchluesselDarstellung;
import de.priletia.uis.fw.gui.DateEditor;
import de.priletia.uis.fw.util.FWDate;
import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.Zeitraum;
import de.priletia.uis.xfw.go.ZeitraumException;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.ToolTipCtrl;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Abstrakte Superklasse für Adapter, die eine Tabellendarstellung für ein Geschäftsobjekte
 * liefern.
 * Diese Klasse ist nur für Geschäftsobjekte mit Zeitraum (Geschäftsobjekte mit einem
 * Gültigkeitszeitraum und Beziehungen mit einem Beziehungszeitraum) gedacht.
 */
public abstract
class AbstractGeschaeftsobjektRowAdapter<G extends Geschaeftsobjekt>
extends AbstractGeschaeftsobjektViewController<G>
implements GeschaeftsobjektRowAdapter<G> {
  
  private final G mModel;
  private final Object mInitParameter;
  /**
   * Stays null until initRowAdapter stores the table model this row belongs to.
   */
  private GeschaeftsobjektTableModel<? extends G> mContainer;

  
  /**
   * Erzeugt eine Instanz.
   */
  public
  AbstractGeschaeftsobjektRowAdapter(Geschaeftsobjekt go, Object initParameter) {
    // Unchecked cast: because of erasure, a business object of the wrong type is only detected
    // where it is later used as G.
    mModel = (G) go;
    mInitParameter = initParameter;
  }
  
  public final Object getInitParameter() {
    return mInitParameter;
  }
  
  @SuppressWarnings("unchecked")
  protected GeschaeftsobjektRowAdapter<G> getMasterRow() {
    return (GeschaeftsobjektRowAdapter<G>) mContainer.getMasterRow();
  }
  
  @Override
  public final G getGeschaeftsobjekt() {
    return mModel;
  }

  @Override
  public final void setModel(G model) {
    // Each adapter stays bound to the object given at construction, so replacing the model is
    // refused.
    throw new UnsupportedOperationException();
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void load() {
  }
  
  @Override
  public final void save() {
  }

  @Override
  public JComponent getDisplayComponent() {
    GeschaeftsobjektSetView<?> view = getContainer().getGOSetView();
    // Returns null when the container has no set view, so the error dialogs below then get no
    // parent component.
    return (view == null) ? null : view.getDisplayComponent();
  }

  @Override
  public final boolean isInputTerminated(StringBuilder messages) {
    GeschaeftsobjektRowAdapter<G> masterRow = getMasterRow();
    G object = getGeschaeftsobjekt();
    // Only rows the master row reports as modified are validated. Rows without an object or
    // without changes count as complete, and the master row appends any problems to messages.
    if (object != null && masterRow.isRowModified(object)) {
      return masterRow.checkRow(object, messages);
    }
    return true;
  }

  @Override
  public final GeschaeftsobjektTableModel<? extends G> getContainer() {
    return mContainer;
  }

  @Override
  public void initRowAdapter(GeschaeftsobjektTableModel<? extends G> container,
      boolean isMasterRow) {
    // The isMasterRow flag is ignored here, and only the container reference is kept.
    mContainer = container;
  }
  
  @Override
  public abstract String getColumnName(int columnIndex);
  
  @Override
  public abstract int getColumnCount();
  
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return Object.class;
  }
  
  @Deprecated
  @Override
  public int getPreferredColumnWidth(int columnIndex) {
    return -1;
  }
  
  @Override
  public float getPreferredColumnChars(int columnIndex) {
    return -1;
  }

  @Override
  public boolean isColumnVisible(int column) {
    return true;
  }

  @Override
  public int getMaximumAllowedNumOfRows() {
    return -1;
  }

  @Override
  public final G getObject() {
    return mModel;
  }

  @Override
  public TableCellEditor getCellEditor(int columnIndex) {
    return null;
  }
  
  @Override
  public TableCellRenderer getCellRenderer(int columnIndex) {
    return null;
  }

  @Override
  public ToolTipCtrl getToolTipCtrl(int columnIndex) {
    return null;
  }

  @Override
  public boolean isEditable(int columnIndex) {
    return false;
  }

  @Override
  public boolean isEditable(int columnIndex, boolean tableEditable) {
    // Both the table and the column must allow editing. For example, an editable table with the
    // default isEditable of false yields false.
    return tableEditable && isEditable(columnIndex);
  }

  @Override
  public void setObjectAt(Object value, int columnIndex) {
  }

  @Override
  public abstract Object getObjectAt(int columnIndex);
  
  /**
   * Liefert fuer den von-Wert des Gültigkeitszeitraums ein <tt>FWDate</tt>.
   */
  public Object getGueltigkeitVon() {
    Zeitraum gueltigkeit = mModel.getGueltigkeit();
    if(gueltigkeit == null)
      return null;
    
    return FWDate.wrap(gueltigkeit.getVon());
  }
  
  public static boolean hasGueltigkeitVon(Geschaeftsobjekt obj) {
    Zeitraum gueltigkeit = obj.getGueltigkeit();
    // True only when a period exists and it has a start date, because a period with an open start
    // does not count.
    return gueltigkeit != null && gueltigkeit.getVon() != null;
  }
  
  /**
   * Liefert fuer den bis-Wert des Gültigkeitszeitraums ein <tt>FWDate</tt>.
   */
  public Object getGueltigkeitBis() {
    Zeitraum gueltigkeit = mModel.getGueltigkeit();
    if(gueltigkeit == null)
      return null;
    
    return FWDate.wrap(gueltigkeit.getBis());
  }
  
  /**
   * Setzt das von-Datum des Zeitraums.
   */
  public void setGueltigkeitVon(Object aValue) {
    try {
      Zeitraum gueltigkeit = mModel.getGueltigkeit();
      if(gueltigkeit == null) {
        // Without an existing period, a new one is built from the given start date alone.
        gueltigkeit = new Zeitraum((Date) aValue);
      }
      else {
        gueltigkeit.setVon((Date) aValue);
      }
      // The period is set again even when it was changed in place, so the object always receives
      // the updated period.
      mModel.setGueltigkeit(gueltigkeit);
    }
    catch (ZeitraumException ze) {
      // Raised by the constructor or setVon when the start would lie after the end. setGueltigkeit
      // is then skipped and the user sees this dialog.
      String msg = "von-Datum muss kleiner oder gleich bis-Datum sein.";
      Functions.showMessageDialogC(Functions.getWindow(getDisplayComponent()),
          msg, JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Setzt das bis-Datum des Zeitraums.
   */
  public void setGueltigkeitBis(Object aValue) {
    // Unlike the start date, a null end date is rejected before the period is touched.
    if(aValue == null) {
      String msg = "bis-Datum muss gesetzt sein.";
      Functions.showMessageDialogC(Functions.getWindow(getDisplayComponent()),
          msg, JOptionPane.ERROR_MESSAGE);
      return;
    }
    try {
      Zeitraum gueltigkeit = mModel.getGueltigkeit();
      if(gueltigkeit == null) {
        // Without an existing period, start and end both take the given date, giving a period that
        // begins and ends on the same day.
        gueltigkeit = new Zeitraum((Date) aValue, (Date) aValue);
      }
      else {
        gueltigkeit.setBis((Date) aValue);
      }
      mModel.setGueltigkeit(gueltigkeit);
    }
    catch (ZeitraumException ze) {
      String msg = "von-Datum muss kleiner oder gleich bis-Datum sein.";
      Functions.showMessageDialogC(Functions.getWindow(getDisplayComponent()),
          msg, JOptionPane.ERROR_MESSAGE);
    }
  }
  
  protected TableCellEditor getGueltigVonEditor() {
    // A fresh editor is created on every call, so tables never share editor state.
    return new DateEditor();
  }

  protected TableCellEditor getGueltigBisEditor() {
    return new DateEditor();
  }

  /**
   * Liefert für die angegebenen Spalten eine Standard-Fehlermeldung, daß die
   * Eingaben nicht ausreichen.
   * 
   * @param columnIndex die Indizes der Tabellenspalten
   * @return eine Fehlermeldung
   */
  protected String messageMissingValue(int... columnIndex) {
    // A single index delegates to the overload taking the column name. Several indices, for
    // example 1 and 3, give the header line plus one "- name" line each. An empty array yields
    // only the header.
    if (columnIndex.length == 1) {
      return messageMissingValue(getColumnName(columnIndex[0]));
    }
    StringBuilder result = new StringBuilder("fehlende Angaben in folgenden Spalten:\n");
    for (int index: columnIndex) {
      result.append("- ").append(getColumnName(index)).append('\n');
    }
    return result.toString();
  }

  /**
   * Liefert den Schlüssel, von dem das angeforderte Objekt ein Darstellungs-Objekt ist, oder
   * <tt>null</tt>.
   */
  public static Schluessel toSchluessel(Object value) {
    // A display object yields its underlying key and a key is returned as is. Anything else,
    // including null, gives null because instanceof fails.
    if (value instanceof SchluesselDarstellung) {
      return ((SchluesselDarstellung)value).getSchluessel();
    }
    else if (value instanceof Schluessel) {
      return (Schluessel)value;
    }
    else {
      return null;
    }
  }

}
