package SyteRia;

import com.global.api.entities.enums.ConnectionModes;
import com.global.api.entities.enums.DeviceType;
import com.global.api.entities.exceptions.ApiException;
import com.global.api.services.DeviceService;
import com.global.api.terminals.ConnectionConfig;
import com.global.api.terminals.abstractions.IDeviceInterface;

/**
 * Listens on the IP Port for terminals. The port and timeout are kept as the form gives them and
 * parsed only when listening starts.
 */
public class tcpIP {

	String ipPortText = "18101";
	String timeoutText = "65000";

	ConnectionConfig _config;

	public void set_ipPortText(String ipPortText) {
		this.ipPortText = ipPortText;
	}

	public void setTimeout(String timeoutText) {
		this.timeoutText = timeoutText;
	}

	/**
	 * Builds the config the way comPort.open does, in the Pay@Table listening mode when the tick
	 * is set and the plain TCP listening mode otherwise, and returns the listening device.
	 */
	public IDeviceInterface startLstn(IDeviceInterface device, boolean isPayAtTable) throws ApiException {
		_config = new ConnectionConfig();
		_config.setDeviceType(DeviceType.INGENICO_L3000);
		_config.setConnectionMode(isPayAtTable ? ConnectionModes.PAY_AT_TABLE : ConnectionModes.TCP_IP_SERVER);
		_config.setPort(ipPortText);
		_config.setTimeout(Integer.parseInt(timeoutText));

		return DeviceService.create(_config);
	}

	/**
	 * Disposes the device, which closes the listener and every terminal connection. Always
	 * returns null.
	 */
	public IDeviceInterface stopLstn(IDeviceInterface device) {
		device.dispose();
		return null;
	}
}
