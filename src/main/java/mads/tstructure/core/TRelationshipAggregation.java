package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

public class TRelationshipAggregation extends TRelationshipKind
{
	public static final String COMPOSED_OF						= "Composed Of";
	public static final String COMPONENT_OF						= "Component Of";

	public TRelationshipAggregation(TRelationshipType owner) 
	{
		super("Aggregation", owner);
		
		// init role names list
		predefRoleNames.add(COMPOSED_OF);
		predefRoleNames.add(COMPONENT_OF);
	}
	
	/**
	 * One role of each predefined name is removed, and any role left over fails. So at most one
	 * Composed Of and one Component Of may exist. Fewer roles pass this check.
	 */
	public void validate() throws InvalidElementException 
	{
		TList roles = owner.getRoles();
		roles.remove(roles.searchByName(COMPONENT_OF));
		roles.remove(roles.searchByName(COMPOSED_OF));

		if (roles.size() > 0) {
			throw new InvalidElementException("Aggregation relationship \"" + owner.getName() +
					"\" with more than two roles or with wrong names.");
						
		}
		super.validate();
	}
	
	/**
	 * Add a role with a predefined aggregation name to this relationtype
	 * 
	 * @param name
	 *            name of the role, one of the predefined names
	 * @param object
	 *            object playing the role
	 * @throws RoleDefException
	 */
	public void addRole(String name, TObjectType object) throws RoleDefException 
	{
			// Names must match exactly, case included.
			if (!(COMPONENT_OF.equals(name)) && !(COMPOSED_OF.equals(name))) {
				throw new RoleDefException("Use the mandatory " +
										   "predefined role names for aggregations");
			}
						
			super.addRole(name, object);

	}	
}
