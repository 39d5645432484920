/*
 * A named group keeps its member types and links in one list. Each add or remove also updates the
 * member's side, so the group and the member stay listed in each other. getMembers returns a copy,
 * so changing it cannot bypass those paired updates.
 */
package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

/**
 * A named group of types and links. The group and its members list each other.
 */
public class TGroup implements Nameable, Serializable {

	private final String name;

	private final TList members = new TList();

	public TGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public TList getMembers() {
		return new TList(members);
	}

	public void add(TType type) {
		members.add(type);
		type.addGroup(this);
	}

	public void remove(TType type) throws InvalidDeleteException {
		members.remove(type);
		type.removeGroup(this);
	}

	public void add(TLink link) {
		members.add(link);
		link.getGroups().add(this);
	}

	public void remove(TLink link) {
		members.remove(link);
		link.getGroups().remove(this);
	}
}
