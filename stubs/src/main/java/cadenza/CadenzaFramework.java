/*
 * Stand-in for the Cadenza framework, which the program initialises so that it provides the proxy
 * settings (ProxySettings in 002_xfw). It reads an optional properties file named by the system
 * property "cadenza.config" (keys proxy.host, proxy.port) and installs a ProxySelector for it;
 * without that property there is nothing to configure.
 */
package cadenza;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

public final class CadenzaFramework {

	private static boolean sInitialisiert;

	private CadenzaFramework() {
	}

	/** Einmalig; schlaegt es fehl, versucht der naechste Aufruf es erneut. */
	public static synchronized void init() throws IOException {
		if (sInitialisiert) {
			return;
		}
		String config = System.getProperty("cadenza.config");
		if (config != null) {
			Properties props = new Properties();
			try (Reader r = Files.newBufferedReader(Paths.get(config))) {
				props.load(r);
			}
			String host = props.getProperty("proxy.host");
			if (host != null) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						InetSocketAddress.createUnresolved(host, Integer.parseInt(props.getProperty("proxy.port", "8080"))));
				ProxySelector.setDefault(new ProxySelector() {
					@Override
					public List<Proxy> select(URI uri) {
						return List.of(proxy);
					}

					@Override
					public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
					}
				});
			}
		}
		sInitialisiert = true;
	}
}
