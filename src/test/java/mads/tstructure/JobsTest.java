/*
 * Runs one job of the schema library per test, joining the classes the way a caller would. The
 * jobs are predefined and user-defined domains, representation stamps, object and relationship
 * types, attributes with several definitions, identifiers, methods, inheritance, maybe links,
 * groups, whole-schema validation and serialization. Each test starts from a fresh TSchema and
 * checks results and exact exception messages. Constructors register each new element with the
 * owner passed to them, so the tests never add elements to the schema by hand. The static helpers
 * at the top are shared with DomainRulesTest through static imports.
 */
package mads.tstructure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import mads.tstructure.core.*;
import mads.tstructure.domains.*;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.*;

/**
 * One test per job of the library, through the classes as a caller joins them.
 */
class JobsTest {

    /**
     * Maps a TList to the names of its elements in list order; any element that is not Nameable
     * throws ClassCastException.
     */
    static List<String> names(TList list) {
        List<String> names = new ArrayList<>();
        for (Object o : list)
            names.add(((Nameable) o).getName());
        return names;
    }

    /**
     * Wraps the arguments in a TList for calls that take the library's list type.
     */
    static TList list(Object... elements) {
        return new TList(Arrays.asList(elements));
    }

    /**
     * A new TAttribute already has one definition, so this works on freshly created attributes.
     */
    static TAttributeDefinition first(TAttribute attribute) {
        return (TAttributeDefinition) attribute.getDefinitions().getFirst();
    }

    /**
     * Sets the domain through the first definition's kind, which starts as TAttributeSimple; the
     * cast fails if that kind was replaced first.
     */
    static TAttribute simple(String name, TType owner, TDomain domain) throws Exception {
        TAttribute attribute = new TAttribute(name, owner);
        ((TAttributeSimple) first(attribute).getKindDefinition()).setDomain(domain);
        return attribute;
    }

    /**
     * Gives the representation a viewpoint of the same name, because validation rejects a stamp
     * with neither a viewpoint nor a resolution.
     */
    static TRepresentation stamp(String name, TSchema schema) throws Exception {
        TRepresentation rep = new TRepresentation(name, schema);
        rep.setViewpoint(new TViewpoint(name, schema));
        return rep;
    }

    @Test
    void schemaHoldsThePredefinedDomains() throws Exception {
        TSchema schema = new TSchema("S");
        // A new schema already lists the predefined primary, spatial and temporal domains, finds
        // Boolean by name, and has no user-defined domain.
        assertEquals(List.of("Integer", "Real", "String"), names(schema.getPrimaryDomains()));
        assertTrue(schema.getSpatialDomains().contains(TDomainSpatial.COMPLEXAREA));
        assertTrue(schema.getTemporalDomains().containsAll(List.of(TDomainTemporal.SIMPLETIME, TDomainTemporal.COMPLEXTIME)));
        assertEquals(List.of("Instant", "Interval"), names(schema.getTemporalDomainsLifecycle()));
        assertSame(TDomainBasic.BOOLEAN, schema.searchDomain("Boolean"));
        assertTrue(schema.getUserDefDomains().isEmpty());

        // A user-defined domain registers with its schema at construction, is found by ID once one
        // is set, and is not seen by another schema.
        TDomainEnumeration colours = new TDomainEnumeration("Colour", schema, TDomainBasic.STRING, new String[] {"red"});
        colours.setID("d1");
        assertSame(colours, schema.getDomain("d1"));
        assertEquals(List.of(colours), schema.getUserDefDomains());
        assertFalse(new TSchema("Other").getDomains().contains(colours));
        // Each schema starts with a viewpoint and a resolution named NULL.
        assertNotNull(schema.getViewpoints().searchByName("NULL"));
        assertNotNull(schema.getResolutions().searchByName("NULL"));
    }

