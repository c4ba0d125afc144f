package de.priletia.uis.gwdb.xcnfext.editor;

import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import xcnf.core.view.panel.ViewPanel;

/**
 * Speichert die Änderungen einer Sicht samt ihrer Details und schreibt sie fest.
 */
public abstract class XCNFSaveAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public XCNFSaveAction() {
		super("Speichern"); //$NON-NLS-1$
	}

	/**
	 * Die Sicht, deren Änderungen gespeichert werden.
	 */
	public abstract ViewPanel getViewPanel() throws IOException;

	@Override
	public void actionPerformed(ActionEvent e) {
		Component comp = Functions.getComponent(e);
		try {
			ViewPanel panel = getViewPanel();
			if (panel != null) {
				panel.doSave();
			}
		} catch (IOException ex) {
			ErrorHandler.handle(ex, Functions.getWindow(comp));
		}
	}
}
