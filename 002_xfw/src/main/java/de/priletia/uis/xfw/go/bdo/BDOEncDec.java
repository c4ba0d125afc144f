package de.priletia.uis.xfw.go.bdo;

import de.priletia.uis.xfw.gui.aktivitaet.Aktivitaet;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Schreibt Benutzerobjekte in eine XML-Datei. Fehler bei einzelnen Objekten werden gesammelt
 * ({@link #getExceptionList()}), das Objekt wird dann ausgelassen.
 */
public class BDOEncDec {

	private final List<EncDecException> mExceptions = new ArrayList<>();
	private Aktivitaet mAktivitaet;

	/**
	 * Nur gespeicherte Objekte werden unterstützt: über ihre IDs werden die Referenzen
	 * geschrieben.
	 */
	public boolean isSupported(Benutzerobjekt bdo) {
		return !bdo.isTemporaer();
	}

	/**
	 * Die Aktivität, die Fortschritt anzeigt und abbrechen lässt, oder <tt>null</tt>.
	 */
	public void setAktivitaet(Aktivitaet aktivitaet) {
		mAktivitaet = aktivitaet;
	}

	public List<EncDecException> getExceptionList() {
		return mExceptions;
	}

	/**
	 * Schreibt die Objekte in die Datei. Nach einem Abbruch wird die Datei gelöscht.
	 */
	public void encode(List<Benutzerobjekt> bdos, File file) throws IOException, XMLStreamException {
		mExceptions.clear();
		if (mAktivitaet != null) {
			mAktivitaet.setNumberOfSteps(bdos.size());
		}
		boolean aborted = false;
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			xml.writeStartDocument("UTF-8", "1.0");
			xml.writeCharacters("\n");
			xml.writeStartElement("benutzerobjekte");
			for (Benutzerobjekt bdo : bdos) {
				if (mAktivitaet != null) {
					mAktivitaet.step();
					if (mAktivitaet.wasAborted()) {
						aborted = true;
						break;
					}
				}
				try {
					encode(xml, bdo);
				} catch (RuntimeException ex) {
					mExceptions.add(new EncDecException(bdo, ex));
				}
			}
			xml.writeCharacters("\n");
			xml.writeEndDocument();
			xml.close();
		}
		if (aborted) {
			Files.delete(file.toPath());
		}
	}

	/**
	 * Schreibt ein Objekt. Alle Werte werden vorher gelesen, damit ein Fehler kein halbes
	 * Element hinterlässt.
	 */
	private void encode(XMLStreamWriter xml, Benutzerobjekt bdo) throws XMLStreamException {
		if (!isSupported(bdo)) {
			throw new IllegalArgumentException("Das Objekt ist nicht gespeichert.");
		}
		List<String> refs = new ArrayList<>();
		for (Benutzerobjekt ref : bdo.getReferencedBDOs()) {
			refs.add(String.valueOf(ref.getID()));
		}
		String id = String.valueOf(bdo.getID());
		String art = bdo.getObjektArt();
		String name = bdo.getName();
		String beschreibung = bdo.getBeschreibung();

		xml.writeCharacters("\n  ");
		xml.writeStartElement("benutzerobjekt");
		xml.writeAttribute("id", id);
		xml.writeAttribute("art", art);
		xml.writeCharacters("\n    ");
		xml.writeStartElement("name");
		xml.writeCharacters(name);
		xml.writeEndElement();
		if (beschreibung != null) {
			xml.writeCharacters("\n    ");
			xml.writeStartElement("beschreibung");
			xml.writeCharacters(beschreibung);
			xml.writeEndElement();
		}
		for (String ref : refs) {
			xml.writeCharacters("\n    ");
			xml.writeEmptyElement("referenz");
			xml.writeAttribute("id", ref);
		}
		xml.writeCharacters("\n  ");
		xml.writeEndElement();
	}

	/**
	 * Fehler beim Schreiben oder Lesen eines einzelnen Benutzerobjekts.
	 */
	public static class EncDecException extends Exception {

		private static final long serialVersionUID = 1L;

		public EncDecException(Benutzerobjekt bdo, Throwable cause) {
			super(bdo.getObjektArt() + " '" + bdo.getName() + "': " + cause.getMessage(), cause);
		}
	}
}
