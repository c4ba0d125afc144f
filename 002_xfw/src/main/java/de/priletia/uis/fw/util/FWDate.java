package de.priletia.uis.fw.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datum, das sich in der Anzeige als Tagesdatum (dd.MM.yyyy) darstellt.
 */
public class FWDate extends Date {

	private static final long serialVersionUID = 1L;

	private FWDate(long time) {
		super(time);
	}

	/** @return FWDate zum selben Zeitpunkt, oder <code>null</code> f&uuml;r <code>null</code> */
	public static FWDate wrap(Date date) {
		if (date == null || date instanceof FWDate)
			return (FWDate) date;
		return new FWDate(date.getTime());
	}

	@Override
	public String toString() {
		return new SimpleDateFormat("dd.MM.yyyy").format(this);
	}
}
