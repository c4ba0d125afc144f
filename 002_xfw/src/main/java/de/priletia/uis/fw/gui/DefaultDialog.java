/*
 * Dialog with a content panel in the centre and a button pane at the bottom. A byte bit mask picks
 * the standard buttons. Every way of closing goes through okClicked or cancelClicked, which
 * subclasses can override. By default both only hide and dispose the dialog.
 */
package de.priletia.uis.fw.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog mit Inhaltsbereich und Knopfleiste. Das Byte wählt die Standardknöpfe (1 OK,
 * 2 Abbrechen, 4 Schließen); OK ruft okClicked, Abbrechen/Schließen, Escape und das Schließen des
 * Fensters rufen cancelClicked.
 */
public class DefaultDialog extends JDialog {

	private static final long serialVersionUID = -6619361405311434127L;

	/**
	 * Bit values that can be combined, for example OK | CANCEL = 3 gives both buttons.
	 */
	protected static final byte OK = 1;
	protected static final byte CANCEL = 2;
	protected static final byte CLOSE = 4;

	private final JPanel mContentPanel = new JPanel(new BorderLayout());
	private final ButtonPane mButtonPane = new ButtonPane(false);
	private final JButton mOkButton = new JButton("OK");
	/**
	 * A single button serves for both Cancel and Close, and the mask decides its label.
	 */
	private final JButton mCancelButton;

	/**
	 * @param buttons Standardknöpfe als Bitmaske
	 * @param addButtons ob die Standardknöpfe in die Knopfleiste kommen (sonst per addButton)
	 */
	public DefaultDialog(Frame owner, String title, boolean modal, byte buttons, boolean addButtons) {
		super(owner, title, modal);
		mCancelButton = init(buttons, addButtons);
	}

	public DefaultDialog(Dialog owner, String title, boolean modal, byte buttons, boolean addButtons) {
		super(owner, title, modal);
		mCancelButton = init(buttons, addButtons);
	}

	private JButton init(byte buttons, boolean addButtons) {
		// The label is Schließen only when CLOSE is set and CANCEL is not: mask 4 gives Schließen,
		// while mask 6 gives Abbrechen.
		JButton cancel = new JButton((buttons & CANCEL) == 0 && (buttons & CLOSE) != 0 ? "Schließen" : "Abbrechen");
		// Listeners are attached even when addButtons is false, so the buttons still work if a
		// subclass places them itself.
		mOkButton.addActionListener(e -> okClicked());
		cancel.addActionListener(e -> cancelClicked());
		if (addButtons) {
			// Glue placed first pushes the buttons to the right edge.
			mButtonPane.add(Box.createHorizontalGlue());
			if ((buttons & OK) != 0) {
				mButtonPane.addButton(mOkButton);
			}
			// The cancel button is shown if CANCEL or CLOSE is set. Mask 0 adds only the glue.
			if ((buttons & (CANCEL | CLOSE)) != 0) {
				mButtonPane.addButton(cancel);
			}
		}
		JPanel root = new JPanel(new BorderLayout());
		root.add(mContentPanel, BorderLayout.CENTER);
		root.add(mButtonPane, BorderLayout.SOUTH);
		setContentPane(root);

		// Closing the window is routed through cancelClicked instead of closing directly, so an
		// override of cancelClicked decides whether the dialog closes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelClicked();
			}
		});
		// Pressing Escape anywhere in the focused dialog cancels in the same way.
		getRootPane().registerKeyboardAction(e -> cancelClicked(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		return cancel;
	}

	public void setContent(Component content) {
		mContentPanel.removeAll();
		mContentPanel.add(content, BorderLayout.CENTER);
		// After the content is swapped, revalidate makes the layout be computed again in a dialog
		// that is already shown.
		mContentPanel.revalidate();
	}

	protected ButtonPane getButtonPane() {
		return mButtonPane;
	}

	public void addButton(JButton button) {
		mButtonPane.addButton(button);
	}

	protected JButton getOkButton() {
		return mOkButton;
	}

	protected JButton getCancelButton() {
		return mCancelButton;
	}

	/** OK gedrückt; schließt ohne Überschreibung den Dialog. */
	protected void okClicked() {
		closeDialog();
	}

	/** Abbrechen, Schließen oder Fenster geschlossen; schließt den Dialog. */
	protected void cancelClicked() {
		closeDialog();
	}

	public void closeDialog() {
		setVisible(false);
		// Hiding comes before dispose, so a modal setVisible(true) call returns before the native
		// resources are released.
		dispose();
	}
}
