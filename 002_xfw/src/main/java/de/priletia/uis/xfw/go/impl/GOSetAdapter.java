package de.priletia.uis.xfw.go.impl;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.GeschaeftsobjektSet;
import de.priletia.uis.xfw.go.GeschaeftsobjektSetChangeEvent;
import de.priletia.uis.xfw.go.GeschaeftsobjektSetChangeListener;
import de.priletia.uis.xfw.go.LoadableGOSet;

import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter f&uuml;r Mengen von Geschaeftsobjekten.
 * <p>
 * Ein Objekt {@link GeschaeftsobjektSet} wird um die Faehigkeit 
 * zur Verwaltung von GO-Listener-Registrierungen erweitert. 
 * </p>
 */
public final class GOSetAdapter<G extends Geschaeftsobjekt> extends AbstractGeschaeftsobjektSet<G> implements LoadableGOSet {
	
	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(GOSetAdapter.class);

	
	
	//
	// Konstruktion
	// ============
	
	/**
	 * Adapter (statische Fabrik)
	 * 
	 * @param set zu adaptierender GeschaeftsobjektSet
	 * @return Adapter mit Listener-Registratur
	 */
	public static <G extends Geschaeftsobjekt> GOSetAdapter<G> adapt(GeschaeftsobjektSet<G> set) {
		// An existing adapter is returned as is, so listeners are not split across two wrappers.
		if ( set instanceof GOSetAdapter )
			return (GOSetAdapter<G>) set;
		else
			return new GOSetAdapter<G>(set);
	}
	
	public GOSetAdapter(GeschaeftsobjektSet<G> adapted) {
		goSet = adapted;
	}
	
	/**
	 * Zu adaptierende Menge
	 */
	private final GeschaeftsobjektSet<G> goSet;




	
	
	
	
	//
	// Adaptierte Methoden
	// ===================
	
	public int size() {
		return goSet.size();
	}
	
	public boolean isEmpty() {
		return goSet.isEmpty();
	}
	
	public G elementAt(int index) throws IndexOutOfBoundsException {
		return goSet.elementAt(index);
	}
	
	public List<G> getAllList() {
		return goSet.getAllList();
	}
	
	public final List<G> getDeleted() {
		return goSet.getDeleted();
	}


	public void deleteObj(Geschaeftsobjekt deleteMe) {
		goSet.deleteObj(deleteMe);
		// The event fires only after the delegate returned. If the delegate throws, no event is
		// sent.
		fireElementRemoved(deleteMe);
	}
	
	public void deleteObj(List<? extends Geschaeftsobjekt> deleteMe) {
		Iterator<? extends Geschaeftsobjekt> i = deleteMe.iterator();
		while ( i.hasNext() ) {
			Geschaeftsobjekt go = i.next();
			goSet.deleteObj( go );
			// moreFollows is false only for the last element, so listeners can defer work until
			// then. An empty list fires no events.
			fireElementRemoved(go, i.hasNext());
		}
	}

	public void deleteAll() {
		goSet.deleteAll();
		// A removal event with a null element stands for the whole set.
		fireElementRemoved(null);
	}

	public void addObj(G addMe) {
		goSet.addObj(addMe);
		fireElementAdded( addMe );
	}
	
	public void addObj(List<? extends G> addMe) {
		Iterator<? extends G> i = addMe.iterator();
		while ( i.hasNext() ) {
			G go = i.next();
			goSet.addObj( go );
			fireElementAdded(go, i.hasNext());
		}
	}

	public G createObj() {
		// Creating an object fires no event.
		return goSet.createObj();
	}
	
	
	
	
	
	//
	// Erweiterung um Listener-Management
	// ==================================
	
    // Eine Liste, in der die verschiedenen Listener stehen:
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * GO-Set-Listener hinzufuegen
     * 
     * @param listener Listener, der anzufuegen ist
     * 
     * @see #listenerList
     * @see #removeGeschaeftsobjektSetChangeListener(GeschaeftsobjektSetChangeListener)
     */
    public void addGeschaeftsobjektSetChangeListener(GeschaeftsobjektSetChangeListener listener) {
        listenerList.add(GeschaeftsobjektSetChangeListener.class, listener);
    }
    
    /**
     * <p>Entferne den Listener und registriere ihn erneut,
     * so dass er nicht doppelt registriert ist.</p>
     * 
     * @param listener zu ersetzender Listener
     */
    public final void replaceGOSetChangeListener(GeschaeftsobjektSetChangeListener listener) {
    	// Remove-then-add leaves a listener added once registered exactly once and moves it to the
    	// end, so it is notified first. EventListenerList removes only one entry, so a listener
    	// registered twice stays registered twice.
    	removeGeschaeftsobjektSetChangeListener(listener);
    	addGeschaeftsobjektSetChangeListener(listener);
    }

    /**
     * Listener entfernen
     * 
     * @param listener Listener, der entfernt werden soll
     * @see #listenerList
     * @see #addGeschaeftsobjektSetChangeListener(GeschaeftsobjektSetChangeListener)
     * @see #replaceGOSetChangeListener(GeschaeftsobjektSetChangeListener)
     */
    public void removeGeschaeftsobjektSetChangeListener(GeschaeftsobjektSetChangeListener listener) {
    	listenerList.remove(GeschaeftsobjektSetChangeListener.class, listener);
    }

