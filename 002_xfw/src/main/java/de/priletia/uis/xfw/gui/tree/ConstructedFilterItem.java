/*
 * Group node in the filter tree that keeps its children in insertion order and serves the TreeNode
 * calls from that list. Iteration and every recursive walk in AbstractFilterItem therefore follow
 * the order of addChild calls. clone copies the children recursively and re-parents each copy.
 * Externalization writes the base fields first and the children list last, and readExternal reads
 * them back in the same order.
 */
package de.priletia.uis.xfw.gui.tree;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * FilterItem holding child filter items.
 */
public class ConstructedFilterItem extends AbstractFilterItem {

	/* serialVersionUID */
	static final long serialVersionUID = 1730783102571650491L;

	private Vector<FilterItem> children = new Vector<>();

	public ConstructedFilterItem() { /* no-op */
	}

	public ConstructedFilterItem(String name) {
		super(name);
	}

	public ConstructedFilterItem(String name, String displayName) {
		super(name, displayName);
	}

	public ConstructedFilterItem addChild(AbstractFilterItem child) {
		// Appends without removing the child from any earlier parent and without checking for
		// duplicates.
		child.setParent(this);
		children.addElement(child);
		return this;
	}

	@Override
	public Enumeration<FilterItem> children() {
		return children.elements();
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		return children.elementAt(childIndex);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	@Override
	public final boolean isLeaf() {
		return false;
	}

	@Override
	public synchronized FilterItem clone() {
		ConstructedFilterItem clone = (ConstructedFilterItem) super.clone();
		// super.clone shares the original children list, so a new one is made before the cloned
		// children are added.
		clone.children = new Vector<>();
		for (FilterItem filterItem : this) {
			AbstractFilterItem child = (AbstractFilterItem) filterItem;
			AbstractFilterItem childclone = (AbstractFilterItem) child.clone();
			clone.addChild(childclone);
		}
		return clone;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(children);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		children = (Vector<FilterItem>) in.readObject();
	}
}
