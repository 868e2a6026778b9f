/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.builders;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.IngenicoDevice;
import com.global.api.terminals.ingenico.variables.PATPaymentMode;
import com.global.api.terminals.ingenico.variables.PATResponseType;

/** The answer to one Pay@Table request, written to the socket that request came on. */
public class PayAtTableResponseBuilder {
	private final IngenicoDevice device;
	private final Socket socket;
	private final DeviceMessage message = new DeviceMessage("PATANSWER");
	private String xmlPath;

	public PayAtTableResponseBuilder(IngenicoDevice device, Socket socket) {
		this.device = device;
		this.socket = socket;
	}

	public PayAtTableResponseBuilder withPATResponseType(PATResponseType type) {
		message.put("RESULT", type);
		return this;
	}

	public PayAtTableResponseBuilder withAmount(BigDecimal amount) {
		message.put("AMOUNT", amount == null ? null : amount.toPlainString());
		return this;
	}

	public PayAtTableResponseBuilder withPATPaymentMode(PATPaymentMode paymentMode) {
		message.put("MODE", paymentMode);
		return this;
	}

	public PayAtTableResponseBuilder withCurrencyCode(String currencyCode) {
		message.put("CURRENCY", currencyCode);
		return this;
	}

	/** The answer becomes the whole content of this file. */
	public PayAtTableResponseBuilder withXML(String path) {
		xmlPath = path;
		return this;
	}

	public void execute() throws ApiException {
		if (xmlPath != null) {
			try {
				message.put("XML", new String(Files.readAllBytes(Paths.get(xmlPath)), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new ApiException("Unable to read " + xmlPath + ": " + e.getMessage());
			}
		}
		device.answer(socket, message);
	}
}
