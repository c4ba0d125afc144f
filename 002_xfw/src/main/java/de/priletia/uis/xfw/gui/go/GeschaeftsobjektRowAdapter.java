package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.gui.ToolTipCtrl;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Stellt ein Geschäftsobjekt als Zeile einer Tabelle dar. Der Adapter der Master-Zeile liefert
 * die Spalten der Tabelle. -1 heißt: keine Vorgabe bzw. unbegrenzt; <tt>null</tt> bei Editor,
 * Renderer und Tooltip heißt: Vorgabe der Tabelle.
 */
public interface GeschaeftsobjektRowAdapter<G extends Geschaeftsobjekt>
extends GeschaeftsobjektViewController<G> {

  GeschaeftsobjektTableModel<? extends G> getContainer();

  void initRowAdapter(GeschaeftsobjektTableModel<? extends G> container, boolean isMasterRow);

  String getColumnName(int columnIndex);

  int getColumnCount();

  Class<?> getColumnClass(int columnIndex);

  @Deprecated
  int getPreferredColumnWidth(int columnIndex);

  float getPreferredColumnChars(int columnIndex);

  boolean isColumnVisible(int column);

  int getMaximumAllowedNumOfRows();

  G getObject();

  TableCellEditor getCellEditor(int columnIndex);

  TableCellRenderer getCellRenderer(int columnIndex);

  ToolTipCtrl getToolTipCtrl(int columnIndex);

  boolean isEditable(int columnIndex);

  boolean isEditable(int columnIndex, boolean tableEditable);

  void setObjectAt(Object value, int columnIndex);

  Object getObjectAt(int columnIndex);

  /**
   * Liefert <tt>true</tt>, wenn eine Zelle der Zeile des Objekts in der Tabelle geändert wurde.
   */
  default boolean isRowModified(G object) {
    GeschaeftsobjektTableModel<? extends G> container = getContainer();
    return container != null && container.isModified(object);
  }

  /**
   * Prüft eine geänderte Zeile; Meldungen werden an <tt>messages</tt> angehängt. Ohne eigene
   * Regeln ist jede Zeile gültig.
   */
  default boolean checkRow(G object, StringBuilder messages) {
    return true;
  }
}
