// Stand-in for the XCNF view framework (xcnf.core): one view shown as a table with its command
// panel above and its links' detail panels in tabs below.
package xcnf.core.view.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableConstructor;
import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableParameter;
import xcnf.core.context.ViewContext;
import xcnf.core.view.ViewDesc;
import xcnf.core.view.model.ViewModel;
import xcnf.core.view.panel.cmd.AbstractCmdPanel;
import xcnf.core.view.updater.UpdaterAdapter;
import xcnf.core.view.updater.UpdaterException;

public class ViewPanel {

	private final ViewDesc mDesc;
	private final ViewContext mContext;
	private final ViewPanel mMaster;
	private final ViewModel mModel;
	final JTable mTable;
	private final TableRowSorter<ViewModel> mSorter;
	private final ActionHandler mActionHandler;
	private final JPanel mComponent = new JPanel(new BorderLayout());
	private final JTabbedPane mTabs = new JTabbedPane();
	private final JTextField mSuche = new JTextField(12);
	private final List<JCheckBox> mFilterBoxes = new ArrayList<>();
	private final List<UpdaterAdapter> mUpdaters = new ArrayList<>();
	private final Map<String, ViewPanel> mDetails = new LinkedHashMap<>();
	private List<List<Object>> mSavedSelection = new ArrayList<>();

	/** A top-level view panel; init() builds its command panel, updaters and details. */
	public ViewPanel(ViewDesc desc, ViewContext context) throws IOException {
		this(desc, context, null, List.of());
	}

