package mads.tstructure.utils.exceptions;

/**
 * Thrown when an isa link cannot be defined.
 */
public class IsaDefException extends Exception {

    public IsaDefException(String message) {
        super(message);
    }
}
