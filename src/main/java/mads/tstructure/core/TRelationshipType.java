package mads.tstructure.core;

import java.util.Iterator;
import java.util.Objects;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship type</dl> <br>
 * <p>Description:<br>
 * subtype of 'Types and relationships' of the t-structure <br>
 */
public class TRelationshipType extends TType{

    /**
     * Set by the constructor to an association kind; setKindDefinition can replace it.
     */
    private TRelationshipKind kindDefinition;
    private int attribute;

    /**
    *  Creates a new relationship type and add it to the schema owner.
    *  The relationship type kind is association by default.
    *  When the constructor concludes, the relationship type is added to the
    *  schema whose reference is passed as parameter.
    *  @throws InvalidNameException if the name is refused; the type is then not added.
    */
    public TRelationshipType(String name,TSchema owner) throws InvalidNameException {
        super(owner);
        super.setName(name);
        // The ID joins the class name and the hash code, e.g.
        // "mads.tstructure.core.TRelationshipType-12345"; equals compares these IDs.
        setID(getClass().getName()+"-"+hashCode());
        // Registered in the schema before the kind is set; validate later requires the schema to
        // contain this type.
        owner.add(this);
        // Default behaviour: kind = association to choose another
        // invoke the setter (setKindDefinition method).
        TRelationshipAssociation relationshipAssociation = new TRelationshipAssociation(this);		
        // The association kind receives this type as its owner.
        setKindDefinition(relationshipAssociation);
    }
    
    public TIsa addIsa(TType parent) throws IsaDefException {
    	// Only relationship types can be parents.
    	if (! (parent instanceof TRelationshipType))
			throw new IsaDefException(
				"Parent must be a TRelationshipType");
		
		// Kinds must be compatible      
	    TRelationshipKind parentKindDefinition = 
	            ((TRelationshipType) parent).getKindDefinition();
	    // Only two combinations are refused when linking: a SetToSet child under a non-SetToSet
	    // parent, and an Aggregation child under an Equivalence parent. validateKindInherit
	    // rejects further mismatches later, e.g. Aggregation under Generation.
	    if (kindDefinition instanceof TRelationshipSetToSet) {
	        if (!(parentKindDefinition instanceof TRelationshipSetToSet))
				throw new IsaDefException("Parent kind must be SetToSet!");
	    } 
	    else if ((kindDefinition instanceof TRelationshipAggregation) && 
	             (parentKindDefinition instanceof TRelationshipEquivalence)) {
				throw new IsaDefException("Parent kind must be other than Equivalance");
	    } 
	    // Any kind can be parent of Association
    	
		// Keep the reference to the parent
		TIsa link = new TIsa(parent, this);
		
		// Take inherited representation stamp
		Iterator itReps = ((TList) getRepresentations().clone()).iterator();
		// Iterates over a clone because removeRepresentation changes the live list. Own stamps not
		// used by any property are dropped before the parent's stamps are taken.
		while (itReps.hasNext()) {
			TRepresentation rep = (TRepresentation) itReps.next();
			if (!isRStampUsedInProps(rep)) {
				try { removeRepresentation(rep); }
				catch (InvalidElementException e) {}
			}
    		
		}
		TList parentReps = parent.getRepresentationsAll();
		// Adds every parent stamp, inherited ones included, that this type does not already hold,
		// so no stamp is added twice.
		for (int i=0; i<parentReps.size(); i++) {
			TRepresentation rep = (TRepresentation) parentReps.get(i);
				if (!getRepresentations().contains(rep))
				addRepresentation(rep);
		}
		
		// take inherited attributes
		TList attributesParent = parent.getAllAttributes();
		// Attributes, methods, identifiers and roles are pushed through the parent's own
		// propagation methods, which work on the parent's subtypes rather than on this type alone.
		Iterator attributesIt = attributesParent.iterator();
		while (attributesIt.hasNext()){ 
			TAttribute attribute = (TAttribute) attributesIt.next();
			parent.addAttributeInSubtype(attribute, this);
		}
		
		// Take inherited methods
		TList methodsParent = parent.getMethods();
		Iterator methodsIt = methodsParent.iterator();
		while (methodsIt.hasNext()){ 
			TMethod method = (TMethod) methodsIt.next();
			parent.addMethodInSubtype(method, this);				        
		}

		// Report inherited t-attributes identifers to all subtypes
		TList identifiersParent = parent.getIdentifiers();
		Iterator identifiersIt = identifiersParent.iterator();
		while(identifiersIt.hasNext()){
			TIdentifier identifier = (TIdentifier) identifiersIt.next();
			parent.addIdentifierInSubtypes(identifier);
		}

		// Report roles to descendants of type
		TList rolesParent = 
			((TRelationshipType) parent).getRoles();
		// Each parent role goes to every direct subtype of the parent and is matched there by role
		// name and object type name.
		Iterator rolesIt = rolesParent.iterator();
		while(rolesIt.hasNext()){
			TRole role = (TRole) rolesIt.next();
			((TRelationshipType) parent).
				addRoleInSubtypes(role);
		}
		return link;
    }

