package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
* <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship kind: Inside</dl> <br>
* <p>Description:<br>
* subtype of 'Relationship type (topological)' of the t-structure <br>
*/
public class TRelationshipInside extends TRelationshipTopological{
    public static final String INCLUDE = "Include";
    public static final String INCLUDED = "Included";

	/**
	 * Only Include and Included are predefined for this kind.
	 */
	public TRelationshipInside(TRelationshipType owner){
		super("Inside", owner);
		predefRoleNames.add(INCLUDE);
		predefRoleNames.add(INCLUDED);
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
	public void addRole (String name, TObjectType object)
		throws RoleDefException {
		// Check type of role to add
		if (!INCLUDE.equals(name) && !INCLUDED.equals(name))
			throw new RoleDefException("Use the mandatory predefined " +
				"role names for inside relationship types");

		// Reached only with one of the two predefined names; all other role checks are left to the
		// base class.
		super.addRole(name,object);
	 }

     /**
     * Description copied from base class:
     *
     * Validate consistency of input data.
     * @throws InvalidElementException if the element is not valid.
     */
    protected void validate () throws InvalidElementException {
        TList roles = owner.getRoles();

        // remove one Include and one Included role; any other role is invalid
        Object obj = roles.searchByName(INCLUDE);
        // Exactly one role of each name is taken out. A second Include or Included stays behind
        // and fails the size check, e.g. Include, Included, Included leaves one Included.
        roles.remove(obj);
        obj = roles.searchByName(INCLUDED);
        roles.remove(obj);

        if (roles.size() > 0)
            throw new InvalidElementException("Inside relationship \"" +
                                      owner.getName() + "\" with more than" +
                                      " two roles or with wrong names.");

        super.validate();
    }

}
