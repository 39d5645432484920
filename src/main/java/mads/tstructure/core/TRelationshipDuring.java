/*
 * Restricts a synchronization relationship to the role names "Contains" and "isContained". addRole
 * rejects other names before delegating, and validate removes one role per name and fails if any
 * role remains.
 */
package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

public class TRelationshipDuring extends TRelationshipSynchronization
{
	public static final String CONTAINS		= "Contains";
	public static final String IS_CONTAINED	= "isContained";
	
	public TRelationshipDuring(TRelationshipType owner) 
	{
		super("During", owner);
		
		// init role names list
		predefRoleNames.add(CONTAINS);
		predefRoleNames.add(IS_CONTAINED);
	}

	public void addRole(String name, TObjectType object) throws RoleDefException 
	{

		// Matching is exact, including the lower-case first letter of "isContained", so
		// "IsContained" is rejected.
		if (!CONTAINS.equals(name) && !IS_CONTAINED.equals(name)) {
			throw new RoleDefException("Use the mandatory " +
									   "predefined role names for during relationship types");
		}
		super.addRole(name, object);
	}

	protected void validate() throws InvalidElementException 
	{
		// Example: Contains and isContained pass. Two Contains roles leave one behind, since each
		// name is looked up once, and the check throws before the synchronization checks.
		TList roles = owner.getRoles();
		roles.remove(roles.searchByName(CONTAINS));
		roles.remove(roles.searchByName(IS_CONTAINED));

		if (roles.size() > 0) {
			throw new InvalidElementException("During relationship \"" + owner.getName() +
											  "\" with more than two roles or with wrong names.");
						
		}
		super.validate();
	}
}
