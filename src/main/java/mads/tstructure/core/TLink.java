package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Base class for links between two types; subclasses decide what type1 and type2 stand for.
 */
public abstract class TLink implements Nameable, Serializable {

	/**
	 * Null until setName succeeds.
	 */
	private String name;
	private String id;


	/**
	 * The comment of the link
	 */
	private String comment;

	protected TType type1;

	protected TType type2;

	/**
	 * The groups to which the link may belong
	 */
	private TList groups = new TList();

	/**
	 * Get name of link
	 * @return link identifier
	 */
	public String getName() {
		return name;
	}

	/**
	 * Function used to change the identifier of the link
	 * @param name link identifier
	 */
	public void setName(String name) throws InvalidNameException {
		// check if new name is valid
		if (StringUtils.isValid(name)) {
			this.name = name;
		} else {
			throw new InvalidNameException(
					"The name cannot contain the following characters: "
							+ String.valueOf(StringUtils.iChars));
		}
	}


	/**
	 * @return the comment associated with the object
	 */
	public String getComment() {
		return comment;
	}


	/**
	 * Function used to set the comment associated to class
	 * @param comment associated to the object
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}


	/**
	 * Function that is used to validate whether the object may be evaluated as
	 * a true element of the T model.
	 * @throws InvalidElementException
	 */
	protected abstract void validate() throws InvalidElementException;

	/**
	 * Function that is used to delete the link.
	 * @throws InvalidDeleteException
	 */
	public abstract void delete() throws InvalidDeleteException;

	/**
	 * Function used to get the list of groups of the link
	 * @return list of groups of link
	 */
	public TList getGroups() {
		// Returns the live list, so callers add and remove groups directly.
		return this.groups;
	}

	/**
	 * The id is stored as given and is not validated, so it may be null.
	 */
	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return this.id;
	}


}
