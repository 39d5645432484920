/*
 * Holds one definition of a method: its code, return type, IN and OUT parameter lists, directly
 * attached representations, and three lists of other definitions it inherits from (plain
 * references, redeclares, hides), tagged by a redeclaration kind. Plain references are kept
 * two-way: addPlainInheritanceReference also records this definition in the target's
 * refFromInheritance list, and removeThisFromReferenced later walks that list to detach or delete
 * the definitions that refer here. setRedeclarationKind reshapes the three inheritance lists when
 * the kind changes, and clone and copyTo build new definitions through these same methods.
 * Representations added here must belong to the type that owns the method.
 */
package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;

public class TMethodDefinition implements Serializable, Cloneable {
	private TMethod owner;

	private TRepresentation representation;

	/**
	 * Definitions whose plain references point at this one; addPlainInheritanceReference on the
	 * referring definition adds to it, and removePlainInheritanceReference takes the entry out
	 * again.
	 */
	private TList refFromInheritance;

	// Representations
	private TList representations = new TList();

	private final TList representationsInferred = new TList();

	// Inheritance
	private int redeclarationKind = 200;

	private final TList redeclares = new TList();

	private final TList plainReferences = new TList();

	private final TList hides = new TList();

	private final TList parametersIn = new TList();

	private final TList parametersOut = new TList();

	private String code;

	private Object returnType;

	/**
	 * A null reps leaves the empty list created by the field initializer. A non-null list is kept
	 * as given rather than copied, so later addRepresentation calls also change the caller's list.
	 */
	public TMethodDefinition(TList reps, TMethod owner) {
		refFromInheritance = new TList();
		if (reps != null) {
			this.representations = reps;
		}
		this.owner = owner;
	}

	/**
	 * Builds a definition owned by meth with a copy of the direct representations and the same
	 * return type and code, then hands each IN parameter and then each OUT parameter to its copyTo
	 * with the new definition. The inheritance lists, the redeclaration kind and the back
	 * references are not carried over, so the copy starts at kind 200.
	 */
	protected TMethodDefinition copyTo(TMethod meth)
			throws InvalidElementException {
		TMethodDefinition defn = new TMethodDefinition(new TList(
				getRepresentations()), meth);

		defn.setReturnType(getReturnType());
		defn.setCode(getCode());

		Iterator iter = parametersIn.iterator();
		while (iter.hasNext()) {
			((TMethodParameter) iter.next()).copyTo(defn);
		}

		iter = parametersOut.iterator();
		while (iter.hasNext()) {
			((TMethodParameter) iter.next()).copyTo(defn);
		}

		return defn;
	}

	public TMethod getOwner() {
		return this.owner;
	}

	protected void setOwner(TMethod owner) {
		this.owner = owner;
	}

