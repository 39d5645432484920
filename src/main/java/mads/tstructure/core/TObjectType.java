/*
 * Models an object type within a schema. It registers itself with the owning schema on creation,
 * stores its name with a capitalized first letter that must be unique in that schema, and compares
 * equal to another object type by name, ignoring case. addIsa links the type to a parent object
 * type and pulls in the parent's representations, attributes, methods and identifiers, while
 * addMaybe only creates the link. validate checks schema registration, then that each relationship
 * the type takes part in shares a representation with another participant, before running the
 * TType checks.
 */
package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

public class TObjectType extends TType {

	/**
	 * setName runs before the schema add, so a null or taken name throws and the type is never
	 * registered.
	 */
	public TObjectType(String name, TSchema owner)
			throws InvalidNameException {
		super(owner);
		setName(name);
		getOwner().add(this);
	}
	/**
	 * Example: types named "Road" and "road" are equal; null and any object that is not a
	 * TObjectType are not.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof TObjectType))
			return false;
		return ((TObjectType) obj).getName().equalsIgnoreCase(getName());
	}

	// -------------------------------------------------------------------------
	// TIsa relationships
	// -------------------------------------------------------------------------
	public TIsa addIsa(TType parent) throws IsaDefException {
		if (!(parent instanceof TObjectType)) {
			throw new IsaDefException("Parent must be a TObjectType");
		}

		TIsa link = new TIsa(parent, this);

		// remove RStamps that are completely useless
		Iterator itReps = ((TList)getRepresentations().clone()).iterator();
		// Walks a clone so removals cannot disturb the iteration. A stamp that no property uses is
		// dropped; a failed removal is ignored and that stamp stays.
		while (itReps.hasNext()) {
			TRepresentation rep = (TRepresentation) itReps.next();
			if (!this.isRStampUsedInProps(rep)) {
				try {
					this.removeRepresentation(rep);
				} catch (InvalidElementException e) {
				}
			}
		}

		// inherit representations
		TList parentReps = parent.getRepresentationsAll();
		// Pruning runs first, so the parent stamps added here are never pruned and the subtype
		// already holds them when attributes and methods are pushed down. Example: a subtype with
		// {R1, R2}, where only R1 is used in properties, and a parent with {R3} ends with {R1,
		// R3}.
		for (int i = 0; i < parentReps.size(); i++) {
			TRepresentation rep = (TRepresentation) parentReps.get(i);
			if (!this.getRepresentations().contains(rep)) {
				this.addRepresentation(rep);
			}
		}

		// inherits the parent's attributes
		TList attributesParent = parent.getAllAttributes();
		Iterator iter  = attributesParent.iterator();
		while(iter.hasNext()){
			TAttribute attribute  =(TAttribute)iter.next();
			// The parent performs each copy and receives this type as the target.
			parent.addAttributeInSubtype(attribute, this);
		}
		  
		//inherit the parent's methods
		TList methodsParent = parent.getMethods();
		Iterator iter2  = methodsParent.iterator();
		while(iter2.hasNext()){
			TMethod method  =(TMethod)iter2.next();
			parent.addMethodInSubtype(method, this);
		}
		//inherit identifiers of parent
		TList identifiersParent= parent.getIdentifiers();
		Iterator iter3  = identifiersParent.iterator();
		while(iter3 .hasNext()){
			TIdentifier identifier= (TIdentifier)iter3.next();
			// Unlike the attribute and method calls, no target type is passed here.
			parent.addIdentifierInSubtypes(identifier);
		}
		
		return link;
	}

	public TMaybe addMaybe(TType other) throws MaybeDefException {
		if (!(other instanceof TObjectType)) {
			throw new MaybeDefException("Parent must be a TObjectType ");
		}
		// No representations, attributes, methods or identifiers are copied for a maybe link.
		TMaybe link = new TMaybe(other, this);
		return link;
	}

	// -------------------------------------------------------------------------
	// validations and utilities
	// -------------------------------------------------------------------------

	public void setName(String name) throws InvalidNameException {
		// The in-use check tests the name as it is stored, with its first letter
		// capitalized.
		if (name == null) {
			throw new InvalidNameException("Name cannot be null");
		}
		// Example: with the current name "Road", setName("road") capitalizes to "Road" and returns
		// early, so renaming to the same name never fails the in-use check against itself.
		if (StringUtils.capitalizeFirstLetter(name).equals(getName())) {
			return; // no changes
		}
		if (getOwner().isObjectNameInUse(StringUtils.capitalizeFirstLetter(name))) {
			throw new InvalidNameException("Object name \"" + name
					+ "\" already exists");
		}
		super.setName(StringUtils.capitalizeFirstLetter(name));
	}

	public void delete() throws InvalidDeleteException {
		// TType cleanup runs before the schema drops this type.
		super.delete();

		// remove from parent
		getOwner().remove(this);
	}

	protected void validate() throws InvalidElementException {
		// Registration is checked first; the representation check and then the TType checks run
		// only for a registered type.
		if (!getOwner().contains(this)) {
			throw new InvalidElementException("Object \"" + getName()
					+ "\" is not correctly registred in schema.");
		}
		this.validateRepresentation(); // validate representability over
										// relation endpoints
		super.validate();
	}
	/**
	 * Obtain the list of all roles, also inherited
	 * by this object as object type 
	 * @return
	 */
	 public  TList			getRolesInherit()
	 { 
		 // Starts from a copy of the direct roles and adds each supertype's full inherited list
		 // recursively, stopping at types with no supertypes. The cast assumes every Isa parent is
		 // a TObjectType, which addIsa enforces for the links it creates.
		 TList roleInherit= new TList(getRoles());
		 Iterator supertypesIter= getSuperTypes().iterator();
		 while(supertypesIter.hasNext())
		 {
			 TIsa superIsa=(TIsa)supertypesIter.next();
		 		 TObjectType supert= (TObjectType)superIsa.getParent();
		 		 roleInherit.addAll(supert.getRolesInherit());
		 }
		 return roleInherit;
	 }

	private void validateRepresentation() throws InvalidElementException {
		// For every relationship this object takes part in, at least one
		// other linked object must share a representation with this object
		if(getOwner().getRepresentations().size()==0){
			//nothing to validate;
			return;
		}
		// Example: this type has {R1}, and the other roles' objects in a relationship have {R2}
		// and {R1, R3}; R1 is shared, so the relationship passes. A relationship whose roles are
		// all played by this type has no other object to compare and fails.
		Iterator itRoles = getRoles().iterator();
		while (itRoles.hasNext()) {
			TRole role = (TRole) itRoles.next();
			TRelationshipType relat = role.getRelation();
			// Roles that are not attached to a relationship are skipped.
			if (relat == null) {
				continue;
			}
			boolean valid = false;
			Iterator itRolesRel = relat.getRoles().iterator();
			while (itRolesRel.hasNext()) {
				TRole roleRel = (TRole) itRolesRel.next();
				if (roleRel.getObject().equals(this)) {
					// it is current object, skip
					continue;
				}
				TObjectType objLinked = roleRel.getObject();
				Iterator repsLinked = objLinked.getRepresentationsAll().iterator();
				while (repsLinked.hasNext()) {
					TRepresentation repLinked = (TRepresentation) repsLinked
							.next();
					if (this.getRepresentationsAll().contains(repLinked)) {
						valid = true;
						break;
					}
				}
			}
			if (!valid) {
				throw new InvalidElementException("Object.... \"" + getName()
						+ "\" has no common RStamps with any object linked to \""
						+ relat.getName() + "\"");
			}
		}
	}

}
