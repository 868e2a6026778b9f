/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.builders;

import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.IngenicoDevice;

/** Completion, referral confirmation and reversal requests. */
public class TerminalManageBuilder extends TerminalBuilder<TerminalManageBuilder> {
	public TerminalManageBuilder(IngenicoDevice device, DeviceMessage message) {
		super(device, message);
	}

	public TerminalManageBuilder withAuthCode(String authCode) {
		return with("AUTHCODE", authCode);
	}

	public TerminalManageBuilder withTransactionId(String transactionId) {
		return with("TXN", transactionId);
	}
}
