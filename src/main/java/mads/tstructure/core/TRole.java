package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * A role in a relation
 */
public class TRole extends TLink {

	/**
	 * Cardinality of the role with the object (equivalent to the cardinality
	 * of relationship with the object)
	 */
	private TCardinality cardinalityOfObject;
	private TCardinality historicalCardinalityOfObject;

	/**
	 * Cardinality of the object with the role (equivalent to the cardinality
	 * of object with the relationship)
	 */
	private TCardinality cardinalityOfRelationship;
	private TCardinality historicalCardinalityOfRelationship;

	private final TList superTypes = new TList(); // list of elements of type TRole
	private final TList subTypes = new TList(); // list of elements of type TRole

//	 redeclaration kind: plain inheritance, redefines, hides, etc.
	private int redeclarationKind = 200;

	//	roles this role plainly inherits, redeclares or hides
	private final TList plainReferences;
	private final TList redeclares;
	private final TList hides;

	// Role type kind: normal role or uses/subset
	private int kind;

//	 Creates a new element
	protected TRole(String name, TRelationshipType relation, TObjectType object) throws RoleDefException {
		// The three reference lists are created before any check, so they are never null even if
		// construction fails partway.
		super();
		this.redeclares = new TList();
		this.plainReferences = new TList();
		this.hides = new TList();

//		 check for invalid name
		if (name == null) {
			throw new RoleDefException("Name cannot be null");
		}

		// The name may be swapped for a free predefined role name of the relation. The relation
		// and object are still unset here, so setName only stores the name without any duplicate
		// check.
		name = getSugestedName(name, relation);
		try {
			this.setName(name);
		} catch (InvalidNameException excName) {
			throw new RoleDefException(excName.getMessage());
		}

//		 check that the relation does not contain a role with the same name
//		 and pointing to the same object
		if (relation.isRoleNameInUseForObject(name, object)) {
			throw new RoleDefException("Relationship \"" + relation.getName() + "\" has more than one role with the same name" + "\" for the same object.");
		}

//		 modify the relation and the object to consecrate the link between the objects
		this.setRelation(relation);
		this.setObject(object);

		// Kind 550 resets both cardinalities to 1..1, so they are non-null after construction, as
		// the historical cardinality checks need.
		this.setRoleKind(550);

		// This runs last, so the subtypes of the relation get the role with its final name.
		relation.addRoleInSubtypes(this);
	}

	public TRelationshipType getRelation() {

		return (TRelationshipType) this.type1;
	}

	/**
	 * Sets the reference to the relation.
	 * @param relation  element of type TRelationshipType
	 * @throws RoleDefException if the relation is null
	 */
	public void setRelation(TRelationshipType relation) throws RoleDefException {
		if (relation == null) {
			throw new RoleDefException("Role Exception");
		}

		// A role belongs to one relation at a time, so the old relation drops it before the new
		// one registers it.
		if (type1 != null) {
			try {
				type1.removeRole(this);
				throw new InvalidDeleteException("exception in Role setRelation ");
			} catch (InvalidDeleteException e) {
				e.getMessage();
			}

		}

		this.type1 = relation;
		this.type1.regRole(this);
	}

	public TObjectType getObject() {

		return (TObjectType) this.type2;
	}

	/**
	 * Sets the reference to the object.
	 * @param object  element of type TObjectType
	 * @throws RoleDefException if the object is null
	 */
	public void setObject(TObjectType object) throws RoleDefException {

		if (object == null) {
			throw new RoleDefException("Object cannot be null");
		}

		// As with the relation, the previous object drops the role before the new one registers
		// it.
		if (type2 != null) {
			type2.removeRole(this);
		}
		this.type2 = object;
		this.type2.regRole(this);
	}

	/**
	 * This method returns the object cardinality;
	 * don't confuse with relationship cardinality
	 * @return The object cardinality
	 */
	public TCardinality getCardinalityOfObject() {
		return cardinalityOfObject;
	}

	/**
	 * This method sets the object cardinality;
	 * don't confuse with relationship cardinality
	 * @param cardinality The cardinality
	 */
	public void setCardinalityOfObject(TCardinality cardinality) {
		this.cardinalityOfObject = cardinality;
	}

	/**
	 * This method returns the relationship cardinality;
	 * don't confuse with object cardinality
	 * @return The relationship cardinality
	 */
	public TCardinality getCardinalityOfRelationship() {
		return cardinalityOfRelationship;
	}

