/*
 * Stacks the visible components from top to bottom at the left inset, each at its preferred size,
 * without stretching. The preferred size is the widest width and the sum of the heights, plus the
 * insets, and the minimum size is the same.
 */
package de.priletia.uis.fw.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Ordnet die Komponenten untereinander an, linksbündig, jede in ihrer bevorzugten Größe.
 */
public class AlignedLayout implements LayoutManager {

	/**
	 * Components are read from the container on every layout, so nothing needs to be recorded
	 * here.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0;
		int h = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				w = Math.max(w, d.width);
				h += d.height;
			}
		}
		// Two children of 100x20 and 80x30 with insets of 5 on every side give 110x60.
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int y = in.top;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				c.setBounds(in.left, y, d.width, d.height);
				y += d.height;
			}
		}
	}
}
