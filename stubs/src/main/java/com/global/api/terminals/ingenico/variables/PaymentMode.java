/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.variables;

public enum PaymentMode {
	APPLICATION(0), MAILORDER(1);

	private final int value;

	PaymentMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The mode with this code, or null when there is none. */
	public static PaymentMode getEnumName(int value) {
		for (PaymentMode mode : values()) {
			if (mode.value == value) {
				return mode;
			}
		}
		return null;
	}
}
