/*
 * Exercises the domain rules through JUnit assertions. It covers domain names that clash with
 * predefined ones, and enumeration values checked against their value domain. It covers the naming
 * and deletion rules of structured domains with their attributes, methods and parameters, and the
 * refusal to delete a domain while a definition still uses it. It also covers the temporal
 * subdomain order and the domain check between a redefined attribute and the one it redeclares.
 * Each schema is built fresh with the helpers imported from JobsTest, so simple, first, names and
 * stamp behave as they do there.
 */
package mads.tstructure;

import static mads.tstructure.JobsTest.first;
import static mads.tstructure.JobsTest.names;
import static mads.tstructure.JobsTest.simple;
import static mads.tstructure.JobsTest.stamp;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import mads.tstructure.core.*;
import mads.tstructure.domains.*;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.*;

/**
 * The rules of the domains part: names, enumerations, structured domains, the hierarchy and the
 * check of a redefined attribute's domain.
 */
class DomainRulesTest {

    /**
     * A user-defined domain may not reuse a predefined name such as Integer, and an empty name is
     * refused at construction.
     */
    @Test
    void namesAndEnumerationValues() throws Exception {
        TSchema schema = new TSchema("S");
        assertEquals("Domain name \"Integer\" already exists", assertThrows(InvalidNameException.class,
                () -> new TDomainEnumeration("Integer", schema, TDomainBasic.INTEGER, new String[] {"1"})).getMessage());
        assertThrows(InvalidNameException.class, () -> new TDomainStructured("", schema));

        // Values are checked only on validate, not at construction: with REAL as value domain
        // "abc" fails, and switching the value domain to STRING makes the same values pass.
        TDomainEnumeration values = new TDomainEnumeration("Values", schema, TDomainBasic.REAL, new String[] {"1.5", "abc"});
        assertEquals("Element abc is not a valid real number", assertThrows(InvalidElementException.class, values::validate).getMessage());
        values.setDomainValues(TDomainBasic.STRING);
        values.validate();
        // An empty value array is rejected on validate with the null-value message.
        values.setValues(new String[0]);
        assertEquals("value cannot be null", assertThrows(InvalidElementException.class, values::validate).getMessage());
    }

    @Test
    void structuredDomainRules() throws Exception {
        TSchema schema = new TSchema("S");
        TDomainStructured address = new TDomainStructured("Address", schema);
        assertEquals("Structured DomainAddresshas no attributes", assertThrows(InvalidElementException.class, address::validate).getMessage());
        // Component attributes nest, and uniqueness is checked per owner: a second Name under
        // Street is a duplicate, while Name directly under Address is accepted.
        TDomainAttributeComplex street = new TDomainAttributeComplex("Street", address);
        new TDomainAttributeComplex("Name", street);
        assertThrows(ElementAlreadyExistsException.class, () -> new TDomainAttributeComplex("Name", street));
        new TDomainAttributeComplex("Name", address);
        TDomainMethod format = new TDomainMethod("format", address);
        TDomainMethodParameter style = new TDomainMethodParameter("style", format);
        address.validate();
        // Renaming Street to format fails because the attributes and methods of one structured
        // domain share a single name space.
        assertThrows(InvalidNameException.class, () -> street.setName("format"));

        // Deleting a parameter frees its name for a new one, and deleting the method empties the
        // domain's method list.
        style.delete();
        new TDomainMethodParameter("style", format);
        format.delete();
        assertTrue(address.getMethods().isEmpty());
        new TDomainMethod("format", address);
        // Deleting Street takes its nested Name with it, so only the top-level Name remains;
        // deleting the domain then removes it from the schema.
        street.delete();
        assertEquals(List.of("Name"), names(address.getAttributes()));
        address.delete();
        assertFalse(schema.contains(address));
    }

    @Test
    void domainUsersAndHierarchy() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType event = new TObjectType("Event", schema);
        TDomainEnumeration days = new TDomainEnumeration("Days", schema, TDomainBasic.STRING, new String[] {"monday"});
        // The cast holds because a new attribute's first definition starts with a simple kind,
        // which simple() has pointed at Days.
        TAttributeSimple kind = (TAttributeSimple) first(simple("Day", event, days)).getKindDefinition();
        // Delete is refused while a definition uses the domain; pointing that definition back at
        // STRING releases it.
        assertThrows(InvalidDeleteException.class, days::delete);
        kind.setDomain(TDomainBasic.STRING);
        days.delete();
        assertTrue(schema.getUserDefDomains().isEmpty());

        // A definition that leaves its attribute, or whose simple kind is replaced, stops using
        // the domain.
        TDomainEnumeration sameName = new TDomainEnumeration("Days", schema, TDomainBasic.STRING, new String[] {"monday"});
        TAttribute day = simple("Day", event, sameName);
        TAttributeDefinition start = first(simple("Start", event, sameName));
        start.setKindDefinition(new TAttributeDerived(start));
        day.delete();
        // Two stamps let End carry two definitions with disjoint representations.
        TRepresentation r1 = stamp("R1", schema);
        stamp("R2", schema);
        // End's first definition holds R1, so the definition added with an empty list takes R2.
        // That one is set to STRING, and removing the first definition drops the last user of the
        // domain, so the delete succeeds.
        TAttribute end = simple("End", event, sameName);
        first(end).addRepresentation(r1);
        ((TAttributeSimple) end.addDefinition(new TList()).getKindDefinition()).setDomain(TDomainBasic.STRING);
        end.removeDefinition(first(end));
        sameName.delete();

        // Together with the userDefinedDomains test, where Instant is a subdomain of SimpleTime,
        // these checks pin the direction of the subdomain relation.
        assertEquals(List.of(TDomainTemporal.INSTANT), TDomainTemporal.INSTANT.getRedeclarableDomains());
        assertFalse(TDomainTemporal.INSTANT.isSubDomain(TDomainTemporal.COMPLEXTIME));
        assertFalse(TDomainTemporal.SIMPLETIME.isSubDomain(TDomainTemporal.INSTANT));
    }

    @Test
    void redefinedAttributeTakesASubDomain() throws Exception {
        TSchema schema = new TSchema("S");
        TObjectType event = new TObjectType("Event", schema);
        TObjectType meeting = new TObjectType("Meeting", schema);
        TAttribute when = simple("When", event, TDomainTemporal.SIMPLETIME);
        TAttribute meetingWhen = simple("When", meeting, TDomainTemporal.COMPLEXTIME);
        TAttributeDefinition redefined = first(meetingWhen);
        // Kind 202 without any redeclared definition ties Meeting.When to nothing, so an unrelated
        // domain still validates.
        redefined.setRedeclarationKind(202);
        schema.validate();

        // Once Event.When is redeclared, ComplexTime must fit SimpleTime and fails; Instant, a
        // subdomain of SimpleTime, then passes.
        redefined.addRedeclares(first(when));
        assertEquals("Domain of attribute Meeting.When (ComplexTime)\n not compatible with the one re(de)fined Event.When (SimpleTime).",
                assertThrows(InvalidElementException.class, schema::validate).getMessage());
        ((TAttributeSimple) redefined.getKindDefinition()).setDomain(TDomainTemporal.INSTANT);
        schema.validate();
        // Under kind 203 the identical domain SimpleTime is accepted.
        redefined.setRedeclarationKind(203);
        ((TAttributeSimple) redefined.getKindDefinition()).setDomain(TDomainTemporal.SIMPLETIME);
        schema.validate();
    }
}
