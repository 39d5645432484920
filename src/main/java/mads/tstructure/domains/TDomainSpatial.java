package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * The predefined spatial domains, owned by the base schema.
 */
public class TDomainSpatial extends TDomain {
    public static final TDomainSpatial POINT = new TDomainSpatial("Point");
    public static final TDomainSpatial LINE = new TDomainSpatial("Line");
    public static final TDomainSpatial AREA = new TDomainSpatial("Area");
    public static final TDomainSpatial COMPLEXAREA = new TDomainSpatial("ComplexArea");

    private TDomainSpatial(String name) {
        super(TSchema.madsSCHEMA);
        try {
            setName(name);
        } catch (InvalidNameException ignored) {
        }
        getOwner().add(this);
    }

    /**
     * A predefined domain is always valid.
     */
    public void validate() {
    }

    /**
     * Only the name goes into a stream; a schema read back points to the predefined domain itself.
     */
    private Object writeReplace() {
        return new TDomainPredefinedName(getName());
    }
}
