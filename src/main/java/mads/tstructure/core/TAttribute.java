/*
 * Models a schema attribute as an ordered list of TAttributeDefinition objects, each covering its
 * own set of representations. The attribute belongs either to a type (the owner field) or to a
 * complex attribute definition; a component's owning type is found by walking up the chain of
 * complex owners. Both constructors create one default simple definition with no representations.
 * addDefinition enforces coverage rules against the schema's representations and, for attributes
 * owned directly by a type, copies each new definition into every subtype as an inherited
 * definition that points back to it. Per-representation settings (stamp, functional dependency)
 * are routed to the definition covering that representation.
 */
package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Utility class for schema attributes.
 */

public class TAttribute extends TProperty {

    /**
     * Scratch cache that getRepresentations clears and refills on every call;
     * getRepresentationsAll reads it right after that call.
     */
    private final TList representations = new TList();
    /**
     * Snapshot of the owner's representations taken at construction; getRepresentationsInferred
     * recomputes live values instead of reading this.
     */
    private final TList representationsInferred = new TList();
    /**
     * Non-overlapping definitions, in insertion order; never empty after construction unless
     * removeAllDefinitions or a forced removal empties it.
     */
    private final TList definitions = new TList();
    /**
     * Set only for component attributes; when owner is null, getOwner and getFullAttributeName
     * climb through it.
     */
    private TAttributeDefinition complexOwnerDefinition;
    /**
     * Identifiers that use this attribute; delete detaches from each one and deletes any
     * identifier left without attributes.
     */
    private TList refFromIdentifier;
    /**
     * Holds whatever setType stores; the definitions' kind objects are set separately.
     */
    private int kind;

    // Creates an attribute with its representation schema
    public TAttribute(String name, TType owner) throws InvalidNameException {
        // Inherits its representation schema from the owner
        setOwner(owner);
        // Owner is set first so setName takes the "no name yet" branch and stores the name without
        // the subtype rename steps.
        setName(name);
        TList reps = new TList();
        this.refFromIdentifier = new TList();
        try {
            // With the list still empty, none of the coverage checks apply, so the default
            // definition keeps its empty representation list; because complexOwnerDefinition is
            // null, it is also copied into subtypes.
            TAttributeDefinition newDef = addDefinition(reps);
            newDef.setKindDefinition(new TAttributeSimple(newDef));
        } catch (DefinitionException ee) {
            // Converted so the constructor declares a single exception type.
            throw new InvalidNameException(ee.getMessage());
        }
        // The attribute is registered with the type only after its default definition exists.
        getOwner().addAttribute(this);
        this.representationsInferred.addAll(owner.getRepresentationsAll());
    }

    // Creates a component attribute inside a complex attribute definition
    public TAttribute(String name, TAttributeDefinition ownerComplex) throws InvalidNameException {
        // Set before setName so that, with owner null, the name goes through the complex branch
        // and is checked against sibling component names.
        this.complexOwnerDefinition = ownerComplex;
        setName(name);
        TList reps = new TList();
        this.refFromIdentifier = new TList();
        try {
            // No subtype copy is made here, since complexOwnerDefinition is already set when
            // addDefinition runs.
            TAttributeDefinition newDef = addDefinition(reps);
            newDef.setKindDefinition(new TAttributeSimple(newDef));
        } catch (DefinitionException ee) {
            throw new InvalidNameException(ee.getMessage());
        }
        ((TAttributeComplex) this.complexOwnerDefinition.getKindDefinition()).addComponentAttribute(this);
        this.representationsInferred.addAll(complexOwnerDefinition.getRepresentationsAll());
    }

