package mads.tstructure.domains;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * This class defines a complex attribute created by user, which is actually a
 * collection of regular attributes. Thus, we can have a complex attribute
 * address (street, number,zip code, city), and each of these atributes of
 * string type. This allows one to represent complex situations more easily,
 * without having to create many attributes in the entity. For instance, an
 * employee specialization job can be an attribute consisting of a list of
 * strings. We can easily depict this information, rather than creating several
 * string attributes.
 */
public class TDomainAttributeComplex extends TDomainAttribute {
    private final TList attributes = new TList();

    public TDomainAttributeComplex(String name, TDomainStructured domainOwner)
            throws ElementAlreadyExistsException {
        super(name, domainOwner);
    }

    public TDomainAttributeComplex(String name, TDomainAttributeComplex complexOwner)
            throws ElementAlreadyExistsException {
        super(name, complexOwner);
    }

    protected void add(TDomainAttribute attribute) {
        attributes.add(attribute);
    }

    protected void remove(TDomainAttribute attribute) {
        attributes.remove(attribute);
    }

    /**
     * Iterates over a separate list, because each component's delete() calls remove() on this
     * attribute and shrinks the attributes list. Components, including nested complex ones, go
     * first; then this attribute detaches itself.
     */
    public void delete() {
        TList list = new TList(this.attributes);
        Iterator iter = list.listIterator();
        while (iter.hasNext()) {
            (((TDomainAttribute) iter.next())).delete();
        }

        // Detaches from whichever owner the constructor registered it with.
        if (isSubAttribute()) {
            getComplexAttributeOwner().remove(this);
        } else {
            getDomainOwner().removeAttribute(this);
        }
    }

    /**
     * Names must be unique only among the direct components; deeper levels and the domain's
     * methods are not consulted.
     */
    public boolean isPropertyNameUnique(String name) {
        return (attributes.searchByName(name) == null);
    }

    /**
     * Components are not validated here.
     */
    protected void validate() throws InvalidElementException {
        ; // Do nothing
    }

    public TList getComponentAttributes() {
        return new TList(this.attributes);
    }
}
