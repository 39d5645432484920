package mads.tstructure.core;

import java.awt.Color;
import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/** 
* <dl><dt><b>Description:</b><dd>Represent a RStamp</dl> <br>
*/

public class TRepresentation implements Nameable,Serializable{
    private TSchema owner;
    private TResolution resolution;
    private TViewpoint viewpoint;
    private String name;
	private String id;
	private String comment;
	/**
	 * Comment and color may stay null; their getters then return null.
	 */
	private Color color;
	
	/**
	 * The owner is set first because setName consults it. The representation joins the schema only
	 * after its name is accepted, so a rejected name leaves the schema unchanged.
	 */
	public TRepresentation(String name, TSchema owner) throws InvalidNameException{
		this.owner=owner;
		setName(name);
		owner.add(this);
	}

    /**
     *  Sets the name of the representation. A name cannot be null and must
     *  be unique in the owner schema.
     *  @param name The name of the representation.
     *  @exception InvalidNameException if representation is already in use in
     *  the schema
     */
    public void setName(String name) throws InvalidNameException{
        if (name==null)
        	 throw new InvalidNameException("Name cannot be null");
		// An equal name returns early; any other name must not already be in
		// use in the schema.
		if (name.equals(getName()))
			// same name, nothing to change
			return;
		if (getOwner().isRepresentationInUse(name))
			throw new InvalidNameException("Representation \"" + name + "\" already exists");
		this.name=name;
    }

    public String getName(){
        return name;
    }
    public TSchema getOwner(){
        return owner;
    }

    /**
     * sets the comment.
     *
     * @param comment the new comment.
     */
    public void setComment(String comment)
    {
        this.comment=comment;
    }

    /**
    * Retrieves the comment of the representation.
    *
    * @return the comment of the representation or null.
    */
    public String getComment()
    {
        return comment;
    }

	/**
	 * Set the color of the representation
	 *
	 * @param color the main color of the representation
	 */
	public void setColor(Color color)
	{
		this.color=color;
	}

	/**
	* Retrieves the color of the representation.
	*
	* @return the color of the representation or null.
	*/
	public Color getColor()
	{
		return color;
	}
	
	public void setResolution(TResolution resolution) {
		this.resolution = resolution;
	}
	
	public TResolution getResolution() {
		return this.resolution;
	}
	
	public void setViewpoint(TViewpoint viewpoint) {
		this.viewpoint = viewpoint;	
	}
	
	public TViewpoint getViewpoint() {
		return this.viewpoint;
	}


    /**
     * Validate consistency of input data:
     * - if viewpoint and resolution are null throw an exception
     * - if the viewpoint is null but not the reslution
     * - if viewpoint is not null, check whether resolution is null
     * @throws InvalidElementException if the element is not valid.
     */
    protected void validate() throws InvalidElementException {
    	// At least one of viewpoint and resolution is required. Each one that is present is
    	// validated, viewpoint first.
    	if (viewpoint == null) {
			if (resolution == null) {
				throw new InvalidElementException(
						"Viewpoint and resolution cannot be both null");	
			} else {
				resolution.validate();
			}
    	} else {
			viewpoint.validate();
			if (resolution != null) resolution.validate();
		}
	}

	/**
	 * Sets the ID of the owned element.
	 *
	 * @param id the id of the element.
	 */
	public void setID(String id) {this.id=id;}

	/**
	 * Retrieves the ID of the owned element.
	 *
	 * @return the id of the element.
	 */
	public String getID() {return id;}
}
