/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.responses;

import com.global.api.terminals.DeviceMessage;

/** The answer to a STATE request. */
public class TerminalStateResponse extends IngenicoBaseResponse {
	public TerminalStateResponse(DeviceMessage answer) {
		super(answer);
	}

	public String getTerminalStatus() {
		return answer.get("TSTATUS");
	}

	public String getSalesMode() {
		return answer.get("SALESMODE");
	}

	public String getTerminalCapabilities() {
		return answer.get("CAPS");
	}

	public String getAdditionalTerminalCapabilities() {
		return answer.get("ADDCAPS");
	}

	public String getAppVersion() {
		return answer.get("APPVER");
	}

	public String getHandsetNumber() {
		return answer.get("HANDSET");
	}

	public String getTerminalId() {
		return answer.get("TID");
	}
}
