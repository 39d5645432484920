/*
 * Models one type in a schema and keeps its properties consistent along is-a links. A type holds
 * its name, id, comment and owning schema, plus lists of identifiers, representation stamps,
 * attributes, methods, supertype and subtype TIsa links, maybe links, roles and groups. Adding an
 * attribute, identifier or representation walks each TIsa in subTypes to its child and adds
 * matching plain (kind 201) entries there that reference the parent's entries. Removal walks the
 * same links to drop those references and delete child entries left with none. Protected reg,
 * remove and contains methods maintain the link lists.
 */
package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

public abstract class TType implements Nameable, Serializable, Cloneable {

	private String name;
	private String id;
	private String comment;
	private TSchema owner;
	/**
	 * Identifiers declared on this type, together with the plain (kind 201) identifiers created
	 * here by addIdentifierInSubtypes on behalf of a supertype.
	 */
	private final TList identifiers = new TList();
	private final TList representations = new TList();
	/**
	 * Seeded by the constructor with every representation of the owning schema. Afterwards only
	 * addRepresentationInferred adds to it and removeRepresentation takes from it.
	 */
	private final TList representationsInferred = new TList();
	private final TList attributes = new TList();
	/**
	 * Scratch buffer that getAllAttributeDefinitions and getAttributeDefinitions clear and refill
	 * on every call, so its contents only reflect the latest of those calls.
	 */
	private final TList attributeDefinitions = new TList();
	private final TList methods = new TList();
	/**
	 * TIsa links in which this type is the child; getParent on each gives a direct supertype.
	 */
	private final TList superTypes = new TList();
	/**
	 * TIsa links in which this type is the parent; getChild on each gives a direct subtype, and
	 * every propagation loop in this class walks this list.
	 */
	private final TList subTypes = new TList();
	/**
	 * Result list of getAllSuperTypes, cleared and rebuilt on each call, so a caller holding it
	 * sees it change on the next call.
	 */
	private final TList allSupertypes = new TList();
	/**
	 * Result list of getAllSubTypes, cleared and rebuilt on each call.
	 */
	private final TList allSubtypes = new TList();
	private final TList maybes = new TList();
	private final TList roles = new TList();
	private final TList groups = new TList();
	private TList reps = new TList();
	/**
	 * Accumulator for the recursive getAllSubTypesForType. It is only emptied by getAllSubTypes,
	 * so calling the recursive method directly appends to whatever an earlier call left.
	 */
	private TList allSubSubtypes2 = new TList();

	/**
	 * The owner must be non-null because its representations are read immediately. Every new type
	 * therefore starts with all schema representations as inferred ones.
	 */
	protected TType(TSchema owner) {
		this.owner = owner;
		representationsInferred.addAll(owner.getRepresentations());
	}

	public String getName() {
		return name;
	}

	/**
	 * The empty string is checked first so it gets its own message. Any other string is accepted
	 * only if StringUtils.isValid approves it, and the old name stays on either failure. A null
	 * name throws NullPointerException from compareTo.
	 */
	public void setName(String name) throws InvalidNameException {
		if(name.compareTo("") == 0) 
			throw new InvalidNameException("The name should be composed of at least one character");
		if(StringUtils.isValid(name)) {
			this.name = name;
			return;
		}
		else throw new InvalidNameException("The name cannot contain the following characters: ".concat(String.valueOf(StringUtils.iChars)));
	}
	    
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public TSchema getOwner() {
		return owner;
	}

	public TList getRoles() {
		return new TList(roles);
	}

	/**
	 * Linear scan returning the first role whose ID equals the argument, or null when no role
	 * matches.
	 */
	public TRole getRole(String id) { 
		Iterator iter = roles.iterator();
		while(iter.hasNext()) {
			TRole role = (TRole)iter.next();
			if(role.getID().equals(id))
				return role;
		} 
		return null;
	}

	/**
	 * Matching is left entirely to TRole.match. The first role in registration order that matches
	 * wins, and null means none matched.
	 */
	public TRole getRole(String name, TRelationshipType relation, TObjectType object) {
		Iterator iter = roles.iterator();
		while(iter.hasNext()) {
			TRole role = (TRole)iter.next();
			if(role.match(name, relation, object))
				return role;
		}
		return null;
	}

	public TList getIdentifiers() {
		return new TList(identifiers); 
	}
	
	/**
	 * Works on a clone so the stored list is untouched. Attributes named "Geometry" and "Life
	 * Cycle" are dropped because getGeometry and getLifeCycle expose them separately. The result
	 * holds only ordinary attributes.
	 */
	public TList getAttributes() {
		TList attributesOnly = (TList)attributes.clone();
		TAttribute attribute = (TAttribute)attributes.searchByName("Geometry");
	    if (attribute != null) 
	    	attributesOnly.remove(attribute);
		attribute = (TAttribute)attributes.searchByName("Life Cycle");
        if (attribute != null) 
        	attributesOnly.remove(attribute);	
		return new TList(attributesOnly);
	}
	
	/**
	 * Searches getAllLevelsAttributes rather than the top-level list, so the id of a component
	 * nested inside a complex attribute is also found. Returns null when no attribute at any level
	 * has that id.
	 */
	public TAttribute getAttribute(String id) { 
		TList all = getAllLevelsAttributes();
		Iterator iter = all.iterator();
		while(iter.hasNext()) {
			TAttribute attr = (TAttribute)iter.next();
			if(attr.getID().equals(id))
				return attr;
		}
		return null;
	}

	/**
	 * Unlike getAttributes, this keeps the Geometry and Life Cycle attributes.
	 */
	public TList getAllAttributes() {
		return new TList(attributes); 
	}
	
