/*
 * Builds the command bar for a sampling view and runs its three actions: exporting a sampling
 * protocol to PDF, deleting non-commissioned measurement values, and adding missing measurement
 * values. init registers the actions and lays out the buttons. It also listens for category
 * changes on the file-based base panel so that the delete and add-missing buttons are shown only
 * in the MW_AUFTRAG category. Adding missing values moves rows from the PAR_FEHLEND detail panel
 * into the GW_MESSWERT_GUETE detail panel. Deleting runs SQL in a cancellable background
 * transaction and then refreshes the view.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import de.priletia.uis.fw.gui.FWFileChooserUtil;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableConstructor;
import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableParameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import xcnf.core.context.ViewContext;
import xcnf.core.context.ViewContexts;
import xcnf.core.jdbc.SqlExecutor;
import xcnf.core.swing.SwingWorkers;
import xcnf.core.swing.XJButton;
import xcnf.core.view.model.ViewModel;
import xcnf.core.view.model.ViewModels;
import xcnf.core.view.panel.ActionHandler;
import xcnf.core.view.panel.ViewPanel;
import xcnf.core.view.panel.ViewPanels;
import xcnf.core.view.table.TableModels;

public class GwProbenahmeCmdPanel extends GwdbeBaseViewCmdPanel {

  private static final long serialVersionUID = 1L;

  private final Action mCreateProtokollAction = StandardAction.of(event -> createProtokollClicked(event), "Probenahmeprotokoll erzeugen");
  private final Action mDeleteNichtBeauftragtAction = StandardAction.of(event -> deleteNichtBeauftragtClicked(event), "Nicht-beauftragte Messwerte löschen");
  private final Action mAddMissingAction = StandardAction.of(event -> addMissingClicked(event), "Fehlende Messwerte ergänzen");
  private XJButton mDeleteButton;
  private JButton mAddMissingButton;

  /**
   * Loads the selected parameter list and pastes parameters into the measurement panel;
   * addMissingClicked falls back to copy and paste between tables for anything it does not push.
   */
  private final GwParameterlisteSupport mParamlistSupport = new GwParameterlisteSupport();

  @ConfigurableConstructor
  public GwProbenahmeCmdPanel(@ConfigurableParameter(type = ConfigurableParameter.ConfigurableParameterType.RUNTIME_CONTEXT) ViewPanel viewPanel) {
    super(viewPanel);
  }

  @Override
  public void init() {
    // May be null, in which case the delete and add-missing buttons are never created and no
    // category listener is registered.
    final FileBasedViewPanel basePanel = FileBasedViewPanel.findBase(getViewPanel());

    final ActionHandler aktionHandler = getViewPanel().getActionHandler();
    aktionHandler.add(mCreateProtokollAction, 64);
    aktionHandler.add(mDeleteNichtBeauftragtAction, 64);
    aktionHandler.add(mAddMissingAction, 4);

    XJButton createButton = new XJButton(mCreateProtokollAction);

    if (basePanel != null) {
      // The listener is registered only here, so onPropertyChange can rely on both buttons
      // existing.
      basePanel.addPropertyChangeListener(this::onPropertyChange);

      mDeleteButton = new XJButton(mDeleteNichtBeauftragtAction);
      mDeleteButton.setVisible(basePanel.getCategory() == EditorTransfer.Category.MW_AUFTRAG);

      mAddMissingButton = new XJButton(mAddMissingAction);
      mAddMissingButton.setVisible(basePanel.getCategory() == EditorTransfer.Category.MW_AUFTRAG);
    }

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(createButton);
    // Subclasses that return true from isForImport keep the add-missing action registered but show
    // no button for it.
    if (!isForImport() && mAddMissingButton != null) {
      buttonPanel.add(mAddMissingButton);
    }
    if (mDeleteButton != null) {
      buttonPanel.add(mDeleteButton);
    }
    // Replaces the base class layout: this init does not call super.init, so the save button
    // appears only through this branch.
    if (showSaveAction()) {
      XJButton saveButton = new XJButton(getSaveAction());
      JPanel buttonPanelE = new JPanel();
      buttonPanelE.add(saveButton);
      add(buttonPanelE, BorderLayout.EAST);
    }
    add(buttonPanel, BorderLayout.WEST);
  }

  private void onPropertyChange(PropertyChangeEvent evt) {
    if (evt != null) {
      if ("category".equals(evt.getPropertyName())) {
        FileBasedViewPanel basePanel = FileBasedViewPanel.findBase(getViewPanel());
        mDeleteButton.setVisible(basePanel.getCategory() == EditorTransfer.Category.MW_AUFTRAG);
        mAddMissingButton.setVisible(basePanel.getCategory() == EditorTransfer.Category.MW_AUFTRAG);
      }
    }
  }

  protected boolean showSaveAction() {
    return true;
  }

  protected boolean isForImport() {
    return false;
  }

  private void addMissingClicked(ActionEvent event) throws IOException {
    ViewPanel pnPanel = getViewPanel();
    ViewPanel messwertePanel = pnPanel.getDetailPanel("GW_MESSWERT_GUETE");
    // The measurement panel is shown before any check, so it stays visible even when the method
    // aborts below.
    getViewPanel().showPanel(messwertePanel);

    ViewModel messwerteModel = messwertePanel.getViewModel();
    // Throws NoSuchElementException if the measurement panel has no table.
    JTable messwerteTable = (JTable) messwertePanel.getOptionalJTable().orElseThrow();

    ViewPanel missingParamsPanel = pnPanel.getDetailPanel("PAR_FEHLEND");
    if (missingParamsPanel == null) {
      return;
    }

    // The missing-parameter list refers to one sampling, so exactly one selected row is required,
    // and unsaved edits must be stored first.
    if (ViewPanels.getSelectedRowCount(pnPanel) != 1) {
      String message = "Bitte selektieren Sie genau eine Probenahme.";
      Functions.showMessageDialogC(Functions.getWindow(this), message, JOptionPane.WARNING_MESSAGE);
      return;
    } else if (pnPanel.isModifiedRecursive()) {
      String message = "Bitte speichern Sie zuerst die Änderungen.";
      Functions.showMessageDialogC(Functions.getWindow(this), message, JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Filters are cleared, and the model is rebound to the master rows and refreshed, so that the
    // row count covers every missing parameter of the selected sampling.
    XCNFUtil.deactivateAnyFilter(missingParamsPanel);
    final ViewModel missingParamsModel = missingParamsPanel.getViewModel();
    missingParamsModel.setMasterRows();
    missingParamsModel.refresh();

    if (missingParamsModel.getRowCount() == 0) {
      return;
    } else if (!mParamlistSupport.loadSelectedParameterliste(this)) {
      return;
    }

    final int colParam;
    final Set<Object> existingParams;
    {
      // Collects the parameter numbers already present in the measurement model; add on this set
      // later both tests for and records each pasted parameter, so no parameter is inserted twice.
      final int colParamNr = ViewModels.findColumn(messwerteModel, "PARAMETER_NR");
      final int rowCount = messwerteModel.getRowCount();
      existingParams = new HashSet<>(rowCount);
      for (int i = 0; i < rowCount; i++) {
        existingParams.add(messwerteModel.getValueAt(i, colParamNr));
      }
      // Remembered so that only the newly appended rows can be selected at the end.
      int tableRowCountBefore = messwerteTable.getRowCount();

      colParam = ViewModels.findColumn(missingParamsModel, "PARAMETER_NR");
      final JTable missingParamsTable = (JTable) missingParamsPanel.getOptionalJTable().orElseThrow();
      final ListSelectionModel sel = missingParamsTable.getSelectionModel();
      sel.clearSelection();

      final int rowCountMiss = missingParamsModel.getRowCount();
      final HashMap<Object, Integer> missingParamsMap = new HashMap<>();
      for (int i = 0; i < rowCountMiss; i++) {
        final Object param = missingParamsModel.getValueAt(i, colParam);
        // Map values are view rows because they drive the table selection; a row hidden by the
        // view yields -1 and is left out of the map.
        final int tableRow = missingParamsTable.convertRowIndexToView(i);
        if (tableRow >= 0) {
          missingParamsMap.put(param, tableRow);
        }
      }

      // Parameters in protocol order first; those the parameter list cannot paste are copied from the missing-params table
      for (int paramID : PNProtokollForm.PARAMS_SORTED) {
        final Integer tableRow = missingParamsMap.get(paramID);
        if (tableRow != null) {
          if (existingParams.add(paramID)) {
            final boolean pushed = this.mParamlistSupport.pasteParameter(paramID, messwertePanel);
            if (!pushed) {
              // Fallback: selects just this row and pastes a copy of it into the measurement
              // panel.
              missingParamsTable.setRowSelectionInterval(tableRow, tableRow);
              messwertePanel.doPaste(missingParamsPanel.doCopy(), true, false);
            }
          }
        }
      }
      // Handles the missing parameters not covered by the protocol order, using the same
      // existingParams set.
      this.mParamlistSupport.pasteParameters(missingParamsMap.keySet(), existingParams, messwertePanel);

      sel.clearSelection();
      // Batches the selection changes so listeners see a single adjustment instead of one event
      // per row.
      sel.setValueIsAdjusting(true);
      try {
        for (Map.Entry<Object, Integer> entry : missingParamsMap.entrySet()) {
          Object param = entry.getKey();
          // Null keys are skipped, and add is false for parameters already handled, so only the
          // leftover rows get selected.
          if (param != null && existingParams.add(param)) {
            int tableRow = entry.getValue();
            sel.addSelectionInterval(tableRow, tableRow);
          }
        }
      } finally {
        sel.setValueIsAdjusting(false);
      }
      // All leftover rows are copied and pasted in one step; the selection is cleared afterwards
      // so the missing-params table is left without a selection.
      if (!sel.isSelectionEmpty()) {
        messwertePanel.doPaste(missingParamsPanel.doCopy(), true, false);
        sel.clearSelection();
      }

      int tableRowCountAfter = messwerteTable.getRowCount();
      // Example: 5 rows before and 8 after selects view rows 5 to 7 and scrolls to row 7.
      if (tableRowCountBefore < tableRowCountAfter) {
        messwerteTable.setRowSelectionInterval(tableRowCountBefore, tableRowCountAfter - 1);
        messwerteTable.scrollRectToVisible(messwerteTable.getCellRect(tableRowCountAfter - 1, 0, true));
      }
    }
  }

  private final void deleteNichtBeauftragtClicked(ActionEvent event) throws Exception {
    final ViewPanel panel = getViewPanel();
    // No table or no selection is a silent no-op, since there is nothing to delete.
    final JTable table = (JTable) panel.getOptionalJTable().orElse(null);
    if (table == null) {
      return;
    }
    final int[] selected = table.getSelectedRows();
    if (selected.length == 0) {
      return;
    }

    // The delete is committed straight to the database, so pending edits must be saved first, or
    // the refresh below would discard them.
    if (panel.isModifiedRecursive()) {
      String message = "Bitte speichern Sie zuerst die Änderungen.";
      Functions.showMessageDialogC(Functions.getWindow(this), message, JOptionPane.WARNING_MESSAGE);
      return;
    }

    final StringBuilder message = new StringBuilder("Anzahl ausgewählter Probenahmen: ").append(selected.length);
    message.append("\n\nSollen alle nicht-beauftragten Messwerte aus diesen Probenahmen gelöscht werden?");
    message.append("\n\nAchtung: Die Änderungen werden direkt gespeichert und können nicht rückgängig gemacht werden.");

    final int option = JOptionPane.showConfirmDialog(Functions.getWindow(this),
        message.toString(), Functions.getTitle(),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    if (option != JOptionPane.OK_OPTION) {
      return;
    }

    // Stores the current selection; it is stored again after the task, before the refresh, so
    // restoreSelection can reapply it.
    panel.saveSelection();

    final List<Object> analyseIDs = new ArrayList<>(selected.length);
    final ViewModel model = panel.getViewModel();
    final int colID = TableModels.findColumn(model, "ANALYSEN_ID");
    for (int row : selected) {
      // Selected rows are view indices; converting them keeps the IDs correct when the table is
      // sorted or filtered.
      int modelRow = table.convertRowIndexToModel(row);
      Object id = model.getValueAt(modelRow, colID);
      if (id != null) {
        analyseIDs.add(id);
      }
    }

    final ViewContexts.CancellableTransactionalTask<Void> transactionalTask = (viewContext, cancellable) -> {
      try {
        deleteNichtBeauftragtMesswerte(viewContext, analyseIDs);
        return null;
      } catch (Throwable t) {
        // The lambda may only throw what the task interface allows; rethrow lets checked
        // exceptions such as SQLException pass through unwrapped.
        throw rethrow(t);
      }
    };

    try {
      // A cancelled task only skips the rest of this try; the refresh below still runs so the view
      // matches the database.
      SwingWorkers.doInBackgroundCancellable(ViewContexts.newCancellableTransactionalFunctionOf(getViewContext(), transactionalTask));

    } catch (CancellationException ce) {
      // Do nothing.
    }

    panel.saveSelection();
    panel.doRefresh(true);
    panel.restoreSelection();
  }

  // Rethrows checked exceptions from the lambda without wrapping them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static Object deleteNichtBeauftragtMesswerte(ViewContext viewContext, Iterable<?> analyseIDs) throws SQLException {
    SqlExecutor.executeCmd(viewContext, EditorSQL.sqlDeleteNichtBeauftragt(analyseIDs), new Object[0]);
    // Must run after the first delete: it removes series headers left with no rows in either
    // GW_MESSWERT_GUETE or GW_MESSWERT_MENGE, including headers emptied by the first statement.
    SqlExecutor.executeCmd(viewContext, "delete from GW_MESSREIHENKOPF MR where not exists (select 1 from GW_MESSWERT_GUETE M where M.MESSREIHEN_ID = MR.MESSREIHEN_ID) and not exists (select 1 from GW_MESSWERT_MENGE M where M.MESSREIHEN_ID = MR.MESSREIHEN_ID)", new Object[0]);
    return null;
  }

  private final void createProtokollClicked(ActionEvent event) {
    final JTable table = (JTable) getViewPanel().getOptionalJTable().orElse(null);
    if (table == null) {
      return;
    }
    final int[] selected = table.getSelectedRows();
    if (selected.length == 0) {
      return;
    }

    final Component comp = getViewPanel().getComponent();
    final File file = selectPNProtokollTargetFile(comp);
    if (file == null) {
      return;
    }

    // Receives the selected view row indices unchanged and runs modally over the panel component.
    final PNProtokollExportAktivitaet akt = new PNProtokollExportAktivitaet(getViewPanel(), selected, file);
    akt.startModal(comp);
  }

  private static File selectPNProtokollTargetFile(Component caller) {
    final JFileChooser chooser = FWFileChooserUtil.getFileChooser("Speichern unter...", "Speichern", FWFileChooserUtil.PDF_FILE_FILTER);
    final Window window = Functions.getWindow(caller);
    final int returnVal = chooser.showSaveDialog(window);
    final File exportFile = chooser.getSelectedFile();
    // Runs before the result is checked, so the chosen directory is remembered even when the
    // dialog is cancelled.
    FWFileChooserUtil.saveDir(chooser);

    // Returns null on cancel or when no file is selected; the caller treats null as abort.
    if (exportFile == null || returnVal != JFileChooser.APPROVE_OPTION) {
      return null;
    }

    return FWFileChooserUtil.ensureExtension(exportFile, "pdf");
  }

}