    /**
     * Same checks and effects as addDefinition(TList), applied to a definition built by the
     * caller. Example: type representations {A,B,C}, one definition covering {A}; an empty new
     * definition receives {B,C}, and a third addition is refused because nothing remains
     * uncovered.
     */
    public void addDefinition(TAttributeDefinition defNew) throws DefinitionException {
        // Check if there are no definitions and also no representations defined for this schema
        if ((getOwner().getOwner().getRepresentations().size() == 0) && (this.definitions.size() == 1)) {
            throw new DefinitionException("Cannot add more than one definition if there are no representations defined for this schema! ");
        }
        Iterator iterDefs = this.definitions.listIterator();
        int i = 0;
        while (iterDefs.hasNext()) {
            i++;
            TAttributeDefinition defIt = (TAttributeDefinition) iterDefs.next();
            // Every existing definition must have representations before a new one is added
            if ((getOwner().getOwner().getRepresentations().size() > 0) && (definitions.size() >= 1) && (defIt.getRepresentations().size() == 0)) {
                throw new DefinitionException("Definition no " + i + " of " + getOwner().getName() + "." + getName()
                        + " has no representations associated. Cannot add a new definition! ");
            }
        }
        // Is there some common representation to another definition?
        TList newRepresentations = defNew.getRepresentations();
        Iterator iter = getRepresentations().listIterator();
        while (iter.hasNext()) {
            TRepresentation repres = (TRepresentation) iter.next();
            if (newRepresentations.contains(repres)) {
                throw new DefinitionException("A definition exists for this representation " + repres.getName());
            }
        }
        // No representation left without a definition
        if ((getRepresentationsRest().size() == 0) && (definitions.size() > 0)) {
            throw new DefinitionException("Cannot add more definitions since there are no more representations available! ");
        }
        // Must add all uncovered representations
        if ((defNew.getRepresentations().size() == 0) && (definitions.size() > 0)) {
            Iterator iterReps = getRepresentationsRest().iterator();
            while (iterReps.hasNext()) {
                TRepresentation rep = (TRepresentation) iterReps.next();
                defNew.addRepresentation(rep);
            }
        }
        definitions.add(defNew);
        // Only attributes owned directly by a type propagate definitions down the hierarchy.
        if (complexOwnerDefinition == null) {
            this.addAttributeDefInSubtypes(defNew);
        }
    }

    /**
     * Clears the list without the last-definition rule of removeDefinition. Used to discard the
     * default definition of an inherited copy, which drops its links to the subtypes' copies.
     */
    protected void removeAllDefinitions() throws InvalidDeleteException {
        // References are dropped before the list is cleared, while the definitions are still
        // reachable through getDefinitions.
        Iterator iter = getDefinitions().iterator();
        while (iter.hasNext()) {
            ((TAttributeDefinition) iter.next()).removeThisFromReferenced();
        }
        definitions.clear();
    }

    /**
     * Union of the representations of all definitions; addDefinition prevents overlap, so each
     * appears once. The copy returned lets callers modify it without touching the cache.
     */
    public TList getRepresentations() {
        representations.clear();
        Iterator iter = this.definitions.iterator();
        while (iter.hasNext()) {
            TAttributeDefinition attribDef = (TAttributeDefinition) iter.next();
            representations.addAll(attribDef.getRepresentations());
        }
        return new TList(representations);
    }

    /**
     * Representations a definition-less attribute would fall back to: those of the enclosing
     * complex definition for a component, else those of the owning type.
     */
    public TList getRepresentationsInferred() {
        if (complexOwnerDefinition != null) {
            return this.complexOwnerDefinition.getRepresentationsAll();
        } else {
            return getOwner().getRepresentationsAll();
        }
    }

    /**
     * Example: if no definition covers a representation, the cache is empty after
     * getRepresentations and the owner's full list is returned instead.
     */
    public TList getRepresentationsAll() {
        if (getRepresentations().size() > 0) {
            return new TList(representations);
        } else {
            return new TList(getRepresentationsInferred());
        }
    }

    /**
     * Returns a copy, so callers may iterate it while the attribute's definitions change.
     */
    public TList getDefinitions() {
        return new TList(definitions);
    }

    /**
     * First definition whose representations include repres. Failing that, a lone definition with
     * no representations acts as the default for every representation. Example: one definition {}
     * returns it for any repres; definitions {A} and {B} return null for C.
     */
    public TAttributeDefinition getDefinitionFor(TRepresentation repres) {
        int count = 0;
        Iterator iter = this.definitions.listIterator();
        while (iter.hasNext()) {
            count++;
            TAttributeDefinition def = (TAttributeDefinition) iter.next();
            if (def.getRepresentations().contains(repres)) {
                return def;
            }
        }
        if (count == 1) {
            TAttributeDefinition def = (TAttributeDefinition) definitions.getFirst();
            if (def.getRepresentations().isEmpty()) {
                return def;
            }
        }
        return null;
    }

