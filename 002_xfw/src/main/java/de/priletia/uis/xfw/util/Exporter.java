/*
 * Flattens an object graph into fixed-width export rows of values and keys, guided by a tree of
 * selected FilterItems. handleIntern reads each selected item's data from the object and writes
 * leaf values, tagged by format if enabled, to the output. For non-leaf items it recurses into
 * each child with a nested ExporterData. Missing, null or too few values are padded, so each
 * record keeps the width given by the items' card and elemsize. adjustUnrestrictedCards runs the
 * same walk but visits only items containing an unrestricted card, raising those cards to the
 * counts found. The two flags are instance state read during every walk, so set them before
 * calling handle.
 */
package de.priletia.uis.xfw.util;

import de.priletia.uis.fw.dienste.schluessel.Schluessel;
import de.priletia.uis.xfw.go.GOUtility;
import de.priletia.uis.xfw.go.Geschaeftsobjekt;
import de.priletia.uis.xfw.go.GeschaeftsobjektSet;
import de.priletia.uis.xfw.gui.tree.FilterItem;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Exporter {

	private static final Logger logger = LoggerFactory.getLogger(Exporter.class);

	/**
	 * When true, leaf values of items with a long-number ID are wrapped by format through
	 * ExportImportUtils.tag or FormattedSchluessel.
	 */
	private boolean mUseLongNumberTag;
	/**
	 * When true, multi-valued non-leaf items are not read at all, so their slots are filled only
	 * by padding.
	 */
	private boolean mNoDataForNonLeafs;
	
	/**
	 * Validity filter consulted by isAktuell when prepare drops Geschaeftsobjekte that are not
	 * currently valid.
	 */
	private final Filter<Geschaeftsobjekt> filterAktuell = GOUtility.filterAktuellGueltig();

	public void useLongNumberTag(boolean lntag) {
		mUseLongNumberTag = lntag;
	}

	public void noDataForNonLeafs(boolean noDataForNonLeafs) {
		mNoDataForNonLeafs = noDataForNonLeafs;
	}

	/**
	 * Returns the first key item in list order, or null when there is none or the list is empty.
	 */
	private static FilterItem getKeyItem(List<? extends FilterItem> selectedFilterItems) {
		for (FilterItem fi : selectedFilterItems) {
			if(fi.isKey()) return fi;
		}
		return null;
	}

	/**
	 * Runs the walk in card-adjusting mode, which changes the card values of the FilterItems
	 * themselves.
	 */
	public void adjustUnrestrictedCards(Object objekt, FilterItem rootItem) {
		handleIntern(objekt, new ExporterData(rootItem.getSelectedElements()), true);
	}

	public void handle(Object objekt, ExporterData data) {
		handleIntern(objekt, data, false);
	}

	/**
	 * Diese beiden Flags erlauben ungewoehnliches Verhalten.
	 * adjustCardsOnly = true erlaubt die neutrale Berechnung der Anzahl der exportierten Kinder
	 * mNoDataForNonLeafs = true unterdrueckt die Daten von mehrfach erlaubten Nicht-Blatt-Elementen, diese werden nur aufgefuellt
	 */
	protected void handleIntern(Object objekt, ExporterData data, boolean adjustCardsOnly) {
		FilterItem fi = getKeyItem(data.selectedFilterItems);
		// Pads one key slot when no item supplies a key, so the key column is present either way.
		if(fi==null) data.padKeys(1); // Der Key muss immer mit.
		for (FilterItem filterItem : data.selectedFilterItems) {
			if(adjustCardsOnly && !filterItem.containsCardUnrestricted()) {
				continue;
			}
			Object o;
			// Such items skip getData, so o stays null and only padding is written for them.
			boolean noLeaf = mNoDataForNonLeafs && !filterItem.isLeaf() && filterItem.allowsMultiplicity();
			try {
				o = noLeaf ? null : filterItem.getData(objekt);
			} catch (Exception e) {
				// A failing getData is logged and treated like null, so padding keeps the row
				// layout intact.
				o = null;
				logger.error("",e);
			}
			if(filterItem.isKey()) {
				data.addKey(o);
				// A key item that is not present supplies only the key, never an output column.
				if(!filterItem.isPresent()) continue;
			}
			if(o==null) {
				data.padOut(filterItem.size()); // TODO checken, ob mNoDataForNonLeafs ggf. sinnvoll wäre
				if(logger.isTraceEnabled()) logger.trace("o==null pad: "+filterItem.countTotalNonLeafs());
				// Also pads the key slots of every nested non-leaf level, so keys stay aligned
				// with other rows.
				data.padKeys(filterItem.countTotalNonLeafs());
			} else if(filterItem.isLeaf()) {
				// Eintragen
				if(o.getClass().isArray()) {
					int i=0;
					final int avail = Array.getLength(o);
					if(adjustCardsOnly) {
						adjustCard(filterItem, avail);
					}
					final int card  = filterItem.getCard();
					// Writes at most card elements and drops the rest; with avail 2, card 5 and
					// elemsize 1, two values are written, then padOut(3).
					while(i<avail && i<card) {
						Object x = Array.get(o, i);
						x = format(x, filterItem);
						data.addOut(x);
						++i;
					}
					if(i<card) data.padOut(filterItem.elemsize()*(card-i));
				} else {
					o = format(o, filterItem);
					data.addOut(o);
				}
			} else { // Objekt
				// One innerdata is shared by all children of this item and limited to its key and
				// selected elements.
				final ExporterData innerdata = new ExporterData(data, filterItem
						.getKeyAndSelectedElements());
				List<?> v;
				// TODO GOSupport etc. auswerten?
				if (o instanceof GeschaeftsobjektSet)
					v = ((GeschaeftsobjektSet) o).getExportList();
				else if (o instanceof List<?>)
					v = (List<?>) o;
				else if (o instanceof Collection)
					v = new ArrayList<>((Collection<?>) o);
				else if(o.getClass().isArray()) {
					final int len = Array.getLength(o);
					final ArrayList<Object> list = new ArrayList<>(len);
					for(int i=0; i<len; ++i) {
						list.add(Array.get(o, i));
					}
					v = list;
				} else {
					v = Collections.singletonList(o);
				}
				// Filtering happens before counting, so avail and the card adjustment see only the
				// kept elements.
				v = prepare(v, filterItem);
				int i = 0; // Anzahl der normal eingetragenen Sätze
				int avail = v.size(); // Anzahl der verfügbaren oder passenden Sätze.
				if(adjustCardsOnly) {
					adjustCard(filterItem, avail);
				}
				int card = filterItem.getCard();
				for (Object element : v) {
					if (i >= card)
						break;
					// A null element still uses one card slot, padded with one element's keys and
					// outputs.
					if (element == null) {
						if(logger.isTraceEnabled()) logger.trace("element==null pad: "+filterItem.countNonLeafs());
						data.padKeys(filterItem.countNonLeafs());
						data.padOut(filterItem.elemsize());
					} else {
						handleIntern(element, innerdata, adjustCardsOnly);
					}
					++i;
				}
				if (i < card) {
					// With card 3 and one element handled, nb is 2, so 2 times countNonLeafs keys
					// and 2 times elemsize outputs are padded.
					int nb = card - i;
					if(logger.isTraceEnabled()) logger.trace("rest "+nb+" pad: "+filterItem.countNonLeafs());
					data.padKeys(nb * filterItem.countNonLeafs());
					data.padOut(nb*filterItem.elemsize());
				}
			} // Ende Objekt
		}
	}

	private Object format(Object inp, FilterItem filterItem) {
		Object outp;
		if(inp!=null && mUseLongNumberTag && filterItem.hasLongNumberID()) {
			if(inp instanceof Schluessel) {
				outp = new FormattedSchluessel((Schluessel) inp);
			} else {
				outp = ExportImportUtils.tag(inp);
			}
		} else {
			outp = inp;
		}
		return outp;
	}

	/**
	 * Ausfiltern der GOs, die nicht zum aktuellen Zeitpunkt gültig sind.
	 */
	private <T> List<T> prepare(List<T> inp, FilterItem filterItem) {
		List<T> outp;
		/*
		 *  falls das Item das CurentOnly-Flag als Attribut besitzt
		 */
		if(filterItem.allowsCurrentOnly() && filterItem.getCurrentOnly()) {
			outp = new ArrayList<T>(inp.size());
			for (T t : inp) {
				if(t instanceof Geschaeftsobjekt && !isAktuell((Geschaeftsobjekt) t)) {
					continue;
				}
				outp.add(t);
			}
		} else {
			outp = inp;
		}
		return outp;
	}

	private void adjustCard(FilterItem filterItem, int avail) {
		// Never lowers a card. With card 2, avail 5 and max 4, card becomes 5, then 4; a negative
		// max leaves no cap.
		if(filterItem.isCardUnrestricted() && avail>filterItem.getCard()) {
			filterItem.setCard(avail);
			int max = filterItem.getCardMax();
			if(max>=0 && avail>max) {
				filterItem.setCard(max);
			}
		}
	}

	private boolean isAktuell(Geschaeftsobjekt go) {
		return filterAktuell.apply(go);
	}

	/**
	 * Delegates every member to the wrapped key, except that the external ID is passed through
	 * ExportImportUtils.tag.
	 */
	private static class FormattedSchluessel implements Schluessel {
		private final Schluessel mSchluessel;

		public FormattedSchluessel(Schluessel schluessel) {
			mSchluessel = schluessel;
		}

		@Override
		public Object getID() {
			return mSchluessel.getID();
		}

		@Override
		public Object getExternalID() {
			return ExportImportUtils.tag(mSchluessel.getExternalID());
		}

		@Override
		public String getKurzname() {
			return mSchluessel.getKurzname();
		}

		@Override
		public String getLangname() {
			return mSchluessel.getLangname();
		}

	}
}
