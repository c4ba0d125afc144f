/*
 * Base for Swing GUI tests. Each test gets its own HSQLDB in-memory database in MVCC mode, loaded
 * from the schema and test-data scripts, plus a second connection used only to check committed
 * rows, and a visible frame hosting the shared desktop. The helpers run code on the EDT and hand
 * back its result or exception, find buttons and components by depth-first search, click
 * asynchronously behind a latch, poll for dialogs and answer `JOptionPane`s. `closeAll` disposes
 * all frames and windows, then shuts the database down.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import xcnf.core.app.XcnfHost;
import xcnf.core.context.ViewContext;
import xcnf.core.view.frame.XcnfInternalFrame;
import xcnf.core.view.model.ViewModel;
import xcnf.core.view.panel.ViewPanel;

/**
 * Host-Desktop in einem Fenster über einer In-Memory-Datenbank aus gw_schema.sql und
 * gw_testdaten.sql; mCheck liest mit eigener Verbindung nur Festgeschriebenes.
 */
abstract class EditorGuiTestBase {

	/**
	 * Incremented before each test, so every test opens a database under a new name and sees no
	 * rows left by earlier tests.
	 */
	private static int sDbNr;

	Connection mCon;
	Connection mCheck;
	private JFrame mFrame;

	@BeforeEach
	void openDatabase() throws Exception {
		String url = "jdbc:hsqldb:mem:gwtest" + (++sDbNr);
		mCon = DriverManager.getConnection(url, "SA", "");
		try (Statement stmt = mCon.createStatement()) {
			// With MVCC, reads on `mCheck` neither wait for `mCon`'s open transactions nor see
			// their uncommitted rows.
			stmt.execute("SET DATABASE TRANSACTION CONTROL MVCC");
		}
		XcnfHost.runScripts(mCon, "de/priletia/uis/gwdb/xcnfext/editor/gw_schema.sql", "gw_testdaten.sql");
		// Opened after the scripts have run, on the same URL, hence the same in-memory database.
		mCheck = DriverManager.getConnection(url, "SA", "");
		edt(() -> {
			mFrame = new JFrame("Test");
			// The desktop comes from a static accessor, which is why `closeAll` empties it again
			// for the next test.
			mFrame.add(XcnfInternalFrame.getDesktop());
			mFrame.setSize(1200, 800);
			mFrame.setVisible(true);
			return null;
		});
	}

	@AfterEach
	void closeAll() throws Exception {
		// Frames are disposed and the desktop cleared so no view from this test remains on the
		// shared desktop.
		edt(() -> {
			for (JInternalFrame frame : XcnfInternalFrame.getDesktop().getAllFrames()) {
				frame.dispose();
			}
			XcnfInternalFrame.getDesktop().removeAll();
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
			return null;
		});
		mCheck.close();
		try (Statement stmt = mCon.createStatement()) {
			// SHUTDOWN discards the in-memory database. `mCheck` is closed first because shutdown
			// invalidates every connection to it.
			stmt.execute("SHUTDOWN");
		}
	}

	ViewPanel open(String view) throws Exception {
		return edt(() -> XcnfHost.openView(new ViewContext(mCon), view).getViewPanel());
	}

	/**
	 * Must be called off the EDT, since `invokeAndWait` refuses the EDT. Any Exception from the
	 * task, checked or runtime, is rethrown on the test thread. An `AssertionError` arrives
	 * wrapped in `InvocationTargetException` instead. A list holds the result because it may be
	 * null.
	 */
	static <T> T edt(Callable<T> task) throws Exception {
		List<T> result = new ArrayList<>(1);
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(task.call());
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		return result.get(0);
	}

	/**
	 * Depth-first in component order; returns the first button whose text matches exactly, or
	 * null.
	 */
	static AbstractButton button(Component root, String text) {
		if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) {
			return (AbstractButton) root;
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				AbstractButton found = button(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends Component> T find(Component root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Klickt später im EDT; der Latch fällt, wenn die Aktion samt ihren modalen Dialogen fertig ist. */
	static CountDownLatch click(AbstractButton button) {
		CountDownLatch done = new CountDownLatch(1);
		// `invokeLater` keeps the test thread free while `doClick` blocks in modal dialogs, so the
		// test can answer them. The `finally` block releases the latch even when the action
		// throws.
		SwingUtilities.invokeLater(() -> {
			try {
				button.doClick();
			} finally {
				done.countDown();
			}
		});
		return done;
	}

	static void await(CountDownLatch done) throws InterruptedException {
		// Fails the test if the action has not finished within 20 seconds.
		assertTrue(done.await(20, TimeUnit.SECONDS), "Aktion nicht beendet");
	}

	/** Wartet auf ein sichtbares Fenster mit einer Komponente des Typs und liefert diese. */
	static <T extends Component> T waitFor(Class<T> type) throws Exception {
		// Polls every 50 ms for up to 10 s, searching only showing windows and always on the EDT.
		// `fail` throws, so the final return is never reached.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T found = edt(() -> {
				for (Window window : Window.getWindows()) {
					T c = window.isShowing() ? find(window, type) : null;
					if (c != null) {
						return c;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		fail("kein Dialog mit " + type.getSimpleName());
		return null;
	}

	/** Beantwortet den nächsten JOptionPane-Dialog mit value und liefert seinen Text. */
	static String answer(Object value) throws Exception {
		javax.swing.JOptionPane pane = waitFor(javax.swing.JOptionPane.class);
		return edt(() -> {
			String text = String.valueOf(pane.getMessage());
			// The message is read before `setValue`, because setting the value closes the dialog
			// and lets the pending click return.
			pane.setValue(value);
			return text;
		});
	}

	/**
	 * Rows are view indices. The old selection is cleared first, so exactly the given rows end up
	 * selected.
	 */
	static void select(ViewPanel panel, int... rows) throws Exception {
		edt(() -> {
			JTable table = (JTable) panel.getOptionalJTable().orElseThrow();
			table.clearSelection();
			for (int row : rows) {
				table.addRowSelectionInterval(row, row);
			}
			return null;
		});
	}

	/**
	 * Values come in model order, not in the order the table shows.
	 */
	static List<Object> column(ViewPanel panel, String name) throws Exception {
		return edt(() -> {
			ViewModel model = panel.getViewModel();
			List<Object> values = new ArrayList<>();
			for (int row = 0; row < model.getRowCount(); row++) {
				values.add(model.getValueAt(row, model.findColumn(name)));
			}
			return values;
		});
	}

	/**
	 * Runs on `mCheck`, so only committed data counts; the first column of each row is returned.
	 */
	List<Object> query(String sql) throws Exception {
		List<Object> values = new ArrayList<>();
		try (Statement stmt = mCheck.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getObject(1));
			}
		}
		return values;
	}
}