    public TMaybe addMaybe(TType other) throws MaybeDefException{
        // Same restriction as addIsa: both sides of a maybe link must be relationship types.
        if (! (other instanceof TRelationshipType))
            throw new MaybeDefException(
                    "Other must be a TRelationshipType");
        TMaybe link = new TMaybe(other, this);
        return link;
    }

    /**
     * Create a role of this relationship linked to the given object type.
     * @param name the name of the role.
     * @param object the attached object.
     * @return the created role.
     * @exception RoleDefException if the role cannot be defined.
     */
    public TRole addRole(String name, TObjectType object) throws RoleDefException {
        TRole role = new TRole(name, this, object);
        return role;
    }


   /**
    * Determine whether the specified Object is equal to this Object
    * @param obj the Object to compare this Object with
    * @return true if the specified Object is a TRelationshipType with
    *         the same ID, false otherwise
    */
    public boolean equals(Object obj){
        if(obj==null)return false;
        if(!(obj instanceof TRelationshipType))return false;
        return Objects.equals(((TRelationshipType)obj).getID(), this.getID());
    }


    /**
     * Description copied from base class:
     *
     * Delete an existing relationship type. The method removes all dependent
     * elements on the object type (in reverse order of creation): roles,
     * attributes and rules. All Isa parent references in which the relationship
     * type is involved are also deleted.
     * If the parent method fails to delete an existing type, it means that the
     * type is involved in a hierarchy as being the parent of some subtypes.
     * @exception InvalidDeleteException if the object type is part of
     * a hierarchy and is not a leaf.
    */
    public void delete() throws InvalidDeleteException {
        // If the base delete throws, e.g. for a type that still has subtypes, the type stays
        // registered in the schema.
        super.delete();
        getOwner().remove(this);
    }

    /**
     * Description copied from base class:
     *
     * Validate consistency of input data: invoke local validations of
     * superclass and relationship types.
     */
    protected void validate () throws InvalidElementException {

        // The checks run in this order and the first failure aborts. The kind-specific check runs
        // only after at least two roles and unique role names are confirmed.
        if (!getOwner().contains(this))
            throw new InvalidElementException("Relationship \"" +
                    getName() + "\" is not correctly registred in schema.");
        
        if (getRoles().size() < 2)
            throw new InvalidElementException("Relationship \"" +
                    getName() + "\" has less than 2 roles defined.");

        // Note: roles cannot duplicate for a given object and role name
        validateRoleUniqueNames();

       	validateKindInherit();
    	validateRepresentation();
        kindDefinition.validate();
    	super.validate();
    }

