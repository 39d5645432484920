package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A domain defined by the modeler: an enumeration or a structured domain.
 */
public abstract class TDomainUserDefined extends TDomain {

    /**
     * The domain joins its schema only after its name is accepted.
     */
    public TDomainUserDefined(String name, TSchema owner) throws InvalidNameException {
        super(owner);
        setName(name);
        owner.add(this);
    }
}
