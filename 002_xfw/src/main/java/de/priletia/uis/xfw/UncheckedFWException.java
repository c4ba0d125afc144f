package de.priletia.uis.xfw;

import de.priletia.uis.fw.FWException;

/**
 * Ungepr&uuml;fte H&uuml;lle einer {@link FWException}; Meldung und Ursache kommen von ihr.
 */
public class UncheckedFWException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UncheckedFWException(FWException cause) {
		super(cause.getMessage(), cause);
	}
}
