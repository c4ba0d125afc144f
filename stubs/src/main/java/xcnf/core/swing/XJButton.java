// Stand-in for the XCNF view framework (xcnf.core): the framework's button.
package xcnf.core.swing;

import javax.swing.Action;
import javax.swing.JButton;

public class XJButton extends JButton {

	private static final long serialVersionUID = 1L;

	public XJButton(Action action) {
		super(action);
	}
}
