/*
 * Checks ProxySettings in two ways. get takes the first proxy that the default ProxySelector
 * returns for a URI; when that list is empty, the result has no host, port -1 and no host:port.
 * checkInit shows a message once when initialisation fails and stays silent on later calls, while
 * ensureInit keeps throwing. Both tests change global state, the default selector or the
 * cadenza.config system property, and restore it in finally.
 */
package de.priletia.uis.xfw.service;

import static de.priletia.uis.xfw.app.TestUmgebung.warte;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProxySettingsTest {

	@Test
	void getLiefertDenErstenProxyDesSelectors() {
		ProxySelector alt = ProxySelector.getDefault();
		List<List<Proxy>> antworten = List.of(
				List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example", 3128)), Proxy.NO_PROXY),
				List.of());
		// A one-element array serves as a counter the anonymous selector can change; the first
		// select gets the list with a proxy, the second gets the empty list.
		int[] aufruf = {0};
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return antworten.get(aufruf[0]++);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			ProxySettings ps = ProxySettings.get(URI.create("http://daten.example/wms"));
			assertEquals("proxy.example", ps.getHost());
			assertEquals(3128, ps.getPort());
			// Host and port joined by a colon.
			assertEquals("proxy.example:3128", ps.getHostAndPort());

			ProxySettings direkt = ProxySettings.get(URI.create("http://daten.example/wms"));
			assertNull(direkt.getHost());
			assertEquals(-1, direkt.getPort());
			assertNull(direkt.getHostAndPort());
		} finally {
			ProxySelector.setDefault(alt);
		}
	}

	@Test
	void checkInitMeldetFehlgeschlageneInitialisierungEinmal() throws Exception {
		// Points cadenza.config at a file that does not exist, so initialisation cannot read it.
		System.setProperty("cadenza.config", "/nicht/vorhanden/cadenza.properties");
		try {
			// checkInit runs on another thread because it shows a message and returns only after
			// that message is answered; the test finds the JOptionPane and sets its value to OK.
			CompletableFuture<Void> erster = CompletableFuture.runAsync(ProxySettings::checkInit);
			JOptionPane meldung = warte(JOptionPane.class, p -> String.valueOf(p.getMessage())
					.startsWith("Bitte beachten Sie, dass die Proxy-Einstellungen möglicherweise nicht geladen sind."));
			SwingUtilities.invokeAndWait(() -> meldung.setValue(JOptionPane.OK_OPTION));
			erster.get(10, TimeUnit.SECONDS);

			// die Initialisierung schlaegt weiter fehl, gemeldet wird es nicht mehr
			assertThrows(IOException.class, ProxySettings::ensureInit);
			// Would not finish within five seconds if the message appeared again, because nothing
			// answers it this time.
			CompletableFuture.runAsync(ProxySettings::checkInit).get(5, TimeUnit.SECONDS);
		} finally {
			System.clearProperty("cadenza.config");
		}
	}
}
