/*
 * Restricts a topological relationship to the role names "Cross" and "Crossed". addRole rejects
 * other names before delegating, and validate removes one role per name and fails if anything
 * remains.
 */
package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

public class TRelationshipCross extends TRelationshipTopological
{
	public static final String CROSS = "Cross";
	public static final String CROSSED  = "Crossed";
	
	public TRelationshipCross(TRelationshipType owner) 
	{
		super("Cross", owner);
		
		// init role names list
		predefRoleNames.add(CROSS);
		predefRoleNames.add(CROSSED);
	}

	public void addRole(String name, TObjectType object) throws RoleDefException {

		if (!CROSS.equals(name) && !CROSSED.equals(name)) {
			throw new RoleDefException("Use the mandatory " +
									   "predefined role names for cross relationship types");
		}
		super.addRole(name, object);
	}

	protected void validate() throws InvalidElementException 
	{
		// Example: Cross and Crossed pass. Cross, Cross or a third role leaves a role behind and
		// throws before the topological checks run. Names are matched exactly, so "cross" is
		// rejected in addRole.
		TList roles = owner.getRoles();
		roles.remove(roles.searchByName(CROSS));
		roles.remove(roles.searchByName(CROSSED));

		if (roles.size() > 0) {
			throw new InvalidElementException("Cross relationship \"" + owner.getName() +
											  "\" with more than two roles or with wrong names.");
						
		}
		super.validate();
	}
}
