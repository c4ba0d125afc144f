/*
 * Command panel with buttons to add document rows and to open the document of the selected row.
 * Adding lets the user pick files and inserts one row per file, with URL set to the absolute path
 * and LANGNAME set to the file name without extension and forbidden characters. Showing opens the
 * file named in the selected row's URL and reports failures through ErrorHandler. A save button is
 * added on the east side only when the master view is GW_MO.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableConstructor;
import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableParameter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import xcnf.core.swing.XJButton;
import xcnf.core.util.DocumentViewer;
import xcnf.core.view.model.ViewModel;
import xcnf.core.view.panel.ActionHandler;
import xcnf.core.view.panel.ViewPanel;
import xcnf.core.view.panel.ViewPanels;

public class GwDokCmdPanel extends GwdbeBaseViewCmdPanel 
implements DokConstants
{
	private static final long serialVersionUID = 1L;

	@ConfigurableConstructor
	public GwDokCmdPanel(
			@ConfigurableParameter(type = ConfigurableParameter.ConfigurableParameterType.RUNTIME_CONTEXT) ViewPanel viewPanel) {
		super(viewPanel);
	}

    @Override
	public void init() {
		ActionHandler aktionHandler = getViewPanel().getActionHandler();
		
		// The show action is also registered with the panel's ActionHandler, not only bound to its
		// button.
		aktionHandler.add(showDok, 4);

		JButton addButton = new XJButton(addDok);
		JButton showButton = new XJButton(showDok);

		JPanel centerButtonPanel = new JPanel();
		centerButtonPanel.add(addButton);
		centerButtonPanel.add(showButton);
		
		ViewPanel master = getViewPanel().getMaster();		
		if (master != null && "GW_MO".equals(master.getViewDesc().getViewName())) { //$NON-NLS-1$
			JPanel eastButtonPanel = new JPanel();
			JButton saveButton = new XJButton(getSaveAction());
			eastButtonPanel.add(saveButton);
			add(eastButtonPanel, BorderLayout.EAST);
		}

		add(centerButtonPanel, BorderLayout.CENTER);
	}

	private final Action addDok = StandardAction.of((e) -> addDokument(e), "Dokument(e) hinzufügen"); //$NON-NLS-1$

	private final Action showDok = StandardAction.of((e) -> showDokument(e), "Dokument anzeigen"); //$NON-NLS-1$

	private final void addDokument(ActionEvent e) {
		ViewPanel panel = getViewPanel();
		ViewModel model = panel.getViewModel();
		// Without insert right the action does nothing, and no file dialog appears.
		if (!panel.getViewDesc().hasInsertRight()) {
			return;
		}
		File[] files = chooseInputFiles();
		if (files == null || files.length == 0) {
			return;
		}
		
		int colURL = model.findColumn("URL"); //$NON-NLS-1$
		int colName = model.findColumn("LANGNAME"); //$NON-NLS-1$
		for (File file : files) {
			String url = file.getAbsolutePath();

			// Neuen Datensatz einfügen
			panel.doInsert();

			String dokName = file.getName().trim();
			// Only the last dot ends the name: "report.v2.pdf" becomes "report.v2". A name such as
			// ".pdf" becomes empty, and LANGNAME is then left unset.
			int dot = dokName.lastIndexOf('.');
			if (dot >= 0) {
				dokName = dokName.substring(0, dot);
			}
			dokName = stripForbiddenChars(dokName);

			// Absoluten Pfad setzen
			int rowCount = model.getRowCount();
			// Every new row whose URL is still null gets this file. Rows filled in earlier
			// iterations already have a URL, so the row just inserted is the one that matches, and
			// so would any other new row that is still without a URL.
			for (int row = 0; row < rowCount; row++) {
				if (model.isNew(row) && model.getValueAt(row, colURL) == null) {
					model.setValueAt(url, row, colURL);
					if (!dokName.isEmpty()) {
						model.setValueAt(dokName, row, colName);
					}
				}
			}
		}
	}

	/**
	 * Drops every character found in the list and keeps the others, including spaces: "a/b:c d"
	 * becomes "abc d".
	 */
	private static String stripForbiddenChars(String name) {
		int len = name.length();
		StringBuilder result = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char c = name.charAt(i);
			if ("\\/:*?\"<>|,%&#`´+".indexOf(c) < 0) { //$NON-NLS-1$
				result.append(c);
			}
		}
		return result.toString();
	}

	private final void showDokument(ActionEvent e) {
		ViewPanel panel = getViewPanel();
		ViewModel model = panel.getViewModel();
		// Negative when no row is selected, and the action then does nothing.
		int row = ViewPanels.selectedModelRowOf(panel);
		if (row < 0) {
			return;
		}
		String text = (String)model.getValueAt(row, model.findColumn("URL")); //$NON-NLS-1$
		if (text == null || text.isEmpty()) {
			return;
		}
		File file = new File(text);
		Exception error = null;
		try {
			// The method returns quietly only when showDocument reports true. A false result leads
			// to the error dialog with a null error, and an exception is passed on to the dialog.
			if (DocumentViewer.showDocument(file)) {
				return;
			}
		} catch (Exception exc) {
			error = exc;
		}
		String message = "Das Dokument kann nicht geöffnet werden.\nDatei: "; //$NON-NLS-1$
		if (file != null) {
			message += file.getAbsolutePath();
		}
		ErrorHandler.handle(message, error, Functions.getWindow(this));
	}

	private File[] chooseInputFiles() {
		JFileChooser chooser = new JFileChooser(mDefaultDir);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Datei(en) wählen..."); //$NON-NLS-1$
		chooser.setApproveButtonText("Wählen"); //$NON-NLS-1$
		int returnVal = chooser.showOpenDialog(Functions.getWindow(this));
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// The folder is remembered only after the user approves, so a cancelled dialog keeps the
		// previous one.
		mDefaultDir = chooser.getCurrentDirectory();
		return chooser.getSelectedFiles();
	}
	
	
	/**
	 * Static, so the last folder is shared by all instances. It starts as null, which JFileChooser
	 * treats as the user's default directory.
	 */
	private static File mDefaultDir;

	
}
