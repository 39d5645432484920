package mads.tstructure.utils.exceptions;

/**
 * Thrown when a definition of a property cannot be added.
 */
public class DefinitionException extends Exception {

    public DefinitionException(String message) {
        super(message);
    }
}
