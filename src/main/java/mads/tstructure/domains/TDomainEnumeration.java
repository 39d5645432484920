package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * This class defines an user-defined domain created by enumeration. In this
 * case, we have a domain whose values are previously defined by the modeler.
 * For instance, an enumerated domain for weekdays has as possible values the
 * monday, tuesday, ..., saturday, sunday values. Likewise, an enumerated domain
 * for integers can assume values 1, 2, 3, 4.
 */
public class TDomainEnumeration extends TDomainUserDefined {
    private String[] values;
    private TDomainBasic domainValues;

    public TDomainEnumeration(String name, TSchema owner, TDomainBasic domainValues, String[] values)
            throws InvalidNameException {
        super(name, owner);
        this.domainValues = domainValues;
        // The array is stored as given, and getValues returns that same array.
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public TDomainBasic getDomainValues() {
        return domainValues;
    }

    public void setDomainValues(TDomainBasic domain) {
        this.domainValues = domain;
    }

    public void validate() throws InvalidElementException {
        // An empty value array is rejected.
        if (values.length == 0)
            throw new InvalidElementException("value cannot be null");

        // Values are parsed only when the basic domain is the INTEGER or REAL constant, compared
        // by reference. Any other basic domain accepts any strings. For example, "1.5" fails for
        // INTEGER but passes for REAL.
        if (domainValues == TDomainBasic.INTEGER) {
            for (int i = 0; i < values.length; i++)
                try {
                    // The object is built only to force a parse; the first element that fails
                    // stops validation.
                    Integer intTemp = new Integer(values[i]);
                } catch (NumberFormatException e) {
                    throw new InvalidElementException("Element " + values[i] + " is not a valid integer");
                }

        } else if (domainValues == TDomainBasic.REAL) {
            for (int i = 0; i < values.length; i++)
                try {
                    Float floatTemp = new Float(values[i]);
                } catch (NumberFormatException e) {
                    throw new InvalidElementException("Element " + values[i] + " is not a valid real number");
                }
        }
    }

    /**
     * The in-use check runs first; an unused enumeration then leaves its schema.
     */
    public void delete() throws InvalidDeleteException {
        super.delete();
        getOwner().remove(this);
    }
}
