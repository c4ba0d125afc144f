package de.priletia.uis.xfw.util;

import de.priletia.uis.xfw.ErrorHandler;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Meldungen rund um erzeugte Dokumente.
 */
public final class DocumentViewer {

	private DocumentViewer() {
	}

	/**
	 * Meldet das Ende eines Exports; bietet an, das Zielverzeichnis zu öffnen, wenn das System
	 * das kann.
	 */
	public static void showExportFinishDialog(Window parent, Object message, int messageType, File dir) {
		boolean canOpen = dir != null && Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
		Object[] options = canOpen ? new Object[]{"OK", "Ordner öffnen"} : new Object[]{"OK"};
		int res = JOptionPane.showOptionDialog(parent, message, "Export", JOptionPane.DEFAULT_OPTION, messageType,
				null, options, options[0]);
		if (res == 1) {
			try {
				Desktop.getDesktop().open(dir);
			} catch (Exception e) {
				ErrorHandler.handle("Das Verzeichnis " + dir + " konnte nicht geöffnet werden.", e, parent);
			}
		}
	}
}
