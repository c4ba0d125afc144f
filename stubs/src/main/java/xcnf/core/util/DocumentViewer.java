// Stand-in for the XCNF view framework (xcnf.core): opens documents with the desktop's program.
package xcnf.core.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class DocumentViewer {

	/** False when the desktop cannot open files; a missing file or a failed start throws. */
	public static boolean showDocument(File file) throws IOException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			return false;
		}
		Desktop.getDesktop().open(file);
		return true;
	}
}
