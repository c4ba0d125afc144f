package de.priletia.uis.xfw;

/**
 * Umgebung der Anwendung: erzeugt die konfigurierte Implementierung einer Klasse. Eine
 * Anwendung ersetzt eine Klasse durch eine Unterklasse, indem sie die System-Property mit dem
 * Namen der Klasse auf den Namen der Unterklasse setzt.
 */
public final class Environment {

	private static final Environment INSTANCE = new Environment();

	private Environment() {
	}

	public static Environment getInstance() {
		return INSTANCE;
	}

	/**
	 * @return neue Instanz der konfigurierten Implementierung von c (&uuml;ber ihren
	 *         parameterlosen Konstruktor), ohne Konfiguration von c selbst
	 * @throws IllegalStateException wenn die Klasse nicht erzeugt werden kann
	 */
	public <T> T instantiate(Class<T> c) {
		final String implName = System.getProperty(c.getName());
		try {
			final Class<? extends T> impl = implName == null || implName.isEmpty() ? c
					: Class.forName(implName).asSubclass(c);
			return impl.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException ex) {
			throw new IllegalStateException("Klasse " + (implName == null ? c.getName() : implName)
					+ " kann nicht erzeugt werden.", ex);
		}
	}
}
