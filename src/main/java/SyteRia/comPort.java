/*
 * Asks a card terminal to connect over a serial line, closes that connection again and reports
 * each change of connection state to Observers. open() builds a ConnectionConfig from comportText
 * and fixed serial settings, creates the device through DeviceService, keeps it in _device and
 * sets the connection flag. close() disposes that device and clears the field. sendRqst() passes
 * the same _device and _config to a new reqMsg, so open() must have run first for those fields to
 * hold values.
 */
package SyteRia;

import com.global.api.entities.enums.BaudRate;
import com.global.api.entities.enums.ConnectionModes;
import com.global.api.entities.enums.DataBits;
import com.global.api.entities.enums.DeviceType;
import com.global.api.entities.enums.Parity;
import com.global.api.entities.enums.StopBits;
import com.global.api.entities.exceptions.ApiException;
import com.global.api.services.DeviceService;
import com.global.api.terminals.ConnectionConfig;
import com.global.api.terminals.abstractions.IDeviceInterface;

import java.util.Observable;

public class comPort extends Observable {

	String baudrateText = "9600";
	String comportText = " ";
	Boolean connection = false;

	IDeviceInterface _device;
	ConnectionConfig _config;
	reqMsg _reqReqMsg;
	respMsg _resRespMsg;

	/**
	 * The flag is written under the lock, but observers are notified outside it. Each observer
	 * receives this comPort as the argument and can read the state back through getConnection().
	 */
	public void setConnection(Boolean connection) {
		synchronized (this) {
			this.connection = connection;
		}
		setChanged();
		notifyObservers(this);
	}

	public synchronized Boolean getConnection() {
		return connection;
	}

	public comPort() {
		new syteria();
	}

	public String getComPortText() {
		return comportText;
	}

	public void setComportText(String comportText) {
		this.comportText = comportText;
	}

	public String getBaudrateText() {
		return baudrateText;
	}

	public void setBaudrateText(String baudrateText) {
		this.baudrateText = baudrateText;
	}

	public IDeviceInterface open() {
		_config = new ConnectionConfig();
		_config.setDeviceType(DeviceType.INGENICO_L3000);
		_config.setConnectionMode(ConnectionModes.SERIAL);
		_config.setPort(comportText);
		_config.setBaudRate(BaudRate.r9600);
		_config.setDataBits(DataBits.Eight);
		_config.setParity(Parity.Even);
		_config.setStopBits(StopBits.One);
		_config.setTimeout(65000);

		// If create throws, the catch only prints the trace. The flag is left unchanged and open()
		// returns whatever _device held before the call.
		try {
			_device = DeviceService.create(_config);
			if (_device != null) {
				setConnection(true); 
			} else {
				setConnection(false);
			}

		} catch (ApiException e1) {
			e1.printStackTrace();
		}

		return _device;

	}

	public IDeviceInterface close() {
		// With no open device this does nothing and returns null. Otherwise observers are told the
		// link is down before the device is disposed, so the method returns null on both paths.
		if (_device != null) {
			setConnection(false);
			_device.dispose();
			_device = null;
		}
		return _device;
	}

	void clear() {

	}

	void sendRqst() {
		try {
			// The new reqMsg is not stored, so any effect comes from its constructor. An
			// ApiException or NumberFormatException it raises is printed and swallowed.
			new reqMsg(_device, _config);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

}
