/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.pat;

import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.responses.DataResponse;
import com.global.api.terminals.ingenico.variables.TransactionStatus;

/** The outcome a terminal reports of a Pay@Table transaction. */
public class TransactionOutcome {
	private final DeviceMessage request;

	public TransactionOutcome(DeviceMessage request) {
		this.request = request;
	}

	public TransactionStatus getTransactionStatus() {
		for (TransactionStatus status : TransactionStatus.values()) {
			if (status.name().equals(request.get("STATUS"))) {
				return status;
			}
		}
		return TransactionStatus.UNKNOWN;
	}

	private String text(String key) {
		String value = request.get(key);
		return value == null ? "" : value;
	}

	public String getAmount() {
		return text("AMOUNT");
	}

	public String getCurrencyCode() {
		return text("CURRENCY");
	}

	public String getPrivateData() {
		return text("PRIVATE");
	}

	public DataResponse getRepFields() {
		return new DataResponse(request);
	}

	@Override
	public String toString() {
		return String.format("Status: %s, Amount: %s, Currency: %s, Private Data: %s", getTransactionStatus(),
				getAmount(), getCurrencyCode(), getPrivateData());
	}
}
