/*
 * Opens transfer ZIP files as NIO zip file systems and reads the properties entry at their root.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Zugriff auf Transferdateien: ZIP-Dateien mit dem Eintrag PROPERTIES_ENTRY.
 */
public final class XDEUtil {

	public static final String PROPERTIES_ENTRY = "/transfer.properties"; //$NON-NLS-1$

	private XDEUtil() {
	}

	/**
	 * The caller owns the returned file system and must keep it open while calling
	 * `loadProperties`, then close it.
	 */
	public static FileSystem openZIP(Path path) throws IOException {
		return FileSystems.newFileSystem(path);
	}

	public static Properties loadProperties(FileSystem zipFS) throws IOException {
		Properties props = new Properties();
		// A missing entry throws `NoSuchFileException`. `Properties.load(InputStream)` decodes the
		// bytes as ISO-8859-1.
		try (InputStream in = Files.newInputStream(zipFS.getPath(PROPERTIES_ENTRY))) {
			props.load(in);
		}
		return props;
	}
}
