package de.priletia.uis.xfw.gui.aktivitaet;

/**
 * Aktivität, deren Arbeit body() erledigt. Erfolgreich ist sie nur, wenn body() true liefert,
 * keinen Fehler wirft und nicht abgebrochen wurde.
 */
public abstract class StandardAktivitaet extends Aktivitaet {

	private volatile boolean mBodyOk;

	public StandardAktivitaet(String titel) {
		super(titel);
	}

	/** @return true bei Erfolg, false nach einem Abbruch */
	protected abstract boolean body() throws Exception;

	@Override
	final void run() throws Exception {
		mBodyOk = false;
		mBodyOk = body();
	}

	public boolean wasSuccessful() {
		return mBodyOk && !wasAborted();
	}
}
