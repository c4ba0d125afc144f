// Stand-in for the XCNF view framework (xcnf.core): the definition of a view, read from the
// classpath resource xcnf/views/<name>.properties (format in the host's README section).
package xcnf.core.view;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ViewDesc {

	private final String mName;
	private final Properties mProps;

	private ViewDesc(String name, Properties props) {
		mName = props.getProperty("name", name);
		mProps = props;
	}

	public static ViewDesc load(String name) throws IOException {
		return new ViewDesc(name, loadProperties("xcnf/views/" + name + ".properties"));
	}

	public static Properties loadProperties(String resource) throws IOException {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("Ressource nicht gefunden: " + resource);
		}
		Properties props = new Properties();
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			props.load(reader);
		}
		return props;
	}

	public String getViewName() {
		return mName;
	}

	public String getTitle() {
		return mProps.getProperty("title", mName);
	}

	public boolean hasInsertRight() {
		return Boolean.parseBoolean(mProps.getProperty("insert", String.valueOf(getTable() != null)));
	}

	/** The table the view stores into, null for a read-only view. */
	public String getTable() {
		return mProps.getProperty("table");
	}

	public String getProperty(String key) {
		return mProps.getProperty(key);
	}

	/** The comma separated values of the key, trimmed; empty when the key is missing. */
	public List<String> getList(String key) {
		List<String> list = new ArrayList<>();
		for (String s : mProps.getProperty(key, "").split(",")) {
			if (!s.isBlank()) {
				list.add(s.trim());
			}
		}
		return list;
	}

	/** The query filters: label (after "filter.") to SQL condition. */
	public List<String[]> getFilters() {
		List<String[]> filters = new ArrayList<>();
		for (String key : mProps.stringPropertyNames()) {
			if (key.startsWith("filter.")) {
				filters.add(new String[] { key.substring(7).replace('_', ' '), mProps.getProperty(key) });
			}
		}
		filters.sort((a, b) -> a[0].compareTo(b[0]));
		return filters;
	}
}