	/**
	 * This method sets the cardinality;
	 * don't confuse with object cardinality
	 * @param cardinality The cardinality
	 */
	public void setCardinalityOfRelationship(TCardinality cardinality) {
		this.cardinalityOfRelationship = cardinality;
	}

	public TCardinality getHistoricalCardinalityOfObject() {
		return historicalCardinalityOfObject;
	}

	public void setHistoricalCardinalityOfObject(TCardinality historicalCardinalityOfObject) throws RoleDefException {
		if (historicalCardinalityOfObject == null) {
			this.historicalCardinalityOfObject = null;
			return;
		}
		if (!isObjectHistCardValid(historicalCardinalityOfObject)) {
			throw new RoleDefException("Historical cardinality should be bigger or equal to object cardinality");
		}
		this.historicalCardinalityOfObject = historicalCardinalityOfObject;
	}

	/**
	 * Each bound is compared only when both sides parse as integers. A non-numeric bound such as
	 * "n" on either side skips that comparison. Example: object 1..1 with historical 0..n fails on
	 * min 0 < 1, while historical 2..n passes. cardinalityOfObject must be non-null here.
	 */
	private boolean isObjectHistCardValid(TCardinality historicalCardinality) {
		boolean condition = true;
		String minHist = historicalCardinality.getMin();
		String maxHist = historicalCardinality.getMax();
		String minObject = cardinalityOfObject.getMin();
		String maxObject = cardinalityOfObject.getMax();

		try {
			int min = Integer.parseInt(minHist);
			try {
				if (min < Integer.parseInt(minObject)) {
					condition = false;
				}
			} catch (NumberFormatException nfe) {
				//it is a "n" and therefore valid
			}
		} catch (NumberFormatException nfe) {
			//it is a "n" and therefore valid
			condition = true;
		}

		try {
			int max = Integer.parseInt(maxHist);
			try {
				if (max < Integer.parseInt(maxObject)) {
					condition = false;
				}
			} catch (NumberFormatException nfe) {
				//it is a "n" and therefore valid
			}
		} catch (NumberFormatException nfe) {
			//it is a "n" and therefore valid
		}

		return condition;
	}

	public TCardinality getHistoricalCardinalityOfRelationship() {
		return historicalCardinalityOfRelationship;
	}

	public void setHistoricalCardinalityOfRelationship(TCardinality historicalCardinalityOfRelationship) throws RoleDefException {
		if (historicalCardinalityOfRelationship == null) {
			this.historicalCardinalityOfRelationship = null;
			return;
		}
		if (!isRelationshipHistCardValid(historicalCardinalityOfRelationship)) {
			throw new RoleDefException("Historical cardinality should be bigger or equal to relationship cardinality");
		}
		this.historicalCardinalityOfRelationship = historicalCardinalityOfRelationship;
	}

	/**
	 * Same rule as isObjectHistCardValid, checked against cardinalityOfRelationship, which must be
	 * non-null here.
	 */
	private boolean isRelationshipHistCardValid(TCardinality historicalCardinalityOfRelationship) {
		boolean condition = true;
		String minHist = historicalCardinalityOfRelationship.getMin();
		String maxHist = historicalCardinalityOfRelationship.getMax();
		String minRel = cardinalityOfRelationship.getMin();
		String maxRel = cardinalityOfRelationship.getMax();

		try {
			int min = Integer.parseInt(minHist);
			try {
				if (min < Integer.parseInt(minRel)) {
					condition = false;
				}
			} catch (NumberFormatException nfe) {
				//it is a "n" and therefore valid
			}
		} catch (NumberFormatException nfe) {
			//it is a "n" and therefore valid
			condition = true;
		}

		try {
			int max = Integer.parseInt(maxHist);
			try {
				if (max < Integer.parseInt(maxRel)) {
					condition = false;
				}
			} catch (NumberFormatException nfe) {
				//it is a "n" and therefore valid
			}
		} catch (NumberFormatException nfe) {
			//it is a "n" and therefore valid
		}

		return condition;
	}

	public void setRoleKind(int kind) {
		// Only 550 and 551 are accepted. 550 sets both cardinalities to 1..1. 551 sets only the
		// relationship cardinality, to 1..n, and leaves the object cardinality as it was.
		if (kind != 550 && kind != 551) {
			throw new IllegalArgumentException("Use one of the 2 predefined values for the role kind");
		}
		this.kind = kind;
		if (kind == 550) {
			setCardinalityOfObject(new TCardinality("1", "1"));
			setCardinalityOfRelationship(new TCardinality("1", "1"));
		}
		if (kind == 551) {
			setCardinalityOfRelationship(new TCardinality("1", "n"));
		}
	}

