package de.priletia.uis.fw.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dateiauswahl, die im zuletzt bestätigten Verzeichnis beginnt.
 */
public final class FWFileChooserUtil {

	public static final FileFilter XML_FILE_FILTER = new FileNameExtensionFilter("XML-Dateien (*.xml)", "xml");
	public static final FileFilter PDF_FILE_FILTER = new FileNameExtensionFilter("PDF-Dateien (*.pdf)", "pdf");

	private static File sDir;

	private FWFileChooserUtil() {
	}

	public static JFileChooser getFileChooser(String title, String approveText, FileFilter filter) {
		JFileChooser chooser = new JFileChooser(sDir) {
			private static final long serialVersionUID = 1L;

			@Override
			public void setDialogType(int dialogType) {
				// showOpenDialog/showSaveDialog set the type, which resets the approve text
				super.setDialogType(dialogType);
				setApproveButtonText(approveText);
			}
		};
		chooser.setDialogTitle(title);
		chooser.setApproveButtonText(approveText);
		chooser.setFileFilter(filter);
		return chooser;
	}

	/** Merkt sich das aktuelle Verzeichnis des Choosers für den nächsten. */
	public static void saveDir(JFileChooser chooser) {
		sDir = chooser.getCurrentDirectory();
	}

	/** Hängt ".ext" an, wenn der Name nicht schon darauf endet (ohne Beachtung der Groß-/Kleinschreibung). */
	public static File ensureExtension(File file, String ext) {
		if (file.getName().toLowerCase().endsWith("." + ext.toLowerCase())) {
			return file;
		}
		return new File(file.getParentFile(), file.getName() + "." + ext);
	}
}
