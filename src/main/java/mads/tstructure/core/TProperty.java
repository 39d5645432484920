package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Abstract base of the properties of a type: attributes, identifiers and methods.
 */
public abstract class TProperty implements Nameable, Serializable {

	protected TType owner;

	protected String name;

	private String id;

	private String comment;

	protected void setOwner(TType owner) {
		this.owner = owner;
	}

	public TType getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the characters are checked here; the subclasses make their own checks first.
	 */
	public void setName(String name) throws InvalidNameException {
		if (StringUtils.isValid(name)) {
			this.name = name;
		} else {
			throw new InvalidNameException(
					"The name cannot contain the following characters: "
							+ String.valueOf(StringUtils.iChars));
		}
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
