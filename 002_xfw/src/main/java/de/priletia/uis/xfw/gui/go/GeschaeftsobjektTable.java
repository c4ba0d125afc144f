package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.gui.SortedJTableX;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Tabelle von Geschäftsobjekten mit einem Row-Adapter je Zeile.
 */
public class GeschaeftsobjektTable<G extends Geschaeftsobjekt> {

  private final GeschaeftsobjektTableModel<G> mModel;
  private final SortedJTableX mTable;
  private final JScrollPane mScrollPane;

  GeschaeftsobjektTable(GeschaeftsobjektTableModel<G> model, String title, boolean sortable) {
    mModel = model;
    mTable = new SortedJTableX(model, sortable);
    // Without a handler of its own the table passes drops to the component around it, e.g. the
    // dragged user objects that a check component takes.
    mTable.setTransferHandler(null);
    initColumns();
    mScrollPane = new JScrollPane(mTable);
    mScrollPane.setBorder(BorderFactory.createTitledBorder(title));
  }

  /**
   * Übernimmt Sichtbarkeit und bevorzugte Breite der Spalten vom Adapter der Master-Zeile.
   */
  @SuppressWarnings("deprecation")
  private void initColumns() {
    GeschaeftsobjektRowAdapter<? super G> master = mModel.getMasterRow();
    int charWidth = mTable.getFontMetrics(mTable.getFont()).charWidth('m');
    for (int col = mModel.getColumnCount() - 1; col >= 0; col--) {
      TableColumn column = mTable.getColumnModel().getColumn(col);
      if (!master.isColumnVisible(col)) {
        mTable.removeColumn(column);
        continue;
      }
      float chars = master.getPreferredColumnChars(col);
      int width = chars >= 0 ? Math.round(chars * charWidth) : master.getPreferredColumnWidth(col);
      if (width >= 0) {
        column.setPreferredWidth(width);
      }
    }
  }

  public JTable getTable() {
    return mTable;
  }

  public GeschaeftsobjektTableModel<G> getModel() {
    return mModel;
  }

  /**
   * Die Tabelle in einem Rollbereich mit dem Titel als Rahmen.
   */
  public JComponent getDisplayComponent() {
    return mScrollPane;
  }

  /**
   * Erzeugt die Tabelle zu einem Controller; Unterklassen richten sie in
   * {@link #configureTable(GeschaeftsobjektTable)} ein.
   */
  public static class Factory<G extends Geschaeftsobjekt> {

    private final Class<?> mRowAdapterClass;
    private final Object mInitParameter;
    private final String mTitle;
    private final boolean mSortable;

    /**
     * @param rowAdapterClass Klasse der Row-Adapter mit Konstruktor (Geschaeftsobjekt, Object)
     * @param initParameter   wird jedem Row-Adapter übergeben
     * @param title           Titel der Tabelle
     * @param sortable        <tt>true</tt>: Sortieren per Klick auf den Spaltenkopf
     */
    public Factory(Class<?> rowAdapterClass, Object initParameter, String title,
        boolean sortable) {
      mRowAdapterClass = rowAdapterClass;
      mInitParameter = initParameter;
      mTitle = title;
      mSortable = sortable;
    }

    GeschaeftsobjektTable<G> createTable(GeschaeftsobjektSetView<G> view, boolean editable) {
      GeschaeftsobjektTableModel<G> model = new GeschaeftsobjektTableModel<>(
          new GeschaeftsobjektRowAdapterFactory<>(mRowAdapterClass, mInitParameter), view, editable);
      GeschaeftsobjektTable<G> table = new GeschaeftsobjektTable<>(model, mTitle, mSortable);
      configureTable(table);
      return table;
    }

    /**
     * Wird aufgerufen, sobald die Tabelle erzeugt ist.
     */
    protected void configureTable(GeschaeftsobjektTable<G> goTable) {
    }
  }
}
