package de.priletia.uis.fw.gui;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Zelleditor des Frameworks; eine Checkbox steht wie im Renderer mittig.
 */
public class FWDefaultCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -4408017395447935062L;

	public FWDefaultCellEditor(JCheckBox checkBox) {
		super(checkBox);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}
}
