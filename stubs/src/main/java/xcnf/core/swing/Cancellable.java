// Stand-in for the XCNF view framework (xcnf.core): what a background task asks to learn of a cancel.
package xcnf.core.swing;

public interface Cancellable {
	boolean isCancelled();
}
