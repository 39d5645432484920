package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship kind</dl> <br>
 * <p>Description:<br>
 * the semantics of a relationship type: the role names that it accepts and its own validation
 * rules <br>
 */
public abstract class TRelationshipKind implements Serializable {

	private final String kind;

	protected TRelationshipType owner;

	/**
	 * The role names that the kind accepts; empty when any name is accepted.
	 */
	protected TList predefRoleNames = new TList();

	public TRelationshipKind(String kind, TRelationshipType owner) {
		this.kind = kind;
		this.owner = owner;
	}

	public TList getPredefRoleNames() {
		return predefRoleNames;
	}

	/**
	 * Creates the role through the owner; the subclasses check the name first.
	 */
	public void addRole(String name, TObjectType object) throws RoleDefException {
		owner.addRole(name, object);
	}

	/**
	 * The subclasses end their own checks with this one.
	 */
	protected void validate() throws InvalidElementException {
	}
}
