package de.priletia.uis.xfw.gui.aktivitaet;

import java.awt.Component;

/**
 * Eine Aktivität, die der AktivitaetenVerwalter hinter einem Fortschrittsdialog ablaufen lässt:
 * Titel, aufrufende Komponente, Fortschritt und Abbruchwunsch.
 */
public abstract class Aktivitaet {

	private final String mTitel;
	private volatile Component mCaller;
	private volatile boolean mAborted;
	private volatile int mNumberOfSteps;
	private volatile int mStep;

	protected Aktivitaet(String titel) {
		mTitel = titel;
	}

	String getTitel() {
		return mTitel;
	}

	/** Die Komponente, über der die Aktivität gestartet wurde. */
	public Component getCaller() {
		return mCaller;
	}

	/** Anzahl der Schritte; 0 zeigt einen Fortschritt ohne Ende. */
	public void setNumberOfSteps(int steps) {
		mNumberOfSteps = steps;
		mStep = 0;
	}

	public void step() {
		mStep++;
	}

	int getNumberOfSteps() {
		return mNumberOfSteps;
	}

	int getStep() {
		return mStep;
	}

	/** Ob der Benutzer abgebrochen hat; der Rumpf fragt das zwischen seinen Schritten ab. */
	public boolean wasAborted() {
		return mAborted;
	}

	void abort() {
		mAborted = true;
	}

	/** Vor dem Lauf: Aufrufer setzen, Abbruch und Fortschritt zurücksetzen. */
	void prepare(Component caller) {
		mCaller = caller;
		mAborted = false;
		mNumberOfSteps = 0;
		mStep = 0;
	}

	/** Die eigentliche Arbeit, außerhalb des Event-Threads. */
	abstract void run() throws Exception;
}
