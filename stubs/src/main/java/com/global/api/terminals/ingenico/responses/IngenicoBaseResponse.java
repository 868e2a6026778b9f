/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.responses;

import java.math.BigDecimal;

import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.abstractions.IInitializeResponse;
import com.global.api.terminals.abstractions.ITerminalReport;
import com.global.api.terminals.abstractions.ITerminalResponse;
import com.global.api.terminals.ingenico.variables.PaymentMode;

/** A terminal answer, read from its fields. */
public class IngenicoBaseResponse implements ITerminalResponse, ITerminalReport, IInitializeResponse {
	protected final DeviceMessage answer;

	public IngenicoBaseResponse(DeviceMessage answer) {
		this.answer = answer;
	}

	/** A STATE answer becomes a TerminalStateResponse, any other this class. */
	public static IngenicoBaseResponse of(DeviceMessage answer) {
		return "STATE".equals(answer.getCommand()) ? new TerminalStateResponse(answer) : new IngenicoBaseResponse(answer);
	}

	protected BigDecimal amount(String key) {
		String value = answer.get(key);
		return value == null || value.isEmpty() ? null : new BigDecimal(value);
	}

	public String getReferenceNumber() {
		return answer.get("REF");
	}

	public String getStatus() {
		return answer.get("STATUS");
	}

	public BigDecimal getTransactionAmount() {
		return amount("AMOUNT");
	}

	public PaymentMode getPaymentMode() {
		String mode = answer.get("MODE");
		return mode == null ? null : PaymentMode.getEnumName(Integer.parseInt(mode));
	}

	public String getCurrencyCode() {
		return answer.get("CURRENCY");
	}

	public String getPrivateData() {
		return answer.get("PRIVATE");
	}

	public String getAuthorizationCode() {
		return answer.get("AUTHCODE");
	}

	public BigDecimal getCashBackAmount() {
		return amount("CASHBACK");
	}

	public BigDecimal getTipAmount() {
		return amount("TIP");
	}

	public BigDecimal getFinalTransactionAmount() {
		return amount("FINAL");
	}

	public BigDecimal getBalanceAmount() {
		return amount("BALANCE");
	}

	public String getPaymentMethod() {
		return answer.get("METHOD");
	}

	public String getDynamicCurrencyCode() {
		return answer.get("DCC");
	}

	public String getSerialNumber() {
		return answer.get("SERIAL");
	}

	/** The receipt text, or null when the answer carries none. */
	public String getReceipt() {
		return answer.get("RECEIPT");
	}

	/** The answer as the terminal wrote it, with its values unescaped. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(answer.getCommand());
		answer.getFields().forEach((key, value) -> text.append(';').append(key).append('=').append(value));
		return text.toString();
	}
}
