/*
 * Lets the user pick or type a command line and starts it as an external process. The dialog
 * offers two Windows cmd presets in an editable combo box and preselects the last command entered.
 * That command sits in a static field shared by every instance. On OK the text is split on
 * whitespace and the parts are passed to Runtime.exec; errors go to ErrorHandler and leave the
 * dialog open.
 */
package de.priletia.uis.xfw.gui.action.admin;

import de.priletia.uis.fw.gui.DefaultDialog;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ExecCmdAction extends AbstractAction {

    private static final long serialVersionUID = 8716182158429409631L;
    private static final String CMD_EXPLORE = "cmd /c explorer";
    private static final String CMD_COMMAND = "cmd /c start cmd";
    /**
     * Static, so the last command carries over between dialogs and actions for the life of the
     * JVM.
     */
    private static String mPrevCommand = CMD_EXPLORE;

    public ExecCmdAction() {
        super("Kommando ausf\u00fchren");
    }

    public ExecCmdAction(String title) {
        super(title);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component comp = Functions.getComponent(event);
        try {
            Dialog d = new Dialog(Functions.getFrame(comp));
            d.setVisible(true);
        }
        catch (Throwable t) {
            ErrorHandler.handle(t, Functions.getWindow(comp));
        }
    }

    private final class Dialog extends DefaultDialog {

        private static final long serialVersionUID = 7256550646148976934L;

        private final JComboBox<String> mCmdField = new JComboBox<>(new String[]{CMD_EXPLORE, CMD_COMMAND});

        public Dialog(final Frame owner) {
            super(owner, "Kommandoeingabe", false, (byte) (OK | CANCEL),
                    true);

            mCmdField.setEditable(true);
            mCmdField.setSelectedItem(mPrevCommand);

            JPanel inputPanel = new JPanel(new BorderLayout());
            inputPanel.add(mCmdField, BorderLayout.NORTH);
            setContent(inputPanel);

            getRootPane().setDefaultButton(getOkButton());
            setResizable(true);

            pack();
            setLocationRelativeTo(owner);
        }

        public void okClicked() {
            Component caller = getOkButton();
            try {
                String cmd = mCmdField.getSelectedItem().toString().trim();
                // Stored even when blank; blank input starts nothing and just closes the dialog.
                mPrevCommand = cmd;
                if (cmd.length() > 0) {
                    // Splits on whitespace only, with no quote handling: "cmd /c start cmd"
                    // becomes the four arguments cmd, /c, start and cmd.
                    StringTokenizer st = new StringTokenizer(cmd);
                    String[] cmdarray = new String[st.countTokens()];
                    int i = 0;
                    while (st.hasMoreTokens()) {
                        cmdarray[i] = st.nextToken();
                        i++;
                    }
                    // Starts the process and returns without waiting for it or reading its output.
                    Runtime.getRuntime().exec(cmdarray);
                }
                setVisible(false);
                dispose();
            }
            catch (Throwable t) {
                ErrorHandler.handle(t, Functions.getWindow(caller));
            }
        }

        @Override
        public void setVisible(boolean v) {
            super.setVisible(v);
            if (v) {
                mCmdField.requestFocus();
            }
        }
    }
}