    /**
     * Same lookup, matching the first definition whose representations include every element of
     * reps, with the same lone-default fallback.
     */
    public TAttributeDefinition getDefinitionFor(TList reps) {
        int count = 0;
        Iterator iter = this.definitions.listIterator();
        while (iter.hasNext()) {
            count++;
            TAttributeDefinition def = (TAttributeDefinition) iter.next();
            TList reps2 = def.getRepresentations();
            if (reps2.containsAll(reps)) {
                return def;
            }
        }
        if (count == 1) {
            TAttributeDefinition def = (TAttributeDefinition) definitions.getFirst();
            if (def.getRepresentations().isEmpty()) {
                return def;
            }
        }
        return null;
    }

    /**
     * Counter i is 1-based so the error message names the definition as the user would count it.
     */
    public void validate() throws InvalidElementException {
        int i = 0;
        Iterator iter = this.definitions.listIterator();
        while (iter.hasNext()) {
            i++;
            TAttributeDefinition def = (TAttributeDefinition) iter.next();
            // An empty representation list is accepted only while it is the attribute's single
            // definition or the schema has no representations.
            if ((getOwner().getOwner().getRepresentations().size() > 0) && (definitions.size() > 1) && (def.getRepresentations().size() == 0)) {
                throw new InvalidElementException("Definition no " + i + " of " + getOwner().getName() + "." + getName()
                        + " is invalid (has no representations associated) ! ");
            }
            def.validate();
        }
    }

    public void delete() throws InvalidDeleteException {
        // Delete all references of this attribute
        Iterator iter1 = ((TList) refFromIdentifier.clone()).iterator();
        while(iter1.hasNext()){
            TIdentifier idRef = (TIdentifier) iter1.next();
            idRef.removeAttributeReference(this);
            if (idRef.getAttributesReference().size() == 0){
                idRef.delete(true);
            }
        }
        //this attribute should not exists anymore in the identifiers !
        //TODO Remove from stamp, observations,..
        while (!definitions.isEmpty()) {
            try {
                TAttributeDefinition tadef = (TAttributeDefinition) definitions.getFirst();
                tadef.delete(true, true);
            } catch (InvalidDeleteException e) {
                throw new InvalidDeleteException(e.getMessage());
            }
        }
        // Component attributes are also removed from the live component list of their complex
        // definition.
        if (getComplexOwner() != null && getComplexOwner().getKindDefinition() instanceof TAttributeComplex) {
            ((TAttributeComplex) getComplexOwner().getKindDefinition()).getComponentAttributes().remove(this);
        }
        try {
            // For a component, getOwner resolves to the type at the top of the complex chain.
            getOwner().removeAttribute(this);
        } catch (InvalidDeleteException e) {
            throw new InvalidDeleteException(e.getMessage());
        }
    }

    /**
     * Removes definitions and detaches from the owner, passing force on, but leaves identifier
     * references and complex-owner membership untouched.
     */
    protected void delete(boolean force) throws InvalidDeleteException {
        while (!definitions.isEmpty()) {
            try {
                TAttributeDefinition tadef = (TAttributeDefinition) definitions.getFirst();
                tadef.delete(true, true);
            } catch (InvalidDeleteException e) {
                throw new InvalidDeleteException(e.getMessage());
            }
        }
        try {
            getOwner().removeAttribute(this, force);
        } catch (InvalidDeleteException e) {
            throw new InvalidDeleteException(e.getMessage());
        }
    }

    /**
     * A null definition or one whose kind is not complex leaves the attribute unchanged.
     */
    public void setComplexOwner(TAttributeDefinition complexOwnerDef) {
        if (complexOwnerDef == null) {
            return;
        }
        TAttributeKind kindDef = complexOwnerDef.getKindDefinition();
        if (kindDef instanceof TAttributeComplex) {
            this.complexOwnerDefinition = complexOwnerDef;
            ((TAttributeComplex) kindDef).addComponentAttribute(this);
        }
    }

    public TAttributeDefinition getComplexOwner() {
        return this.complexOwnerDefinition;
    }