    @Test
    void representationStamps() throws Exception {
        TSchema schema = new TSchema("S");
        TRepresentation r1 = new TRepresentation("R1", schema);
        InvalidNameException twice = assertThrows(InvalidNameException.class, () -> new TRepresentation("R1", schema));
        assertEquals("Representation \"R1\" already exists", twice.getMessage());
        TObjectType parent = new TObjectType("Parent", schema);
        // A stamp from another schema is ignored without an exception, so Parent keeps only R1.
        parent.addRepresentation(r1);
        parent.addRepresentation(new TRepresentation("Foreign", new TSchema("Other")));
        assertEquals(List.of(r1), parent.getRepresentations());

        // R1 has neither a viewpoint nor a resolution yet; setting only a resolution is enough to
        // pass.
        InvalidElementException noStamp = assertThrows(InvalidElementException.class, schema::validate);
        assertEquals("Viewpoint and resolution cannot be both null", noStamp.getMessage());
        r1.setResolution(new TResolution("Fine", schema));
        schema.validate();

        // Child inherits Parent's stamps through the isa link and may not remove an inherited one.
        TObjectType child = new TObjectType("Child", schema);
        child.addIsa(parent);
        assertEquals(List.of(r1), child.getRepresentations());
        InvalidElementException inherited = assertThrows(InvalidElementException.class, () -> child.removeRepresentation(r1));
        assertEquals("Cannot remove an RStamp inherited!", inherited.getMessage());

        // Removing a representation from the schema strips it from every type that carried it,
        // inherited copies included, and the ID lookup then returns null.
        r1.setID("r1");
        assertSame(r1, schema.getRepresentation("r1"));
        schema.remove(r1);
        assertTrue(parent.getRepresentations().isEmpty());
        assertTrue(child.getRepresentations().isEmpty());
        assertNull(schema.getRepresentation("r1"));

        // The default viewpoint and resolution kinds accept 522 and 523, and 521 raises
        // IllegalArgumentException.
        schema.setDViewpointKind(522);
        schema.setDResolutionKind(523);
        assertEquals(522, schema.getDViewpointKind());
        assertThrows(IllegalArgumentException.class, () -> schema.setDViewpointKind(521));
    }

    @Test
    void objectTypes() throws Exception {
        TSchema schema = new TSchema("S");
        // Object names are stored with a capital first letter, so "road" becomes Road and a later
        // "Road" clashes.
        TObjectType road = new TObjectType("road", schema);
        road.setID("o1");
        assertEquals("Road", road.getName());
        assertEquals("Object name \"Road\" already exists",
                assertThrows(InvalidNameException.class, () -> new TObjectType("Road", schema)).getMessage());
        // A name containing a forbidden character such as a dot is refused, and so is an empty
        // name.
        assertTrue(assertThrows(InvalidNameException.class, () -> new TObjectType("Ro.ad", schema))
                .getMessage().startsWith("The name cannot contain the following characters: "));
        assertEquals("The name should be composed of at least one character",
                assertThrows(InvalidNameException.class, () -> new TObjectType("", schema)).getMessage());

        // The type is found by name through searchObject and search, and by ID through getObject;
        // deletion removes it from the schema's objects.
        assertSame(road, schema.searchObject("Road"));
        assertSame(road, schema.search("Road"));
        assertSame(road, schema.getObject("o1"));
        road.delete();
        assertNull(schema.searchObject("Road"));
        assertTrue(schema.getObjects().isEmpty());
    }

