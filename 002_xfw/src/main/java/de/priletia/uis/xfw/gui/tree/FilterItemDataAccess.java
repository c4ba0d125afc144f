/*
 * Reads and writes one property of a container object by reflection, with accessor names built
 * from the filter item's access name: "get" or "is" for reading, "set" for writing. The getter's
 * return type decides how setData writes. For an array type it writes element by element through a
 * setter taking an int index and the component type; otherwise it uses a one-argument setter.
 * Accessors found are kept in fields and reused on later calls. An exception thrown inside an
 * invoked accessor is unwrapped by handle and rethrown as its original type.
 */
package de.priletia.uis.xfw.gui.tree;

import de.priletia.uis.fw.FWException;
import de.priletia.uis.fw.dienste.schluessel.Schluessel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class FilterItemDataAccess {

    /**
     * Fallback parameter types for setters: if no setter takes the exact type, one declared for a
     * listed supertype is accepted, e.g. an Integer data type finds a setter taking Number.
     */
    private static Class<?>[] ADDITIONAL_SUPPORTED_BASE_TYPES = { Number.class, Schluessel.class, Date.class };

    private final FilterItem mFilterItem;
    private final Object mContainer;

    private Method mGetter;
    private Method mSetter;
    private Method mSetterForArray;

    public FilterItemDataAccess(FilterItem item, Object container) {
	mContainer = container;
	mFilterItem = item;
    }

    public Object getData() throws Exception {
	Method getter = getGetter();
	try {
	    // A null argument array invokes the getter with no arguments.
	    return getter.invoke(mContainer, (Object[]) null);
	} catch (InvocationTargetException ex) {
	    handle(ex);
	    // handle rethrows in every case, so this return only satisfies the method's signature.
	    return null;
	}
    }

    public Class<?> getDataType() throws NoSuchMethodException {
	return getGetter().getReturnType();
    }

    public void setData(Object data) throws Exception {
	Class<?> type = getDataType();
	try {
	    // The loop runs over the length of the passed array, not the container's: for three
	    // elements the setter is called with (0,a), (1,b), (2,c).
	    if (type.isArray()) {
		Class<?> componentType = type.getComponentType();
		Method setter = getSetterForArray(componentType);
		int length = Array.getLength(data);
		for (int i = 0; i < length; i++) {
		    Object value = Array.get(data, i);
		    setter.invoke(mContainer, i, value);
		}
	    } else {
		Method setter = getSetter(type);
		setter.invoke(mContainer, data);
	    }
	} catch (InvocationTargetException ex) {
	    handle(ex);
	}
    }

    /**
     * Precondition: the getter returns an array type, since the indexed setter is looked up by its
     * component type.
     */
    public void setData(Object data, int index) throws Exception {
	Class<?> type = getDataType();
	Class<?> componentType = type.getComponentType();
	Method setter = getSetterForArray(componentType);
	try {
	    setter.invoke(mContainer, index, data);
	} catch (InvocationTargetException ex) {
	    handle(ex);
	}
    }

    /**
     * Tries getX first and then isX; the error message names only the get form.
     */
    private Method getGetter() throws NoSuchMethodException {
	if (mGetter != null) {
	    return mGetter;
	}

	Class<?> clazz = mContainer.getClass();
	String name = "get" + mFilterItem.getAccessName();
	try {
	    mGetter = clazz.getMethod(name, (Class[]) null);
	    return mGetter;
	} catch (NoSuchMethodException ex) {
	    String alternativeName = "is" + mFilterItem.getAccessName();
	    try {
		mGetter = clazz.getMethod(alternativeName, (Class[]) null);
		return mGetter;
	    } catch (NoSuchMethodException ex1) {
		throw new NoSuchMethodException("Methode nicht gefunden: "+clazz.getName()+"."+name);
	    }
	}
    }

    /**
     * Looks up the exact type first, then each listed supertype, skipping the one equal to the
     * type because it was already tried.
     */
    private Method getSetter(Class<?> type) throws FWException {
	if (mSetter != null) {
	    return mSetter;
	}
	Class<?> clazz = mContainer.getClass();
	String name = "set" + mFilterItem.getAccessName();

	try {
	    mSetter = clazz.getMethod(name, type);
	    return mSetter;
	} catch (NoSuchMethodException ex) {
	    for (Class<?> baseType : ADDITIONAL_SUPPORTED_BASE_TYPES) {
		if (baseType.equals(type)) {
		    continue;
		}
		if (baseType.isAssignableFrom(type)) {
		    try {
			mSetter = clazz.getMethod(name, baseType);
			return mSetter;
		    } catch (NoSuchMethodException nsme) {
		    }
		}
	    }
	    throw new FWException("Methode nicht gefunden: "+clazz.getName()+"."+name);
	}
    }

    /**
     * Same search as getSetter, but for a setter taking an index first and then the component
     * type.
     */
    private Method getSetterForArray(Class<?> componentType) throws FWException {
	if (mSetterForArray != null) {
	    return mSetterForArray;
	}
	Class<?> clazz = mContainer.getClass();
	String name = "set" + mFilterItem.getAccessName();

	try {
	    mSetterForArray = clazz.getMethod(name, new Class[] { int.class, componentType });
	    return mSetterForArray;
	} catch (NoSuchMethodException ex) {
	    for (Class<?> baseType : ADDITIONAL_SUPPORTED_BASE_TYPES) {
		if (baseType.equals(componentType)) {
		    continue;
		}
		if (baseType.isAssignableFrom(componentType)) {
		    try {
			mSetter = clazz.getMethod(name, new Class[] { int.class, baseType });
			return mSetter;
		    } catch (NoSuchMethodException nsme) {
		    }
		}
	    }
	    throw new FWException("Methode nicht gefunden: "+clazz.getName()+"."+name);
	}
    }

    /**
     * Errors and runtime exceptions are rethrown unchecked, checked exceptions as Exception; a
     * cause of any other kind, or none, rethrows the wrapper itself.
     */
    private void handle(InvocationTargetException ex) throws Exception {
	Throwable cause = ex.getCause();
	if (cause instanceof Error) {
	    throw (Error) cause;
	}
	if (cause instanceof RuntimeException) {
	    throw (RuntimeException) cause;
	}
	if (cause instanceof Exception) {
	    throw (Exception) cause;
	}
	throw ex;
    }


}
