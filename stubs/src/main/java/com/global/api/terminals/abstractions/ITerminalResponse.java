/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.abstractions;

import java.math.BigDecimal;

import com.global.api.terminals.ingenico.variables.PaymentMode;

public interface ITerminalResponse extends IDeviceResponse {
	String getReferenceNumber();

	String getStatus();

	BigDecimal getTransactionAmount();

	PaymentMode getPaymentMode();

	String getCurrencyCode();

	String getPrivateData();

	String getAuthorizationCode();

	BigDecimal getCashBackAmount();

	BigDecimal getTipAmount();

	BigDecimal getFinalTransactionAmount();

	BigDecimal getBalanceAmount();

	String getPaymentMethod();

	String getDynamicCurrencyCode();
}
