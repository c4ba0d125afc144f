/*
 * Command panel whose init adds nothing, so it contributes no buttons or controls of its own to
 * its view panel.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableConstructor;
import de.fraunhofer.iosb.ilt.configurable.annotations.ConfigurableParameter;

import xcnf.core.view.panel.ViewPanel;
import xcnf.core.view.panel.cmd.AbstractCmdPanel;

public class GwMWGueteCmdPanel extends AbstractCmdPanel {

	private static final long serialVersionUID = 1L;

	@ConfigurableConstructor
	public GwMWGueteCmdPanel(
			@ConfigurableParameter(type = ConfigurableParameter.ConfigurableParameterType.RUNTIME_CONTEXT) ViewPanel viewPanel) {
		super(viewPanel);
	}

	@Override
	public void init() {
	}

}
