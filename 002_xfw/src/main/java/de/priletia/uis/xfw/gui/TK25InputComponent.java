package de.priletia.uis.xfw.gui;

import de.priletia.uis.fw.dienste.schluessel.Kartenblatt;
import de.priletia.uis.fw.dienste.schluessel.RWHWHerkunft;
import de.priletia.uis.fw.dienste.schluessel.RWHWHerkunftSchluesselliste;
import de.priletia.uis.fw.dienste.schluessel.TK25Schluesselliste;
import de.priletia.uis.fw.gui.IntegerInputField;
import de.priletia.uis.fw.gui.SchluessellisteComboBox;
import de.priletia.uis.fw.util.FWUtility;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * EingabeKomponente mit Name und Nummer eines Kartenblatts.
 */
public
class TK25InputComponent
	extends JPanel
	implements InputControlling
{
	/**
	 * Keeps the number field and the name combo box in sync. mKartenblatt holds the last accepted
	 * sheet, which is used to revert invalid or rejected input.
	 */
	private static final long serialVersionUID = -1815714458055214147L;

	/** ComboBox für die Kartenblatt-Namen */
	private final SchluessellisteComboBox tkComboBox;

	/** Numerisches Eingabefeld für die Nummer des Kartenblattes */
	private final IntegerInputField tkNummerInputField;

	/** Aktuell gewähltes Kartenblatt */
	private Kartenblatt mKartenblatt = null;

	/**
	 * Re-entry guard: handlers clear it while they update the other field, so the events those
	 * updates fire are ignored. It stays false during construction until the listeners are
	 * registered.
	 */
	private boolean listenerEnabled = false;

	/** Ob die Komponente nur zur Anzeige verwendet wird. */
	private boolean mDisplayOnly = false;

	private final RWHWHerkunft tk25 = new RWHWHerkunftSchluesselliste().getTK25Schluessel();

	/** Ob gerade eine Eingabe verarbeitet wird (Fokus-Verlust oder Auswahl). */
	private boolean mLoosingFocus;

	/**
	 * Konstruktor.
	 */
	public
	TK25InputComponent()
	{
        tkComboBox = new SchluessellisteComboBox(TK25Schluesselliste.class);
        tkNummerInputField = new IntegerInputField(4);

    	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    	JPanel p1 = new JPanel(new BorderLayout());
    	p1.setBorder(BorderFactory.createTitledBorder("TK25-Nummer"));
    	JPanel p2 = new JPanel(new BorderLayout());
    	p2.setBorder(BorderFactory.createTitledBorder("Name"));
		p1.add(tkNummerInputField);
    	p2.add(tkComboBox);
    	add(p1);
    	add(p2);
    	
		//----- für numerische Eingabe: reagiere auf Focus-Verlust ---

		tkNummerInputField.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// Temporary focus loss, such as the combo popup opening, does not commit the
				// number.
				if (e.isTemporary()) return; // Popup ComboBox...
				// While set, isInputTerminated reports incomplete input, including while the error
				// dialog is shown.
				mLoosingFocus = true;
				try {
					handleNummerInputField();
				} finally {
					mLoosingFocus = false;
				}
			}
		});
		tkNummerInputField.addActionListener(e -> handleNummerInputField());
		tkComboBox.addActionListener(e -> handleNameInputField());
		listenerEnabled = true;
	}


	public final IntegerInputField getNummerField()
	{
        return tkNummerInputField;
    }

    public final SchluessellisteComboBox getNameField()
	{
        return tkComboBox;
    }

    /**
	 * Die Funktion setzt alles entsprechend des eingegebenen Wertes im Nummernfeld
	 */
	private void handleNummerInputField() {
		if(!listenerEnabled) return;
		
		listenerEnabled = false;
		try {
			Integer nr = tkNummerInputField.getIntegerValue();
			Kartenblatt newSelection =
				nr == null ? null : Kartenblatt.fuerId(tk25, nr);
			// The combo is set even for an unknown number; the invalid branch below restores it.
			tkComboBox.setSelectedItem(newSelection);
			if(nr == null || newSelection != null) {
				// ok
			} else {
				// handle invalid user selections
				handleInvalidKartenblatt();
				// Unknown number: both fields revert to the last accepted sheet, or are cleared if
				// there is none. An empty field is valid and clears the selection.
				newSelection = mKartenblatt;
				tkComboBox.setSelectedItem(mKartenblatt);
				nr = mKartenblatt == null ? null
						: mKartenblatt.getKartenblattNr();
				tkNummerInputField.setIntegerValue(nr);
			}

			// Only a real change is checked. If checkKartenblatt rejects it, fields and
			// mKartenblatt go back to prevKarte.
			if (!FWUtility.areEqual(newSelection, mKartenblatt))
			{
				Kartenblatt prevKarte = mKartenblatt;
				mKartenblatt = newSelection;
				if(!checkKartenblatt(newSelection, prevKarte))
					setKartenblatt(prevKarte);
			}
		} finally {
			listenerEnabled = true;
		}
	}

	/**
	 * Die Funktion setzt alles entsprechend des gewählten (incl. "keine Auswahl") Kartenblatts
	 * der ComboBox
	 */
	private void handleNameInputField()
	{
		if (!listenerEnabled) return;
		listenerEnabled = false;
		// A combo selection also counts as input in progress for isInputTerminated.
		mLoosingFocus = true;
		try
		{
			Kartenblatt newSelection =
				(Kartenblatt) tkComboBox.getSelectedItem();
			Integer nr = newSelection == null ? null
				: newSelection.getKartenblattNr();
			tkNummerInputField.setIntegerValue(nr);
			if (!FWUtility.areEqual(newSelection, mKartenblatt))
			{
				Kartenblatt prevKarte = mKartenblatt;
				mKartenblatt = newSelection;
				tkComboBox.hidePopup();
				if(!checkKartenblatt(newSelection, prevKarte))
					setKartenblatt(prevKarte);
			}
		}
		finally
		{
			listenerEnabled = true;
			mLoosingFocus = false;
		}
	}

	protected
	boolean	checkKartenblatt(Kartenblatt newVal, Kartenblatt oldVal)
	{
		return true;
	}

	protected
	void	handleInvalidKartenblatt()
	{
		Functions.showMessageDialogC(
			Functions.getWindow(tkNummerInputField),
			"Das eingegebene Kartenblatt ist ungültig.\n",
			JOptionPane.ERROR_MESSAGE);
	}

	/**
     * Get the value of TK25Value
     *
     * @return the value of TK25Value
     */
    public Kartenblatt getKartenblatt() {
	    return (Kartenblatt) tkComboBox.getSelectedItem();
	}

	/**
     * Set the value of KartenblattValue
     *
     * @param k value to assign to KartenblattValue
     */
	public void setKartenblatt(Kartenblatt k) {
		// Leaves the flag as found. Called from a handler, it stays false for that handler's
		// finally block; called from outside, it suppresses the events its own updates fire.
		boolean wasEnabled = listenerEnabled;
		if(wasEnabled) listenerEnabled = false;
		try {
			tkComboBox.setSelectedItem(k);
			Integer nr = k == null ? null : k.getKartenblattNr();
			tkNummerInputField.setIntegerValue(nr);
			mKartenblatt = k;
		} finally {
			if(wasEnabled) listenerEnabled = true;
		}
	}
	/**
	 * KartenblatInputComponent mit dem ersten Kartenblatt der Liste vorbesetzen
	 */
	public void setDefaultKartenblatt() {
		// With an empty list the selection becomes null, clearing both fields.
		int idx = 0;
		Kartenblatt k = null;
		if (tkComboBox.getItemCount() > idx) {
			k = (Kartenblatt) tkComboBox.getItemAt(idx);
		} 
		setKartenblatt(k);
	}

	/**
	 * Schaltet das Tool in den Modus "nur Anzeigen".
	 * 
	 * @param displayOnly
	 *            Ob das Tool reine Anzeige sein soll.
	 */
	public void setDisplayOnlyMode(boolean displayOnly)
	{
		tkComboBox.setDisplayOnlyMode(displayOnly);
		tkNummerInputField.setDisplayOnlyMode(displayOnly);
		mDisplayOnly = displayOnly;

		// In display-only mode both handlers ignore all events.
		listenerEnabled = ! displayOnly;
	}
	
	/**
	 * Ermittelt, ob das Tool ausschließlich der Anzeige dient.
	 * 
	 * @return	Liefert <CODE>true</CODE>, wenn das Tool reine Anzeige ist.
	 */
	public final boolean isDisplayOnlyMode()
	{
		return mDisplayOnly;
	}

	@Override
	public boolean isInputTerminated(StringBuilder input_candidate)
	{
		if (mLoosingFocus)
		{
			input_candidate.append("TK25-Nummer");
			return false;
		}
		return true;
	}

	@Override
	public boolean stopEditing()
	{
		// Forces nothing; reports only whether a number or name is still being processed.
		return isInputTerminated(new StringBuilder());
	}
}