	public int getRoleKind() {
		return this.kind;
	}

	public int getRedeclarationKind() {
		return redeclarationKind;
	}

	public void setRedeclarationKind(int redeclarationKind) {
		if (!StructureConstants.isValidInheritanceConstant(redeclarationKind)) {
			throw new IllegalArgumentException("Not a valid kind of redeclaration, see doc for valid redeclarations kind");
		}
		this.redeclarationKind = redeclarationKind;
		
		// Switching to 201 drops the existing plain references, moves every hidden and redeclared
		// role into them, then empties both other lists.
		if (redeclarationKind == 201) {
			plainReferences.clear();
			Iterator iter = hides.iterator();
			while (iter.hasNext()) {
				addPlainInheritanceReference((TRole) iter.next());
			}
			iter = redeclares.iterator();
			while (iter.hasNext()) {
				addPlainInheritanceReference((TRole) iter.next());
			}
			hides.clear();
			redeclares.clear();
		}
		
		// Switching to 204 drops the existing hides and refills them from the plain references and
		// redeclared roles. Plain references are kept, redeclares are emptied. Any other valid
		// kind only stores the value.
		if (redeclarationKind == 204) {
			hides.clear();
			Iterator iter = plainReferences.iterator();
			while (iter.hasNext()) {
				addHides((TRole) iter.next());
			}
			iter = redeclares.iterator();
			while (iter.hasNext()) {
				addHides((TRole) iter.next());
			}
			redeclares.clear();
			
		}
	}

	protected boolean match(String name, TRelationshipType relation, TObjectType object) {
//		 a null value in input means return false
		if (name == null) {
			return false;
		}
		if (relation == null) {
			return false;
		}
		if (object == null) {
			return false;
		}

		if (!name.equals(this.getName())) {
			return false;
		}
		if (!relation.equals(this.getRelation())) {
			return false;
		}
		if (!object.equals(this.getObject())) {
			return false;
		}

		return true;
	}

//	 Checks only to which object and which relation the role belongs.
	public void validate() throws InvalidElementException {

		if (this.getRelation() == null) {
			throw new InvalidElementException("The role  \"" + this.getName() + "\" points to a null relation, check object too");
		}
		if (!this.getRelation().containsRole(this)) {
			throw new InvalidElementException("The role  \"" + this.getName() + "\" is not correctly registred in its relation");
		}
		if (this.getObject() == null) {
			throw new InvalidElementException("The role \"" + this.getName() + "\" points to a null object");
		}
		if (!this.getObject().containsRole(this)) {
			throw new InvalidElementException("The role  \"" + this.getName() + "\" is not correctly registred in its object");
		}
	}

	public void delete() {
		TObjectType obj = this.getObject();
		TRelationshipType rel = this.getRelation();
		// unregister this role from its object and relation, where present
		if (obj != null) {
			obj.removeRole(this);
		}
		if (rel != null) {
			rel.removeRole(this);
		}
	}

	public void addRedeclares(TRole property) {
		redeclares.add(property);
	}

	public void removeAllRedeclares() {
		redeclares.clear();
	}
	
	public void removeRedeclares(TRole property) {
		if (redeclares.contains(property)) {
			redeclares.remove(property);
		}
	}
	
	public void addHides(TRole property) {
		if (!hides.contains(property)) {
			hides.add(property);
		}
	}
	
	public void removeHides(TRole property) {
		if (hides.contains(property)) {
			hides.remove(property);
		}
	}
	
	public void addPlainInheritanceReference(TRole property) {
		if (!plainReferences.contains(property)) {
			plainReferences.add(property);
		}
	}

	public void removePlainInheritanceReference(TRole property) {
		if (plainReferences.contains(property)) {
			plainReferences.remove(property);
		}
	}

	/**
	 * The live internal list is returned, not a copy, so changes made through it alter this role.
	 */
	public TList getPlainInheritanceReference() {
		return plainReferences;
	}

	public TList getRedeclares() {
		return redeclares;
	}

	public TList getHides() {
		return hides;
	}

