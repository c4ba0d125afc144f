// Stand-in for the XCNF view framework (xcnf.core): the internal frame showing one view.
package xcnf.core.view.frame;

import java.awt.Container;

import xcnf.core.view.panel.ViewPanel;

public class ViewFrame extends XcnfInternalFrame {

	private static final long serialVersionUID = 1L;

	private final ViewPanel mViewPanel;

	public ViewFrame(ViewPanel viewPanel, Container content) {
		super(viewPanel.getViewDesc().getTitle());
		mViewPanel = viewPanel;
		setContentPane(content);
	}

	public ViewPanel getViewPanel() {
		return mViewPanel;
	}
}
