package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * The predefined temporal domains, owned by the base schema. Instant and Interval, the domains
 * of a life cycle, are subdomains of SimpleTime.
 */
public class TDomainTemporal extends TDomain {
    public static final TDomainTemporal SIMPLETIME = new TDomainTemporal("SimpleTime", null);
    public static final TDomainTemporal COMPLEXTIME = new TDomainTemporal("ComplexTime", null);
    public static final TDomainTemporal INSTANT = new TDomainTemporal("Instant", SIMPLETIME);
    public static final TDomainTemporal INTERVAL = new TDomainTemporal("Interval", SIMPLETIME);

    private TDomainTemporal(String name, TDomainTemporal supertype) {
        super(TSchema.madsSCHEMA);
        try {
            setName(name);
        } catch (InvalidNameException ignored) {
        }
        if (supertype != null)
            regSuper(supertype);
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
