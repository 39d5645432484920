package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * This class defines a viewpoint for one or more schemas. A viewpoint is useful
 * for grouping types belonging to a same schema, but that must be visualized
 * together, even if they have other relations with types not belonging to the
 * same viewpoint. An example of different viewpoints can be the personnel and
 * borrowing viewpoints for a library schema.
 */
public class TViewpoint implements Nameable, Serializable {
    private String name;
    private String id;
    private String comment;

    private TSchema owner;

    /**
     * The constructor method. It receives two objects referring to the
     * viewpoint name and owner (the schema to which the viewpoint belongs).
     *
     * @param name  The new name of the viewpoint.
     * @param owner The schema to which the viewpoint belongs.
     */
    public TViewpoint(String name, TSchema owner) throws InvalidNameException {
        // The owner must be set before setName, because setName asks the owner whether the name is
        // already taken.
        this.owner = owner;
        this.setName(name);
        // The schema registers the viewpoint only after the name has passed the null and
        // uniqueness checks. A rejected name throws before the schema ever sees this object.
        owner.add(this);
    }

    /**
     * This method sets the viewpoint name.
     *
     * @param name The new name of the viewpoint.
     */
    public void setName(String name) throws InvalidNameException {
        // Renaming to the current name returns before the uniqueness check, so the owner is never
        // asked about this viewpoint's own name.
        if (this.name != null && this.name.equals(name)) {
            return;
        }

        // While this.name is null the early return cannot apply, so a null name always reaches
        // this check. An empty string is not rejected here.
        if (name == null) {
            throw new InvalidNameException("Name cannot be null");
        }
        if (getOwner().isViewpointInUse(name)) {
            throw new InvalidNameException("Viewpoint  \"" + name
                    + "\" already exists");
        }

        this.name = name;
    }

    /**
     * This methods returns the viewpoint name.
     *
     * @return The viewpoint name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * This method returns a reference for the viewpoint owner.
     *
     * @return A Tschema object referring to the viewpoint owner.
     */
    public TSchema getOwner() {
        return owner;
    }

    /**
     * This method sets a brief description about the viewpoint.
     *
     * @param comment A comment about the viewpoint.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * This method returns a comment about the viewpoint.
     *
     * @return A comment about the viewpoint.
     */
    public String getComment() {
        return comment;
    }

    /**
     * This method validates a viewpoint object, ensuring that the name was
     * not declared null.
     *
     * @throws InvalidElementException when the name is declared null.
     */
    protected void validate() throws InvalidElementException {
        // Only the name is checked; comment and ID may stay null.
        if (name == null) {
            throw new InvalidElementException(
                    "Name and comment cannot be null.");
        }
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }
}
