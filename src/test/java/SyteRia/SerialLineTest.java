/*
 * Exercises the serial-port path end to end: before each test socat joins two pseudo-terminals, a
 * TerminalProcess attaches to one end, and only then is the application started; after each test
 * the terminal, socat and the application are shut down in that order. The first test drives the
 * Open Port button through rate checks, a failed open, a good open, one SALE and Close Port. The
 * second test uses comPort directly and records what its observers are told on open and close.
 */
package SyteRia;

import static SyteRia.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.global.api.terminals.abstractions.IDeviceInterface;

/** The COM Port group and comPort over a serial line made by socat, with the terminal stand-in on its other end. */
public class SerialLineTest {
	private Process socat;
	private TerminalProcess terminal;
	private String posLine;

	@Before
	public void makeTheLine() throws IOException {
		// The process id goes into both link paths, so two test JVMs on one machine get different
		// lines.
		String id = String.valueOf(ProcessHandle.current().pid());
		posLine = "/tmp/ttyPOS-" + id;
		String terminalLine = "/tmp/ttyTERM-" + id;
		// raw with echo=0 makes each pty pass bytes unchanged and not echo them back to the
		// writer.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + posLine, "pty,raw,echo=0,link=" + terminalLine)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// socat creates the links after it starts, so the test waits for both before the terminal
		// may open its end.
		waitFor("the serial line", () -> new File(posLine).exists() && new File(terminalLine).exists());
		terminal = new TerminalProcess("--serial-number", "SN-SERIAL-7", terminalLine);
		terminal.await("connected to");
		start();
	}

	@After
	public void removeTheLine() {
		terminal.close();
		socat.destroy();
		stop();
	}

	@Test
	public void openPortChecksTheRateAndThePortThenSendsAndCloses() {
		// Neither value may be accepted: one is numeric but is no standard rate, the other has a
		// letter O in place of a zero.
		for (String rate : new String[] { "1234", "96O0" }) {
			setText("baudrateText", rate);
			click(button("Open Port"));
			expectDialog("INVALID BAUDRATE");
		}

		setText("baudrateText", "9600");
		setText("txtTimeout", "65s");
		click(button("Open Port"));
		// The port box still holds its initial value here, so the open fails with a dialog naming
		// serial port 9 and the status stays DISCONNECTED.
		assertTrue(expectDialog("serial port 9").startsWith("Unable to open"));
		assertEquals("DISCONNECTED", status());

		setText("comPortText", posLine);
		click(button("Open Port"));
		expectDialog("COM PORT OPEN");
		assertEquals("CONNECTED", status());

		RequestMessageTest.paymentType("SALE");
		RequestMessageTest.send();
		assertEquals("SUCCESS", text("transacStatusText"));
		// Proves the SALE really crossed the serial line: the terminal logged the request it
		// received.
		terminal.await("<< SALE;AMOUNT=6.18");

		click(button("Close Port"));
		expectDialog("COM PORT CLOSE");
		assertEquals("DISCONNECTED", status());
		assertNull(syteria.window.device);
	}

	@Test
	public void comPortOpenAndCloseTellTheObservers() throws Exception {
		List<Boolean> told = new CopyOnWriteArrayList<>();
		comPort port = ui(() -> new comPort());
		port.setComportText(posLine);
		// The observer gets the comPort itself as its argument. The list is copy-on-write because
		// open runs on the UI thread while the test thread reads the list.
		port.addObserver((observable, arg) -> told.add(((comPort) arg).getConnection()));

		IDeviceInterface device = ui(port::open);
		assertNotNull(device);
		assertEquals(List.of(true), told);
		// The serial number comes back over the line from the TerminalProcess set up before the
		// test.
		assertEquals("SN-SERIAL-7", device.initialize().getSerialNumber());

		assertNull(port.close());
		assertEquals(List.of(true, false), told);
		terminal.await("<< PID");
	}
}
