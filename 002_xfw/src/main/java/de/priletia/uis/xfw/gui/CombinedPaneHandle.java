/*
 * Fans pane-handle calls out to a list of child DefaultPaneHandle objects, in list order. load,
 * save, setEditable and detach reach every child, while isInputTerminated and stopEditing stop at
 * the first child that answers false.
 */
package de.priletia.uis.xfw.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public
class CombinedPaneHandle extends DefaultPaneHandle
{
	private final List<DefaultPaneHandle> mHandles = new ArrayList<>();

	public	CombinedPaneHandle()
	{
	}

	public	CombinedPaneHandle(DefaultPaneHandle... handles)
	{
		setHandles(handles);
	}

	public final
	void	setHandles(DefaultPaneHandle... handles)
	{
		mHandles.clear();
		// Replaces the whole list; a handle passed twice stays twice and receives each call twice.
		mHandles.addAll(Arrays.asList(handles));
	}

	public
	void	remove(DefaultPaneHandle handle)
	{
		mHandles.remove(handle);
	}

	public
	void	add(DefaultPaneHandle handle)
	{
		mHandles.add(handle);
	}

	public final
	List<DefaultPaneHandle>	getHandles()
	{
		// Returns a copy, so changing it does not alter which children receive calls.
		return new ArrayList<>(mHandles);
	}

	@Override
	public
	void	load(boolean modelChanged)
	{
		for(DefaultPaneHandle handle : mHandles)
			handle.load(modelChanged);
	}

	@Override
	public
	void	save()
	{
		for(DefaultPaneHandle handle : mHandles)
			handle.save();
	}

	@Override
	public
	void	setEditable(boolean editable)
	{
		for(DefaultPaneHandle handle : mHandles)
			handle.setEditable(editable);
	}

	@Override
	public
	boolean	isInputTerminated(StringBuilder input_candidate)
	{
		// Once one child fails, later children are not asked, so only that child can append a
		// field name; an empty list yields true.
		for(DefaultPaneHandle handle : mHandles)
			if(!handle.isInputTerminated(input_candidate))
				return false;
		return true;
	}

	@Override
	public
	boolean	stopEditing()
	{
		for(DefaultPaneHandle handle : mHandles)
			if(!handle.stopEditing())
				return false;
		return true;
	}

	@Override
	public
	void	detach()
	{
		for(DefaultPaneHandle handle : mHandles)
			handle.detach();
	}
}
