package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * A MADS schema.
 * It contains the schema objects and relationship types
 */
public class TSchema implements Nameable, Serializable {

    private int kindDViewpoint;
    private int kindDResolution;

    public final TMetadata metadata = new TMetadata();

    private final TList representations = new TList();
    private final TList viewpoints = new TList();
    private final TList resolutions = new TList();

    /**
     * These are static, so each new schema replaces them and they point to the most recently
     * constructed schema.
     */
    private static TViewpoint NULL_VIEWPOINT;
    private static TResolution NULL_RESOLUTIONPOINT;

    private final TList objectTypes = new TList();
    private final TList relationshipTypes = new TList();

    private final TList domains = new TList();

    private String name;
    private String id;
    private String comment;

    /**
     * Constructs a new schema
     *
     * @param name Name of the schema.
     */
    public TSchema(String name) {
        this.name = name;

        // madsSCHEMA is still null while it is being built itself. Every later schema starts with
        // the base schema's domains.
        if (madsSCHEMA != null) {
            domains.addAll(madsSCHEMA.domains);
        }

        try {
            NULL_VIEWPOINT = new TViewpoint("NULL", this);
        } catch (InvalidNameException ignored) {
        }

        try {
            NULL_RESOLUTIONPOINT = new TResolution("NULL", this);
        } catch (InvalidNameException ignored) {
        }
    }

    /**
     * Gets the name of the schema.
     *
     * @return The name of the schema
     */
    public String getName() {
        return name;
    }

    /**
     * Sets a name for the schema
     *
     * @param name Name of the schema.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * This method returns the comment.
     *
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * This method sets the comment.
     *
     * @param comment The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Gets the object definitions of the schema.
     *
     * @return List of object definitions (references to TObjectType)
     */
    public TList getObjects() {
        // A new list is returned, so adding to or removing from it does not change the schema.
        return new TList(objectTypes);
    }

    /**
     * Gets a specific REPRESENTATION of the schema.
     *
     * @param id ID of the representation to search
     * @return The REPRESENTATION found, or null if not found
     */
    public TRepresentation getRepresentation(String id) {
        // id must not be null, since String.compareTo throws on null. The same holds for getObject
        // and getRelationship.
        for (Object aRepresentations : getRepresentations()) {
            TRepresentation rep = (TRepresentation) aRepresentations;
            if (rep.getID().compareTo(id) == 0) {
                return rep;
            }
        }
        return null;
    }

    /**
     * Gets a specific domain of the schema.
     *
     * @param id ID of the domain to search
     * @return The searched domain, or null if not found
     */
    public TDomain getDomain(String id) {
        // Unlike the other lookups by id, a null id here just gives null.
        if (id == null) {
            return null;
        }

        Iterator iter = getDomains().iterator();
        while (iter.hasNext()) {
            TDomain dom = (TDomain) iter.next();
            if (id.equals(dom.getID())) {
                return dom;
            }
        }

        return null;
    }

    /**
     * Gets a specific object of the schema.
     *
     * @param id ID of the object to search
     * @return The object found, or null if not found
     */
    public TObjectType getObject(String id) {
        for (Object object : getObjects()) {
            TObjectType obj = (TObjectType) object;
            if (obj.getID().compareTo(id) == 0) {
                return obj;
            }
        }

        return null;
    }

    /**
     * Gets a specific relationship of the schema.
     *
     * @param id ID of the relationship to search
     * @return The relationship found, or null if not found
     */
    public TRelationshipType getRelationship(String id) {
        for (Object aRelationshipTypes : relationshipTypes) {
            TRelationshipType rel = (TRelationshipType) aRelationshipTypes;
            if (rel.getID().compareTo(id) == 0) {
                return rel;
            }
        }
        return null;
    }

    /**
     * Gets the relation definitions of the schema.
     *
     * @return List of relation definitions (references to TRelationshipType)
     */
    public TList getRelations() {
        return new TList(relationshipTypes);
    }

    /**
     * Gets the REPRESENTATION definitions of the schema.
     *
     * @return List of representation definitions (references to TRepresentation)
     */
    public TList getRepresentations() {
        return new TList(representations);
    }

    /**
     * Gets the DOMAIN definitions of the schema.
     *
     * @return List of DOMAINs for the schema
     */
    public TList getDomains() {
        return new TList(domains);
    }

    /**
     * Gets the primary/basic/elementary DOMAIN definitions of the schema.
     *
     * @return List of basic DOMAINs for the schema
     */
    public TList getPrimaryDomains() {
        TList primaryDomains = new TList();
        Iterator iter = domains.iterator();

        while (iter.hasNext()) {
            TDomain domain = (TDomain) iter.next();
            // Only the domains named exactly Integer, Real or String count, case-sensitive, in
            // schema order.
            if (domain.getName().compareTo("Integer") == 0) {
                primaryDomains.add(domain);
            }

            if (domain.getName().compareTo("Real") == 0) {
                primaryDomains.add(domain);
            }

            if (domain.getName().compareTo("String") == 0) {
                primaryDomains.add(domain);
            }
        }

        return primaryDomains;
    }

