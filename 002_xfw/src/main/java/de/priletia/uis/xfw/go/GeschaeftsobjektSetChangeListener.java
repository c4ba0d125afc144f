/*
 * Listener told through a GeschaeftsobjektSetChangeEvent when a business-object set changes.
 */
package de.priletia.uis.xfw.go;

import java.util.EventListener;

public interface GeschaeftsobjektSetChangeListener extends EventListener {

	void geschaeftsobjektSetChanged(GeschaeftsobjektSetChangeEvent ev);
}
