package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;

/**
 * Basisklasse für die Darstellung eines Geschäftsobjekts.
 */
public abstract
class AbstractGeschaeftsobjektViewController<G extends Geschaeftsobjekt>
implements GeschaeftsobjektViewController<G> {

  /**
   * Liefert die Standard-Fehlermeldung für eine fehlende Angabe in einer Spalte.
   */
  protected String messageMissingValue(String columnName) {
    return "fehlende Angabe in folgender Spalte:\n- " + columnName + "\n";
  }
}