    @Test
    void attributes() throws Exception {
        TSchema schema = new TSchema("S");
        TRepresentation r1 = stamp("R1", schema);
        TRepresentation r2 = stamp("R2", schema);
        TObjectType town = new TObjectType("Town", schema);

        // Address becomes complex by replacing its first definition's kind; sub-attributes are
        // then created on that definition, not on the attribute.
        TAttribute address = new TAttribute("Address", town);
        address.setID("a1");
        TAttributeDefinition complex = first(address);
        complex.setKindDefinition(new TAttributeComplex(complex));
        TAttribute street = new TAttribute("Street", complex);
        street.setID("a2");
        first(street).setKindDefinition(new TAttributeComplex(first(street)));
        TAttribute number = new TAttribute("Number", first(street));
        ((TAttributeSimple) first(number).getKindDefinition()).setDomain(TDomainBasic.INTEGER);
        number.setID("a3");
        // The full name joins the chain of owning attributes with dots, and getAllLevelsAttributes
        // lists every level from outer to inner; a second call gives the same list.
        assertEquals("Address.Street.Number", number.getFullAttributeName());
        assertEquals(List.of("Address", "Street", "Number"), names(town.getAllLevelsAttributes()));
        assertEquals(List.of("Address", "Street", "Number"), names(town.getAllLevelsAttributes()));
        // The type finds Number by ID even though it sits two levels down.
        assertSame(number, town.getAttribute("a3"));

        TAttribute size = new TAttribute("Size", town);
        TAttributeDefinition def1 = first(size);
        TAttributeDerived derived = new TAttributeDerived(def1);
        def1.setKindDefinition(derived);
        // A derived kind fails validation until both a function and an attribute reference are
        // set.
        assertEquals("Derivation formula not defined correctly in attribute 'Town.Size'",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        derived.setFunction("count(Address)");
        derived.setAttributeReference(new TAttributeReference(address));
        schema.validate();

        // A definition for R1 is refused both before and after def1 is stamped with R1; only the
        // second refusal names the clashing representation.
        assertThrows(DefinitionException.class, () -> size.addDefinition(list(r1)));
        def1.addRepresentation(r1);
        assertEquals("A definition exists for this representation R1",
                assertThrows(DefinitionException.class, () -> size.addDefinition(list(r1))).getMessage());
        // With an empty list, the new definition takes the stamp not yet covered, R2, and a third
        // empty one is refused because none is left.
        TAttributeDefinition def2 = size.addDefinition(new TList());
        assertEquals(List.of(r2), def2.getRepresentations());
        assertSame(def2, size.getDefinitionFor(r2));
        assertThrows(DefinitionException.class, () -> size.addDefinition(new TList()));

        TFunctionalDependency dependency = new TFunctionalDependency();
        // The stamp flag and the functional dependency are stored per representation; R1, never
        // set, reports false and null.
        size.setRStamp(r2, true);
        size.setFunctionalDependency(r2, dependency);
        assertTrue(size.isRStamped(r2));
        assertFalse(size.isRStamped(r1));
        assertSame(dependency, size.getTFunctionalDependency(r2));
        assertNull(size.getTFunctionalDependency(r1));

        // After a rename the attribute is found under the new name, and deleting it also removes
        // the identifier that referenced it.
        size.setName("Area");
        assertSame(size, town.getAllAttributes().searchByName("Area"));
        TIdentifier key = new TIdentifier("Key", town);
        key.addAttributeReference(size);
        size.delete();
        assertNull(town.getAllAttributes().searchByName("Area"));
        assertTrue(town.getIdentifiers().isEmpty());
    }

    @Test
    void spatialAndTemporalTypes() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType lake = new TObjectType("Lake", schema);
        TAttribute depth = simple("Depth", lake, TDomainBasic.REAL);
        assertFalse(lake.isSpatial());
        assertFalse(lake.isTemporal());
        // The attributes given the Area and Interval domains make Lake spatial and temporal and
        // are returned as its geometry and life cycle.
        TAttribute geometry = simple("Geometry", lake, TDomainSpatial.AREA);
        TAttribute lifeCycle = simple("Life Cycle", lake, TDomainTemporal.INTERVAL);
        assertTrue(lake.isSpatial());
        assertTrue(lake.isTemporal());
        assertSame(geometry, lake.getGeometry());
        assertSame(lifeCycle, lake.getLifeCycle());
        // getAttributes leaves out geometry and life cycle, while getAllAttributes counts all
        // three.
        assertEquals(List.of(depth), lake.getAttributes());
        assertEquals(3, lake.getAllAttributes().size());
    }