	protected TRepresentation getRepresentation() {
		return this.representation;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object getReturnType() {
		return returnType;
	}

	public void setReturnType(Object returnType) {
		this.returnType = returnType;
	}

	/**
	 * Kind 220 files the parameter in the IN list and 221 in the OUT list, matching the IN and OUT
	 * named in the error text. Any other kind throws before either list changes. No name check is
	 * made here; isParameterNameUnique is separate.
	 */
	public void addParameter(TMethodParameter param, int kind) {
		switch (kind) {
		case 220:
			parametersIn.add(param);
			break;
		case 221:
			parametersOut.add(param);
			break;
		default:
			throw new IllegalArgumentException(
					"Kind must be either IN or OUT constant");
		}
	}

	/**
	 * Short-circuits: when param is found in the IN list, the OUT list is not searched. Returns
	 * false when neither list held it.
	 */
	protected boolean removeParameter(TMethodParameter param) {
		return parametersIn.remove(param) || parametersOut.remove(param);
	}

	protected boolean contains(TMethodParameter param) {
		return parametersIn.contains(param) || parametersOut.contains(param);
	}

	/**
	 * A name found in either list makes it non-unique, so IN and OUT parameters share one
	 * namespace.
	 */
	protected boolean isParameterNameUnique(String name) {
		Object obj = parametersIn.searchByName(name);
		if (obj != null) {
			return false;
		}
		obj = parametersOut.searchByName(name);
		return obj == null;
	}

	/**
	 * Returns a copy, so changing the result leaves parametersIn untouched; parameters change
	 * through addParameter and removeParameter.
	 */
	public TList getParametersIn() {
		return new TList(parametersIn);
	}

	protected void validate() throws InvalidElementException {
	}

	/**
	 * Each loop keeps taking the first element until the list is empty, so it ends only if a
	 * parameter's delete takes it out of this definition's list. Parameters go before the owner
	 * drops the definition, and an exception at any step stops the remaining steps.
	 */
	public void delete() throws InvalidDeleteException {
		while (!parametersIn.isEmpty()) {
			((TMethodParameter) parametersIn.getFirst()).delete();
		}
		while (!parametersOut.isEmpty()) {
			((TMethodParameter) parametersOut.getFirst()).delete();
		}
		this.owner.removeDefinition(this);
	}

	/**
	 * Does the same parameter cleanup as delete(), then asks the owner for a forced removal. If
	 * that still throws, force true swallows the error, leaving the parameters already deleted;
	 * force false rethrows it as a new exception with the same message.
	 */
	public void delete(boolean force) throws InvalidDeleteException {
		while (!parametersIn.isEmpty()) {
			((TMethodParameter) parametersIn.getFirst()).delete();
		}
		while (!parametersOut.isEmpty()) {
			((TMethodParameter) parametersOut.getFirst()).delete();
		}
		try {
			this.owner.removeDefinition(this, true);
		} catch (InvalidDeleteException exc) {
			if (!force) {
				throw new InvalidDeleteException(exc.getMessage());
			}
		}
	}

	/**
	 * Iterates over a clone because each methDef.removePlainInheritanceReference(this) call below
	 * removes methDef from this refFromInheritance list. A referrer of kind 201 that loses its
	 * last plain reference is reset and force-deleted, and its method is deleted once that method
	 * has no definitions left.
	 */
	protected void removeThisFromReferenced() throws InvalidDeleteException {
		Iterator iter2 = ((TList) refFromInheritance.clone()).iterator();

		while (iter2.hasNext()) {
			TMethodDefinition methDef = (TMethodDefinition) iter2.next();
			TMethod methodSubtype = methDef.getOwner();
			if (methDef.getRedeclarationKind() == 201) {
				methDef.removePlainInheritanceReference(this);
				if (methDef.getPlainInheritanceReference().size() == 0) {
					methDef.setRedeclarationKind(200);
					methDef.delete(true);
					if (methodSubtype.getDefinitions().size() == 0) {
						methodSubtype.delete();
					}
				}
			} else {
				methDef.removePlainInheritanceReference(this);
				methDef.removeHides(this);
				methDef.removeRedeclares(this);
				// Net effect: the referrer ends at 204 while plain references remain and at 200
				// otherwise. Example: with hides non-empty but plain references empty, it first
				// passes through 204, which folds redeclares into hides, and then ends at 200.
				if (methDef.getHides().size() == 0
						&& methDef.getPlainInheritanceReference().size() == 0) {
					methDef.setRedeclarationKind(200);
				} else {
					methDef.setRedeclarationKind(204);
				}
				if (methDef.getPlainInheritanceReference().size() == 0) {
					methDef.setRedeclarationKind(200);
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
		// An invalid kind throws before the field or any list changes.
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

	/**
	 * dodaje osobinu property u redeclares listu
	 * 
	 * @param property
	 */
	public void addRedeclares(TMethodDefinition property) {
		// Duplicates are ignored, and unlike plain references no back reference is recorded on
		// property; the same holds for hides below.
		if (redeclares.contains(property)) {
			return;
		}
		redeclares.add(property);
	}

	public void removeAllRedeclares() {
		redeclares.clear();
	}

	/**
	 * uklanja redeklaraciju do osobine property
	 * 
	 * @param property
	 */
	public void removeRedeclares(TMethodDefinition property) {
		if (redeclares.contains(property)) {
			redeclares.remove(property);
		}
	}

	/**
	 * dodaje osobinu property u hides listu
	 * 
	 * @param property
	 */
	public void addHides(TMethodDefinition property) {
		if (hides.contains(property)) {
			return;
		}
		hides.add(property);
	}

	public void removeHides(TMethodDefinition property) {
		if (hides.contains(property)) {
			hides.remove(property);
		}
	}

	/**
	 * dodaje osobinu property u plainReferences listu
	 * 
	 * @param property
	 */
	public void addPlainInheritanceReference(TMethodDefinition property) {
		// The back reference is recorded only on the first add, so property's refFromInheritance
		// holds this referrer once even if the call repeats.
		if (plainReferences.contains(property)) {
			return;
		}
		plainReferences.add(property);
		property.addReferencedFromInheritance(this);
	}

	public void removePlainInheritanceReference(TMethodDefinition property) {
		// Both removals run even when property was not listed; removeThisFromReferenced relies on
		// the second one to drop the referrer from its own refFromInheritance.
		plainReferences.remove(property);
		property.removeReferencedFromInheritance(this);
	}

	/**
	 * Returns the live list, not a copy, as do getRedeclares, getHides and
	 * getReferencedFromInheritance; removeThisFromReferenced reads these sizes after its removals.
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
	 * Adding representations to the definition
	 * 
	 * @param repres
	 *            TList all representations to add
	 */
	public void addRepresentations(TList repres) {
		Iterator iter = repres.iterator();
		while (iter.hasNext()) {
			addRepresentation((TRepresentation) iter.next());
		}
	}

	/**
	 * Silently ignores a representation that the type owning this definition's method does not
	 * list in getRepresentationsAll, and makes no duplicate check; removeRepresentation ignores
	 * such representations the same way.
	 */
	public void addRepresentation(TRepresentation repres) {
		if (!owner.getOwner().getRepresentationsAll().contains(repres)) {
			return;
		}
		representations.add(repres);
	}

	public void removeRepresentation(TRepresentation repres) {
		if (!owner.getOwner().getRepresentationsAll().contains(repres)) {
			return;
		}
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
	 * Get the representations inferred from the owning method
	 * 
	 * @return a TList of TRepresentations
	 */
	public TList getRepresentationsInferred() {
		// Always goes through the owning method, so owner must be set; the result is a copy.
		return new TList(owner.getRepresentationsInferred());
	}

	/**
	 * Get the direct representations, or the inferred ones if there are no
	 * direct representations
	 * 
	 * @return TList of TRepresentations
	 */
	public TList getRepresentationsAll() {
		// Example: with direct representations {R1} the result is a copy of {R1}; with none it
		// falls back to the owning method's inferred list.
		if (this.representations.size() > 0) {
			return new TList(representations);
		}
		return getRepresentationsInferred();
	}

	/**
	 * The clone shares the owner, starts with an empty direct representation list and gets neither
	 * code nor parameters. Kind 200 copies only the return type.
	 */
	public Object clone() {
		TList clonedReps = new TList();
		TMethodDefinition clonedDef = new TMethodDefinition(clonedReps,
				getOwner());
		if (clonedDef == null) {
			return null;
		}
		if (redeclarationKind == 200) {
			setClonedValues(clonedDef);
			return clonedDef;
		}
		if (redeclarationKind == 201) {
			// The kind is set before any references are added, so the folding in
			// setRedeclarationKind acts on empty lists and the copied lists keep the source's
			// layout. Adding through addPlainInheritanceReference makes each referenced definition
			// also record the clone as a referrer.
			clonedDef.setRedeclarationKind(201);
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addPlainInheritanceReference(metDef);
			}
			return clonedDef;
		}

		if (redeclarationKind == 202) {
			clonedDef.setRedeclarationKind(202);
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addPlainInheritanceReference(metDef);
			}
			it = redeclares.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addRedeclares(metDef);
			}
			it = hides.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addHides(metDef);
			}
			setClonedValues(clonedDef);
			return clonedDef;
		}

		if (redeclarationKind == 203) {
			clonedDef
					.setRedeclarationKind(203);
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addPlainInheritanceReference(metDef);
			}
			it = redeclares.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addRedeclares(metDef);
			}
			it = hides.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addHides(metDef);
			}
			setClonedValues(clonedDef);
			return clonedDef;
		}
		if (redeclarationKind == 204) {
			clonedDef
					.setRedeclarationKind(204);
			// Kind 204 copies plain references and hides only, then the return type, as kinds 202
			// and 203 do after copying all three lists.
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addPlainInheritanceReference(metDef);
			}
			it = hides.iterator();
			while (it.hasNext()) {
				TMethodDefinition metDef = (TMethodDefinition) it.next();
				clonedDef.addHides(metDef);
			}
			setClonedValues(clonedDef);
			return clonedDef;
		}
		return clonedDef;
	}

	private void setClonedValues(TMethodDefinition clonedDef) {
		clonedDef.setReturnType(returnType);
	}

	/**
	 * No duplicate check here; addPlainInheritanceReference prevents repeats on its side.
	 */
	public void addReferencedFromInheritance(TMethodDefinition ref) {
		refFromInheritance.add(ref);
	}

	public void removeReferencedFromInheritance(TMethodDefinition ref) {
		if (refFromInheritance.contains(ref)) {
			refFromInheritance.remove(ref);
		}
	}

	public TList getReferencedFromInheritance() {
		return refFromInheritance;
	}

}
