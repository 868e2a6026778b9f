/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.builders;

import java.math.BigDecimal;

import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.IngenicoDevice;
import com.global.api.terminals.ingenico.variables.PaymentMode;
import com.global.api.terminals.ingenico.variables.TaxFreeType;

/** Sale, refund, pre-authorization and account verification requests. */
public class TerminalAuthBuilder extends TerminalBuilder<TerminalAuthBuilder> {
	public TerminalAuthBuilder(IngenicoDevice device, DeviceMessage message) {
		super(device, message);
	}

	public TerminalAuthBuilder withPaymentMode(PaymentMode paymentMode) {
		return with("MODE", paymentMode == null ? null : paymentMode.getValue());
	}

	public TerminalAuthBuilder withCashBack(BigDecimal cashBack) {
		return with("CASHBACK", cashBack.toPlainString());
	}

	public TerminalAuthBuilder withTableNumber(String tableNumber) {
		return with("TABLE", tableNumber);
	}

	public TerminalAuthBuilder withTaxFree(TaxFreeType taxFree) {
		return with("TAXFREE", taxFree);
	}

	public TerminalAuthBuilder withCustomerCode(String customerCode) {
		return with("CUSTOMER", customerCode);
	}
}
