/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.builders;

import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.IngenicoDevice;
import com.global.api.terminals.ingenico.responses.IngenicoBaseResponse;

/** Collects the fields of one request; execute sends it and waits for the answer. */
public abstract class TerminalBuilder<T extends TerminalBuilder<T>> {
	protected final IngenicoDevice device;
	protected final DeviceMessage message;

	protected TerminalBuilder(IngenicoDevice device, DeviceMessage message) {
		this.device = device;
		this.message = message;
	}

	@SuppressWarnings("unchecked")
	protected T with(String key, Object value) {
		message.put(key, value);
		return (T) this;
	}

	public T withReferenceNumber(int referenceNumber) {
		return with("REF", String.format("%02d", referenceNumber));
	}

	public T withCurrencyCode(String currencyCode) {
		return with("CURRENCY", currencyCode);
	}

	public T withTicket(boolean ticket) {
		return with("TICKET", ticket ? 1 : 0);
	}

	public IngenicoBaseResponse execute() throws ApiException {
		return device.send(message);
	}
}
