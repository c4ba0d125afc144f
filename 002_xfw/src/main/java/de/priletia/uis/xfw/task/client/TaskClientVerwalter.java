package de.priletia.uis.xfw.task.client;

import de.priletia.uis.xfw.AppSettings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.SwingUtilities;

/**
 * Verbindung zum Taskserver aus den Einstellungen: ein Hintergrund-Thread haelt eine
 * TCP-Verbindung offen und versucht es nach einem Abbruch erneut. Jede Aenderung wird als
 * Property "TaskManager" (auf dem Event-Thread) gemeldet.
 */
public class TaskClientVerwalter {

	private static final int TIMEOUT_MS = 2000;
	private static final int WARTEN_MS = 3000;

	private static TaskClientVerwalter sInstance;

	private final PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
	private final String mHost;
	private final int mPort;
	private final String mTitle;
	/** die offene Verbindung, null = nicht verbunden */
	private volatile Socket mTaskManager;

	private TaskClientVerwalter(String host, int port, String title) {
		mHost = host;
		mPort = port;
		mTitle = title;
	}

	public static synchronized TaskClientVerwalter getInstance() {
		if (sInstance == null) {
			AppSettings settings = AppSettings.getInstance();
			sInstance = new TaskClientVerwalter(settings.getTaskServerHost(), settings.getTaskServerPort(),
					settings.getTaskServerTitle());
			Thread t = new Thread(sInstance::verbinden, "TaskClient");
			t.setDaemon(true);
			t.start();
		}
		return sInstance;
	}

	public String getServerHost() {
		return mHost;
	}

	public String getServerTitle() {
		return mTitle;
	}

	/** Die Verbindung zum Taskserver oder null, wenn keine besteht. */
	public Socket getTaskManager() {
		return mTaskManager;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		mSupport.addPropertyChangeListener(l);
	}

	private void verbinden() {
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(mHost == null || mHost.isEmpty() ? "localhost" : mHost, mPort),
						TIMEOUT_MS);
				setTaskManager(socket);
				InputStream in = socket.getInputStream();
				// haelt, bis der Server die Verbindung schliesst
				while (in.read() >= 0) {
				}
			} catch (IOException e) {
				// nicht erreichbar oder abgebrochen
			}
			setTaskManager(null);
			try {
				Thread.sleep(WARTEN_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void setTaskManager(Socket socket) {
		Socket alt = mTaskManager;
		mTaskManager = socket;
		SwingUtilities.invokeLater(() -> mSupport.firePropertyChange("TaskManager", alt, socket));
	}
}
