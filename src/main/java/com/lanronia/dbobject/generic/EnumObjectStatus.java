package com.lanronia.dbobject.generic;

/**
 * The status the database gives an object: invalid objects are, for instance, disabled triggers or
 * constraints and indexes that are not valid.
 */
public enum EnumObjectStatus {
	VALID, INVALID
}
