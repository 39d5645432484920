package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * An attribute definition for a set of representations, linked to the definitions it inherits
 * from by plain references, redeclares and hides, and back to the definitions inheriting from it
 * through refFromInheritance.
 */
public class TAttributeDefinition implements Serializable, Cloneable {
	private TAttribute owner;

	private TList refFromInheritance;

	// Representations
	private TList representations = new TList();

	// Inheritance
	private int redeclarationKind = 200;

	private final TList redeclares = new TList();

	private final TList plainReferences = new TList();

	private final TList hides = new TList();

	private TAttributeKind kindDefinition;

	private boolean rStamp;

	private TFunctionalDependency functionalDependency;

	/**
	 * A null reps keeps the fresh empty list. A non-null list is stored by reference, not copied.
	 * The definition starts as a simple attribute with no domain.
	 */
	public TAttributeDefinition(TList reps, TAttribute owner) {
		refFromInheritance = new TList();
		if (reps != null) {
			this.representations = reps;
		}
		this.owner = owner;
		this.kindDefinition = new TAttributeSimple(this);
	}

	public TAttribute getOwner() {
		return this.owner;
	}

	public TAttributeKind getKindDefinition() {
		return kindDefinition;
	}

	/**
	 * A replaced simple kind stops using its domain.
	 */
	public void setKindDefinition(TAttributeKind kindDefinition) {
		if (kindDefinition != this.kindDefinition) {
			releaseDomain();
		}
		this.kindDefinition = kindDefinition;
	}

	/**
	 * Takes a simple kind off its domain's users, when the kind is replaced or the definition
	 * leaves its attribute.
	 */
	protected void releaseDomain() {
		if (kindDefinition instanceof TAttributeSimple && ((TAttributeSimple) kindDefinition).getDomain() != null) {
			((TAttributeSimple) kindDefinition).getDomain().removeUser(kindDefinition);
		}
	}

	public void setRStamp(boolean stamp) {
		this.rStamp = stamp;
	}

	public boolean isRStamped() {
		return rStamp;
	}

	public void setFunctionalDependency(TFunctionalDependency dependency) {
		this.functionalDependency = dependency;
	}

	public TFunctionalDependency getFunctionalDependency() {
		return functionalDependency;
	}

	/**
	 * A missing domain, a complex attribute without components or a derived one without formula
	 * is reported by the kind.
	 */
	protected void validate() throws InvalidElementException {
		kindDefinition.validate();
	}

	/**
	 * The attribute takes this definition out of its list when force is set, and deletes the
	 * components of a complex kind when children is set.
	 */
	public void delete(boolean force, boolean children) throws InvalidDeleteException {
		this.owner.removeDefinition(this, force, children);
	}

	protected void removeThisFromReferenced() throws InvalidDeleteException {
		// Iterates a copy because removePlainInheritanceReference calls back into
		// removeReferencedFromInheritance on this, which changes refFromInheritance during the
		// loop.
		Iterator iter2 = ((TList) refFromInheritance.clone()).iterator();

		while (iter2.hasNext()) {
			TAttributeDefinition attDef = (TAttributeDefinition) iter2.next();
			TAttribute attributeSubtype = attDef.getOwner();
			// A kind 201 dependant lives only through its plain references. Once the last one is
			// gone it is reset and force-deleted, and its attribute is deleted too if no
			// definitions remain.
			if (attDef.getRedeclarationKind() == 201) {
				attDef.removePlainInheritanceReference(this);
				if (attDef.getPlainInheritanceReference().size() == 0) {
					attDef.setRedeclarationKind(200);
					attDef.delete(true, true);
					if (attributeSubtype.getDefinitions().size() == 0) {
						attributeSubtype.delete();
					}
				}
			} else {
				attDef.removePlainInheritanceReference(this);
				attDef.removeHides(this);
				attDef.removeRedeclares(this);
				if (attDef.getHides().size() == 0
						&& attDef.getPlainInheritanceReference().size() == 0) {
					attDef.setRedeclarationKind(200);
				} else {
					attDef.setRedeclarationKind(204);
				}
				if (attDef.getPlainInheritanceReference().size() == 0) {
					attDef.setRedeclarationKind(200);
				}
			}
		}
	}

	public int getRedeclarationKind() {
		return redeclarationKind;
	}

	/**
	 * Kind 201 folds hides and redeclares into plain references. Kind 204 folds plain references
	 * (each once) and redeclares into hides but keeps the plain references. These moves bypass
	 * addPlainInheritanceReference, so no back references are registered.
	 */
	public void setRedeclarationKind(int kind) {
		if (!StructureConstants.isValidInheritanceConstant(kind)) {
			throw new IllegalArgumentException("Use one of the defined constants");
		}
		redeclarationKind = kind;
		if (kind == 201) {
			plainReferences.addAll(hides);
			plainReferences.addAll(redeclares);
			hides.clear();
			redeclares.clear();
		}
		if (kind == 204) {
			hides.removeAll(plainReferences);
			hides.addAll(plainReferences);
			hides.addAll(redeclares);
			redeclares.clear();
		}
	}

	public void addRedeclares(TAttributeDefinition property) {
		if (redeclares.contains(property)) {
			return;
		}
		redeclares.add(property);
	}

	public void removeRedeclares(TAttributeDefinition property) {
		if (redeclares.contains(property)) {
			redeclares.remove(property);
		}
	}

	public void addHides(TAttributeDefinition property) {
		if (hides.contains(property)) {
			return;
		}
		hides.add(property);
	}

	public void removeHides(TAttributeDefinition property) {
		if (hides.contains(property)) {
			hides.remove(property);
		}
	}

