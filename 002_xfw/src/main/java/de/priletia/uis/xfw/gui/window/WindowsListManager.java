/*
 * Keeps one menu item per internal frame in the given menu. Listeners keep the item's text and
 * visibility in step with the frame's title and visibility. Choosing the item brings the frame
 * forward through InternalFrameManager.activate, and the item leaves the menu when the frame is
 * closed. init picks up the frames already on the desktop; later frames come in through add.
 */
package de.priletia.uis.xfw.gui.window;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Fuehrt im Fenster-Menue je sichtbarem internen Fenster einen Eintrag mit dessen Titel; die Wahl
 * holt das Fenster nach vorn.
 */
public class WindowsListManager {

	private final JDesktopPane mDesktop;
	private final JMenu mMenu;

	public WindowsListManager(JDesktopPane desktop, JMenu windowsMenu) {
		mDesktop = desktop;
		mMenu = windowsMenu;
	}

	/** Nimmt die schon auf dem Desktop liegenden Fenster auf. */
	public void init() {
		for (JInternalFrame frame : mDesktop.getAllFrames()) {
			add(frame);
		}
	}

	public void add(JInternalFrame frame) {
		JMenuItem item = new JMenuItem(frame.getTitle());
		// Starts with the frame's visibility, so a frame that is not yet shown gets a hidden item.
		item.setVisible(frame.isVisible());
		item.addActionListener(e -> InternalFrameManager.activate(frame));
		// The item text follows later title changes.
		frame.addPropertyChangeListener(JInternalFrame.TITLE_PROPERTY, e -> item.setText(frame.getTitle()));
		frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				item.setVisible(true);
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				item.setVisible(false);
			}
		});
		// Hiding a frame only hides its item; closing it removes the item. Calling add twice for
		// the same frame creates two items.
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				mMenu.remove(item);
			}
		});
		mMenu.add(item);
	}
}
