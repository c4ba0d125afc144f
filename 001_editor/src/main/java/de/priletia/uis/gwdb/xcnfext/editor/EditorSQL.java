package de.priletia.uis.gwdb.xcnfext.editor;

import java.math.BigDecimal;
import java.util.StringJoiner;

/**
 * SQL des Editors.
 */
public final class EditorSQL {

	private EditorSQL() {
	}

	/**
	 * Löscht die Güte-Messwerte der Analysen, deren Parameter nicht beauftragt sind. Der Aufrufer
	 * führt den Text ohne Parameter aus, daher stehen die IDs als Zahlen im Text; was keine Zahl
	 * ist, wirft NumberFormatException.
	 */
	public static String sqlDeleteNichtBeauftragt(Iterable<?> analyseIDs) {
		StringJoiner ids = new StringJoiner(",", "(", ")");
		for (Object id : analyseIDs) {
			ids.add(new BigDecimal(id.toString()).toPlainString());
		}
		return "delete from GW_MESSWERT_GUETE M where M.ANALYSEN_ID in " + ids
				+ " and not exists (select 1 from GW_AUFTRAG_PARAMETER A"
				+ " where A.ANALYSEN_ID = M.ANALYSEN_ID and A.PARAMETER_NR = M.PARAMETER_NR)";
	}
}
