/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.entities.enums;

import com.fazecast.jSerialComm.SerialPort;

public enum StopBits {
	One(SerialPort.ONE_STOP_BIT);

	private final int value;

	StopBits(int value) {
		this.value = value;
	}

	/** The jSerialComm stop bits constant. */
	public int getValue() {
		return value;
	}
}
