/*
 * Covers the terminal functions over TCP: before each test the application starts, listen gives
 * the port it listens on, and a TerminalProcess with serial SN-4711 and id TID-22 connects. Setup
 * then waits until the status reads CONNECTED. Each test drives buttons, then checks the request
 * and response text boxes. The sale, press and pressForData helpers each put in input or press one
 * button and then wait for the answer. Every test gets a new terminal, so its first transaction is
 * TXN 0001 and its reports total only that test's sales.
 */
package SyteRia;

import static SyteRia.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Reverse, Duplicate, Receipt, broadcasts, the Report and Terminal Configuration groups over TCP. */
public class TerminalFunctionsTest {
	private TerminalProcess terminal;

	@Before
	public void connect() {
		start();
		int port = listen(false);
		terminal = new TerminalProcess("--serial-number", "SN-4711", "--terminal-id", "TID-22", "127.0.0.1:" + port);
		waitFor("CONNECTED", () -> status().equals("CONNECTED"));
	}

	@After
	public void disconnect() {
		// The terminal is still null when start or listen threw before it was set.
		if (terminal != null) {
			terminal.close();
		}
		stop();
	}

	/**
	 * Later assertions read the response boxes as soon as this returns.
	 */
	private static void sale(String type, String amount) {
		RequestMessageTest.paymentType(type);
		setText("reqsAmntText", amount);
		RequestMessageTest.send();
	}

	/** Presses a button whose answer fills the Raw Response box, and waits for that answer. */
	private static String press(String label, String command) {
		// The box is emptied first, so an earlier answer that starts with the same command cannot
		// satisfy the wait.
		setText("respMsgText", "");
		click(button(label));
		waitFor("the " + command + " answer", () -> text("respMsgText").startsWith(command + ";"));
		return text("respMsgText");
	}

	/** Presses a button whose answer goes to Additional response data, and waits for it. */
	private static String pressForData(String label, String containing) {
		// Emptied first for the same reason as in press.
		setText("addRespDataText", "");
		click(button(label));
		waitFor(label + " data", () -> text("addRespDataText").contains(containing));
		return text("addRespDataText");
	}

	@Test
	public void reverseTakesTheLastTransactionOrTheOneAskedFor() {
		sale("SALE", "6.18");
		sale("SALE", "3.00");

		// NO reverses the latest transaction, the 3.00 sale (TXN 0002), without asking for an id.
		answers.add(JOptionPane.NO_OPTION);
		String answer = press("Reverse", "REVERSE");
		assertTrue(text("rawReqText").startsWith("REVERSE;AMOUNT=3.00;REF=01;TICKET=0"));
		assertTrue(answer.contains("STATUS=SUCCESS;TXN=0002"));
		assertEquals("3.00", text("respAmntText"));

		// YES makes the application ask for an id in popUp04. Id 1 reverses the first sale, so the
		// amount shown is 6.18.
		answers.add(JOptionPane.YES_OPTION);
		click(button("Reverse"));
		RequestMessageTest.answerPopup(popUp04.class, "1");
		waitFor("the reversal of 0001", () -> text("respMsgText").contains("STATUS=SUCCESS;TXN=0001"));
		assertTrue(text("rawReqText").contains(";TXN=1"));
		assertEquals("6.18", text("respAmntText"));

		answers.add(JOptionPane.YES_OPTION);
		click(button("Reverse"));
		// An id the terminal never issued ends in UNKNOWN TRANSACTION rather than a reversal.
		RequestMessageTest.answerPopup(popUp04.class, "99");
		waitFor("the unknown transaction", () -> text("transacStatusText").equals("UNKNOWN TRANSACTION"));
	}

	@Test
	public void duplicateRepeatsTheLastTransaction() {
		sale("SALE", "4.40");
		String auth = text("authCodetext");

		String answer = press("Duplicate", "DUPLICATE");
		assertTrue(answer.contains("AMOUNT=4.40"));
		assertTrue(answer.contains("TXN=0001"));
		assertEquals(auth, text("authCodetext"));
		// The auto-ticket tick is off in this test, so the duplicate carries no RECEIPT field.
		assertFalse(answer.contains("RECEIPT="));
	}

