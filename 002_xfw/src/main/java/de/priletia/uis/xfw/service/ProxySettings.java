package de.priletia.uis.xfw.service;

import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.aktivitaet.Aktivitaet;
import de.priletia.uis.xfw.gui.aktivitaet.AktivitaetenVerwalter;

import java.awt.Component;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dient dem Zugriff auf die Proxy-Einstellungen in den Anwendungen.
 *
 */
public class ProxySettings {

	private static final Logger logger = LoggerFactory.getLogger(ProxySettings.class);

	private final Proxy proxy;
	private final PasswordAuthentication auth;


	private static boolean checkInitCalled = false;


	/**
	 * Initialisiert die Proxy-Einstellungen einmalig ueber {@link #ensureInit()}.
	 * Schlaegt dies fehl, wird ein Hinweis angezeigt, dass die Proxy-Einstellungen
	 * moeglicherweise nicht geladen sind.
	 */
	public static void checkInit() {
		if (checkInitCalled) {
			return;
		}

		// The flag is set before the attempt, so a failing init is reported once and checkInit
		// never retries it.
		checkInitCalled = true;
		Aktivitaet akt = AktivitaetenVerwalter.currentAktivitaet();
		// Without a current activity, errors are shown over the main component.
		Component caller = akt == null ? Functions.getMainComponent() : akt.getCaller();
		try {
			ensureInit();
		} catch (Throwable exc) {
			String message = "Bitte beachten Sie, dass die Proxy-Einstellungen möglicherweise nicht geladen sind.";
			ErrorHandler.handle(message, exc, Functions.getWindow(caller));
		}
	}


	/**
	 * Initialisiert das Cadenza-Framework, ueber das die Proxy-Einstellungen
	 * bereitgestellt werden. Wird auch in {@link #checkInit()} aufgerufen.
	 *
	 * @throws Exception wenn die Initialisierung nicht moeglich war
	 */
	public static void ensureInit() throws Exception {
		BsProvider.get().initCadenzaFramework();
	}


	/**
	 * Request Proxy Settings using standard java API.
	 * This method returns the first found proxy only, other available proxies are ignored.
	 *
	 * @deprecated use {@link #get(URI)} instead
	 */
	@Deprecated
    public static ProxySettings get(URL url) {
		ProxySelector selector = ProxySelector.getDefault();
		Proxy proxy;
		try {
			List<Proxy> proxyList = selector.select(url.toURI());
			proxy = proxyList.isEmpty() ? Proxy.NO_PROXY : proxyList.get(0);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(url.toString());
		}
		PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(url.getHost(), null, url.getPort(), url.getProtocol(), null, null);
		ProxySettings result = new ProxySettings(proxy, auth);
		// The check skips building the messages when debug is off.
		if (logger.isDebugEnabled()) {
			logger.debug("Request ProxySettings for " + url);
			logger.debug("--> " + result);
		}
		return result;
	}


	/**
	 * Request Proxy Settings using standard java API.
	 */
	public static ProxySettings get(URI uri) {
        ProxySelector selector = ProxySelector.getDefault();
        List<Proxy> proxyList = selector.select(uri);
        // Only the first selected proxy is used; an empty selection counts as a direct connection.
        Proxy proxy = proxyList.isEmpty() ? Proxy.NO_PROXY : proxyList.get(0);
        // The credentials are requested for the target host, port and scheme, not the proxy; the
        // port is -1 when the URI names none, and without a default Authenticator the result is
        // null.
        PasswordAuthentication auth = Authenticator.requestPasswordAuthentication(uri.getHost(), null, uri.getPort(), uri.getScheme(), null, null);
        ProxySettings result = new ProxySettings(proxy, auth);
        if (logger.isDebugEnabled()) {
            logger.debug("Request ProxySettings for " + uri);
            logger.debug("--> " + result);
        }
        return result;
    }


    public ProxySettings(Proxy proxy, PasswordAuthentication auth) {
		this.proxy = proxy;
		this.auth = auth;
	}

	public String getHost() {
		// Proxy.NO_PROXY is DIRECT and has no address, so there is nothing to read.
		if (proxy.type() == Proxy.Type.DIRECT) return null;
		SocketAddress adr = proxy.address();
		if (adr instanceof InetSocketAddress) {
			// getHostString returns the stored name or literal without a reverse lookup.
			return ((InetSocketAddress) adr).getHostString();
		} else {
			return null;
		}
	}

	public int getPort() {
		if (proxy.type() == Proxy.Type.DIRECT) return -1;
		SocketAddress adr = proxy.address();
		if (adr instanceof InetSocketAddress) {
			return ((InetSocketAddress) adr).getPort();
		} else {
			return -1;
		}
	}


	public String getHostAndPort() {
		String host = getHost();
		if (host == null || host.isEmpty()) {
			return null;
		} else {
			int port = getPort();
			// A negative port means none is known, giving e.g. "proxy:8080" or just "proxy".
			if (port >= 0) {
				return host + ":" + port;
			} else {
				return host;
			}
		}
	}


	public String getUserName() {
		return auth == null ? null : auth.getUserName();
	}

	public String getPassword() {
		return auth == null ? null : String.valueOf(auth.getPassword());
	}

	@Override
	public String toString() {
		// Only the user name is printed, so debug logs never contain the password.
		return proxy + " | " + getUserName();
	}

}
