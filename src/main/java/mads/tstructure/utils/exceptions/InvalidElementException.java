package mads.tstructure.utils.exceptions;

/**
 * Thrown when an element of the schema is not valid.
 */
public class InvalidElementException extends Exception {

    public InvalidElementException(String message) {
        super(message);
    }
}
