/*
 * Checks that GOSetAdapter wraps a business object set and reports its changes to listeners. Each
 * event carries a type, the element and a more-follows flag, and the listener collects them in
 * call order. It also checks that adapting an adapter returns it unchanged and that a removed
 * listener gets nothing. Finally, reload calls the set's own reload and fires a complete-change
 * event only when the set is loadable.
 */
package de.priletia.uis.xfw.go.impl;

import static org.junit.jupiter.api.Assertions.*;

import de.priletia.uis.xfw.go.GeschaeftsobjektSetChangeEvent;
import de.priletia.uis.xfw.go.GeschaeftsobjektSetChangeListener;
import de.priletia.uis.xfw.go.LoadableGOSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GOSetAdapterTest {

	static class GO extends AbstractGeschaeftsobjekt {
	}

	static class LadbareMenge extends DefaultGeschaeftsobjektSet<GO> implements LoadableGOSet {
		int geladen;

		@Override
		public void reload() {
			geladen++;
		}
	}

	private final List<GeschaeftsobjektSetChangeEvent> events = new ArrayList<>();
	/**
	 * Each event is appended to events, so pruefe can check them by position.
	 */
	private final GeschaeftsobjektSetChangeListener listener = events::add;

	private void pruefe(int index, int type, Object element, boolean moreFollows) {
		final GeschaeftsobjektSetChangeEvent ev = events.get(index);
		assertEquals(type, ev.getType());
		assertSame(element, ev.getElement());
		assertEquals(moreFollows, ev.getMoreFollows());
	}

	@Test
	void listenerErhaltenEvents() {
		final GO a = new GO(), b = new GO();
		final DefaultGeschaeftsobjektSet<GO> menge = new DefaultGeschaeftsobjektSet<>();
		final GOSetAdapter<GO> adapter = GOSetAdapter.adapt(menge);
		assertSame(adapter, GOSetAdapter.adapt(adapter));
		adapter.addGeschaeftsobjektSetChangeListener(listener);

		// Adding two objects gives two type 1 events, the first flagged that more follow. The
		// change of a gives type 2, deleting a gives type 0, and deleteAll gives one type 0 event
		// with no element, five in all.
		adapter.addObj(List.of(a, b));
		adapter.fireContainedChanged(a);
		adapter.deleteObj(List.of(a));
		adapter.deleteAll();
		assertEquals(5, events.size());
		pruefe(0, 1, a, true);
		pruefe(1, 1, b, false);
		pruefe(2, 2, a, false);
		pruefe(3, 0, a, false);
		pruefe(4, 0, null, false);
		assertEquals(List.of(a, b), menge.getDeleted());
		assertTrue(adapter.isEmpty());
		assertSame(adapter, events.get(0).getSource());

		events.clear();
		// Replacing the listener with itself leaves it registered once, as the single type 3 event
		// from the complete-set change shows.
		adapter.replaceGOSetChangeListener(listener);
		adapter.fireCompleteSetChanged();
		assertEquals(1, events.size());
		pruefe(0, 3, null, false);

		adapter.removeGeschaeftsobjektSetChangeListener(listener);
		adapter.addObj(a);
		assertEquals(1, events.size());
	}

	@Test
	void reloadEinerLadbarenMenge() {
		final LadbareMenge menge = new LadbareMenge();
		final GOSetAdapter<GO> adapter = GOSetAdapter.adapt(menge);
		adapter.addGeschaeftsobjektSetChangeListener(listener);
		adapter.reload();
		assertEquals(1, menge.geladen);
		assertEquals(1, events.size());
		pruefe(0, 3, null, false);

		events.clear();
		final GOSetAdapter<GO> nichtLadbar = GOSetAdapter.adapt(new DefaultGeschaeftsobjektSet<GO>());
		nichtLadbar.addGeschaeftsobjektSetChangeListener(listener);
		nichtLadbar.reload();
		assertTrue(events.isEmpty());
	}
}
