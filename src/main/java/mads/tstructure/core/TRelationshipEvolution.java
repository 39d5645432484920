/*
 * Limits evolution relationships to four role names: Source, PreservedSource, DeletedSource and
 * Target. addRole rejects other names before delegating. validate removes every role carrying one
 * of these names, requires each DeletedSource role to link a temporal object, and fails if any
 * role is left over.
 */
package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

public class TRelationshipEvolution	extends TRelationshipKind
{
	public static final String PRESERVED_SOURCE	= "PreservedSource";
	public static final String TARGET			= "Target";
	public static final String DELETED_SOURCE	= "DeletedSource";
	public static final String SOURCE			= "Source";

	public TRelationshipEvolution(TRelationshipType owner) 
	{
		super("Evolution", owner);
		
		// init role names list    
		predefRoleNames.add(PRESERVED_SOURCE);
		predefRoleNames.add(TARGET);
		predefRoleNames.add(DELETED_SOURCE);
		predefRoleNames.add(SOURCE);
	}
	
	public void validate() throws InvalidElementException {
		TList roleList = owner.getRoles();
		Object role;

		// Unlike the two-role kinds, each name is removed in a loop, so any number of roles per
		// predefined name passes. The temporal check on DeletedSource roles runs before any other
		// name is removed.
		role = roleList.searchByName(DELETED_SOURCE);
		while (role != null) {
			if (!((TRole) role).getObject().isTemporal()) {
				throw new InvalidElementException(
						"Evolution with a \"deleted source\" role must link a temporal object");
			}
			roleList.remove(role);
			role = roleList.searchByName(DELETED_SOURCE);
		}
		
		role = roleList.searchByName(PRESERVED_SOURCE);
		while (role != null) {
			roleList.remove(role);
			role = roleList.searchByName(PRESERVED_SOURCE);
		}

		role = roleList.searchByName(TARGET);
		while (role != null) {
			roleList.remove(role);
			role = roleList.searchByName(TARGET);
		}

		role = roleList.searchByName(SOURCE);
		while (role != null) {
			roleList.remove(role);
			role = roleList.searchByName(SOURCE);
		}

		// Whatever is left carries a name outside the four; for example, roles Source, Target,
		// Target pass, while a role named Origin fails.
		if (roleList.size() > 0) {
			throw new InvalidElementException(
					"Evolution relationshiptype \"" + owner.getName()
							+ "\" with wrong role names.\nUse the mandatory predefined names.");

		}
		super.validate();
	}
	
	public void addRole(String name, TObjectType object) throws RoleDefException 
	{

		if (!DELETED_SOURCE.equals(name) && !PRESERVED_SOURCE.equals(name) &&
				!TARGET.equals(name) && !SOURCE.equals(name)) {
			throw new RoleDefException("Use the mandatory " +
						"predefined role names for generations: " +
						"Source, PreservedSource, DeletedSource or Target.");
		}
		super.addRole(name, object);
	}
}
