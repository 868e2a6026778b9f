/*
 * Drives the main window's Request Message group over a plain TCP listener: each test starts the
 * program, most connect one terminal process by listening without the Pay@Table tick, choose a
 * payment type through the combo and press Send Request Message. The helpers fire the events a
 * user's action would: Modify after the combo text is set, a mouse down and selection for each
 * click. send clears the transaction status box first and then waits for it to fill, so a status
 * left from the previous request cannot end the wait. Results are checked against the raw request
 * line and the response boxes.
 */
package SyteRia;

import static SyteRia.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Start, TCP listening and the Request Message group against the terminal stand-in. */
public class RequestMessageTest {
	/**
	 * Stays null in tests that never connect, which stopProgram checks.
	 */
	private TerminalProcess terminal;

	@Before
	public void startProgram() {
		start();
	}

	@After
	public void stopProgram() {
		if (terminal != null) {
			terminal.close();
		}
		stop();
	}

	private void connectTerminal() {
		int port = listen(false);
		terminal = new TerminalProcess("127.0.0.1:" + port);
		// Listening alone only shows CONNECTING...; CONNECTED appears once the terminal has
		// connected.
		waitFor("CONNECTED", () -> status().equals("CONNECTED"));
	}

	/** Chooses a Payment Type as the drop list does. */
	static void paymentType(String type) {
		Combo combo = field(syteria.window, "paymentTypeText");
		ui(() -> {
			combo.setText(type);
			// The Modify is sent explicitly after setText, as the drop list's choice does.
			combo.notifyListeners(SWT.Modify, new Event());
			return null;
		});
	}

	/** Types into the popup's field and presses its OK. */
	static <T extends Shell> void answerPopup(Class<T> type, String value) {
		// Every popup class has a field named text; waiting for disposal keeps the next step from
		// finding this popup still open.
		T popup = shell(type);
		Text text = field(popup, "text");
		ui(() -> {
			text.setText(value);
			return null;
		});
		click(button(popup, "OK"));
		waitFor(type.getSimpleName() + " to close", () -> ui(popup::isDisposed));
	}

	/** Sends the request and waits for the response panel to show its status. */
	static void send() {
		setText("transacStatusText", "");
		click(button("Send Request Message"));
		waitFor("the response", () -> !text("transacStatusText").isEmpty());
	}

	@Test
	public void startShowsDisconnectedAndListeningShowsTheTerminalCount() {
		assertEquals("DISCONNECTED", status());
		int port = listen(false);
		waitFor("CONNECTING...", () -> status().equals("CONNECTING..."));
		Label count = field(syteria.window, "lblConnectedDevices");
		terminal = new TerminalProcess("127.0.0.1:" + port);
		waitFor("CONNECTED", () -> status().equals("CONNECTED"));
		assertEquals("1", ui(count::getText));

		click(button("Stop Listening"));
		waitFor("DISCONNECTED", () -> status().equals("DISCONNECTED"));
		assertEquals(null, syteria.window.device);
		terminal.await("the simulator hung up");
	}

