/*
 * Tests AppUserAuth against the test database set up by TestUmgebung. The tests cover the -encode
 * command, the per-user permission cache, silent login and the interactive login dialog. The
 * dialog tests start the login on a background thread through anmelden and drive the components
 * found by TestUmgebung.warte on the event thread with invokeAndWait.
 */
package de.priletia.uis.xfw;

import static de.priletia.uis.xfw.app.TestUmgebung.PASSWORT;
import static de.priletia.uis.xfw.app.TestUmgebung.warte;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWLoginAbortedException;
import de.priletia.uis.fw.dbconnect.Context;
import de.priletia.uis.xfw.app.TestUmgebung;
import de.priletia.uis.xfw.gui.dialog.LoginDialog;
import de.priletia.uis.xfw.schluessel.ApplFunktion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AppUserAuthTest {

	@BeforeAll
	static void datenbank() throws Exception {
		TestUmgebung.datenbank();
	}

	@Test
	void encodeLiefertWertDerZumKennwortZurueckfuehrt() throws Exception {
		// Captures System.out to read the encoded value, and restores it in finally even if main
		// fails.
		PrintStream alt = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			AppUserAuth.main("-encode", PASSWORT);
		} finally {
			System.setOut(alt);
		}
		String wert = out.toString(StandardCharsets.UTF_8);
		assertNotEquals(PASSWORT, wert);

		AppUserAuth auth = new AppUserAuth();
		auth.setUser("xfw");
		// The printed value goes back in with the CIPHER marker; getPassword must return the plain
		// password, and the login must succeed with it.
		auth.setPassword(wert, "CIPHER");
		assertEquals(PASSWORT, auth.getPassword());
		auth.loginSilent(Context::new).disconnect();
	}

	@Test
	void checkPermissionMerktSichErgebnisUndVerweigertMitMeldung() throws Exception {
		// A one-element array so that the anonymous subclass can count the permission queries.
		int[] fragen = {0};
		AppUserAuth auth = new AppUserAuth() {
			@Override
			protected boolean hasPermission(ApplFunktion f) {
				fragen[0]++;
				return f.toString().equals("Lesen");
			}
		};
		ApplFunktion export = new ApplFunktion("Export");
		FWException ex = assertThrows(FWException.class, () -> auth.checkPermission(export));
		assertTrue(ex.getMessage().startsWith("Sie haben keine Berechtigung zur Ausführung des Funktionsblocks\n\"Export\""));
		assertThrows(FWException.class, () -> auth.checkPermission(export));
		auth.checkPermission(new ApplFunktion("Lesen"));
		auth.checkPermission(new ApplFunktion("Lesen"));
		// Four checks cause only two queries, one each for Export and Lesen, so both the denial
		// and the grant are cached.
		assertEquals(2, fragen[0]);
		// ein anderer Benutzer wird neu gefragt
		auth.setUser("anderer");
		assertThrows(FWException.class, () -> auth.checkPermission(export));
		// After the user changes, the cached denial is not used and Export is queried again,
		// raising the count to 3.
		assertEquals(3, fragen[0]);
	}

	@Test
	void loginSilentVerbindetNurMitRichtigemKennwort() throws Exception {
		AppUserAuth auth = new AppUserAuth();
		auth.setUser("xfw");
		auth.setPassword(PASSWORT);
		Context context = auth.loginSilent(Context::new);
		// isValid waits at most one second.
		assertTrue(context.connection.isValid(1));
		context.disconnect();

		auth.setPassword("falsch");
		assertThrows(FWException.class, () -> auth.loginSilent(Context::new));
	}

	@Test
	void falschesKennwortMeldetUndZeigtDialogMitLeeremKennwortErneut() throws Exception {
		AppUserAuth auth = new AppUserAuth();
		auth.setUser("xfw");
		auth.setPassword("falsch");
		CompletableFuture<Context> login = anmelden(auth);

		LoginDialog dialog = warte(LoginDialog.class, LoginDialog::isShowing);
		// The user name field (the text field that is not the password field) must show the user
		// in upper case.
		assertEquals("XFW", warte(JTextField.class, f -> !(f instanceof JPasswordField)
				&& SwingUtilities.getWindowAncestor(f) == dialog).getText());
		klicke(dialog, "OK");
		JOptionPane meldung = warte(JOptionPane.class, p -> String.valueOf(p.getMessage())
				.startsWith("Möglicherweise ist der Benutzername oder das Kennwort falsch."));
		// Setting the value closes the message as if OK had been clicked.
		SwingUtilities.invokeAndWait(() -> meldung.setValue(JOptionPane.OK_OPTION));

		JPasswordField kennwort = warte(JPasswordField.class, f -> f.isShowing()
				&& SwingUtilities.getWindowAncestor(f) == dialog);
		// The dialog comes back with an empty password field.
		assertEquals("", new String(kennwort.getPassword()));
		SwingUtilities.invokeAndWait(() -> kennwort.setText(PASSWORT));
		// Enter: der erneut gezeigte Dialog hat wieder OK als Standardknopf
		SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
		// Waits at most 10 seconds for the background login to finish.
		Context context = login.get(10, TimeUnit.SECONDS);
		assertTrue(context.connection.isValid(1));
		context.disconnect();
		dialog.dispose();
	}

	@Test
	void abbrechenBeendetAnmeldung() throws Exception {
		CompletableFuture<Context> login = anmelden(new AppUserAuth());
		LoginDialog dialog = warte(LoginDialog.class, LoginDialog::isShowing);
		klicke(dialog, "Abbrechen");
		ExecutionException ex = assertThrows(ExecutionException.class, () -> login.get(10, TimeUnit.SECONDS));
		// get wraps the IllegalStateException from anmelden, and that exception wraps the
		// FWLoginAbortedException.
		assertInstanceOf(FWLoginAbortedException.class, ex.getCause().getCause());
		dialog.dispose();
	}

	@Test
	void userUndPasswdMeldenOhneDialogAn() throws Exception {
		System.setProperty("USER", "xfw");
		System.setProperty("PASSWD", PASSWORT);
		AppUserAuth auth;
		try {
			// The constructor reads USER and PASSWD, so both are cleared right after it to keep
			// them from affecting other tests.
			auth = new AppUserAuth();
		} finally {
			System.clearProperty("USER");
			System.clearProperty("PASSWD");
		}
		assertTrue(auth.hideLoginDialog());
		Context context = auth.login("Test", Context::new);
		// The stored user name comes back in upper case.
		assertEquals("XFW", auth.getUser());
		context.disconnect();
	}

	private static CompletableFuture<Context> anmelden(AppUserAuth auth) {
		// Runs on the common pool so the test thread stays free to drive the modal dialog.
		return CompletableFuture.supplyAsync(() -> {
			try {
				return auth.login("Test", Context::new);
			} catch (FWException e) {
				// supplyAsync cannot throw the checked FWException, so it is wrapped here.
				throw new IllegalStateException(e);
			}
		});
	}

	private static void klicke(LoginDialog dialog, String text) throws Exception {
		// Matches by text and requires the button to be showing inside this dialog, so buttons
		// from other windows are not clicked.
		JButton button = warte(JButton.class, b -> text.equals(b.getText()) && b.isShowing()
				&& SwingUtilities.getWindowAncestor(b) == dialog);
		SwingUtilities.invokeAndWait(button::doClick);
	}
}
