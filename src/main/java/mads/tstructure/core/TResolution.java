package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * This class defines a resolution for a schema: the level of detail at which a representation
 * perceives the types.
 */
public class TResolution implements Nameable, Serializable {
    private String name;

    private TSchema owner;

    /**
     * The owner is set before setName, which asks it whether the name is taken. The schema
     * registers the resolution only once the name is accepted.
     *
     * @param name  The name of the resolution.
     * @param owner The schema to which the resolution belongs.
     */
    public TResolution(String name, TSchema owner) throws InvalidNameException {
        this.owner = owner;
        this.setName(name);
        owner.add(this);
    }

    /**
     * A name cannot be null and must be unique among the resolutions of the schema.
     *
     * @param name The new name of the resolution.
     */
    public void setName(String name) throws InvalidNameException {
        if (this.name != null && this.name.equals(name)) {
            return;
        }
        if (name == null) {
            throw new InvalidNameException("Name cannot be null");
        }
        if (getOwner().isResolutionInUse(name)) {
            throw new InvalidNameException("Resolution  \"" + name
                    + "\" already exists");
        }

        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public TSchema getOwner() {
        return owner;
    }

    /**
     * Only the name is checked.
     *
     * @throws InvalidElementException when the name is null.
     */
    protected void validate() throws InvalidElementException {
        if (name == null) {
            throw new InvalidElementException(
                    "Name of resolution cannot be null.");
        }
    }
}
