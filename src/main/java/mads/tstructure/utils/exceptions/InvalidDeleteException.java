package mads.tstructure.utils.exceptions;

/**
 * Thrown when an element cannot be deleted.
 */
public class InvalidDeleteException extends Exception {

    public InvalidDeleteException(String message) {
        super(message);
    }
}
