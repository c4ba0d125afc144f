package de.priletia.uis.xfw.gui.tree;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.function.BiConsumer;

import javax.swing.tree.TreeNode;

/**
 * An item representing a selectable field for an output
 */
public interface FilterItem extends Cloneable, TreeNode, Iterable<FilterItem> {
	/**
	 * Iterates the direct children.
	 */
	@Override
	Iterator<FilterItem> iterator();

	String getName();

	String getDisplayName();

	String getAccessName();

	void setPresent(boolean present);

	boolean isPresent();

	boolean isKey();

	boolean isReadonly();

	boolean allowsMultiplicity();

	boolean hasLongNumberID();

	/**
	 * set multiplicity to given val
	 *
	 * @param card number of entries in multiplicity
	 */
	void setCard(int card);

	/**
	 * Returns multiplicity: number of entries for tables (leafs) or number of repetitive containers for groupings of
	 * fields (non leafs)
	 */
	int getCard();

	/**
	 * Unrestricted or overflow multiplicity value. Means that the list or table may contain even more entries than
	 * getCard() reports.
	 */
	void setCardUnrestricted(boolean unrestricted);

	boolean isCardUnrestricted();

	/**
	 * Max number of multiplicity, if found during query. If found, its guaranteed, that multiplicity could not show
	 * more entries, even if possible. For non-multiplicity items, or if it is known, that there may be more elements,
	 * returns -1.
	 */
	void setCardMax(int maxCard);

	int getCardMax();

	boolean allowsCurrentOnly();

	boolean getCurrentOnly();

	void setCurrentOnly(boolean val);

	String getIdentityString();

	void assignIdentityClass(Class<?> identityClass);

	Class<?> getIdentityClass();

	FilterItem clone();

	void selectAll();

	String getProperty(String name, String defaultVal);

	String getProperty(String name);
	void setProperty(String name, String val);

	Properties getProperties();

	void setProperties(Properties props);
	FilterItemPropertiesView createPropertiesView();

	Object getData(Object container) throws Exception;

	Class<?> getDataType(Object container) throws NoSuchMethodException;

	void setData(Object container, Object data) throws Exception;
	void setData(Object container, Object data, int index) throws Exception;
	
	/**
	 * Returns true if this item is present and it or at least one contained field is "cardUnrestricted".
	 */
	default boolean containsCardUnrestricted() {
		// An absent item never reports unrestricted, even when flagged itself.
		if (!isPresent()) {
			return false;
		}
		if (isCardUnrestricted()) {
			return true;
		}
		if (!isLeaf()) {
			for (FilterItem item : this) {
				if (item.containsCardUnrestricted()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Number of elements which would be displayed for this filterItem in the table at all. So for a non-multiplicity
	 * leaf, 1 is given. For a filter having subfilters, this sums up the sizes of the subfilters.
	 */
	int elemsize();

	/** elemsize * card */
	int size();

	int countNonLeafs();
	int countTotalNonLeafs();

	FilterItem findSubfilterFor(Class<?> identityClass);
	FilterItem getChildFor(String name);

	List<String> getLeafDisplayNamesAsList(boolean wantMult);
	List<String> getLeafDisplayNamesAsList(List<String> v, boolean wantMult);
	String[] getLeafDisplayNames(boolean wantMult);

	List<FilterItem> getSelectedElements();
	List<FilterItem> getKeyAndSelectedElements();

	boolean hasEqualStructure(FilterItem peer);
	
	/**
	 * Same as fillWith with no handler.
	 */
	default FilterItem fillWith(FilterItem peer) {
		return fillWith(peer, null);
	}

	FilterItem fillWith(FilterItem peer, BiConsumer<FilterItem, FilterItem> handler);
	
	default FilterItem getRootFilterItem() {
		// Walks up while the parent is a FilterItem; stops at a null or non-FilterItem parent.
		FilterItem result = this;
		TreeNode parent = getParent();
		while (parent instanceof FilterItem) {
			result = (FilterItem) parent;
			parent = result.getParent();
		}
		return result;
	}
}
