package mads.tstructure.core;

import java.io.Serializable;

/**
 * Minimum and maximum cardinality of a role; "n" stands for many.
 */
public class TCardinality implements Serializable {

	private final String min;

	private final String max;

	public TCardinality(String min, String max) {
		this.min = min;
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}
}