	@Test
	public void everyPaymentTypeIsSentAndAnswered() {
		connectTerminal();

		paymentType("SALE");
		click(button("Cashback"));
		popUp02 cashback = shell(popUp02.class);
		Text cashbackText = field(cashback, "text");
		ui(() -> {
			// A lone dot is refused with a dialog, after which answerPopup finds a popUp02 again
			// and enters 2.50.
			cashbackText.setText(".");
			return null;
		});
		click(button(cashback, "OK"));
		expectDialog("CASHBACK AMOUNT IS INVALID");
		answerPopup(popUp02.class, "2.50");
		send();
		// The amount 6.18 plus cashback 2.50 gives the final amount 8.68 checked below.
		assertTrue(text("rawReqText").startsWith("SALE;AMOUNT=6.18;MODE=0;REF=01;CURRENCY=826;CASHBACK=2.50"));
		assertEquals("SUCCESS", text("transacStatusText"));
		assertEquals("6.18", text("respAmntText"));
		assertEquals("2.50", text("cashBackText"));
		assertEquals("8.68", text("ftxnAmntTxt"));
		assertEquals("01", text("ePosNumText2"));

		paymentType("REFUND");
		click(button("Table #"));
		answerPopup(popUp01.class, "T12");
		send();
		assertTrue(text("rawReqText").startsWith("REFUND;") && text("rawReqText").contains(";TABLE=T12"));

		paymentType("HOTEL MODE PRE AUTH");
		send();
		assertTrue(text("rawReqText").startsWith("PREAUTH;"));
		// The pre-auth code from this response is typed into the completion popup and expected
		// back unchanged.
		String preAuthCode = text("authCodetext");

		paymentType("HOTEL MODE COMPLETION");
		answerPopup(popUp03.class, preAuthCode);
		send();
		assertTrue(text("rawReqText").startsWith("COMPLETION;"));
		assertEquals(preAuthCode, text("authCodetext"));

		paymentType("TAXFREE CREDIT REFUND");
		send();
		assertTrue(text("rawReqText").startsWith("REFUND;") && text("rawReqText").contains("TAXFREE=CREDIT"));

		paymentType("TAXFREE CASH REFUND");
		send();
		assertTrue(text("rawReqText").contains("TAXFREE=CASH"));

		paymentType("ACCCOUNT VERIFICATION");
		send();
		// Verification sends no amount: the line starts with the mode, customer currency 826 and
		// reference.
		assertTrue(text("rawReqText").startsWith("VERIFY;MODE=0;CUSTOMER=826;REF=01"));

		paymentType("REFERRAL CONFIRMATION");
		click(button("AuthCode"));
		answerPopup(popUp03.class, "777");
		send();
		assertTrue(text("rawReqText").startsWith("REFERRAL;CURRENCY=826;AUTHCODE=777"));
		assertEquals("777", text("authCodetext"));
		assertEquals("SUCCESS", text("transacStatusText"));
		assertTrue(text("respMsgText").startsWith("REFERRAL;REF=01"));
	}

	@Test
	public void sendChecksTheConnectionAndTheFields() {
		// The checks run in order: no listener, a listener with no terminal, amount 0, then an
		// empty ePOS number, each answered by its own dialog.
		paymentType("SALE");
		click(button("Send Request Message"));
		expectDialog("PLEASE OPEN CONNECTION");

		listen(false);
		click(button("Send Request Message"));
		expectDialog("No terminal is connected.");

		setText("reqsAmntText", "0");
		click(button("Send Request Message"));
		expectDialog("TRANSACTION AMOUNT IS INVALID");

		setText("reqsAmntText", "6.18");
		setText("ePosNumText", "");
		click(button("Send Request Message"));
		expectDialog("PLEASE FILL THE FOLLOWING ENABLED TEXT BOXES");
	}

	@Test
	public void clearBlanksTheResponse() {
		connectTerminal();
		paymentType("SALE");
		send();
		assertEquals("6.18", text("respAmntText"));

		click(button("Clear"));
		waitFor("the panel to clear", () -> text("respAmntText").isEmpty());
		assertEquals("", text("rawReqText"));
		assertEquals("", text("respMsgText"));
		assertEquals("", text("authCodetext"));
	}

	@Test
	public void theSettingsTimeoutEndsAnUnansweredRequest() {
		// Set before connectTerminal so the listener is created with it; the dialog quotes the 500
		// and the status stays empty.
		setText("txtTimeout", "500");
		connectTerminal();
		paymentType("SALE");
		click(button("Send Request Message"));
		expectDialog("The terminal did not answer within 500 ms.");
		assertEquals("", text("transacStatusText"));
	}

	@Test
	public void stopListeningDuringASaleEndsItWithoutAnError() {
		connectTerminal();
		paymentType("SALE");
		click(button("Send Request Message"));
		transactionInProgress progress = shell(transactionInProgress.class);
		// Waiting for the SALE line makes sure the request reached the terminal before listening
		// stops, and no dialog may be left afterwards.
		terminal.await("<< SALE;");
		click(button("Stop Listening"));

		waitFor("the progress window to close", () -> ui(progress::isDisposed));
		assertEquals("DISCONNECTED", status());
		assertEquals("", text("transacStatusText"));
		assertEquals(List.of(), dialogsLeft());
	}

	@Test
	public void cancelInTheProgressWindowCancelsTheTransaction() {
		connectTerminal();
		paymentType("SALE");
		click(button("Send Request Message"));
		transactionInProgress progress = shell(transactionInProgress.class);
		// The cancel answer is printed by the terminal, the sale's own response then shows
		// CANCELLED, and the progress window closes after that.
		click(button(progress, "Cancel"));

		terminal.await(">> CANCEL;STATUS=SUCCESS");
		waitFor("the cancelled sale", () -> text("transacStatusText").equals("CANCELLED"));
		assertTrue(text("respMsgText").startsWith("SALE;"));
		waitFor("the progress window to close", () -> ui(progress::isDisposed));
	}
}