    /**
     * With no definition covering repres, nothing is stamped.
     */
    public void setRStamp(TRepresentation repres, boolean stamp) {
        TAttributeDefinition def = getDefinitionFor(repres);
        if (def == null) {
            return;
        }
        def.setRStamp(stamp);
    }

    /**
     * False when no definition covers repres.
     */
    public boolean isRStamped(TRepresentation repres) {
        TAttributeDefinition def = getDefinitionFor(repres);
        if (def == null) {
            return false;
        }
        return def.isRStamped();
    }

    /**
     * Ignored when no definition covers repres.
     */
    public void setFunctionalDependency(TRepresentation repres, TFunctionalDependency dependency) {
        TAttributeDefinition def = getDefinitionFor(repres);
        if (def == null) {
            return;
        }
        def.setFunctionalDependency(dependency);
    }

    /**
     * Null when no definition covers repres.
     */
    public TFunctionalDependency getTFunctionalDependency(TRepresentation repres) {
        TAttributeDefinition def = getDefinitionFor(repres);
        if (def == null) {
            return null;
        }
        return def.getFunctionalDependency();
    }

    /**
     * Set the kind of type for this attribute TAtributeSimple TAttributeComplex
     * TAttributeDerived
     */
    public void setType(int type) {
        // Only stores the value; does not change the kind object of any definition.
        this.kind = type;
    }

    public int getType() {
        return kind;
    }

    public void setName(String name) throws InvalidNameException {
        // An equal name (or null for an unnamed attribute) returns early.
        if (name == null ? this.name == null : name.equals(this.name)) {
            return;
        }
        if (name == null) {
            throw new InvalidNameException("Name cannot be null");
        }
        // An attribute with any definition whose redeclaration kind exceeds 200 is treated as
        // inherited and keeps its name.
        if (isInherited()) {
            throw new InvalidNameException("It is not possible to rename an inherited property");
        }
        if (owner != null) {
            // attribute simple
            if (getName() == null) {   //this is an attribute without name and without values 
                super.setName(name);
                return;
            }
            // A forbidden character is refused by super.setName before the copies leave the subtypes.
            if (!StringUtils.isValid(name)) {
                super.setName(name);
            }
            try {
                // Subtype copies are removed while they still carry the old name, then recreated
                // under the new name below, so the subtypes never keep copies under the old name.
                getOwner().removeAttributeInSubtypes(this);
            } catch (InvalidDeleteException exc) {
                throw new InvalidNameException(exc.getMessage());
            }
            super.setName(name);
            Iterator it = getOwner().getSubTypes().iterator();
            while (it.hasNext()) {
                TType subtype = (((TIsa) (it.next())).getChild());
                // Recreates the copy in each direct child of an isa link.
                this.getOwner().addAttributeInSubtype(this, subtype);
            }
            return;
        } else if (complexOwnerDefinition != null) {
            // attribute complex
            if (name.equals(getName())) {
                return;
            }
            if (name == null) {
                throw new InvalidNameException("Name cannot be null");
            }
            // Uniqueness is checked only among the components of the same complex definition, and
            // the field is written directly rather than through super.setName. With neither owner
            // nor complex owner set, the call changes nothing.
            if (((TAttributeComplex) complexOwnerDefinition.getKindDefinition()).isAttributeNameInUse(name)) {
                throw new InvalidNameException("Attribute name \"" + name + "\"already exists in type");
            }
            this.name = name;
        }
    }

    public void removeDefinition(TAttributeDefinition def) throws InvalidDeleteException {
        // Definitions with redeclaration kind above 200 are inherited copies and cannot be removed
        // from here.
        if (def.getRedeclarationKind() > 200) {
            throw new InvalidDeleteException("Cannot remove an attribute definition inherited!");
        }
        // Refused even if def is not in the list, as long as exactly one definition remains.
        if (definitions.size() == 1) {
            throw new InvalidDeleteException("Delete definition not possible. You cannot have an attribute with no definition!");
        }
        if (definitions.contains(def)) {
            definitions.remove(def);
            def.releaseDomain();
        }
        // References are dropped even when def was not in this attribute's list.
        def.removeThisFromReferenced();
        
        // Removing a complex definition also deletes its component attributes.
        if (def.getKindDefinition() instanceof TAttributeComplex) {
            try {
                ((TAttributeComplex) def.getKindDefinition()).deleteChildren();    //recursive function
            } catch (InvalidDeleteException exc) {
                throw new InvalidDeleteException(exc.getMessage());
            }
        }
    }

