/*
 * Drag-and-drop support for Benutzerobjekte. On the drag side it collects the Benutzerobjekte
 * behind the selected rows of a JTable backed by a GeschaeftsobjektTableModel and wraps them in a
 * Transferable with a JVM-local list flavor. On the drop side canImport accepts only that flavor,
 * and getBdoList reads the list back, skipping temporary objects when mIgnoreTemporaryBdos is set.
 * Transfers are copy-only.
 */
package de.priletia.uis.xfw.gui.go.bdo;

import de.priletia.uis.xfw.go.bdo.Benutzerobjekt;
import de.priletia.uis.xfw.gui.go.GeschaeftsobjektTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Ziehen von Benutzerobjekten aus einer Tabelle von Geschäftsobjekten (z.B. dem Objekt-Browser)
 * und Ablegen in einer Komponente, die {@link #importData(TransferSupport)} überschreibt.
 */
public class BdoTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	/** Eine Liste von Benutzerobjekten innerhalb der Anwendung */
	private static final DataFlavor BDO_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "Benutzerobjekte");

	/**
	 * False by default, so getBdoList keeps unsaved objects unless a receiver turns this on.
	 */
	private boolean mIgnoreTemporaryBdos;

	/**
	 * <tt>true</tt>: nicht gespeicherte Objekte werden beim Ablegen ausgelassen.
	 */
	public void setIgnoreTemporaryBdos(boolean ignore) {
		mIgnoreTemporaryBdos = ignore;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	/**
	 * Die selektierten Benutzerobjekte der Tabelle.
	 */
	@Override
	protected Transferable createTransferable(JComponent c) {
		// Any other component or model yields null, so no drag starts.
		if (!(c instanceof JTable) || !(((JTable) c).getModel() instanceof GeschaeftsobjektTableModel)) {
			return null;
		}
		JTable table = (JTable) c;
		GeschaeftsobjektTableModel<?> model = (GeschaeftsobjektTableModel<?>) table.getModel();
		List<Benutzerobjekt> bdos = new ArrayList<>();
		for (int row : table.getSelectedRows()) {
			// Selected rows are view indexes; converting them keeps the right objects when the
			// table is sorted or filtered.
			Object go = model.getObjectAt(table.convertRowIndexToModel(row));
			if (go instanceof Benutzerobjekt) {
				bdos.add((Benutzerobjekt) go);
			}
		}
		// Null when no selected row holds a Benutzerobjekt, so an empty list is never offered.
		return bdos.isEmpty() ? null : new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { BDO_FLAVOR };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return BDO_FLAVOR.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				// Hands over the list collected when the drag started.
				return bdos;
			}
		};
	}

	@Override
	public boolean canImport(TransferSupport support) {
		// Checks the flavor only; because the flavor is a local-object type, drops work only
		// within the same JVM.
		return support.isDataFlavorSupported(BDO_FLAVOR);
	}

	/**
	 * Liefert die abgelegten Benutzerobjekte.
	 */
	public List<Benutzerobjekt> getBdoList(TransferSupport support)
			throws UnsupportedFlavorException, IOException {
		List<Benutzerobjekt> result = new ArrayList<>();
		// Entries that are not Benutzerobjekte are skipped, and so are temporary ones when the
		// flag is set.
		for (Object obj : (List<?>) support.getTransferable().getTransferData(BDO_FLAVOR)) {
			if (obj instanceof Benutzerobjekt
					&& !(mIgnoreTemporaryBdos && ((Benutzerobjekt) obj).isTemporaer())) {
				result.add((Benutzerobjekt) obj);
			}
		}
		return result;
	}
}
