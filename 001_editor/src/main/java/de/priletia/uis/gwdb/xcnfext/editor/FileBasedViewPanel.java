package de.priletia.uis.gwdb.xcnfext.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import xcnf.core.view.panel.ViewPanel;

/**
 * Basis-Panel der Sichten einer Transferdatei. Die Sichten liegen in CENTER, oben wird die
 * Kategorie der Transferdatei gewählt; eine Änderung wird als Property "category" gemeldet.
 */
public class FileBasedViewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JComboBox<EditorTransfer.Category> mCategoryBox = new JComboBox<>(EditorTransfer.Category.values());

	private EditorTransfer.Category mCategory;

	public FileBasedViewPanel() {
		super(new BorderLayout());
		mCategory = (EditorTransfer.Category) mCategoryBox.getSelectedItem();
		mCategoryBox.addActionListener(e -> {
			EditorTransfer.Category old = mCategory;
			mCategory = (EditorTransfer.Category) mCategoryBox.getSelectedItem();
			firePropertyChange("category", old, mCategory); //$NON-NLS-1$
		});
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		north.add(new JLabel("Kategorie:")); //$NON-NLS-1$
		north.add(mCategoryBox);
		add(north, BorderLayout.NORTH);
	}

	/**
	 * Das Basis-Panel, in dem die Sicht liegt, oder null.
	 */
	public static FileBasedViewPanel findBase(ViewPanel panel) {
		return (FileBasedViewPanel) SwingUtilities.getAncestorOfClass(FileBasedViewPanel.class, panel.getComponent());
	}

	public EditorTransfer.Category getCategory() {
		return mCategory;
	}

	public void setCategory(EditorTransfer.Category category) {
		mCategoryBox.setSelectedItem(category);
	}
}
