package mads.tstructure.core;

import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.MaybeDefException;

/**
 * Maybe link between two types of the same concrete class.
 */
public class TMaybe extends TLink {

	/**
	 * Both ends must be non-null, different and of the same class. The link is then registered
	 * in both types.
	 *
	 * @throws MaybeDefException
	 *             when the arguments do not meet these requirements
	 */
	public TMaybe(TType type1, TType type2) throws MaybeDefException {
		super();
		if (type1 == null || type2 == null) {
			throw new MaybeDefException(
					"Null argument(s) in constructor not allowed");
		}
		if (type1.equals(type2)) {
			throw new MaybeDefException(
					"Arguments of constructor must be different");
		}
		if (type1.getClass() != type2.getClass()) {
			throw new MaybeDefException(
					"Arguments of constructor must be of the same type, either "
							+ "TObjectType or TRelationshipType");
		}
		this.type1 = type1;
		this.type2 = type2;
		type1.regMaybe(this);
		type2.regMaybe(this);
	}

	/**
	 * Takes the link out of both types.
	 */
	public void delete() {
		type1.removeMaybe(this);
		type2.removeMaybe(this);
	}

	/**
	 * @throws InvalidElementException
	 *             if the link is not registered in both types
	 */
	protected void validate() throws InvalidElementException {
		if (!type1.containsMaybe(this) || !type2.containsMaybe(this))
			throw new InvalidElementException(
					"Maybe link not registred in its types");
	}
}