    /**
     * Gets the spatial DOMAIN definitions of the schema.
     *
     * @return List of spatial DOMAINs for the schema
     */
    public TList getSpatialDomains() {
        TList spatialDomains = new TList();
        Iterator iter = domains.iterator();

        while (iter.hasNext()) {
            TDomain domain = (TDomain) iter.next();
            if (domain instanceof TDomainSpatial) {
                spatialDomains.add(domain);
            }
        }

        return spatialDomains;
    }

    /**
     * Gets the temporal DOMAIN definitions of the schema.
     *
     * @return List of temporal DOMAINs
     */
    public TList getTemporalDomains() {
        TList temporalDomains = new TList();
        Iterator iter = domains.iterator();

        while (iter.hasNext()) {
            TDomain domain = (TDomain) iter.next();
            if (domain instanceof TDomainTemporal) {
                temporalDomains.add(domain);
            }
        }

        return temporalDomains;
    }

    public TList getTemporalDomainsLifecycle() {
        TList temporalDomains = new TList();
        Iterator iter = domains.iterator();

        while (iter.hasNext()) {
            TDomain domain = (TDomain) iter.next();
            // Excludes the two predefined SIMPLETIME and COMPLEXTIME domains from the temporal
            // ones.
            if (domain instanceof TDomainTemporal && !domain.equals(TDomainTemporal.SIMPLETIME) && !domain.equals(TDomainTemporal.COMPLEXTIME)) {
                temporalDomains.add(domain);
            }
        }

        return temporalDomains;
    }

    /**
     * Gets the user-defined DOMAIN definitions of the schema.
     *
     * @return List of user-defined DOMAINs
     */
    public TList getUserDefDomains() {
        TList udefDomains = new TList();
        Iterator iter = domains.iterator();

        while (iter.hasNext()) {
            TDomain domain = (TDomain) iter.next();
            if (domain instanceof TDomainUserDefined) {
                udefDomains.add(domain);
            }
        }

        return udefDomains;
    }

    /**
     * Searches an object in the schema.
     *
     * @param name Name of the object to search
     * @return The object found with the given name, null if no object found.
     */
    public TObjectType searchObject(String name) {
        return (TObjectType) objectTypes.searchByName(name);
    }

    /**
     * Searches for a relation in the schema
     *
     * @param name Name of the relation to search
     * @return The relation found with the given name, null if no relation found.
     */
    public TRelationshipType searchRelation(String name) {
        return (TRelationshipType) relationshipTypes.searchByName(name);
    }

    /**
     * Searches for a domain in the schema
     *
     * @param name Name of the domain to search
     * @return The domain found with the given name, null if no domain found.
     */
    public TDomain searchDomain(String name) {
        return (TDomain) domains.searchByName(name);
    }

    public Object search(String name) {
        // An object takes precedence over a relation with the same name.
        Object o = searchObject(name);
        if (o != null) {
            return o;
        }
        return searchRelation(name);
    }

    /**
     * Validates the schema
     *
     * @throws InvalidElementException if the schema has no object or one of its elements is not valid
     */
    public void validate() throws InvalidElementException {
        // An empty schema fails before any element is checked. After that, the first invalid
        // element stops validation, in the order relationships, objects, domains, representations.
        if (objectTypes.isEmpty()) {
            throw new InvalidElementException("Schema must contain at least one object");
        }

        Iterator iter = relationshipTypes.listIterator();
        while (iter.hasNext()) {
            ((TRelationshipType) iter.next()).validate();
        }

        iter = objectTypes.listIterator();
        while (iter.hasNext()) {
            ((TObjectType) iter.next()).validate();
        }

        iter = domains.listIterator();
        while (iter.hasNext()) {
            ((TDomain) iter.next()).validate();
        }

        iter = representations.listIterator();
        while (iter.hasNext()) {
            ((TRepresentation) iter.next()).validate();
        }
    }

    public void add(TDomain domain) {
        domains.add(domain);
    }

    public boolean remove(TDomain domain) {
        return domains.remove(domain);
    }

    public boolean contains(TDomain domain) {
        return domains.contains(domain);
    }

    protected void add(TRepresentation representation) {
        representations.add(representation);
        // Only objects and relationships already in the schema get the representation as inferred.
        // Those added later are not covered by this loop.
        for (int i = 0; i < objectTypes.size(); i++) {
            TObjectType object = (TObjectType) objectTypes.get(i);
            object.addRepresentationInferred(representation);
        }
        for (int j = 0; j < relationshipTypes.size(); j++) {
            TRelationshipType relationship = (TRelationshipType) relationshipTypes
                    .get(j);
            relationship.addRepresentationInferred(representation);
        }
    }

    public boolean remove(TRepresentation repres) {
        // The representation is removed from every object and relationship first, and their
        // failures are ignored. The result reports only whether the schema itself held it.
        for (int i = 0; i < objectTypes.size(); i++) {
            final TObjectType object = (TObjectType) objectTypes.get(i);
            try {
                object.removeRepresentation(repres, true);
            } catch (InvalidElementException ignored) {
            }
        }

        for (int j = 0; j < relationshipTypes.size(); j++) {
            final TRelationshipType relationship = (TRelationshipType) relationshipTypes
                    .get(j);
            try {
                relationship.removeRepresentation(repres, true);
            } catch (InvalidElementException ignored) {
            }
        }
        return representations.remove(repres);
    }

