/*
 * Models a user-defined domain made of named attributes and methods. Attributes join through
 * addAttribute and leave through removeAttribute, and isPropertyNameUnique checks both attribute
 * and method names. validate checks registration with the schema, requires at least one attribute,
 * then validates each attribute and method. delete refuses while the domain has users, then
 * deletes its attributes and methods before leaving the schema.
 */
package mads.tstructure.domains;

import java.util.Iterator;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;

/**
 * This class defines an user-defined domain called structured domain, where the
 * domain consists of a collection of named attributes, which can defined on
 * demand or refer to an existing domain.
 */

public class TDomainStructured extends TDomainUserDefined {
    private final TList attributes = new TList();
    private final TList parents = new TList();

    public TDomainStructured(String name, TSchema owner)
            throws InvalidNameException {
        super(name, owner);
    }

    /**
     * Parents go into this class's own list, not the supertypes that isSubDomain walks, so adding
     * one here does not change getRedeclarableDomains.
     */
    public void addIsa(TDomain parent) throws IsaDefException {
        parents.add(parent);
    }

    public TList getParents() {
        return new TList(parents);
    }

    public TList getAttributes() {
        return new TList(this.attributes);
    }

    public TList getMethods() {
        return new TList(this.methods);
    }

    protected void addAttribute(TDomainAttribute attribute) {
        this.attributes.add(attribute);
    }

    protected void removeAttribute(TDomainAttribute attribute) {
        this.attributes.remove(attribute);
    }

    protected boolean containsAttribute(TDomainAttribute attribute) {
        return this.attributes.contains(attribute);
    }

    protected boolean containsMethod(TDomainMethod method) {
        return methods.contains(method);
    }

    /**
     * A name is refused if either list has it; with an attribute "city", a method named "city" is
     * refused too.
     */
    public boolean isPropertyNameUnique(String name) {
        Object obj = this.attributes.searchByName(name);
        if (obj != null)
            return false;

        obj = methods.searchByName(name);
        return obj == null;
    }

    public void validate() throws InvalidElementException {
        if (!getOwner().contains(this))
            throw new InvalidElementException("Structured domain \""
                    + getName() + "\" not correctly registred.");

        // A domain with only methods and no attributes is still invalid.
        if (attributes.isEmpty())
            throw new InvalidElementException("Structured Domain"
                    + getName() + "has no attributes");

        Iterator iter = this.attributes.listIterator();
        while (iter.hasNext())
            ((TDomainAttribute) (iter.next())).validate();

        iter = this.methods.listIterator();
        while (iter.hasNext())
            ((TDomainMethod) (iter.next())).validate();
    }

    public void delete() throws InvalidDeleteException {
        // This throws while the domain has users, so nothing is removed in that case.
        super.delete();

        // A complex attribute's delete calls removeAttribute on this domain, so a clone is walked
        // instead of the list being changed mid-loop.
        Iterator iter = ((TList) (this.attributes.clone())).listIterator();
        while (iter.hasNext()) {
            ((TDomainAttribute) (iter.next())).delete();
        }

        iter = ((TList) (methods.clone())).listIterator();
        while (iter.hasNext()) {
            ((TDomainMethod) (iter.next())).delete();
        }

        getOwner().remove(this);
    }
}
