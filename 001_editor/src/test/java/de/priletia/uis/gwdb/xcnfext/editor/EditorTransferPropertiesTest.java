/*
 * Tests `EditorTransferProperties.checkFile` on files built in a temporary directory. A ZIP with
 * transfer.properties yields its values, the export date as text, a parsed build date, and an
 * empty Optional for an unparsable keylists date. A ZIP without that entry, or a file that is not
 * a ZIP, throws.
 */
package de.priletia.uis.gwdb.xcnfext.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTransferPropertiesTest {

	@TempDir
	Path mDir;

	/**
	 * Always writes to the same file name. A data entry comes first, so the properties entry is
	 * found by name and not by position. The text is encoded as ISO-8859-1, the encoding
	 * `Properties.load` reads.
	 */
	private File zip(String entry, String text) throws Exception {
		File file = mDir.resolve("transfer.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry("daten/messwerte.xml"));
			out.write("<messwerte/>".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		}
		return file;
	}

	@Test
	void checkFileReturnsPropertiesAndDates() throws Exception {
		// "kaputt" is not a date, so `getDBKeylistsdate` must return an empty Optional instead of
		// throwing.
		File file = zip("transfer.properties", "datum=03.05.2024 10:15\nbuilddate=01.04.2024 08:00\nkeylistsdate=kaputt\nquelle=Labor A\n");
		var props = EditorTransferProperties.checkFile(file);
		assertEquals("Labor A", props.getProperty("quelle"));
		assertEquals("03.05.2024 10:15", EditorTransferProperties.getExportDatum(props));
		// The expected value is parsed with the same pattern in the JVM's default time zone.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").parse("01.04.2024 08:00"),
				EditorTransferProperties.getDBBuilddate(props).orElseThrow());
		assertTrue(EditorTransferProperties.getDBKeylistsdate(props).isEmpty());
	}

	@Test
	void checkFileWithoutPropertiesOrNoZipFails() throws Exception {
		// The ZIP is readable but lacks transfer.properties; the other file below is no ZIP at
		// all.
		assertThrows(Exception.class, () -> EditorTransferProperties.checkFile(zip("andere.txt", "x")));
		File text = mDir.resolve("kein.zip").toFile();
		java.nio.file.Files.writeString(text.toPath(), "kein ZIP");
		assertThrows(Exception.class, () -> EditorTransferProperties.checkFile(text));
	}
}
