/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.services;

import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.ConnectionConfig;
import com.global.api.terminals.abstractions.IDeviceInterface;
import com.global.api.terminals.ingenico.IngenicoDevice;

public class DeviceService {
	/** Opens the serial line, or starts listening for terminals, as the config says. */
	public static IDeviceInterface create(ConnectionConfig config) throws ApiException {
		return new IngenicoDevice(config);
	}
}
