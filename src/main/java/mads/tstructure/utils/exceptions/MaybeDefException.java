package mads.tstructure.utils.exceptions;

/**
 * Thrown when a maybe link cannot be defined.
 */
public class MaybeDefException extends Exception {

    public MaybeDefException(String message) {
        super(message);
    }
}
