package mads.tstructure.utils.exceptions;

/**
 * Thrown when a role cannot be defined.
 */
public class RoleDefException extends Exception {

    public RoleDefException(String message) {
        super(message);
    }
}
