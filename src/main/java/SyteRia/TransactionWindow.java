/*
 * Shows the outcome of a terminal transaction in a fixed-size window split into two bordered
 * panels: general fields on the left and REP fields on the right. The constructor builds every box
 * as read-only and disabled, then passes the TransactionOutcome to showData. showData fills the
 * boxes later, on the UI thread, through Display.asyncExec. Values come from the outcome itself
 * and from the DataResponse returned by its getRepFields, and optional REP values that are null
 * appear as empty boxes. The window only displays data; nothing typed into it is read back.
 */
package SyteRia;

import com.global.api.terminals.ingenico.pat.TransactionOutcome;
import com.global.api.terminals.ingenico.responses.DataResponse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class TransactionWindow extends Shell {
	/**
	 * Each box below is created read-only and disabled. showData is the only code in this class
	 * that writes to them.
	 */
	private Text txtEpos;
	private Text txtTransStatus;
	private Text txtAmount;
	private Text txtPayment;
	private Text txtResponseData;
	private Text txtCurrency;
	private Text txtPrivateData;
	private Text txtRawResponse;
	private Text txtAuthCode;
	private Text txtCashback;
	private Text txtTxnAmount;
	private Text txtGratuity;
	private Text txtAvailableAmount;
	private Text txtPaymentMethod;
	private Text txtSubType;
	private Text txtSplitSaleAmount;
	private Text txtDCCAmount;
	private Text txtDCCCurrency;
	private Text txtDCCStatus;

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			// transOut is null here, so showData leaves the boxes empty.
			TransactionWindow shell = new TransactionWindow(display, null);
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
	public TransactionWindow(Display display, TransactionOutcome transOut) {
		super(display, SWT.SHELL_TRIM);
		
		// Left panel. Its children are placed in coordinates relative to this composite, so moving
		// the composite moves the whole column.
		Composite composite = new Composite(this, SWT.BORDER);
		composite.setBounds(10, 10, 384, 502);
		
		Label lblEposNumber = new Label(composite, SWT.NONE);
		lblEposNumber.setAlignment(SWT.RIGHT);
		lblEposNumber.setBounds(10, 13, 139, 20);
		lblEposNumber.setText("EPoS Number:");
		
		// READ_ONLY blocks editing, and setEnabled(false) also greys the box out and removes it
		// from focus traversal.
		txtEpos = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtEpos.setEnabled(false);
		txtEpos.setBounds(155, 10, 215, 26);
		
		Label lblTransactionStatus = new Label(composite, SWT.NONE);
		lblTransactionStatus.setAlignment(SWT.RIGHT);
		lblTransactionStatus.setText("Transaction Status:");
		lblTransactionStatus.setBounds(10, 49, 139, 20);
		
		txtTransStatus = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtTransStatus.setEnabled(false);
		txtTransStatus.setBounds(155, 46, 215, 26);
		
		Label lblAmount = new Label(composite, SWT.NONE);
		lblAmount.setText("Amount:");
		lblAmount.setAlignment(SWT.RIGHT);
		lblAmount.setBounds(10, 81, 139, 20);
		
		txtAmount = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtAmount.setEnabled(false);
		txtAmount.setBounds(155, 78, 215, 26);
		
		Label lblPayment = new Label(composite, SWT.NONE);
		lblPayment.setText("Payment:");
		lblPayment.setAlignment(SWT.RIGHT);
		lblPayment.setBounds(10, 114, 139, 20);
		
		txtPayment = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtPayment.setEnabled(false);
		txtPayment.setBounds(155, 111, 215, 26);
		
		Label lblResponseData = new Label(composite, SWT.NONE);
		lblResponseData.setText("Response Data:");
		lblResponseData.setAlignment(SWT.RIGHT);
		lblResponseData.setBounds(10, 146, 139, 20);
		
		txtResponseData = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		txtResponseData.setEnabled(false);
		txtResponseData.setBounds(155, 143, 215, 139);
		
		Label lblCurrency = new Label(composite, SWT.NONE);
		lblCurrency.setText("Currency:");
		lblCurrency.setAlignment(SWT.RIGHT);
		lblCurrency.setBounds(10, 291, 139, 20);
		
		txtCurrency = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtCurrency.setEnabled(false);
		txtCurrency.setBounds(155, 288, 215, 26);
		
		Label lblPrivateData = new Label(composite, SWT.NONE);
		lblPrivateData.setText("Private Data:");
		lblPrivateData.setAlignment(SWT.RIGHT);
		lblPrivateData.setBounds(10, 323, 139, 20);
		
		txtPrivateData = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtPrivateData.setEnabled(false);
		txtPrivateData.setBounds(155, 320, 215, 26);
		
		Label lblRawResponse = new Label(composite, SWT.NONE);
		lblRawResponse.setText("Raw Response:");
		lblRawResponse.setAlignment(SWT.RIGHT);
		lblRawResponse.setBounds(10, 355, 139, 20);
		
		txtRawResponse = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		txtRawResponse.setEnabled(false);
		txtRawResponse.setBounds(155, 352, 215, 139);
		
		// Right panel, placed at x 400, just past the left panel's right edge at 10 + 384 = 394.
		// It holds the values taken from getRepFields.
		Composite composite_1 = new Composite(this, SWT.BORDER);
		composite_1.setBounds(400, 10, 384, 502);
		
		Label lblRepFields = new Label(composite_1, SWT.NONE);
		lblRepFields.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblRepFields.setAlignment(SWT.CENTER);
		lblRepFields.setBounds(10, 0, 359, 26);
		lblRepFields.setText("REP Fields");
		
		Label lblAuthorizationCode = new Label(composite_1, SWT.NONE);
		lblAuthorizationCode.setText("Authorization Code:");
		lblAuthorizationCode.setAlignment(SWT.RIGHT);
		lblAuthorizationCode.setBounds(10, 35, 139, 20);
		
		txtAuthCode = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtAuthCode.setEnabled(false);
		txtAuthCode.setBounds(155, 32, 215, 26);
		
		Label lblCashbackAmount = new Label(composite_1, SWT.NONE);
		lblCashbackAmount.setText("Cashback Amount:");
		lblCashbackAmount.setAlignment(SWT.RIGHT);
		lblCashbackAmount.setBounds(10, 77, 139, 20);
		
		txtCashback = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtCashback.setEnabled(false);
		txtCashback.setBounds(155, 74, 215, 26);
		
		Label lblGratuityAmount = new Label(composite_1, SWT.NONE);
		lblGratuityAmount.setText("Gratuity Amount:");
		lblGratuityAmount.setAlignment(SWT.RIGHT);
		lblGratuityAmount.setBounds(10, 123, 139, 20);
		
		Label lblFinalTxnAmount = new Label(composite_1, SWT.NONE);
		lblFinalTxnAmount.setText("Final Txn Amount:");
		lblFinalTxnAmount.setAlignment(SWT.RIGHT);
		lblFinalTxnAmount.setBounds(10, 166, 139, 20);
		
		txtTxnAmount = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtTxnAmount.setEnabled(false);
		txtTxnAmount.setBounds(155, 163, 215, 26);
		
		// Created after the final-amount box even though it sits above it on screen. Position
		// comes only from setBounds.
		txtGratuity = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtGratuity.setEnabled(false);
		txtGratuity.setBounds(155, 120, 215, 26);
		
		Label lblAvailableAmount = new Label(composite_1, SWT.NONE);
		lblAvailableAmount.setText("Available Amount:");
		lblAvailableAmount.setAlignment(SWT.RIGHT);
		lblAvailableAmount.setBounds(10, 208, 139, 20);
		
		txtAvailableAmount = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtAvailableAmount.setEnabled(false);
		txtAvailableAmount.setBounds(155, 205, 215, 26);
		
		Label lblPaymentMethod = new Label(composite_1, SWT.NONE);
		lblPaymentMethod.setText("Payment Method:");
		lblPaymentMethod.setAlignment(SWT.RIGHT);
		lblPaymentMethod.setBounds(10, 253, 139, 20);
		
		txtPaymentMethod = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtPaymentMethod.setEnabled(false);
		txtPaymentMethod.setBounds(155, 250, 215, 26);
		
		Label lblTxnSubType = new Label(composite_1, SWT.NONE);
		lblTxnSubType.setText("Txn Sub-Type:");
		lblTxnSubType.setAlignment(SWT.RIGHT);
		lblTxnSubType.setBounds(10, 297, 139, 20);
		
		txtSubType = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtSubType.setEnabled(false);
		txtSubType.setBounds(155, 294, 215, 26);
		
		Label lblSplitSaleAmount = new Label(composite_1, SWT.NONE);
		lblSplitSaleAmount.setText("Split Sale Amount:");
		lblSplitSaleAmount.setAlignment(SWT.RIGHT);
		lblSplitSaleAmount.setBounds(9, 340, 139, 20);
		
		txtSplitSaleAmount = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtSplitSaleAmount.setEnabled(false);
		txtSplitSaleAmount.setBounds(154, 337, 215, 26);
		
		Label lblDccAmount = new Label(composite_1, SWT.NONE);
		lblDccAmount.setText("DCC Amount:");
		lblDccAmount.setAlignment(SWT.RIGHT);
		lblDccAmount.setBounds(9, 383, 139, 20);
		
		txtDCCAmount = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtDCCAmount.setEnabled(false);
		txtDCCAmount.setBounds(154, 380, 215, 26);
		
		Label lblDccCurrency = new Label(composite_1, SWT.NONE);
		lblDccCurrency.setText("DCC Currency:");
		lblDccCurrency.setAlignment(SWT.RIGHT);
		lblDccCurrency.setBounds(10, 425, 139, 20);
		
		txtDCCCurrency = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtDCCCurrency.setEnabled(false);
		txtDCCCurrency.setBounds(155, 422, 215, 26);
		
		Label lblDccStatus = new Label(composite_1, SWT.NONE);
		lblDccStatus.setText("DCC Status:");
		lblDccStatus.setAlignment(SWT.RIGHT);
		lblDccStatus.setBounds(9, 465, 139, 20);
		
		txtDCCStatus = new Text(composite_1, SWT.BORDER | SWT.READ_ONLY);
		txtDCCStatus.setEnabled(false);
		txtDCCStatus.setBounds(154, 462, 215, 26);
		
		// Sets the window title and size before showData schedules the fill.
		createContents();
		// Called last so that every box showData writes already exists. The fill itself happens
		// only when the event loop dispatches the posted runnable.
		showData(transOut);
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("Transaction Outcome");
		setSize(810, 558);
		
	}
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * A null transOut leaves the boxes empty. Otherwise its getRepFields() must be non-null, and so
	 * must the status, amount, currency code, private data and authorization code, because
	 * Text.setText throws IllegalArgumentException on null.
	 */
	public void showData(TransactionOutcome transOut) {
		// asyncExec queues the runnable on the UI thread and returns at once, so showData can be
		// called from any thread, and the boxes stay empty until the loop runs it. The shell must
		// still be alive at that point, because setText on a disposed widget throws.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (transOut == null) {
					return;
				}
				// The EPoS and payment boxes get fixed text here rather than data from transOut.
				txtEpos.setText("00");
				// The status object is displayed through its toString.
				txtTransStatus.setText(transOut.getTransactionStatus().toString());
				txtAmount.setText(transOut.getAmount());
				txtPayment.setText("0");
				txtCurrency.setText(transOut.getCurrencyCode());
				txtPrivateData.setText(transOut.getPrivateData());
				// The whole outcome's toString goes into this scrolling box, so it shows whatever
				// TransactionOutcome prints rather than a single field.
				txtResponseData.setText(transOut.toString());
				
				DataResponse dataResponse = transOut.getRepFields();
				txtAuthCode.setText(dataResponse.getAuthorizationCode());
				// Each optional REP value from here on becomes an empty box when null, and is
				// otherwise shown through toString. The DCC code is the exception: it is already a
				// String and is passed as is.
				txtCashback.setText(dataResponse.getCashbackAmount() != null ? dataResponse.getCashbackAmount().toString() : "");
				txtGratuity.setText(dataResponse.getGratuityAmount() != null ? dataResponse.getGratuityAmount().toString() : "");
				txtTxnAmount.setText(dataResponse.getFinalAmount() != null ? dataResponse.getFinalAmount().toString() : "");
				txtAvailableAmount.setText(dataResponse.getAvailableAmount() != null ? dataResponse.getAvailableAmount().toString() : "");
				txtPaymentMethod.setText(dataResponse.getPaymentMethod() != null ? dataResponse.getPaymentMethod().toString() : "");
				txtSubType.setText(dataResponse.getTransactionSubType() != null ? dataResponse.getTransactionSubType().toString() : "");
				txtSplitSaleAmount.setText(dataResponse.getSplitSaleAmount() != null ? dataResponse.getSplitSaleAmount().toString() : "");
				txtDCCAmount.setText(dataResponse.getDccAmount() != null ? dataResponse.getDccAmount().toString() : "");
				txtDCCCurrency.setText(dataResponse.getDccCode() != null ? dataResponse.getDccCode() : "");
				txtDCCStatus.setText(dataResponse.getDccStatus() != null ? dataResponse.getDccStatus().toString() : "");
			}
		});
	}
}