    /**
     * If the schema contains representations, checks that each role type 
     * shares at least a common representation.
     * 
     * @throws InvalidElementException if roles do not share RStamps 
     */
    private void validateRepresentation() throws InvalidElementException {
        // With no stamps defined in the schema, this check is skipped entirely.
        if (getOwner().getRepresentations().size() == 0)
        	return;  // there is no representation, so don't validate

    	// The relationship should share at least a RStamp with
    	// all roles types
    	Iterator itRoles = this.getRoles().iterator();
    	
    	boolean valid;
    	while (itRoles.hasNext()) {
    		valid = false;
    		TRole role = (TRole) itRoles.next();
    		TObjectType object = role.getObject();
    		// Roles without an object type are not checked.
    		if (object == null) continue;
    		
			// One shared stamp is enough: a relationship with {A} passes against an object with
			// {B, A} and fails against an object with only {B}.
			Iterator itReps = object.getRepresentationsAll().iterator();
    		while (itReps.hasNext()) {
    			TRepresentation rep = (TRepresentation) itReps.next();
    			if (this.getRepresentationsAll().contains(rep)) {
    				valid = true;
    				break;
    			}
    		}
    		if (!valid) {
    			throw new InvalidElementException("Relationship \"" +
    				this.getName() + "\" has no common RStamps with object \"" +
    				object.getName() + "\"");		
    		}
    	}       	
    	
    	
    }

	/**
	 * Check the kind relationship type compared to its super types
	 * @throws InvalidElementException if the relationship kind is not
	 * compatible with the parent.
	 */
	private void validateKindInherit()
			throws InvalidElementException {
		// Stricter than addIsa. A SetToSet child needs a SetToSet parent. Any other child accepts
		// a SetToSet parent, an Association parent, or a parent whose kind is exactly the same
		// class, so a subclass of the child's kind does not count.
		for (int i=0 ; i<getSuperTypes().size(); i++){
			TType parent = ((TIsa) getSuperTypes().get(i)).getParent();
			TRelationshipKind parentKindDefinition = 
					    ((TRelationshipType)parent).getKindDefinition();
			// relationshipset accept only parent relationshipset
			if (kindDefinition instanceof TRelationshipSetToSet) {
				if (!(parentKindDefinition instanceof TRelationshipSetToSet))
					throw new InvalidElementException("Relationship \""+getName()+"\" invalid. The supertype should be SetToSet!");
			// other relationship kind can accept parent as relationshipset,
			// association or the same Class (see equality of two Classes)
			} 
			// if parent type is set to set or association, ok!
			// else if parent type is not the same kind, error
			else if (parentKindDefinition instanceof TRelationshipSetToSet) {}
			else if (parentKindDefinition instanceof TRelationshipAssociation) {}
			else if (!parentKindDefinition.getClass().
					equals( kindDefinition.getClass() )) {
				throw new InvalidElementException("Relationship \""+getName()+
					   "\" invalid. The supertype should be SetToSet or Association or same as itself!");
			}
		}
	}

     /**
     * Check that each role name is unique for an object type. 
     * For example, suppose a relationship with two roles to C: C1 and C2. 
     * It is forbidden to have both roles with the same name to avoid 
     * ambiguity of role and objects (e.g. see OCL query modelling 
     * conventions).
     * @throws InvalidElementException if two roles of same name for an object
     * type exits.
     */
    protected void validateRoleUniqueNames()
        throws InvalidElementException {

        TList roles = getRoles();

        // Every ordered pair is compared, so the cost grows with the square of the role count.
        // Object types are matched by name: two roles named C1 on C fail, while C1 on C and C1 on
        // D pass.
        for (int i=0; i<roles.size(); i++) {
            TRole role = (TRole) roles.get(i);
            
            for (int j=0; j<roles.size(); j++) {
                TRole otherRole = (TRole)roles.get(j);
                // Skips comparing a role with itself, as decided by TRole.equals.
                if (!otherRole.equals(role)) { // for the entire role set...
                    // check no role with the same name on same object type
                    if (role.getObject().getName().
                            compareTo(otherRole.getObject().getName()) == 0)
                        if (role.getName().
                                compareTo(otherRole.getName()) == 0)
                            throw new InvalidElementException("Relationship \""
                                 + getName() + "\" has more than one role " +
                                 "with the same name" + "\" for the same " +
                                 "object.");
                }
            }
        }
    }

