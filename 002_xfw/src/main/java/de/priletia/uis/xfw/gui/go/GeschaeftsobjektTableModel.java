/*
 * Table model with one row adapter per business object, taking all column metadata from a master
 * adapter created for no object. setObjects replaces the rows, addObject appends one and
 * removeObject deletes one, each firing the matching table event. Cell reads, edits and
 * editability go to the row's adapter. Edited objects are remembered in a set until the rows are
 * rebuilt or the object is removed.
 */
package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellenmodell mit einem Row-Adapter je Geschäftsobjekt. Die Spalten liefert der Adapter der
 * Master-Zeile, der zu keinem Objekt gehört.
 */
public class GeschaeftsobjektTableModel<G extends Geschaeftsobjekt> extends AbstractTableModel {

  private static final long serialVersionUID = 1L;

  private final GeschaeftsobjektRowAdapterFactory<G> mFactory;
  private final GeschaeftsobjektSetView<G> mView;
  private final boolean mEditable;
  private final GeschaeftsobjektRowAdapter<? super G> mMasterRow;
  private final List<GeschaeftsobjektRowAdapter<? super G>> mRows = new ArrayList<>();
  /**
   * A HashSet, so membership depends on the objects' equals and hashCode.
   */
  private final Set<Geschaeftsobjekt> mModified = new HashSet<>();

  public
  GeschaeftsobjektTableModel(GeschaeftsobjektRowAdapterFactory<G> factory,
      GeschaeftsobjektSetView<G> view, boolean editable) {
    mFactory = factory;
    mView = view;
    mEditable = editable;
    // The container must be set before the master row is created, so that the factory initialises
    // the master adapter against this model.
    factory.setContainer(this);
    mMasterRow = factory.createGeschaeftsobjektViewController(null, true);
  }

  public GeschaeftsobjektRowAdapter<? super G> getMasterRow() {
    return mMasterRow;
  }

  public GeschaeftsobjektSetView<?> getGOSetView() {
    return mView;
  }

  public GeschaeftsobjektRowAdapter<? super G> getRowAdapter(int row) {
    return mRows.get(row);
  }

  @SuppressWarnings("unchecked")
  public G getObjectAt(int row) {
    return (G) mRows.get(row).getGeschaeftsobjekt();
  }

  public int indexOf(Geschaeftsobjekt go) {
    for (int i = 0; i < mRows.size(); i++) {
      // Linear search by equals: if an object appears twice the first row wins, and -1 means there
      // is no row.
      if (mRows.get(i).getGeschaeftsobjekt().equals(go)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Liefert <tt>true</tt>, wenn in der Zeile des Objekts eine Zelle bearbeitet wurde.
   */
  public boolean isModified(Object go) {
    return mModified.contains(go);
  }

  void setObjects(Iterable<? extends G> objects) {
    mRows.clear();
    // Rebuilding the rows also drops every edit mark.
    mModified.clear();
    for (G go: objects) {
      mRows.add(mFactory.createGeschaeftsobjektViewController(go, false));
    }
    fireTableDataChanged();
  }

  void addObject(G go) {
    mRows.add(mFactory.createGeschaeftsobjektViewController(go, false));
    // The new row is always last, so with 3 rows before the add it becomes row 3.
    fireTableRowsInserted(mRows.size() - 1, mRows.size() - 1);
  }

  void removeObject(Geschaeftsobjekt go) {
    int row = indexOf(go);
    if (row >= 0) {
      mRows.remove(row);
      mModified.remove(go);
      fireTableRowsDeleted(row, row);
    }
  }

  @Override
  public int getRowCount() {
    return mRows.size();
  }

  @Override
  public int getColumnCount() {
    return mMasterRow.getColumnCount();
  }

  @Override
  public String getColumnName(int column) {
    return mMasterRow.getColumnName(column);
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return mMasterRow.getColumnClass(column);
  }

  @Override
  public Object getValueAt(int row, int column) {
    return mRows.get(row).getObjectAt(column);
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // The table-wide flag is passed along, and the adapter decides column by column.
    return mRows.get(row).isEditable(column, mEditable);
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    GeschaeftsobjektRowAdapter<? super G> adapter = mRows.get(row);
    adapter.setObjectAt(value, column);
    // The object is marked only after setObjectAt returns, so if the adapter throws it is not
    // recorded as modified.
    mModified.add(adapter.getGeschaeftsobjekt());
    // The adapter may change other cells of the row too, e.g. the mark or a period.
    fireTableRowsUpdated(row, row);
  }
}
