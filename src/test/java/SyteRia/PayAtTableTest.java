/*
 * Exercises Pay@Table mode end to end: before each test the program is started, listens on a free
 * port with the Pay@Table tick set, and one terminal process with id PAT-A is connected and
 * counted. Requests are typed on the terminal's standard input as lines such as TABLE_LOCK
 * WAITER=W9 TABLE=12; the program's panels are then read and filled through reflection on
 * syteria.window's fields, and each answer is checked by waiting for the line the terminal prints.
 * Each step waits for a panel to show or hide, because the program handles requests asynchronously
 * and a check made too early would read the previous request's state.
 */
package SyteRia;

import static SyteRia.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Pay@Table mode: terminal stand-ins connect, send requests, and the operator answers them. */
public class PayAtTableTest {
	/**
	 * Set by listen during setup; connect needs it to point every new terminal at the same
	 * listener.
	 */
	private int port;
	private TerminalProcess first;
	/**
	 * Only the queueing test sets this, so it stays null elsewhere, which stopListening checks
	 * before closing it.
	 */
	private TerminalProcess second;

	@Before
	public void listenForTables() {
		start();
		port = listen(true);
		// Waiting for the count of 1 here means every test's first typed request goes to a
		// terminal the program has already registered.
		first = connect("PAT-A", 1);
	}

	@After
	public void stopListening() {
		// The terminal processes are destroyed first; stop then disposes the device and every
		// shell and drains what they left queued, so the next test's start begins from no window.
		first.close();
		if (second != null) {
			second.close();
		}
		stop();
	}

	/**
	 * The count is the total expected after this connection, not an increment: the second terminal
	 * passes 2, and the wait fails after Harness.WAIT_MS if the label never reaches it.
	 */
	private TerminalProcess connect(String terminalId, int count) {
		TerminalProcess terminal = new TerminalProcess("--pat", "--terminal-id", terminalId, "127.0.0.1:" + port);
		Label devices = field(syteria.window, "lblConnectedDevices");
		waitFor(count + " connected", () -> ui(devices::getText).equals(String.valueOf(count)));
		return terminal;
	}

	private static void waitVisible(String panel) {
		// Panels are looked up by field name; a name that is not a field of syteria makes
		// Harness.field throw IllegalArgumentException.
		Control control = field(syteria.window, panel);
		waitFor(panel, () -> ui(control::isVisible));
	}

	private static void waitHidden(String panel) {
		Control control = field(syteria.window, panel);
		waitFor(panel + " to hide", () -> !ui(control::isVisible));
	}

	private static Button done(String panel) {
		// The search is limited to the given group because several groups each have a DONE button,
		// and a search from the main window would return the first one found.
		return button(field(syteria.window, panel), "DONE");
	}

	/** Sends a table lock and accepts it with the amount. */
	private static void lock(TerminalProcess terminal, String request, String amount) {
		// The CONF_OK line is awaited before the panel is waited hidden, so a caller's next typed
		// request never arrives while this lock is still open; with amount 20.00 it waits for
		// RESULT=CONF_OK;AMOUNT=20.00.
		terminal.type(request);
		waitVisible("groupTableLock");
		setText("txtAmount", amount);
		click(field(syteria.window, "btnTableLockAccept"));
		terminal.await("RESULT=CONF_OK;AMOUNT=" + amount);
		waitHidden("groupTableLock");
	}

	/** Waits for the table unlock's idle message and closes it. */
	private static void closeIdleMessage() {
		// The idle message is an SWT shell titled Confirm, not a JOptionPane, so the dialog
		// answerer never sees it; this polls every visible shell for a label containing the idle
		// text and closes it.
		waitFor("the idle message", () -> ui(() -> {
			for (Shell shell : display.getShells()) {
				if (shell.getText().equals("Confirm") && shell.isVisible()) {
					for (Control child : shell.getChildren()) {
						if (child instanceof Label && ((Label) child).getText().contains("now in idle mode")) {
							shell.close();
							return true;
						}
					}
				}
			}
			return false;
		}));
	}

