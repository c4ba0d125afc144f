package de.priletia.uis.xfw.go;

import de.priletia.uis.fw.FWException;

/**
 * Ein Zeitraum w&auml;re ung&uuml;ltig (Beginn nach dem Ende).
 */
public class ZeitraumException extends FWException {

	private static final long serialVersionUID = 1L;

	public ZeitraumException(String msg) {
		super(msg);
	}
}
