package de.priletia.uis.xfw.gui.window;

import de.priletia.uis.xfw.gui.go.bdo.BdoBrowser;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;

/**
 * Verwaltet die internen Fenster auf dem Desktop des Hauptfensters, darunter den Objektbrowser.
 */
public class InternalFrameManager {

	private static InternalFrameManager sInstance;

	private final JDesktopPane mDesktop;
	private WindowsListManager mWindowsListManager;
	private JInternalFrame mBdoBrowser;

	private InternalFrameManager(JDesktopPane desktop) {
		mDesktop = desktop;
	}

	public static void init(JDesktopPane desktop) {
		sInstance = new InternalFrameManager(desktop);
	}

	public static InternalFrameManager getInstance() {
		return sInstance;
	}

	public void setWindowsListManager(WindowsListManager wlm) {
		mWindowsListManager = wlm;
	}

	public JDesktopPane getDesktop() {
		return mDesktop;
	}

	/**
	 * Das Fenster des Objektbrowsers; beim ersten Aufruf erzeugt und (noch unsichtbar) auf den
	 * Desktop gelegt. Schliessen verbirgt es nur.
	 */
	public JInternalFrame getBdoBrowser() {
		if (mBdoBrowser == null) {
			mBdoBrowser = new JInternalFrame("Objektbrowser", true, true, true, true);
			mBdoBrowser.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			mBdoBrowser.setContentPane(new BdoBrowser());
			mBdoBrowser.setBounds(10, 10, 800, 450);
			addFrame(mBdoBrowser);
		}
		return mBdoBrowser;
	}

	public void showBdoBrowser() {
		activate(getBdoBrowser());
	}

	/** Legt ein internes Fenster auf den Desktop und nimmt es in die Fensterliste auf. */
	private void addFrame(JInternalFrame frame) {
		mDesktop.add(frame);
		if (mWindowsListManager != null) {
			mWindowsListManager.add(frame);
		}
	}

	/** Zeigt ein internes Fenster (auch ein minimiertes) und holt es nach vorn. */
	static void activate(JInternalFrame frame) {
		frame.setVisible(true);
		try {
			frame.setIcon(false);
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			// das Fenster lehnt es ab: bleibt wie es ist
		}
		frame.toFront();
	}

	public String getDeveloperInfo() {
		StringBuilder sb = new StringBuilder("Interne Fenster:");
		for (JInternalFrame frame : mDesktop.getAllFrames()) {
			sb.append("\n  ").append(frame.getTitle()).append(" (").append(frame.getContentPane().getClass().getName())
					.append(frame.isVisible() ? ")" : ", verborgen)");
		}
		return sb.toString();
	}
}
