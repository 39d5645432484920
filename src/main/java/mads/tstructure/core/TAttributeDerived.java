/*
 * Holds the derivation data of one attribute definition: a method (either a domain method or a
 * method definition, each setter clearing the other), an attribute reference, a formula string and
 * an integer type. validate accepts it only when both the function and the reference are set,
 * reporting the type and attribute names through the definition's owner chain.
 */
package mads.tstructure.core;

import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Utility class. This class is aggregated to the AttributeDefinition class
 */

public class TAttributeDerived extends TAttributeKind {

    private static final int SELF = 100;
    private static final int RELATION = 101;
    private static final int OBJECT = 102;
    /**
     * Mutually exclusive with tMethodDefinition: setting one clears the other.
     */
    private TDomainMethod domainMethod;
    private TMethodDefinition tMethodDefinition;
    private TAttributeReference attributeReference;
    private String function;
    private int radioType;

    public TAttributeDerived(TAttributeDefinition owner) {
        super(owner);
    }

    public TAttributeReference getAttributeReference() {
        return attributeReference;
    }

    public void setAttributeReference(TAttributeReference attributeReference) {
        this.attributeReference = attributeReference;
    }

    public TDomainMethod getDomainMethod() {
        return domainMethod;
    }

    public void setDomainMethod(TDomainMethod method) {
        this.domainMethod = method;
        // Clearing the other field keeps at most one method source set.
        this.tMethodDefinition = null;
    }

    public TMethodDefinition getTMethodDefinition() {
        return tMethodDefinition;
    }

    public void setTMethodDefinition(TMethodDefinition tMethodDefinition) {
        this.tMethodDefinition = tMethodDefinition;
        // Same exclusivity, in the other direction.
        this.domainMethod = null;
    }

    public int getType() {
        return radioType;
    }

    public void setType(int type) {
        // Stored separately from TAttribute's kind field.
        radioType = type;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunction() {
        return function;
    }

    public void setOwner(TAttributeDefinition owner) {
        // Writes the inherited owner field directly, re-attaching this kind to another definition.
        this.defOwner = owner;
    }

    public void validate() throws InvalidElementException {
        // The method fields are not checked; only the function and reference must be non-null.
        if ((this.function == null) || (this.attributeReference == null)) {
            throw new InvalidElementException("Derivation formula not defined correctly in attribute '" + this.getOwner().getOwner().getOwner().getName() + "." + this.getOwner().getOwner().getName() + "'");
        }
    }
}
