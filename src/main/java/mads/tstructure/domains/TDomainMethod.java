package mads.tstructure.domains;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * This class defines a method of a domain, with its parameters.
 */
public class TDomainMethod implements Nameable, Serializable {
    private String name;

    private TDomain owner;
    private final TList parameters = new TList();

    /**
     * The name is checked against the properties of the domain, and the method is registered only
     * once the name has been accepted.
     */
    public TDomainMethod(String name, TDomain owner) throws InvalidNameException {
        if (name == null || name.equals("")) {
            throw new InvalidNameException("Null name not allowed");
        }
        if (!owner.isPropertyNameUnique(name)) {
            throw new InvalidNameException("Name \"" + name + "\" already in use");
        }
        this.name = name;
        this.owner = owner;
        owner.addMethod(this);
    }

    public String getName() {
        return name;
    }

    protected void add(TDomainMethodParameter parameter) {
        parameters.add(parameter);
    }

    protected void remove(TDomainMethodParameter parameter) {
        parameters.remove(parameter);
    }

    protected boolean contains(TDomainMethodParameter parameter) {
        return parameters.contains(parameter);
    }

    protected boolean isParameterNameUnique(String name) {
        return parameters.searchByName(name) == null;
    }

    /**
     * Checks that the domain still holds this method, then each parameter.
     */
    protected void validate() throws InvalidElementException {
        if (!owner.containsMethod(this)) {
            throw new InvalidElementException("Domain method \"" + name
                    + "\" is not registred in domain \"" + owner.getName() + "\".");
        }
        Iterator iter = parameters.listIterator();
        while (iter.hasNext())
            ((TDomainMethodParameter) iter.next()).validate();
    }

    /**
     * The parameters go first; then the method leaves its domain.
     */
    public void delete() {
        Iterator iter = new TList(parameters).listIterator();
        while (iter.hasNext())
            ((TDomainMethodParameter) iter.next()).delete();
        owner.removeMethod(this);
    }
}
