/*
 * Starts the application main frame against the test database after a silent login. It then checks
 * the window title, the status labels, the task server label following a listening socket, and
 * that the window menu brings the iconified object browser back. The frame is built on the event
 * thread through invokeLater, and warte polls until it shows. The finally block disposes the frame
 * and disconnects the login context even when an assertion fails.
 */
package de.priletia.uis.xfw.app;

import static de.priletia.uis.xfw.app.TestUmgebung.warte;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.xfw.AppUserAuth;
import de.priletia.uis.xfw.gui.window.AppMainFrame;
import de.priletia.uis.xfw.gui.window.InternalFrameManager;

import java.net.ServerSocket;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AppStartTest {

	@Test
	void hauptfensterMitTitelStatusFensterlisteUndTaskserver() throws Exception {
		// The database has to exist before loginSilent connects to it with the test password.
		TestUmgebung.datenbank();
		AppUserAuth auth = AppUserAuth.getInstance();
		auth.setUser("xfw");
		auth.setPassword(TestUmgebung.PASSWORT);
		Context context = auth.loginSilent(Context::new);
		SwingUtilities.invokeLater(() -> new AppMainFrame(AppInstance.getInstance()).init());
		AppMainFrame frame = warte(AppMainFrame.class, AppMainFrame::isShowing);
		try {
			assertEquals("UIS-Test - [XFW@TESTDB]", frame.getTitle());
			warte(JLabel.class, l -> "<html><b> UIS-Test 9.9</b> - Regierungspräsidium Nord </html>".equals(l.getText()));
			warte(JLabel.class, l -> " nicht verbunden mit Taskserver@localhost".equals(l.getText()));
			// While this socket listens on port 47113, the status label is expected to report the
			// connection; closing it at the end of the block must bring back the disconnected
			// text, which the next wait checks.
			try (ServerSocket server = new ServerSocket(47113)) {
				warte(JLabel.class, l -> "verbunden mit Taskserver@localhost".equals(l.getText()));
			}
			warte(JLabel.class, l -> " nicht verbunden mit Taskserver@localhost".equals(l.getText()));

			// der Objektbrowser ist offen; die Fensterliste holt ihn aus dem Symbol zurueck
			JInternalFrame browser = InternalFrameManager.getInstance().getBdoBrowser();
			assertTrue(browser.isVisible());
			// setIcon may throw a veto exception, so the lambda wraps it for invokeAndWait; the
			// change runs on the event thread like all Swing state changes.
			SwingUtilities.invokeAndWait(() -> {
				try {
					browser.setIcon(true);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// Menu index 1 and item index 0 are expected to be the window menu and its browser
			// entry; the text assertions catch a changed order.
			JMenu fenster = frame.getJMenuBar().getMenu(1);
			assertEquals("Fenster", fenster.getText());
			JMenuItem eintrag = fenster.getItem(0);
			assertEquals("Objektbrowser", eintrag.getText());
			assertTrue(eintrag.isVisible());
			SwingUtilities.invokeAndWait(eintrag::doClick);
			assertFalse(browser.isIcon());
			assertTrue(browser.isSelected());
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
			context.disconnect();
		}
	}
}
