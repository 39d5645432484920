package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A domain represents the set of all possible values a certain attribute can
 * assume. In the TStructure, we have domains belonging to three categories:
 * basic, user-defined and structured. The first is common to other models,
 * refering to the standard attribute types usually defined in relational or OO
 * data models. The second is composed by domains created by the user,
 * particularly when the modeler defines types (e.g. enumerated types). The
 * third category consists of domains that define attributes, similar to complex
 * attributes, and can include domains from the other two categories, or can
 * reference to previously existing domains.
 */
public abstract class TDomain implements Nameable, Serializable {
    private String name;
    private String id;
    private TSchema owner;
    private String comment;
    /**
     * Objects registered through addUser. As long as this list is not empty, delete() refuses to
     * proceed.
     */
    private final TList domainUsers = new TList();

    /**
     * Filled only through regSuper and walked by isSubDomain.
     */
    private final TList superTypes = new TList();
    private final TList subTypes = new TList();

    protected TList methods = new TList();

    /**
     * The name stays null until setName is called.
     */
    protected TDomain(TSchema owner) {
        this.owner = owner;
    }

    /**
     * This method returns the domain name.
     *
     * @return The domain name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * This method sets a name, representing domain name. Names cannot be
     * null. Furthmore, domain names must be unique within the set of domains
     * defined for a certain schema.
     *
     * @param name The new domain name.
     * @throws InvalidNameException If name is null or a non-unique
     *                              name.
     */
    public void setName(String name) throws InvalidNameException {
        // Null and empty names are rejected before the new name is compared with the current one.
        if (name == null || name.compareTo("") == 0)
            throw new InvalidNameException("Name cannot be null");
        // Keeping the same name skips the uniqueness check against the schema.
        if (name.equals(this.name))
            return;
        if (this.owner.isDomainNameInUse(name))
            throw new InvalidNameException("Domain name \"" + name + "\" already exists");
        this.name = name;
    }

    /**
     * This method sets the object comment, representing domain comment.
     *
     * @param comment The domain comment.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * This method returns the element comment.
     *
     * @return The element comment.
     */
    public String getComment() {
        return comment;
    }

    protected void setOwner(TSchema owner) {
        this.owner = owner;
    }

    /**
     * This method returns an object representing the domain owner.
     *
     * @return A Tschema object representing the domain owner.
     */
    public TSchema getOwner() {
        return this.owner;
    }

    public abstract void validate() throws InvalidElementException;

    /**
     * This only checks for users and does not unregister the domain from the schema. Subclasses
     * call it first so that an in-use domain throws before anything is removed.
     */
    public void delete() throws InvalidDeleteException {
        if (!this.domainUsers.isEmpty())
            throw new InvalidDeleteException("Domain is in use, cannot delete it");
        return;
    }

    protected TList getDomainUsers() {
        return domainUsers;
    }

    public void addUser(Object user) {
        this.domainUsers.addLast(user);
    }

    public void removeUser(Object user) {
        this.domainUsers.remove(user);
    }

    /**
     * Returns this domain followed by every schema domain that has it as a direct or indirect
     * supertype, in schema order. For example, if B registered A as super and C registered B, A's
     * list is [A, B, C].
     */
    public TList getRedeclarableDomains() {
        TList l = new TList();
        TList allDomains = this.owner.getDomains();

        l.add(this);
        for (int i = 0; i < allDomains.size(); i++) {
            if (((TDomain) allDomains.get(i)).isSubDomain(this))
                l.add(allDomains.get(i));
        }
        return l;
    }

    /**
     * Recursive over supertypes, so a domain counts as a subdomain of any ancestor at any depth.
     * Supertype chains are assumed to be acyclic: a cycle would recurse without end.
     */
    public boolean isSubDomain(TDomain domain) {
        if (this.superTypes.size() == 0)
            return false;
        else if (this.superTypes.contains(domain))
            return true;
        else {
            int i;
            for (i = 0; i < this.superTypes.size(); i++) {
                if (((TDomain) this.superTypes.get(i)).isSubDomain(domain))
                    return true;
            }
            return false;
        }
    }

    protected void regSuper(TDomain supertype) {
        this.superTypes.add(supertype);
    }

    public TList getSupertypes() {
        return new TList(this.superTypes);
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }

    /**
     * Adding a method that is already present does nothing.
     */
    protected void addMethod(TDomainMethod method) {
        if (!methods.contains(method))
            methods.add(method);
    }

    /**
     * Removing an absent method does nothing.
     */
    protected void removeMethod(TDomainMethod method) {
        if (methods.contains(method))
            methods.remove(method);
    }

    protected boolean containsMethod(TDomainMethod method) {
        return methods.contains(method);
    }

    /**
     * The base implementation accepts every name; subclasses that hold properties override it.
     */
    public boolean isPropertyNameUnique(String name) {
        return true;
    }

    public TList getMethods() {
        return new TList(methods);
    }
}