	private ViewPanel(ViewDesc desc, ViewContext context, ViewPanel master, List<String[]> joins) throws IOException {
		mDesc = desc;
		mContext = context;
		mMaster = master;
		mModel = new ViewModel(this, joins);
		mModel.setMasterRows();
		mModel.refresh();
		mTable = new JTable(mModel);
		mSorter = new TableRowSorter<>(mModel);
		mTable.setRowSorter(mSorter);
		mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		mTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		mTable.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				refreshDetails();
			}
		});
		mActionHandler = new ActionHandler(mTable);

		JPanel filterBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		List<String[]> filters = desc.getFilters();
		for (int i = 0; i < filters.size(); i++) {
			int filter = i;
			JCheckBox box = new JCheckBox(filters.get(i)[0], true);
			box.addActionListener(e -> {
				mModel.setFilterOn(filter, box.isSelected());
				try {
					saveSelection();
					doRefresh(false);
					restoreSelection();
				} catch (IOException exc) {
					zeigeFehler(exc);
				}
			});
			mFilterBoxes.add(box);
			filterBar.add(box);
		}
		filterBar.add(new JLabel("Suche:"));
		filterBar.add(mSuche);
		mSuche.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				String text = mSuche.getText();
				mSorter.setRowFilter(text.isEmpty() ? null : RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
			}
		});
		JPanel tableArea = new JPanel(new BorderLayout());
		tableArea.add(filterBar, BorderLayout.NORTH);
		tableArea.add(new JScrollPane(mTable), BorderLayout.CENTER);
		if (desc.getList("links").isEmpty()) {
			mComponent.add(tableArea, BorderLayout.CENTER);
		} else {
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableArea, mTabs);
			split.setResizeWeight(0.5);
			mComponent.add(split, BorderLayout.CENTER);
		}
	}

	/** Creates the command panel and updaters by class name, then the links' detail panels. */
	public void init() throws IOException {
		String cmdClass = mDesc.getProperty("cmdPanel");
		if (cmdClass != null) {
			AbstractCmdPanel cmdPanel = (AbstractCmdPanel) create(cmdClass);
			mComponent.add(cmdPanel, BorderLayout.NORTH);
			cmdPanel.init();
		}
		for (String updater : mDesc.getList("updaters")) {
			mUpdaters.add((UpdaterAdapter) create(updater));
		}
		for (String link : mDesc.getList("links")) {
			ViewPanel detail = makeDetailPanel(link);
			mDetails.put(link, detail);
			String title = mDesc.getProperty("link." + link + ".title");
			mTabs.addTab(title != null ? title : link, detail.getComponent());
			detail.init();
		}
	}

	/**
	 * Through the constructor marked @ConfigurableConstructor, this panel passed for its
	 * RUNTIME_CONTEXT parameters, or else through the no-argument constructor.
	 */
	private Object create(String className) throws IOException {
		try {
			Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
			for (Constructor<?> constructor : type.getConstructors()) {
				if (constructor.isAnnotationPresent(ConfigurableConstructor.class)) {
					Parameter[] params = constructor.getParameters();
					Object[] args = new Object[params.length];
					for (int i = 0; i < params.length; i++) {
						ConfigurableParameter param = params[i].getAnnotation(ConfigurableParameter.class);
						if (param != null && param.type() == ConfigurableParameter.ConfigurableParameterType.RUNTIME_CONTEXT) {
							args[i] = this;
						}
					}
					return constructor.newInstance(args);
				}
			}
			return type.getConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new IOException(className + " kann nicht erzeugt werden: " + e, e);
		}
	}

	public ViewDesc getViewDesc() {
		return mDesc;
	}

	public String getViewName() {
		return mDesc.getViewName();
	}

	public ViewContext getViewContext() {
		return mContext;
	}

	public ViewPanel getMaster() {
		return mMaster;
	}

	public ViewModel getViewModel() {
		return mModel;
	}

	public ActionHandler getActionHandler() {
		return mActionHandler;
	}

	public Component getComponent() {
		return mComponent;
	}

	public Optional<JComponent> getOptionalJTable() {
		return Optional.of(mTable);
	}

	/** The model indices of the selected table rows. */
	public int[] getSelectedModelRows() {
		int[] rows = mTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			rows[i] = mTable.convertRowIndexToModel(rows[i]);
		}
		return rows;
	}

	/** The shown detail panel of the link, null when there is none. */
	public ViewPanel getDetailPanel(String linkName) {
		return mDetails.get(linkName);
	}

	public boolean isLinkEnabled(String linkName) {
		return mDetails.containsKey(linkName);
	}

	/** A new detail panel of the link, restricted to this panel's selected rows; not shown. */
	public ViewPanel makeDetailPanel(String linkName) throws IOException {
		String view = mDesc.getProperty("link." + linkName + ".view");
		if (view == null) {
			throw new IOException("Die Sicht " + getViewName() + " hat keinen Link " + linkName);
		}
		List<String[]> joins = new ArrayList<>();
		for (String join : mDesc.getList("link." + linkName + ".join")) {
			int eq = join.indexOf('=');
			joins.add(new String[] { join.substring(0, eq).trim(), join.substring(eq + 1).trim() });
		}
		return new ViewPanel(ViewDesc.load(view), mContext, this, joins);
	}

	/** Brings the tab holding the detail panel (at any depth) to the front. */
	public void showPanel(ViewPanel detail) {
		for (ViewPanel child : mDetails.values()) {
			if (child == detail || child.contains(detail)) {
				mTabs.setSelectedComponent(child.getComponent());
				child.showPanel(detail);
			}
		}
	}

	private boolean contains(ViewPanel detail) {
		for (ViewPanel child : mDetails.values()) {
			if (child == detail || child.contains(detail)) {
				return true;
			}
		}
		return false;
	}

	private void refreshDetails() {
		try {
			for (ViewPanel detail : mDetails.values()) {
				detail.mModel.setMasterRows();
				detail.mModel.refresh();
			}
		} catch (IOException e) {
			zeigeFehler(e);
		}
	}

	private void zeigeFehler(Exception e) {
		JOptionPane.showMessageDialog(mComponent, e.getMessage(), getViewName(), JOptionPane.ERROR_MESSAGE);
	}

	/** Appends a new row (filled with the master's join values) and selects it. */
	public void doInsert() {
		int row = mTable.convertRowIndexToView(mModel.insertRow());
		if (row >= 0) {
			mTable.setRowSelectionInterval(row, row);
			mTable.scrollRectToVisible(mTable.getCellRect(row, 0, true));
		}
	}

	public List<Map<String, Object>> doCopy() {
		return mModel.copy(getSelectedModelRows());
	}

	/**
	 * Appends the copied rows as new rows, or with append false pastes them into the selected rows;
	 * key columns are taken from the copy only with withKeys.
	 */
	public void doPaste(List<Map<String, Object>> copy, boolean append, boolean withKeys) {
		mModel.paste(copy, append, withKeys, getSelectedModelRows());
	}

	public boolean isModifiedRecursive() {
		if (mModel.isModified()) {
			return true;
		}
		for (ViewPanel detail : mDetails.values()) {
			if (detail.isModifiedRecursive()) {
				return true;
			}
		}
		return false;
	}

	private void collect(List<ViewPanel> panels) {
		if (mTable.isEditing()) {
			mTable.getCellEditor().stopCellEditing();
		}
		panels.add(this);
		for (ViewPanel detail : mDetails.values()) {
			detail.collect(panels);
		}
	}

	/**
	 * Stores this panel's model and those of its details in one transaction: the updaters'
	 * updateBeforeStore first, then store and commit, then the updaters' updateAfterCommit.
	 */
	public void doSave() throws IOException {
		List<ViewPanel> panels = new ArrayList<>();
		collect(panels);
		for (ViewPanel panel : panels) {
			for (UpdaterAdapter updater : panel.mUpdaters) {
				updater.updateBeforeStore(panel.mModel);
			}
		}
		Connection con = mContext.getConnection();
		try {
			con.setAutoCommit(false);
			try {
				for (ViewPanel panel : panels) {
					panel.mModel.store(con);
				}
				con.commit();
			} catch (SQLException e) {
				con.rollback();
				for (ViewPanel panel : panels) {
					panel.mModel.storeFailed();
				}
				throw e;
			} finally {
				con.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new IOException("Speichern fehlgeschlagen: " + e.getMessage(), e);
		}
		for (ViewPanel panel : panels) {
			panel.mModel.storeDone();
		}
		try {
			for (ViewPanel panel : panels) {
				for (UpdaterAdapter updater : panel.mUpdaters) {
					updater.updateAfterCommit(panel.mModel);
				}
			}
		} catch (UpdaterException e) {
			throw new IOException("Aktualisierung nach dem Speichern fehlgeschlagen: " + e.getMessage(), e);
		}
	}

	/** Remembers the keys of the selected rows for restoreSelection. */
	public void saveSelection() {
		mSavedSelection = new ArrayList<>();
		for (int row : getSelectedModelRows()) {
			mSavedSelection.add(mModel.keyOf(row));
		}
	}

	/** Selects again the rows whose keys saveSelection remembered. */
	public void restoreSelection() {
		ListSelectionModel sel = mTable.getSelectionModel();
		sel.setValueIsAdjusting(true);
		try {
			sel.clearSelection();
			for (int row = 0; row < mModel.getRowCount(); row++) {
				int viewRow = mTable.convertRowIndexToView(row);
				if (viewRow >= 0 && mSavedSelection.contains(mModel.keyOf(row))) {
					sel.addSelectionInterval(viewRow, viewRow);
				}
			}
		} finally {
			sel.setValueIsAdjusting(false);
		}
	}

	/** Reloads the model; with details also the detail panels, each to this panel's selection. */
	public void doRefresh(boolean withDetails) throws IOException {
		mModel.refresh();
		if (withDetails) {
			for (ViewPanel detail : mDetails.values()) {
				detail.mModel.setMasterRows();
				detail.doRefresh(true);
			}
		}
	}

	/** Switches the query filters and the search text off; the caller reloads. */
	public void deactivateAnyFilter() {
		for (int i = 0; i < mFilterBoxes.size(); i++) {
			mFilterBoxes.get(i).setSelected(false);
			mModel.setFilterOn(i, false);
		}
		mSuche.setText("");
	}
}
