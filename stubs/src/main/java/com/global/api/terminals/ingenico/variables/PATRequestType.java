/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.variables;

/** The kind of a Pay@Table request, by the code the terminal sends. */
public enum PATRequestType {
	TABLE_LOCK(1), TABLE_UNLOCK(2), RECEIPT_MESSAGE(3), TABLE_LIST(4), TRANSACTION_OUTCOME(5),
	ADDITIONAL_MESSAGE(6), TRANSFER_DATA(7), SPLIT_SALE_REPORT(8), TICKET(9), XML_DATA(10);

	private final int value;

	PATRequestType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The type with this code, or null when there is none. */
	public static PATRequestType getEnumName(int value) {
		for (PATRequestType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
