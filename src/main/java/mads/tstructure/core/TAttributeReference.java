package mads.tstructure.core;

import java.io.Serializable;

/**
 * The attribute that the formula of a derived attribute refers to.
 */
public class TAttributeReference implements Serializable {

	private final TAttribute attribute;

	public TAttributeReference(TAttribute attribute) {
		this.attribute = attribute;
	}
}
