/*
 * Runs an activity's body on a daemon worker thread while an application-modal progress dialog is
 * shown, and returns only after the body has ended. A latch signals that end, after which the
 * worker disposes the dialog on the event thread, and any exception from the body goes to the
 * ErrorHandler afterwards. The dialog polls the step counters with a timer, and its abort button
 * only sets the flag that the body itself must check.
 */
package de.priletia.uis.xfw.gui.aktivitaet;

import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Startet Aktivitäten modal: der Rumpf läuft in einem eigenen Thread, während ein modaler
 * Fortschrittsdialog mit "Abbrechen" angezeigt wird.
 */
public final class AktivitaetenVerwalter {

	private static final AktivitaetenVerwalter INSTANCE = new AktivitaetenVerwalter();

	/**
	 * Set by the worker for as long as the body runs and then restored to the previous value, so a
	 * nested startModal leaves the outer activity current again.
	 */
	private static volatile Aktivitaet sCurrent;

	private AktivitaetenVerwalter() {
	}

	public static AktivitaetenVerwalter getInstance() {
		return INSTANCE;
	}

	/** Die gerade laufende Aktivität, sonst null. */
	public static Aktivitaet currentAktivitaet() {
		return sCurrent;
	}

	/**
	 * Lässt die Aktivität ablaufen und kehrt erst nach ihrem Ende zurück, aus dem Event-Thread
	 * wie aus anderen Threads. Ein Fehler des Rumpfs geht an den ErrorHandler.
	 */
	public void startModal(Aktivitaet akt, Component caller) {
		akt.prepare(caller);
		Window owner = Functions.getWindow(caller);
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] error = new Throwable[1];
		JDialog[] dialog = new JDialog[1];
		Runnable show = () -> {
			dialog[0] = createDialog(owner, akt);
			// Skips showing a dialog for a body that has already finished; the worker's queued
			// dispose still releases the dialog.
			if (done.getCount() > 0) {
				dialog[0].setVisible(true);
			}
		};
		Thread worker = new Thread(() -> {
			Aktivitaet prev = sCurrent;
			sCurrent = akt;
			try {
				akt.run();
			} catch (Throwable t) {
				error[0] = t;
			} finally {
				sCurrent = prev;
				done.countDown();
				SwingUtilities.invokeLater(() -> {
					if (dialog[0] != null) {
						dialog[0].dispose();
					}
				});
			}
		}, "Aktivitaet " + akt.getTitel());
		worker.setDaemon(true);
		// Here the worker starts before the blocking modal show, and the dialog is disposed only
		// after countDown, so the latch wait below returns at once.
		if (SwingUtilities.isEventDispatchThread()) {
			worker.start();
			// modal: kehrt zurück, sobald der Worker den Dialog schließt
			show.run();
		} else {
			// Off the event thread the dialog task is queued before the worker starts, so the
			// worker's dispose task always runs after the dialog exists.
			SwingUtilities.invokeLater(show);
			worker.start();
		}
		try {
			done.await();
		} catch (InterruptedException e) {
			// An interrupted caller only asks the body to stop and restores the interrupt flag,
			// then returns without waiting for the body to end.
			akt.abort();
			Thread.currentThread().interrupt();
		}
		if (error[0] != null) {
			ErrorHandler.handle(error[0], owner);
		}
	}

	private static JDialog createDialog(Window owner, Aktivitaet akt) {
		JDialog d = new JDialog(owner, akt.getTitel(), Dialog.ModalityType.APPLICATION_MODAL);
		// The window's close button does nothing, so the dialog stays open until the body returns.
		d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setStringPainted(true);
		bar.setString("");
		bar.setPreferredSize(new Dimension(320, bar.getPreferredSize().height));
		JButton abort = new JButton("Abbrechen");
		abort.addActionListener(e -> {
			akt.abort();
			abort.setEnabled(false);
		});
		// Polls every 100 ms: with 10 steps and step 12 reached the bar is full and shows "10 /
		// 10", while 0 steps keeps it indeterminate.
		Timer timer = new Timer(100, e -> {
			int steps = akt.getNumberOfSteps();
			bar.setIndeterminate(steps <= 0);
			if (steps > 0) {
				bar.setMaximum(steps);
				bar.setValue(Math.min(akt.getStep(), steps));
				bar.setString(Math.min(akt.getStep(), steps) + " / " + steps);
			}
		});
		timer.start();
		d.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				timer.stop();
			}
		});
		JPanel p = new JPanel(new BorderLayout(10, 10));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(new JLabel(akt.getTitel() + " ..."), BorderLayout.NORTH);
		p.add(bar, BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.add(abort);
		p.add(south, BorderLayout.SOUTH);
		d.setContentPane(p);
		d.pack();
		d.setLocationRelativeTo(owner);
		return d;
	}
}
