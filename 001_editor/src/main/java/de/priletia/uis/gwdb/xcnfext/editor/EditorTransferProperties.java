/*
 * Reads and writes date entries of a Properties set in the pattern "dd.MM.yyyy HH:mm": an export
 * date, a build date and a key-list date. createProperties starts a set stamped with the current
 * time. checkFile loads the properties stored inside a ZIP file.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.Properties;

public class EditorTransferProperties {

	
	///////////////////////////////////////////////////////////////////////////
	// --- public statics ----------------------------------------------------
	///////////////////////////////////////////////////////////////////////////

	public static Properties createProperties() {
		Properties props = new Properties();
		setExportDatum(props, new Date());
		return props;
	}

	/**
	 * The file is opened as a FileSystem through XDEUtil and closed by try-with-resources once the
	 * properties are loaded. Any failure propagates as an Exception.
	 */
	public static Properties checkFile(File file) throws Exception {
		Path importPath = Paths.get(file .getAbsolutePath());
		try (FileSystem zipFS = XDEUtil.openZIP(importPath)) {
			return XDEUtil.loadProperties(zipFS);
		}
	}

	
    public static void setExportDatum(Properties props, Date date) {
		props.setProperty(PROP_DATUM, new SimpleDateFormat(DATE_FORMAT).format(date));
	}
    
    /**
     * Returns the stored text unparsed, or an empty string when the entry is absent, unlike the
     * Optional-returning getters below.
     */
    public static String getExportDatum(Properties props) {
    	return props.getProperty(PROP_DATUM,"");
	}

    /**
     * Minutes are the finest unit in the format, so seconds are lost on a round trip: a date set
     * at 14:05:37 reads back as 14:05:00.
     */
    public static void setDBBuilddate(Properties props, Date value) {
		props.setProperty(PROP_DB_BUILDDATE, new SimpleDateFormat(DATE_FORMAT).format(value));
	}

	public static Optional<Date> getDBBuilddate(Properties props) {
		String value = props.getProperty(PROP_DB_BUILDDATE, null);
		try {
			// A missing entry and a value that does not parse both give an empty Optional, so
			// callers cannot tell them apart.
			return (value == null) ? Optional.empty() 
					: Optional.of(new SimpleDateFormat(DATE_FORMAT).parse(value));
		} catch (ParseException ex) {
			return Optional.empty();
		}
	}

    public static void setDBKeylistsdate(Properties props, Date value) {
		props.setProperty(PROP_DB_KEYLISTS_DATE, new SimpleDateFormat(DATE_FORMAT).format(value));
	}

	public static Optional<Date> getDBKeylistsdate(Properties props) {
		String value = props.getProperty(PROP_DB_KEYLISTS_DATE, null);
		try {
			return (value == null) ? Optional.empty() 
					: Optional.of(new SimpleDateFormat(DATE_FORMAT).parse(value));
		} catch (ParseException ex) {
			return Optional.empty();
		}
	}

	
	///////////////////////////////////////////////////////////////////////////
	// --- private statics ---------------------------------------------------
	///////////////////////////////////////////////////////////////////////////
	
    private final static String PROP_DB_BUILDDATE = "builddate";
    private final static String PROP_DB_KEYLISTS_DATE = "keylistsdate";	
	private final static String PROP_DATUM = "datum";
	private static String DATE_FORMAT = "dd.MM.yyyy HH:mm"; //$NON-NLS-1$

	
}
