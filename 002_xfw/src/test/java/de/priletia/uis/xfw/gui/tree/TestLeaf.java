/*
 * A filter item without children: it reports itself as a leaf, allows no children, returns an
 * empty enumeration, and throws for any index in getChildAt.
 */
package de.priletia.uis.xfw.gui.tree;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/** Blatt eines Filterbaums f&uuml;r die Tests. */
public class TestLeaf extends AbstractFilterItem {

	private static final long serialVersionUID = 1L;

	public TestLeaf() {
	}

	public TestLeaf(String name) {
		super(name);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public Enumeration<FilterItem> children() {
		return Collections.emptyEnumeration();
	}

	@Override
	public TreeNode getChildAt(int index) {
		throw new IndexOutOfBoundsException(index);
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public int getIndex(TreeNode node) {
		// -1 because no node is a child of a leaf.
		return -1;
	}

	@Override
	public boolean getAllowsChildren() {
		return false;
	}
}
