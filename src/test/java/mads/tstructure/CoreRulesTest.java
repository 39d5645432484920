/*
 * Exercises the core rules of the T-structure with JUnit 5 tests that each build fresh schemas of
 * object types, relationship types, attributes, methods and representations, then compare results
 * and exact exception messages. The tests check how definitions are bound to representations, and
 * how isa links copy, merge, hide, split and withdraw inherited properties, identifiers and roles.
 * They also check how names are refused on creation and rename, and how relationship kinds
 * restrict role names and linked objects. Validation goes through schema.validate, which either
 * returns or throws InvalidElementException with the message asserted here.
 */
package mads.tstructure;

import static mads.tstructure.JobsTest.first;
import static mads.tstructure.JobsTest.list;
import static mads.tstructure.JobsTest.names;
import static mads.tstructure.JobsTest.simple;
import static mads.tstructure.JobsTest.stamp;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import mads.tstructure.core.*;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.*;

/**
 * The rules of the core part: definitions per representation, redeclaration kinds, roles,
 * relationship kinds and refusals.
 */
class CoreRulesTest {

    /**
     * Covers both regimes for definitions: with no representation in the schema an attribute or
     * method keeps exactly one definition, while with representations it may hold one definition
     * per disjoint set of them.
     */
    @Test
    void definitionRulesPerRepresentation() throws Exception {
        TSchema plain = new TSchema("Plain");
        TObjectType lake = new TObjectType("Lake", plain);
        TAttribute depth = simple("Depth", lake, TDomainBasic.REAL);
        TMethod area = new TMethod("area", lake);
        // The expected message ends with a space, and assertEquals needs it character for
        // character.
        String one = "Cannot add more than one definition if there are no representations defined for this schema! ";
        assertEquals(one, assertThrows(DefinitionException.class, () -> depth.addDefinition(new TList())).getMessage());
        assertEquals(one, assertThrows(DefinitionException.class, () -> area.addDefinition(new TList())).getMessage());
        // With no representations, asking for the definition of a null representation still
        // returns the single default definition.
        assertSame(area.getDefinitions().getFirst(), area.getDefinitionFor((TRepresentation) null));

        TSchema schema = new TSchema("S");
        TRepresentation r1 = stamp("R1", schema);
        TRepresentation r2 = stamp("R2", schema);
        TObjectType town = new TObjectType("Town", schema);
        TAttribute size = simple("Size", town, TDomainBasic.INTEGER);
        // A fresh definition has no representations yet, so it answers for any representation,
        // here r2.
        TAttributeDefinition def1 = first(size);
        assertSame(def1, size.getDefinitionFor(r2));
        // A second definition is refused while the first still has no representations, because the
        // first would overlap whatever the second claims.
        assertEquals("Definition no 1 of Town.Size has no representations associated. Cannot add a new definition! ",
                assertThrows(DefinitionException.class, () -> size.addDefinition(list(r2))).getMessage());
        def1.addRepresentation(r1);
        // A representation of another schema is not added, so def1 ends up holding r1 alone.
        def1.addRepresentation(stamp("Foreign", new TSchema("Other")));
        assertEquals(List.of(r1), def1.getRepresentations());
        // Once def1 holds r1, r2 is free, so the second definition is accepted and is found again
        // by the list [r2].
        TAttributeDefinition def2 = size.addDefinition(list(r2));
        assertSame(def2, size.getDefinitionFor(list(r2)));
        // An attribute's only definition cannot be removed; the attribute Name is created inline
        // and looked up by name to get that definition.
        assertEquals("Delete definition not possible. You cannot have an attribute with no definition!",
                assertThrows(InvalidDeleteException.class, () -> new TAttribute("Name", town).removeDefinition(
                        first((TAttribute) town.getAllAttributes().searchByName("Name")))).getMessage());
        ((TAttributeSimple) def2.getKindDefinition()).setDomain(TDomainBasic.INTEGER);
        ((TAttributeSimple) first((TAttribute) town.getAllAttributes().searchByName("Name")).getKindDefinition())
                .setDomain(TDomainBasic.STRING);
        // Validation passes once both definitions of Size have representations and every simple
        // attribute has a domain.
        schema.validate();
        // Emptying def1's representations is allowed at once; the fault only shows at validation,
        // where definitions are numbered from 1.
        def1.removeAllRepresentations();
        assertEquals("Definition no 1 of Town.Size is invalid (has no representations associated) ! ",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        // Removing the invalid definition leaves def2 as the only one, and validation passes
        // again.
        size.removeDefinition(def1);
        assertEquals(List.of(def2), size.getDefinitions());
        schema.validate();
        // A definition built with an empty list and added afterwards receives what no other
        // definition claims: the schema has r1 and r2, def2 holds r2, so rest gets r1.
        TAttributeDefinition rest = new TAttributeDefinition(new TList(), size);
        size.addDefinition(rest);
        assertEquals(List.of(r1), rest.getRepresentations());
    }

    /**
     * Full attribute names join every level of nesting with dots, which is why a dot cannot appear
     * in a name.
     */
    @Test
    void fullNamesOfComponentsAtEveryDepth() throws Exception {
        TObjectType spring = new TObjectType("Spring", new TSchema("S"));
        TAttribute component = new TAttribute("Source", spring);
        // Each pass makes the current attribute's first definition complex and nests the next name
        // under it, so three passes build Source, Location, Coordinates, X.
        for (String name : List.of("Location", "Coordinates", "X")) {
            first(component).setKindDefinition(new TAttributeComplex(first(component)));
            component = new TAttribute(name, first(component));
        }
        assertEquals("Source.Location.Coordinates.X", component.getFullAttributeName());
    }

    /**
     * Properties inherited from several supertypes merge by name and stay until every source they
     * came from is gone.
     */
    @Test
    void inheritedDefinitionsAreKeptUntilTheirLastReferenceGoes() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType boat = new TObjectType("Boat", schema);
        TObjectType car = new TObjectType("Car", schema);
        TObjectType amphibian = new TObjectType("Amphibian", schema);
        TAttribute boatSpeed = simple("Speed", boat, TDomainBasic.REAL);
        TAttribute carSpeed = simple("Speed", car, TDomainBasic.REAL);
        TMethod drive = new TMethod("drive", car);
        // Amphibian inherits Speed from both Boat and Car; the two merge into one attribute whose
        // plain definition references both sources, in the order the isa links were added.
        amphibian.addIsa(boat);
        amphibian.addIsa(car);
        TAttribute speed = (TAttribute) amphibian.getAllAttributes().searchByName("Speed");
        TAttributeDefinition plain = first(speed);
        assertEquals(List.of(first(boatSpeed), first(carSpeed)), plain.getPlainInheritanceReference());
        // An inherited definition cannot be removed from the subtype; the method case below
        // expects the same message text.
        assertEquals("Cannot remove an attribute definition inherited!",
                assertThrows(InvalidDeleteException.class, () -> speed.removeDefinition(plain)).getMessage());
        TMethod inheritedDrive = (TMethod) amphibian.getMethods().getFirst();
        assertEquals("Cannot remove an attribute definition inherited!", assertThrows(InvalidDeleteException.class,
                () -> inheritedDrive.removeDefinition((TMethodDefinition) inheritedDrive.getDefinitions().getFirst())).getMessage());

        // Deleting Boat's Speed drops only that reference, so Amphibian keeps Speed while Car's
        // remains.
        boatSpeed.delete();
        assertEquals(List.of(speed), amphibian.getAllAttributes());
        assertEquals(List.of(first(carSpeed)), plain.getPlainInheritanceReference());
        // When the last source goes, the inherited attribute goes too; the method behaves the same
        // way.
        carSpeed.delete();
        assertTrue(amphibian.getAllAttributes().isEmpty());
        drive.delete();
        assertTrue(amphibian.getMethods().isEmpty());

        // A property added to a supertype after the isa link still reaches the subtype, as plain
        // inheritance (kind 201) hiding nothing.
        simple("Wheels", car, TDomainBasic.INTEGER);
        TAttributeDefinition wheels = first((TAttribute) amphibian.getAllAttributes().searchByName("Wheels"));
        assertEquals(201, wheels.getRedeclarationKind());
        assertTrue(wheels.getHides().isEmpty());
    }

