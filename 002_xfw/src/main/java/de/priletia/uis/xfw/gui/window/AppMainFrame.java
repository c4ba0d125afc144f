/*
 * Builds and shows the application's main window: a toolbar and menubar from the shared bar
 * creator, a desktop for internal frames, and a bottom area with an optional button bar and a
 * status bar. The desktop sits in a layered pane that can overlay an info panel at its lower-right
 * corner. The constructor applies setStandard; calling setStandard or setBase before init selects
 * which bars are loaded and whether the Bdo browser is shown. The left status label shows the
 * version and office name; the right one shows the task server connection, refreshed through a
 * listener on the task client manager. Key bindings are taken from hidden menubars, and closing
 * the window is routed to the app instance.
 */
package de.priletia.uis.xfw.gui.window;

import de.priletia.uis.fw.gui.BarCreator2;
import de.priletia.uis.fw.gui.DeveloperAction;
import de.priletia.uis.xfw.AppSettings;
import de.priletia.uis.xfw.AppUserAuth;
import de.priletia.uis.xfw.app.AppInstance;
import de.priletia.uis.xfw.app.AppMainBarCreator;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.action.StandardAction;
import de.priletia.uis.xfw.task.client.TaskClientVerwalter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class AppMainFrame extends JFrame {
    private static final long serialVersionUID = -2142183379332309067L;

    /**
     * Height kept free below the frame so it does not reach the screen's bottom edge.
     */
    private static final int INSET = 25;
    private static final int PREF_MIN_WIDTH = 850;
    private static final int PREF_MIN_HEIGHT = 725;

    private static final String MENUBAR = "menubar";
    private static final String TOOLBAR = "toolbar";
    /**
     * Appended by setBase, giving the bar names "menubarBase" and "toolbarBase".
     */
    private static final String SUFFIX_BASE = "Base";

    protected JLabel mLeftStatusLabel;
    protected JLabel mRightStatusLabel;

    private JLayeredPane mLayeredPane;
    private JPanel mInfoPanel;

    private final AppInstance mAppInstance;
    private final BarCreator2 mBarCreator = AppMainBarCreator.getInstance();
    private String mMenubarName;
    private String mToolbarName;

    private final MyPropertyChangeListener mPropertyChangeListener = new MyPropertyChangeListener();

    private TaskClientVerwalter mTaskClientVerwalter;

    /**
     * Read by init, so changes must happen before init runs.
     */
    protected boolean mShowBdoBrowser = true;

    /**
     * When false, no task client manager is attached and the right status label keeps no server
     * text.
     */
    protected boolean mWantTaskState = true;

    public AppMainFrame(AppInstance app) {
	super(app.getTitle());
	setIconImage(AppMainBarCreator.getInstance().getTitleImage().getImage());
	mAppInstance = app;

	setStandard();
    }

    public final AppInstance getAppInstance() {
	return mAppInstance;
    }

    public void setStandard() {
	mMenubarName = MENUBAR;
	mToolbarName = TOOLBAR;
	mShowBdoBrowser = true;
    }

    public void setBase() {
	mMenubarName = MENUBAR + SUFFIX_BASE;
	mToolbarName = TOOLBAR + SUFFIX_BASE;
	mShowBdoBrowser = false;
    }

    /**
     * Must run after setStandard or setBase, because it reads the bar names and flags they set.
     */
    public void init() {
	mAppInstance.splashShowStatus("Lade Menüs ...");

	JToolBar toolbar = createToolbar();
	// A missing toolbar or menubar is reported to the user, but the frame is still built without
	// it.
	if (toolbar == null) {
	    Functions.showMessageDialogC(Functions.getWindow(Functions.getMainComponent()), "Beim Laden der Toolbar-Leiste ist ein Fehler aufgetreten.\nBitte benachrichtigen Sie Ihren System Administrator.",
		    "Toolbar-Leiste nicht geladen", JOptionPane.ERROR_MESSAGE);
	}
	JMenuBar menubar = createMenubar();
	if (menubar == null) {
	    Functions.showMessageDialogC(Functions.getWindow(Functions.getMainComponent()), "Beim Laden der Menüleiste ist ein Fehler aufgetreten.\nBitte benachrichtigen Sie Ihren System Administrator.",
		    "Menüleiste nicht geladen", JOptionPane.ERROR_MESSAGE);
	}

	mAppInstance.splashShowStatus("Initialisiere ...");

	// The size is set first because centerFrame computes the position from the frame's current
	// size.
	setBounds(0, 0, getDefaultFrameWidth(), getDefaultFrameHeight());
	centerFrame(this);
	// The window is not closed here; closeGUI on the app instance decides what happens on closing.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
	    @Override
	    public void windowClosing(WindowEvent e) {
		mAppInstance.closeGUI(true, AppMainFrame.this);
	    }
	});

	JDesktopPane desktop = new JDesktopPane();
	desktop.putClientProperty("JDesktopPane.dragMode", "outline");
	desktop.setBackground(Color.gray);
	JPanel desktopPanel = new JPanel(new BorderLayout());
	desktopPanel.setBorder(BorderFactory.createLoweredBevelBorder());
	desktopPanel.add(desktop, BorderLayout.CENTER);

	if (DeveloperAction.isEnabled()) {
	    new DeveloperAction(this::getDeveloperInfo).addTo(desktop);
	}
	// Must come before the InternalFrameManager.getInstance calls further down in this method.
	InternalFrameManager.init(desktop);

	if (menubar != null) {
	    // The windows menu is found by its label text; without a matching menu no
	    // WindowsListManager is attached.
	    String windowsMenuText = mBarCreator.getLabel("windows");
	    JMenu windowsMenu = null;
	    if (windowsMenuText != null) {
		windowsMenu = findMenu(menubar, windowsMenuText);
	    }
	    if (windowsMenu != null) {
		WindowsListManager wlm = new WindowsListManager(desktop, windowsMenu);
		wlm.init();
		InternalFrameManager.getInstance().setWindowsListManager(wlm);
	    }
	}

	Dimension minimumSize = new Dimension(100, 50);
	desktop.setMinimumSize(minimumSize);

	JPanel toolbarPane = new JPanel(new BorderLayout());
	if (toolbar != null) {
	    toolbarPane.add(toolbar, BorderLayout.CENTER);
	    toolbarPane.add(new JSeparator(), BorderLayout.SOUTH);
	}

	JPanel bottomPane = new JPanel(new BorderLayout());
	JComponent buttonBar = createButtomToolbar();
	if (buttonBar != null) {
	    bottomPane.add(buttonBar, BorderLayout.NORTH);
	    bottomPane.add(new JSeparator(), BorderLayout.CENTER);
	}

	// The status bar is built before the hidden actions, because createStatusBar creates the
	// mLeftStatusLabel used just below.
	JComponent statusBar = createStatusBar();
	bottomPane.add(statusBar, BorderLayout.SOUTH);

	// Accelerators of the hidden menubar work anywhere in the focused window, even though that
	// menubar is never shown.
	createHiddenActions(menubar, "menubarHidden", JComponent.WHEN_IN_FOCUSED_WINDOW);

	if (mLeftStatusLabel != null) {
	    mLeftStatusLabel.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
		    if (e.isControlDown()) {
			// The label is made focusable only after a Ctrl-click, so its WHEN_FOCUSED bindings
			// become reachable only that way.
			mLeftStatusLabel.setFocusable(true);
			mLeftStatusLabel.requestFocusInWindow();
		    }
		}
	    });
	    createHiddenActions(mLeftStatusLabel, "menubarSecret", JComponent.WHEN_FOCUSED);
	}

	mLayeredPane = new JLayeredPane() {
	    private static final long serialVersionUID = 1L;

	    // The desktop fills the whole pane, and a visible info panel gets its preferred size at
	    // the lower-right corner, e.g. a 1000x700 pane with a 200x100 panel puts it at (800, 600).
	    @Override
	    public void doLayout() {
		int width = mLayeredPane.getWidth();
		int height = mLayeredPane.getHeight();

		desktopPanel.setBounds(0, 0, width, height);
		if (mInfoPanel != null && mInfoPanel.isVisible()) {
		    Dimension d = mInfoPanel.getPreferredSize();

		    mInfoPanel.setBounds(0, 0, d.width, d.height);
		    mInfoPanel.setLocation(width - mInfoPanel.getWidth(), height - mInfoPanel.getHeight());
		}
	    }
	};
	mLayeredPane.add(desktopPanel, JLayeredPane.DEFAULT_LAYER);
	// An info panel passed to showInfoPanel before init was only stored and is added to the pane
	// here.
	if (mInfoPanel != null) {
	    showInfoPanel(mInfoPanel);
	}

	JPanel contentPane = new JPanel(new BorderLayout());
	contentPane.add(toolbarPane, BorderLayout.NORTH);
	contentPane.add(mLayeredPane, BorderLayout.CENTER);
	contentPane.add(bottomPane, BorderLayout.SOUTH);
	setContentPane(contentPane);

	if (menubar != null) {
	    setJMenuBar(menubar);
	}

	// The Bdo browser is created before the frame becomes visible and shown only after setVisible.
	if (mShowBdoBrowser) {
	    InternalFrameManager.getInstance().getBdoBrowser();
	}
	initStatusInfo();

	if (mWantTaskState) {
	    // The label receives its initial text before the listener is added, so it is not empty
	    // until the first change event.
	    mTaskClientVerwalter = TaskClientVerwalter.getInstance();
	    updateServerState();
	    mTaskClientVerwalter.addPropertyChangeListener(mPropertyChangeListener);
	}

	setState(Frame.NORMAL);
	toFront();
	setVisible(true);

	if (mShowBdoBrowser) {
	    InternalFrameManager.getInstance().showBdoBrowser();
	}
    }

    /**
     * The internal frame manager's developer info followed by the runtime class name of this
     * frame.
     */
    protected String getDeveloperInfo() {
	String result = InternalFrameManager.getInstance().getDeveloperInfo();
	result += "\n" + getClass().getName();
	return result;
    }

    /**
     * Before init the panel is only stored, because the layered pane does not exist yet.
     */
    public void showInfoPanel(JPanel panel) {
	mInfoPanel = panel;

	if (mLayeredPane != null) {
	    // hideInfoPanel made the panel invisible; doLayout places visible panels only.
	    panel.setVisible(true);
	    mLayeredPane.add(panel, JLayeredPane.PALETTE_LAYER);
	    mLayeredPane.validate();
	}
    }

    public void hideInfoPanel() {
	JPanel infoPanel = mInfoPanel;
	// The field is cleared first, so a layout triggered by validate no longer places the panel.
	mInfoPanel = null;
	if (mLayeredPane != null && infoPanel != null) {
	    infoPanel.setVisible(false);
	    mLayeredPane.remove(infoPanel);
	    mLayeredPane.validate();
	}
    }

    /**
     * Appends the user and database to the title, e.g. user "admin" and database "db1" give "Title
     * - [admin@db1]", user only gives "[admin]", and both null leave the title unchanged. Each
     * call appends again.
     */
    protected void initStatusInfo() {
	AppSettings settings = AppSettings.getInstance();

	String dienststelleName;
	try {
	    dienststelleName = settings.getEigeneDienststelle().getLangname();
	} catch (Throwable err) {
	    dienststelleName = "";
	}

	String db = settings.getDatabase();
	String user = AppUserAuth.getInstance().getUser();
	if (db == null && user == null) {
	} else {
	    if (user == null) {
		user = "";
	    }
	    if (db == null) {
		db = "";
	    } else {
		db = "@" + db;
	    }
	    setTitle(getTitle() + " - " + "[" + user + db + "]");
	}
	if (mLeftStatusLabel != null) {
	    mLeftStatusLabel.setText("<html><b> " + mAppInstance.getTitleVersion() + "</b> - " + dienststelleName + " </html>");
	}
    }

    private void makeDisplayable() {
	JDialog d = new JDialog(this);
	d.pack();
    }

    /**
     * The default toolbar is fetched first and replaced when another name was selected; the result
     * can be null.
     */
    protected JToolBar createToolbar() {
	JToolBar toolbar = mBarCreator.getToolbar(TOOLBAR);
	if (!TOOLBAR.equals(mToolbarName)) {
	    toolbar = mBarCreator.getToolbar(mToolbarName);
	}

	return toolbar;
    }

    protected JMenuBar createMenubar() {
	JMenuBar menubar = mBarCreator.getMenubar(MENUBAR);
	if (!MENUBAR.equals(mMenubarName)) {
	    menubar = mBarCreator.getMenubar(mMenubarName);
	}
	return menubar;
    }

    /**
     * Collects the accelerators of the named hidden menubar and binds each to an action that
     * clicks its menu item. Only items directly inside each top-level menu are visited; items in
     * submenus are not. Of several items with the same accelerator, the last one found wins. A
     * missing menubar, a null component or a failure while loading adds no bindings.
     */
    protected void createHiddenActions(JComponent inputComp, String name, int condition) {
	final JMenuBar hiddenMenubar;
	try {
	    hiddenMenubar = mBarCreator.getMenubar(name);
	    if (hiddenMenubar == null) {
		return;
	    }
	    if (inputComp == null) {
		return;
	    }
	} catch (Exception ex) {
	    return;
	}

	HashMap<KeyStroke, Action> actionMap = new HashMap<>();
	int menus = hiddenMenubar.getMenuCount();
	for (int i = 0; i < menus; ++i) {
	    JMenu m = hiddenMenubar.getMenu(i);
	    for (Component comp : m.getMenuComponents()) {
		if (comp instanceof JMenuItem) {
		    final JMenuItem mi = (JMenuItem) comp;
		    KeyStroke accelerator = mi.getAccelerator();
		    if (accelerator != null) {
			Action act = StandardAction.of(e -> mi.doClick(), mi.getText());
			actionMap.put(accelerator, act);
		    }
		}
	    }
	}

	addActionsToUI(inputComp, actionMap, condition);
    }

    /**
     * The action object itself serves as the action map key, which links the input map entry to
     * it.
     */
    private void addActionsToUI(JComponent inputComp, Map<KeyStroke, Action> map, int condition) {
	InputMap inputMap = inputComp.getInputMap(condition);
	ActionMap actionMap = inputComp.getActionMap();

	if (inputMap != null && actionMap != null) {
	    for (Map.Entry<KeyStroke, Action> entry : map.entrySet()) {
		Action act = entry.getValue();
		inputMap.put(entry.getKey(), act);
		actionMap.put(act, act);
	    }
	    return;
	}
    }

    /**
     * Creates both status labels; an override that leaves them null is tolerated, since every use
     * of them checks for null.
     */
    protected JComponent createStatusBar() {
	mLeftStatusLabel = new JLabel();
	mRightStatusLabel = new JLabel();
	JPanel lower = new JPanel(new BorderLayout());
	lower.add(mRightStatusLabel, BorderLayout.EAST);
	lower.add(mLeftStatusLabel, BorderLayout.WEST);
	return lower;
    }

    /**
     * No button bar by default; subclasses return a component to show it above the status bar.
     */
    protected JComponent createButtomToolbar() {
	return null;
    }

    /**
     * E.g. title "Srv" and host "h1" give "verbunden mit Srv@h1"; without a task manager the text
     * is " nicht verbunden mit Srv@h1".
     */
    private void updateServerState() {
	String host = mTaskClientVerwalter.getServerHost();
	String server = mTaskClientVerwalter.getServerTitle();

	if (host != null && host.length() > 0) {
	    server += "@" + host;
	}

	String serverState = "verbunden mit ";
	if (mTaskClientVerwalter.getTaskManager() == null) {
	    serverState = " nicht verbunden mit ";
	}
	if (mRightStatusLabel != null) {
	    mRightStatusLabel.setText(serverState + server);
	}
    }

    private class MyPropertyChangeListener implements PropertyChangeListener {
	public MyPropertyChangeListener() {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	    String prop = evt.getPropertyName();
	    Object source = evt.getSource();
	    if (source != null && source.equals(mTaskClientVerwalter)) {
		// A null property name means an unspecified change, so it also triggers a refresh.
		if (prop == null || prop.equals("TaskManager")) {
		    updateServerState();
		}
	    }
	}
    }

    /**
     * getMenu returns null for a component that is not a JMenu, so such components are skipped.
     */
    private static JMenu findMenu(JMenuBar menubar, String text) {
	int menubarSize = menubar.getComponentCount();
	for (int i = 0; i < menubarSize; i++) {
	    JMenu menu = menubar.getMenu(i);
	    if (menu != null && text.equals(menu.getText())) {
		return menu;
	    }
	}
	return null;
    }

    /**
     * Falls back to 800 when the screen size cannot be read, e.g. in a headless environment.
     */
    protected static int getScreenWidth() {
	try {
	    return Toolkit.getDefaultToolkit().getScreenSize().width;
	} catch (Throwable t) {
	}
	return 800;
    }

    protected static int getScreenHeight() {
	try {
	    return Toolkit.getDefaultToolkit().getScreenSize().height;
	} catch (Throwable t) {
	}
	return 600;
    }


    /**
     * Three quarters of the screen width, at least PREF_MIN_WIDTH but never wider than the screen:
     * 1920 gives 1440, 1024 gives 850 and 800 gives 800.
     */
    protected int getDefaultFrameWidth() {
	int screenWidth = getScreenWidth();
	int width = 3 * screenWidth / 4;
	if (width < PREF_MIN_WIDTH) {
	    width = PREF_MIN_WIDTH;
	}

	return Math.min(width, screenWidth);
    }

    /**
     * Three quarters of the screen height, at least PREF_MIN_HEIGHT but at most the screen height
     * minus INSET: 1080 gives 810, 768 gives 725 and 600 gives 575.
     */
    protected int getDefaultFrameHeight() {
	int screenHeight = getScreenHeight();
	int height = 3 * screenHeight / 4;
	if (height < PREF_MIN_HEIGHT) {
	    height = PREF_MIN_HEIGHT;
	}

	return Math.min(height, screenHeight - INSET);
    }

    protected static void centerFrame(JFrame frame) {
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension comp = frame.getSize();
	int deltaHeight = screen.height - comp.height;
	int x = (screen.width - comp.width) / 2;
	int y;
	// With less than 50 pixels of spare height the frame sticks to the top edge; otherwise it is
	// centered, e.g. a screen height of 1080 and a frame height of 810 give y = 135.
	if (deltaHeight < 50) {
	    y = 0;
	} else
	    y = deltaHeight / 2;
	frame.setLocation(x, y);

    }
}
