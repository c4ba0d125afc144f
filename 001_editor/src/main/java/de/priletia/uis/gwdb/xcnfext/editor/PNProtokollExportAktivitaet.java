/*
 * Writes a PDF sampling protocol for the rows selected in a view. The constructor copies the
 * column names and the selected rows' values out of the view model on the calling thread. `body`,
 * run by the activity framework, writes one section per copied row and advances one step per
 * section. Each section holds a two-column table of all view columns and a five-column table of
 * measured values. Those values are queried by ANALYSEN_ID over the view context's connection and
 * sorted by their position in `PNProtokollForm.PARAMS_SORTED`, then by parameter number.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import de.priletia.uis.xfw.gui.aktivitaet.AktivitaetenVerwalter;
import de.priletia.uis.xfw.gui.aktivitaet.StandardAktivitaet;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.JTable;

import xcnf.core.context.ViewContext;
import xcnf.core.view.model.ViewModel;
import xcnf.core.view.panel.ViewPanel;

/**
 * Schreibt das Probenahmeprotokoll der gewählten Probenahmen als PDF: je Probenahme ein
 * Abschnitt mit ihren Angaben aus der Sicht und ihren Messwerten in der Reihenfolge des
 * Formulars, danach die übrigen nach PARAMETER_NR.
 */
public class PNProtokollExportAktivitaet extends StandardAktivitaet {

	/**
	 * The inner join keeps only measured values whose PARAMETER_NR exists in GW_PARAMETER. The
	 * five selected columns match, in order, both the header of the measured-value table and the
	 * array built in `loadMesswerte`.
	 */
	private static final String SQL_MESSWERTE = "select M.PARAMETER_NR, P.NAME, M.MESSWERT, P.EINHEIT, M.VERFAHREN" //$NON-NLS-1$
			+ " from GW_MESSWERT_GUETE M join GW_PARAMETER P on P.PARAMETER_NR = M.PARAMETER_NR where M.ANALYSEN_ID = ?"; //$NON-NLS-1$

	private final ViewContext mContext;
	private final File mPdfFile;
	/**
	 * Column names are snapshotted once, so every section lists the same columns in the same order
	 * as `mProbenahmen`'s arrays.
	 */
	private final String[] mColumns;
	/**
	 * Index into each copied row; it supplies both the heading text and the key for
	 * `loadMesswerte`.
	 */
	private final int mColID;
	/**
	 * Holds copies of the row values, so `body` reads only this list and never the Swing model.
	 */
	private final List<Object[]> mProbenahmen = new ArrayList<>();

	/**
	 * Liest die Zeilen im Aufruf-Thread aus der Sicht; selectedRows sind Zeilen der Tabelle.
	 */
	public PNProtokollExportAktivitaet(ViewPanel panel, int[] selectedRows, File pdfFile) {
		super("Probenahmeprotokoll erzeugen"); //$NON-NLS-1$
		mContext = panel.getViewContext();
		mPdfFile = pdfFile;
		ViewModel model = panel.getViewModel();
		// The panel must show a table; otherwise `orElseThrow` throws `NoSuchElementException` and
		// no activity is created.
		JTable table = (JTable) panel.getOptionalJTable().orElseThrow();
		mColumns = new String[model.getColumnCount()];
		for (int col = 0; col < mColumns.length; col++) {
			mColumns[col] = model.getColumnName(col);
		}
		mColID = model.findColumn("ANALYSEN_ID"); //$NON-NLS-1$
		for (int row : selectedRows) {
			// Selected indices refer to the sorted or filtered table, not the model. For example,
			// with a descending sort, view row 0 can be model row n-1, so reading the model
			// without converting would export the wrong sampling.
			int modelRow = table.convertRowIndexToModel(row);
			Object[] values = new Object[mColumns.length];
			for (int col = 0; col < values.length; col++) {
				values[col] = model.getValueAt(modelRow, col);
			}
			mProbenahmen.add(values);
		}
	}

	public void startModal(Component parent) {
		AktivitaetenVerwalter.getInstance().startModal(this, parent);
	}

