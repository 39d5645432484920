package mads.tstructure.core;

import java.io.Serializable;

/**
 * A functional dependency of an attribute, stored on its definition for one representation.
 */
public class TFunctionalDependency implements Serializable {
}
