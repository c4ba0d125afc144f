// Stand-in for the XCNF view framework (xcnf.core): helpers for view models.
package xcnf.core.view.model;

public class ViewModels {

	public static int findColumn(ViewModel model, String name) {
		return model.findColumn(name);
	}
}
