package de.priletia.uis.fw.gui;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Knopfleiste von Dialogen und Aktionen; Glue (Box) verteilt den freien Platz.
 */
public class ButtonPane extends JPanel {

	private static final long serialVersionUID = -3182734611052374612L;

	private final boolean mVertikal;

	public ButtonPane(boolean vertikal) {
		mVertikal = vertikal;
		setLayout(new BoxLayout(this, vertikal ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/** Fügt den Knopf mit etwas Abstand zum vorigen an. */
	public void addButton(JButton button) {
		if (getComponentCount() > 0) {
			add(mVertikal ? Box.createVerticalStrut(5) : Box.createHorizontalStrut(5));
		}
		add(button);
	}
}
