/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.entities.enums;

public enum DataBits {
	Seven(7), Eight(8);

	private final int value;

	DataBits(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