    /**
     * Unlike removeDefinition(def), skips the inherited and last-definition checks.
     */
    public void removeDefinition(TAttributeDefinition def, boolean forced, boolean children) throws InvalidDeleteException {
        // When forced is false the list is left as it is, but references are still removed below.
        if (forced) { //so, even if has only one definition
            if (definitions.contains(def)) {
                definitions.remove(def);
                def.releaseDomain();
            }
        }
        def.removeThisFromReferenced();
        // children false keeps the components of a complex definition alive.
        if (children == false) {
            return;
        }
        if (def.getKindDefinition() instanceof TAttributeComplex) {
            try {
                ((TAttributeComplex) def.getKindDefinition()).deleteChildren();
            } catch (InvalidDeleteException exc) {
                throw new InvalidDeleteException(exc.getMessage());
            }
        }
    }

    /**
     * Builds the definition from reps, then applies the coverage rules before adding it: one
     * definition only when the schema has no representations; every existing definition must
     * already cover something; no representation may be shared; something must remain uncovered;
     * an empty reps list takes all the rest. Returns the added definition.
     */
    public TAttributeDefinition addDefinition(TList reps) throws DefinitionException {
        TAttributeDefinition defNew = new TAttributeDefinition(reps, this);
        // Check if there are no definitions and also no representations defined for this schema
        if (getOwner() != null) {
            // getOwner() can be null only when neither owner is set, so this check is skipped
            // then.
            if ((getOwner().getOwner().getRepresentations().size() == 0) && (this.definitions.size() == 1)) {
                throw new DefinitionException("Cannot add more than one definition if there are no representations defined for this schema! ");
            }
        }
        Iterator iterDefs = this.definitions.listIterator();
        int i = 0;
        while (iterDefs.hasNext()) {
            i++;
            TAttributeDefinition defIt = (TAttributeDefinition) iterDefs.next();
            // Every existing definition must have representations before a new one is added
            if ((getOwner().getOwner().getRepresentations().size() > 0) && (definitions.size() >= 1) && (defIt.getRepresentations().size() == 0)) {
                throw new DefinitionException("Definition no " + i + " of " + getOwner().getName() + "." + getName()
                        + " has no representations associated. Cannot add a new definition! ");
            }
        }
        // Is there some common representation to another definition?
        TList newRepresentations = defNew.getRepresentations();
        Iterator iter = getRepresentations().listIterator();
        while (iter.hasNext()) {
            TRepresentation repres = (TRepresentation) iter.next();
            if (newRepresentations.contains(repres)) {
                throw new DefinitionException("A definition exists for this representation " + repres.getName());
            }
        }
        // No representation left without a definition
        if ((getRepresentationsRest().size() == 0) && (definitions.size() > 0)) {
            throw new DefinitionException("Cannot add more definitions since there are no more representations available! ");
        }
        // Must add all uncovered representations
        if ((reps.size() == 0) && (definitions.size() > 0)) {
            Iterator iterReps = getRepresentationsRest().iterator();
            while (iterReps.hasNext()) {
                TRepresentation rep = (TRepresentation) iterReps.next();
                defNew.addRepresentation(rep);
            }
        }
        definitions.add(defNew);
        if (complexOwnerDefinition == null) {
            this.addAttributeDefInSubtypes(defNew);
        }
        return (defNew);
    }

    /**
     * Owner type's representations minus the attribute's own. When no definition covers anything,
     * a directly owned attribute falls back to the owner's own list, so the result is empty.
     */
    private TList getRepresentationsRest() {
        TList listObj = getOwner().getRepresentationsAll();
        TList listAtt = getRepresentationsAll();
        listObj.removeAll(listAtt);
        return listObj;
    }

    /**
     * Components have no owner field, so their type is found by climbing the complex chain.
     */
    public TType getOwner() {
        if (owner != null) {
            return owner;
        } else if (complexOwnerDefinition != null) {
            return getOwnerFor(complexOwnerDefinition.getOwner());
        } else {
            return null;
        }
    }

