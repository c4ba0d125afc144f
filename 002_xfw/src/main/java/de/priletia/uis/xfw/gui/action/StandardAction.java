/*
 * Base for Swing actions whose body may throw. actionPerformed passes body to
 * StandardActionListener.run, which sets the wait cursor and sends any error to the ErrorHandler.
 * of wraps a StandardActionListener as such an action.
 */
package de.priletia.uis.xfw.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Aktion mit Standard-Fehlerbehandlung: Unterklassen implementieren body().
 */
public abstract class StandardAction extends AbstractAction {

	private static final long serialVersionUID = 4629106783410215693L;

	public StandardAction(String name) {
		super(name);
	}

	public static Action of(StandardActionListener body, String name) {
		return new StandardAction(name) {
			private static final long serialVersionUID = -2379124870125632264L;

			@Override
			protected void body(ActionEvent event) throws Exception {
				// body here is the listener captured from the parameter of of, not this method.
				body.body(event);
			}
		};
	}

	protected abstract void body(ActionEvent event) throws Exception;

	@Override
	public void actionPerformed(ActionEvent event) {
		StandardActionListener.run(this::body, event);
	}
}
