package de.priletia.uis.xfw.app;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWLoginAbortedException;
import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.xfw.AppSettings;
import de.priletia.uis.xfw.AppUserAuth;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.window.AppMainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Das Programm: Start mit Anmeldung und Hauptfenster, Beenden. Die Verbindung der Anmeldung bleibt
 * bis zum Ende offen.
 */
public class AppInstance {

	private static final String SCHEMA = "/de/priletia/uis/xfw/schema.sql";

	private static AppInstance sInstance;

	private Context mContext;
	private JWindow mSplash;
	private JLabel mSplashStatus;

	public static synchronized AppInstance getInstance() {
		if (sInstance == null) {
			sInstance = new AppInstance();
		}
		return sInstance;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> getInstance().start());
	}

	/**
	 * Legt die Datenbank bei Bedarf an, meldet an und oeffnet das Hauptfenster. Ein Abbruch der
	 * Anmeldung beendet das Programm still, ein Fehler mit Meldung.
	 */
	void start() {
		try {
			splashShowStatus("Prüfe Datenbank ...");
			AppUserAuth auth = AppUserAuth.getInstance();
			erzeugeDatenbank(AppSettings.getInstance().getDatabaseURL(), auth.getJdbcUser(), auth.getJdbcPassword());
			// der Anmeldedialog soll nicht verdeckt werden
			mSplash.setVisible(false);
			mContext = auth.login(getTitle(), Context::new);
			splashShowStatus("Angemeldet als " + auth.getUser());
			AppMainFrame frame = new AppMainFrame(this);
			frame.init();
			mSplash.dispose();
		} catch (FWLoginAbortedException e) {
			System.exit(0);
		} catch (Throwable t) {
			if (mSplash != null) {
				mSplash.dispose();
			}
			ErrorHandler.handle("Das Programm konnte nicht gestartet werden.", t, null);
			System.exit(1);
		}
	}

	/**
	 * Legt eine fehlende HSQLDB-Datenbank an: der Benutzer wird ihr Verwalter, dann laeuft das
	 * Schema des Programms. Andere Datenbanken bleiben unberuehrt.
	 */
	public static void erzeugeDatenbank(String url, String user, String password) throws SQLException, IOException, FWException {
		if (url == null || !url.startsWith("jdbc:hsqldb:")) {
			return;
		}
		String kennwort = password == null ? "" : password;
		try {
			DriverManager.getConnection(url + ";ifexists=true", user, kennwort).close();
			return;
		} catch (SQLException e) {
			// -465: die Datenbank gibt es nicht; sonst (z.B. falsches Kennwort) gibt es sie
			if (e.getErrorCode() != -465) {
				return;
			}
		}
		if (user == null || user.isEmpty()) {
			throw new FWException("Die Datenbank " + url + " fehlt. Zum Anlegen wird ein Benutzer gebraucht"
					+ " (Einstellung \"benutzer\" oder -DUSER/-DPASSWD).");
		}
		String schema;
		try (InputStream in = AppInstance.class.getResourceAsStream(SCHEMA)) {
			schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Connection con = DriverManager.getConnection(url, user, kennwort);
				Statement st = con.createStatement()) {
			StringBuilder sb = new StringBuilder();
			for (String zeile : schema.split("\\R")) {
				if (!zeile.trim().startsWith("--")) {
					sb.append(zeile).append('\n');
				}
			}
			for (String sql : sb.toString().split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
	}

	public String getTitle() {
		return AppSettings.getInstance().getTitle();
	}

	public String getTitleVersion() {
		AppSettings settings = AppSettings.getInstance();
		return settings.getTitle() + " " + settings.getVersion();
	}

	/** Zeigt den Stand des Starts im Startfenster. */
	public void splashShowStatus(String status) {
		if (mSplash == null) {
			JLabel titel = new JLabel(getTitle(), AppMainBarCreator.getInstance().getTitleImage(), JLabel.LEFT);
			titel.setFont(titel.getFont().deriveFont(Font.BOLD, 18f));
			mSplashStatus = new JLabel(" ");
			JPanel panel = new JPanel(new BorderLayout(10, 10));
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
					BorderFactory.createEmptyBorder(15, 20, 15, 20)));
			panel.add(titel, BorderLayout.CENTER);
			panel.add(mSplashStatus, BorderLayout.SOUTH);
			mSplash = new JWindow();
			mSplash.setContentPane(panel);
			mSplash.setSize(360, 110);
			mSplash.setLocationRelativeTo(null);
		}
		mSplashStatus.setText(status);
		mSplash.setVisible(true);
		JComponent c = (JComponent) mSplash.getContentPane();
		c.paintImmediately(0, 0, c.getWidth(), c.getHeight());
	}

	/**
	 * Beendet das Programm; mit {@code confirm} erst nach Rueckfrage. Schliesst das Fenster und die
	 * Verbindung.
	 */
	public void closeGUI(boolean confirm, Component frame) {
		Object[] antworten = {"Ja", "Nein"};
		if (confirm && JOptionPane.showOptionDialog(frame, "Möchten Sie " + getTitle() + " beenden?", getTitle(),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, antworten, antworten[0]) != 0) {
			return;
		}
		if (frame instanceof Window) {
			((Window) frame).dispose();
		}
		try {
			if (mContext != null) {
				mContext.disconnect();
			}
		} finally {
			System.exit(0);
		}
	}

	/** Stellt die Verbindung der Anmeldung wieder her, wenn sie nicht mehr gueltig ist. */
	public void prepareAccess() {
		if (mContext == null) {
			return;
		}
		try {
			if (mContext.connection != null && mContext.connection.isValid(5)) {
				return;
			}
		} catch (SQLException e) {
			// gilt als ungueltig
		}
		AppUserAuth auth = AppUserAuth.getInstance();
		mContext.connect(AppSettings.getInstance().getDatabaseURL(), auth.getJdbcUser(), auth.getJdbcPassword());
	}
}
