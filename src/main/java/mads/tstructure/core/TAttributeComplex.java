/*
 * Holds the component attributes of one complex attribute definition. Validation requires at least
 * one component and validates each in turn. Deleting calls each component's delete, which also
 * removes that component from this same list, and name uniqueness among components is checked
 * through isAttributeNameInUse when a component is named.
 */
package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Utility class for schema attributes of complex type. A complex attribute
 * contains a variable number of other attributes (logical units).
 */

public class TAttributeComplex extends TAttributeKind {

    /**
     * Live list shared with callers of getComponentAttributes; TAttribute.delete removes entries
     * from it directly.
     */
    private TList attributes;

    public TAttributeComplex(TAttributeDefinition owner) {
        super(owner);
        this.attributes = new TList();
    }

    protected void validate() throws InvalidElementException {
        if (attributes.size() == 0) {
            throw new InvalidElementException("Complex attribute '" + this.getOwner().getOwner().getName() + "' without children!");
        }
        Iterator iter = attributes.iterator();
        while (iter.hasNext()) {
            TAttribute attribute = (TAttribute) iter.next();
            attribute.validate();
        }
    }

    public void delete() throws InvalidDeleteException {
        deleteChildren();
    }

    public void deleteChildren() throws InvalidDeleteException {
        // A clone is iterated because each att.delete() removes that attribute from attributes.
        Iterator iter = ((TList) attributes.clone()).listIterator();
        while (iter.hasNext()) {
            try {
                TAttribute att = (TAttribute) iter.next();
                att.delete();
            } catch (InvalidDeleteException e) {
                // Stops at the first failing component; earlier components remain deleted.
                throw new InvalidDeleteException(e.getMessage());
            }
        }
    }
    
    public void addComponentAttribute(TAttribute attribute) {
        // No duplicate or name check here; TAttribute.setName checks names for components.
        attributes.add(attribute);
    }
    
    public TList getComponentAttributes() {
            // Returns the live list, not a copy.
            return attributes;
    }
    
    public boolean isAttributeNameInUse(String name){
        // True when any component already carries this name.
        TAttribute attr = (TAttribute) attributes.searchByName(name);
        if (attr != null) return true;
        else return false;
    }
}
