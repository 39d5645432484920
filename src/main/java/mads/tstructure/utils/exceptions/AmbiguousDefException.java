package mads.tstructure.utils.exceptions;

/**
 * Thrown when a definition is ambiguous.
 */
public class AmbiguousDefException extends Exception {

    public AmbiguousDefException(String message) {
        super(message);
    }
}
