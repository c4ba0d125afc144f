// Stand-in for the XCNF view framework (xcnf.core): internal frames on the framework's desktop.
package xcnf.core.view.frame;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class XcnfInternalFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	private static JDesktopPane sDesktop;

	public XcnfInternalFrame(String title) {
		super(title, true, true, true, true);
	}

	/** The desktop holding the frames, made on first use. */
	public static synchronized JDesktopPane getDesktop() {
		if (sDesktop == null) {
			sDesktop = new JDesktopPane();
		}
		return sDesktop;
	}
}
