package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Abstract base of the kinds of an attribute definition: simple, complex or derived.
 */
public abstract class TAttributeKind implements Serializable {

	protected TAttributeDefinition defOwner;

	public TAttributeKind(TAttributeDefinition owner) {
		this.defOwner = owner;
	}

	public TAttributeDefinition getOwner() {
		return defOwner;
	}

	protected abstract void validate() throws InvalidElementException;
}
