package mads.tstructure.core;

/**
 * <dl><dt><b>Indicative Class UML+T:</b><dd>Relationship kind: set-to-set</dl> <br>
 * <p>Description:<br>
 * no predefined role names <br>
 */
public class TRelationshipSetToSet extends TRelationshipKind {

	public TRelationshipSetToSet(TRelationshipType owner) {
		super("SetToSet", owner);
	}
}
