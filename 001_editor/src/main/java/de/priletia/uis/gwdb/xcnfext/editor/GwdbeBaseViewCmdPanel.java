/*
 * Base command bar for a view panel: it holds one save action tied to the owning view panel and,
 * in init, places a save button on the east side. Subclasses can reuse the same action through
 * getSaveAction when they build their own layout.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableConstructor;
import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableParameter;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;

import xcnf.core.swing.XJButton;
import xcnf.core.view.panel.ViewPanel;
import xcnf.core.view.panel.cmd.AbstractCmdPanel;

public class GwdbeBaseViewCmdPanel extends AbstractCmdPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Anonymous subclass that redirects getViewPanel, so saving always acts on the view panel this
   * command bar belongs to.
   */
  private final Action saveAct = new XCNFSaveAction() {

    private static final long serialVersionUID = 1L;

    @Override
    public ViewPanel getViewPanel() {
      return GwdbeBaseViewCmdPanel.this.getViewPanel();
    }
  };

  @ConfigurableConstructor
  public GwdbeBaseViewCmdPanel(@ConfigurableParameter(type = ConfigurableParameter.ConfigurableParameterType.RUNTIME_CONTEXT) ViewPanel viewPanel) {
    super(viewPanel);
  }

  /**
   * Returns the one shared instance, so subclass buttons and this bar's button trigger the same
   * action.
   */
  protected Action getSaveAction() {
    return this.saveAct;
  }

  public void init() {
    JPanel buttonPanel = new JPanel();
    XJButton saveButton = new XJButton(saveAct);
    buttonPanel.add(saveButton);
    add(buttonPanel, BorderLayout.EAST);
  }

}