	@Test
	public void tableLockIsAcceptedOrDeclinedThenUnlocked() {
		first.type("TABLE_LOCK WAITER=W9 TABLE=12");
		waitVisible("groupTableLock");
		// Each typed key lands in its own box (WAITER=W9 in txtWaiterID, TABLE=12 in
		// txtTableNumber) while the terminal id and currency 826 come from the terminal without
		// being typed.
		assertEquals("W9", text("txtWaiterID"));
		assertEquals("12", text("txtTableNumber"));
		assertEquals("PAT-A", text("txtTerminalID"));
		assertEquals("826", text("txtTerminalCurrency"));
		List commands = field(syteria.window, "listCommand");
		assertArrayEquals(new String[] { "TABLE_LOCK" }, ui(commands::getItems));
		assertTrue(text("txtRawMessagesPAT").contains("PAT;TYPE=1;WAITER=W9;TABLE=12;TID=PAT-A;CURRENCY=826"));

		// Accept with an empty amount is refused by a dialog and sends nothing, so the panel stays
		// open for the second accept.
		click(field(syteria.window, "btnTableLockAccept"));
		expectDialog("Amount should not be empty.");
		setText("txtAmount", "12.50");
		click(field(syteria.window, "btnTableLockAccept"));
		// The answer carries the amount as typed and NO_ADDITIONAL_MSG, since no additional tick
		// is set.
		first.await("<< PATANSWER;RESULT=CONF_OK;AMOUNT=12.50;MODE=NO_ADDITIONAL_MSG;CURRENCY=826");
		waitHidden("groupTableLock");

		first.type("TABLE_LOCK WAITER=W9 TABLE=14");
		waitVisible("groupTableLock");
		setText("txtAmount", "3.00");
		// Decline still carries the typed amount, here 3.00, with CONF_NOK.
		click(field(syteria.window, "btnTableLockDecline"));
		first.await("<< PATANSWER;RESULT=CONF_NOK;AMOUNT=3.00");

		// The unlock makes the terminal hang up; the device count then drops to 0 and the command
		// list is emptied.
		first.type("TABLE_UNLOCK");
		first.await("hanging up");
		closeIdleMessage();
		Label devices = field(syteria.window, "lblConnectedDevices");
		waitFor("no terminal", () -> ui(devices::getText).equals("0"));
		assertEquals(0, (int) ui(commands::getItemCount));
	}

	@Test
	public void xmlRequestsAreAnsweredWithTheBrowsedFile() throws IOException {
		File xml = File.createTempFile("tables", ".xml");
		xml.deleteOnExit();
		// The .xml suffix from createTempFile is what the last location check accepts.
		Files.writeString(xml.toPath(), "<tables>\n  <table id=\"12\"/>\n</tables>\n");
		Label heading = field(syteria.window, "lblTableListRequest");

		first.type("TABLE_LIST WAITER=W3");
		waitVisible("groupTableList");
		assertEquals("The terminal request a Table List XML respons", ui(heading::getText));
		assertEquals("W3", text("txtWaiterIDTableList"));
		click(done("groupTableList"));
		expectDialog("File location cannot be empty");
		// A path ending in .txt is refused with the XML dialog before anything is sent.
		syteria.window.setFileLocation(xml.getPath().replace(".xml", ".txt"));
		click(done("groupTableList"));
		expectDialog("File must be in XML Document.");
		syteria.window.setFileLocation(xml.getPath());
		click(done("groupTableList"));
		// The file's lines show up one per output line, so the opening tag and the table element
		// are awaited separately.
		first.await("<< <tables>");
		first.await("<table id=\"12\"/>");
		waitHidden("groupTableList");
		// The location is cleared after each send, which is why the loop below sets it again for
		// every request.
		assertEquals("", syteria.window.getFileLocation());

		// Both requests reuse the table-list group with only its heading changed; clearing the
		// output first keeps the await from matching the earlier <tables> answer.
		for (String[] request : new String[][] { { "RECEIPT_MESSAGE", "Receipt Message" },
				{ "ADDITIONAL_MESSAGE", "Additional Message" } }) {
			first.output.clear();
			first.type(request[0]);
			waitFor(request[1], () -> ui(heading::getText).contains(request[1]) && ui(heading::isVisible));
			syteria.window.setFileLocation(xml.getPath());
			click(done("groupTableList"));
			first.await("<< <tables>");
			waitHidden("groupTableList");
		}
	}