	@Override
	protected boolean body() throws Exception {
		Document doc = new Document(PageSize.A4);
		// `doc.close()` sits inside the try block so the PDF is finished before try-with-resources
		// closes the stream. If an exception is thrown earlier, only the stream is closed.
		try (OutputStream out = new FileOutputStream(mPdfFile)) {
			PdfWriter.getInstance(doc, out);
			doc.open();
			// One step per sampling, matching the single `step()` call in the loop.
			setNumberOfSteps(mProbenahmen.size());
			boolean first = true;
			for (Object[] probenahme : mProbenahmen) {
				// The `first` flag keeps the first section on page one instead of producing a
				// blank leading page. Every later sampling starts on a new page.
				if (!first) {
					doc.newPage();
				}
				first = false;
				writeProbenahme(doc, probenahme);
				step();
				// Abort is checked only after the current sampling is written. The sections
				// written so far are still closed into a valid file, and `body` then reports
				// false.
				if (wasAborted()) {
					break;
				}
			}
			doc.close();
		}
		return !wasAborted();
	}

	private void writeProbenahme(Document doc, Object[] probenahme) throws Exception {
		Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14);
		doc.add(new Paragraph("Probenahmeprotokoll - Probenahme " + probenahme[mColID], bold)); //$NON-NLS-1$

		PdfPTable angaben = new PdfPTable(2);
		angaben.setWidthPercentage(100);
		angaben.setSpacingBefore(8);
		for (int col = 0; col < mColumns.length; col++) {
			angaben.addCell(mColumns[col]);
			// Null values become empty cells rather than the text "null".
			angaben.addCell(Objects.toString(probenahme[col], "")); //$NON-NLS-1$
		}
		doc.add(angaben);

		// Relative widths 1:4:2:2:3 over a total of 12, so for example the parameter name column
		// gets 4/12 of the page width.
		PdfPTable messwerte = new PdfPTable(new float[] { 1, 4, 2, 2, 3 });
		messwerte.setWidthPercentage(100);
		messwerte.setSpacingBefore(12);
		// The first row is the header, which iText repeats when the table continues on a following
		// page.
		messwerte.setHeaderRows(1);
		for (String head : new String[] { "Nr.", "Parameter", "Messwert", "Einheit", "Verfahren" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			messwerte.addCell(head);
		}
		for (Object[] messwert : loadMesswerte(probenahme[mColID])) {
			for (Object value : messwert) {
				messwerte.addCell(Objects.toString(value, "")); //$NON-NLS-1$
			}
		}
		doc.add(messwerte);
	}

	private List<Object[]> loadMesswerte(Object analyseID) throws Exception {
		List<Object[]> result = new ArrayList<>();
		// A fresh statement per sampling, closed after reading. The context's connection itself
		// stays open.
		try (PreparedStatement stmt = mContext.getConnection().prepareStatement(SQL_MESSWERTE)) {
			stmt.setObject(1, analyseID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					// `getInt` turns a SQL NULL parameter number into 0. The measured value is
					// kept as the driver's object and printed via `toString`.
					result.add(new Object[] { rs.getInt(1), rs.getString(2), rs.getObject(3), rs.getString(4), rs.getString(5) });
				}
			}
		}
		// Example: parameters 1003, 1001, 2001, 1010 get ranks 3, 2, 10, 0 and are printed as
		// 1010, 1001, 1003, 2001. All parameters outside the form share rank 10, so their order
		// comes from the number alone.
		result.sort(Comparator.comparingInt((Object[] m) -> protocolRank((Integer) m[0])).thenComparingInt(m -> (Integer) m[0]));
		return result;
	}

	/**
	 * Linear search returning the form position. An unlisted number gets the array length, which
	 * places it after every listed parameter.
	 */
	private static int protocolRank(int paramNr) {
		int[] sorted = PNProtokollForm.PARAMS_SORTED;
		for (int i = 0; i < sorted.length; i++) {
			if (sorted[i] == paramNr) {
				return i;
			}
		}
		return sorted.length;
	}
}
