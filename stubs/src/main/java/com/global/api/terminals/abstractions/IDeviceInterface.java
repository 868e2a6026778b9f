/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.abstractions;

import java.math.BigDecimal;
import java.net.Socket;

import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.builders.PayAtTableResponseBuilder;
import com.global.api.terminals.builders.TerminalAuthBuilder;
import com.global.api.terminals.builders.TerminalManageBuilder;
import com.global.api.terminals.builders.TerminalReportBuilder;
import com.global.api.terminals.ingenico.variables.ReceiptType;
import com.global.api.terminals.ingenico.variables.ReportTypes;
import com.global.api.terminals.messaging.IBroadcastMessageInterface;
import com.global.api.terminals.messaging.IMessageSentInterface;
import com.global.api.terminals.messaging.IPayAtTableRequestInterface;

/** A terminal reached through DeviceService.create. */
public interface IDeviceInterface {
	TerminalAuthBuilder sale(BigDecimal amount);

	TerminalAuthBuilder refund(BigDecimal amount);

	TerminalAuthBuilder authorize(BigDecimal amount);

	TerminalAuthBuilder verify();

	TerminalManageBuilder capture(BigDecimal amount);

	TerminalManageBuilder referralConfirmation();

	TerminalManageBuilder reverse(BigDecimal amount);

	IDeviceResponse duplicate(boolean ticket) throws ApiException;

	TerminalReportBuilder getLastReceipt(ReceiptType type);

	TerminalReportBuilder getReport(ReportTypes type);

	IDeviceResponse cancel() throws ApiException;

	IDeviceResponse getTerminalConfiguration() throws ApiException;

	IDeviceResponse testConnection(boolean ticket) throws ApiException;

	IDeviceResponse reboot() throws ApiException;

	IInitializeResponse initialize() throws ApiException;

	IDeviceResponse getTerminalStatus() throws ApiException;

	PayAtTableResponseBuilder payAtTableResponse(Socket socket);

	/** The number of terminals connected now. */
	Integer socketSize();

	void setOnMessageSent(IMessageSentInterface onMessageSent);

	void setOnBroadcastMessageReceived(IBroadcastMessageInterface onBroadcastReceived);

	void setOnPayAtTableRequest(IPayAtTableRequestInterface onPayAtTableRequest);

	/** Closes the line and the listener; a request still waiting fails. */
	void dispose();
}
