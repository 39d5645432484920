package mads.tstructure.utils;

/**
 * The constants of the T-structure.
 */
public class StructureConstants {

    /**
     * The redeclaration kinds of an inherited property: 200 (own), 201 (plain inheritance), 202
     * (redefinition), 203 (refinement) and 204 (hides).
     *
     * @return true for one of these kinds, false for any other value.
     */
    public static boolean isValidInheritanceConstant(int kind) {
        return kind >= 200 && kind <= 204;
    }
}
