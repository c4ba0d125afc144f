package de.priletia.uis.xfw.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Swing helpers for tests: run on the event thread, find shown components by text.
 */
public final class GuiTestUtil {

	public interface Job {
		void run() throws Exception;
	}

	public static <T> T edt(Callable<T> job) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return job.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(job.call());
			} catch (Exception ex) {
				error.set(ex);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	public static void onEdt(Job job) throws Exception {
		edt(() -> {
			job.run();
			return null;
		});
	}

	/** Clicks later, for buttons that open modal dialogs. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	private static String text(Component c) {
		return c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JLabel ? ((JLabel) c).getText()
				: c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
	}

	/** First showing component of the type whose text contains the given text (null: any). */
	public static <C extends Component> C find(Container root, Class<C> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing() && (text == null || (text(c) != null && text(c).contains(text)))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				C found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a showing window holding a component with the text, or a dialog so titled. */
	public static Window window(String text) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window w = edt(() -> {
				for (Window win : Window.getWindows()) {
					if (win.isShowing() && (find(win, Component.class, text) != null
							|| win instanceof Dialog && ((Dialog) win).getTitle().contains(text))) {
						return win;
					}
				}
				return null;
			});
			if (w != null) {
				return w;
			}
			Thread.sleep(50);
		}
		return fail("no window with \"" + text + "\"");
	}

	public static AbstractButton button(Window w, String text) throws Exception {
		return edt(() -> find(w, AbstractButton.class, text));
	}

	/** Opens the table's context menu over a row and clicks the entry. */
	public static void contextMenu(JTable table, int row, String entry) throws Exception {
		onEdt(() -> {
			java.awt.Rectangle r = table.getCellRect(row, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		clickLater(button(window(entry), entry));
	}

	public static void disposeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
