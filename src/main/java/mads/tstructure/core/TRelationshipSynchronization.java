package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/** 
* <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship kind: Synchronization</dl> <br>
* <p>Description:<br>
* subtype of 'Relationship kind' of the t-structure <br>
*/
public abstract class TRelationshipSynchronization extends TRelationshipKind{
    /**
     * Defaults to false until setAutomatic is called.
     */
    private boolean auto;
	
	public TRelationshipSynchronization(String kind, TRelationshipType owner){
		super(kind, owner);
	}
	
	public boolean isAutomatic() {
		return auto;
	}
	
	public void setAutomatic(boolean auto) {
		this.auto= auto;
	}

    /**
     * Description copied from base class:
     *
     * Validate consistency of input data.
     * @throws InvalidElementException if the element is not valid.
     */
    protected void validate () throws InvalidElementException {
        TList roles = owner.getRoles();

        // Only the upper bound is checked here; TRelationshipType.validate already requires at
        // least two roles before it calls the kind's validate.
        if (roles.size() > 2)
            throw new InvalidElementException("Synchronization relationship \"" +
                owner.getName() + "\" with more than two roles.");

        // Check that roles are all from temporal objects
        Iterator it = roles.listIterator();
        // Every role's object type must be temporal; the first that is not aborts validation.
        while (it.hasNext()) {
            TRole role = (TRole)it.next();
            if (!role.getObject().isTemporal())
                throw new InvalidElementException("Relationship  \"" +
                    owner.getName() + "\" is " +
                    "invalid: linked objects must all be temporal.");


        }
    }
}
