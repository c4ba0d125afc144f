// Stand-in for the XCNF view framework (xcnf.core): work for a background run that can be cancelled.
package xcnf.core.swing;

@FunctionalInterface
public interface CancellableFunction<T> {
	T apply(Cancellable cancellable) throws Exception;
}
