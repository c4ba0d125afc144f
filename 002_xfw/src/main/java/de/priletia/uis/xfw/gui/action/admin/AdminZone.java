/*
 * Guards an administrative area with a password that has to be given only once per instance; after
 * the first success every later entry passes without asking. enter asks through a password dialog,
 * while enterSilent shows nothing and instead listens to the keys typed into the focused
 * component, running a callback once they spell the password. A null or empty password turns the
 * check off on both paths. mFirstTime is the state both paths share.
 */
package de.priletia.uis.xfw.gui.action.admin;

import de.priletia.uis.fw.gui.DefaultDialog;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class AdminZone {

    private final String mPassword;
    private final String mZoneName;
    private final KeyChecker mKeyChecker;
    /**
     * Stays true until one successful entry; a wrong password leaves it set, so the next attempt
     * asks again.
     */
    private boolean mFirstTime;

    public AdminZone() {
        this("Verwaltung");
    }

    public AdminZone(String zoneName) {
        this(zoneName, "<ADMIN_PASSWORD>");
    }

    public AdminZone(String zoneName, String password) {
        mKeyChecker = new KeyChecker();
        mFirstTime = true;
        mPassword = password;
        mZoneName = zoneName;
    }

    /**
     * Returns true at once when already entered or when no password is set. A wrong password gives
     * false, and so does any throwable, which is reported first; e.g. password "abc" and input
     * "abd" returns false and keeps mFirstTime true.
     */
    public synchronized boolean enter(Component caller) {
        if (mFirstTime && mPassword != null && !mPassword.isEmpty()) {
            try {
                if (!checkPassword(caller)) {
                    return false;
                }
                mFirstTime = false;
                return true;
            }
            catch (Throwable t) {
                ErrorHandler.handle(t, Functions.getWindow(caller));
            }
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * onSuccess runs immediately if no check is needed, otherwise later from the key listener; a
     * wrong key silently stops listening and reports nothing.
     */
    public synchronized void enterSilent(Component caller, Runnable onSuccess) {
        if (mFirstTime && mPassword != null && !mPassword.isEmpty()) {
            mKeyChecker.start(() -> {
                mFirstTime = false;
                onSuccess.run();
            });
        }
        else {
            onSuccess.run();
        }
    }

    private boolean checkPassword(Component caller) {
        Dialog d = new Dialog(Functions.getFrame(caller));
        d.setVisible(true);
        String input = d.getPassword();
        // Cancelling leaves the dialog's value null, which counts as a wrong password.
        return input != null && input.equals(mPassword);
    }

    private final class KeyChecker extends KeyAdapter {

        /**
         * Characters typed since listening started; cleared on each start.
         */
        private final StringBuilder input = new StringBuilder();
        private Component focusOwner;
        private Runnable onSuccess;

        public void start(Runnable onSuccess) {
            this.onSuccess = onSuccess;
            // Fokus auf die Hauptkomponente der Anwendung setzen
            Component mainComp = Functions.getMainComponent();
            if (mainComp != null) {
                mainComp.requestFocusInWindow();
            }
            // erst nach dem Fokuswechsel mit dem "Mithören" beginnen
            SwingUtilities.invokeLater(KeyChecker.this::startListen);
        }

        /**
         * Runs after the queued focus change. The listener is removed before it is added so that a
         * repeated start does not register it twice on the same component. With no focus owner
         * nothing listens and onSuccess never runs.
         */
        private void startListen() {
            input.setLength(0);
            focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focusOwner != null) {
                focusOwner.removeKeyListener(this);
                focusOwner.addKeyListener(this);
            }
        }

        private void endListen() {
            focusOwner.removeKeyListener(this);
            onSuccess = null;
        }

        private void handleSuccess() {
            // Copied first because endListen clears onSuccess.
            Runnable runnable = onSuccess;
            endListen();
            if (runnable != null) {
                runnable.run();
            }
        }

        private void handleFailure() {
            endListen();
        }

        @Override
        public void keyTyped(KeyEvent event) {
            char c = event.getKeyChar();
            input.append(c);
            String test = input.toString();
            if (mPassword.equals(test)) {
                handleSuccess();
            }
            else if (!mPassword.startsWith(test)) {
                handleFailure();
            }
        }
    }

    /**
     * Password prompt; its mPassword hides the outer field and holds the entered text, null until
     * OK is pressed.
     */
    private final class Dialog extends DefaultDialog {

        private static final long serialVersionUID = 3487429875378357233L;

        private final JPasswordField mPasswordField;
        private String mPassword;

        public Dialog(final Frame owner) {
            super(owner, mZoneName, true, (byte) (OK | CANCEL), true);

            mPasswordField = new JPasswordField();
            JPanel inputPanel = new JPanel(new BorderLayout());
            JLabel title = new JLabel();
            title.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            title.setText("Bitte geben Sie das Kennwort ein.");
            inputPanel.add(title, BorderLayout.NORTH);
            inputPanel.add(mPasswordField, BorderLayout.SOUTH);
            setContent(inputPanel);
            getRootPane().setDefaultButton(getOkButton());
            setResizable(true);

            pack();
            setLocationRelativeTo(owner);
        }

        public String getPassword() {
            return mPassword;
        }

        /**
         * Stores the entered text and closes the dialog; if this throws, the dialog stays open and
         * the error is reported.
         */
        public void okClicked() {
            Component caller = getOkButton();
            try {
                mPassword = new String(mPasswordField.getPassword());
                setVisible(false);
                dispose();
            }
            catch (Throwable t) {
                ErrorHandler.handle(t, Functions.getWindow(caller));
            }
        }

        @Override
        public void setVisible(boolean v) {
            super.setVisible(v);
            if (v) {
                mPasswordField.requestFocus();
            }
        }
    }
}
