/*
 * Restricts a synchronization relationship to the two role names "Before" and "After". addRole
 * rejects any other name before delegating, and validate fails if any role is left after one role
 * of each name is taken out.
 */
package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

public class TRelationshipBefore extends TRelationshipSynchronization
{
	public static final String BEFORE = "Before";
	public static final String AFTER  = "After";
	
	public TRelationshipBefore(TRelationshipType owner) 
	{
		super("Before", owner);
		
		// init role names list
		predefRoleNames.add(BEFORE);
		predefRoleNames.add(AFTER);
	}

	public void addRole(String name, TObjectType object) throws RoleDefException {

		if (!AFTER.equals(name) && !BEFORE.equals(name)) {
			throw new RoleDefException("Use the mandatory " +
									   "predefined role names for " +
									   "BEFORE relationship types");
		}
		super.addRole(name, object);
	}

	protected void validate() throws InvalidElementException 
	{
		// Example: roles Before and After pass. Before, Before leaves one role, since searchByName
		// returns only one match per name, so validation fails. addRole compares names exactly, so
		// "before" is rejected.
		TList roles = owner.getRoles();
		roles.remove(roles.searchByName(AFTER));
		roles.remove(roles.searchByName(BEFORE));

		if (roles.size() > 0) {
			throw new InvalidElementException("Before relationship \"" + owner.getName() +
											  "\" with more than two roles or with wrong names.");
						
		}
		super.validate();
	}
}
