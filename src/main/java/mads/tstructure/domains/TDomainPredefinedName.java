package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.core.TSchema;

/**
 * Stands for a predefined domain in a stream: only its name is written, so the base schema and
 * the users of the domain in other schemas stay out, and reading it back gives the predefined
 * domain itself.
 */
class TDomainPredefinedName implements Serializable {
    private final String name;

    TDomainPredefinedName(String name) {
        this.name = name;
    }

    private Object readResolve() {
        return TSchema.madsSCHEMA.searchDomain(name);
    }
}
