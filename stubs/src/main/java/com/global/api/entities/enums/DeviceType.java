/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.entities.enums;

public enum DeviceType {
	INGENICO_L3000
}