   /**
    * Check if roleName is a name of a role for the object type obj
    * in the relationship.
    * @param roleName the role name to test.
    * @param obj the object type to test.
    * @return true if there is a role with roleName for obj in this 
    * relationship.
    */
    public boolean isRoleNameInUseForObject(String roleName, TObjectType obj) {
        TList roles = this.getRoles();
        
        for (int i=0; i<roles.size(); i++) {
            TRole role = (TRole) roles.get(i);
            // Object types are matched by name, as in validateRoleUniqueNames; an empty role list
            // gives false.
            if (role.getObject().getName().compareTo(obj.getName()) == 0)
                if (role.getName().compareTo(roleName) == 0)
                    return true;
        }

        return false;
    }

    /**
     * Get the kind definition of the relationship type.
     * @return the kind definition of the relationship type.
     */
    public TRelationshipKind getKindDefinition() {
        return kindDefinition;
    }

    /**
     * Set the kind definition to the relationship type.
     * @param kindDefinition the kind definition of the relationship type.
     */
    public void setKindDefinition(TRelationshipKind kindDefinition) {
        this.kindDefinition = kindDefinition;
    }

    protected TList getRolesNames() {

        // Always returns a new list, empty when there are no roles; null names are skipped and
        // duplicate names are kept.
        TList rolesNames = new TList(); // init returned value
        
        TList roles = getRoles();
        if (roles == null) return rolesNames;
        
        Iterator iter = roles.iterator();
        while (iter.hasNext()) {
            String roleName = ((TRole) iter.next()).getName();
            if (roleName != null)
                rolesNames.add(roleName);
        }

        return rolesNames;
    }



	/**
	 * Remove a role in all redefinitions in the direct subtypes.
	 * @param role the role to remove
	 * @throws mads.tstructure.utils.exceptions.InvalidDeleteException if an
	 * inherited role of a subtype cannot be deleted.
	 */
	protected void removeRoleInSubtypes(TRole role)
		throws InvalidDeleteException {
		// Only direct subtypes are visited.
		Iterator it = getSubTypes().iterator();
		while (it.hasNext()){
			TType subtype = ((TIsa)it.next()).getChild();
			removeRoleInSubtype(role, subtype);
		}
	}

	/**
	 * Remove the inheritance references to a role in a subtype.
	 * Plain inherited roles left without reference are deleted.
	 * @param role the role to remove
	 * @param subtype the subtype to update
	 * @throws mads.tstructure.utils.exceptions.InvalidDeleteException if an
	 * inherited role of the subtype cannot be deleted.
	 */
	protected void removeRoleInSubtype(TRole role, TType subtype)
		throws InvalidDeleteException {

		// Object-type subtypes are left unchanged.
		if (subtype instanceof TObjectType) 
			return;
			
	   	TList rolesSubtype = subtype.getRoles();
	   	Iterator iter = rolesSubtype.iterator();
	    while(iter.hasNext()) {
	        TRole roleSubtype = (TRole) iter.next();
	        // 201 is the code addRoleInSubtypes gives a plain inherited role. Such a role is
	        // deleted only when its last inheritance reference is gone, so a role inherited from
	        // two parents survives removal from one.
	        if (roleSubtype.getRedeclarationKind() == 201) {
	        	// plain inherited role: delete it once no reference remains
				roleSubtype.removePlainInheritanceReference(role);
				if (roleSubtype.getPlainInheritanceReference().size() == 0){
					roleSubtype.setRedeclarationKind(200);
					roleSubtype.delete();
				}
	        } else {
                // Remove inheritance reference
	        	roleSubtype.removePlainInheritanceReference(role);
                // Remove hides references
				roleSubtype.removeHides(role);
                // Remove redecalres references
				roleSubtype.removeRedeclares(role);

                // update redefinition flag
				if (roleSubtype.getHides().size() == 0 && 
						roleSubtype.getPlainInheritanceReference().size() == 0)
					roleSubtype.setRedeclarationKind(200);
				else 
					roleSubtype.setRedeclarationKind(204);
					
				if (roleSubtype.getPlainInheritanceReference().size() == 0) 
					roleSubtype.setRedeclarationKind(200);
			} 
	    }
	}