    /**
     * Properties flow down a chain of links made from the bottom up, and deleting the upper link
     * withdraws them again.
     */
    @Test
    void linksMadeFromTheBottomUpAreWithdrawn() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType drainage = new TObjectType("Drainage", schema);
        TObjectType stream = new TObjectType("Stream", schema);
        TObjectType rill = new TObjectType("Rill", schema);
        simple("Gradient", drainage, TDomainBasic.REAL);
        new TMethod("erode", drainage);
        // Rill is linked to Stream before Stream is linked to Drainage, yet Drainage's attribute
        // and method still reach Rill through both levels.
        rill.addIsa(stream);
        TIsa isa = stream.addIsa(drainage);
        assertEquals(List.of("Gradient"), names(rill.getAllAttributes()));
        assertEquals(List.of("erode"), names(rill.getMethods()));
        // Deleting only the Stream-to-Drainage link also empties Rill, although Rill's own link to
        // Stream remains.
        isa.delete();
        assertTrue(rill.getAllAttributes().isEmpty());
        assertTrue(rill.getMethods().isEmpty());
    }

    /**
     * When an own definition meets an inherited one, the representations are split three ways:
     * shared, own only and inherited only.
     */
    @Test
    void ownDefinitionHidesTheInheritedOneAndIsSplitByRepresentation() throws Exception {
        TSchema schema = new TSchema("S");
        TRepresentation r1 = stamp("R1", schema);
        TRepresentation r2 = stamp("R2", schema);
        TRepresentation r3 = stamp("R3", schema);
        TObjectType vehicle = new TObjectType("Vehicle", schema);
        TObjectType car = new TObjectType("Car", schema);
        // Vehicle's Plate, Owner and Speed use R1 and R2; Car then redeclares them in R1 and R3 as
        // simple, complex and derived attributes.
        for (String name : List.of("Plate", "Owner", "Speed")) {
            TAttribute attribute = simple(name, vehicle, TDomainBasic.STRING);
            first(attribute).addRepresentation(r1);
            first(attribute).addRepresentation(r2);
        }
        TAttribute vehiclePlate = (TAttribute) vehicle.getAllAttributes().getFirst();
        TAttribute carPlate = simple("Plate", car, TDomainBasic.INTEGER);
        TAttribute carOwner = new TAttribute("Owner", car);
        first(carOwner).setKindDefinition(new TAttributeComplex(first(carOwner)));
        ((TAttributeSimple) first(new TAttribute("Name", first(carOwner))).getKindDefinition()).setDomain(TDomainBasic.STRING);
        TAttribute carSpeed = new TAttribute("Speed", car);
        TAttributeDerived formula = new TAttributeDerived(first(carSpeed));
        formula.setFunction("distance / time");
        formula.setAttributeReference(new TAttributeReference(carPlate));
        first(carSpeed).setKindDefinition(formula);
        for (TAttribute attribute : List.of(carPlate, carOwner, carSpeed)) {
            first(attribute).addRepresentation(r1);
            first(attribute).addRepresentation(r3);
        }
        ((TMethodDefinition) new TMethod("brake", vehicle).getDefinitions().getFirst()).addRepresentations(list(r1, r2));
        TMethod carBrake = new TMethod("brake", car);
        ((TMethodDefinition) carBrake.getDefinitions().getFirst()).addRepresentations(list(r1, r3));
        new TMethodParameter("force", carBrake, r3, 220);

        // Traced with Plate: Car's {R1,R3} meets Vehicle's {R1,R2}; the shared R1 becomes a hiding
        // definition (204), R3 stays own (200, INTEGER) and R2 gets a plainly inherited one (201).
        car.addIsa(vehicle);
        // The split keeps each kind definition, so the R3 part of Owner still has component
        // Owner.Name and the R3 part of Speed keeps its function.
        TAttributeComplex ownerSplit = (TAttributeComplex) carOwner.getDefinitionFor(r3).getKindDefinition();
        assertEquals("Owner.Name", ((TAttribute) ownerSplit.getComponentAttributes().getFirst()).getFullAttributeName());
        assertEquals("distance / time", ((TAttributeDerived) carSpeed.getDefinitionFor(r3).getKindDefinition()).getFunction());
        TAttributeDefinition hiding = carPlate.getDefinitionFor(r1);
        TAttributeDefinition split = carPlate.getDefinitionFor(r3);
        assertEquals(List.of(r1), hiding.getRepresentations());
        assertEquals(204, hiding.getRedeclarationKind());
        assertEquals(List.of(first(vehiclePlate)), hiding.getHides());
        assertEquals(200, split.getRedeclarationKind());
        assertSame(TDomainBasic.INTEGER, ((TAttributeSimple) split.getKindDefinition()).getDomain());
        assertEquals(201, carPlate.getDefinitionFor(r2).getRedeclarationKind());
        schema.validate();
        // Deleting a method whose definitions were split must return within five seconds and leave
        // Car with no methods.
        assertTimeoutPreemptively(Duration.ofSeconds(5), carBrake::delete);
        assertTrue(car.getMethods().isEmpty());

        // Once Vehicle's Plate is gone, the hiding definition has nothing to hide and turns own
        // (200), and the R2 definition inherited from it disappears.
        vehiclePlate.delete();
        assertEquals(200, hiding.getRedeclarationKind());
        assertNull(carPlate.getDefinitionFor(r2));

        // Changing a hiding definition to kind 201 moves what it hid into its plain inheritance
        // references; 205 lies outside 200..204 and is refused.
        hiding.addHides(split);
        hiding.setRedeclarationKind(201);
        assertEquals(List.of(split), hiding.getPlainInheritanceReference());
        assertTrue(hiding.getHides().isEmpty());
        assertThrows(IllegalArgumentException.class, () -> hiding.setRedeclarationKind(205));
    }

    /**
     * Identifiers and representations of a supertype reach its subtypes, including ones added
     * after the isa link.
     */
    @Test
    void identifiersAndRepresentationsFollowInheritance() throws Exception {
        TSchema schema = new TSchema("S");
        TRepresentation r1 = stamp("R1", schema);
        TObjectType person = new TObjectType("Person", schema);
        TObjectType employee = new TObjectType("Employee", schema);
        person.addRepresentation(r1);
        employee.addIsa(person);
        TIdentifier key = new TIdentifier("Key", person);
        key.addAttributeReference(simple("Name", person, TDomainBasic.STRING));
        new TIdentifier("Code", person).addAttributeReference(simple("Code", person, TDomainBasic.STRING));
        TObjectType manager = new TObjectType("Manager", schema);
        manager.addIsa(person);
        TObjectType clerk = new TObjectType("Clerk", schema);
        clerk.addIsa(employee);
        TObjectType director = new TObjectType("Director", schema);
        director.addIsa(manager);
        // For this setup the expected order is the two direct subtypes first, then Clerk and
        // Director below them.
        assertEquals(List.of(employee, manager, clerk, director), person.getAllSubTypes());
        // Employee gets one inherited identifier named "ID " with the trailing space, referencing
        // both Key and Code; it cannot be deleted from the subtype.
        TIdentifier plain = (TIdentifier) employee.getIdentifiers().getFirst();
        assertEquals("ID ", plain.getName());
        assertEquals(2, plain.getPlainInheritanceReference().size());
        assertEquals("Cannot remove an identifier inherited!", assertThrows(InvalidDeleteException.class, plain::delete).getMessage());
        // Deleting Key keeps the merged identifier, since Code still backs it.
        key.delete();
        assertEquals(List.of(plain), employee.getIdentifiers());

        // Representations added to or removed from Person are mirrored on Employee in the order
        // they were added.
        TRepresentation r2 = stamp("R2", schema);
        person.addRepresentation(r2);
        assertEquals(List.of(r1, r2), employee.getRepresentations());
        person.removeRepresentation(r2);
        assertEquals(List.of(r1), employee.getRepresentations());
        person.addRepresentation(r2);
        TMethod greet = new TMethod("greet", person);
        // After R2 is removed from the whole schema, the method of Person has only R1 left.
        schema.remove(r2);
        assertEquals(List.of(r1), greet.getRepresentations());
    }

    /**
     * Object names clash regardless of case, and a refused object is not left in the schema.
     */
    @Test
    void objectNamesAreCheckedAsTheyAreStored() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType drain = new TObjectType("Drain", schema);
        assertEquals("Object name \"drain\" already exists",
                assertThrows(InvalidNameException.class, () -> new TObjectType("drain", schema)).getMessage());
        assertEquals(List.of(drain), schema.getObjects());
    }

    /**
     * Renaming to an equal string, even a distinct String instance, is accepted without a clash
     * against the element itself.
     */
    @Test
    void renamingToItsOwnNameChangesNothing() throws Exception {
        TSchema schema = new TSchema("Net");
        TRepresentation winter = stamp("Winter", schema);
        TObjectType pond = new TObjectType("Pond", schema);
        TObjectType drain = new TObjectType("Drain", schema);
        TAttribute shore = new TAttribute("Shore", pond);
        first(shore).setKindDefinition(new TAttributeComplex(first(shore)));
        TAttribute length = new TAttribute("Length", first(shore));
        winter.setName(new String("Winter"));
        pond.setName(new String("Pond"));
        // Renaming Drain to "drain" is accepted, but the asserted name afterwards is still
        // "Drain".
        drain.setName("drain");
        length.setName(new String("Length"));
        assertEquals(List.of("Winter", "Pond", "Drain", "Length"),
                List.of(winter.getName(), pond.getName(), drain.getName(), length.getName()));
        // A rename that clashes with another object, regardless of case, is refused.
        assertThrows(InvalidNameException.class, () -> pond.setName("drain"));
    }

    /**
     * Renames of attributes, methods and roles reach the copies held by subtypes only when
     * accepted.
     */
    @Test
    void aRefusedRenameLeavesTheSubtypesTheirCopies() throws Exception {
        TSchema schema = new TSchema("Net");
        TObjectType waterway = new TObjectType("Waterway", schema);
        TObjectType canal = new TObjectType("Canal", schema);
        canal.addIsa(waterway);
        TAttribute course = simple("Course", waterway, TDomainBasic.STRING);
        TMethod drain = new TMethod("Drain", waterway);
        TRelationshipType flowsInto = new TRelationshipType("FlowsInto", schema);
        TRole source = flowsInto.addRole("source", waterway);
        TRelationshipType drainsInto = new TRelationshipType("DrainsInto", schema);
        drainsInto.addIsa(flowsInto);
        // Each name holds '/', one of the forbidden characters, so it is refused and the copies in
        // Canal and DrainsInto keep the old names.
        assertThrows(InvalidNameException.class, () -> course.setName("Course/km"));
        assertThrows(InvalidNameException.class, () -> drain.setName("Dr/ain"));
        assertThrows(InvalidNameException.class, () -> source.setName("so/urce"));
        assertEquals(List.of(List.of("Course"), List.of("Drain"), List.of("source")),
                List.of(names(canal.getAttributes()), names(canal.getMethods()), names(drainsInto.getRoles())));
        // Accepted renames are carried to the inherited attribute, method and role copies.
        course.setName("Route");
        drain.setName("Empty");
        source.setName("origin");
        assertEquals(List.of(List.of("Route"), List.of("Empty"), List.of("origin")),
                List.of(names(canal.getAttributes()), names(canal.getMethods()), names(drainsInto.getRoles())));
    }

    /**
     * Role names are unique within a relationship, and historical cardinalities are checked
     * against the role.
     */
    @Test
    void rolesAndCardinalities() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType person = new TObjectType("Person", schema);
        TRelationshipType knows = new TRelationshipType("Knows", schema);
        TRole knower = knows.addRole("knower", person);
        TRole known = knows.addRole("known", person);
        // Renaming the second role to the first one's name is refused; a distinct name is accepted
        // and keeps the role's position.
        assertEquals("Relationship \"Knows\" has more than one role with the same name\" for the same object.",
                assertThrows(InvalidNameException.class, () -> known.setName("knower")).getMessage());
        known.setName("friend");
        assertEquals(List.of("knower", "friend"), names(knows.getRoles()));

        // After setRoleKind(551), the historical relationship cardinality (0,n) is refused while
        // (1,n) is accepted.
        knower.setRoleKind(551);
        assertEquals("Historical cardinality should be bigger or equal to relationship cardinality", assertThrows(
                RoleDefException.class, () -> knower.setHistoricalCardinalityOfRelationship(new TCardinality("0", "n"))).getMessage());
        knower.setHistoricalCardinalityOfRelationship(new TCardinality("1", "n"));
        // The object cardinality (1,0) is refused, (n,n) accepted, and role kind 552 is refused
        // with IllegalArgumentException.
        assertThrows(RoleDefException.class, () -> knower.setHistoricalCardinalityOfObject(new TCardinality("1", "0")));
        knower.setHistoricalCardinalityOfObject(new TCardinality("n", "n"));
        assertThrows(IllegalArgumentException.class, () -> knower.setRoleKind(552));
        // Deleting a role also removes it from the roles of its object.
        knower.delete();
        assertEquals(List.of(known), person.getRoles());
    }

    /**
     * Seven kinds accept only their predefined role names; three others accept any name.
     */
    @Test
    void eachKindAcceptsOnlyItsPredefinedRoleNames() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType a = new TObjectType("A", schema);
        List<Function<TRelationshipType, TRelationshipKind>> kinds = List.of(TRelationshipAggregation::new,
                TRelationshipGeneration::new, TRelationshipEvolution::new, TRelationshipInside::new,
                TRelationshipCross::new, TRelationshipBefore::new, TRelationshipDuring::new);
        for (Function<TRelationshipType, TRelationshipKind> make : kinds) {
            TRelationshipType rel = new TRelationshipType("Rel", schema);
            TRelationshipKind kind = make.apply(rel);
            rel.setKindDefinition(kind);
            // "x" is refused through the kind, while the first predefined name is accepted.
            assertThrows(RoleDefException.class, () -> kind.addRole("x", a));
            String predefined = (String) kind.getPredefRoleNames().getFirst();
            kind.addRole(predefined, a);
            assertEquals(List.of(predefined), names(rel.getRoles()));
            // Adding "x" through the relationship yields a role named with the second predefined
            // name rather than "x".
            assertEquals(kind.getPredefRoleNames().get(1), rel.addRole("x", a).getName());
            // Each relationship is deleted so that the next pass can reuse the name "Rel".
            rel.delete();
        }
        for (Function<TRelationshipType, TRelationshipKind> make : List.<Function<TRelationshipType, TRelationshipKind>>of(
                TRelationshipAssociation::new, TRelationshipSetToSet::new, TRelationshipEquivalence::new)) {
            TRelationshipType rel = new TRelationshipType("Rel", schema);
            rel.setKindDefinition(make.apply(rel));
            rel.getKindDefinition().addRole("x", a);
            assertEquals(List.of("x"), names(rel.getRoles()));
            rel.delete();
        }
    }

    /**
     * The test makes Timed temporal with a Life Cycle of domain Interval and Placed spatial with a
     * Geometry of domain Point.
     */
    @Test
    void eachKindValidatesItsLinkedObjects() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType plain = new TObjectType("Plain", schema);
        TObjectType timed = new TObjectType("Timed", schema);
        simple("Life Cycle", timed, TDomainTemporal.INTERVAL);
        TObjectType placed = new TObjectType("Placed", schema);
        simple("Geometry", placed, TDomainSpatial.POINT);

        assertKind(schema, TRelationshipGeneration::new, plain, timed, "DeletedSource", "Target",
                "Evolution with a \"deleted source\" role must link a temporal object");
        assertKind(schema, TRelationshipEvolution::new, plain, timed, "DeletedSource", "Target",
                "Evolution with a \"deleted source\" role must link a temporal object");
        assertKind(schema, TRelationshipBefore::new, plain, timed, "Before", "After",
                "Relationship  \"Rel\" is invalid: linked objects must all be temporal.");
        assertKind(schema, TRelationshipDuring::new, plain, timed, "Contains", "isContained",
                "Relationship  \"Rel\" is invalid: linked objects must all be temporal.");
        assertKind(schema, TRelationshipInside::new, plain, placed, "Include", "Included",
                "Relationship  \"Rel\" is invalid: linked objects must all be spatial.");

        // Aggregation with three free-named roles fails validation; switching the same
        // relationship to Generation fails on its role names.
        TRelationshipType rel = new TRelationshipType("Rel", schema);
        rel.addRole("a", plain);
        rel.addRole("b", plain);
        rel.addRole("c", plain);
        rel.setKindDefinition(new TRelationshipAggregation(rel));
        assertEquals("Aggregation relationship \"Rel\" with more than two roles or with wrong names.",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        rel.setKindDefinition(new TRelationshipGeneration(rel));
        assertTrue(assertThrows(InvalidElementException.class, schema::validate).getMessage().contains("with wrong role names."));
    }

    /**
     * Checks one kind twice: with the wrong object on role1 validation must fail with the given
     * message, with the right object on both roles it must pass.
     */
    private static void assertKind(TSchema schema, Function<TRelationshipType, TRelationshipKind> make, TObjectType wrong,
            TObjectType right, String role1, String role2, String message) throws Exception {
        TRelationshipType rel = new TRelationshipType("Rel", schema);
        TRelationshipKind kind = make.apply(rel);
        rel.setKindDefinition(kind);
        kind.addRole(role1, wrong);
        kind.addRole(role2, right);
        assertEquals(message, assertThrows(InvalidElementException.class, schema::validate).getMessage());
        // Each relationship is deleted before the next one so that "Rel" stays free.
        rel.delete();
        rel = new TRelationshipType("Rel", schema);
        kind = make.apply(rel);
        rel.setKindDefinition(kind);
        kind.addRole(role1, right);
        kind.addRole(role2, right);
        schema.validate();
        rel.delete();
    }

    /**
     * Subtype kinds must agree with their supertype's, and roles inherited between relationships
     * follow the same hiding rules as properties.
     */
    @Test
    void kindsMustMatchThroughInheritance() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType a = new TObjectType("A", schema);
        TObjectType b = new TObjectType("B", schema);
        simple("Life Cycle", b, TDomainTemporal.INTERVAL);
        TRelationshipType becomes = new TRelationshipType("Becomes", schema);
        becomes.setKindDefinition(new TRelationshipGeneration(becomes));
        becomes.getKindDefinition().addRole("Source", a);
        becomes.getKindDefinition().addRole("Target", b);
        TRelationshipType partOf = new TRelationshipType("PartOf", schema);
        partOf.setKindDefinition(new TRelationshipAggregation(partOf));
        // An Aggregation may not specialize a Generation; the message allows only SetToSet,
        // Association or the same kind.
        partOf.addIsa(becomes);
        assertEquals("Relationship \"PartOf\" invalid. The supertype should be SetToSet or Association or same as itself!",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        partOf.delete();

        TRelationshipType splits = new TRelationshipType("Splits", schema);
        splits.setKindDefinition(new TRelationshipGeneration(splits));
        splits.getKindDefinition().addRole("Target", b);
        TRole ownTarget = (TRole) splits.getRoles().getFirst();
        TIsa splitsIsa = splits.addIsa(becomes);
        TRelationshipType merges = new TRelationshipType("Merges", schema);
        merges.setKindDefinition(new TRelationshipGeneration(merges));
        merges.addIsa(becomes);
        // Splits' own Target hides the inherited one, and the inherited Source is appended after
        // it.
        assertEquals(List.of("Target", "Source"), names(splits.getRoles()));
        assertEquals(1, ownTarget.getHides().size());
        // Merges declares no roles of its own and still validates with both roles inherited.
        schema.validate();
        ((TRole) becomes.getRoles().getFirst()).delete();
        assertEquals(List.of("Target"), names(splits.getRoles()));
        // Without the isa link Target hides nothing, so it returns to an own role (200).
        splitsIsa.delete();
        assertEquals(200, ownTarget.getRedeclarationKind());
        assertTrue(ownTarget.getHides().isEmpty());
    }
}
