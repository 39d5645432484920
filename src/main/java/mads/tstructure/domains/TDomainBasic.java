package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * The predefined basic domains, owned by the base schema.
 */
public class TDomainBasic extends TDomain {
    public static final TDomainBasic BOOLEAN = new TDomainBasic("Boolean");
    public static final TDomainBasic INTEGER = new TDomainBasic("Integer");
    public static final TDomainBasic REAL = new TDomainBasic("Real");
    public static final TDomainBasic STRING = new TDomainBasic("String");

    private TDomainBasic(String name) {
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
