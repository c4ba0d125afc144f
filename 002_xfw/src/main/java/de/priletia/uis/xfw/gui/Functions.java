package de.priletia.uis.xfw.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Hilfsfunktionen rund um Fenster, Mauszeiger und Meldungen.
 */
public final class Functions {

	private Functions() {
	}

	/**
	 * Liefert die auslösende Komponente; bei Einträgen eines Popup-Menüs die Komponente, über der
	 * das Menü geöffnet wurde.
	 */
	public static Component getComponent(ActionEvent event) {
		Object src = event == null ? null : event.getSource();
		if (!(src instanceof Component)) {
			return getMainComponent();
		}
		Component c = (Component) src;
		while (c != null && c.getParent() instanceof JPopupMenu) {
			Component invoker = ((JPopupMenu) c.getParent()).getInvoker();
			if (invoker == null) {
				break;
			}
			c = invoker;
		}
		return c;
	}

	/** Das Fenster, in dem die Komponente liegt (über Popup-Menüs hinweg); null ohne Komponente. */
	public static Window getWindow(Component comp) {
		Component c = comp;
		while (c != null && !(c instanceof Window)) {
			c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent();
		}
		return (Window) c;
	}

	/** Der JFrame der Komponente, auch über die Besitzer von Dialogen; sonst null. */
	public static JFrame getFrame(Component comp) {
		Window w = getWindow(comp);
		while (w != null && !(w instanceof JFrame)) {
			w = w.getOwner();
		}
		return (JFrame) w;
	}

	/** Das sichtbare Hauptfenster der Anwendung, oder null, solange es noch keines gibt. */
	public static Component getMainComponent() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && f.isShowing()) {
				return f;
			}
		}
		return null;
	}

	/** Titel der Anwendung (der des Hauptfensters) für Meldungsdialoge. */
	public static String getTitle() {
		JFrame frame = getFrame(getMainComponent());
		return frame == null || frame.getTitle() == null ? "" : frame.getTitle();
	}

	public static void mouseWait(Component comp) {
		setCursor(comp, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void mouseDefault(Component comp) {
		setCursor(comp, null);
	}

	private static void setCursor(Component comp, Cursor cursor) {
		Window w = getWindow(comp);
		if (w != null) {
			w.setCursor(cursor);
		}
	}

	public static void showMessageDialogC(Component parent, Object message, int messageType) {
		showMessageDialogC(parent, message, getTitle(), messageType);
	}

	/** Zeigt die Meldung über dem Elternfenster zentriert an, auch wenn außerhalb des EDT gerufen. */
	public static void showMessageDialogC(Component parent, Object message, String title, int messageType) {
		runOnEdt(() -> JOptionPane.showMessageDialog(parent, message, title, messageType));
	}

	/** Führt r im Event-Thread aus und wartet darauf. */
	public static void runOnEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}
}
