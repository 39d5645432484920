/*
 * Holds a named, typed parameter of a domain method. The constructor stores the owning method
 * before calling setName, because setName asks that method whether the name is free, and only
 * afterwards adds the parameter to the method. delete removes it from the method again, and
 * validate fails once it is no longer among the method's parameters.
 */
package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * This class defines a parameter for a domain method.
 */
public class TDomainMethodParameter implements Nameable, Serializable {
    private String name;
    private String id;
    private String comment;

    private TDomainMethod owner;
    private TDomain type;

    public TDomainMethodParameter(String name, TDomainMethod owner)
            throws InvalidNameException {
        this.owner = owner;
        this.setName(name);
        owner.add(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) throws InvalidNameException {
        if (name == null || name.equals("")) {
            throw new InvalidNameException("Null name not allowed");
        }

        // Returning on the current name skips the uniqueness check, which would otherwise report
        // this parameter's own name as taken.
        if (name.equals(this.name)) {
            return;
        }

        if (this.owner.isParameterNameUnique(name)) {
            this.name = name;
        } else {
            throw new InvalidNameException("Name \"" + name + "\" already in use");
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public TDomain getType() {
        return type;
    }

    public void setType(TDomain type) {
        this.type = type;
    }

    public void delete() {
        owner.remove(this);
    }

    protected void validate() throws InvalidElementException {
        // After delete this fails, since delete removes the parameter from its method but leaves
        // the owner field set.
        if (!owner.contains(this)) {
            throw new InvalidElementException("Domain method parameter \""
                    + getName() + "\" is not registred in method \"" + owner.getName()
                    + "\".");
        }
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }
}
