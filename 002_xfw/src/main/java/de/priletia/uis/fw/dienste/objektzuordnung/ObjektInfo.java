package de.priletia.uis.fw.dienste.objektzuordnung;

/**
 * Zuordnungsinformation zu einem Objekt (per Vorgabe hat ein Gesch&auml;ftsobjekt keine).
 */
public interface ObjektInfo {
}
