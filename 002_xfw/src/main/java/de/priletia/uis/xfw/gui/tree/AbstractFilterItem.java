/*
 * Base for nodes in a tree of selectable output fields. Each node holds its names, flags, a
 * multiplicity count (card), optional string properties and an identity class, and subclasses
 * supply the children through TreeNode.children(). Sizes, leaf display names, selections, lookups,
 * structure comparison and fillWith all recurse over iterator(). Data reads and writes go through
 * a FilterItemDataAccess that is cached for the last container used. Externalization writes the
 * fields in a fixed order, and the read side accepts streams that end early.
 */
package de.priletia.uis.xfw.gui.tree;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;

import javax.swing.tree.TreeNode;

public abstract class AbstractFilterItem implements FilterItem, Externalizable {

	/* serialVersionUID */
	static final long serialVersionUID = 1412661407851309672L;

	private String name;
	private String displayName;
	private String accessName;
	private boolean present;
	private boolean key;
	private boolean readonly;
	private boolean allowsMultiplicity = false;
	private boolean mLongNumberID = false;
	private int card;
	private boolean mCardUnrestricted;
	/**
	 * Stays -1 unless setCardMax or fillWith sets it.
	 */
	private int mCardMax = -1;
	private boolean allowsCurrentOnly = false;
	private boolean currentOnly = false;
	/**
	 * Kept in step with mIdentityClass by assignIdentityClass, with "" meaning no identity class.
	 * Only this string is serialized, so a read-back item has a string but a null mIdentityClass.
	 */
	private String mIdentityString = "";
	private TreeNode parent;
	private Properties mProperties;
	/**
	 * These three are transient, so after deserialization getAccess rebuilds the access object on
	 * first use.
	 */
	private transient Class<?> mIdentityClass;
	private transient Object mContainer;
	private transient FilterItemDataAccess mAccess;

	/**
	 * Constructor for deserialization
	 */
	public AbstractFilterItem() {
		// Card starts at 1, so size() equals elemsize() until a multiplicity is set.
		setCard(1);
	}

	public AbstractFilterItem(String name) {
		this();
		setName(name);
	}

	public AbstractFilterItem(String name, String displayName) {
		this(name);
		setDisplayName(displayName);
	}

	/**
	 * Set name used for accessing data.
	 * If name (see {@link #setName(String)}) contains a path, this is
	 * much easier to read but is not taken as path to access data.
	 */
	public AbstractFilterItem accessName(String accessName) {
		this.accessName = accessName;
		return this;
	}

	public AbstractFilterItem key() {
		setKey(true);
		return this;
	}

	/**
	 * Make this item a field capable of multiplicity.
	 */
	public AbstractFilterItem multiplicity(int card) {
		setCard(card);
		// This flag is what lets fillWith copy card, cardUnrestricted and cardMax from a peer.
		allowsMultiplicity = true;
		return this;
	}

	/**
	 * Make this item a field capable of representing current values only.
	 */
	public AbstractFilterItem currentOnly(boolean val) {
		setCurrentOnly(val);
		// This flag lets fillWith copy the currentOnly value from a peer.
		allowsCurrentOnly = true;
		return this;
	}

	@Override
	public boolean allowsMultiplicity() {
		return allowsMultiplicity;
	}

	@Override
	public boolean allowsCurrentOnly() {
		return allowsCurrentOnly;
	}

	public final AbstractFilterItem identity(Class<?> clazz) {
		assignIdentityClass(clazz);
		return this;
	}
	
	/**
	 * Mark this item display only
	 */
	public AbstractFilterItem readonly() {
		setReadonly(true);
		return this;
	}

	/**
	 * IDs of the object this filter item refers belong to type java String or long.
	 * As this is difficult to detect during runtime, this must be recorded during design time.
	 */
	public AbstractFilterItem longNumberID() {
		setLongNumberID(true);
		return this;
	}

