package de.priletia.uis.xfw.gui.action;

import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rumpf einer Aktion, der Fehler werfen darf; of() macht daraus einen ActionListener mit der
 * Standard-Fehlerbehandlung.
 */
@FunctionalInterface
public interface StandardActionListener {

	void body(ActionEvent event) throws Exception;

	static ActionListener of(StandardActionListener body) {
		return event -> run(body, event);
	}

	/**
	 * Wartecursor während des Rumpfs; ein Fehler geht an den ErrorHandler über dem Fenster der
	 * auslösenden Komponente.
	 */
	static void run(StandardActionListener body, ActionEvent event) {
		Component comp = Functions.getComponent(event);
		Functions.mouseWait(comp);
		try {
			body.body(event);
			Functions.mouseDefault(comp);
		} catch (Throwable t) {
			Functions.mouseDefault(comp);
			ErrorHandler.handle(t, Functions.getWindow(comp));
		}
	}
}