	/*
	 *  Sets the role name.
	 *  Note: Updates the role in the subtypes of the relation.
	 *        When the relationship kind has two predefined role names, other roles may get a free predefined name.
	 *        Does not set name to a predefined name if it is already in use by the current relationship role set.
	 */
	public void setName(String name) throws InvalidNameException {
		TRelationshipType relation = (TRelationshipType) type1;
		TObjectType object = (TObjectType) type2;
		// Duplicate names are rejected only once the role is attached to both a relation and an
		// object.
		if (type1 != null && type2 != null) {
			if (getName() != null && getName().compareTo(name) == 0) {
				return;
			}

			if (relation.isRoleNameInUseForObject(name, object)) {
				throw new InvalidNameException("Relationship \"" + relation.getName() + "\" has more than one role with the same name" + "\" for the same object.");
			}
		}

		// The first naming, reached from the constructor, only stores the name.
		if (getName() == null) { // create new name
			super.setName(name);
			return;
		}

		if (getName().compareTo(name) == 0) {
			return; // no need for change
		}

		// The role is taken out of the relation subtypes under its old name and added back after
		// the rename; a forbidden character is refused by super.setName before it is taken out.
		if (type1 != null) { // update the role in the subtypes of the relation
			if (!StringUtils.isValid(name)) {
				super.setName(name);
			}
			try {
				((TRelationshipType) type1).removeRoleInSubtypes(this);
			} catch (InvalidDeleteException exc) {
				throw new InvalidNameException(exc.getMessage());
			}
			super.setName(name);
			((TRelationshipType) type1).addRoleInSubtypes(this);
		}

		if (relation == null) {
			return;
		}

		TList roles = relation.getRoles();
		if (roles == null) {
			return;
		}

		TList suggesteRoleNames = relation.getKindDefinition().getPredefRoleNames();

		if (suggesteRoleNames.size() != 2) { // rename roles only when kind has two roles
			return;
		}

		if (suggesteRoleNames == null) {
			return;
		}

		Iterator iter = suggesteRoleNames.iterator();
		while (iter.hasNext()) {
			String roleNameSug = (String) iter.next();

			// A predefined name that some role already holds is skipped.
			if (roles.searchByName(roleNameSug) != null) { // some role has it
				continue;
			}

			Iterator rolesIter = roles.iterator();
			while (rolesIter.hasNext()) {
				TRole role = (TRole) rolesIter.next();
				String roleName = role.getName();

				// A role already holding a predefined name that sorts after the new name keeps it.
				if (suggesteRoleNames.contains(roleName) && roleName.compareTo(name) > 0) { // keep order
					continue;
				}
				try {
					// Rechecked on every role, because an earlier pass of this loop may have just
					// given the name away.
					if (!relation.getRolesNames().contains(roleNameSug)) {
						// This role is never renamed from here. Renaming another role runs this
						// same redistribution for that role in turn.
						if (!role.equals(this)) {
							role.setName(roleNameSug);
						}
					}
				} catch (InvalidNameException e) {
					// name in use: leave the role unchanged
				}
			}
		}
	}

	/*
	 * Returns the suggested role name for a role connecting object using relation.
	 * Suggested role names are formed in the following way:
	 * 1. If some role has no predefined name (pre-defined role names depend on relationship type), then use given name.
	 * 2. If the given name is not predefined, assign the first free name in the sequence of relationship pre-ordered names.
	 * 3. If no predefined name is free, return given name.
	 */
	private String getSugestedName(String name, TRelationshipType relation) {
		if (relation != null) {
			TList suggesteRoleNames = relation.getKindDefinition()
					.getPredefRoleNames();

			// If any existing role has a name outside the predefined list, the given name is kept.
			Iterator iterRole = relation.getRoles().iterator();
			while (iterRole.hasNext()) { // check if all roles have default role names
				String roleName = ((TRole) iterRole.next()).getName();
				if(!suggesteRoleNames.contains(roleName)){
					return name;// some role has no predefined name -> use given name
				}
			}

			// A name that is already predefined is returned unchanged. With no roles yet, the
			// given name is also kept. Example: predefined names [a, b], one role named a, given
			// "x": the result is "b".
			if (suggesteRoleNames.size() > 0 && !suggesteRoleNames.contains(name)) {
				TList roles = relation.getRoles();
				if (roles != null) {
					if (roles.size() > 0) {
						Iterator iterSug = suggesteRoleNames.iterator();
						while (iterSug.hasNext()) {
							String sugName = (String) iterSug.next();
							if (!relation.getRolesNames().contains(sugName)) {
								name = sugName;
								break; // sug name is not in use -> use it and finish
							}
						}
					}
				}
			}
		}
		return name; // use given name
	}
}
