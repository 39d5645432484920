package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/** 
* <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship kind: Topological</dl> <br>
* <p>Description:<br>
* subtype of 'Relationship kind' of the t-structure <br>
*/
public abstract class TRelationshipTopological extends TRelationshipKind{

	public TRelationshipTopological(String kind, TRelationshipType owner){
		super(kind, owner);
	}

    /**
     * Description copied from base class:
     *
     * Validate consistency of input data.
     * @throws InvalidElementException if the element is not valid.
     */
    protected void validate () throws InvalidElementException {
        TList roles = owner.getRoles();

        if (roles.size() > 2)
            throw new InvalidElementException("Topological relationship \"" +
                owner.getName() + "\" with more than two roles.");

        // Every role's object type must be spatial; the first that is not aborts validation.
        Iterator it = roles.listIterator();
        while (it.hasNext()) {
            TRole role = (TRole)it.next();
            if (!role.getObject().isSpatial())
                throw new InvalidElementException("Relationship  \"" +
                    owner.getName() + "\" is " +
                    "invalid: linked objects must all be spatial.");
        }
    }
}
