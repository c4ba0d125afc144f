package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.GeschaeftsobjektSet;
import de.priletia.uis.xfw.util.Filter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Tabellendarstellung einer Menge von Geschäftsobjekten. Zeilen gibt es für die Objekte der
 * Menge, die der Filter annimmt.
 */
public class GenericGeschaeftsobjektController<G extends Geschaeftsobjekt>
implements GeschaeftsobjektSetView<G> {

  private GeschaeftsobjektSet<G> mGOSet;
  private final Filter<? super G> mFilter;
  private final int mMinRows;
  private final int mMaxRows;
  private final GeschaeftsobjektTable<G> mTable;

  /**
   * @param goSet        die dargestellte Menge
   * @param filter       wählt die dargestellten Objekte aus; <tt>null</tt>: alle
   * @param tableFactory erzeugt die Tabelle
   * @param minRows      so viele Objekte bleiben mindestens in der Menge
   * @param maxRows      höchstens so viele Objekte nimmt die Menge auf; -1: unbegrenzt
   * @param editable     <tt>true</tt>: die Zellen sind bearbeitbar, soweit die Adapter es zulassen
   */
  public
  GenericGeschaeftsobjektController(GeschaeftsobjektSet<G> goSet, Filter<? super G> filter,
      GeschaeftsobjektTable.Factory<G> tableFactory, int minRows, int maxRows, boolean editable) {
    mFilter = filter;
    mMinRows = minRows;
    mMaxRows = maxRows;
    mTable = tableFactory.createTable(this, editable);
    setModel(goSet);
  }

  @Override
  public JComponent getDisplayComponent() {
    return mTable.getDisplayComponent();
  }

  public GeschaeftsobjektSet<G> getGOSet() {
    return mGOSet;
  }

  public void setModel(GeschaeftsobjektSet<G> goSet) {
    mGOSet = goSet;
    List<G> shown = new ArrayList<>();
    for (G go: goSet) {
      if (mFilter == null || mFilter.apply(go)) {
        shown.add(go);
      }
    }
    mTable.getModel().setObjects(shown);
  }

  public void addObject(G go) {
    if (mMaxRows >= 0 && mGOSet.size() >= mMaxRows) {
      throw new IllegalStateException("Es sind höchstens " + mMaxRows + " Objekte erlaubt.");
    }
    mGOSet.addObj(go);
    if (mFilter == null || mFilter.apply(go)) {
      mTable.getModel().addObject(go);
    }
  }

  public void deleteObject(G go) {
    if (mTable.getModel().indexOf(go) >= 0 && mGOSet.size() <= mMinRows) {
      throw new IllegalStateException("Es sind mindestens " + mMinRows + " Objekte nötig.");
    }
    mGOSet.deleteObj(go);
    mTable.getModel().removeObject(go);
  }

  /**
   * Zeigt Änderungen an der Menge oder an ihren Objekten an. Die Selektion geht dabei verloren.
   *
   * @param reload <tt>true</tt>: die Zeilen werden neu aus der Menge aufgebaut, z.B. nachdem
   *               Objekte direkt in die Menge eingefügt wurden; sonst nur neu gezeichnet
   */
  public void notifyGOSetChange(boolean reload) {
    if (reload) {
      setModel(mGOSet);
    }
    else {
      mTable.getModel().fireTableDataChanged();
    }
  }

  /**
   * Liefert die selektierten Objekte in der Reihenfolge der Anzeige.
   */
  public List<G> getSelectedGeschaeftsobjekte() {
    JTable table = mTable.getTable();
    List<G> result = new ArrayList<>();
    for (int row: table.getSelectedRows()) {
      result.add(mTable.getModel().getObjectAt(table.convertRowIndexToModel(row)));
    }
    return result;
  }

  /**
   * Selektiert die Zeilen der Objekte; Objekte ohne Zeile werden übergangen.
   */
  public void setSelectedGeschaeftsobjekte(List<? extends G> objects) {
    JTable table = mTable.getTable();
    table.clearSelection();
    for (G go: objects) {
      int row = mTable.getModel().indexOf(go);
      if (row >= 0) {
        int viewRow = table.convertRowIndexToView(row);
        table.addRowSelectionInterval(viewRow, viewRow);
        table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
      }
    }
  }
}