    /**
     * feuert Event, dass genau ein Element hinzugefuegt wurde
     * 
     * @param o hinzugefuegtes Element
     * 
     * @see #fireSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    public void fireElementAdded(final Geschaeftsobjekt o) {
		GeschaeftsobjektSetChangeEvent goSetChangeEvent = new GeschaeftsobjektSetChangeEvent(this, o, 1);
		fireSetChanged(goSetChangeEvent);
    }
    
    /**
     * feuert Event, dass genau ein Element hinzugefuegt wurde
     * 
     * @param o hinzugefuegtes Element
     * @param moreFollows
     * 
     * @see #fireSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    public void fireElementAdded(final Geschaeftsobjekt o, boolean moreFollows) {
		GeschaeftsobjektSetChangeEvent goSetChangeEvent = new GeschaeftsobjektSetChangeEvent(this, o, 1);
		goSetChangeEvent.setMoreFollows(moreFollows);
		fireSetChanged(goSetChangeEvent);
	}
    
    /**
     * feuert Event, dass genau ein Element entfernt wurde
     * 
     * @param o entferntes Element
     * 
     * @see #fireSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    public void fireElementRemoved(final Geschaeftsobjekt o) {
    	logger.trace("fireElementRemoved");
    	
    	GeschaeftsobjektSetChangeEvent goSetChangeEvent = new GeschaeftsobjektSetChangeEvent(this, o, 0);
    	fireSetChanged(goSetChangeEvent);
	}
    
    /**
     * feuert Event, dass genau ein Element entfernt wurde
     * 
     * @param o entferntes Element
     * @param moreFollows
     * 
     * @see #fireSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    public void fireElementRemoved(final Geschaeftsobjekt o, boolean moreFollows) {
    	logger.trace("fireElementRemoved");
    	
    	GeschaeftsobjektSetChangeEvent goSetChangeEvent = new GeschaeftsobjektSetChangeEvent(this, o, 0);
    	goSetChangeEvent.setMoreFollows(moreFollows);
    	fireSetChanged(goSetChangeEvent);
	}
    
    /**
     * feuert Event, dass genau ein Element der GO-Liste sich geaendert hat.
     * 
     * @param o veraendertes Element
     * 
     * @see #fireSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    public void fireContainedChanged(final Geschaeftsobjekt o) {
		GeschaeftsobjektSetChangeEvent goSetChangeEvent = new GeschaeftsobjektSetChangeEvent(this, o, 2);
		fireSetChanged(goSetChangeEvent);
    }
    
    /**
     * feuert Event, dass genau ein Element der GO-Liste sich geaendert hat.
     * 
     * @param o veraendertes Element
     * @param moreFollows
     * 
     * @see #fireSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    public void fireContainedChanged(final Geschaeftsobjekt o, boolean moreFollows) {
		GeschaeftsobjektSetChangeEvent goSetChangeEvent = new GeschaeftsobjektSetChangeEvent(this, o, 2);
		goSetChangeEvent.setMoreFollows(moreFollows);
		fireSetChanged(goSetChangeEvent);
	}
    
    /**
     * feuert Event, dass sich die GO-Liste komplett geaendert hat.
     * 
     * @see #fireSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    public void fireCompleteSetChanged() {
    	GeschaeftsobjektSetChangeEvent goSetChangeEvent = new GeschaeftsobjektSetChangeEvent(this, null, 3);
    	fireSetChanged(goSetChangeEvent);
	}
    

	/**
     * Leitet ein Event mit diesem Adapter als Quelle an die Listener weiter.
     * 
     * @param origEvent urspruengliches Event
     */
    public void forwardEvent(GeschaeftsobjektSetChangeEvent origEvent) {
		// The event is copied so that listeners see this adapter as its source.
		fireSetChanged(new GeschaeftsobjektSetChangeEvent(this, origEvent));
    }

    /**
     * feuert Event an alle registrierten Listener.
     * 
     * @param ev GeschaeftsobjektSetChangeEvent, das gefeuert werden soll
     * @see #listenerList
     * @see GeschaeftsobjektSetChangeListener#geschaeftsobjektSetChanged(GeschaeftsobjektSetChangeEvent)
     */
    protected void fireSetChanged(GeschaeftsobjektSetChangeEvent ev) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == GeschaeftsobjektSetChangeListener.class) {
                ((GeschaeftsobjektSetChangeListener)listeners[i+1]).geschaeftsobjektSetChanged(ev); 
            }
        }          
    }
    
    
    
    /**
     * Erm&ouml;glicht das Neuladen der adaptierten Menge, falls diese
     * ladbar ist, und meldet anschlie&szlig;end eine komplette &Auml;nderung.
     */
    public void reload() {
    	if ( goSet instanceof LoadableGOSet ) {
    		((LoadableGOSet)goSet).reload();
    		// A delegate that cannot be loaded causes neither a reload nor an event.
    		fireCompleteSetChanged();
    	}
    }


    
}
