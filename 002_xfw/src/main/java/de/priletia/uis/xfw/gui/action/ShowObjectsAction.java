/*
 * Loads the objects for a preset collection of IDs inside a modal, abortable activity, sorts them,
 * and shows their attributes in a resizable list dialog. actionPerformed sets the wait cursor,
 * calls getObjects and opens the dialog only when the list is not empty. Any throwable resets the
 * cursor and goes to ErrorHandler with the caller's window. setUISIDs must be called before the
 * action runs, because getObjects reads the collection directly. Subclasses can change fetching
 * through loadObject and display through showObjects.
 */
package de.priletia.uis.xfw.gui.action;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.FWFachObjekt;
import de.priletia.uis.fw.FWGenericFachObjekt;
import de.priletia.uis.fw.FWUISID;
import de.priletia.uis.fw.gui.DefaultDialog;
import de.priletia.uis.fw.gui.FWFachObjektListView;
import de.priletia.uis.fw.gui.FWFachObjektViewProvider;
import de.priletia.uis.fw.gui.FWGenericFachObjektViewProvider;
import de.priletia.uis.fw.util.DefaultComparator;
import de.priletia.uis.xfw.ErrorHandler;
import de.priletia.uis.xfw.gui.Functions;
import de.priletia.uis.xfw.gui.aktivitaet.AktivitaetenVerwalter;
import de.priletia.uis.xfw.gui.aktivitaet.StandardAktivitaet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Zeigt zu UISIDs die Attribute der Objekte in einer Liste an.
 *
 * Die Objekte werden dabei in einer modalen Aktivitaet geladen.
 */

public class ShowObjectsAction extends AbstractAction {

    private static final long serialVersionUID = 4415154180339181994L;
    private static final String DESC = "Objektattribute anzeigen";

    /**
     * IDs to load, set through setUISIDs; getObjects calls size() on it, so a null here throws and
     * ends up in ErrorHandler.
     */
    private Collection<FWUISID> mUISIDs;

    public ShowObjectsAction() {
        super("Objekte anzeigen");
        putValue(SHORT_DESCRIPTION, DESC);
    }

    public ShowObjectsAction(String name) {
        super(name);
        putValue(SHORT_DESCRIPTION, DESC);
    }

    public ShowObjectsAction(String name, Icon icon) {
        super(name, icon);
        putValue(SHORT_DESCRIPTION, DESC);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component comp = Functions.getComponent(event);
        Functions.mouseWait(comp);
        try {
            List<FWFachObjekt> objects = getObjects(comp);
            // An empty list comes from no IDs, from every load yielding null, or from a run that
            // was not successful; no dialog opens then.
            if (!objects.isEmpty()) {
                showObjects(comp, objects);
            }
            // The cursor is reset on both paths, and on the error path before the error is
            // reported.
            Functions.mouseDefault(comp);
        } catch (Throwable t) {
            Functions.mouseDefault(comp);
            ErrorHandler.handle(t, Functions.getWindow(comp));
        }
    }

    protected void showObjects(Component caller, List<FWFachObjekt> objects) {
        Window w = Functions.getWindow(caller);
        DetailsDialog d;
        // If the caller sits inside a dialog, that dialog becomes the owner; otherwise the
        // caller's frame does.
        if (w instanceof Dialog) {
            d = new DetailsDialog((Dialog) w, objects);
        }
        else {
            d = new DetailsDialog(Functions.getFrame(caller), objects);
        }
        d.setVisible(true);
    }

    public void setUISIDs(Collection<FWUISID> uisids) {
        mUISIDs = uisids;
    }

    public Collection<FWUISID> getUISIDs() {
        return mUISIDs;
    }

    public List<FWFachObjekt> getObjects(Component caller) {
        Collection<FWUISID> uisids = getUISIDs();
        // Filled by the activity body below and returned afterwards; the capacity matches the ID
        // count.
        final List<FWFachObjekt> objects = new ArrayList<>(uisids.size());
        StandardAktivitaet akt = new StandardAktivitaet("Objekte laden") {

            @Override
            protected boolean body() throws Exception {
                // One progress step per ID, counted before the abort check, so with 3 IDs an abort
                // during the second load is seen at the start of the third iteration and the body
                // returns false without sorting.
                setNumberOfSteps(uisids.size());
                for (FWUISID id : uisids) {
                    step();
                    if (wasAborted()) {
                        return false;
                    }
                    // The loadObject shown here never returns null, but overrides may, and null
                    // results are skipped.
                    FWFachObjekt obj = loadObject(id);
                    if (obj != null) {
                        objects.add(obj);
                    }
                }
                Collections.sort(objects, DefaultComparator.getInstance());
                return true;
            }
        };
        AktivitaetenVerwalter.getInstance().startModal(akt, caller);
        // Partial results from an unsuccessful run are discarded, so callers get either the full
        // sorted list or an empty one.
        if (!akt.wasSuccessful()) {
            objects.clear();
        }
        return objects;
    }

    /**
     * A load failure does not propagate: the exception is stored on the object, which still
     * appears in the list; the throws clause leaves room for overrides.
     */
    protected FWFachObjekt loadObject(FWUISID id) throws FWException {
        FWGenericFachObjekt result = new FWGenericFachObjekt(id);
        try {
            result.reload();
        }
        catch (FWException ex) {
            result.setLoadException(ex);
        }
        return result;
    }

    /**
     * Dialog with a close button, showing the objects in a list view from the generic view
     * provider.
     */
    private final class DetailsDialog extends DefaultDialog {

        private static final long serialVersionUID = 7309710382973191424L;
        private FWFachObjektListView mView;
        private final FWFachObjektViewProvider mFachObjektViewProvider = FWGenericFachObjektViewProvider.getInstance();

        public DetailsDialog(final Frame owner, final List<? extends FWFachObjekt> objects) {
            super(owner, "Objektattribute", false, CLOSE, true);
            internalInit(owner, objects);
        }

        public DetailsDialog(final Dialog owner, final List<? extends FWFachObjekt> objects) {
            super(owner, "Objektattribute", false, CLOSE, true);
            internalInit(owner, objects);
        }

        private void internalInit(Component owner, List<? extends FWFachObjekt> objects) {
            mView = mFachObjektViewProvider.createListView(objects);
            setContent(mView.getComponent());
            setResizable(true);
            pack();
            setLocationRelativeTo(owner);
        }

        public void detach() {
            mView.detachModel();
        }

        /**
         * Hides the dialog, detaches the list view from its model, then releases the window, in
         * that order.
         */
        public void cancelClicked() {
            setVisible(false);
            detach();
            dispose();
        }
    }
}
