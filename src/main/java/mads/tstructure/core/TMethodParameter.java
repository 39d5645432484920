package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A parameter of the definition of a method for one representation; its direction is 220 (IN)
 * or 221 (OUT).
 */
public class TMethodParameter implements Nameable, Serializable {
	private String name;

	private TMethod owner;

	private TRepresentation representation;

	private int direction;

	/**
	 * The owner and the representation are needed before setName, because the uniqueness check
	 * asks the definition for that representation. The parameter is registered only once the name
	 * has been accepted.
	 */
	public TMethodParameter(String name, TMethod owner, TRepresentation repres, int direction)
			throws InvalidNameException {
		this(owner, repres, direction);
		this.setName(name);
		owner.addParameter(repres, this, direction);
	}

	public String getName() {
		return name;
	}

	/**
	 * Names are unique among the IN and OUT parameters of one definition.
	 */
	public void setName(String name) throws InvalidNameException {
		if (name == null || name.equals("")) {
			throw new InvalidNameException("Null name not allowed");
		}
		if (name.equals(this.name)) {
			return;
		}
		if (this.owner.isParameterNameUnique(representation, name)) {
			this.name = name;
		} else {
			throw new InvalidNameException("Name \"" + name + "\" already in use");
		}
	}

	/**
	 * Takes this parameter out of the definition that holds it, wherever its representation has
	 * moved since.
	 */
	public void delete() {
		Iterator iter = owner.getDefinitions().iterator();
		while (iter.hasNext()) {
			if (((TMethodDefinition) iter.next()).removeParameter(this)) {
				return;
			}
		}
	}

	/**
	 * Puts a copy of this parameter, with the same name, representation and direction, into a
	 * definition that is not yet registered with its method.
	 */
	protected void copyTo(TMethodDefinition defn) {
		TMethodParameter param = new TMethodParameter(defn.getOwner(), representation, direction);
		param.name = name;
		defn.addParameter(param, direction);
	}

	private TMethodParameter(TMethod owner, TRepresentation repres, int direction) {
		this.owner = owner;
		this.representation = repres;
		this.direction = direction;
	}
}
