/*
 * Holds an attribute that belongs either directly to a structured domain or to a complex attribute
 * nested in one. Each constructor checks the name against its owner's property names, registers
 * the new attribute with that owner, and sets subAttribute to record which kind of owner it was
 * given. setName later uses that flag to run its uniqueness check against the same owner. An
 * attribute inside a complex attribute also copies that complex attribute's domain owner, so
 * getDomainOwner still reaches a structured domain. Subclasses supply delete and validate.
 */
package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * This class defines an attribute from a structured domain or a complex
 * attribute.
 */
public abstract class TDomainAttribute implements Nameable, Serializable {
    private String name;
    private String id;
    private String comment;

    private TDomainStructured domainOwner;
    private TDomainAttributeComplex attributeComplexOwner;
    private TDomainCardinality cardinality;

    private boolean subAttribute;

    /**
     * Unlike setName, this does no null or empty check. It only asks the domain whether an
     * attribute or method already uses the name, and the attribute is added to the domain only
     * after that check passes.
     */
    public TDomainAttribute(String name, TDomainStructured domainOwner)
            throws ElementAlreadyExistsException {
        this.domainOwner = domainOwner;
        if (domainOwner.isPropertyNameUnique(name)) {
            this.name = name;
            domainOwner.addAttribute(this);
            subAttribute = false;
        } else
            throw new ElementAlreadyExistsException("Name " + name
                    + " already in use");
    }

    /**
     * The domain owner is taken from the complex owner, while uniqueness is checked only among
     * that complex attribute's own components, so a sub-attribute may share a name with a
     * top-level attribute of the domain.
     */
    public TDomainAttribute(String name, TDomainAttributeComplex attributeComplexOwner)
            throws ElementAlreadyExistsException {
        this.attributeComplexOwner = attributeComplexOwner;
        this.domainOwner = attributeComplexOwner.getDomainOwner();
        if (attributeComplexOwner.isPropertyNameUnique(name)) {
            this.name = name;
            attributeComplexOwner.add(this);
            subAttribute = true;
        } else
            throw new ElementAlreadyExistsException("Name " + name
                    + " already in use");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) throws InvalidNameException {
        if (name == null || name.equals(""))
            throw new InvalidNameException("Name can't be null");
        // This shortcut comes after the empty check, so renaming to the current name returns early
        // rather than reaching the uniqueness check, which would find this attribute's own name
        // and fail.
        if (name.equals(this.name))
            return;

        if (isSubAttribute()) {
            if (!this.attributeComplexOwner.isPropertyNameUnique(name))
                throw new InvalidNameException("This name already used");
        } else {
            if (!this.domainOwner.isPropertyNameUnique(name))
                throw new InvalidNameException("This name already used");
        }
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public TDomainCardinality getCardinality() {
        return cardinality;
    }

    public void setCardinality(TDomainCardinality cardinality) {
        this.cardinality = cardinality;
    }

    public TDomainStructured getDomainOwner() {
        return domainOwner;
    }

    public void setDomainOwner(TDomainStructured owner) {
        domainOwner = owner;
    }


    public TDomainAttributeComplex getComplexAttributeOwner() {
        return attributeComplexOwner;
    }

    public void setComplexAttributeOwner(TDomainAttributeComplex complex) {
        this.attributeComplexOwner = complex;
    }

    public boolean isSubAttribute() {
        return subAttribute;
    }

    public abstract void delete();

    protected abstract void validate() throws InvalidElementException;

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }
}
