package com.lanronia.dbobject.generic;

import java.util.Objects;

/**
 * A database object: its identifier, status and the objects that belong to or depend on it. Two
 * objects are equal when their identifiers are.
 */
public class ObjectRoot implements Cloneable {

	private final ObjectIdentifier objectIdentifier;
	private boolean fullyLoaded;
	private EnumObjectStatus objectStatus = EnumObjectStatus.VALID;
	private UsedBy usedBy = new UsedBy();

	ObjectRoot(ObjectIdentifier objectIdentifier) {
		this.objectIdentifier = objectIdentifier;
	}

	/**
	 * @return the identifier of the object
	 */
	public ObjectIdentifier getObjectIdentifier() {
		return objectIdentifier;
	}

	/**
	 * @return the object name
	 */
	public String getName() {
		return objectIdentifier.getName();
	}

	/**
	 * @return the object schema
	 */
	public String getSchema() {
		return objectIdentifier.getSchema();
	}

	/**
	 * @return the specific name of the object
	 */
	public String getSpecific() {
		return objectIdentifier.getSpecific();
	}

	/**
	 * @param fullyLoaded whether the details of the object have been read
	 */
	public void setFullyLoaded(boolean fullyLoaded) {
		this.fullyLoaded = fullyLoaded;
	}

	/**
	 * @return the status the database gives the object
	 */
	public EnumObjectStatus getObjectStatus() {
		return objectStatus;
	}

	/**
	 * @param objectStatus the status the database gives the object
	 */
	public void setObjectStatus(EnumObjectStatus objectStatus) {
		this.objectStatus = objectStatus;
	}

	/**
	 * @return the objects that belong to or depend on this one
	 */
	public UsedBy getUsedBy() {
		return usedBy;
	}

	/**
	 * @return a copy of the object with its own collections; the identifier is shared
	 */
	@Override
	public Object clone() {
		try {
			ObjectRoot copy = (ObjectRoot) super.clone();
			copy.usedBy = new UsedBy(usedBy);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectRoot && Objects.equals(objectIdentifier, ((ObjectRoot) obj).objectIdentifier);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(objectIdentifier);
	}
}
