/*
 * Finds the open GW_PARAMLISTE_EDITOR window and loads the parameters of its one selected list
 * into a PAR detail panel. loadSelectedParameterliste prepares the whole list and maps each
 * parameter number to its table row, and pasteParameter and pasteParameters then select those rows
 * and paste copies into a target panel. loadParameterFromSelectedParameterliste instead narrows
 * the detail model to one parameter and returns it. The panels, the table and the row map are
 * state shared between these calls.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import de.priletia.uis.xfw.gui.Functions;

import java.awt.Component;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Optional;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import xcnf.core.view.frame.ViewFrame;
import xcnf.core.view.frame.XcnfInternalFrame;
import xcnf.core.view.model.ViewModel;
import xcnf.core.view.model.ViewModels;
import xcnf.core.view.panel.ViewPanel;
import xcnf.core.view.panel.ViewPanels;
import xcnf.core.view.query.Condition;

public class GwParameterlisteSupport {

	///////////////////////////////////////////////////////////////////////////
	// --- public members ----------------------------------------------------
	///////////////////////////////////////////////////////////////////////////

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean loadSelectedParameterliste(Component caller) throws IOException {
		// Earlier state is dropped first, so any early return leaves the paste methods inactive
		// because mParamsTable is null.
		mParamsPanel = null;
		mListenPanel = null;
		mParamsTable = null;
		mParamsTableRowMap.clear();
		if (!isEnabled()) {
			// Disabled support is treated as permission to continue without a list.
			return true;
		}
		
		// -- Suche nach ParameterlistenFenster:
		JDesktopPane desktop = XcnfInternalFrame.getDesktop();
		ViewPanel listenPanel = null;
		JInternalFrame listenFrame = null;
		// The caller's own internal frame is brought back to the front after the user confirms the
		// selection warning.
		JInternalFrame myFrame = (caller == null) ? null : (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, caller);
		for (JInternalFrame frame : desktop.getAllFrames()) {
			if (frame instanceof ViewFrame) {
				ViewPanel panel = ((ViewFrame)frame).getViewPanel();
				if ("GW_PARAMLISTE_EDITOR".equals(panel.getViewName())) { //$NON-NLS-1$
					listenPanel = panel;
					listenFrame = frame;
					break; // Hoffentlich ist das Fenster einmalig ...
				}
			}
		}
		
		if (listenPanel == null) {
			if (mShowNoListFoundMessage) {
				mShowNoListFoundMessage = false;
				String message = createNoListFoundMessage(true);
				int res = JOptionPane.showConfirmDialog(Functions.getWindow(caller), message, Functions.getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				// Returns true only when the user confirms with OK. Later calls skip this question
				// and return true, because the flag has been cleared.
				return (res == JOptionPane.YES_OPTION);
			}
			return true;
		}
		
		// No selected list and several selected lists are both treated as having no usable list.
		if (ViewPanels.getSelectedRowCount(listenPanel) != 1) {
			if (mShowSelectListMessage) {
				showFrame(listenFrame);
				String message = createSelectListMessage(true);
				int res = JOptionPane.showConfirmDialog(listenFrame, message, Functions.getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (myFrame != null && res == JOptionPane.YES_OPTION) {
					showFrame(myFrame);
				}
				return (res == JOptionPane.YES_OPTION);
			}
			return true;
		}
		
		// Unsaved changes in the list window or its details stop the action with false, and the
		// user is not offered a way to continue.
		if (listenPanel.isModifiedRecursive()) {
			showFrame(listenFrame);
			String message = "Bitte speichern Sie zuerst die Änderungen an der Parameterliste."; //$NON-NLS-1$
			Functions.showMessageDialogC(listenFrame, message, JOptionPane.WARNING_MESSAGE);
			return false;
		}
	
		// A fresh PAR detail panel is built and initialised, with its filters turned off so that
		// every parameter of the selected list is loaded.
		ViewPanel resultPanel = listenPanel.makeDetailPanel("PAR"); //$NON-NLS-1$
		resultPanel.init();
		XCNFUtil.deactivateAnyFilter(resultPanel);

		ViewModel model = resultPanel.getViewModel();
		model.setMasterRows();
		model.refresh();

		mListenPanel = listenPanel;
		mParamsPanel = resultPanel;
		// Without a JTable no row map is built, and both paste methods then return without
		// pasting.
		mParamsTable = (JTable)mParamsPanel.getOptionalJTable().orElse(null);
		if (mParamsTable != null) {
			buildParamsTableRowMap();
		}
		return true;
	}

	/**
	 * Returns the PAR detail model narrowed to one parameter number. It is empty when support is
	 * disabled or when no single list is selected.
	 */
	public Optional<ViewModel> loadParameterFromSelectedParameterliste(Component caller, Object paramID)  throws IOException {
		if (!isEnabled()) {
			return Optional.empty();
		}
		
		// -- Suche nach ParameterlistenFenster:
		JDesktopPane desktop = XcnfInternalFrame.getDesktop();
		ViewPanel listenPanel = null;
		JInternalFrame listenFrame = null;
		for (JInternalFrame frame : desktop.getAllFrames()) {
			if (frame instanceof ViewFrame) {
				ViewPanel panel = ((ViewFrame)frame).getViewPanel();
				if ("GW_PARAMLISTE_EDITOR".equals(panel.getViewName())) { //$NON-NLS-1$
					listenPanel = panel;
					listenFrame = frame;
					break; // Hoffentlich ist das Fenster einmalig ...
				}
			}
		}
		
		if (listenPanel == null) {
			if (mShowNoListFoundMessage) {
				mShowNoListFoundMessage = false;
				String message = createNoListFoundMessage(false);
				// Warnings are queued with invokeLater, so this method returns before the dialog
				// appears.
				showMessageLater(caller, message);
			}
			return Optional.empty();
		}
		
		if (ViewPanels.getSelectedRowCount(listenPanel) != 1) {
			if (mShowSelectListMessage) {
				mShowSelectListMessage = false;
				String message = createSelectListMessage(false);
				showMessageLater(listenFrame, message);
			}
			return Optional.empty();
		}

		ViewModel model;
		// Reuses the detail panel while the same list frame is open. The refresh below leaves one
		// parameter in it, so mParamsTable is cleared in both cases and pasting needs a new
		// loadSelectedParameterliste.
		if (listenPanel.equals(mListenPanel)) {
			model = mParamsPanel.getViewModel();
			mParamsTable = null;
		} else {
			// Neues Detail-Panel erzeugen
			mListenPanel = listenPanel;
			mParamsPanel = listenPanel.makeDetailPanel("PAR"); //$NON-NLS-1$
			mParamsTable = null;
			XCNFUtil.deactivateAnyFilter(mParamsPanel);
			model = mParamsPanel.getViewModel();
		}
		
		model.setMasterRows();
		// paramID is appended to the condition as text: 42 gives "L.PARAMETER_NR=42".
		model.refresh(Condition.of("L.PARAMETER_NR="+paramID)); //$NON-NLS-1$
		return Optional.of(model);
	}

	private static void showMessageLater(Component caller, Object message) {
		SwingUtilities.invokeLater(() -> 
			JOptionPane.showMessageDialog(caller, message, Functions.getTitle(), JOptionPane.WARNING_MESSAGE));
	}

	/**
	 * An argument typed as JInternalFrame selects this overload, which restores and selects the
	 * frame before showing the dialog over it.
	 */
	private static void showMessageLater(JInternalFrame targetFrame, Object message) {
		SwingUtilities.invokeLater(() -> {
			showFrame(targetFrame);
			JOptionPane.showMessageDialog(targetFrame, message, Functions.getTitle(), JOptionPane.WARNING_MESSAGE);
		});
	}

	private static void showFrame(JInternalFrame frame) {
		// setIcon and setSelected may be vetoed. A veto is ignored, and the frame is still moved
		// to the front.
		try {
			frame.setIcon(false);
			frame.setSelected(true);
		} catch (Exception ex) {
			// Ignorieren
		}
		frame.toFront();
	}

	private void buildParamsTableRowMap() {
		ViewModel model = mParamsPanel.getViewModel();
		int colDetailParam = ViewModels.findColumn(model, "PARAMETER_NR");
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			Object param = model.getValueAt(i, colDetailParam);
			// Model rows are converted to view rows so that the stored indexes can be selected
			// directly after sorting. Rows the view does not show give -1 and are left out.
			int tableRow = mParamsTable.convertRowIndexToView(i);
			if (tableRow >= 0) {
				// When a parameter number appears more than once, the last row found wins.
				mParamsTableRowMap.put(param, tableRow);
			}
		}
	}

	/**
	 * Selects the one row for paramID and pastes a copy of it into target. Returns false when
	 * nothing is loaded or the parameter is not in the list.
	 */
	public boolean pasteParameter(Object paramID, ViewPanel target) {
		if (mParamsTable == null) {
			return false;
		}
		Integer tableRow = mParamsTableRowMap.get(paramID);
		if (tableRow != null) {
			mParamsTable.setRowSelectionInterval(tableRow, tableRow);
			target.doPaste(mParamsPanel.doCopy(), true, false);
			return true;
		}
		return false;
	}

	/**
	 * An ID already in pastedIDs is skipped, so repeated IDs, within one call or across calls, are
	 * pasted only once. All matching rows are selected together and pasted with a single doPaste.
	 */
	public void pasteParameters(Collection<?> paramIDs, Set<Object> pastedIDs, ViewPanel target) {
		if (mParamsTable == null || mParamsTableRowMap.isEmpty()) {
			return;
		}
		ListSelectionModel selModel =  mParamsTable.getSelectionModel();
		selModel.clearSelection();
		// Marks the selection changes as one adjustment, so listeners can wait for the final
		// state.
		selModel.setValueIsAdjusting(true);
		try {
			for (Object paramID : paramIDs) {
				Integer tableRow = mParamsTableRowMap.get(paramID);
				if (tableRow != null && pastedIDs.add(paramID)) {
					selModel.addSelectionInterval(tableRow, tableRow);
				}
			}
		} finally {
			selModel.setValueIsAdjusting(false);
		}
		// When no ID matched, nothing is pasted and pastedIDs is left unchanged.
		if (!selModel.isSelectionEmpty()) {
			target.doPaste(mParamsPanel.doCopy(), true, false);
			selModel.clearSelection();
		}
	}


	///////////////////////////////////////////////////////////////////////////
	// --- private statics ---------------------------------------------------
	///////////////////////////////////////////////////////////////////////////

	private static String createNoListFoundMessage(boolean askContinue) {
		StringBuilder message = new StringBuilder("Es ist keine Parameterliste geöffnet.\n"); //$NON-NLS-1$
		message.append("Sie können Messwert-Attribute (Verfahren, Vorbehandlung) über eine Parameterliste vorbelegen.\n"); //$NON-NLS-1$
		message.append("Dazu muss ein Fenster mit Parameterlisten geöffnet und eine Parameterliste ausgewählt sein."); //$NON-NLS-1$
		if (askContinue) {
			message.append("\n\nSoll die Aktion ohne Parameterliste fortgesetzt werden?"); //$NON-NLS-1$
		}
		return message.toString();
	}

	private static String createSelectListMessage(boolean askContinue) {
		StringBuilder message = new StringBuilder("Bitte wählen Sie genau eine Parameterliste aus.\n"); //$NON-NLS-1$
		message.append("Einige Messwert-Attribute (Verfahren, Vorbehandlung) werden über diese Parameterliste vorbelegt."); //$NON-NLS-1$
		if (askContinue) {
			message.append("\n\nSoll die Aktion ohne Parameterliste fortgesetzt werden?"); //$NON-NLS-1$
		}
		return message.toString();
	}

	
	///////////////////////////////////////////////////////////////////////////
	// --- private members ---------------------------------------------------
	///////////////////////////////////////////////////////////////////////////

	private boolean mEnabled = GwdbeEnvironment.getInstance().haveGwdbeApplication();

	private ViewPanel mListenPanel;
	private ViewPanel mParamsPanel;
	private JTable mParamsTable;
	/**
	 * Maps each PARAMETER_NR value to its view row in mParamsTable. The entries hold only while
	 * that table keeps the order and contents it had when the map was built.
	 */
	private final HashMap<Object, Integer> mParamsTableRowMap = new HashMap<>();
	/**
	 * These warning flags only go from true to false and are never set back within an instance.
	 */
	private boolean mShowNoListFoundMessage = true;
	private boolean mShowSelectListMessage = true;
	private final boolean mShowMessagesAlways = false;
	
	
}