	@Test
	public void outcomeTransferAndSplitAreConfirmed() {
		// The locked amount 20.00 is carried into every later answer of this test.
		lock(first, "TABLE_LOCK WAITER=W1 TABLE=5", "20.00");

		first.type("TRANSACTION_OUTCOME PRIVATE=P7");
		waitVisible("groupTransactionOutcome");
		// With no STATUS key typed the status shows SUCCESS; the wait covers the panel filling
		// after it becomes visible.
		waitFor("the outcome", () -> text("txtTransStatus").equals("SUCCESS"));
		assertEquals("20.00", text("txtTransAmount"));
		assertEquals("826", text("txtTransCurrency"));
		// The outcome window fills asynchronously, so its auth code is waited for before the other
		// boxes are read.
		click(button("Transaction Outcome"));
		TransactionWindow outcome = shell(TransactionWindow.class);
		Text authCode = field(outcome, "txtAuthCode");
		waitFor("the outcome window", () -> !ui(authCode::getText).isEmpty());
		assertEquals("000001", ui(authCode::getText));
		assertEquals("SUCCESS", ui(((Text) field(outcome, "txtTransStatus"))::getText));
		assertEquals("P7", ui(((Text) field(outcome, "txtPrivateData"))::getText));
		assertEquals("20.00", ui(((Text) field(outcome, "txtTxnAmount"))::getText));
		ui(() -> {
			outcome.close();
			return null;
		});
		// Setting this tick is what turns the mode into USE_ADDITIONAL_MSG in the accepted answer.
		tick(field(syteria.window, "btnTransAdditionalData"), true);
		click(field(syteria.window, "btnTransactionOutcomeAccept"));
		first.await("<< PATANSWER;RESULT=CONF_OK;AMOUNT=20.00;MODE=USE_ADDITIONAL_MSG");

		// Decline answers CONF_NOK and, as the expected line shows, NO_ADDITIONAL_MSG.
		first.type("TRANSACTION_OUTCOME STATUS=DECLINED");
		waitFor("the declined outcome", () -> text("txtTransStatus").equals("DECLINED"));
		click(field(syteria.window, "btnTransactionOutcomeDecline"));
		first.await("<< PATANSWER;RESULT=CONF_NOK;AMOUNT=20.00;MODE=NO_ADDITIONAL_MSG");

		first.type("TRANSFER_DATA");
		waitVisible("groupTransferData");
		assertEquals("20.00", text("txtTransferAmount"));
		Composite transfer = field(syteria.window, "groupTransferData");
		// The Additional Message tick is searched inside the transfer group, since a tick of that
		// label could also exist elsewhere on the window.
		tick(button(transfer, "Additional Message"), true);
		click(done("groupTransferData"));
		first.await("<< PATANSWER;RESULT=CONF_OK;AMOUNT=20.00;MODE=USE_ADDITIONAL_MSG;CURRENCY=826");
		waitHidden("groupTransferData");

		Label heading = field(syteria.window, "lblSplitSaleRequest");
		// Both requests share groupSplitSale; the raw data holds the lower-cased request as a tag,
		// e.g. <ticket> for TICKET, and the heading names Ticket or Split Sale Report.
		for (String request : new String[] { "SPLIT_SALE_REPORT", "TICKET" }) {
			first.output.clear();
			first.type(request);
			waitVisible("groupSplitSale");
			waitFor(request + " data", () -> text("txtSplitRawData").contains("<" + request.toLowerCase() + ">"));
			assertEquals("20.00", text("txtSplitAmount"));
			assertTrue(ui(heading::getText).contains(request.equals("TICKET") ? "Ticket" : "Split Sale Report"));
			click(done("groupSplitSale"));
			first.await("<< PATANSWER;RESULT=CONF_OK;AMOUNT=20.00;MODE=NO_ADDITIONAL_MSG;CURRENCY=826");
			waitHidden("groupSplitSale");
		}
	}

