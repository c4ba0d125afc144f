package de.priletia.uis.xfw.util;

/**
 * Filter, der Objekte annimmt oder ablehnt.
 */
@FunctionalInterface
public interface Filter<T> {

	boolean apply(T t);
}