    @Test
    void identifiers() throws Exception {
        TSchema schema = new TSchema("S");
        TRepresentation r1 = stamp("R1", schema);
        TObjectType person = new TObjectType("Person", schema);
        person.addRepresentation(r1);
        TAttribute name = simple("Name", person, TDomainBasic.STRING);
        TIdentifier key = new TIdentifier("Key", person);
        // An identifier with no attribute fails validation until one is referenced, after which it
        // reports Person's stamp R1.
        assertEquals("The identifier Person.Key is invalid (is composed of no attribute(s)) ! ",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        key.addAttributeReference(name);
        schema.validate();
        assertEquals(List.of(r1), key.getRepresentationsAll());

        TIdentifier other = new TIdentifier("Other", person);
        // isAnotherIdentifier gives true for Other and false for Key, even though both are checked
        // against the same attribute list.
        assertTrue(person.isAnotherIdentifier(other, list(name)));
        assertFalse(person.isAnotherIdentifier(key, list(name)));
        key.delete();
        assertEquals(List.of(other), person.getIdentifiers());
    }

    @Test
    void methods() throws Exception {
        TSchema schema = new TSchema("S");
        TRepresentation r1 = stamp("R1", schema);
        TRepresentation r2 = stamp("R2", schema);
        TObjectType lake = new TObjectType("Lake", schema);
        lake.addRepresentation(r1);
        lake.addRepresentation(r2);
        // A new method's single definition covers every stamp of its type, and that last
        // definition cannot be removed.
        TMethod area = new TMethod("area", lake);
        TMethodDefinition def1 = (TMethodDefinition) area.getDefinitions().getFirst();
        assertEquals(List.of(r1, r2), def1.getRepresentations());
        assertEquals("Delete definition not possible. You cannot have an method with no definition!",
                assertThrows(InvalidDeleteException.class, () -> area.removeDefinition(def1)).getMessage());

        // Taking R2 off def1 lets a second definition claim it. Code and return type are then set
        // per stamp and can be read through the method or through the definition.
        def1.removeRepresentation(r2);
        TMethodDefinition def2 = area.addDefinition(list(r2));
        area.setCode(r1, "return 1;");
        area.setCode(r2, "return 2;");
        area.setReturnType(r2, TDomainBasic.REAL);
        assertEquals("return 1;", area.getCode(r1));
        assertEquals("return 2;", def2.getCode());
        assertSame(TDomainBasic.REAL, area.getReturnType(r2));

        // The same parameter name may be added once under R1 and once under R2, but a second
        // "unit" under R1 is refused even with a different last argument.
        new TMethodParameter("unit", area, r1, 220);
        new TMethodParameter("unit", area, r2, 221);
        assertEquals("Name \"unit\" already in use",
                assertThrows(InvalidNameException.class, () -> new TMethodParameter("unit", area, r1, 221)).getMessage());
        // getParametersIn lists unit for R1 and nothing for R2, whose parameter was created with
        // 221 instead of 220.
        assertEquals(List.of("unit"), names(area.getParametersIn(r1)));
        assertTrue(area.getParametersIn(r2).isEmpty());

        // After def2 is removed, adding R2 to the method puts it back on the remaining definition;
        // deleting the method empties Lake's method list.
        area.removeDefinition(def2);
        assertEquals(List.of(def1), area.getDefinitions());
        area.addRepresentation(r2);
        assertEquals(List.of(r1, r2), area.getRepresentations());
        area.delete();
        assertTrue(lake.getMethods().isEmpty());
    }

    @Test
    void relationshipTypesAndRoles() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType person = new TObjectType("Person", schema);
        TObjectType car = new TObjectType("Car", schema);
        TRelationshipType owns = new TRelationshipType("Owns", schema);
        // A new relationship type starts with an association kind.
        assertTrue(owns.getKindDefinition() instanceof TRelationshipAssociation);

        TRole owner = owns.addRole("owner", person);
        TRole owned = owns.addRole("owned", car);
        // Both cardinalities of a new role default to a maximum of 1, and role kind 551 raises the
        // relationship side to n.
        assertEquals("1", owner.getCardinalityOfObject().getMax());
        assertEquals("1", owner.getCardinalityOfRelationship().getMax());
        owner.setRoleKind(551);
        assertEquals("n", owner.getCardinalityOfRelationship().getMax());
        // The historical object cardinality is checked against the object cardinality: 0..n is
        // refused and 1..n is accepted.
        assertEquals("Historical cardinality should be bigger or equal to object cardinality",
                assertThrows(RoleDefException.class,
                        () -> owner.setHistoricalCardinalityOfObject(new TCardinality("0", "n"))).getMessage());
        owner.setHistoricalCardinalityOfObject(new TCardinality("1", "n"));
        // A second owner role on Person fails, while owner on Car is accepted.
        assertThrows(RoleDefException.class, () -> owns.addRole("owner", person));
        owns.addRole("owner", car);

        // A type finds its role either by name, relationship and type, or by ID.
        assertSame(owner, person.getRole("owner", owns, person));
        owned.setID("role2");
        assertSame(owned, car.getRole("role2"));
        schema.validate();
        // Deleting the relationship removes its roles from each linked type, and the schema no
        // longer finds it.
        owns.delete();
        assertTrue(person.getRoles().isEmpty());
        assertTrue(car.getRoles().isEmpty());
        assertNull(schema.searchRelation("Owns"));
    }

