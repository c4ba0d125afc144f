package de.priletia.uis.xfw.gui;

import de.priletia.uis.fw.gui.DeveloperAction;
import de.priletia.uis.fw.gui.SortedJTable;
import de.priletia.uis.xfw.gui.action.ColWidthDisplayAction;

import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Tooltips, editors and renderers are first looked up through TableUtil. The JTable defaults are
 * used only when TableUtil yields null.
 */
public
class SortedJTableX
extends	SortedJTable
{
	private static final long serialVersionUID = 93965390678107317L;

	public	SortedJTableX()
	{
		this(new DefaultTableModel(), true);
	}

	public	SortedJTableX(boolean sortable)
	{
		this(new DefaultTableModel(), sortable);
	}

	public	SortedJTableX(TableModel model)
	{
		this(model, true);
	}

	public	SortedJTableX(TableModel model, final boolean sortable)
	{
		super(model, sortable);

		// scale the row height if the table font differs from the look-and-feel default
		final Font defaultFont =
			UIManager.getLookAndFeelDefaults().getFont("Table.font");
		final Font font = UIManager.getDefaults().getFont("Table.font");
		if(font != null && defaultFont != null && !font.equals(defaultFont))
		{
			// Row height follows the font size ratio, rounded up. Example: default 12pt, current
			// 18pt gives factor 1.5, so 13px rows become ceil(19.5) = 20px.
			float factor = font.getSize2D() / defaultFont.getSize2D();
			int rowHeight = (int) Math.ceil(getRowHeight() * factor);
			setRowHeight(rowHeight);
		}

		// activate the dev submenu
		if(DeveloperAction.isEnabled())
		{
			DeveloperAction dev = new DeveloperAction(this::getDeveloperInfo);
			dev.addAction(new ColWidthDisplayAction(this));
			dev.addTo(this);
			// The menu is attached to both table and header so it is reachable from either.
			dev.addTo(getTableHeader());
		}
	}

	/** Returns some "developer" information */
	protected
	String	getDeveloperInfo()
	{
		return TableUtil.getDeveloperInfo(this);
	}

	// --- tooltips for cells and header ---

	@Override
	public String getToolTipText(MouseEvent event)
	{
		return TableUtil.getTableCellToolTip(this, event);
	}

	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		// JTable calls this during its own construction, before this class's constructor body
		// runs. So it may use only inherited state such as columnModel.
		return new JTableHeader(columnModel) {
			private static final long serialVersionUID = -7273879266523517L;

			@Override
			public
			String getToolTipText(MouseEvent event)
			{
				return TableUtil.getTableHeaderToolTip(this, event);
			}
		};
	}

	/**
	 * If TableUtil returns null, the default editor is used only when useDefaultCellEditor allows
	 * it; otherwise null is returned.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		// Apply some internal magic to get custom editors for special
		// columns or non-strict ComboBox editors.
		TableCellEditor e = TableUtil.getCellEditor(this, row, column);

		// return either the magic editor or the default editor,
		// depending on whether useDefaultCellEditor returns false
		return e == null && TableUtil.useDefaultCellEditor(this)
			? super.getCellEditor(row, column) : e;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableCellRenderer r = TableUtil.getCellRenderer(this, row, column);
		return r == null ? super.getCellRenderer(row, column) : r;
	}
}
