package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Simple attribute kind whose values come from one domain; it registers itself as a user of that
 * domain so the domain knows its users.
 */
public class TAttributeSimple extends TAttributeKind {

	private TDomain domain = null;

	public TAttributeSimple(TAttributeDefinition owner) {
		super(owner);
	}

	public TDomain getDomain() {
		return domain;
	}

	public void setDomain(TDomain domain) {
		// Unregister from the previous domain before registering with the new one
		if (this.domain != null) {
			this.domain.removeUser(this);
		}
		this.domain = domain;
		// The new domain must not be null, because addUser is called on it without a check.
		this.domain.addUser(this);
	}

	protected void validate() throws InvalidElementException {
		// A domain is required unless the owner's redeclaration kind is 201
		if ((defOwner.getRedeclarationKind() != 201)
				&& (domain == null)) {
			throw new InvalidElementException("Domain of attribute '"
					+ this.getOwner().getOwner().getOwner().getName() + "."
					+ this.getOwner().getOwner().getName() + "' not set.");
		}

		// If simple attribute redefines another attribute and it domain is
		// not the same as the attribute redefined, ensure that
		// this is legal, i.e., this domain should be a sub-domain of the
		// inherited one
		if ((defOwner.getRedeclarationKind() == 202) || (defOwner.getRedeclarationKind() == 203)) {
			// With no redeclared attributes there is no domain to compare against, so the
			// attribute is accepted.
			if (defOwner.getRedeclares().size() ==0)
			{
				return;

			}
			Iterator iter = defOwner.getRedeclares().iterator();
			while (iter.hasNext()) {
				TAttributeDefinition attribDef = (TAttributeDefinition) iter
						.next();

				// Only redeclared simple attributes that have a domain are compared; other kinds
				// are skipped.
				if (attribDef.getKindDefinition() instanceof TAttributeSimple) {
					TDomain domainRef = ((TAttributeSimple) attribDef
							.getKindDefinition()).getDomain();
					if (domainRef != null) {
						// An equal domain is accepted as well as a strict sub-domain.
						if (!(this.domain.isSubDomain(domainRef)
								|| this.domain.equals(domainRef))) {
							throw new InvalidElementException(
									"Domain of attribute "
											+ this.getOwner().getOwner()
													.getOwner().getName()
											+ "."
											+ this.getOwner().getOwner()
													.getName() + " ("
											+ this.domain.getName() + ")"
											+ "\n"
											+ " not compatible with the one re(de)fined "
											+ attribDef.getOwner().getOwner()
													.getName()
											+ "."
											+ attribDef.getOwner().getName()
											+ " ("
											+ domainRef.getName()
											+ ").");
						}
					}
				}
			}
		}
	}

}
