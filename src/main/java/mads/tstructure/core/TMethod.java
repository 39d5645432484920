package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Represents a method <code> TMethod </code>.
 * Holds its definitions, parameters and representations.
 *
 * @see mads.tstructure.core.TType
 * @see mads.tstructure.core.TMethodDefinition
 * @see mads.tstructure.core.TMethodParameter
 *
 */
public class TMethod extends TProperty {
  /**
   * All the method's definitions.
   * For each <code> definition </code>  there is always a related code
   * according to it's <code> representations </code>.
   */
  private final TList definitions = new TList();
  /**
   * The list of "IN" method parameters.
   */
  private final TList parametersIn = new TList();
  /**
   * The list of "OUT" method parameters.
   */
  private final TList parametersOut = new TList();
  /**
   * The list of this method' representations.
   * It sums all the representations of all its definitions.
   */
  private final TList representations = new TList();
  /**
   * The list of this method's inferred representations.
   * It is in fact all the representations of the method's owner type.
   */
  private final TList representationsInferred = new TList();
  /**
   * Method's code
   */
  private String code;

  /**
   * Necessary constructor.
   * Initializes the given variables, including
   * the name and the owner.
   * The representations of the method are
   * initialized with owner's representations.
   **/
  public TMethod(String name, TType owner)
      throws InvalidNameException {
    // The owner must be set before the name. setName changes nothing while the owner is null, and
    // while the name is still null it only stores the name without touching subtypes.
    setOwner(owner);
    setName(name);
    TList reps = owner.getRepresentations();
    try {
      // The first definition is built from the owner's representations and is passed on to
      // subtypes before this method is registered with the owner below. A DefinitionException is
      // rethrown as InvalidNameException, keeping only its message.
      addDefinition(reps);
    } catch (DefinitionException ee) {
      throw new InvalidNameException(ee.getMessage());
    }// end try catch;
    //
    getOwner().addMethod(this);
    representationsInferred.addAll(owner.getRepresentationsAll());
  }

  /**
   * Clones this <code> TMethod </code> to the given <code> type </code>.
   *
   * @param owner the owner to associate this method's clone
   * @throws InvalidElementException if any error occur on clone this method
   */
  protected TMethod copyTo(TType owner)
      throws InvalidElementException {
    try {
      // The new method starts with a default definition that it has already passed on to the
      // target's subtypes. removeAllDefinitions drops it, with its copies in those subtypes,
      // before each definition is copied in.
      TMethod meth = new TMethod(this.getName(), owner);
      meth.removeAllDefinitions();
      Iterator iter = getDefinitions().iterator();
      while (iter.hasNext()) {
        meth.addDefinition(((TMethodDefinition) iter.next()).copyTo(meth));
      }// end while
      return meth;
    } catch (InvalidNameException | InvalidDeleteException inex) {
      throw new InvalidElementException(
          "Problem creating method definition in target type");
    } catch (DefinitionException dex) {
      throw new InvalidElementException(
          "Problem creating method definition in target type");
    }// end try catch

  }

  /**
   * Return the method's code associated to the specific <code> repres</code>.
   *
   * @param repres the representation to obtain the associated code
   * @return the method's code
   */
  public String getCode(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    // Like the other per-representation accessors, this returns null when no definition matches.
    if (def == null) return null;
    return def.getCode();
  }

  /**
   * Sets this method's code to the given <code> code </code>
   *
   * @param code    the method's code to set
   * @param repres the representation to associate the code
   */
  public void setCode(TRepresentation repres, String code) {
    TMethodDefinition def = getDefinitionFor(repres);
    // When no definition matches, the code is silently not set.
    if (def == null) return;
    def.setCode(code);
  }

  /**
   * Get the method's return type, according to
   * the given representation <code> repres </code>.
   *
   * @param repres the representation to obtain the associated return type
   * @return the method return type
   */
  public Object getReturnType(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return null;
    return def.getReturnType();
  }

  /**
   * Set this method's return type to the given <code> returnType</code>
   * specifying the associated representation.
   *
   * @param repres the representation to associate
   * @param returnType the new return type
   */
  public void setReturnType(TRepresentation repres, Object returnType) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return;

