/*
 * Lazily created singleton bar builder configured with AppMainBar.properties. createAction maps
 * each action name to a StandardAction labelled by getLabel and returns null for names it does not
 * know. The actions reach their targets through other singletons: InternalFrameManager opens the
 * object browser and closes the selected internal frame, and AppInstance quits after confirmation.
 * The kommando action runs the command action only after AdminZone admits the user.
 */
package de.priletia.uis.xfw.app;

import de.priletia.uis.fw.gui.BarCreator2;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.priletia.uis.xfw.gui.action.admin.AdminZone;
import de.priletia.uis.xfw.gui.action.admin.ExecCmdAction;
import de.priletia.uis.xfw.gui.window.InternalFrameManager;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * Leisten des Hauptfensters aus {@code AppMainBar.properties} mit den Aktionen des Programms.
 */
public class AppMainBarCreator extends BarCreator2 {

	private static AppMainBarCreator sInstance;

	/**
	 * Held by the creator, so every kommando action it builds shares one admin zone and one
	 * command action.
	 */
	private final AdminZone mAdminZone = new AdminZone();
	private final ExecCmdAction mExecCmdAction = new ExecCmdAction();

	private AppMainBarCreator() {
		super("AppMainBar.properties");
	}

	public static synchronized AppMainBarCreator getInstance() {
		if (sInstance == null) {
			sInstance = new AppMainBarCreator();
		}
		return sInstance;
	}

	public ImageIcon getTitleImage() {
		return new ImageIcon(AppMainBarCreator.class.getResource("titel.png"));
	}

	@Override
	protected Action createAction(String name) {
		String label = getLabel(name);
		switch (name) {
			case "objektbrowser":
				return StandardAction.of(e -> InternalFrameManager.getInstance().showBdoBrowser(), label);
			case "beenden":
				return StandardAction.of(e -> AppInstance.getInstance().closeGUI(true,
						Functions.getWindow(Functions.getComponent(e))), label);
			case "fensterSchliessen":
				return StandardAction.of(e -> {
					// Only the desktop's selected frame is closed; with none selected nothing
					// happens.
					JInternalFrame frame = InternalFrameManager.getInstance().getDesktop().getSelectedFrame();
					if (frame != null) {
						frame.doDefaultCloseAction();
					}
				}, label);
			case "kommando":
				// nur nach Eingabe des Verwaltungskennworts; die Dialoge gehoeren zum Hauptfenster, da
				// der ausloesende Menueeintrag in keinem Fenster liegt
				return StandardAction.of(e -> {
					Component main = Functions.getMainComponent();
					if (mAdminZone.enter(main)) {
						// Re-issues the event with the main component as source, keeping its ID
						// and command.
						mExecCmdAction.actionPerformed(new ActionEvent(main, e.getID(), e.getActionCommand()));
					}
				}, label);
			default:
				return null;
		}
	}
}
