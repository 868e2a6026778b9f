/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals;

import com.global.api.entities.enums.BaudRate;
import com.global.api.entities.enums.ConnectionModes;
import com.global.api.entities.enums.DataBits;
import com.global.api.entities.enums.DeviceType;
import com.global.api.entities.enums.Parity;
import com.global.api.entities.enums.StopBits;

/** How to reach the terminal: a serial port with its framing, or a TCP port to listen on. */
public class ConnectionConfig {
	private DeviceType deviceType;
	private ConnectionModes connectionMode;
	private String port;
	private BaudRate baudRate;
	private DataBits dataBits;
	private Parity parity;
	private StopBits stopBits;
	private int timeout;

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public ConnectionModes getConnectionMode() {
		return connectionMode;
	}

	public void setConnectionMode(ConnectionModes connectionMode) {
		this.connectionMode = connectionMode;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public BaudRate getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(BaudRate baudRate) {
		this.baudRate = baudRate;
	}

	public DataBits getDataBits() {
		return dataBits;
	}

	public void setDataBits(DataBits dataBits) {
		this.dataBits = dataBits;
	}

	public Parity getParity() {
		return parity;
	}

	public void setParity(Parity parity) {
		this.parity = parity;
	}

	public StopBits getStopBits() {
		return stopBits;
	}

	public void setStopBits(StopBits stopBits) {
		this.stopBits = stopBits;
	}

	/** Milliseconds a request waits for the terminal's answer. */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