    /**
     * Recurses until an attribute with no complex owner is reached and returns that attribute's
     * owner.
     */
    private TType getOwnerFor(TAttribute attributeF) {
        if (attributeF.getComplexOwner() != null) {
            return getOwnerFor(attributeF.getComplexOwner().getOwner());
        } else {
            return attributeF.getOwner();    //Returns the owner only when is simple attr  
        }
    }

    /**
     * Dotted path from the top attribute down to this one.
     */
    public String getFullAttributeName() {
        String fullName = this.name;
        if (complexOwnerDefinition == null) {
            return fullName;
        }
        return getFullAttributeNameFor(complexOwnerDefinition.getOwner()) + "." + fullName;
    }

    /**
     * Example: c inside b inside a. For b, the complex owner is a, giving "a.b"; a has no complex
     * owner, so the result is "a.b", and getFullAttributeName appends ".c" to make "a.b.c". Deeper
     * chains rebuild the prefix recursively.
     */
    private String getFullAttributeNameFor(TAttribute attribute) {
        String nameComplete = attribute.getName();
        TAttributeDefinition complexOwnerD = attribute.getComplexOwner();
        if (complexOwnerD == null) {
            return nameComplete;
        }
        TAttribute complexOwner = complexOwnerD.getOwner();
        nameComplete = complexOwner.getName() + "." + nameComplete;
        if (complexOwner.getComplexOwner() != null) {
            nameComplete = getFullAttributeNameFor(complexOwner) + "." + attribute.getName();
        }
        return nameComplete;
    }

    public boolean isInherited() {
        TList defs = this.definitions;
        for (int i = 0; i < defs.size(); i++) {
            TAttributeDefinition def = (TAttributeDefinition) defs.get(i);
            // Any definition above 200 makes the whole attribute count as inherited; 201 is the
            // mark addAttributeDefInSubtypes puts on copies.
            if ((def.getRedeclarationKind() > 200)) {
                return true;
            }
        }
        return false;
    }

    public void addReferencedFromIdentifier(TIdentifier ref) {
        // No duplicate check; each add is one entry.
        refFromIdentifier.add(ref);
    }

    public void removeReferencedFromIdentifier(TIdentifier ref) {
        if (refFromIdentifier.contains(ref)) {
            refFromIdentifier.remove(ref);
        }
    }