    @Test
    void relationshipKinds() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType car = new TObjectType("Car", schema);
        TObjectType wheel = new TObjectType("Wheel", schema);
        TRelationshipType hasWheels = new TRelationshipType("HasWheels", schema);
        // An aggregation refuses arbitrary role names. Once COMPOSED_OF is taken, a name passed
        // through the relationship type comes back as COMPONENT_OF.
        TRelationshipAggregation aggregation = new TRelationshipAggregation(hasWheels);
        hasWheels.setKindDefinition(aggregation);
        assertEquals("Use the mandatory predefined role names for aggregations",
                assertThrows(RoleDefException.class, () -> aggregation.addRole("whole", car)).getMessage());
        aggregation.addRole(TRelationshipAggregation.COMPOSED_OF, car);
        assertEquals(TRelationshipAggregation.COMPONENT_OF, hasWheels.addRole("part", wheel).getName());
        schema.validate();

        // A cross relationship fails validation until every linked type has a spatial geometry
        // attribute.
        TRelationshipType crosses = new TRelationshipType("Crosses", schema);
        TRelationshipCross cross = new TRelationshipCross(crosses);
        crosses.setKindDefinition(cross);
        cross.addRole(TRelationshipCross.CROSS, car);
        cross.addRole(TRelationshipCross.CROSSED, wheel);
        assertEquals("Relationship  \"Crosses\" is invalid: linked objects must all be spatial.",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        simple("Geometry", car, TDomainSpatial.LINE);
        simple("Geometry", wheel, TDomainSpatial.POINT);
        schema.validate();
    }

    @Test
    void inheritance() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType vehicle = new TObjectType("Vehicle", schema);
        TObjectType car = new TObjectType("Car", schema);
        TObjectType taxi = new TObjectType("Taxi", schema);
        simple("Plate", vehicle, TDomainBasic.STRING);
        TAttribute carPlate = simple("Plate", car, TDomainBasic.STRING);
        TAttribute weight = simple("Weight", vehicle, TDomainBasic.REAL);
        new TMethodParameter("speed", new TMethod("move", vehicle), null, 220);
        new TIdentifier("Key", vehicle).addAttributeReference(weight);

