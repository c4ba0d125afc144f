// Stand-in for the XCNF view framework (xcnf.core): background runs behind a modal wait dialog.
package xcnf.core.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class SwingWorkers {

	/**
	 * Runs the function in the background and returns its result when it has ended. On the event
	 * thread a modal dialog waits for it; its button asks the function to cancel, and after a cancel
	 * CancellationException is thrown. Exceptions of the function are thrown as they are.
	 */
	public static <T> T doInBackgroundCancellable(CancellableFunction<T> function) throws Exception {
		AtomicBoolean cancelled = new AtomicBoolean();
		if (!SwingUtilities.isEventDispatchThread()) {
			return function.apply(cancelled::get);
		}
		JDialog dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				"Bitte warten", Dialog.ModalityType.APPLICATION_MODAL);
		SwingWorker<T, Void> worker = new SwingWorker<>() {
			@Override
			protected T doInBackground() throws Exception {
				return function.apply(cancelled::get);
			}

			@Override
			protected void done() {
				dialog.dispose();
			}
		};
		JButton cancelButton = new JButton("Abbrechen");
		cancelButton.addActionListener(e -> {
			cancelled.set(true);
			cancelButton.setEnabled(false);
		});
		JLabel label = new JLabel("Die Aktion läuft ...");
		label.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		dialog.add(label, BorderLayout.CENTER);
		dialog.add(cancelButton, BorderLayout.SOUTH);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				worker.execute();
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
		try {
			T result = worker.get();
			if (cancelled.get()) {
				throw new CancellationException();
			}
			return result;
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw e;
		}
	}
}
