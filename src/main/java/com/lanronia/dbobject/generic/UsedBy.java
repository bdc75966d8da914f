package com.lanronia.dbobject.generic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The objects that belong to or depend on an object, by type: for a table its indexes, triggers,
 * keys and the views that use it.
 */
public class UsedBy {

	private final Map<EnumObjectType, Set<ObjectRoot>> objects = new EnumMap<>(EnumObjectType.class);

	UsedBy() {
	}

	UsedBy(UsedBy other) {
		other.objects.forEach((type, set) -> objects.put(type, new LinkedHashSet<>(set)));
	}

	/**
	 * Adds an object, unless an equal one is there already.
	 * 
	 * @param object the object, filed under the type of its identifier
	 */
	public void add(ObjectRoot object) {
		objects.computeIfAbsent(object.getObjectIdentifier().getType_(), type -> new LinkedHashSet<>()).add(object);
	}

	/**
	 * @param type the type of the objects wanted; null gives none
	 * @param recursive whether to add the objects of that type that the objects found use in turn
	 * @return the objects of that type, in the order they were added
	 */
	public Collection<ObjectRoot> getObjects(EnumObjectType type, boolean recursive) {
		List<ObjectRoot> result = new ArrayList<>(objects.getOrDefault(type, Set.of()));
		if (recursive) {
			for (Set<ObjectRoot> set : objects.values()) {
				for (ObjectRoot object : set) {
					result.addAll(object.getUsedBy().getObjects(type, true));
				}
			}
		}
		return result;
	}
}
