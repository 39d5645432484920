package mads.tstructure.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The list that every element of the T-structure uses. Its clone is a TList as well.
 */
public class TList extends LinkedList {

    public TList() {
        super();
    }

    public TList(Collection c) {
        super(c);
    }

    /**
     * Returns the first Nameable element whose name equals the given name, or null. Elements
     * that are not Nameable are skipped.
     */
    public Object searchByName(String name) {
        Iterator iter = iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element instanceof Nameable && name.equals(((Nameable) element).getName()))
                return element;
        }
        return null;
    }
}