	/**
	 * Look in a list of roles for the last role with the same name and
	 * object type name as the specified role.
	 * For hierarchy and generalization constraints checking purpose
	 * @param role the role to search
	 * @param rolesSubtype the list of roles.
	 * @return the matching role, or null if there is none.
	 */
	private TRole checkRoleFullNameInSubtypes(TRole role, TList rolesSubtype) {
		// If several roles share the full name the last one wins; null when none matches.
		TRole roleSubtype = null;
        role.getName();
		for (int i=0; i<rolesSubtype.size(); i++) {
			TRole roleTemp = (TRole) rolesSubtype.get(i);
		    if (roleTemp.getName().compareTo(role.getName()) == 0 &&
                    roleTemp.getObject().getName().
                        compareTo(role.getObject().getName()) == 0)
                roleSubtype = roleTemp;
		}
		return roleSubtype;
	}

	/**
	 * Report a role to all direct subtypes
	 * @param role the role to report to subtypes
	 */
	protected void addRoleInSubtypes(TRole role) {
		Iterator it = getSubTypes().iterator();
	
		while (it.hasNext()) {
            // Every child is cast to TRelationshipType, so a subtype of another kind throws
            // ClassCastException.
            TRelationshipType subtype = (TRelationshipType)((TIsa)it.next()).getChild();
            
			// A subtype with no immediate roles gets a plain inherited copy
			TList rolesSubtype = subtype.getRoles();
			
			// A subtype with no roles of its own cannot hold a match, so the search is skipped.
			if (rolesSubtype.size() == 0) {
				// Plain inheritance of the role
				TRole plainRole;
				try {
					plainRole = new TRole(role.getName(), subtype, role.getObject());
                    plainRole.setRedeclarationKind(201);
                    plainRole.addPlainInheritanceReference(role);
				} catch (RoleDefException exc) {
					// A failed role creation is only printed; the remaining subtypes are still
					// processed.
					System.out.println("TRelationshipType.addRoleInSubtypes: "
						+ exc.getMessage()
						+ "1 exception in adding role inherited plain..");
					}
				continue;
			}

			// Matching uses the role name plus the object type name.
			TRole roleSubtype = checkRoleFullNameInSubtypes(role, rolesSubtype);

            // Roles with same full name (name + object type) are linked
            // to the inherited role.
			if (roleSubtype != null)  {
                // Is already plain inherited -> add the reference
				if (roleSubtype.getRedeclarationKind() == 201) {
					roleSubtype.addPlainInheritanceReference(role);
				} else if (roleSubtype.getRedeclarationKind() == 200) {
                    // Was not redecalred -> indicate redecl kind
					roleSubtype.setRedeclarationKind(204);
					// A role that was the subtype's own (200) becomes 204 and records the parent
					// role both as an inheritance reference and as hidden.
					roleSubtype.addPlainInheritanceReference(role);
					roleSubtype.addHides(role);
				} else {
                    // Is already redecalred -> add the references
					roleSubtype.addPlainInheritanceReference(role);
					roleSubtype.addHides(role);
				}
			} else {
				try {
					// no matching role is present in the subtype -> create a plain inheritance
                    TRole plainRole = new TRole(role.getName(), 
                                                subtype, 
                                                role.getObject());
                    plainRole.setRedeclarationKind(201);
					plainRole.addPlainInheritanceReference(role);
				} catch (RoleDefException exc) {
					System.out.println("TRelationshipType.addRoleInSubtypes: "
										+ exc.getMessage()
										+ "2 exception in adding role inherited plain..");
					}
			}
		}
	}
}