    def.setReturnType(returnType);
  }

  /**
   * Adds a parameter to the definition associated to
   * the given <code> repres </code>
   *
   * @param param     the parameter to add
   * @param direction the direction type of the parameter
   * @param repres the associated representation
   */
  protected void addParameter(TRepresentation repres, TMethodParameter param, int direction) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return;
    def.addParameter(param, direction);
  }

  /**
   * Removes the given  <code> param</code>  from the method's
   * associated definition; the definition is obtain using the representation.
   *
   * @param param     the parameter to remove
   * @param repres the representation to obtain the definition
   * @return true if the parameter was removed correctly, false otherwise
   */
  protected boolean removeParameter(TRepresentation repres, TMethodParameter param) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return false;
    return def.removeParameter(param);
  }

  /**
   * Get the IN parameters of the definition associated to the
   * specified <code> repres (TRepresentation)</code>
   *
   * @param repres the representation to obtain the definition
   * @return the IN parameters of some definition
   */
  public TList getParametersIn(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return null;
    return (def.getParametersIn());
  }

  /**
   *  Return the representations of this method
   * @return the representations
   */
  public TList getRepresentations() {
    // The representations field is rebuilt from the definitions on every call, and callers get a
    // copy. For example, definitions over {A} and {B, C} give {A, B, C}.
    representations.clear();
    Iterator iter = definitions.iterator();
    while (iter.hasNext()) {
      TMethodDefinition methDef = (TMethodDefinition) iter.next();
      representations.addAll(methDef.getRepresentations());
    }
    return new TList(representations);
  }

  /**
   * Returns the list of all associated representations to this
   * method (inferred from the owner type)
   *
   * @return  list of this method's inferred representations
   */
  public TList getRepresentationsInferred() {
    return owner.getRepresentationsAll();
  }

  /**
   *  get all representations, inferred or declared
   * @return representations
   */
  public TList getRepresentationsAll() {
    // This call refreshes the representations field that is copied next. When no definition
    // declares a representation, the owner's full set is returned instead.
    if (getRepresentations().size() > 0) {
      return new TList(representations);
    }// end if
    else {
      return new TList(getRepresentationsInferred());
    }
  }

  /**
   *  removes the given representation, if exists
   * @param repres representation to be removed
   */
  public void removeRepresentation(TRepresentation repres) {
    Iterator iter = definitions.iterator();
    while (iter.hasNext()) {
      ((TMethodDefinition) iter.next()).removeRepresentation(repres);
    }
    this.representations.remove(repres);
  }

  /**
   *  add the given representation, if the owner has it
   * @param repres representation to be added
   */
  public void addRepresentation(TRepresentation repres) throws DefinitionException {
    // Only representations the owner declares are accepted. Others are ignored, as is one the
    // method already has. A new one gets a definition of its own, which reaches the subtypes.
    if (!this.getOwner().getRepresentations().contains(repres) || getRepresentationsAll().contains(repres)) return;
    TList reps = new TList();
    reps.add(repres);
    addDefinition(reps);

  }

  /**
   *  test if everything is ok
   * @throws InvalidElementException when something is 'wrong' throws exc
   */
  public void validate()
      throws InvalidElementException {
    // A method must be registered with its owner before its definitions are validated.
    if (!getOwner().containsMethod(this)) {
      throw new InvalidElementException("Method not registred correctly");
    }// end if
    Iterator iter = definitions.listIterator();
    while (iter.hasNext()) {
      ((TMethodDefinition) iter.next()).validate();
    }// end while
  }

  /**
   *  removes this method from the Schema and the father type
   * @throws InvalidDeleteException if for some reason
   * delete is not possible; please present the user messages related to such broken rules
   *        errors
   */
  public void delete()
      throws InvalidDeleteException {

    // A method always have at least one definition
    while (!definitions.isEmpty()) {
      // The loop ends only if each delete removes the definition from this list. Only the message
      // of a failure is passed on.
      try {
        ((TMethodDefinition) definitions.getFirst()).delete(true);
      } catch (InvalidDeleteException e) {
        throw new InvalidDeleteException(e.getMessage());
      }// end try catch
    }// end while
    // clear IN parameters
    while (!parametersIn.isEmpty()) {
      ((TMethodParameter) parametersIn.getFirst()).delete();
    }
    // clear OUT parameters
    while (!parametersOut.isEmpty()) {
      ((TMethodParameter) parametersOut.getFirst()).delete();
    }

    try {
      // The method is detached from its owner only after its definitions and parameters are gone.
      getOwner().removeMethod(this);
    } catch (InvalidDeleteException e) {
      throw new InvalidDeleteException(e.getMessage());
    }// end try catch
  }

  //***********//
  // Representation dependent tasks
  //**********//

  /**
   *  Inserts a method definition to the <code> definitions </code> of this
   * method after it has been constructed.
   *
   * @param defNew the definition to insert
   * @throws DefinitionException when for some reason
   * the definition is not possible;
   *         please present the user messages related to such  broken rules errors
   */
  public void addDefinition(TMethodDefinition defNew)
      throws DefinitionException {
    //If there are no representations defined
    if (this.getOwner().getOwner().getRepresentations().size() == 0
        && definitions.size() == 1) {
      // A schema with no representations allows only one definition per method.
      throw new DefinitionException(
          "Cannot add more than one definition if there are " +
          "no representations defined for this schema! ");
    }
    // If there are representations in the schema, then the existent definitions should have
    // representations associated
    Iterator iterDefs = definitions.listIterator();
    // Counts from 1 for the error message.
    int i = 0;
    while (iterDefs.hasNext()) {
      i++;
      TMethodDefinition defIt = (TMethodDefinition) iterDefs.next();
      // When the schema has representations, nothing can be added while any existing definition
      // has none.
      if (this.getOwner().getOwner().getRepresentations().size() > 0
          && definitions.size() >= 1
          && defIt.getRepresentations().size() == 0) {
        throw new DefinitionException("Definition no " + i + " of "
            + this.getOwner().getName() + "." + this.getName()
            + " has no representations associated. Cannot add a new definition! ");
      }
    }
    // Now verify if some representation is allocated to various definitions.
    TList newRepresentations = defNew.getRepresentations();
    // Representations must not overlap: each one belongs to at most one definition. This is what
    // lets getDefinitionFor(TRepresentation) return the first match.
    Iterator iter = getRepresentations().listIterator();
    while (iter.hasNext()) {
      TRepresentation repres = (TRepresentation) iter.next();
      if (newRepresentations.contains(repres)) {
        throw new DefinitionException("A definition exists for this representation " + repres.getName());
      }//end if
    }//end while

    // Now verify if there are representations available if the list is empty, to associate them
    if (this.getRepresentationsRest().size() == 0 && definitions.size() > 0) {
      throw new DefinitionException("Cannot add more definitions since "
          + "there are no more representations available! ");
    } //end if

    //After validation, now add. If no representations are given, then all the remaining are added
    if (newRepresentations.size() == 0 && definitions.size() > 0) {
      Iterator iterReps = this.getRepresentationsRest().iterator();
      while (iterReps.hasNext()) {
        TRepresentation rep = (TRepresentation) iterReps.next();
        defNew.addRepresentation(rep);
      }// end while
    }// end if
    // Propagation to subtypes happens only after the definition is stored here.
    definitions.add(defNew);
    addMethodDefInSubtypes(defNew);

  }

  /**
   *  Adds a new definition for this method
   * @param reps list if TRepresentation
   * @throws DefinitionException if something is wrong, throws exc
   */
  // Overloaded method.
  public TMethodDefinition addDefinition(TList reps)
      throws DefinitionException {

    //**********************//
    // Rest is copy from above
    //********************//
    TMethodDefinition defNew = new TMethodDefinition(reps, this);

    // These are the same checks as in addDefinition(TMethodDefinition). Here the definition is
    // created from reps first, and the fill-in test below looks at reps instead of the
    // definition's own list.
    if (this.getOwner().getOwner().getRepresentations().size() == 0
        && definitions.size() == 1) {
      throw new DefinitionException(
          "Cannot add more than one definition if there are "
          + "no representations defined for this schema! ");
    }
    // If there are representations in the schema, then the existent definitions should have
    // representations associated

    Iterator iterDefs = definitions.listIterator();
    int i = 0;
    while (iterDefs.hasNext()) {
      i++;
      TMethodDefinition defIt = (TMethodDefinition) iterDefs.next();
      if (this.getOwner().getOwner().getRepresentations().size() > 0
          && definitions.size() >= 1
          && defIt.getRepresentations().size() == 0) {
        throw new DefinitionException("Definition no " + i + " of "
            + this.getOwner().getName() + "." + this.getName()
            + " has no representations associated. Cannot add a new definition! ");
      }
    }

    // Now verify if some representation is allocated to various definitions.
    TList newRepresentations = defNew.getRepresentations();
    Iterator iter = getRepresentations().listIterator();
    while (iter.hasNext()) {
      TRepresentation repres = (TRepresentation) iter.next();
      if (newRepresentations.contains(repres)) {
        System.out.println("TMethod.addDefinition: YES" + newRepresentations.size()
            + " cont " + repres.getName());
        throw new DefinitionException("A definition exists for this representation " + repres.getName());
      }//end if
    }//end while

    // Now verify if there are representations available if the list is empty, to associate them
    if (this.getRepresentationsRest().size() == 0 && definitions.size() > 0) {
      throw new DefinitionException("Cannot add more definitions since "
          + "there are no more representations available! ");
    } //end if

    //After validation, now add. If no representations are given, then all the remaining are added
    if (reps.size() == 0 && definitions.size() > 0) {
      Iterator iterReps = this.getRepresentationsRest().iterator();
      while (iterReps.hasNext()) {
        TRepresentation rep = (TRepresentation) iterReps.next();
        defNew.addRepresentation(rep);
      }// end while
    }// end if
    definitions.add(defNew);
    addMethodDefInSubtypes(defNew);
    return defNew;
  }

  // Returns the list of representations of the owner that are not allocated in this method
  // Returns: a new list with all the representations from the owner, except those defined for this method
  private TList getRepresentationsRest() {
    // For example, if the owner has A, B and C and the definitions declare A, the result is B and
    // C. When no definition declares any representation, getRepresentationsAll falls back to the
    // owner's set, so the result is empty.
    TList listObj = getOwner().getRepresentationsAll();
    TList listAtt = getRepresentationsAll();
    listObj.removeAll(listAtt);
    return listObj;
  }

  /**
   *  return all this method's definitions, can be used to remove, change or represent them
   * @return method list definitions
   */
  public TList getDefinitions() {
    return new TList(definitions);
  }


  /**
   * Returns the Specific definition with the given <code> repres </code>
   *
   * @param repres the representations to search
   * @return the definition
   */
  public TMethodDefinition getDefinitionFor(TList repres) {
    // Returns the first definition whose representations include every given one. An empty list
    // matches the first definition, and null is returned when nothing matches.
    Iterator iter = this.definitions.listIterator();
    while (iter.hasNext()) {
      TMethodDefinition def = (TMethodDefinition) iter.next();
      if (def.getRepresentations().containsAll(repres)) {
        return def;
      }//end if
    }//end while

    return null;
  }

  /**
   * Return the definition of this method associated to the
   * given representation
   *
   * @param repres representation
   * @return the method definition
   */
  public TMethodDefinition getDefinitionFor(TRepresentation repres) {
    Iterator iter = this.definitions.listIterator();
    while (iter.hasNext()) {
      TMethodDefinition def = (TMethodDefinition) iter.next();
      // A null representation selects a definition that has no representations.
      if (def.getRepresentations().isEmpty() && repres == null) return def;
      if (def.getRepresentations().contains(repres)) return def;
    }//end while

    return null;
  }

  /**
   *  Does this method definition(of given representation) contains the given parameter
   * @param repres the representation of the desired definition
   * @param param the parameter to check against
   * @return true, if does otherwise, false
   */
  protected boolean contains(TRepresentation repres, TMethodParameter param) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return false;
    return def.contains(param);
  }

  /**
   *  test name uniqueness among parameters
   * @param repres representation of the definition to check
   * @param name name to test
   * @return true if unique
   */
  protected boolean isParameterNameUnique(TRepresentation repres, String name) {
    TMethodDefinition def = getDefinitionFor(repres);
    // With no matching definition, any name counts as unique.
    if (def == null) return true;
    return def.isParameterNameUnique(name);
  }

  //***************//
  // SCHEMA INHERITANCE
  //***************//

  /**
   * Returns the Method's property redeclaration status.
   * Determines if the property is inherited and the type of inheritance.
   *
   * @see mads.tstructure.utils.StructureConstants
   * @return the Method's property redeclaration status.
   */
  public int getRedeclarationKind(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    // Returns 0 when no definition matches.
    if (def == null) return 0;
    return def.getRedeclarationKind();
  }

  /**
   * Sets the redeclaration kind of this method
   *
   * @see mads.tstructure.utils.StructureConstants
   * @param kind define the inheritance characteristic.
   */
  public void setRedeclarationKind(TRepresentation repres, int kind) {
    // The kind is checked before the lookup, so an invalid constant throws even when no definition
    // matches.
    if (!StructureConstants.isValidInheritanceConstant(kind)) {
      throw new IllegalArgumentException("Use one of the defined constants");
    }
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return;
    def.setRedeclarationKind(kind);
  }

  /**
   * If this is allowed, removes the given definition
   *
   * @param def definition to remove
   * @throws InvalidDeleteException if the <code> def </code> cannot be removed
   */
  public void removeDefinition(TMethodDefinition def) throws InvalidDeleteException {
    if (def == null) return;
    // inherited definitions cannot be removed
    if (def.getRedeclarationKind() > 200) {
      // Kinds above 200 count as inherited, the same threshold that isInherited uses.
      throw new InvalidDeleteException("Cannot remove an attribute definition inherited!");
    }// end if
    // A method always keeps at least one definition.
    if (definitions.size() == 1) {
      throw new InvalidDeleteException("Delete definition not possible." +
                                       " You cannot have an method with no definition!");
    }// end if
    if (definitions.contains(def)) {
      definitions.remove(def);
    }// end if
    // This runs even when def was not in this list.
    def.removeThisFromReferenced();
  }

  /**
   * Removes the given definition only when removal is forced.
   *
   * @param def       definition to remove
   * @param forced    indicating if force removal
   * @throws InvalidDeleteException if  something went wrong
   */
  protected void removeDefinition(TMethodDefinition def, boolean forced) throws InvalidDeleteException {
    // Without force, nothing is removed. With force, the inheritance and last-definition checks
    // are skipped, so the list may become empty.
    if (forced) {
      if (definitions.contains(def)) {
        definitions.remove(def);
      }// end if
      def.removeThisFromReferenced();
    }// end if
  }

  /**
   *  removes all redeclares from this method specific reading
   * @param repres representation
   */
  public void removeAllRedeclares(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return;
    def.removeAllRedeclares();
  }

  /**
   *  For the given representation, get all redeclares definitons, if exists
   * @param repres representation
   * @return redeclare (definition) list
   */
  public TList getRedeclares(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return null;
    return def.getRedeclares();
  }

  /**
   *  see getRedeclares; returns the redeclares list of the definition
   * @param repres representation of interest
   * @return redeclares set
   */
  public TList getHides(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return null;
    return def.getRedeclares();
  }

  /**
   *  get the list definition of plain inheritance of this definition (repres based)
   * @param repres repres of interest
   * @return definitions
   */
  public TList getPlainInheritanceReference(TRepresentation repres) {
    TMethodDefinition def = getDefinitionFor(repres);
    if (def == null) return null;
    return def.getPlainInheritanceReference();
  }

  /**
   *  erase all given definitions
   */
  protected void removeAllDefinitions() throws InvalidDeleteException {
    // This leaves the method with no definitions. copyTo and addMethodDefInSubtypes add new ones
    // right after. The discarded definitions drop their links to the subtypes' copies.
    Iterator iter = getDefinitions().iterator();
    while (iter.hasNext()) {
      ((TMethodDefinition) iter.next()).removeThisFromReferenced();
    }
    definitions.clear();
  }


  /**
   *  is inherited method? if yes return true
   * and if no return false
   * @return true if is inherited method; otherwise false
   */
  public boolean isInherited() {
    TList defs = this.definitions;
    for (int i = 0; i < defs.size(); i++) {
      // A single inherited definition makes the whole method count as inherited.
      if (((TMethodDefinition) defs.get(i)).getRedeclarationKind() > 200) {
        return true;
      }
    }
    return false;
  }

  // Overloads TNamedMADSConcept method.
  /**
   * Sets the name of this method if an only if this method
   * is not inherited
   *
   * @param name the name to set this property
   */
  public void setName(String name) throws InvalidNameException {
    // Inherited methods keep their name.
    if (this.isInherited()) {
      throw new InvalidNameException("It is not possible to rename an inherited property");
    }// end if
    // With no owner, the call changes nothing.
    if (owner != null) {
      // On the first naming, from the constructor, the name is just stored.
      if (getName() == null) {
        super.setName(name);
        return;
      }// end if
      // A forbidden character is refused by super.setName before the copies leave the subtypes.
      if (!StringUtils.isValid(name)) super.setName(name);
      try {
        // The method is taken out of the subtypes before the rename and added back to each direct
        // subtype afterwards under the new name. A removal failure aborts the call with the name
        // unchanged.
        getOwner().removeMethodInSubtypes(this);
      } catch (InvalidDeleteException exc) {
        throw new InvalidNameException(exc.getMessage());
      }// end try catch
      super.setName(name);
      Iterator it = getOwner().getSubTypes().iterator();
      while (it.hasNext()) {
        TType subtype = ((TIsa) it.next()).getChild();
        getOwner().addMethodInSubtype(this, subtype);
      }// end while
    }// end if
  }

  /**
   *  add method definition in subtypes
   * @param methDef methDef to be added in subtypes
   */
  protected void addMethodDefInSubtypes(TMethodDefinition methDef) {
    System.out.println("Adding in subtypes");
    TMethod method = methDef.getOwner();
    Iterator it = getOwner().getSubTypes().iterator();
    TMethod methodSubtype;
    TMethod plainMethod = null;
    while (it.hasNext()) {
      // Only the direct children of the owner's is-a links are visited here. Deeper levels are
      // reached when the addDefinition calls in this loop propagate again.
      TType subtype = ((TIsa) it.next()).getChild();
      TList methodsSubtype = subtype.getMethods();
      methodSubtype = getOwner().checkMethodNameInSubtypes(method, methodsSubtype);
      if (methodSubtype == null) {
        try {
          // The constructor gives plainMethod a default definition built from the subtype's
          // representations and already passes it on to the subtype's own subtypes.
          plainMethod = new TMethod(method.getName(), subtype);
          TMethodDefinition plainDefinition = null;
          // Clearing the default definition leaves room for exactly one definition carrying
          // methDef's representations.
          plainMethod.removeAllDefinitions();
          try {
            // This addDefinition call runs addMethodDefInSubtypes for plainMethod, so the
            // inherited definition keeps spreading down through deeper subtypes.
            plainDefinition = plainMethod.addDefinition(methDef.getRepresentations());
          } catch (DefinitionException exc) {
            System.out.println("TMethod.addMethodDefInSubtypes: 1 exception in adding plain methos def ..");
          }// end try catch
          // A failed addDefinition is only printed, and this subtype is then skipped.
          if (plainDefinition == null) continue;
          plainDefinition.setRedeclarationKind(201);
          plainDefinition.addPlainInheritanceReference(methDef);
        } catch (InvalidNameException | InvalidDeleteException exc) {
          System.out.println("TMethod.addMethodDefInSubtypes: exception in adding method inherited plain..");
        }// end try
      } else {
        TMethodDefinition plainDefinition = null;
        owner.splitDefinitionsSubtype(method, methodSubtype);
        TList methodSubtypeDefs = methodSubtype.getDefinitions();
        TList methodSubtypeDefsR = owner.getCompatibleMethDef(methDef, methodSubtypeDefs);
        if (methodSubtypeDefsR.size() > 0) {
          // Each compatible subtype definition is linked to methDef. A definition already at kind
          // 201 only gains the reference. One at kind 200 is switched to 204 and also hides
          // methDef. Any other kind gains both the reference and the hide.
          for (int iDefs = 0; iDefs < methodSubtypeDefsR.size(); iDefs++) {
            TMethodDefinition methodSubtypeDef = (TMethodDefinition) methodSubtypeDefsR.get(iDefs);
            if (methodSubtypeDef.getRedeclarationKind() == 201) {
              methodSubtypeDef.addPlainInheritanceReference(methDef);
            } else if (methodSubtypeDef.getRedeclarationKind() == 200) {
              methodSubtypeDef.setRedeclarationKind(204);
              methodSubtypeDef.addPlainInheritanceReference(methDef);
              methodSubtypeDef.addHides(methDef);
            } else {
              methodSubtypeDef.addPlainInheritanceReference(methDef);
              methodSubtypeDef.addHides(methDef);
            }// end if
          }// end for
          // Once compatible definitions are linked, no new definition is added to this subtype.
          continue;
        }// end if
        try {
          // No compatible definition exists, so a new one with methDef's representations is added
          // and marked 201. A failure is printed and the subtype is skipped.
          plainDefinition = methodSubtype.addDefinition(methDef.getRepresentations());
        } catch (DefinitionException exc) {
          System.out.println("TMethod.addMethodDefInSubtypes: 3 exception in adding plain attribute def .." +
                             exc.getMessage());
        }// end try catch
        if (plainDefinition == null) continue;
        plainDefinition.setRedeclarationKind(201);
        plainDefinition.addPlainInheritanceReference(methDef);
      }// end if
    }// end while

  }

}
