// Stand-in for the XCNF view framework (xcnf.core): the command bar above a view's table.
package xcnf.core.view.panel.cmd;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import xcnf.core.context.ViewContext;
import xcnf.core.view.panel.ViewPanel;

public abstract class AbstractCmdPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final transient ViewPanel mViewPanel;

	protected AbstractCmdPanel(ViewPanel viewPanel) {
		super(new BorderLayout());
		mViewPanel = viewPanel;
	}

	public ViewPanel getViewPanel() {
		return mViewPanel;
	}

	/** Builds the controls; called once the command panel belongs to its view panel. */
	public abstract void init();

	public ViewContext getViewContext() {
		return mViewPanel.getViewContext();
	}
}
