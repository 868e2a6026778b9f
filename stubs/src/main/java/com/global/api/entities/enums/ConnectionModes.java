/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.entities.enums;

/** SERIAL opens a serial line; the two TCP modes listen for terminals that connect. */
public enum ConnectionModes {
	SERIAL, TCP_IP_SERVER, PAY_AT_TABLE
}
