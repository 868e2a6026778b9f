/*
 * Opens each window class through its own main, checks a known label where one is listed, and
 * disposes it. It then tests ConfirmationResponse: which amounts ACCEPT refuses and what ACCEPT
 * and DECLINE leave in its getters. With no @Before, stop() after each test closes any windows
 * still open.
 */
package SyteRia;

import static SyteRia.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/** The windows with a main of their own, and the confirmation window's ACCEPT and DECLINE. */
public class WindowsTest {

	@After
	public void closeWindows() {
		stop();
	}

	/**
	 * Only the shell's direct children are searched, so a label inside a nested composite is not
	 * found.
	 */
	private static boolean hasLabel(Shell shell, String text) {
		for (Control child : shell.getChildren()) {
			if (child instanceof Label && ((Label) child).getText().equals(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachMainOpensItsWindow() {
		Map<Class<? extends Shell>, Consumer<String[]>> mains = Map.of(popUp01.class, popUp01::main,
				popUp02.class, popUp02::main, popUp03.class, popUp03::main, popUp04.class, popUp04::main,
				popUp05.class, popUp05::main, XMLResponse.class, XMLResponse::main,
				ConfirmationResponse.class, ConfirmationResponse::main, TransactionWindow.class, TransactionWindow::main);
		// popUp03 has no entry and TransactionWindow has an empty one, so the label check is
		// skipped for both.
		Map<Class<? extends Shell>, String> labels = Map.of(popUp01.class, "Table Number", popUp02.class,
				"Cashback Amount", popUp04.class, "Transaction Id:", popUp05.class, "Transaction In Progress....",
				XMLResponse.class, "XML Path:",
				ConfirmationResponse.class, "Waiter Id:", TransactionWindow.class, "");
		for (Map.Entry<Class<? extends Shell>, Consumer<String[]>> main : mains.entrySet()) {
			runMain(() -> main.getValue().accept(new String[0]));
			Shell shell = shell(main.getKey());
			String label = labels.get(main.getKey());
			if (label != null && !label.isEmpty()) {
				assertTrue(main.getKey().getSimpleName(), ui(() -> hasLabel(shell, label)));
			}
			// ui needs a value to return, hence the null. Disposing here stops the next main from
			// finding this shell.
			ui(() -> {
				shell.dispose();
				return null;
			});
		}
	}

	@Test
	public void acceptKeepsOnlyAValidAmountAndDeclineClosesUnconfirmed() {
		runMain(() -> ConfirmationResponse.main(new String[0]));
		ConfirmationResponse accepting = shell(ConfirmationResponse.class);
		Text amount = field(accepting, "txtAmount");
		// These four amounts cover empty, zero, one above the 999999 limit and a lone decimal
		// point.
		String[][] rejected = { { "", "Amount cannot be empty." }, { "0", "Amount must be greater than zero." },
				{ "1000000", "Amount cannot be exceeded from 999999." },
				{ ".", "Amount can have decimal value but cannot be sent as decimal only." } };
		for (String[] entry : rejected) {
			ui(() -> {
				amount.setText(entry[0]);
				return null;
			});
			click(button(accepting, "ACCEPT"));
			expectDialog(entry[1]);
			// After each refusal the window stays open and the confirmation stays false.
			assertFalse(accepting.getConfirmation());
		}
		ui(() -> {
			amount.setText("");
			amount.setText("12.30");
			return null;
		});
		click(button(accepting, "ACCEPT"));
		// ACCEPT disposes the window, so the getters are read only after disposal is seen.
		waitFor("ACCEPT to close", () -> ui(accepting::isDisposed));
		assertTrue(accepting.getConfirmation());
		assertEquals(new BigDecimal("12.30"), accepting.getAmount());
		assertEquals("826", accepting.getCurrency());

		runMain(() -> ConfirmationResponse.main(new String[0]));
		ConfirmationResponse declining = shell(ConfirmationResponse.class);
		// Setting the flag to true first shows that DECLINE itself sets it back to false.
		declining.setConfirmation(true);
		click(button(declining, "DECLINE"));
		waitFor("DECLINE to close", () -> ui(declining::isDisposed));
		assertFalse(declining.getConfirmation());
	}
}
