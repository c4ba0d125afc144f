/*
 * Multi-page dialog whose pages are cards in one CardLayout, named "1", "2" and so on, each page
 * with its own state model. Forward first asks the current page's listeners and only moves if all
 * agree. Back moves without asking. Both buttons are re-enabled after every page change or added
 * page.
 */
package de.priletia.uis.fw.gui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog mit mehreren Seiten, zwischen denen Zurück und Weiter wechseln. Vor dem Weiterblättern
 * werden die Listener des Zustandsmodells der Seite gefragt.
 */
public abstract class AbstractWizzardDialog extends DefaultDialog {

	private static final long serialVersionUID = -4170357702815340871L;

	protected JButton forwardButton = new JButton("Weiter >");
	protected JButton backwardButton = new JButton("< Zurück");

	private final CardLayout mCards = new CardLayout();
	private final JPanel mPanes = new JPanel(mCards);
	private final List<DefaultWizzardPanelStateModel> mModels = new ArrayList<>();
	/** aktuelle Seite, ab 1; 0 ohne Seiten */
	private int mCurrent;

	public AbstractWizzardDialog(Frame owner, String title, boolean modal, byte buttons, boolean addButtons) {
		super(owner, title, modal, buttons, addButtons);
		// Keeps only the standard JButtons already in the pane and drops its glue and struts, then
		// rebuilds it as glue, Back, Forward, and the kept buttons.
		if (addButtons) {
			ButtonPane bp = getButtonPane();
			List<Component> std = new ArrayList<>();
			for (Component c : bp.getComponents()) {
				if (c instanceof JButton) {
					std.add(c);
				}
			}
			bp.removeAll();
			bp.add(Box.createHorizontalGlue());
			bp.addButton(backwardButton);
			bp.addButton(forwardButton);
			for (Component c : std) {
				bp.addButton((JButton) c);
			}
		}
		forwardButton.addActionListener(e -> forward());
		backwardButton.addActionListener(e -> show(mCurrent - 1));
		setContent(mPanes);
		updateButtons();
	}

	public void addPane(Component pane) {
		mModels.add(new DefaultWizzardPanelStateModel());
		// The card name is the page's index counted from 1, the same name show uses; the third
		// page added is "3".
		mPanes.add(pane, String.valueOf(mModels.size()));
		// The first page added becomes the current one, which is also the card CardLayout shows
		// first.
		if (mCurrent == 0) {
			mCurrent = 1;
		}
		updateButtons();
	}

	/** Zustandsmodell der Seite (ab 1 gezählt). */
	public DefaultWizzardPanelStateModel getStateModel(int pane) {
		return mModels.get(pane - 1);
	}

	private void forward() {
		// The check mCurrent > 0 comes first, because getStateModel(0) would read list index -1.
		if (mCurrent > 0 && getStateModel(mCurrent).fireWillLeaveForward()) {
			show(mCurrent + 1);
		}
	}

	private void show(int pane) {
		// Targets out of range are ignored, so Back on page 1 or Forward on the last page changes
		// nothing.
		if (pane < 1 || pane > mModels.size()) {
			return;
		}
		mCurrent = pane;
		mCards.show(mPanes, String.valueOf(pane));
		updateButtons();
	}

	private void updateButtons() {
		backwardButton.setEnabled(mCurrent > 1);
		// With 3 pages, page 1 enables only Forward, page 2 enables both, and page 3 enables only
		// Back.
		forwardButton.setEnabled(mCurrent > 0 && mCurrent < mModels.size());
	}
}
