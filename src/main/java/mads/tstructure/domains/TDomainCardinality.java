package mads.tstructure.domains;

import java.io.Serializable;

/**
 * Minimum and maximum cardinality of an attribute of a structured domain; "n" stands for many.
 */
public class TDomainCardinality implements Serializable {
    private final String min;
    private final String max;

    public TDomainCardinality(String min, String max) {
        this.min = min;
        this.max = max;
    }
}
