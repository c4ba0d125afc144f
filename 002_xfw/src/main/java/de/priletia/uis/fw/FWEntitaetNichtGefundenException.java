package de.priletia.uis.fw;

import java.util.Objects;

/**
 * Die Entit&auml;t einer Klasse mit einer bestimmten ID wurde nicht gefunden.
 */
public class FWEntitaetNichtGefundenException extends FWException {

	private static final long serialVersionUID = 1L;

	private final Object mID;

	private final Class<? extends FWEntitaet> mEntityClass;

	public FWEntitaetNichtGefundenException(Object id, Class<? extends FWEntitaet> entityClass) {
		super("Die Entität mit der ID " + id + " wurde nicht gefunden.");
		mID = id;
		mEntityClass = entityClass;
		setDetails("ID: " + id + ", Klasse: " + (entityClass == null ? null : entityClass.getName()));
	}

	/**
	 * @return true genau dann, wenn die Ausnahme diese ID und diese Entit&auml;tsklasse betrifft
	 */
	public boolean forEntitaet(Object id, Class<? extends FWEntitaet> entityClass) {
		return Objects.equals(mID, id) && Objects.equals(mEntityClass, entityClass);
	}
}
