package de.priletia.uis.xfw.go;

/**
 * Kennzeichnet Objekte mit Verwaltungsdaten (Benutzer, Erzeugung, letzte &Auml;nderung,
 * Dienststelle).
 */
public interface Verwaltungsinfo {
}
