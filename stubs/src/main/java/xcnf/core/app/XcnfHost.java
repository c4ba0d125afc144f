// Stand-in for the XCNF view framework (xcnf.core): the host that the framework's configuration
// starts. It reads the view definitions from the classpath (xcnf/views/views.properties and one
// xcnf/views/<name>.properties per view) and opens the views in frames on its desktop.
package xcnf.core.app;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import xcnf.core.context.ViewContext;
import xcnf.core.view.ViewDesc;
import xcnf.core.view.frame.ViewFrame;
import xcnf.core.view.frame.XcnfInternalFrame;
import xcnf.core.view.panel.ViewPanel;

public class XcnfHost {

	/** Arguments: JDBC URL, user, password, then SQL scripts run when the database has no table. */
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Aufruf: XcnfHost <jdbc-url> <benutzer> <kennwort> [sql-datei-oder-ressource ...]");
			System.exit(2);
		}
		Connection con = DriverManager.getConnection(args[0], args[1], args[2]);
		if (args.length > 3 && !hasTables(con)) {
			runScripts(con, Arrays.copyOfRange(args, 3, args.length));
		}
		ViewContext context = new ViewContext(con);
		Properties index = ViewDesc.loadProperties("xcnf/views/views.properties");
		SwingUtilities.invokeAndWait(() -> show(context, index, args[0]));
	}

	private static boolean hasTables(Connection con) throws SQLException {
		try (ResultSet rs = con.getMetaData().getTables(null, null, "%", new String[] { "TABLE" })) {
			return rs.next();
		}
	}

	/**
	 * Runs the SQL scripts (a file when one has that name, else a classpath resource) in order: lines starting with "--" are left out,
	 * a statement ends with ";" at the end of a line.
	 */
	public static void runScripts(Connection con, String... resources) throws IOException, SQLException {
		for (String resource : resources) {
			String name = resource.startsWith("/") ? resource.substring(1) : resource;
			String text;
			try (InputStream in = Files.isRegularFile(Path.of(resource)) ? Files.newInputStream(Path.of(resource))
					: Thread.currentThread().getContextClassLoader().getResourceAsStream(name)) {
				if (in == null) {
					throw new IOException("Weder Datei noch Ressource: " + resource);
				}
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			text = text.lines().filter(l -> !l.trim().startsWith("--")).collect(Collectors.joining("\n"));
			try (Statement stmt = con.createStatement()) {
				for (String sql : text.split(";[ \\t]*(\\n|$)")) {
					if (!sql.isBlank()) {
						stmt.execute(sql);
					}
				}
			}
		}
		if (!con.getAutoCommit()) {
			con.commit();
		}
	}

	private static void show(ViewContext context, Properties index, String url) {
		JFrame frame = new JFrame(index.getProperty("title", "XCNF") + " - " + url);
		JDesktopPane desktop = XcnfInternalFrame.getDesktop();
		JMenu menu = new JMenu("Ansichten");
		for (String name : index.getProperty("open", "").split(",")) {
			if (name.isBlank()) {
				continue;
			}
			String view = name.trim();
			JMenuItem item = new JMenuItem(view);
			item.addActionListener(e -> {
				for (JInternalFrame open : desktop.getAllFrames()) {
					if (open instanceof ViewFrame && ((ViewFrame) open).getViewPanel().getViewName().equals(view)) {
						try {
							open.setIcon(false);
							open.setSelected(true);
						} catch (PropertyVetoException exc) {
							// stays as it is
						}
						open.toFront();
						return;
					}
				}
				try {
					openView(context, view);
				} catch (IOException exc) {
					JOptionPane.showMessageDialog(frame, exc.getMessage(), view, JOptionPane.ERROR_MESSAGE);
				}
			});
			menu.add(item);
		}
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		frame.setJMenuBar(bar);
		frame.add(desktop, BorderLayout.CENTER);
		frame.setSize(1200, 850);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close(context);
			}
		});
		frame.setVisible(true);
		for (int i = 0; i < menu.getItemCount(); i++) {
			menu.getItem(i).doClick();
		}
	}

	private static void close(ViewContext context) {
		try {
			context.getConnection().close();
		} catch (SQLException e) {
			// the program ends anyway
		}
		System.exit(0);
	}

	/**
	 * Opens the view in a new frame on the desktop: the view panel, put into its base panel when
	 * the definition names one ("base", a JPanel made by its no-argument constructor), then init().
	 */
	public static ViewFrame openView(ViewContext context, String viewName) throws IOException {
		ViewDesc desc = ViewDesc.load(viewName);
		ViewPanel panel = new ViewPanel(desc, context);
		JPanel content = (JPanel) panel.getComponent();
		String base = desc.getProperty("base");
		if (base != null) {
			try {
				JPanel basePanel = (JPanel) Class.forName(base, true, Thread.currentThread().getContextClassLoader())
						.getConstructor().newInstance();
				basePanel.add(content, BorderLayout.CENTER);
				content = basePanel;
			} catch (ReflectiveOperationException | RuntimeException e) {
				throw new IOException(base + " kann nicht erzeugt werden: " + e, e);
			}
		}
		ViewFrame frame = new ViewFrame(panel, content);
		panel.init();
		JDesktopPane desktop = XcnfInternalFrame.getDesktop();
		int offset = 30 * desktop.getAllFrames().length;
		frame.setBounds(offset, offset, 1000, 650);
		desktop.add(frame);
		frame.setVisible(true);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			// stays behind
		}
		return frame;
	}
}
