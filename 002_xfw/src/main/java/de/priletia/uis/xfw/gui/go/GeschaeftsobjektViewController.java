package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;

import javax.swing.JComponent;

/**
 * Darstellung und Eingabe eines Geschäftsobjekts.
 */
public interface GeschaeftsobjektViewController<G extends Geschaeftsobjekt> {

  G getGeschaeftsobjekt();

  void setModel(G model);

  /**
   * Überträgt die Daten des Geschäftsobjekts in die Darstellung.
   */
  @Deprecated
  void load();

  /**
   * Überträgt die Eingaben in das Geschäftsobjekt.
   */
  void save();

  JComponent getDisplayComponent();

  /**
   * @param messages nimmt die Meldungen zu fehlenden oder falschen Eingaben auf
   * @return <tt>true</tt>, wenn die Eingaben vollständig und gültig sind
   */
  boolean isInputTerminated(StringBuilder messages);
}
