package de.priletia.uis.xfw;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWLoginAbortedException;
import de.priletia.uis.fw.dbconnect.ConnectionFailedError;
import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.fw.dbconnect.SchemaError;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.dialog.AppPasswordChangeDialog;
import de.priletia.uis.xfw.gui.dialog.LoginDialog;
import de.priletia.uis.xfw.schluessel.ApplFunktion;
import de.priletia.uis.xfw.util.crypt.Password;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.HashMap;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AppUserAuth {

	/**
	 * Created once when the class is initialised, so AppSettings must already be readable then;
	 * getInstance always returns this one object.
	 */
	private static AppUserAuth instance = createInstance();

	/**
	 * indicates whether permissions are cached
	 */
	private static final boolean USE_PERMISSION_CACHE = true;

	/** user name for JDBC connection */
	private String mUser;
	/** password for JDBC connection */
	private String mPassword;
	/** encoded password */
	private String mEncodedPassword;
	/** isAdmin cache (null = unkown, other = known) */
	private Boolean mAdmin;
	/** cache of permissions for the current logged in user */
	private final HashMap<ApplFunktion, Boolean> mPermissions = new HashMap<>();
	
	private boolean mHideLoginDialog;

	private static final String MSG_CHANGE_PASSWORD = "Bitte ändern Sie das Kennwort jetzt über den nachfolgenden Dialog.";
	private static final String MSG_CONTACT_ADMIN = "Bitte kontaktieren Sie Ihren System-Administrator.";
	private static final String KEY = "xcnf.columnPackage.ColumnDescPwd";

	private static AppUserAuth createInstance() {
		return Environment.getInstance().instantiate(AppUserAuth.class);
	}

	public AppUserAuth() {
		initUser();
	}
	
	/**
	 * Initialisiert den JDBC-Anmeldename aus System-Properties / Settings.
	 * Wenn in den Settings kein Anmeldename gesetzt ist, der anzuzeigende
	 * JDBC-Anmeldename wird auf den {@code USER} gesetzt (System-Property 'USER'),
	 * das Kennwort wird dann ebenfalls aus system property 'PASSWD' geholt.
	 */
	protected void initUser() {
		AppSettings settings = AppSettings.getInstance();
		String user = settings.getDefaultAppUser();
		if(user != null && !user.isEmpty()) {
			// kommt aus Settings
			String password = settings.getDefaultAppPassword();
			String codec = settings.getDefaultAppPasswordCodec();
			setUser(user);
			setPassword(password, codec);
		} else {
			// kommt aus system properties
			user = System.getProperty("USER");
			String password = System.getProperty("PASSWD");
			// The dialog is hidden only when USER is non-empty and PASSWD is present; an empty
			// PASSWD still counts. The settings branch never sets this flag.
			if(user != null && !user.isEmpty() && password != null) {
				// wenn USER und PASSWD gegeben sind, kein Dialog anzeigen
				mHideLoginDialog = true;
			}
			setUser(user);
			setPassword(password);
		}
	}

	public static AppUserAuth getInstance() {
		return instance;
	}

	/**
	 * indicates whether the login dialog should be shown when connecting to Oracle
	 *
	 * @return
	 */
	public boolean hideLoginDialog() {
		return mHideLoginDialog;
	}

	/**
	 * Configures if the login dialog should be shown when connecting to Oracle.
	 * Default is false.
	 *
	 * @param hideIt
	 */
	public void setHideLoginDialog(boolean hideIt) {
		mHideLoginDialog = hideIt;
	}

	/**
	 * get the name of the AD user which should be the user for the database connection.
	 *
	 * @return the user name in upper case
	 */
	public final String getUser() {
		return mUser;
	}

	/**
	 *
	 * @return the password for the AD user. (to be used to login the AD user)
	 */
	public final String getPassword() {
		return mPassword;
	}

	/**
	 *
	 * @return the user to be used for JDBC connection.
	 */
	public String getJdbcUser() {
		// Unlike the final getUser, this one can be overridden, and login and loginSilent pass its
		// value to connect.
		return mUser;
	}

	/**
	 *
	 * @return the password to be used for JDBC connection.
	 */
	public String getJdbcPassword() {
		return mPassword;
	}

	/**
	 * the encoded password
	 *
	 * @return encoded password
	 */
	public String getJdbcPasswordEncoded() {
		return mEncodedPassword;
	}

    /**
     * für vereinfachung: sollte immer ein JDBC-User sein
     * @param user
     */
	public final void setUser(String user) {
		// Upper-cases before trimming, e.g. "  jdoe " becomes "JDOE"; the permission and admin
		// caches are cleared because they belong to the previous user.
		mUser = user==null ? null : user.toUpperCase().trim();
		clearCache();
	}
	
	/**
	 * für vereinfachung: sollte immer ein JDBC-User sein
	 * @param jdbcUser
	 */
	public void setJdbcUser(String jdbcUser) {
		setUser(jdbcUser);
	}

	public final void setPassword(String password) {
		setPassword(password, null);
	}

	public final void setPassword(String password, String codec) {
		// With no codec, or with a null or empty password, the value is taken as plain text. The
		// encoded form of null stays null and of "" stays "".
		if(password == null || password.isEmpty() || codec == null || codec.isEmpty()) {
			// den password von paramter uebernehmen
			mPassword = password;
			mEncodedPassword = password==null ? null : encValue(password);
		} else if(codec.startsWith("CIPHER")) {
			// verschluesseltes pw von param
			// in klartext berechnen
			mPassword = decValue(password);
			// pw von param als encoded uebernehmen
			mEncodedPassword = password;
		} else {
			// pw von param als password uebernehmen
			mPassword = password;
			// pw in encoded wandeln
			mEncodedPassword = encValue(password);
		}
	}
	
	/**
	 * für vereinfachung - JDBC password
	 * @param jdbcPassword
	 */
	public void setJdbcPassword(String jdbcPassword) {
		setPassword(jdbcPassword);
	}

	/**
	 * checks if the user has DB-admin rights (result is cached).
	 * @throws FWException in case of db-access errors (e.g. no connection or rights to do the select)
	 * @return check result
	 */
	public final synchronized boolean isAdmin() throws FWException {
		// A failed check caches FALSE before rethrowing, so later calls return false without
		// asking again until clearCache runs.
		if (mAdmin == null) {
			// check only if not already checked
			try {
				mAdmin = checkAdmin();
			} catch (FWException ex) {
				mAdmin = Boolean.FALSE;
				throw ex;
			}
		}
		return mAdmin;
	}
	
	/** Gibt eine Zusatzinfo zur Permission aus, die später in der Fehlermeldung ausgegeben wird.
	 * Default Admin-Permission.
	 * @return String mit Details zur Permission
	 */
	public String getAdminDetails() {
		return "Es werden DB-Admin-Rechte benötigt.";
	}

	/** Gibt den Hinweis für den Benutzer aus, was zu tun ist für Logins, die
	 * keinen Adminzugriff haben.
	 * Default: Meldung zum Kontaktieren des Admins
	 * @return String mit Hinweis zum Benehmmen mit dem Keine-Rechte-Benutzer
	 */
	public String getContactAdminMessage() {
		return MSG_CONTACT_ADMIN;
	}

	/**
	 * checks if the logged in user has admin-permissions.
	 * If user has no admin permissions, an error message is thrown
	 * @throws FWException in case of insufficient permissions or
	 * db-access errors (e.g. no connection or rights to do the select) or any other failure.
	 */
	public final synchronized void checkAdminPermission() throws FWException {
		if (!isAdmin()) {
			String msg = getAdminDetails() + "\n" + getContactAdminMessage();
			throw new FWException(msg);
		}
	}

    /**
     * checks if the logged in user has the permission to execute the given activity.
     * If user has no permissions, an error message is thrown
     * @param f
     * @throws FWException in case of insufficient permissions or
     * db-access errors (e.g. no connection or rights to do the select) or any other failure.
     */
	public synchronized void checkPermission(ApplFunktion f) throws FWException {
		if (f == null) {
			return; // no activity -> no special permissions necessary
		}
		// Both granted and denied results are cached per function. An exception from hasPermission
		// propagates before the put, so failures are not cached.
		Boolean b = USE_PERMISSION_CACHE ? mPermissions.get(f) : null;
		if (b == null) {
			b = hasPermission(f);
			if(USE_PERMISSION_CACHE) {
				mPermissions.put(f,b);
			}
		}
		boolean granted = b.booleanValue();
		if (!granted) {
			String msg = "Sie haben keine Berechtigung zur Ausführung des Funktionsblocks\n\""  + f + "\"" + "\n" + getContactAdminMessage();
			throw new FWException(msg);
		}
	}

	/**
	 * Called from setUser, so cached results never carry over to another user.
	 */
	public synchronized void clearCache() {
		mPermissions.clear();
		mAdmin=null;
	}

	/**
	 * here the admin-check can be implemented properly
	 * @return default implementation returns false
	 * @throws FWException in case of failure
	 */
	protected boolean checkAdmin() throws FWException {
		return false;
	}

	/**
	 * here the activity-based permission checking can be implemented properly
	 * @param f
	 * @return default implementation returns false
	 * @throws FWException in case of failure
	 */
	protected boolean hasPermission(ApplFunktion f) throws FWException {
		return false;
	}
	
    /**
	 * Klasse um die Anmeldung und Verbindung mit der Datenbank zu initiieren.
	 * Realisiert den primären Dialog (eigenstaendiges Fensters).
	 *
	 * @param loginTitle
	 *            Titel des primären Fensters solange noch GUI-Frams nicht
	 *            gestartet sind.
	 * @param contextSupplier
	 *            Liefert einen Kontext.
	 * @return Kontext mit Verbindung zur Datenbank
	 * @throws FWLoginAbortedException
	 *             bei frühzeitigem Abbruch
	 * @throws FWException
	 *             bei Fehlschlag der Anmeldung
	 */
	public Context login(final String loginTitle, Supplier<Context> contextSupplier) throws FWLoginAbortedException,
			FWException {
		final JFrame frame = Functions.getFrame(Functions.getMainComponent());
		String dbURL = AppSettings.getInstance().getDatabaseURL();

		Context context = null;
		boolean connected = false;
		// LoginDialog erzeugen, erst sichtbar machen wenn notwendig
		LoginDialog loginDialog = hideLoginDialog()
				? null
				: new LoginDialog(frame, loginTitle) {
				private static final long serialVersionUID = -835268792117464488L;

				@Override
				protected String getInitialUserName() {
					return AppUserAuth.this.getUser();
				}

				@Override
				protected String getInitialPassword() {
					return AppUserAuth.this.getPassword();
				}
			};
		// With a dialog, this repeats until a connection succeeds or the user cancels. Without
		// one, a connection failure throws instead of looping.
		while (!connected) {
			// Without a dialog, the stored credentials are used; a missing user yields null and is
			// reported as an abort.
			LoginDialog.UserIdentification userIdent = loginDialog==null ? getUserIdentification() : loginDialog.getUserIdentification();
			if (userIdent == null) {
				// benutzer hat abgebrochen
				throw new FWLoginAbortedException();
			}
			setUser(userIdent.getUser());
			setPassword(userIdent.getPassword());

			try {
				// The context is created only once and reused for every retry.
				if (context == null) {
					context = contextSupplier.get();
				}
				// connection zur DB herstellen
				context.connect(dbURL, getJdbcUser(), getJdbcPassword());
				// Set before the warnings are read, so a cancelled password change leaves the
				// existing connection in use.
				connected = true;

				SQLWarning warning = getSQLWarning(context.connection);
				// Only the first warning carrying one of the expiry codes is handled. Other
				// warnings are skipped, and the loop ends after that one.
				while (warning != null) {
					// hier possibility fuer weitere Nachrichten
					int errorCode = warning.getErrorCode();
					String message = null;
					switch (errorCode) {
						case 28011:
						case 28002: {
							message = "Das Kennwort wird bald ablaufen.\n" + MSG_CHANGE_PASSWORD;
							Functions.showMessageDialogC(frame, buildFailedMessage(message, warning), "Warnung", JOptionPane.WARNING_MESSAGE);
							// display the change password dialog, if user wants to change his password
							AppPasswordChangeDialog changeDialog = new AppPasswordChangeDialog(frame, dbURL, getJdbcUser(), false);
							changeDialog.setVisible(true);
							Optional<String> changedPassword = changeDialog.getChangedPassword();
							if (changedPassword.isPresent()) {
								// reconnect only in case of success
								setJdbcPassword(changedPassword.get());
								context.disconnect();
								// Cleared before reconnecting so that a failed reconnect is
								// treated as a failed login and the dialog is reopened.
								connected = false;
								context.connect(dbURL, getJdbcUser(), getJdbcPassword());
								connected = true;
							}
							break;
						}
						default: {
							// andere Warnungen ueberspringen
							warning = warning.getNextWarning();
							continue;
						}
					}
					// nach behandelter Kennwort-Warnung abbrechen
					break;
				}
			} catch (ConnectionFailedError err) {
				// Looks only at the error itself and its direct cause; deeper causes give null and
				// the generic message below.
				SQLException sqlEx = getSQLException(err);
				if (loginDialog == null) {
					String msg = "Fehler beim Verbinden zur Datenbank.\nPrüfen Sie Benutzername und Kennwort.";
					msg = buildFailedMessage(msg, sqlEx);
					throw new FWException(msg, err);
				}
				// The password field is cleared before the message is shown. It is refilled only
				// if a new password was set in the change dialog, so the reopened dialog offers
				// that password.
				loginDialog.setPassword("");
				String message = null;
				boolean showChangePasswordDialog = false;
				if (sqlEx != null) {
					int errorCode = sqlEx.getErrorCode();
					switch (errorCode) {
						case 1017: // ORA-1017: Kennwort und/oder Benutzername falsch
							message = "Der Benutzername oder das Kennwort ist falsch.\nBitte geben Sie Benutzername und Kennwort nochmals ein.";
							break;
						case 28001: // ORA-28001: the password has expired
							message = "Das Kennwort ist abgelaufen.\nBitte ändern Sie das Kennwort jetzt über den nachfolgenden Dialog.";
							showChangePasswordDialog = true;
							break;
						case 28003: // ORA-28003: Kennwort ungueltig
							message = "Das Kennwort ist ungültig.\nBitte ändern Sie das Kennwort jetzt über den nachfolgenden Dialog.";
							showChangePasswordDialog = true;
							break;
						case 28000: // ORA-28000: the account is locked
							message = "Das Benutzerkonto ist gesperrt.\n" + getContactAdminMessage();
							showChangePasswordDialog = false;
							break;
					}
				}
				// Covers unknown error codes and failures that carry no SQLException.
				if (message == null) {
					message = "Möglicherweise ist der Benutzername oder das Kennwort falsch.\nBitte geben Sie Benutzername und Kennwort nochmals ein.";
				}
				Functions.showMessageDialogC(frame, buildFailedMessage(message, sqlEx), "Datenbank nicht verbunden", JOptionPane.WARNING_MESSAGE);
				// display the change password dialog, if user wants to change his password
				if (showChangePasswordDialog) {
					AppPasswordChangeDialog changeDialog = new AppPasswordChangeDialog(frame, dbURL, getJdbcUser(), false);
					changeDialog.setVisible(true);
					Optional<String> changedPassword = changeDialog.getChangedPassword();
					if (changedPassword.isPresent()) {
						loginDialog.setPassword(changedPassword.get());
					}
				}
			} catch (SchemaError err) {
				// Querverbindungsschema ist fehlerhaft
				throw new FWException("Das Schema Mapping ist fehlerhaft.", err);
			}
			// The dialog is reopened only after a failed attempt; a successful attempt ends the
			// loop.
			if (!connected && loginDialog != null) {
				loginDialog.reopen();
			}
		}
		return context;
	}

	private LoginDialog.UserIdentification getUserIdentification() {
		// An empty or missing user is treated like a cancelled login.
		if(mUser == null || mUser.isEmpty()) {
			return null;
		}
		return new LoginDialog.UserIdentification(mUser, mPassword);
	}
	
	/**
	 * Führt einen Silent Login durch, d.h. ohne Anzeige des Dialogs.
	 * Der Connection String wird aus den AppSettings entnommen.
	 * User und Passwort für JDBC-Connect werden mit den Settings initialisiert. 
	 * Wenn User und PW nicht gesetzt waren, werden die System-Properties USER
	 * und PASSWD gelesen um User und PW zu setzen.
	 * 
	 * @param contextSupplier
	 * @return
	 * @throws FWException
	 */
	public Context loginSilent(Supplier<Context> contextSupplier) throws FWException {
		// Uses the stored credentials once: no dialog, no retry and no handling of password
		// warnings.
		String dbURL = AppSettings.getInstance().getDatabaseURL();
		
		try {
			Context context = contextSupplier.get();
			context.connect(dbURL, getJdbcUser(), getJdbcPassword());
			return context;
		} catch (ConnectionFailedError err) {
			throw new FWException("Fehler beim Verbinden zur Datenbank.", err);
		} catch (SchemaError err) {
			// Querverbindungsschema ist fehlerhaft
			throw new FWException("Das Schema Mapping ist fehlerhaft.", err);
		}
	}

	public String encValue(String plaintext) {
		// Null and empty values are returned unchanged. Any exception from Password yields null,
		// which then becomes the stored encoded password.
		if(plaintext == null || plaintext.isEmpty()) {
			// null oder 0-Laenge-Passwort immer OK
			return plaintext;
		}
		try {
			return Password.encValue(KEY, plaintext);
		} catch (Exception ex) {
			return null;
		}
	}

	public String decValue(String encrypted) {
		// Null and empty values are returned unchanged. Any exception yields null, which becomes
		// the plain password in setPassword.
		if(encrypted == null || encrypted.isEmpty()) {
			// null oder 0-Laenge-Passwort immer OK
			return encrypted;
		}
		try {
			return Password.decValue(KEY, encrypted);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Only "-encode <text>" produces output, printed without a trailing newline; any other first
	 * argument prints nothing.
	 */
	public static void main(String... args) {
		if(args.length != 2) {
			throw new IllegalArgumentException("wrong number of args");
		}
		if("-encode".equalsIgnoreCase(args[0]))
		{
			String res = getInstance().encValue(args[1]);
			System.out.print(res);
		}
	}
	
	private static String buildFailedMessage(String msg, Throwable t) {
		if(t != null) {
			// The throwable's toString, usually class name plus message, is appended under
			// "Grund".
			msg += "\n\nGrund:\n" + t.toString();
		}
		return msg;
	}
	
	/**
	 * holt die SQLException aus einer Exception
	 * @param err
	 * @return SQLException oder null, wenn nicht ermittelbar
	 */
	private static SQLException getSQLException(Throwable err) {
		if(err instanceof SQLException) {
			return (SQLException)err;
		}
		Throwable cause = err.getCause();
		if(cause instanceof SQLException) {
			return (SQLException)cause;
		}
		return null;
	}

	private static SQLWarning getSQLWarning(Connection connection) {
		// A failure while reading warnings is treated as having no warnings.
		try {
			return connection.getWarnings();
		} catch (SQLException e) {
			return null;
		}
	}
}
