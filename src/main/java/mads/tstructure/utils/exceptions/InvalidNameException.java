package mads.tstructure.utils.exceptions;

/**
 * Thrown when a name is refused.
 */
public class InvalidNameException extends Exception {

    public InvalidNameException(String message) {
        super(message);
    }
}
