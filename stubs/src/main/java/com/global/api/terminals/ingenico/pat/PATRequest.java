/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.pat;

import java.net.Socket;

import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.variables.PATRequestType;

/** One request a terminal sent in the Pay@Table listening mode, with the socket it came on. */
public class PATRequest {
	private final Socket socket;
	private final DeviceMessage request;
	private final String rawData;

	public PATRequest(Socket socket, DeviceMessage request, String rawData) {
		this.socket = socket;
		this.request = request;
		this.rawData = rawData;
	}

	public Socket getSocket() {
		return socket;
	}

	/** Null when the code is none of PATRequestType. */
	public PATRequestType getRequestType() {
		try {
			return PATRequestType.getEnumName(Integer.parseInt(request.get("TYPE")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String getWaiterId() {
		return request.get("WAITER");
	}

	public String getTableId() {
		return request.get("TABLE");
	}

	public String getTerminalId() {
		return request.get("TID");
	}

	public String getTerminalCurrency() {
		return request.get("CURRENCY");
	}

	public String getRawData() {
		return rawData;
	}

	/** The XML the terminal sent, or "" when it sent none. */
	public String getXMLData() {
		String xml = request.get("XML");
		return xml == null ? "" : xml;
	}

	/** Null unless this is a transaction outcome. */
	public TransactionOutcome getTransactionOutcome() {
		return getRequestType() == PATRequestType.TRANSACTION_OUTCOME ? new TransactionOutcome(request) : null;
	}
}
