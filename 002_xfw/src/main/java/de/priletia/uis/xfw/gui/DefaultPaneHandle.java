package de.priletia.uis.xfw.gui;

/**
 * Base class for pane handles.
 */
public
class DefaultPaneHandle
extends	AbstractPaneHandle
{
	public DefaultPaneHandle()
	{
	}

	/**
	 * Every hook here is a no-op, so a subclass overrides only what it needs.
	 */
	@Override
	public
	void	makePane()
	{
	}

	/**
	 * Reads the model values into the GUI.
	 * This is used for the full load of the model values into the GUI
	 * or to adjust the GUI after model changes concerning the
	 * influencing keys of this GUI.
	 * 
	 * @param modelChanged
	 * 		If true, some parts (or properties) of the underlying
	 * 		model have changed.
 	 */
	public
	void	load(boolean modelChanged)
	{
	}

	/**
	 * Writes the GUI's data back into the model.
	 */
	public
	void	save()
	{
	}


	/**
	 * Set whether the pane has editable components or not.
	 * This can be used to prevent data modifications in views
	 * that do not allow edit by the user (e.g. because of access rights).<br/>
	 * Note that it merely affects editable GUI components and has
	 * no influence on e.g. calls to {@link #save()}.
	 * 
	 * @param editable
	 * 		If true, the pane will activate components to allow data
	 * 		to be modified (text fields etc.), otherwise they
	 * 		will be deactivated.
	 */
	public
	void	setEditable(boolean editable)
	{
	}

	/**
	 * Checks if the (user) input of the pane is complete and valid.
	 * During the check, you may ask encapsulated components
	 * if they&apos;re currently editing some data and force them
	 * to terminate the editing process (see stopEditing()).<br/>
	 *
	 * @param input_candidate
	 * 		If the user input is (partly) incomplete or invalid,
	 * 		you may store the name of the offending field in this
	 * 		parameter.
	 * @return
	 * 		true if the input is complete and valid.
	 */
	public
	boolean	isInputTerminated(StringBuilder input_candidate)
	{
		// By default input counts as complete, so a handle without inputs never blocks a
		// CombinedPaneHandle check.
		return true;
	}

	/**
	 * Called when an asynchronous operation needs valid scalar values
	 * from the user input when an invalid value caused
	 * isInputTerminated to return false.
	 * @return
	 * 		true if stopping the editing process was possible.
	 */
	public
	boolean	stopEditing()
	{
		// Returns true without any work, matching the default of isInputTerminated.
		return true;
	}

	/**
	 * No-op hook; CombinedPaneHandle forwards it to every child.
	 */
	public
	void	detach()
	{
	}
}
