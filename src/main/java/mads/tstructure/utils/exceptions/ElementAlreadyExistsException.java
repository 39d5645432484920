package mads.tstructure.utils.exceptions;

/**
 * Thrown when the name of a new element is already in use.
 */
public class ElementAlreadyExistsException extends Exception {

    public ElementAlreadyExistsException(String message) {
        super(message);
    }
}
