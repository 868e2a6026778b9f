/*
 * Builds a window that shows transaction details (waiter, table, terminal, terminal currency,
 * status and raw data) beside an editable amount, and lets the user ACCEPT or DECLINE them.
 * Callers fill the labels through the setters, open the shell, and after it closes read
 * getConfirmation, getAmount and getCurrency. Those three return plain fields set by the button
 * handlers. ACCEPT first runs validate on the amount text, and a verify listener on that box
 * limits typing to digits and one decimal point. The caller can show, enable and tick the
 * additional-message checkbox and read its state back.
 */
package SyteRia;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConfirmationResponse extends Shell {
	private Text txtRaw;
	private Text txtAmount;
	private Text txtCurrency;
	
	private String labelTitle = "";
	private String labelMsg = "";
	private String waiterId = "";
	private String tableId = "";
	private String terminalId = "";
	private String terminalCurrency = "";
	/**
	 * Holds zero until setAmount or a successful ACCEPT replaces it. getAmount returns this value,
	 * not the text in the box.
	 */
	private BigDecimal amount = new BigDecimal("0");
	private String currencyCode = "";
	private String rawData = "";
	private String transactionOutcomeStatus = "";
	
	private boolean isAdditionalMsg = false;
	private boolean isConfirmed = false;
	/**
	 * Recomputed on every verify event from the text outside the edited range, then set while
	 * scanning the inserted characters, so it carries no meaning between edits.
	 */
	private boolean hasDecimal = false;
	
	/**
	 * Field initializers run after the Shell super constructor, so this already names a live
	 * parent shell when the label is created here, before the constructor body.
	 */
	private Label lblTitle = new Label(this, SWT.NONE);
	private Label lblMessage;
	private Button checkAdditional;
	private Label lblWaiterIdVal;
	private Label lblTableIdVal;
	private Label lblTIDVal;
	private Label lblTerminalCurrencyVal;
	private Label lblStatusVal;
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			ConfirmationResponse shell = new ConfirmationResponse(display);
			shell.open();
			shell.layout();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 * @param display
	 */
	public ConfirmationResponse(Display display) {
		super(display, SWT.SHELL_TRIM);
		lblTitle.setBounds(93, 22, 404, 15);
		// labelTitle is still empty at this point, so the title stays blank until setTitle is
		// called.
		lblTitle.setText(this.labelTitle);
		
		Label lblWaiterId = new Label(this, SWT.NONE);
		lblWaiterId.setText("Waiter Id:");
		lblWaiterId.setBounds(57, 95, 55, 15);
		
		Label lblTableId = new Label(this, SWT.NONE);
		lblTableId.setText("Table Id:");
		lblTableId.setBounds(57, 132, 55, 15);
		
		Label lblTerminalId = new Label(this, SWT.NONE);
		lblTerminalId.setText("Terminal Id:");
		lblTerminalId.setBounds(266, 95, 67, 15);
		
		Label lblTerminalCurrency = new Label(this, SWT.NONE);
		lblTerminalCurrency.setText("Terminal Currency:");
		lblTerminalCurrency.setBounds(266, 132, 111, 15);
		
		Label lblAmount = new Label(this, SWT.NONE);
		lblAmount.setText("Amount:");
		lblAmount.setBounds(93, 206, 55, 15);
		
		Label lblCurrency = new Label(this, SWT.NONE);
		lblCurrency.setText("Currency:");
		lblCurrency.setBounds(93, 238, 55, 15);
		
		Label lblTransactionOutcome = new Label(this, SWT.NONE);
		lblTransactionOutcome.setText("Transaction Outcome:");
		lblTransactionOutcome.setBounds(93, 353, 166, 15);
		
		Label lblStatus = new Label(this, SWT.NONE);
		lblStatus.setText("Status:");
		lblStatus.setBounds(93, 384, 55, 15);
		
		lblMessage = new Label(this, SWT.NONE);
		lblMessage.setText(this.labelMsg);
		lblMessage.setBounds(93, 53, 404, 15);
		
		Button btnDecline = new Button(this, SWT.NONE);
		btnDecline.setText("DECLINE");
		btnDecline.setBounds(392, 419, 186, 69);
		
		Button btnAccept = new Button(this, SWT.NONE);
		btnAccept.setText("ACCEPT");
		btnAccept.setBounds(164, 419, 186, 69);
		
		// ACCEPT keeps the amount and currency only when the amount passes validate; DECLINE
		// closes unconfirmed.
		btnAccept.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					validate();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage());
					return;
				}
				// validate has just parsed this same text without throwing, so this parse
				// succeeds, and its value replaces whatever setAmount stored.
				amount = new BigDecimal(txtAmount.getText());
				currencyCode = txtCurrency.getText();
				isConfirmed = true;
				// close disposes the shell unless a close listener vetoes it. The fields set above
				// stay readable by the caller afterward; widgets do not.
				close();
			}
		});
		btnDecline.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Set explicitly so that an earlier setConfirmation(true) does not survive a
				// decline.
				isConfirmed = false;
				close();
			}
		});
		
		txtRaw = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		txtRaw.setText("");
		txtRaw.setBounds(489, 92, 231, 312);
		
		txtAmount = new Text(this, SWT.BORDER);
		txtAmount.setText("6.18");
		txtAmount.setBounds(154, 203, 166, 21);
		
		// Accept only digits and a single decimal point
		txtAmount.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                // e.text holds only the inserted text, which replaces e.start to e.end, so
                // hasDecimal tells whether a point stays outside that range.
                String string = e.text;
                // Example: with text "6.18", the caret at the end and "." typed, kept is "6.18",
                // so hasDecimal starts true and the point is refused. Selecting the existing "."
                // and typing "." gives kept "618", so the new point is allowed.
                String kept = txtAmount.getText().substring(0, e.start) + txtAmount.getText().substring(e.end);
                hasDecimal = kept.contains(".");
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);
                for (int i = 0; i < chars.length; i++) {
                    // A deletion has an empty e.text, so the loop never runs and the edit passes.
                    // Pasting "1.2.3" into an empty box accepts the first point, then hits the
                    // second, and doit=false cancels the whole paste. Minus signs and letters are
                    // refused the same way.
                    if (!('0' <= chars[i] && chars[i] <= '9')) {
                        if(chars[i] == '.' && !hasDecimal) {
                        	hasDecimal = true;
                        	continue;
                        }
                        else {
                        	e.doit = false;
                        	return;
                        }
                    }
                }
            }
        });
		
		txtCurrency = new Text(this, SWT.BORDER);
		txtCurrency.setText("826");
		txtCurrency.setBounds(154, 235, 166, 21);
		// Disabled so the user cannot change it, and ACCEPT copies this fixed text into
		// currencyCode.
		txtCurrency.setEnabled(false);
		
		checkAdditional = new Button(this, SWT.CHECK);
		checkAdditional.setBounds(93, 268, 178, 16);
		checkAdditional.setText("Additional Message");
		
		lblWaiterIdVal = new Label(this, SWT.NONE);
		lblWaiterIdVal.setText("");
		lblWaiterIdVal.setBounds(118, 95, 142, 15);
		
		lblTableIdVal = new Label(this, SWT.NONE);
		lblTableIdVal.setText("");
		lblTableIdVal.setBounds(118, 132, 142, 15);
		
		lblTIDVal = new Label(this, SWT.NONE);
		lblTIDVal.setText("");
		lblTIDVal.setBounds(339, 95, 142, 15);
		
		lblTerminalCurrencyVal = new Label(this, SWT.NONE);
		lblTerminalCurrencyVal.setText("");
		lblTerminalCurrencyVal.setBounds(383, 132, 100, 15);
		
		lblStatusVal = new Label(this, SWT.NONE);
		lblStatusVal.setText("");
		lblStatusVal.setBounds(154, 384, 142, 15);
		
		// Only sizes the shell. Every widget already exists by this point.
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setSize(746, 551);
	}
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * Throws with a user-facing message for the first rule that fails. ACCEPT shows that message
	 * in a Swing dialog and leaves the shell open. The verify listener still lets through an empty
	 * box, a lone "." and zero values, so those cases are caught here.
	 */
	private void validate() throws Exception {
		BigDecimal max_amount = new BigDecimal("1000000");
		
		if(txtAmount.getText().isEmpty()) {
			throw new Exception("Amount cannot be empty.");
		}
		if(txtAmount.getText().equals(".")) {
			throw new Exception("Amount can have decimal value but cannot be sent as decimal only.");
		}
		
		// Text that passed the verify listener parses here: ".5" gives 0.5 and "5." gives 5.
		BigDecimal amount = new BigDecimal(txtAmount.getText());
		// compareTo ignores scale, so "0.00" compares equal to zero and is refused.
		if(amount.compareTo(BigDecimal.ZERO) <= 0) {
			throw new Exception("Amount must be greater than zero.");
		}
		// The bound is exclusive: 999999.99 passes, while 1000000 and 1000000.01 are refused.
		if(amount.compareTo(max_amount) >= 0) {
			throw new Exception("Amount cannot be exceeded from 999999.");
		}
	}

	/* Setters */
	public void setConfirmation(Boolean isConfirmation) {
		// Only seeds the result. ACCEPT and DECLINE overwrite it.
		this.isConfirmed = isConfirmation;
	}
	
	public void setTitle(String title) {
		this.lblTitle.setText(title);
	}
	
	public void setMessage(String message) {
		this.lblMessage.setText(message);
	}
	
	public void setWaiterId(String waiterId) {
		// Null becomes an empty string because SWT setText throws IllegalArgumentException on
		// null. The other text setters below follow the same rule.
		waiterId = waiterId == null ? "" : waiterId;
		this.lblWaiterIdVal.setText(waiterId);
	}
	
	public void setTableId(String tableId) {
		tableId = tableId == null ? "" : tableId;
		this.lblTableIdVal.setText(tableId);
	}
	
	public void setRawData(String raw) {
		raw = raw == null ? "" : raw;
		// The text is also kept in a field, so getRawData still returns it after the shell is
		// disposed.
		this.rawData = raw;
		this.txtRaw.setText(raw);
	}
	
	public void setTerminalId(String terminalId) {
		terminalId = terminalId == null ? "" : terminalId;
		this.lblTIDVal.setText(terminalId);
	}
	
	public void setTerminalCurrency(String terminalCurrency) {
		terminalCurrency = terminalCurrency == null ? "" : terminalCurrency;
		this.lblTerminalCurrencyVal.setText(terminalCurrency);
	}
	
	/* Getters */
	public BigDecimal getAmount() {
		return this.amount;
	};
	
	public String getCurrency() {
		return this.currencyCode;
	}
	
	public String getRawData() {
		return this.rawData;
	}
	
	public void setTransactionOutcomeStatus(String status) {
		status = status == null ? "" : status;
		this.lblStatusVal.setText(status);
	}
	
	public boolean getConfirmation() {
		return this.isConfirmed;
	}
	
	public boolean getUseAdditionalMsg() {
		// Reads the checkbox widget rather than a field. It must therefore be called before ACCEPT
		// or DECLINE closes and disposes the shell, because a disposed widget throws SWTException.
		return this.checkAdditional.getSelection();
	}
	
	public void displayAdditionalMsg(boolean val) {
		// A hidden checkbox keeps its selection, so getUseAdditionalMsg still reports whatever was
		// last set.
		this.checkAdditional.setVisible(val);
	}
	
	public void enableAdditionalMsg(boolean val) {
		this.checkAdditional.setEnabled(val);
	}
	
	public void checkAdditionalMsg(boolean val) {
		this.checkAdditional.setSelection(val);
	}
	
	public void setAmount(BigDecimal amount) {
		String _amount = amount.toString();
		_amount = _amount == null ? new BigDecimal("6.18").toString() : _amount;
		// Updates the field and the box together, so getAmount returns this value even if the user
		// later declines.
		this.amount = amount;
		this.txtAmount.setText(_amount);
	}
}
