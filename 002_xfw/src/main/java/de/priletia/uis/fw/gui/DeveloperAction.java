/*
 * Developer popup for a component. A popup trigger with Ctrl held opens a menu with an info entry,
 * which shows the supplier's text in a read-only scroll area, followed by the registered actions
 * in the order they were added. The menu is built anew for every trigger.
 */
package de.priletia.uis.fw.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Entwickler-Menü: mit gedrückter Strg-Taste öffnet das Kontextmenü einer Komponente die
 * Entwickler-Informationen und weitere Entwickler-Aktionen. Nur im Entwicklermodus (System
 * Property "uis.developer=true").
 */
public class DeveloperAction {

	private final Supplier<String> mInfo;
	private final List<Action> mActions = new ArrayList<>();

	public DeveloperAction(Supplier<String> info) {
		mInfo = info;
	}

	public static boolean isEnabled() {
		// Boolean.getBoolean is true only if the system property equals "true", ignoring case. An
		// unset property gives false.
		return Boolean.getBoolean("uis.developer");
	}

	public void addAction(Action action) {
		mActions.add(action);
	}

	public void addTo(JComponent comp) {
		// Both press and release are checked, because platforms report the popup trigger on one or
		// the other.
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}
		});
	}

	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger() || !e.isControlDown()) {
			return;
		}
		// The event is consumed so later listeners can see it was already handled.
		e.consume();
		JPopupMenu menu = new JPopupMenu("Entwickler");
		menu.add(new AbstractAction("Entwickler-Info") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ev) {
				// The supplier is called each time the entry is chosen, so the text reflects that
				// moment.
				JTextArea area = new JTextArea(mInfo.get());
				area.setEditable(false);
				JScrollPane sp = new JScrollPane(area);
				sp.setPreferredSize(new Dimension(600, 300));
				JOptionPane.showMessageDialog(e.getComponent(), sp, "Entwickler-Info", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		for (Action a : mActions) {
			menu.add(a);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
