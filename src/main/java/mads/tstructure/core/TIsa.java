package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.IsaDefException;

/**
 * Inheritance link: type1 is the parent and type2 the child, and both ends are always of the same
 * concrete class.
 */
public class TIsa extends TLink {

	/**
	 * Runtime class shared by both ends, fixed at construction; setParent and setChild reject any
	 * other class.
	 */
	private final Class type;

	/**
	 * Constructor of TIsa class
	 * 
	 * @param parent
	 *            object to be seen as the parent in hierarchy
	 * @param child
	 *            object to be seen as the child in hierarchy
	 * @throws IsaDefException
	 *             exception for when constructor arguments do not meet class
	 *             requirements
	 */
	public TIsa(TType parent, TType child) throws IsaDefException {
		super();
		if (parent == null || child == null) {
			throw new IsaDefException(
					"Null argument(s) in constructor not allowed");
		}
		if (parent.equals(child)) {
			throw new IsaDefException(
					"Arguments of constructor must be different");
		}
		// Exact class comparison, so a subclass instance cannot be linked with an instance of its
		// superclass.
		if (parent.getClass() != child.getClass()) {
			throw new IsaDefException(
					"Arguments of constructor must be of the same type, either "
							+ "TObjectType or TRelationshipType");
		}
		// Must be assigned before setParent and setChild, which test against it.
		type = parent.getClass();
		// Both checks run before anything is registered, so a rejected link leaves parent and
		// child untouched.
		checkUniqueIsa(parent, child);
		checkCycle(parent, child);
		// setParent registers the link in the parent's subs, and setChild registers it in the
		// child's supers.
		setParent(parent);
		setChild(child);
	}

	/**
	 * Function used to obtain the parent type of class
	 * 
	 * @return parent type
	 */
	public TType getParent() {
		return type1;
	}

	/**
	 * Function to change the parent type of class if new type is instance of
	 * the link's type
	 * 
	 * @param parent
	 *            new parent type
	 * @throws IsaDefException
	 */
	protected void setParent(TType parent) throws IsaDefException {

		if (parent == null) {
			throw new IsaDefException("Argument cannot be null");
		}

		if (!type.isInstance(parent)) {
			throw new IsaDefException("Illegal type for parent");
		}

		// Setting the current parent again does nothing, so the link is never registered twice.
		if (parent.equals(this.getParent())) {
			return;
		}
		// If type1 does exist then remove this Isa link that
		// was registred in type1 first
		if (type1 != null) {
			// The link leaves the old parent before joining the new one; if removal fails, type1
			// keeps its old value.
			try {
				type1.removeSub(this);
			} catch (InvalidDeleteException e) {
				throw new IsaDefException(e.getMessage());
			}
		}

		type1 = parent;
		type1.regSub(this);
	}

	/**
	 * Function used to change the child type of class if new type is instance of
	 * the link's type
	 * 
	 * @param child
	 *            new child type
	 * @throws IsaDefException
	 */
	protected void setChild(TType child) throws IsaDefException {

		if (child == null) {
			throw new IsaDefException("Argument cannot be null");
		}

		if (!type.isInstance(child)) {
			throw new IsaDefException("Illegal type for child");
		}

		if (child.equals(this.getChild())) {
			return;
		}

		if (type2 != null) {
			type2.removeSuper(this);
		}
		type2 = child;
		type2.regSuper(this);
	}

	/**
	 * Function to get child type of class
	 * 
	 * @return child type
	 */
	public TType getChild() {
		return type2;
	}

	/**
	 * Function to delete the Isa link.
	 * 
	 * @throws InvalidDeleteException
	 */
	public void delete() throws InvalidDeleteException {
		// get parent and child of class
		TType parent = this.getParent();
		TType child = this.getChild();

		// The null checks let a link that is only partly attached still be deleted.
		if (parent != null) {
			try {
				// The parent is detached first; if that throws, the child keeps the link.
				parent.removeSub(this);
			} catch (InvalidDeleteException e) {
				throw new InvalidDeleteException(e.getMessage());
			}
		}

		if (child != null) {
			child.removeSuper(this);
		}
	}

	/**
	 * Function that is used to validate whether the object may be evaluated as
	 * a true element of the T model.
	 * 
	 * @throws InvalidElementException
	 *             exception to be thrown if the link is not registered in its
	 *             parent or child
	 */
	protected void validate() throws InvalidElementException {
		// Parent must be registered
		if (!(this.getParent().containsSub(this)))
			throw new InvalidElementException(
					"Isa link not registred in parent");
		// Child must be registered
		if (!(this.getChild().containsSuper(this)))
			throw new InvalidElementException(
					"Isa link not registred in child");
	}

	/**
	 * Function that ensures that there are no cycles in inheritance hierarchy
	 * 
	 * @param parent
	 *            type consisting of parent
	 * @param child
	 *            type consisting of child
	 * @throws IsaDefException
	 */
	private void checkCycle(TType parent, TType child) throws IsaDefException {
		// Get list of child derived types
		TList childSubTypes = child.getAllSubTypes();

		// check whether parent is a subtype of the child
		Iterator iter = childSubTypes.iterator();
		while (iter.hasNext()) {
			TType subType = (TType) iter.next();
			if (subType.equals(parent))
				throw new IsaDefException(" Cycle in inheritance tree detected!");
		}
	}

	/**
	 * Function that ensures that new Isa does not link repeated parent/child
	 * pair
	 * 
	 * @param parent
	 *            type consisting of parent
	 * @param child
	 *            type consisting of child
	 * @throws IsaDefException
	 */
	private void checkUniqueIsa(TType parent, TType child)
			throws IsaDefException {
		// get list of parent derived types (from all parent subTypes)
		TList parentSubTypes = parent.getAllSubTypes();

		// check whether child is already registered in parent subTypes
		Iterator iter = parentSubTypes.listIterator();
		while (iter.hasNext()) {
			TType subType = (TType) iter.next();
			if (subType.equals(child))
				throw new IsaDefException("Cannot have more than an Isa "
						+ "link between the same types!");
		}
	}

	/**
	 * Function to overwrite the equals method in order to determine if two
	 * Instances of TIsa are equal. This is defined as both instances having the
	 * same parent and child
	 * 
	 * @param obj
	 *            object to be compared
	 * @return whether is this is considered the same object as obj
	 */
	@Override
	public boolean equals(Object obj) {
		// Two links are equal when they have the same parent and the same child.
		if (obj == null)
			return false;

		if (!(obj instanceof TIsa))
			return false;

		TIsa other = (TIsa) obj;
		if (this.getParent().equals(other.getParent())
				&& this.getChild().equals(other.getChild()))
			return true;

		return false;
	}
}
