package mads.tstructure.core;

import java.io.Serializable;

/**
 * The metadata of a schema.
 */
public class TMetadata implements Serializable {
}
