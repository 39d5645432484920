package mads.tstructure.utils;

/**
 * Checks and changes made on the names of the elements.
 */
public class StringUtils {

    /**
     * The characters that a name may not hold. The dot is among them, since full attribute names
     * are joined with dots.
     */
    public static final char[] iChars = {'.', ',', ';', ':', '/', '\\', '"', '\'', '*', '?', '<', '>', '|'};

    /**
     * @return false when the name holds one of iChars, true otherwise.
     */
    public static boolean isValid(String name) {
        for (int i = 0; i < iChars.length; i++) {
            if (name.indexOf(iChars[i]) >= 0)
                return false;
        }
        return true;
    }

    /**
     * Example: "road" gives "Road". An empty string comes back as it is.
     */
    public static String capitalizeFirstLetter(String name) {
        if (name.length() == 0)
            return name;
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
