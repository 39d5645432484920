package mads.tstructure.core;

/**
 * <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship kind: equivalence</dl> <br>
 * <p>Description:<br>
 * no predefined role names <br>
 */
public class TRelationshipEquivalence extends TRelationshipKind {

	public TRelationshipEquivalence(TRelationshipType owner) {
		super("Equivalence", owner);
	}
}