	/**
	 * A duplicate is ignored. A new link is also recorded on property, so that
	 * removeThisFromReferenced on property can reach this.
	 */
	public void addPlainInheritanceReference(TAttributeDefinition property) {
		if (plainReferences.contains(property)) {
			return;
		}
		plainReferences.add(property);
		property.addReferencedFromInheritance(this);
	}

	public void removePlainInheritanceReference(TAttributeDefinition property) {
		plainReferences.remove(property);
		property.removeReferencedFromInheritance(this);
	}

	/**
	 * These three getters return the live lists, so edits made through them skip the
	 * back-reference bookkeeping.
	 */
	public TList getPlainInheritanceReference() {
		return plainReferences;
	}

	public TList getRedeclares() {
		return redeclares;
	}

	public TList getHides() {
		return hides;
	}

	/**
	 * Representations unknown to the attribute's type are dropped silently. Duplicates are not
	 * checked.
	 */
	public void addRepresentation(TRepresentation repres) {
		if (!owner.getOwner().getRepresentationsAll().contains(repres)) {
			return;
		}
		representations.add(repres);
	}

	public void removeRepresentation(TRepresentation repres) {
		representations.remove(repres);
	}

	public void removeAllRepresentations() {
		representations.clear();
	}

	/**
	 * Get real direct associated representations only
	 *
	 * @return a TList of TRepresentations
	 */
	public TList getRepresentations() {
		return new TList(this.representations);
	}

	/**
	 * Get the representations inferred from the owning attribute
	 *
	 * @return a TList of TRepresentations
	 */
	public TList getRepresentationsInferred() {
		return new TList(owner.getRepresentationsInferred());
	}

	/**
	 * Get the direct representations, or the inferred ones if there are no direct
	 * representations
	 *
	 * @return TList of TRepresentations
	 */
	public TList getRepresentationsAll() {
		if (this.representations.size() > 0) {
			return new TList(representations);
		}
		return getRepresentationsInferred();
	}

	/**
	 * The clone keeps the owner but starts with no representations. Each branch sets the kind
	 * before adding links, so the setter finds nothing to move.
	 */
	public Object clone() {
		TAttributeDefinition clonedDef = new TAttributeDefinition(new TList(), getOwner());
		if (redeclarationKind == 200) {
			setClonedValues(clonedDef);
			return clonedDef;
		}
		clonedDef.setRedeclarationKind(redeclarationKind);
		Iterator it = plainReferences.iterator();
		while (it.hasNext()) {
			clonedDef.addPlainInheritanceReference((TAttributeDefinition) it.next());
		}
		// A plain copy takes nothing else.
		if (redeclarationKind == 201) {
			return clonedDef;
		}
		// Redeclares are not copied for kind 204.
		if (redeclarationKind != 204) {
			it = redeclares.iterator();
			while (it.hasNext()) {
				clonedDef.addRedeclares((TAttributeDefinition) it.next());
			}
		}
		it = hides.iterator();
		while (it.hasNext()) {
			clonedDef.addHides((TAttributeDefinition) it.next());
		}
		setClonedValues(clonedDef);
		return clonedDef;
	}

	/**
	 * The clone keeps the kind: a simple one its domain, a derived one its formula, reference and
	 * method, a complex one a copy of each component with its definitions.
	 */
	private void setClonedValues(TAttributeDefinition clonedDef) {
		if (kindDefinition instanceof TAttributeSimple && ((TAttributeSimple) kindDefinition).getDomain() != null) {
			((TAttributeSimple) clonedDef.getKindDefinition()).setDomain(((TAttributeSimple) kindDefinition).getDomain());
		} else if (kindDefinition instanceof TAttributeDerived) {
			TAttributeDerived derived = (TAttributeDerived) kindDefinition;
			TAttributeDerived derivedCopy = new TAttributeDerived(clonedDef);
			derivedCopy.setFunction(derived.getFunction());
			derivedCopy.setAttributeReference(derived.getAttributeReference());
			derivedCopy.setType(derived.getType());
			derivedCopy.setDomainMethod(derived.getDomainMethod());
			if (derived.getTMethodDefinition() != null) {
				derivedCopy.setTMethodDefinition(derived.getTMethodDefinition());
			}
			clonedDef.setKindDefinition(derivedCopy);
		} else if (kindDefinition instanceof TAttributeComplex) {
			clonedDef.setKindDefinition(new TAttributeComplex(clonedDef));
			Iterator it = ((TAttributeComplex) kindDefinition).getComponentAttributes().iterator();
			while (it.hasNext()) {
				TAttribute component = (TAttribute) it.next();
				try {
					TAttribute componentCopy = new TAttribute(component.getName(), clonedDef);
					componentCopy.removeAllDefinitions();
					Iterator itDefs = component.getDefinitions().iterator();
					while (itDefs.hasNext()) {
						TAttributeDefinition def = (TAttributeDefinition) itDefs.next();
						def.setClonedValues(componentCopy.addDefinition(def.getRepresentations()));
					}
				} catch (InvalidNameException | InvalidDeleteException | DefinitionException exc) {
					System.out.println("TAttributeDefinition.clone: exception in copying component " + exc.getMessage());
				}
			}
		}
	}

	public void addReferencedFromInheritance(TAttributeDefinition ref) {
		refFromInheritance.add(ref);
	}

	public void removeReferencedFromInheritance(TAttributeDefinition ref) {
		if (refFromInheritance.contains(ref)) {
			refFromInheritance.remove(ref);
		}
	}

	public TList getReferencedFromInheritance() {
		return refFromInheritance;
	}

}
