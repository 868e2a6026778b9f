package SyteRia;

import com.global.api.terminals.abstractions.IDeviceInterface;
import com.global.api.terminals.messaging.IBroadcastMessageInterface;

/**
 * Gives the Additional response data box its text. Both texts start empty.
 */
public class addtnlData {

	String _respMsgText = "";
	String _respDataText = "";

	/**
	 * Where a device is given, the broadcast handler is set on it before the text is returned.
	 */
	public String get_respMsgText(IDeviceInterface device, IBroadcastMessageInterface onBroadcastReceived) {
		if (device != null) {
			device.setOnBroadcastMessageReceived(onBroadcastReceived);
		}
		return _respMsgText;
	}

	public String get_respDataText() {
		return _respDataText;
	}
}