    protected boolean contains(TRepresentation repres) {
        return representations.contains(repres);
    }

    /**
     * Links an object with a schema
     *
     * @param object TObjectType to add to schema
     */
    protected void add(TObjectType object) {
        objectTypes.add(object);
    }

    /**
     * Delete an object from the schema
     *
     * @param object Object to delete
     * @return True if deleted, false otherwise
     */
    protected boolean remove(TObjectType object) {
        boolean b = objectTypes.remove(object);
        object = null;
        return b;
    }

    /**
     * Checks for the presence of an object in the schema
     */
    protected boolean contains(TObjectType object) {
        return objectTypes.contains(object);
    }

    /**
     * Links a relationship with the schema
     *
     * @param relationship TRelationshipType
     */
    protected void add(TRelationshipType relationship) {
        relationshipTypes.add(relationship);
    }

    /**
     * Delete a relation of the schema, Note: Relation is just deleted but
     * objects are still in the schema
     *
     * @return True if deleted, false otherwise
     */
    protected boolean remove(TRelationshipType relationship) {
        return relationshipTypes.remove(relationship);
    }

    /**
     * Checks for the presence of a relation in the schema
     */

    protected boolean contains(TRelationshipType relation) {
        return relationshipTypes.contains(relation);
    }

    /**
     * Checks if the object name is already used in the schema
     *
     * @param name Name to check
     * @return True if the name is already in use, false otherwise
     */
    protected boolean isObjectNameInUse(String name) {
        return objectTypes.searchByName(name) != null;
    }

    /**
     * Checks if the domain name is already used in the schema
     *
     * @param name Name to check
     * @return True if the name is already in use, false otherwise
     */
    public boolean isDomainNameInUse(String name) {
        return domains.searchByName(name) != null;
    }

    /**
     * Checks if the representation name is already used in the schema
     *
     * @param name Name to check
     * @return True if the name is already in use, false otherwise
     */
    protected boolean isRepresentationInUse(String name) {
        return representations.searchByName(name) != null;
    }

    /**
     * Checks if the RESOLUTION name is already used in the schema
     *
     * @param name Name to check
     * @return True if the name is already in use, false otherwise
     */
    protected boolean isResolutionInUse(String name) {
        return resolutions.searchByName(name) != null;
    }

    /**
     * Checks if the VIEW POINT name is already used in the schema
     *
     * @param name Name to check
     * @return True if the name is already in use, false otherwise
     */
    protected boolean isViewpointInUse(String name) {
        return viewpoints.searchByName(name) != null;
    }

    public static final TSchema madsSCHEMA = new TSchema("MADSBaseComponents");

    // touches the domain classes so that their predefined domains get initialized
    static {
        TDomainBasic basic = TDomainBasic.BOOLEAN;
        TDomainSpatial spatial = TDomainSpatial.COMPLEXAREA;
        TDomainTemporal temporal = TDomainTemporal.COMPLEXTIME;
    }

    protected void add(TResolution resolution) {
        resolutions.add(resolution);
    }

    public boolean remove(TResolution resolution) {
        return resolutions.remove(resolution);
    }

    protected boolean contains(TResolution resolution) {
        return resolutions.contains(resolution);
    }

    protected void add(TViewpoint viewpoint) {
        viewpoints.add(viewpoint);
    }

    public boolean remove(TViewpoint viewpoint) {
        return viewpoints.remove(viewpoint);
    }

    /**
     * @return the list of viewpoints defined for this model
     */
    public TList getViewpoints() {
        return new TList(viewpoints);
    }

    /**
     * @return the list of resolutions defined for this model
     */
    public TList getResolutions() {
        return new TList(resolutions);
    }

    protected boolean contains(TViewpoint viewpoint) {
        return viewpoints.contains(viewpoint);
    }

    /**
     * @param id the id to set
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getID() {
        return id;
    }

    /**
     * @param kind the density kind for viewpoints to set
     */
    public void setDViewpointKind(int kind) {
        // Accepted values are 520, 522 and 523. Until set, the kind is 0.
        if ((kind < 520) || (kind > 523) || (kind == 521)) {
            throw new IllegalArgumentException("Use one of the 2 predefined values");
        }
        kindDViewpoint = kind;
    }

    /**
     * @return the density kind for viewpoints
     */
    public int getDViewpointKind() {
        return kindDViewpoint;
    }

    /**
     * @param kind the density kind for resolutions to set
     */
    public void setDResolutionKind(int kind) {
        // Same accepted values as the viewpoint density kind: 520, 522 and 523.
        if ((kind < 520) || (kind > 523) || (kind == 521)) {
            throw new IllegalArgumentException("Use one of the 2 predefined values");
        }
        kindDResolution = kind;
    }

    /**
     * @return the density kind for resolutions
     */
    public int getDResolutionKind() {
        return kindDResolution;
    }

}
