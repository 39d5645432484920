package mads.tstructure.utils;

/**
 * An element of the T-structure that is known by its name; TList.searchByName reads it.
 */
public interface Nameable {

    /**
     * @return the name of the element, or null while it has none.
     */
    String getName();
}