        // The isa link copies Vehicle's attributes, its methods with their parameters, and its
        // identifiers into Car. The copies carry kind 201, and Car's own Plate, which shares its
        // name with an inherited attribute, carries 204.
        TIsa isa = car.addIsa(vehicle);
        taxi.addIsa(car);
        TAttribute inheritedWeight = (TAttribute) car.getAllAttributes().searchByName("Weight");
        assertEquals(201, first(inheritedWeight).getRedeclarationKind());
        assertEquals(204, first(carPlate).getRedeclarationKind());
        TMethod move = (TMethod) car.getMethods().getFirst();
        assertEquals(201, ((TMethodDefinition) move.getDefinitions().getFirst()).getRedeclarationKind());
        assertEquals(List.of("speed"), names(move.getParametersIn(null)));
        assertEquals(201, ((TIdentifier) car.getIdentifiers().getFirst()).getRedeclarationKind());
        // Taxi sees Weight through Car, and an inherited property cannot be renamed.
        assertNotNull(taxi.getAllAttributes().searchByName("Weight"));
        assertEquals("It is not possible to rename an inherited property",
                assertThrows(InvalidNameException.class, () -> inheritedWeight.setName("Mass")).getMessage());
        assertEquals(List.of(car, taxi), vehicle.getAllSubTypes());
        assertEquals(List.of(car), taxi.getAllSuperTypes());
        schema.validate();

        // A link that would close a cycle is refused, and so are a second link between the same
        // pair and a link from an object to a relationship type.
        assertEquals(" Cycle in inheritance tree detected!",
                assertThrows(IsaDefException.class, () -> vehicle.addIsa(taxi)).getMessage());
        assertEquals("Cannot have more than an Isa link between the same types!",
                assertThrows(IsaDefException.class, () -> car.addIsa(vehicle)).getMessage());
        TRelationshipType drives = new TRelationshipType("Drives", schema);
        assertThrows(IsaDefException.class, () -> car.addIsa(drives));