	/**
	 * Flattens the definitions of every attribute, Geometry and Life Cycle included, in attribute
	 * order. Example: attributes with 2 and 1 definitions give 3 entries.
	 */
	public TList getAllAttributeDefinitions() {
		this.attributeDefinitions.clear();
		Iterator itObj = this.getAllAttributes().listIterator(); 
		while (itObj.hasNext()) {
			TAttribute att = (TAttribute) itObj.next();
			Iterator itDef = att.getDefinitions().listIterator(); 
			while (itDef.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) itDef.next();
				this.attributeDefinitions.add(attDef);
			}
		}	
		return new TList(attributeDefinitions);

	}
	
	/**
	 * Same flattening as getAllAttributeDefinitions but over the filtered list that getAttributes
	 * also builds, so definitions of Geometry and Life Cycle are left out.
	 */
	public TList getAttributeDefinitions() {
		this.attributeDefinitions.clear();
		TList attributesOnly = (TList)attributes.clone();
	    TAttribute attribute = (TAttribute)attributes.searchByName("Geometry");
	    if (attribute != null) 
	        attributesOnly.remove(attribute);
	    attribute = (TAttribute)attributes.searchByName("Life Cycle");
	    if (attribute != null) 
	        attributesOnly.remove(attribute);
	    Iterator itObj = attributesOnly.listIterator(); 
		while (itObj.hasNext()) {
			TAttribute att = (TAttribute) itObj.next();
			Iterator itDef = att.getDefinitions().listIterator(); 
			while (itDef.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) itDef.next();
				this.attributeDefinitions.add(attDef);
			}
		}
		return new TList(attributeDefinitions); 
	}
	
	  /**
	   * Lists top-level attributes first, then appends the components of every complex definition,
	   * recursively. Example: A has a complex definition with components B and C, and C has a
	   * complex definition with component D. Here getComponentAttributes returns [B, C, D], giving
	   * [A, B, C, D]. The loop bounds read the attributes field, so only top-level attributes are
	   * scanned here.
	   */
	  public TList getAllLevelsAttributes() {
			TList allLevelsAttributes = new TList(attributes);
			for (int i = 0; i < attributes.size(); i++) {
				TAttribute attrib = (TAttribute) attributes.get(i);
				TList attribDefs = attrib.getDefinitions();
				for (int j = 0; j < attribDefs.size(); j++) {
					TAttributeDefinition attribDef = (TAttributeDefinition) attribDefs.get(j);
					if (attribDef.getKindDefinition() instanceof TAttributeComplex) {
						TList attribComp = getComponentAttributes(attribDef);
						if (attribComp != null) {
							allLevelsAttributes.addAll(attribComp);
						}
					}
				}

			}
			return allLevelsAttributes;
		}
	  
	  /**
	   * Returns null for a definition that is not complex; callers must check. Deeper components
	   * are appended to a copy of the list that the complex kind holds.
	   */
	  protected TList getComponentAttributes(TAttributeDefinition complexAttributeDef) {
			if (!(complexAttributeDef.getKindDefinition() instanceof TAttributeComplex))
		  		return null;
			TAttributeComplex complexAttrib = (TAttributeComplex) complexAttributeDef.getKindDefinition();
			TList componentAttribs = new TList(complexAttrib.getComponentAttributes());
		    // The bound is the size of the complex kind's own list, not of componentAttribs. Only
		    // the original components are scanned, and the deeper ones appended below were already
		    // expanded by the recursive call that produced them.
		    for (int i = 0; i < complexAttrib.getComponentAttributes().size(); i++) {
				TAttribute attrib = (TAttribute) componentAttribs.get(i);
				TList attribDefs = attrib.getDefinitions();
				for (int j = 0; j < attribDefs.size(); j++) {
					TAttributeDefinition attribDef = (TAttributeDefinition) attribDefs.get(j);
					if (attribDef.getKindDefinition() instanceof TAttributeComplex) {
						TList attribComp = getComponentAttributes(attribDef);
						if (attribComp != null) {
							componentAttribs.addAll(attribComp);
						}
					}
				}

			}
			return componentAttribs;
		}
	 	
	  public TList getMethods() {
		  return new TList(methods); 
	  }
	  
	  public TList getMaybes() {
		  return new TList(maybes); 
	  }

	  /**
	   * Elements are TIsa links, not types; call getChild to reach each subtype.
	   */
	  public TList getSubTypes() {
		    return new TList(subTypes);
	  }
	  
	  public TList getSuperTypes() {
		    return new TList(superTypes);
	  }
	  
	  /**
	   * Collects the parent of each direct is-a link only, without recursing further up. It
	   * returns the internal allSupertypes list itself.
	   */
	  public TList getAllSuperTypes() {
		  allSupertypes.clear();
		  for (int i = 0; i < this.superTypes.size(); i++) 
			  allSupertypes.add(((TIsa) this.superTypes.get(i)).getParent());
		  return allSupertypes;
	  }

	  /**
	   * Depth-first walk that appends every descendant of the given type to the shared
	   * allSubSubtypes2 field and returns that field. When the given type has no subtypes it
	   * returns that type's own empty list instead. Example: T with child U and U with child V
	   * appends U, then recursion on U appends V.
	   */
	  public TList getAllSubTypesForType(TType type) {
		  TList subTypes2 = type.getSubTypes();
		  if (subTypes2.size() == 0) {
			  return subTypes2;
		  }
		 
		  for (int i = 0; i < subTypes2.size(); i++) { 
			  TType type2 = ((TIsa)subTypes2.get(i)).getChild();
			  allSubSubtypes2.add(type2);
			  getAllSubTypesForType(type2);
	      }
		  
		  return allSubSubtypes2;
	  }
	  
	  /**
	   * Direct children are gathered first, then all deeper descendants, so the result is ordered
	   * by level only for the first level. Example: this has children A and B, and A has child C.
	   * The steps give [A, B] and then C, for [A, B, C]. With no children it returns the empty
	   * subTypes field itself.
	   */
	  public TList getAllSubTypes() {
		 allSubtypes.clear();
		 allSubSubtypes2.clear();
		  
		 if (subTypes.size() == 0) 
			 return subTypes;
		  
		 for (int i = 0; i < subTypes.size(); i++) { 
			  TIsa isaSubType = (TIsa)subTypes.get(i);
			  allSubtypes.add(isaSubType.getChild());
	     }
	  
		 // Safe to iterate allSubtypes here because the recursive calls write only to
		 // allSubSubtypes2, which is appended after the loop ends.
		 for (Iterator iter = allSubtypes.iterator(); iter.hasNext();) {
			  TType subSubType = (TType)iter.next();
			  getAllSubTypesForType(subSubType);
		 }
		  
		 allSubtypes.addAll(allSubSubtypes2);
		  
		 return allSubtypes;
	  }
	
	  /**
	   * Duplicates and representations unknown to the owning schema are ignored silently. A new
	   * one is pushed recursively to every direct child and so through the whole subtree. The
	   * recursion stops at any child that already has it.
	   */
	  public void addRepresentation(TRepresentation repres) {
		    if (representations.contains(repres)) return;
		    if (!owner.getRepresentations().contains(repres)) return;
		    representations.add(repres);
		    // when it is added to the CS, it should be added also to the subtype
		    Iterator it = subTypes.iterator();
			while (it.hasNext()) {
		    	TType subtype =((TIsa) it.next()).getChild();
		    	subtype.addRepresentation(repres);
		    	System.out.println("Added in subtype");
		    }	    
	 }
	  
	  /**
	   * Applies the same duplicate and schema checks as addRepresentation but does not propagate
	   * to subtypes.
	   */
	  public void addRepresentationInferred(TRepresentation repres) {
		    if (representationsInferred.contains(repres)) return;
		    if (!owner.getRepresentations().contains(repres)) return;
		    representationsInferred.add(repres);
	 }
	  
	  public void removeRepresentation(TRepresentation repres) throws InvalidElementException
	  {
		 removeRepresentation(repres, false);
	  }

	  /**
	   * Unless forced, refuses a stamp that any direct supertype carries. It then strips the stamp
	   * from this type's properties and lists before visiting the children. That order matters
	   * because each child's own check then no longer finds the stamp on this parent. A child is
	   * only refused if another parent still carries it.
	   */
	  public void removeRepresentation(TRepresentation repres, boolean forced) throws InvalidElementException
	  {
		  
		  if (!forced) {
		    //Verify if RStamp is inherited from a supertype
		     for (int i = 0; i < superTypes.size(); i++) {
	    			TIsa supertypeIsa = (TIsa)superTypes.get(i);
	    			TType supertype = supertypeIsa.getParent();
	    			if (supertype != null) {
	    				if (supertype.getRepresentations().contains(repres)) {
	    					throw new InvalidElementException("Cannot remove an RStamp inherited!");
	    				}
	    			}
		     }
		   }
		    
		    //Remove RStamp from the properties
			removeRepresentationFromProperties(repres);
			
		    representations.remove(repres);
		    representationsInferred.remove(repres);
		    // when it is removed from the CS, it should be removed also from the subtype
		    Iterator it = subTypes.iterator();
			while (it.hasNext()) {
		    	TType subtype =((TIsa) it.next()).getChild();
		    	// Children whose attributes or methods still use the stamp keep it. For the
		    	// others, an InvalidElementException is swallowed, so that child keeps the stamp
		    	// while the loop goes on to the next one.
		    	if (!subtype.isRStampUsedInProps(repres)) {
		    		try {
		    		  subtype.removeRepresentation(repres);
		    		} catch (InvalidElementException e) { }
		    	}
		    }	    
		}
	  
		/**
		 * Strips the representation from every attribute, method and identifier of this type.
		 */
		private void removeRepresentationFromProperties(TRepresentation repres) {
			Iterator iter = attributes.iterator();
			while (iter.hasNext()) {
				TAttribute attribute = (TAttribute)iter.next();
				attribute.removeRepresentation(repres);	
			} 
			Iterator iter2 = methods.iterator();
			while (iter2.hasNext()) {
				TMethod method = (TMethod)iter2.next();
				method.removeRepresentation(repres);
			} 
			Iterator iter3 = identifiers.iterator();
			while (iter3.hasNext()) {
				TIdentifier identifier = (TIdentifier)iter3.next();
				identifier.removeRepresentation(repres);	
			} 

		}

	  public TList getRepresentations() {
		  return new TList(representations);
	  }
	  
	  /**
	   * Reads the owner schema's representations directly rather than the representationsInferred
	   * field.
	   */
	  public TList getRepresentationsInferred() {
		  return this.owner.getRepresentations();
	  }
	  
	  /**
	   * Explicit stamps take precedence. Only when none are declared does it fall back to the
	   * inferred ones. Example: no explicit stamps and an unchanged seed of R1 and R2 give [R1,
	   * R2].
	   */
	  public TList getRepresentationsAll() {
		  if (this.representations.size() > 0)
			return new TList(this.representations);
		  else return new TList(this.representationsInferred);
	  }

	  /**
	   * Compares counts only. Example: a schema with 3 stamps and a type with 3 gives an empty
	   * list, while a type with 2 gives those 2.
	   */
	  public TList getRepresentationsDiff() {
		  if (this.representations.size() == this.owner.getRepresentations().size())
			return new TList();
		  else return new TList(this.representations);
	  }
	  
	  /**
	   * True when an attribute named "Geometry" exists. The AmbiguousDefException that getGeometry
	   * declares is mapped to false.
	   */
	  public boolean isSpatial() {     
		  try {
			  return (getGeometry() != null);
	      } catch (AmbiguousDefException e) {
	    	  return false;
		  }
	  }
	  
	  /**
	   * True when an attribute named "Life Cycle" exists, with AmbiguousDefException mapped to
	   * false as in isSpatial.
	   */
	  public boolean isTemporal() {     
		  try { 
			  return (getLifeCycle() != null);
	      } catch (AmbiguousDefException e) {
	    	  return false;
		  }
	  }
	  
	  /**
	   * Checks only this type's own top-level attributes, including Geometry and Life Cycle.
	   */
	  public boolean isAttributeNameInUse(String name) { 
		    TAttribute prop = (TAttribute)attributes.searchByName(name);
		    return (prop != null);
	  }
	  
	  public boolean isMethodNameInUse(String name) { 
		  TMethod prop = (TMethod)methods.searchByName(name);
		  return (prop != null);
	  }
  
	  /**
	   * Tests whether a different identifier references exactly the same attributes, ignoring
	   * order, by checking containment both ways. The identifier passed in is skipped by equals.
	   * Example: an existing identifier on {a, b} and candidate references {b, a} give true.
	   */
	  public boolean isAnotherIdentifier(TIdentifier id, TList attributesRefs) {
		    for (int i = 0; i < identifiers.size(); i++) {
		      TIdentifier identifer = (TIdentifier)identifiers.get(i);
		      if (!identifer.equals(id)) {
		    	TList identifierRefs = identifer.getAttributesReference();
		    	if (identifierRefs.containsAll(attributesRefs) && attributesRefs.containsAll(identifierRefs))
		    	  return true;
		      }
		    }
		    return false;
	  }  
		 
	  public TAttribute getGeometry() throws AmbiguousDefException {
		    return (TAttribute)attributes.searchByName("Geometry");
	  }
	  
	  public TAttribute getLifeCycle() throws AmbiguousDefException {
		    return (TAttribute)attributes.searchByName("Life Cycle");
	  }
	  
	  protected void regRole(TRole role) {
			roles.add(role);
	  }
	  
	  /**
	   * For relationship types the role is first withdrawn from subtypes. An
	   * InvalidDeleteException from that step is caught and its message discarded, so the role is
	   * still removed from this type's list.
	   */
	  protected boolean removeRole(TRole role) { 
		    if (this instanceof TRelationshipType) { 
		    	try {
		      	((TRelationshipType)this).removeRoleInSubtypes(role);}
		    	catch(InvalidDeleteException e) {
		    		e.getMessage();
		         }
		  	}
		    return roles.remove(role);
	  }
	  
	  protected boolean containsRole(TRole role) {
		    return roles.contains(role);
	  }
	  
	  protected void regSuper(TIsa isa) {
		    superTypes.add(isa);
	  }

	  protected boolean removeSuper(TIsa isa) {
		    return superTypes.remove(isa);
	  }
	  
	  protected boolean containsSuper(TIsa isa) {
	    return superTypes.contains(isa);
	  }
	  
	  protected void regSub(TIsa isa) {
			subTypes.add(isa);
	  }
	  
	  /**
	   * Before unlinking, withdraws every attribute, method and identifier, and for relationship
	   * types every role, from the child. A failure is rethrown with the same message before the
	   * final removal is reached, so the link stays in subTypes. Withdrawals already done are not
	   * undone.
	   */
	  protected boolean removeSub(TIsa isa) throws InvalidDeleteException {
			TType subtype = isa.getChild();
			
			//remove inherited properties from the subtype
		    Iterator iter1 = attributes.iterator();
			while (iter1.hasNext()) {
				try {
					removeAttributeInSubtype((TAttribute)iter1.next(),subtype);} 
				catch (InvalidDeleteException e) {
					throw new InvalidDeleteException(e.getMessage());}	
			} 
			Iterator iter2 = methods.iterator();
			while (iter2.hasNext()) {
				try {
					removeMethodInSubtype((TMethod)iter2.next(),subtype);} 
				catch (InvalidDeleteException e) { 
					throw new InvalidDeleteException(e.getMessage());}				
			} 
			
			Iterator iter3 = identifiers.iterator();
			while (iter3.hasNext()) {
				try {
					removeIdentifierInSubtype((TIdentifier)iter3.next(),subtype);} 
				catch (InvalidDeleteException e) { 
					throw new InvalidDeleteException(e.getMessage());}				
			} 
			
			if (this instanceof TRelationshipType) {
			  Iterator iter4 = roles.iterator();
			  while (iter4.hasNext()) {
				  try {
					 ((TRelationshipType)this).removeRoleInSubtype((TRole)iter4.next(), subtype);} 
				  catch (InvalidDeleteException e) { 
					 throw new InvalidDeleteException(e.getMessage());}		
			  }
			}
			
			return subTypes.remove(isa);
	  }
	  
	  protected boolean containsSub(TIsa isa) {
	        return subTypes.contains(isa);
	  }
	  
	  protected void regMaybe(TMaybe maybe) {
		    maybes.add(maybe);
	  }

	  protected boolean removeMaybe(TMaybe maybe) {
		    return maybes.remove(maybe);
	  }

	  protected boolean containsMaybe(TMaybe maybe) {
		    return maybes.contains(maybe);
	  }

	  /**
	   * Subclasses decide how an is-a link to the child is created and which children are refused
	   * with IsaDefException.
	   */
	  public abstract TIsa addIsa(TType child) throws IsaDefException;
	  
	  public abstract TMaybe addMaybe(TType child) throws MaybeDefException;
		    
	  /**
	   * Each loop takes the first element until the list is empty. It therefore ends only if that
	   * element's delete removes it from this type's list. Attributes are deleted with the
	   * argument true, and a failure there is rethrown before any method or link is touched.
	   */
	  public void delete() throws InvalidDeleteException {
		    while (!attributes.isEmpty()) {
		    	try {
		    	((TAttribute)attributes.getFirst()).delete(true); }
		    	catch(InvalidDeleteException e) { 
	    			throw new InvalidDeleteException(e.getMessage());}
		    }
		    
		    while (!methods.isEmpty())
		      ((TMethod)methods.getFirst()).delete();
		    while (!superTypes.isEmpty())
		      ((TIsa)superTypes.getFirst()).delete();
		    while (!subTypes.isEmpty())
		      ((TIsa)subTypes.getFirst()).delete();
		    while (!maybes.isEmpty())
		      ((TMaybe)maybes.getFirst()).delete();
		    while (!roles.isEmpty())
		      ((TRole)roles.getFirst()).delete();
	  }
	  
	  /**
	   * Appends the identifier, then propagates to direct children only; grandchildren are not
	   * reached by this call.
	   */
	  public void addIdentifier(TIdentifier identifier) {
		identifiers.add(identifier);
		addIdentifierInSubtypes(identifier);
	  }
	  
	  /**
	   * For each child, the parent identifier is attached to a plain (kind 201) identifier. If the
	   * child has no identifiers, one named "ID " is created. If it has no plain one, one named
	   * "ID n" is created, with n one past the child's identifier count. Example: a child with 2
	   * non-plain identifiers gets "ID 3". An existing plain identifier simply gains the new
	   * reference.
	   */
	  protected void addIdentifierInSubtypes(TIdentifier identifier) {
			// when it is added, it should be added as well as to the subtypes
			Iterator it = subTypes.iterator();
			while (it.hasNext()) {
			   TType subtype = ((TIsa)it.next()).getChild();
			   TList identifiersSubtype = subtype.getIdentifiers();
			   TIdentifier idPlain = null;
			   
			   //in this case it will add a dummy plain id, later a designer will 
			   //change the identifier as it wishes
			   if (identifiersSubtype.size() == 0) {
				  String identifierName = "ID ";
				try {
				  // An InvalidNameException from this constructor is swallowed, so that child is
				  // skipped without a plain identifier.
				  TIdentifier plainIdentifier = new TIdentifier(identifierName, subtype);
				  plainIdentifier.setRedeclarationKind(201);
				  plainIdentifier.addPlainInheritanceReference(identifier);
				} catch (InvalidNameException e) {	  }
				continue;
			   }
			   
			  // only in this case  identifiersSubtype.size() > 0
			   idPlain = getPlainIdentifier(identifiersSubtype);
			   if (idPlain == null) { 
				   // in this case it will add a dummy plain id, later a designer will 
				   //change the identifier as it wishes
					  String identifierName = "ID ".concat(String.valueOf(identifiersSubtype.size() + 1));
				try {
					  TIdentifier plainIdentifier = new TIdentifier(identifierName, subtype);
					  plainIdentifier.setRedeclarationKind(201);
				      plainIdentifier.addPlainInheritanceReference(identifier);
				} catch (InvalidNameException e) {	  }
				
				continue;
			   } else idPlain.addPlainInheritanceReference(identifier);
		    }
	  }
	  
	  // returns the first identifier with plain inheritance kind (201), if any
	  private TIdentifier getPlainIdentifier(TList identifiersSubtype) {
		   TIdentifier identif = null;
		   for (int i = 0; i < identifiersSubtype.size(); i++) {
			   identif = (TIdentifier)identifiersSubtype.get(i);
			   if (identif.getRedeclarationKind() == 201)
				   return identif;
		   }
		   return null;
	  }
	  
	  /**
	   * Plain inherited identifiers (kind 201) cannot be removed directly. Subtypes are cleaned up
	   * before the identifier leaves this type's list.
	   */
	  protected boolean removeIdentifier(TIdentifier identifier) throws InvalidDeleteException {
		if (identifier.getRedeclarationKind() == 201)
	    	 throw new InvalidDeleteException("Cannot remove an identifier inherited!");
		removeIdentifierInSubtypes(identifier); 
	    return identifiers.remove(identifier);
	  }
	  
	  /**
	   * The forced form lets kind 201 identifiers through and otherwise follows the same steps as
	   * the one-argument form.
	   */
	  protected boolean removeIdentifier(TIdentifier identifier, boolean forced) throws InvalidDeleteException {
		if (identifier.getRedeclarationKind() == 201 && !forced)
	    	 throw new InvalidDeleteException("Cannot remove an identifier inherited!");
		removeIdentifierInSubtypes(identifier); 
	    return identifiers.remove(identifier);
	  }
	  
	  protected void removeIdentifierInSubtypes(TIdentifier identifier) throws InvalidDeleteException { 
		Iterator it = subTypes.iterator();
		while (it.hasNext()) {
			TType subtype =((TIsa) it.next()).getChild();
			removeIdentifierInSubtype(identifier , subtype);
		}
	  }
	  	
	  /**
	   * Drops this identifier from the plain references of each child identifier that lists it. A
	   * child identifier left with no references is deleted with the argument true. The scan runs
	   * over the list returned by getIdentifiers rather than a field of the child.
	   */
	  private void removeIdentifierInSubtype(TIdentifier identifier, TType subtype) throws InvalidDeleteException {
		  TList identifiersSubtype = subtype.getIdentifiers();
		  Iterator iter = identifiersSubtype.iterator();
		  while (iter.hasNext()) {
		     TIdentifier identifierSubtype = (TIdentifier)iter.next();
		     if (identifierSubtype.getPlainInheritanceReference().contains(identifier)) {
		    	 identifierSubtype.getPlainInheritanceReference().remove(identifier);
		    	 if (identifierSubtype.getPlainInheritanceReference().size() == 0) {
		    		 identifierSubtype.delete(true);
		    	 }
		     }
		     
		  }
	  }
	  
	  /**
	   * Appends the attribute here, then mirrors it into each direct child through
	   * addAttributeInSubtype.
	   */
	  protected void addAttribute(TAttribute attribute) { 
	    attributes.add(attribute);
	    Iterator it = getSubTypes().iterator();
		while (it.hasNext()) {
	    	TType subtype =((TIsa) it.next()).getChild(); 
			addAttributeInSubtype(attribute,subtype);
	    }
	  }
	  
	 /**
	  * Mirrors one inherited attribute into one subtype. A component of a complex definition is
	  * nested under that definition's inherited counterpart in the subtype. If the subtype has no
	  * attribute with the same full name, a new attribute gets one plain (kind 201) definition per
	  * parent definition. Otherwise its matching definitions are split, linked and marked as
	  * redeclaring, and plain definitions are added for parent stamps it lacks.
	  */
	 protected void addAttributeInSubtype(TAttribute attribute, TType subtype) {
		 TAttributeDefinition complexOwnerRef = attribute.getComplexOwner(); // owner of attribute inherited from a supertype
		 TAttributeDefinition complexOwner = null;
		 TAttribute plainAttribute = null;
		 TList attributesSubtype = subtype.getAllAttributes();
	     // search for the complex attribute def in the current context, to assign it for the plain inherited attribute
		 if (complexOwnerRef != null) {
		  TList complexOwnerRefsFrom = complexOwnerRef.getReferencedFromInheritance();
	      Iterator complexOwnerRefsFromIter = complexOwnerRefsFrom.iterator();
	      while (complexOwnerRefsFromIter.hasNext()) {
		   TAttributeDefinition def = (TAttributeDefinition)complexOwnerRefsFromIter.next();
		   // Picks the inheriting definition whose owner's owner has the subtype's name. The match
		   // is by name, not identity, and the first match ends the search.
		   if (def.getOwner().getOwner().getName().compareTo(subtype.getName()) == 0) {
		    complexOwner = def;
		    break;
		   }
		  }
		 }
		 
		 // The lookup compares full attribute names, and the last match in the list wins.
		 TAttribute attributSubtype = checkAttributeNameInSubtypes(attribute, attributesSubtype); // if it does not exists, attributeSubtype is null
		 if(attributSubtype == null) { // add the attribute inherited to the subtype -- plain
		    try {
		       if (complexOwner == null) 
		    	 plainAttribute = new TAttribute(attribute.getName(), subtype);
		       else
		     	 plainAttribute = new TAttribute(attribute.getName(), complexOwner);
		    // copy attributes definitions with the corresponding representation
		    // and refer them to the inherited ones, using addPlainInheritanceReference()
		    Iterator iterAttribDefs = attribute.getDefinitions().iterator();
		    TAttributeDefinition plainDefinition = null;
		    //first, remove all the definitions created by default
		    plainAttribute.removeAllDefinitions();
		    while (iterAttribDefs.hasNext()) {
		    	TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();
		    	plainDefinition = null;
		    	try {
		    	 // A DefinitionException is printed and leaves plainDefinition null, so the check
		    	 // below skips that parent definition.
		    	 plainDefinition = plainAttribute.addDefinition(attribDef.getRepresentations());
		    	} catch(DefinitionException exc) {
		    		System.out.println("TType.addAttributeInSubtype: 1 exception in adding plain attribute def ..");
		    	}
                if (plainDefinition == null)
                	continue;
               plainDefinition.setRedeclarationKind(201);
               plainDefinition.addPlainInheritanceReference(attribDef);
		    }
		    // end of for "defs" iteration
		    } catch (InvalidNameException | InvalidDeleteException exc) {
		    	System.out.println("TType.addAttributeInSubtype: exception in adding attribute inherited plain..".concat(String.valueOf(exc.getMessage())));
		    }
		 } else { // if the attribute exists in the subtype, then add the same defs of the attribute inherited, and add redeclare
		      // check if some adding of definitions has to be inherited
		       Iterator iterAttribDefs = attribute.getDefinitions().iterator();
		       // Splitting runs before the compatibility check. Child definitions that share only
		       // part of a parent definition's stamps are cut, so the containment test in
		       // getCompatibleAttDef can match them.
		       splitDefinitionsSubtype(attribute, attributSubtype);
		       while (iterAttribDefs.hasNext()) {
			    TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();
			    TList attributeSubtypeDefs = attributSubtype.getDefinitions();
			    // Kind 201 only gains a reference. Kind 200 becomes 204 and gains a reference and
			    // a hide, and any other kind gains both without changing kind.
			    TList attributSubtypeDefsR = getCompatibleAttDef(attribDef, attributeSubtypeDefs);
	    	    if (attributSubtypeDefsR.size() > 0) {
	    	    	for (int iDefs=0; iDefs<attributSubtypeDefsR.size(); iDefs++) {
	    	    		TAttributeDefinition attributSubtypeDef = (TAttributeDefinition)attributSubtypeDefsR.get(iDefs);
	    	    	    // exists the attribute in the subtype, then add the same defs of the attribute inherited
	    		        if (attributSubtypeDef.getRedeclarationKind() == 201) {
					       attributSubtypeDef.addPlainInheritanceReference(attribDef);
		    	        }
				        else if (attributSubtypeDef.getRedeclarationKind() == 200) {
				           attributSubtypeDef.setRedeclarationKind(204);
				           attributSubtypeDef.addPlainInheritanceReference(attribDef);
				           attributSubtypeDef.addHides(attribDef);
				        }
				        else {
				           attributSubtypeDef.addPlainInheritanceReference(attribDef);
				           attributSubtypeDef.addHides(attribDef);
				        }
				        // if the subtype def has less reps than the attribute inherited, in this case add a plain definition
				        if (attributSubtypeDef.getRepresentationsAll().size() < attribDef.getRepresentationsAll().size()) { 
				          // The stamps still missing are the parent definition's stamps minus the
				          // child attribute's own stamps. Example: a parent definition {R1, R2}
				          // and a child attribute with {R1} leave {R2}, which gets a new plain
				          // definition. When nothing is left, the loop moves to the next
				          // compatible definition.
				          TList remainingReps = attribDef.getRepresentationsAll();
				          remainingReps.removeAll(attributSubtype.getRepresentations());
				          if (remainingReps.size() == 0) continue;
				          TAttributeDefinition plainDefinitionRemn = null;
				          // then, it have to add as default definition the current reps to the attributeSubtype
				          try {
				            //add default definition
				            plainDefinitionRemn = attributSubtype.addDefinition(remainingReps); 
				          } catch(DefinitionException exc) {
				            System.out.println("TType.addAttributeInSubtype: Remaining..exception in adding attribute inherited plain..".concat(String.valueOf(exc.getMessage())));
				          }
                          if (plainDefinitionRemn == null) continue;
                          plainDefinitionRemn.setRedeclarationKind(201);
                          plainDefinitionRemn.addPlainInheritanceReference(attribDef);
				        }
				        
		    	    } // end of the for statement
	    	    } else { //exists the attribute reps, but not exists the attributSubtypeDef
	  		       // No child definition fits the parent definition's stamps, so a plain
	  		       // definition with those stamps is added and linked back to it.
	  		       TAttributeDefinition plainDefinition3 = null;
				  try {
		    	    // then, it have to add as default definition the current reps to the attributeSubtype
				    plainDefinition3 = attributSubtype.addDefinition(attribDef.getRepresentations()); //add default definition
				  } catch(DefinitionException exc) {
					System.out.println("TType.addAttributeInSubtype: 3 exception in adding plain attribute def ..");
			       }
				  if (plainDefinition3 == null) continue;
				  plainDefinition3.setRedeclarationKind(201);
				  plainDefinition3.addPlainInheritanceReference(attribDef);
				}
		    }
		}
 	}
	 
	/**
	 * Collects the child definitions that fit a parent definition, and it changes its input. A
	 * child definition with no explicit stamps first receives all of the parent definition's
	 * stamps and then counts as compatible. Others count only when the parent's full stamp set
	 * contains theirs. Example: with parent {R1, R2}, {R1} fits, {R1, R3} does not, and {} becomes
	 * {R1, R2} and fits.
	 */
	protected TList getCompatibleAttDef(TAttributeDefinition attDef, TList attSubtypeDefs) {
	  TList attSubtypeDefsR = new TList();
	  Iterator iterAttributeSubtypeDefs = attSubtypeDefs.iterator();
      while (iterAttributeSubtypeDefs.hasNext()) {
	    TAttributeDefinition attributeSubtypeDef = (TAttributeDefinition)iterAttributeSubtypeDefs.next();
	    if (attributeSubtypeDef.getRepresentations().size() == 0) {
  		   Iterator iterReps = attDef.getRepresentations().iterator();
		   while (iterReps.hasNext()) {
		     TRepresentation rep = (TRepresentation)iterReps.next();
		     attributeSubtypeDef.addRepresentation(rep);
  		   }
  		   attSubtypeDefsR.add(attributeSubtypeDef);
  		   continue;
  		} else {
  		  if (attDef.getRepresentationsAll().containsAll(attributeSubtypeDef.getRepresentationsAll())) {
  		    attSubtypeDefsR.add(attributeSubtypeDef);
  		    continue;
  		  }
  		}
	  }
	  return attSubtypeDefsR;
	}
	
    // collects the subtype method definitions compatible with the inherited method definition
	protected TList getCompatibleMethDef(TMethodDefinition methDef, TList methSubtypeDefs) {
	  TList methSubtypeDefsR = new TList();
	  Iterator iterMethodSubtypeDefs = methSubtypeDefs.iterator();
      while (iterMethodSubtypeDefs.hasNext()) {
	    TMethodDefinition methodSubtypeDef = (TMethodDefinition)iterMethodSubtypeDefs.next();
	    if (methodSubtypeDef.getRepresentations().size() == 0) {
 		   Iterator iterReps = methDef.getRepresentations().iterator();
		   while (iterReps.hasNext()) {
		     TRepresentation rep = (TRepresentation)iterReps.next();
		     methodSubtypeDef.addRepresentation(rep);
 		   }
 		   methSubtypeDefsR.add(methodSubtypeDef);
 		   continue;
 		} else {
 		  if (methDef.getRepresentationsAll().containsAll(methodSubtypeDef.getRepresentationsAll())) {
 		    methSubtypeDefsR.add(methodSubtypeDef);
 		    continue;
 		  }
 		}
	  }
	  return methSubtypeDefsR;
	}
	 
	 
	/**
	 * Splits child definitions that overlap a parent definition without fitting inside it. The
	 * stamps outside the parent's set move to a fresh clone that is added as a new definition.
	 * Example: parent P = {R1, R2} and child S = {R1, R3} give the difference {R3}, so the
	 * original keeps {R1} and a new definition holds {R3}. Child definitions with no overlap, or
	 * already inside P, are left alone.
	 */
	protected void splitDefinitionsSubtype(TAttribute attribute, TAttribute attributeSubtype) {
		Iterator iterAttribDefs = attribute.getDefinitions().iterator();
		while (iterAttribDefs.hasNext()) {
	    	TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();
			TList reps = attribDef.getRepresentationsAll();
			// The loop iterates a clone of the definitions list because addDefinition below grows
			// the child attribute's list during the loop.
			Iterator iterAttributeSubtypeDefs = ((TList)attributeSubtype.getDefinitions().clone()).iterator();
			while (iterAttributeSubtypeDefs.hasNext()) {
	    	  TAttributeDefinition attributSubtypeDef = (TAttributeDefinition)iterAttributeSubtypeDefs.next();
	    	  TList repsSub = attributSubtypeDef.getRepresentationsAll();
	    	  // exists at least one rep from the attribute inherited
	    	  boolean bFound = false;
	    	  Iterator itRepsSub = repsSub.iterator();
	    	  while (itRepsSub.hasNext()) {
	    	    if (reps.contains(itRepsSub.next())) {
				  bFound = true;
				  break;
				}
	    	  } // end of while loop
	    	  
	    	  // exists reps, however, some of the attributeSubtypeDefs reps cannot be included in the definition of the attribute inherited
	    	  if (bFound && !reps.containsAll(repsSub)) { 
	    		// add reps for the attribSubtypeDef when they do not have it
	    		if (attributSubtypeDef.getRepresentations().size() == 0) { 
	    			for (int i=0; i<reps.size(); i++) {
		  		      TRepresentation rep = (TRepresentation)reps.get(i);
		  		      attributSubtypeDef.addRepresentation(rep);
		  		    }
	    		}
	    		
	    		// otherwise, to split definition of the subtype attribute
	    		TList repsDiff = (TList)repsSub.clone();
	    		repsDiff.removeAll(reps);
	    		// clone definition
	    		// verify if we have to create a new definition
	    		TAttributeDefinition attributSubtypeDef1 = null;
	    		// A clone is only made when some stamps fall outside P. With no difference, no new
	    		// definition is added.
	    		if (repsDiff.size() > 0) {
	    		  attributSubtypeDef1 = (TAttributeDefinition)attributSubtypeDef.clone();
	    		  attributSubtypeDef1.removeAllRepresentations();
	    		}
	    		// remove the non-compatible reps from the definition of the subtype attribute
	    		Iterator iterDiff = repsDiff.iterator();
	    		while (iterDiff.hasNext()) {
	    		  TRepresentation rep = (TRepresentation)iterDiff.next();
	    		  attributSubtypeDef.removeRepresentation(rep);
	    		}
	    		// add the non-compatible reps to the new added definition
	    		iterDiff = repsDiff.iterator();
	    		while (iterDiff.hasNext()) {
	    		  TRepresentation rep = (TRepresentation)iterDiff.next();
	    		  if (attributSubtypeDef1 != null)
	    		    attributSubtypeDef1.addRepresentation(rep);
	    		}
	    		if (attributSubtypeDef1 != null) 
	    		  try {
	    		    attributeSubtype.addDefinition(attributSubtypeDef1);
	    		  } catch(DefinitionException exc) {
	    		    System.out.println("TType.splitDefinitionsSubtype: splitting def exc 2 ".concat(String.valueOf(exc.getMessage())));
	    		  }
	    	  }
	      }
      } // end of while loop
  }
	 
  // similar to the above procedure, to split method definitions
  protected void splitDefinitionsSubtype(TMethod method, TMethod methodSubtype) {
		Iterator iterMethDefs = method.getDefinitions().iterator();
		while (iterMethDefs.hasNext()) {
	    	TMethodDefinition methDef = (TMethodDefinition)iterMethDefs.next();
			TList reps = methDef.getRepresentationsAll();
			// As with attributes, the loop iterates a clone because a split definition is added to
			// methodSubtype inside it. Example: P = {R1, R2} and S = {R1, R3} leave {R1} on the
			// original and put {R3} on a new definition.
			Iterator iterMethodSubtypeDefs = ((TList)methodSubtype.getDefinitions().clone()).iterator();
			
			while (iterMethodSubtypeDefs.hasNext()) {
			  TMethodDefinition methodSubtypeDef = (TMethodDefinition)iterMethodSubtypeDefs.next();
			  TList repsSub = methodSubtypeDef.getRepresentationsAll();
	    	  // exists at least one rep from the method inherited
	    	  boolean bFound = false;
	    	  Iterator itRepsSub = repsSub.iterator();
	    	  while (itRepsSub.hasNext()) {
	    	    if (reps.contains(itRepsSub.next())) {
				  bFound = true;
				  break;
				}
	    	  } // end of while loop
	    	  
	    	  // exists reps, however, some of the methodSubtypeDefs reps cannot be included in the definition of the method inherited
	    	  if (bFound && !reps.containsAll(repsSub)) { 
	    		// if the subtype method def does not have defined any rep, 
	    		// this means that it must be the same reps of the method inherited
	    		if (methodSubtypeDef.getRepresentations().size() == 0) { 
	    			for (int i=0; i<reps.size(); i++) {
		  		      TRepresentation rep = (TRepresentation)reps.get(i);
		  		      methodSubtypeDef.addRepresentation(rep);
		  		    }
	    		}
	    		
	    		// otherwise, to split definition of the subtype method
	    		TList repsDiff = (TList)repsSub.clone();
	    		repsDiff.removeAll(reps);
	    		// clone definition
	    		// verify if we have to create a new definition
	    		TMethodDefinition methodSubtypeDef1 = null;
	    		if (repsDiff.size() > 0) {
	    		  methodSubtypeDef1 = (TMethodDefinition)methodSubtypeDef.clone();
	    		  methodSubtypeDef1.removeAllRepresentations();
	    		}
	    		// remove all incompatible reps from the definition of the subtype method
	    		Iterator iterDiff = repsDiff.iterator();
	    		while (iterDiff.hasNext()) {
	    		  TRepresentation rep = (TRepresentation)iterDiff.next();
	    		  methodSubtypeDef.removeRepresentation(rep);
	    		}
	    		// add the non-compatible reps to the new added definition
	    		iterDiff = repsDiff.iterator();
	    		while (iterDiff.hasNext()) {
	    		  TRepresentation rep = (TRepresentation)iterDiff.next();
	    		  if (methodSubtypeDef1 != null)
	    		    methodSubtypeDef1.addRepresentation(rep);
	    		}
	    		if (methodSubtypeDef1 != null) 
	    		  try {
	    		    methodSubtype.addDefinition(methodSubtypeDef1);
	    		  } catch(DefinitionException exc) {
	    		    System.out.println("TType.splitDefinitionsSubtype: splitting def exc 2 ".concat(String.valueOf(exc.getMessage())));
	    		  }
	    	  }
	       }
         }
	 }
	 
	 /**
	  * The result only reports removal from this type's list. Subtypes are cleaned up even when
	  * the attribute was not found here.
	  */
	 protected boolean removeAttribute(TAttribute attribute) throws InvalidDeleteException {
		 boolean removed = attributes.remove(attribute);
		 removeAttributeInSubtypes(attribute);
		 return removed;
	 }
	 
	 protected boolean removeAttribute(TAttribute attribute, boolean forced) throws InvalidDeleteException {
		 boolean removed = attributes.remove(attribute);
		 removeAttributeInSubtypes(attribute);
		 return removed;
	 }
	 
	 protected void removeAttributeInSubtypes(TAttribute attribute) throws InvalidDeleteException {
			Iterator it = subTypes.iterator();
			while (it.hasNext()) {
		    	TType subtype =((TIsa) it.next()).getChild();
		    	removeAttributeInSubtype(attribute, subtype);
		    }
	 }
		 
	 /**
	  * Handles child attributes whose simple name equals the parent attribute's. Only child
	  * definitions listed in a parent definition's referenced-from-inheritance are touched, and
	  * the link is cut on both sides. A plain definition left with no references is reset to kind
	  * 200 and deleted. When that leaves the attribute with no definitions, the attribute is
	  * deleted too.
	  */
	 private void removeAttributeInSubtype(TAttribute attribute, TType subtype) throws InvalidDeleteException { 
		 TList attributesSubtype = subtype.getAllAttributes();
		 Iterator iter = attributesSubtype.iterator();
		 while (iter.hasNext()) {
			 TAttribute attributSubtype = (TAttribute)iter.next();
			 if (attributSubtype.getName().compareTo(attribute.getName()) == 0) {
				 // each definition of the attribute has a corresponding plain definition in the subtype, we have to remove each one
				 // Atention: attributeSubtype has the same definitions of the hidden attribute( in the method addAttributeInSubtype), 
				 // but it could have more definitions: so, we have to localize the plain corresponding to the definition to remove
				 
				 Iterator iterDefs = attribute.getDefinitions().iterator();
				 while (iterDefs.hasNext()) {
					   TAttributeDefinition def = (TAttributeDefinition)iterDefs.next();
				       Iterator iterAttribDefs = attributSubtype.getDefinitions().iterator();
				       while (iterAttribDefs.hasNext()) {
				    	 TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();// localize the plain attribute corresponding to the def
				         if (def.getReferencedFromInheritance().contains(attribDef)) {
				           def.removeReferencedFromInheritance(attribDef);
				           // remove definition
				           if (attribDef.getRedeclarationKind() == 201) {
				        	   System.out.println("TType.removeAttributeInSubtype: 1 it is referenced".concat(String.valueOf(attribDef.getPlainInheritanceReference().size())));
				               attribDef.removePlainInheritanceReference(def);
				               System.out.println("TType.removeAttributeInSubtype: it is referenced".concat(String.valueOf(attribDef.getPlainInheritanceReference().size())));
				               if (attribDef.getPlainInheritanceReference().size() == 0) {
				                 attribDef.setRedeclarationKind(200);
	 		                     attribDef.delete(true, true);
	 		                        // verify if the plain attribute does not have more definitions, then we have to remove it
	 		                     if (attributSubtype.getDefinitions().size() == 0) {
	 		                        attributSubtype.delete();
	 		                        // This break leaves only the loop over the child's
	 		                        // definitions; the loop over parent definitions continues.
	 		                        break;
	 		                     }
	 		                   }
				           } else {
				        	 // remove attribDef 
				        	 attribDef.removePlainInheritanceReference(def);
				        	 // After the two kind assignments below, the kind is 200 whenever no
				        	 // plain references remain and 204 otherwise. The hides count does not
				        	 // change the outcome. Example: one hide left and zero references
				        	 // gives 204 first and then 200.
				        	 attribDef.removeHides(def);
				        	 attribDef.removeRedeclares(def);
				        	 if (attribDef.getHides().size() == 0 && attribDef.getPlainInheritanceReference().size() == 0)
				        	   attribDef.setRedeclarationKind(200);
				        	 else
				        	   attribDef.setRedeclarationKind(204);
				        	 if (attribDef.getPlainInheritanceReference().size() == 0)
				        		 attribDef.setRedeclarationKind(200);
				           }
				         }
				       }// end of while 
				 }// while def ...
			 }// if attribute.getName()
			 
		 }// end of while (iter.hasNext())
	 }
		 
	 protected boolean containsAttribute(TAttribute attribute) {
		    return attributes.contains(attribute);
	 }

	 /**
	  * Only appends; subtypes are updated separately, one child at a time, by addMethodInSubtype.
	  */
	 protected void addMethod(TMethod method) {
		methods.add(method);
	 }
	  
	 /**
	  * With no same-named method in the subtype, copyTo makes a copy. Each copied definition
	  * becomes kind 201 and references the original definition at the same position, since both
	  * lists are walked in step. An InvalidElementException from the copy is swallowed. With a
	  * same-named method, definitions are split and linked as for attributes, without the step
	  * that adds missing stamps.
	  */
	 protected void addMethodInSubtype(TMethod method, TType subtype) { 
		TList methodsSubtype = subtype.getMethods();
		TMethod methodSubtype = checkMethodNameInSubtypes( method, methodsSubtype);
		if( methodSubtype == null) { // it have to add the inherited method to the subtype, adding all its definitions ...
			// add the method inherited to the subtype -- plain
			try {
				TMethod meth = method.copyTo(subtype);
				Iterator iter = meth.getDefinitions().iterator();
				Iterator iter2 = method.getDefinitions().iterator();
				while(iter.hasNext()) {
					TMethodDefinition def = (TMethodDefinition)iter.next();
					def.setRedeclarationKind(201);
					def.addPlainInheritanceReference((TMethodDefinition)iter2.next());
				}
			} catch (InvalidElementException e) { }
		} else {
		     Iterator iterMethDefs = method.getDefinitions().iterator();
		     splitDefinitionsSubtype(method, methodSubtype);
	    	 while (iterMethDefs.hasNext()) {
			  TMethodDefinition methDef = (TMethodDefinition)iterMethDefs.next();
			  TList methodSubtypeDefs = methodSubtype.getDefinitions();
			  TList methodSubtypeDefsR = getCompatibleMethDef( methDef, methodSubtypeDefs);
 		      if ((methodSubtypeDefsR.size() > 0)) {
 		    	for (int iDefs=0; iDefs<methodSubtypeDefsR.size(); iDefs++) {
 		    	  TMethodDefinition methodSubtypeDef = (TMethodDefinition)methodSubtypeDefsR.get(iDefs);
			      if (methodSubtypeDef.getRedeclarationKind() == 201)
			        methodSubtypeDef.addPlainInheritanceReference(methDef);
			      else if (methodSubtypeDef.getRedeclarationKind() == 200) {
		 	    	methodSubtypeDef.setRedeclarationKind(204);
		 	        methodSubtypeDef.addPlainInheritanceReference(methDef);
			        methodSubtypeDef.addHides(methDef);
			      } else {
		 	        methodSubtypeDef.addPlainInheritanceReference(methDef);
			        methodSubtypeDef.addHides(methDef);
			      }
 		    	}
 		     } else { //exists the method reps, but not exists the addMethodDefSubtype
 		    	  TMethodDefinition plainDefinition3 = null;
 		    	  try {
		    	    plainDefinition3 = methodSubtype.addDefinition(methDef.getRepresentations()); //add default definition
 		    	  } catch(DefinitionException exc) {
 		    		System.out.println("TType.addMethodInSubtype: 3 exception in adding plain method def ..");
 		    	  }
 		    	  if (plainDefinition3 == null) continue;
 		    	  plainDefinition3.setRedeclarationKind(201);
 		    	  plainDefinition3.addPlainInheritanceReference(methDef);
			   }
			 }	 
		}//end of the outer else statement
	 }
		  
	 /**
	  * Removes the method here, then withdraws it from each direct child.
	  */
	 protected void removeMethod(TMethod method) throws InvalidDeleteException {
		methods.remove(method);
	    removeMethodInSubtypes(method);
	 }
	 
	 protected void removeMethodInSubtypes(TMethod method) throws InvalidDeleteException {
		 	Iterator it = subTypes.iterator();
			while (it.hasNext()) {
		    	TType subtype =((TIsa) it.next()).getChild();
		    	removeMethodInSubtype( method, subtype);
		    }
	  }

	 /**
	  * Child methods are matched by name. For each parent definition, every kind 201 child
	  * definition drops that reference without a prior check that it held it. Such a definition is
	  * removed once no references remain, and the child method is deleted when it has no
	  * definitions left. Other kinds follow the same rule as attributes: 200 without references,
	  * 204 otherwise.
	  */
	 private void removeMethodInSubtype( TMethod method, TType subtype) throws InvalidDeleteException {
			  TList methodsSubtype = subtype.getMethods();
			  Iterator iter = methodsSubtype.iterator();
			  while (iter.hasNext()) {
				  TMethod methodSubtype = (TMethod)iter.next();
				  if (methodSubtype.getName().compareTo(method.getName()) == 0) {
						 // each definition of the method has a corresponding plain definition in the subtype, we have to remove each one
						 // Atention: methodSubtype has the same definitions of the hidden method (in the method addMethodInSubtype), 
						 // but it could have more definitions: so, we have to localize the plain corresponding to the definition to remove
						 Iterator iterDefs = method.getDefinitions().iterator();
						 while (iterDefs.hasNext()) {
						  TMethodDefinition def = (TMethodDefinition)iterDefs.next();
							
						     Iterator iterMethDefs = methodSubtype.getDefinitions().iterator(); // this method is in subtype
						     while (iterMethDefs.hasNext()) {
						    	TMethodDefinition methDef = (TMethodDefinition)iterMethDefs.next();// localize the plain method corresponding to the def
						        if (methDef.getRedeclarationKind() == 201) {
						        	// remove definition
				                    methDef.removePlainInheritanceReference(def);
				                    if (methDef.getPlainInheritanceReference().size() == 0) {
				                      methDef.setRedeclarationKind(200);
				                      // verify if the method plain does not have more definitions, then we have to remove it
				                      methodSubtype.removeDefinition(methDef, true);
				                      if (methodSubtype.getDefinitions().size() == 0) {
				                    	 methodSubtype.delete();
					                     break;
				                      }
				                    }
		 		                } else {
				        	       // remove methDef 
				        	       methDef.removePlainInheritanceReference(def);
				        	       methDef.removeHides(def);
				        	       methDef.removeRedeclares(def);
				        	       if (methDef.getHides().size() == 0 && methDef.getPlainInheritanceReference().size() == 0)
				        	         methDef.setRedeclarationKind(200);
				        	       else
				        	         methDef.setRedeclarationKind(204);
				        	       if (methDef.getPlainInheritanceReference().size() == 0)
				        	    	 methDef.setRedeclarationKind(200);
				                }
				           }//while methDef iter
						 } // while def ...
				  } // if methodSubtype.getName().compareTo(method.getName()) == 0
		      } // while (iter.hasNext())
	 }
	 
	 protected boolean containsMethod(TMethod method) {
	    	return methods.contains(method);
	 }
	 
	 /**
	  * Validates attributes, methods, identifiers, supertype links, subtype links and maybe links
	  * in that order. The first InvalidElementException stops the remaining checks.
	  */
	 protected void validate() throws InvalidElementException {
			Iterator iter = attributes.listIterator();
			while(iter.hasNext())
			    ((TAttribute)iter.next()).validate();
			
			iter =  methods.listIterator();
			while(iter.hasNext())
			    ((TMethod)iter.next()).validate();
			
			iter =  identifiers.listIterator();
			while(iter.hasNext())
			    ((TIdentifier)iter.next()).validate();
			
			iter =  superTypes.listIterator();
			while(iter.hasNext())
			    ((TIsa)iter.next()).validate();
			
			iter =  subTypes.listIterator();
			while(iter.hasNext())
			   ((TIsa)iter.next()).validate();
			
			iter =  maybes.listIterator();
			while(iter.hasNext())
			  ((TMaybe)iter.next()).validate();
		}

		/**
		 * Object.clone copies field references, so a clone shares every TList with the original.
		 * An exception is printed and turns into a null result.
		 */
		public Object clone() {
			try {
				return super.clone();
			} catch(Exception exc) {
				System.out.println("TType.clone() ".concat(String.valueOf(exc)));
				return null;
			}
		}
		
	 /**
	  * Compares full attribute names and keeps scanning after a match, so the last matching
	  * attribute is returned. Returns null when none matches.
	  */
	 protected TAttribute checkAttributeNameInSubtypes( TAttribute attribute, TList attributesSubtype) {
			// Check if the name of the attribute inherited already exists in the subtype
			TAttribute attributeSubtype = null;
			String attributeName = attribute.getFullAttributeName();
			for (int i = 0; i < attributesSubtype.size(); i++) { 
				 if (((TAttribute)attributesSubtype.get(i)).getFullAttributeName().compareTo(attributeName) == 0) {
					 attributeSubtype = (TAttribute)attributesSubtype.get(i);
				}
			}
			return attributeSubtype;
	 }
	 
	 /**
	  * Compares plain method names; the last match wins, and null means no method in the list has
	  * that name.
	  */
	 protected TMethod checkMethodNameInSubtypes( TMethod method, TList methodsSubtype) {
			// Check if the name of the method inherited already exists in the subtype
			TMethod methodSubtype = null;
			String methodName = method.getName();
			for (int i = 0; i < methodsSubtype.size(); i++) { 
				 if (((TMethod)methodsSubtype.get(i)).getName().compareTo(methodName) == 0) {
					 methodSubtype = (TMethod)methodsSubtype.get(i);
				}
			}
			return methodSubtype;
	 }

	 public TList getGroups() {
		    return new TList(groups);
	 }
		
	 protected void addGroup(TGroup group) {
		groups.add(group);
	 }
		 
	 /**
	  * Declares InvalidDeleteException but only removes the group from the list, with no further
	  * check.
	  */
	 protected void removeGroup(TGroup group) throws InvalidDeleteException {
		groups.remove(group);
	 }
	 
	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	// if Rstamp used in at least 1 property, return true
	protected boolean isRStampUsedInProps(TRepresentation rstamp) {
		
	    // Only attribute-level and method-level stamps are checked; identifiers and definitions
	    // are not inspected.
	    Iterator itAtt = this.attributes.iterator();
		while (itAtt.hasNext()) {
			TAttribute att = (TAttribute) itAtt.next();
			if (att.getRepresentations().contains(rstamp))
				return true;
		}
		
		Iterator itMeth = this.methods.iterator();
		while (itMeth.hasNext()) {
			TMethod meth = (TMethod) itMeth.next();
			if (meth.getRepresentations().contains(rstamp))
				return true;
		}
		
		return false;
	}
		
}