	@Override
	public String getAccessName() {
		if (accessName == null) {
			return getName();
		}
		return accessName;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * If display name is null, name is returned
	 */
	@Override
	public String getDisplayName() {
		if (displayName == null) {
			return getName();
		}
		return displayName;
	}

	/**
	 * Returns display name for indexed sub items of repeated fields.
	 * If no customized display names are available,
	 * this should return the display name;
	 */
	protected String getSubDisplayName(int index) {
		return getDisplayName();
	}

	@Override
	public void setPresent(boolean present) {
		this.present = present;
	}

	@Override
	public boolean isPresent() {
		return present;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	@Override
	public boolean isKey() {
		return key;
	}

	public void setReadonly(boolean value) {
		readonly = value;
	}

	@Override
	public boolean isReadonly() {
		return readonly;
	}

	public void setLongNumberID(boolean value) {
		mLongNumberID = value;
	}

	@Override
	public boolean hasLongNumberID() {
		return mLongNumberID;
	}

	@Override
	public final void setCard(int card) {
		this.card = card;
	}

	@Override
	public final int getCard() {
		return this.card;
	}

	@Override
	public final void setCardUnrestricted(boolean unrestricted) {
		mCardUnrestricted = unrestricted;
	}

	@Override
	public final boolean isCardUnrestricted() {
		return mCardUnrestricted;
	}

	@Override
	public final void setCardMax(int maxCard) {
		mCardMax = maxCard;
	}

	@Override
	public final int getCardMax() {
		return mCardMax;
	}

	@Override
	public boolean getCurrentOnly() {
		return currentOnly;
	}

	@Override
	public void setCurrentOnly(boolean val) {
		currentOnly = val;
	}

	@Override
	public final void setProperties(Properties props) {
		// Stores a copy, so later changes to the caller's Properties do not reach this item. A
		// null argument clears all properties.
		mProperties = props == null ? null : (Properties) props.clone();
	}

	@Override
	public final Properties getProperties() {
		// Returns a copy, so callers cannot change the stored map through it.
		return mProperties == null ? null : (Properties) mProperties.clone();
	}

	@Override
	public final String getProperty(String name) {
		return getProperty(name, null);
	}

	@Override
	public final String getProperty(String name, String defaultVal) {
		return mProperties == null ? defaultVal : mProperties.getProperty(name, defaultVal);
	}

	@Override
	public final void setProperty(String name, String val) {
		// A null value removes the key instead of storing it.
		if (val == null) {
			removeProperty(name);
			return;
		}
		if (mProperties == null) {
			mProperties = new Properties();
		}
		mProperties.setProperty(name, val);
	}

	private void removeProperty(String name) {
		if (mProperties != null) {
			mProperties.remove(name);
			// An emptied map drops back to null, so getProperties returns null and writeExternal
			// writes a count of 0.
			if (mProperties.isEmpty()) {
				mProperties = null;
			}
		}
	}

	@Override
	public FilterItemPropertiesView createPropertiesView() {
		return null;
	}

	@Override
	public Object getData(Object container) throws Exception {
		return getAccess(container).getData();
	}

	@Override
	public Class<?> getDataType(Object container) throws NoSuchMethodException {
		return getAccess(container).getDataType();
	}

	@Override
	public void setData(Object container, Object data) throws Exception {
		getAccess(container).setData(data);
	}

	@Override
	public void setData(Object container, Object data, int index) throws Exception {
		getAccess(container).setData(data, index);
	}

	/**
	 * Caches one access object for the last container, compared by identity. Passing a different
	 * container replaces the cache, and alternating between two containers rebuilds it each time.
	 * Synchronized so the container and the access are always updated as a pair.
	 */
	private synchronized FilterItemDataAccess getAccess(Object container) {
		if (container == mContainer) {
			return mAccess;
		}
		mContainer = container;
		mAccess = new FilterItemDataAccess(this, mContainer);
		return mAccess;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Returns the display name
	 */
	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public abstract boolean isLeaf();

	@Override
	public final String getIdentityString() {
		return mIdentityString;
	}

	@Override
	public final void assignIdentityClass(Class<?> identityClass) {
		if (identityClass == null) {
			mIdentityClass = null;
			mIdentityString = "";
			return;
		}
		mIdentityClass = identityClass;
		mIdentityString = identityClass.getName();
	}

	@Override
	public final Class<?> getIdentityClass() {
		return mIdentityClass;
	}

	@Override
	public synchronized FilterItem clone() {
		try {
			// Object.clone copies fields shallowly, so parent and the cached access are shared
			// with the original. Properties get their own copy below.
			AbstractFilterItem result = (AbstractFilterItem) super.clone();
			if (mProperties != null) {
				result.mProperties = (Properties) mProperties.clone();
			}
			return result;
		} catch (CloneNotSupportedException e) {
			// Not reachable in practice, because FilterItem extends Cloneable.
			throw new InternalError();
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(name);
		out.writeObject(displayName);
		out.writeBoolean(present);
		out.writeBoolean(key);
		out.writeBoolean(readonly);
		out.writeBoolean(allowsMultiplicity);
		out.writeInt(card);

		int oldDatabaseType = 0;
		// Writes a fixed 0 into this slot of the stream layout; readExternal reads it and discards
		// it.
		out.writeInt(oldDatabaseType);

		out.writeObject(mIdentityString);
		out.writeObject(parent);
		out.writeBoolean(allowsCurrentOnly);
		out.writeBoolean(currentOnly);
		out.writeBoolean(mLongNumberID);

		// The count is written first and followed by key/value pairs, which is how readExternal
		// sizes its loop.
		int propCount = mProperties == null ? 0 : mProperties.size();
		out.writeInt(propCount);
		if (mProperties != null) {
			for (Map.Entry<Object, Object> entry : mProperties.entrySet()) {
				out.writeObject(entry.getKey());
				out.writeObject(entry.getValue());
			}
		}
		// Marker that readExternal checks before reading the access name; if it reads false, the
		// remaining fields are dropped.
		out.writeBoolean(true);
		out.writeObject(accessName);
		out.writeBoolean(mCardUnrestricted);
	}

	@SuppressWarnings("null")
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The tail fields are first read into locals, and the finally block assigns whatever was
		// read. Fields not reached keep these defaults.
		String readAccessName = null;
		boolean readAllowsCurrentOnly = false;
		boolean readCurrentOnly = false;
		boolean readLongNumberID = false;
		Properties properties = null;
		boolean cardUnrestricted = false;

		name = (String) in.readObject();
		displayName = (String) in.readObject();
		present = in.readBoolean();
		key = in.readBoolean();
		readonly = in.readBoolean();
		allowsMultiplicity = in.readBoolean();
		card = in.readInt();

		@SuppressWarnings("unused")
		int oldDatabaseType = in.readInt();

		String identityString = (String) in.readObject();
		// A null identity string is stored as "", matching assignIdentityClass(null).
		mIdentityString = identityString == null ? "" : identityString;
		parent = (TreeNode) in.readObject();

		// Everything after parent may be missing from a shorter stream. An IOException here, such
		// as end of file, is swallowed, and values read before it are kept. For example, a stream
		// that ends after the three booleans keeps those booleans but gets null properties and a
		// null access name.
		try {
			readAllowsCurrentOnly = in.readBoolean();
			readCurrentOnly = in.readBoolean();
			readLongNumberID = in.readBoolean();

			int propCount = in.readInt();
			if (propCount > 0) {
				properties = new Properties();
				for (int i = 0; i < propCount; ++i) {
					String key = (String) in.readObject();
					String value = (String) in.readObject();
					// Entries with a null value are skipped.
					if (value != null) {
						properties.setProperty(key, value);
					}
				}
			}

			if (!in.readBoolean()) {
				throw new IOException("unexpected");
			}
			readAccessName = (String) in.readObject();
			cardUnrestricted = in.readBoolean();
		} catch (IOException e) {
			// workaround for backward compatibility
		} finally {
			allowsCurrentOnly = readAllowsCurrentOnly;
			currentOnly = readCurrentOnly;
			mLongNumberID = readLongNumberID;
			mProperties = properties;
			accessName = readAccessName;
			mCardUnrestricted = cardUnrestricted;
		}
	}

	@Override
	public int elemsize() {
		int res = 0;
		if (isPresent()) {
			if (isLeaf()) {
				res = 1;
			} else {
				for (FilterItem item : this) {
					res += item.size();
				}
			}
		}
		return res;
	}

	@Override
	public int size() {
		return elemsize() * card;
	}

	@Override
	public int countNonLeafs() {
		int res;
		if (isPresent() && !isLeaf()) {
			res = 1;
			for (FilterItem item : this) {
				res += item.countTotalNonLeafs();
			}
		} else {
			res = 0;
		}
		return res;
	}

	@Override
	public int countTotalNonLeafs() {
		return countNonLeafs() * card;
	}

	@Override
	public FilterItem findSubfilterFor(Class<?> identityClass) {
		if (getIdentityClass() == identityClass) {
			return this;
		}
		if (!isLeaf()) {
			for (FilterItem item : this) {
				FilterItem subfilter = item.findSubfilterFor(identityClass);
				if (subfilter != null) {
					return subfilter;
				}
			}
		}
		return null;
	}

	@Override
	public FilterItem getChildFor(String name) {
		// Only direct children are searched, by exact name.
		if (isLeaf()) {
			return null;
		}
		for (FilterItem subfilter : this) {
			if (subfilter.getName().equals(name)) {
				return subfilter;
			}
		}
		return null;
	}

	@Override
	public final Iterator<FilterItem> iterator() {
		// children() may return null, which yields an empty iterator. The returned iterator does
		// not support remove.
		@SuppressWarnings("unchecked")
		final Enumeration<FilterItem> en = (Enumeration<FilterItem>) children();
		if (en == null) {
			return Collections.emptyIterator();
		}
		return new Iterator<>() {
			@Override
			public boolean hasNext() {
				return en.hasMoreElements();
			}

			@Override
			public FilterItem next() {
				return en.nextElement();
			}
		};
	}

	@Override
	public void selectAll() {
		setPresent(true);
		if (!isLeaf()) {
			for (FilterItem item : this) {
				item.selectAll();
			}
		}
	}

	/**
	 * Despite its name, prefix is appended after the display name. A leaf with card n adds one
	 * entry per index: if the sub name equals the display name, it gets the index appended;
	 * otherwise the sub name is used. A group with card n and wantMult passes the index down, so a
	 * leaf "Phone" with card 2 inside a group with card 2 yields "Phone11", "Phone12", "Phone21",
	 * "Phone22". Children are always called with wantMult true and must be AbstractFilterItem
	 * instances, as the casts require.
	 */
	protected void copyLeafDisplayNamesInto(List<String> fields, String prefix, boolean wantMult) {
		if (!isPresent()) {
			return;
		}
		if (isLeaf()) {
			String displayName = getDisplayName();
			if (card != 1) {
				for (int i = 0; i < card; ++i) {
					String subName = getSubDisplayName(i);
					if (subName.equals(displayName)) {
						fields.add(displayName + prefix + (i + 1));
					} else {
						fields.add(subName + prefix);
					}
				}
			} else {
				fields.add(displayName + prefix);
			}
		} else if (card != 1 && wantMult) {
			for (int i = 0; i < card; ++i) {
				for (FilterItem item : this) {
					AbstractFilterItem node = (AbstractFilterItem) item;
					node.copyLeafDisplayNamesInto(fields, prefix + (i + 1), true);
				}
			}
		} else {
			for (FilterItem item : this) {
				AbstractFilterItem node = (AbstractFilterItem) item;
				node.copyLeafDisplayNamesInto(fields, prefix, true);
			}
		}
	}

	@Override
	public final List<String> getLeafDisplayNamesAsList(boolean wantMult) {
		List<String> v = new ArrayList<>();
		copyLeafDisplayNamesInto(v, "", wantMult);
		return v;
	}

	@Override
	public final List<String> getLeafDisplayNamesAsList(List<String> v, boolean wantMult) {
		// A null list gets a new list; otherwise names are appended to the list that was passed
		// in.
		if (v == null) {
			v = new ArrayList<>();
		}
		copyLeafDisplayNamesInto(v, "", wantMult);
		return v;
	}

	@Override
	public final String[] getLeafDisplayNames(boolean wantMult) {
		List<String> v = getLeafDisplayNamesAsList(wantMult);
		String[] fields = new String[v.size()];
		int i = 0;
		for (String element : v) {
			fields[i++] = element;
		}
		return fields;
	}

	@Override
	public List<FilterItem> getSelectedElements() {
		List<FilterItem> res = new ArrayList<>();

		if (isPresent()) {
			if (isLeaf()) {
				res.add(this);
			} else {
				for (FilterItem node : this) {
					if (node.isPresent()) {
						res.add(node);
					}
				}
			}
		}

		return res;
	}

	@Override
	public List<FilterItem> getKeyAndSelectedElements() {
		List<FilterItem> res = new ArrayList<>();

		// Key items are included even when they are not present.
		if (isPresent() || isKey()) {
			if (isLeaf()) {
				res.add(this);
			} else {
				for (FilterItem node : this) {
					if (node.isPresent() || node.isKey()) {
						res.add(node);
					}
				}
			}
		}
		return res;
	}

	@Override
	public boolean hasEqualStructure(FilterItem peer) {
		// Compares class, names, flags and identity class, then the children pairwise in order,
		// and requires equal child counts. The values of present, card, currentOnly and properties
		// are not compared.
		if (peer == null || !getClass().equals(peer.getClass())) {
			return false;
		}
		if (!getName().equals(peer.getName())) {
			return false;
		}
		if (!getDisplayName().equals(peer.getDisplayName())) {
			return false;
		}
		if (!getAccessName().equals(peer.getAccessName())) {
			return false;
		}
		if (isKey() != peer.isKey()) {
			return false;
		}
		if (isReadonly() != peer.isReadonly()) {
			return false;
		}
		if (allowsMultiplicity() != peer.allowsMultiplicity()) {
			return false;
		}
		if (allowsCurrentOnly() != peer.allowsCurrentOnly()) {
			return false;
		}
		if (hasLongNumberID() != peer.hasLongNumberID()) {
			return false;
		}

		Class<?> peerIdentity = peer.getIdentityClass();
		Class<?> thisIdentity = getIdentityClass();
		// The identities match if both are null or if they are equal.
		if (thisIdentity != peerIdentity && (thisIdentity == null || !thisIdentity.equals(peerIdentity))) {
			return false;
		}
		if (isLeaf() != peer.isLeaf()) {
			return false;
		}
		if (isLeaf()) {
			return true;
		}

		Iterator<FilterItem> ePeer = peer.iterator();
		Iterator<FilterItem> eThis = iterator();
		while (eThis.hasNext() && ePeer.hasNext()) {
			FilterItem thisChild = eThis.next();
			FilterItem peerChild = ePeer.next();
			if (!thisChild.hasEqualStructure(peerChild)) {
				return false;
			}
		}
		if (eThis.hasNext() || ePeer.hasNext()) {
			return false;
		}
		return true;
	}

	@Override
	public FilterItem fillWith(FilterItem peer, BiConsumer<FilterItem, FilterItem> handler) {
		FilterItem thisChild;
		if (peer == null) {
			return this;
		}
		setPresent(peer.isPresent());
		if (allowsMultiplicity()) {
			setCard(peer.getCard());
			setCardUnrestricted(peer.isCardUnrestricted());
			setCardMax(peer.getCardMax());
		}
		if (allowsCurrentOnly()) {
			setCurrentOnly(peer.getCurrentOnly());
		}
		setProperties(peer.getProperties());
		if (peer.getAllowsChildren() && getAllowsChildren()) {
			int childCount = getChildCount();
			// A childless item has no children to fill, but its handler still runs.
			if (childCount == 0) {
				if (handler != null) {
					handler.accept(this, peer);
				}
				return this;
			}
			int pos = 0;
			for (FilterItem peerChild : peer) {
				String peerChildName = peerChild.getName();
				String peerChildDispName = peerChild.getDisplayName();
				thisChild = (FilterItem) getChildAt(pos);
				// Example: for children [A,B,C] and peer children [B,C], B misses A at position 0,
				// the scan finds B at 1 and position moves to 2, and C then matches directly.
				// Position stays in the range 0 to childCount-1 because it wraps or resets.
				if (!peerChildName.equals(thisChild.getName()) && !peerChildDispName.equals(thisChild.getDisplayName())) {
					pos = 0;
					for (FilterItem item : this) {
						thisChild = item;
						if (peerChildName.equals(thisChild.getName()) || peerChildDispName.equals(thisChild.getDisplayName())) {
							break;
						}
						pos++;
					}
				}
				if (pos < childCount) {
					thisChild.fillWith(peerChild, handler);
					if (++pos >= childCount) {
						pos = 0;
					}
				} else {
					pos = 0;
				}
			}
		}
		
		if (handler != null) {
			handler.accept(this, peer);
		}
		
		return this;
	}
}
