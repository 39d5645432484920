package mads.tstructure.core;

/**
 * <dl><dt><b>Indicative Class UML+T:</b><dd>The default kind of a relationship type</dl> <br>
 * <p>Description:<br>
 * no predefined role names <br>
 */
public class TRelationshipAssociation extends TRelationshipKind {

	public TRelationshipAssociation(TRelationshipType owner) {
		super("Association", owner);
	}
}
