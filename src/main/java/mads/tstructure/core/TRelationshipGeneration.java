package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/** 
* <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship kind: Generation</dl> <br>
* <p>Description:<br>
* subtype of 'Relationship kind' of the t-structure <br>
*/
public class TRelationshipGeneration extends TRelationshipKind{
    public static final String PRESERVED_SOURCE = "PreservedSource";
    public static final String TARGET = "Target";
    public static final String DELETED_SOURCE = "DeletedSource";
    public static final String SOURCE = "Source";

    /**
     * Registers the four role names this kind accepts; addRole and validate check against the same
     * constants.
     */
    public TRelationshipGeneration(TRelationshipType owner) {
        super("Generation", owner);
        predefRoleNames.add(PRESERVED_SOURCE);
        predefRoleNames.add(TARGET);
        predefRoleNames.add(DELETED_SOURCE);
        predefRoleNames.add(SOURCE);
    }

    /**
     * Description copied from base class:
     *
     * Validate consistency of input data.
     * @throws InvalidElementException if the element is not valid.
     */
    public void validate () throws InvalidElementException {
        TList roles = owner.getRoles();

        // check for compulsory roles names and existence of a Deleted source role (0..1)
        Object obj = roles.searchByName(DELETED_SOURCE);
        // Any number of DeletedSource roles passes this loop, but each must link a temporal object
        // type, and the first non-temporal one aborts validation.
        while (obj != null) {
            if (!((TRole)obj).getObject().isTemporal())
                throw new InvalidElementException(
                        "Evolution with a \"deleted source\" role must link a temporal object");
            roles.remove(obj);
            obj = roles.searchByName(DELETED_SOURCE);
        }
        // The remaining loops take out every role with an accepted name, so only roles with other
        // names are left for the size check.
        obj = roles.searchByName(PRESERVED_SOURCE);
        while (obj != null) {
            roles.remove(obj);
            obj = roles.searchByName(PRESERVED_SOURCE);
        }
        obj = roles.searchByName(TARGET);
        while (obj != null) {
            roles.remove(obj);
            obj = roles.searchByName(TARGET);
        }
        // Source roles are accepted as well
        obj = roles.searchByName(SOURCE);
        while (obj != null) {
            roles.remove(obj);
            obj = roles.searchByName(SOURCE);
        }

        // Any remaining role has a name outside the predefined ones
        if (roles.size() > 0)
            throw new InvalidElementException("Evolution relationship \"" +
                    owner.getName() + "\" with wrong role names." +
                    "\nUse the mandatory predefined names.");

        // Reached only when every role name is one of the predefined ones.
        super.validate();
    }

    /**
     * Description copied from base class:
     *
     * Add a role to the list of roles of the relationship. All roles created
     * with this method are added in the list of roles.
     * @param name the name of the role.
     * @param object the attached object.
     * @exception mads.tstructure.utils.exceptions.RoleDefException if the
     * object is null, or if a role with same name is already define in the list
     * of roles.
     */
    public void addRole(String name, TObjectType object) throws RoleDefException {

        // Check type of role to add
        if (!DELETED_SOURCE.equals(name) &&
            !PRESERVED_SOURCE.equals(name) &&
            !TARGET.equals(name) &&
            !SOURCE.equals(name))
            throw new RoleDefException(
                "Use the mandatory predefined role names for generations: " +
                SOURCE + ", " + PRESERVED_SOURCE + ", " + DELETED_SOURCE +
                " or " + TARGET + ".");

        // The name is checked before the base class sees the role, so an unknown name such as
        // "Origin" is rejected even when the object type is valid.
        super.addRole(name, object);
    }
}
