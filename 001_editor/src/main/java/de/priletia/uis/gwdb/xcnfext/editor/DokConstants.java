package de.priletia.uis.gwdb.xcnfext.editor;

/**
 * Konstanten der Dokument-Sichten; GwDokCmdPanel benutzt keine davon.
 */
public interface DokConstants {
}