	@Test
	public void requestsBeforeAnyLockAndAnUnparsableDeclineKeepTheProgramRunning() {
		first.type("TRANSACTION_OUTCOME PRIVATE=P2");
		waitVisible("groupTransactionOutcome");
		waitFor("the outcome", () -> text("txtTransStatus").equals("SUCCESS"));
		// Before any lock there is no amount, so the box is empty and the answer below has no
		// AMOUNT field at all.
		assertEquals("", text("txtTransAmount"));
		click(field(syteria.window, "btnTransactionOutcomeAccept"));
		first.await("<< PATANSWER;RESULT=CONF_OK;MODE=NO_ADDITIONAL_MSG");

		first.type("TRANSFER_DATA");
		waitVisible("groupTransferData");
		assertEquals("", text("txtTransferAmount"));
		click(done("groupTransferData"));
		waitHidden("groupTransferData");

		first.type("TABLE_LOCK WAITER=W4 TABLE=4");
		waitVisible("groupTableLock");
		// A lone dot cannot be parsed as an amount; the test requires only that a valid decline
		// still goes out afterwards and that the event loop is still running at the end.
		setText("txtAmount", ".");
		click(field(syteria.window, "btnTableLockDecline"));
		setText("txtAmount", "4.00");
		click(field(syteria.window, "btnTableLockDecline"));
		first.await("<< PATANSWER;RESULT=CONF_NOK;AMOUNT=4.00");
		waitHidden("groupTableLock");
		assertTrue("the event loop runs", looping);
	}

	@Test
	public void secondTerminalWaitsUntilTheFirstHangsUp() {
		// The first lock is left open so the second terminal's lock has to queue: the command list
		// holds 2 entries while the panel still shows W1.
		first.type("TABLE_LOCK WAITER=W1 TABLE=1");
		waitVisible("groupTableLock");
		second = connect("PAT-B", 2);
		second.type("TABLE_LOCK WAITER=W2 TABLE=2");
		List commands = field(syteria.window, "listCommand");
		waitFor("the queued request", () -> ui(commands::getItemCount) == 2);
		assertEquals("W1", text("txtWaiterID"));

		setText("txtAmount", "5.00");
		click(field(syteria.window, "btnTableLockAccept"));
		first.await("RESULT=CONF_OK;AMOUNT=5.00");
		first.type("TABLE_UNLOCK");
		closeIdleMessage();

		// Once the first terminal unlocks, the queued lock from PAT-B is shown and the list holds
		// only it.
		waitFor("the second terminal's lock", () -> text("txtWaiterID").equals("W2"));
		assertEquals("PAT-B", text("txtTerminalID"));
		assertEquals(1, (int) ui(commands::getItemCount));
		setText("txtAmount", "7.00");
		click(field(syteria.window, "btnTableLockAccept"));
		second.await("RESULT=CONF_OK;AMOUNT=7.00");

		// Stopping clears the command list and hides the Pay@Table group.
		click(button("Stop Listening"));
		waitFor("DISCONNECTED", () -> status().equals("DISCONNECTED"));
		assertEquals(0, (int) ui(commands::getItemCount));
		assertFalse(ui(((Control) field(syteria.window, "grpPAT"))::isVisible));
	}
}
