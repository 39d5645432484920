/*
 * Models an identifier defined on a TType: the attributes that compose it, an optional subset of
 * the owner's representations, and three lists of inherited identifiers (redeclares, hides, plain
 * references). The constructor sets the owner and name, registers with the owner, and snapshots
 * the owner's representations. setRedeclarationKind moves entries between the three inheritance
 * lists to match the chosen kind. validate rejects an identifier of kind 200 that has no
 * attributes.
 */
package mads.tstructure.core;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class TIdentifier extends TProperty {

	/**
	 * Kept in step with each attribute: adding calls back addReferencedFromIdentifier on the
	 * attribute.
	 */
	private TList attributes = new TList();

	private final TList representations = new TList();

	/**
	 * This list of representations is inferred from the owner objecttype
	 */
	private final TList representationsInferred = new TList();

	/**
	 * Starts at 200, the only kind for which validate demands at least one attribute.
	 */
	private int redeclarationKind = 200;

	private final TList redeclares = new TList();
	private final TList plainReferences = new TList();
	private final TList hides = new TList();

	public TIdentifier(String name, TType owner) throws InvalidNameException {
		// Register with owner on which this property is defined
		this.setOwner(owner);
		this.setName(name);
		if (this.getAttributesReference() != null)
			owner.addIdentifier(this);
		// One-time copy of the owner's representations, taken when the identifier is built.
		this.representationsInferred.addAll( owner.getRepresentations());
	}

	public void delete() throws InvalidDeleteException {
		try {
			// The owner performs the removal; any failure is rethrown as a new
			// InvalidDeleteException that keeps only the message.
			this.getOwner().removeIdentifier(this);
		} catch (InvalidDeleteException e) {
			throw new InvalidDeleteException(e.getMessage());
		}
	}

	protected void delete(boolean force) throws InvalidDeleteException {
		try {
			this.getOwner().removeIdentifier(this, force);
		} catch (InvalidDeleteException e) {
			throw new InvalidDeleteException(e.getMessage());
		}
	}

	public void validate() throws InvalidElementException {
		if ((redeclarationKind == 200) && (attributes.size() == 0)) {
			throw new InvalidElementException("The identifier "
					+ this.getOwner().getName() + "." + this.getName()
					+ " is invalid (is composed of no attribute(s)) "
					+ "! ");
		}
	}

	public void addAttributeReference(TAttribute attribute) {
		if (!attributes.contains(attribute)) {
			attributes.add(attribute);
			attribute.addReferencedFromIdentifier(this);
		}
	}

	public void removeAttributeReference(TAttribute attribute) {
		if (attributes.contains(attribute)) {
			attributes.remove(attribute);
		}
		// Called even when the attribute was not listed, so the attribute side is cleared either
		// way.
		attribute.removeReferencedFromIdentifier(this);
	}

	public TList getAttributesReference() {
		return this.attributes;
	}

	public TList getRepresentations() {
		return new TList(representations);
	}

	public TList getRepresentationsInferred() {
		return owner.getRepresentationsAll();
	}
	
	/**
	 * Explicit representations take precedence; with none added, a copy of the owner's full
	 * representation list is returned.
	 */
	public TList getRepresentationsAll() {
		if (getRepresentations().size() > 0) {
			return new TList( representations);
		}
		return new TList( getRepresentationsInferred());
	}

	public void addRepresentation(TRepresentation repres) {
		// A representation the owner type does not have is ignored without error.
		if (!getOwner().getRepresentationsAll().contains(repres))
			return;
		representations.add(repres);
	}

	public void removeRepresentation(TRepresentation repres) {
		if (!representations.contains(repres))
			return;
		representations.remove(repres);
	}

	public int getRedeclarationKind() {
		return redeclarationKind;
	}

	public void setRedeclarationKind(int kind) {
		// An unlisted kind causes an unchecked IllegalArgumentException, and redeclarationKind is
		// left unchanged.
		if (!StructureConstants.isValidInheritanceConstant(kind)) {
			throw new IllegalArgumentException("Use one of the defined constants");
		}

		redeclarationKind = kind;

		// Clean the ids accordingly...
		if (kind == 201) {
			plainReferences.addAll( hides);
			plainReferences.addAll( redeclares);
			hides.clear();
			redeclares.clear();
		}
		// Kind 204 copies plain references and redeclares into hides and clears redeclares, but
		// plainReferences keeps its entries.
		if (kind == 204) {
			hides.addAll( plainReferences);
			hides.addAll( redeclares);
			redeclares.clear();

		}
	}

	public void addRedeclares(TIdentifier property) {
		redeclares.add(property);

	}

	public void removeAllRedeclares() {
		redeclares.clear();
	}

	public void removeRedeclares(TIdentifier property) {
		if (redeclares.contains(property)) {
			redeclares.remove(property);
		}
	}

	public void addHides(TIdentifier property) {
		hides.add(property);
	}

	public void removeHides(TIdentifier property) {
		if (hides.contains(property)) {
			hides.remove(property);
		}
	}

	/**
	 * Unlike addRedeclares and addHides, this skips a property already present.
	 */
	public void addPlainInheritanceReference(TIdentifier property) {
		if (!plainReferences.contains(property))
			plainReferences.add(property);

	}

	public void removePlainInheritanceReference(TIdentifier property) {
		if (plainReferences.contains(property))
			plainReferences.remove(property);
	}

	/**
	 * Returns the live list, so callers' changes alter this identifier; getRepresentations returns
	 * a copy instead.
	 */
	public TList getPlainInheritanceReference() {
		return this.plainReferences;
	}

	public TList getRedeclares() {
		return redeclares;
	}

	public TList getHides() {
		return hides;
	}

	public void removeAllRepresentations() {
		this.representations.clear();
	}

}