    /**
     * Strips the representation from every definition covering it; the cache is rebuilt on the
     * next getRepresentations call anyway.
     */
    public void removeRepresentation(TRepresentation repres) {
        Iterator iterDefs = this.definitions.listIterator();
        while (iterDefs.hasNext()) {
            TAttributeDefinition defIt = (TAttributeDefinition) iterDefs.next();
            if (defIt.getRepresentations().contains(repres)) {
                defIt.removeRepresentation(repres);
            }
        }
        representations.remove(repres);
    }

////////////////////////////////////////////////////////////////////////////////
// working protected methods for an inherited attributes and its plain attributes
    // Adds this attribute definition in ALL sonsss recursively
    protected void addAttributeDefInSubtypes(TAttributeDefinition attribDef) {

        TAttribute plainAttribute = null;

        TAttribute attribute = attribDef.getOwner();
        // For a component attribute, the complex definition that contains it; its copy in each
        // subtype must be found.
        TAttributeDefinition complexOwnerRef = attribute.getComplexOwner();
        TAttributeDefinition complexOwner = null;
        Iterator it = getOwner().getSubTypes().iterator();

        while (it.hasNext()) {
            TType subtype = (((TIsa) (it.next())).getChild());

            TList attributesSubtype = subtype.getAllAttributes();

            if (complexOwnerRef != null) {
                // Chooses the inherited copy of the complex definition whose owning type has the
                // subtype's name.
                TList complexOwnerRefsFrom = complexOwnerRef.getReferencedFromInheritance();
                Iterator complexOwnerRefsFromIter = complexOwnerRefsFrom.iterator();
                while (complexOwnerRefsFromIter.hasNext()) {
                    TAttributeDefinition def = (TAttributeDefinition) (complexOwnerRefsFromIter.next());
                    if (def.getOwner().getOwner().getName().compareTo(subtype.getName()) == 0) {
                        complexOwner = def;
                        break;
                    }
                }
            }

            //check if the subtype has an attribute with the same name
            TAttribute attributSubtype = getOwner().checkAttributeNameInSubtypes(attribute, attributesSubtype);
            if (attributSubtype == null) {
                // does not exist such an plain attr: so add a new plain attr inherited into subtype
                try {
                    if (complexOwner == null) {
                        // The new copy runs its own addDefinition during construction, which
                        // propagates to deeper subtypes; this gives the recursion through the
                        // hierarchy.
                        plainAttribute = new TAttribute(attribute.getName(), subtype);
                    } else {
                        plainAttribute = new TAttribute(attribute.getName(), complexOwner);
                    }

                    TAttributeDefinition plainDefinition = null;
                    // The copy's default definition is discarded so the copied representations can
                    // be added without clashing with it.
                    plainAttribute.removeAllDefinitions();

                    try {
                        plainDefinition = plainAttribute.addDefinition(attribDef.getRepresentations());
                    } catch (DefinitionException exc) {
                        // On failure the error is printed and this subtype is skipped.
                        System.out.println("TAttribute.addAttributeDefInSubtypes: 1 exception in adding plain attribute def ..");
                    }
                    if (plainDefinition == null) {
                        continue;
                    }
                    // 201 marks the copy as inherited, which blocks its removal and renaming.
                    plainDefinition.setRedeclarationKind(201);
                    plainDefinition.addPlainInheritanceReference(attribDef); //add here the references for maintain the hierarchy

                } catch (InvalidNameException | InvalidDeleteException exc) {
                    System.out.println("TAttribute.addAttributeDefInSubtypes: exception in adding attribute inherited plain..");
                }

            } else {
                // exist such an plain attr: so add a new plain attr def and inherited into subtype
                // retrieve definition for that representations
                // Called before matching, so the subtype's definitions line up with this
                // definition's representations.
                owner.splitDefinitionsSubtype(attribute, attributSubtype);
                TList attributeSubtypeDefs = attributSubtype.getDefinitions();
                // Subtype definitions compatible with attribDef, after the split above.
                TList attributSubtypeDefsR = owner.getCompatibleAttDef(attribDef, attributeSubtypeDefs);
                if (attributSubtypeDefsR.size() > 0) {
                    for (int iDefs = 0; iDefs < attributSubtypeDefsR.size(); iDefs++) {
                        // dentro di una subtype gli attributi potrebbero gia' essere ereditati 
                        // quindi bisogna distinguere tra i loro tipi di definizione e mandare il giusto flag
                        TAttributeDefinition attributSubtypeDef = (TAttributeDefinition) (attributSubtypeDefsR.get(iDefs));
                        // A definition already marked 201 is an inherited copy and only gains
                        // another back reference.
                        if (attributSubtypeDef.getRedeclarationKind() == 201) {
                            attributSubtypeDef.addPlainInheritanceReference(attribDef);
                        } else if (attributSubtypeDef.getRedeclarationKind() == 200) {
                            // A definition at 200 is changed to 204 and records that it hides
                            // attribDef; other values keep their kind but also record the hiding.
                            attributSubtypeDef.setRedeclarationKind(204);
                            attributSubtypeDef.addPlainInheritanceReference(attribDef);
                            attributSubtypeDef.addHides(attribDef); //add here the references for maintain the hierarchy            
                        } else {
                            attributSubtypeDef.addPlainInheritanceReference(attribDef);
                            attributSubtypeDef.addHides(attribDef); //add here the references for maintain the hierarchy            
                        }

                    }
                } else {
                    // no compatible attDef exists, so the representations are not used by other attDefs
                    // and a new attDef must be added
                    TAttributeDefinition plainDefinition3 = null;
                    try {
                        // No subtype definition is compatible, so a new one is added with
                        // attribDef's representations and marked 201.
                        plainDefinition3 = attributSubtype.addDefinition(attribDef.getRepresentations());
                    } catch (DefinitionException exc) {
                        System.out.println("TAttribute.addAttributeDefInSubtypes: 3 exception in adding plain attribute def .." + exc.getMessage());
                    }
                    if (plainDefinition3 == null) {
                        continue;
                    }
                    plainDefinition3.setRedeclarationKind(201);
                    plainDefinition3.addPlainInheritanceReference(attribDef); //add here the references for maintain the hierarchy
                }
            }
        }
    }
}
