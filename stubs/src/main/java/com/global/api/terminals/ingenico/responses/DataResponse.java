/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico.responses;

import java.math.BigDecimal;

import com.global.api.terminals.DeviceMessage;

/** The REP fields of a Pay@Table transaction outcome. */
public class DataResponse extends IngenicoBaseResponse {
	public DataResponse(DeviceMessage outcome) {
		super(outcome);
	}

	/** Never null: an outcome without one gives "". */
	@Override
	public String getAuthorizationCode() {
		String code = super.getAuthorizationCode();
		return code == null ? "" : code;
	}

	public BigDecimal getCashbackAmount() {
		return amount("CASHBACK");
	}

	public BigDecimal getGratuityAmount() {
		return amount("TIP");
	}

	public BigDecimal getFinalAmount() {
		return amount("FINAL");
	}

	public BigDecimal getAvailableAmount() {
		return amount("BALANCE");
	}

	public String getTransactionSubType() {
		return answer.get("SUBTYPE");
	}

	public BigDecimal getSplitSaleAmount() {
		return amount("SPLIT");
	}

	public BigDecimal getDccAmount() {
		return amount("DCCAMOUNT");
	}

	public String getDccCode() {
		return answer.get("DCC");
	}

	public String getDccStatus() {
		return answer.get("DCCSTATUS");
	}
}
