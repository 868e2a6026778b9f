/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.entities.enums;

import com.fazecast.jSerialComm.SerialPort;

public enum Parity {
	Even(SerialPort.EVEN_PARITY);

	private final int value;

	Parity(int value) {
		this.value = value;
	}

	/** The jSerialComm parity constant. */
	public int getValue() {
		return value;
	}
}
