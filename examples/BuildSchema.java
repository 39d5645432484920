/*
 * Builds a small road-and-town schema in memory, prints it and then validates it. Every type and
 * the relationship share one representation, which is bound to one viewpoint. main creates
 * elements in dependency order: schema, then the representation the types join, then attributes,
 * then the identifier that references one of them. Of the two helpers, simple gives a new
 * attribute its basic domain, and printType writes one type's isa links, attributes, identifiers
 * and methods. A failed validation ends the process with status 1.
 */
import java.util.Iterator;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Builds a small schema of roads and towns through the T-structure, validates it and prints what
 * it built, one line per element.
 */
public class BuildSchema {

    public static void main(String[] args) throws Exception {
        TSchema schema = new TSchema("Roads");
        TViewpoint planning = new TViewpoint("Planning", schema);
        TRepresentation rep = new TRepresentation("PlanningStamp", schema);
        // The representation is tied to the viewpoint before any type adds it, because the
        // representation loop below prints the viewpoint's name.
        rep.setViewpoint(planning);

        TObjectType road = new TObjectType("road", schema);
        TObjectType town = new TObjectType("Town", schema);
        road.addRepresentation(rep);
        town.addRepresentation(rep);
        // Only number is kept, since the identifier below references it; the town's name attribute
        // is needed only for printing.
        TAttribute number = simple("number", road, TDomainBasic.INTEGER);
        simple("name", town, TDomainBasic.STRING);

        TRelationshipType crosses = new TRelationshipType("Crosses", schema);
        crosses.addRepresentation(rep);
        // Roles are added through the relationship type, which records the object type each role
        // name points to; the role loop below prints that target with its cardinality.
        crosses.addRole("crossing", road);
        crosses.addRole("crossed", town);

        TIdentifier roadId = new TIdentifier("RoadId", road);
        roadId.addAttributeReference(number);

        TMethod length = new TMethod("length", road);
        length.setReturnType(rep, TDomainBasic.REAL);
        // The constructor registers the parameter on length for rep only once its name is
        // accepted; 220 is the IN direction, so printType counts it among the IN parameters.
        new TMethodParameter("unit", length, rep, 220);

        TObjectType highway = new TObjectType("Highway", schema);
        // Highway gets road as its supertype, so printType writes an isa road line for it.
        highway.addIsa(road);

        for (Iterator it = schema.getRepresentations().iterator(); it.hasNext();) {
            TRepresentation r = (TRepresentation) it.next();
            System.out.println("Representation " + r.getName() + " (viewpoint " + r.getViewpoint().getName() + ")");
        }
        for (Iterator it = schema.getObjects().iterator(); it.hasNext();)
            printType("Object type", (TType) it.next());
        for (Iterator it = schema.getRelations().iterator(); it.hasNext();) {
            TRelationshipType rel = (TRelationshipType) it.next();
            printType("Relationship type", rel);
            for (Iterator roles = rel.getRoles().iterator(); roles.hasNext();) {
                TRole role = (TRole) roles.next();
                System.out.println("  role " + role.getName() + " -> " + role.getObject().getName() + " "
                        + role.getCardinalityOfRelationship().getMin() + ".." + role.getCardinalityOfRelationship().getMax());
            }
        }

        try {
            // Validation runs after printing, so the listing appears even for an invalid schema;
            // an InvalidElementException stops the program with exit status 1.
            schema.validate();
            System.out.println("Validation: the schema is valid");
        } catch (InvalidElementException e) {
            System.out.println("Validation failed: " + e.getMessage());
            System.exit(1);
        }
    }

    private static TAttribute simple(String name, TType owner, TDomain domain) throws Exception {
        TAttribute attribute = new TAttribute(name, owner);
        ((TAttributeSimple) attribute.getDefinitionFor(new TList()).getKindDefinition()).setDomain(domain);
        return attribute;
    }

    private static void printType(String label, TType type) {
        System.out.println(label + " " + type.getName());
        for (Iterator it = type.getSuperTypes().iterator(); it.hasNext();)
            System.out.println("  isa " + ((TIsa) it.next()).getParent().getName());
        for (Iterator it = type.getAllAttributes().iterator(); it.hasNext();) {
            TAttribute a = (TAttribute) it.next();
            // The kind is taken from the first definition only; its domain name is printed just
            // for attributes not flagged as inherited.
            TAttributeSimple kind = (TAttributeSimple) ((TAttributeDefinition) a.getDefinitions().getFirst()).getKindDefinition();
            System.out.println("  attribute " + a.getName() + (a.isInherited() ? " (inherited)" : " : " + kind.getDomain().getName()));
        }
        for (Iterator it = type.getIdentifiers().iterator(); it.hasNext();) {
            TIdentifier id = (TIdentifier) it.next();
            // Redeclaration kind 201 is printed as inherited; any other kind prints the first
            // referenced attribute, for example number for RoadId.
            System.out.println("  identifier " + id.getName() + (id.getRedeclarationKind() == 201 ? " (inherited)"
                    : " on " + ((TAttribute) id.getAttributesReference().getFirst()).getName()));
        }
        for (Iterator it = type.getMethods().iterator(); it.hasNext();) {
            TMethod m = (TMethod) it.next();
            // Only the first definition is read, so for length the count is 1, the unit parameter.
            TMethodDefinition def = (TMethodDefinition) m.getDefinitions().getFirst();
            System.out.println("  method " + m.getName() + " in " + def.getParametersIn().size() + " parameter(s)"
                    + (m.isInherited() ? " (inherited)" : ""));
        }
    }
}