	@Test
	public void receiptButtonShowsTheReceiptOfAnAutoTicket() {
		Button receipt = field(syteria.window, "btnReceipt");
		tick(field(syteria.window, "chkEnableAutoTicket"), true);
		click(button("Table #"));
		// Table 7 is set before the refund and comes back as the "TABLE 7" line of the receipt.
		RequestMessageTest.answerPopup(popUp01.class, "7");
		sale("REFUND", "2.00");
		assertTrue(ui(receipt::getEnabled));

		click(receipt);
		String shown = expectDialog("TERMINAL TID-22");
		// The receipt holds the type, the table, the transaction and reference numbers, and the
		// amount with currency 826.
		assertTrue(shown.contains("REFUND\nTABLE 7\nTXN 0001  REF 01\nAMOUNT 2.00 826"));

		tick(field(syteria.window, "chkEnableAutoTicket"), false);
		sale("SALE", "1.00");
		// Once auto ticket is off, the next sale leaves the Receipt button disabled again.
		assertFalse(ui(receipt::getEnabled));
	}

	@Test
	public void broadcastsAreListedOnlyWhileTheTickIsSet() {
		tick(field(syteria.window, "btnBroadCast"), true);
		sale("SALE", "6.18");
		// Broadcasts arrive apart from the sale's answer, so the test waits for the third one
		// before comparing the whole text.
		waitFor("the broadcasts", () -> text("addRespDataText").contains("03  |  CONNECTING TO HOST"));
		assertEquals("01  |  PRESENT CARD \n02  |  ENTER PIN \n03  |  CONNECTING TO HOST \n", text("addRespDataText"));

		tick(field(syteria.window, "btnBroadCast"), false);
		sale("SALE", "6.18");
		assertEquals("", text("addRespDataText"));
	}

	@Test
	public void reportsTotalTheTransactionsOfThisRun() {
		sale("SALE", "6.18");
		sale("REFUND", "2.00");
		sale("TAXFREE CREDIT REFUND", "1.50");

		// Each button sends a REPORT with its own TYPE. AMOUNT is the net of the three sales: 6.18
		// - 2.00 - 1.50 = 2.68.
		for (String[] report : new String[][] { { "End of Day", "EOD" }, { "Banking", "BANKING" },
				{ "X Balance", "XBAL" }, { "Z Balance", "ZBAL" } }) {
			String answer = press(report[0], "REPORT");
			assertTrue(answer, answer.contains("TYPE=" + report[1] + ";AMOUNT=2.68;CURRENCY=826;SALECOUNT=1;SALETOTAL=6.18;"
					+ "REFUNDCOUNT=1;REFUNDTOTAL=2.00;TAXFREECOUNT=1;TAXFREETOTAL=1.50"));
			assertEquals("2.68", text("respAmntText"));
		}

		// Z Balance was the last report pressed, so the report receipt holds the ZBAL REPORT line.
		assertTrue(pressForData("Report", "XML=<receipt type=\"REPORT\">\n").contains("\n  <line>ZBAL REPORT</line>\n"));
		assertTrue(pressForData("Ticket", "<receipt type=\"TICKET\">").contains("<line>TAX FREE CREDIT</line>"));
		// The label must match the button text exactly, including its line break.
		assertTrue(pressForData("Tax Free \r\nReceipt", "<receipt type=\"TAXFREE\">").contains("<line>AMOUNT 1.50 826</line>"));
		assertTrue(pressForData("Split Report", "RECEIPT;").contains("STATUS=NO RECEIPT"));
	}

	@Test
	public void terminalConfigurationShowsEachAnswer() {
		assertTrue(press("CALL TMS", "CALLTMS").contains("TID=TID-22;SERIAL=SN-4711"));
		tick(field(syteria.window, "chkEnableAutoTicket"), true);
		// With auto ticket on, the LOGON answer carries a receipt headed with the terminal id.
		assertTrue(press("LOGON", "LOGON").contains("RECEIPT=TERMINAL TID-22\nLOGON OK"));
		assertEquals("SUCCESS", text("transacStatusText"));
		press("RESET", "RESET");
		// RESET gets an answer, and the terminal also logs that it is rebooting.
		terminal.await("rebooting");

		press("POS Identifier", "PID");
		assertEquals("SERIAL NUMBER: \nSN-4711", text("addRespDataText"));

		press("STATE", "STATE");
		// STATE shows each field as a heading line and a value line, with a blank line between
		// fields.
		assertEquals("Terminal Status:\nREADY\n\nSales Mode:\nSTANDARD\n\nTerminal Capabilities:\nCHIP CONTACTLESS MAGSTRIPE"
				+ "\n\nAdditional Terminal Capabilities:\nCASHBACK TAXFREE PAYATTABLE\n\nApplication Version:\n1.0"
				+ "\n\nHandset Number:\n01\n\nTerminal Id:\nTID-22", text("addRespDataText"));
		Text authCode = field(syteria.window, "authCodetext");
		assertEquals("", ui(authCode::getText));
	}
}