        // Deleting the link removes the inherited copies, and Car's Plate goes back to kind 200.
        isa.delete();
        assertNull(car.getAllAttributes().searchByName("Weight"));
        assertEquals(200, first(carPlate).getRedeclarationKind());
        assertTrue(car.getMethods().isEmpty());
        assertTrue(car.getIdentifiers().isEmpty());
    }

    @Test
    void relationshipInheritance() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType person = new TObjectType("Person", schema);
        TObjectType employee = new TObjectType("Employee", schema);
        employee.addIsa(person);
        TRelationshipType knows = new TRelationshipType("Knows", schema);
        knows.addRole("knower", person);
        knows.addRole("known", person);
        TRelationshipType trusts = new TRelationshipType("Trusts", schema);
        // The child relationship receives the parent's roles with kind 201, and Employee inherits
        // Person's roles through its own isa link.
        trusts.addIsa(knows);
        assertEquals(List.of("knower", "known"), names(trusts.getRoles()));
        assertEquals(201, ((TRole) trusts.getRoles().getFirst()).getRedeclarationKind());
        assertEquals(person.getRoles(), employee.getRolesInherit());

        TRelationshipType same = new TRelationshipType("Same", schema);
        same.setKindDefinition(new TRelationshipSetToSet(same));
        // Isa between relationships needs compatible kinds: a SetToSet child needs a SetToSet
        // parent, and an aggregation cannot specialise an equivalence.
        assertEquals("Parent kind must be SetToSet!",
                assertThrows(IsaDefException.class, () -> same.addIsa(knows)).getMessage());
        TRelationshipType equivalent = new TRelationshipType("Equivalent", schema);
        equivalent.setKindDefinition(new TRelationshipEquivalence(equivalent));
        TRelationshipType partOf = new TRelationshipType("PartOf", schema);
        partOf.setKindDefinition(new TRelationshipAggregation(partOf));
        assertThrows(IsaDefException.class, () -> partOf.addIsa(equivalent));
    }

    @Test
    void maybeLinks() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType river = new TObjectType("River", schema);
        TObjectType canal = new TObjectType("Canal", schema);
        TRelationshipType flows = new TRelationshipType("Flows", schema);
        // The maybe link shows on both types. It is refused between an object and a relationship
        // in either direction, and from a type to itself.
        TMaybe maybe = river.addMaybe(canal);
        assertEquals(List.of(maybe), river.getMaybes());
        assertEquals(List.of(maybe), canal.getMaybes());
        assertThrows(MaybeDefException.class, () -> river.addMaybe(flows));
        assertThrows(MaybeDefException.class, () -> flows.addMaybe(river));
        assertThrows(MaybeDefException.class, () -> river.addMaybe(river));
        // Deleting a linked type removes the link from the other side as well.
        flows.delete();
        schema.validate();
        canal.delete();
        assertTrue(river.getMaybes().isEmpty());
    }

    @Test
    void userDefinedDomains() throws Exception {
        TSchema schema = new TSchema("S");
        TDomainEnumeration grades = new TDomainEnumeration("Grades", schema, TDomainBasic.INTEGER, new String[] {"1", "x"});
        // x fails against INTEGER on validate until the values are replaced.
        assertEquals("Element x is not a valid integer", assertThrows(InvalidElementException.class, grades::validate).getMessage());
        grades.setValues(new String[] {"1", "2"});
        grades.validate();

        TDomainStructured address = new TDomainStructured("Address", schema);
        TDomainAttributeComplex street = new TDomainAttributeComplex("Street", address);
        TDomainAttributeComplex number = new TDomainAttributeComplex("Number", street);
        number.setCardinality(new TDomainCardinality("1", "n"));
        TDomainMethod format = new TDomainMethod("format", address);
        new TDomainMethodParameter("style", format);
        // Parameter names are unique within a method, and a structured domain's attributes and
        // methods share one name space, so each clash is refused.
        assertThrows(InvalidNameException.class, () -> new TDomainMethodParameter("style", format));
        assertThrows(InvalidNameException.class, () -> new TDomainMethod("Street", address));
        assertThrows(ElementAlreadyExistsException.class, () -> new TDomainAttributeComplex("format", address));
        assertEquals(List.of(format), address.getMethods());
        assertEquals(List.of(number), street.getComponentAttributes());
        address.validate();

        TObjectType house = new TObjectType("House", schema);
        TAttribute where = simple("Where", house, address);
        // A domain still used by an attribute cannot be deleted. Once the attribute moves to
        // STRING, the delete succeeds, and the domain's methods are cleared too.
        assertEquals("Domain is in use, cannot delete it", assertThrows(InvalidDeleteException.class, address::delete).getMessage());
        ((TAttributeSimple) first(where).getKindDefinition()).setDomain(TDomainBasic.STRING);
        address.delete();
        assertNull(schema.searchDomain("Address"));
        assertTrue(address.getMethods().isEmpty());

        // Instant counts as a subdomain of SimpleTime, and SimpleTime can be redeclared as itself,
        // Instant or Interval.
        assertTrue(TDomainTemporal.INSTANT.isSubDomain(TDomainTemporal.SIMPLETIME));
        assertEquals(List.of("SimpleTime", "Instant", "Interval"), names(TDomainTemporal.SIMPLETIME.getRedeclarableDomains()));
    }

    @Test
    void wholeSchemaValidation() throws Exception {
        TSchema schema = new TSchema("S");
        // validate throws on the first problem it meets, so each step fixes one problem and
        // exposes the next. The steps are: no object, an attribute without a domain, a
        // relationship with a single role, then a role on a type that shares no stamp with its
        // relationship.
        assertEquals("Schema must contain at least one object",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        TObjectType person = new TObjectType("Person", schema);
        new TAttribute("Name", person);
        assertEquals("Domain of attribute 'Person.Name' not set.",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        ((TAttributeSimple) first((TAttribute) person.getAllAttributes().getFirst()).getKindDefinition())
                .setDomain(TDomainBasic.STRING);
        schema.validate();

        TRelationshipType knows = new TRelationshipType("Knows", schema);
        knows.addRole("knower", person);
        assertEquals("Relationship \"Knows\" has less than 2 roles defined.",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        // Knows carries R1 but Dog has only R2, so Dog's role breaks the common-stamp rule until
        // Dog also gets R1.
        TRepresentation r1 = stamp("R1", schema);
        TRepresentation r2 = stamp("R2", schema);
        TObjectType dog = new TObjectType("Dog", schema);
        dog.addRepresentation(r2);
        person.addRepresentation(r1);
        knows.addRepresentation(r1);
        knows.addRole("known", dog);
        assertEquals("Relationship \"Knows\" has no common RStamps with object \"Dog\"",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        dog.addRepresentation(r1);
        schema.validate();
    }

    @Test
    void groups() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType person = new TObjectType("Person", schema);
        TObjectType employee = new TObjectType("Employee", schema);
        TIsa isa = employee.addIsa(person);
        // A group takes objects and isa links as members in insertion order, and each member lists
        // the group back; removal clears both sides.
        TGroup staff = new TGroup("Staff");
        staff.add(person);
        staff.add(isa);
        assertEquals(List.of(person, isa), staff.getMembers());
        assertEquals(List.of(staff), person.getGroups());
        assertEquals(List.of(staff), isa.getGroups());
        staff.remove(person);
        staff.remove(isa);
        assertTrue(person.getGroups().isEmpty());
        assertTrue(isa.getGroups().isEmpty());
    }

    @Test
    void savingASchema() throws Exception {
        TSchema schema = new TSchema("S");
        TRepresentation r1 = stamp("R1", schema);
        TObjectType person = new TObjectType("Person", schema);
        person.addRepresentation(r1);
        simple("Age", person, TDomainBasic.INTEGER);
        TObjectType employee = new TObjectType("Employee", schema);
        employee.addIsa(person);
        TRelationshipType knows = new TRelationshipType("Knows", schema);
        knows.addRole("knower", person);
        knows.addRole("known", employee);
        new TDomainEnumeration("Grades", schema, TDomainBasic.INTEGER, new String[] {"1"});

        // The schema is written with standard Java serialization and read back as a separate copy.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(schema);
        }
        TSchema copy = (TSchema) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(List.of("Person", "Employee", "Knows"), names(new TList(List.of(copy.searchObject("Person"),
                copy.searchObject("Employee"), copy.searchRelation("Knows")))));
        TObjectType personCopy = copy.searchObject("Person");
        assertEquals(List.of("R1"), names(personCopy.getRepresentations()));
        // The predefined domain comes back as the same INTEGER instance, not as a copy.
        assertSame(TDomainBasic.INTEGER, ((TAttributeSimple) first((TAttribute) personCopy.getAllAttributes().getFirst())
                .getKindDefinition()).getDomain());
        // Links inside the graph point into the copy, so Employee's isa parent is the copied
        // Person.
        assertSame(personCopy, ((TIsa) copy.searchObject("Employee").getSuperTypes().getFirst()).getParent());
        assertEquals(List.of("Instant", "Interval"), names(copy.getTemporalDomainsLifecycle()));
        copy.validate();
        // The copy still runs enumeration validation, so the invalid value x is rejected.
        TDomainEnumeration grades = (TDomainEnumeration) copy.searchDomain("Grades");
        grades.setValues(new String[] {"x"});
        assertThrows(InvalidElementException.class, grades::validate);
    }
}
