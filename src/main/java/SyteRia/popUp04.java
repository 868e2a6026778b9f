/*
 * Asks for a transaction id of up to four digits and then reverses that transaction on the
 * terminal. OK fills a reqMsg with the stored reference number, amount and id, and closes this
 * dialog. It then posts a transactionInProgress window to the display thread and runs the reversal
 * on a separate thread. When the reversal finishes, the progress window is closed on the display
 * thread and a non-null response is shown on mainForm. setupDevice, setReferenceNumber and
 * setAmount must be called before OK is pressed, because the handler and displayInProgress read
 * those fields.
 */
package SyteRia;

import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.abstractions.IDeviceInterface;
import com.global.api.terminals.abstractions.IDeviceResponse;
import com.global.api.terminals.abstractions.ITerminalResponse;

import javax.swing.JOptionPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class popUp04 extends Shell {
	
	private Text text;
	private String transCode="";
	protected static Shell shell = null;
	protected static Composite composite;
	private static popUp04 popUp = null;
	protected String refNumber;
	protected String amount;
	protected syteria mainForm;
	private reqMsg req;
	protected IDeviceResponse dResponse;
	protected IDeviceInterface device;
	/**
	 * Set by displayInProgress on the display thread, and later closed from the runnable that the
	 * reversal thread posts back.
	 */
	private transactionInProgress inProgress;
	
	/**
	 * These three values go unchanged into the reqMsg, the reversal and the progress window, so
	 * they must be set before OK is pressed.
	 */
	public void setupDevice(IDeviceResponse dResponse, IDeviceInterface device, syteria mainForm) {
		this.dResponse = dResponse;
		this.device = device;
		this.mainForm = mainForm;
	}
	
	public void setReferenceNumber(String refNumber) {
		this.refNumber = refNumber;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getTransCode() {
		return transCode;
	}
	
	private static synchronized popUp04 getInstance() {
		try {
			if (popUp == null) {
				popUp = (popUp04) Class.forName("popUp04").newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popUp;
	}
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			Display display = Display.getDefault();
			shell = new popUp04(display);
			composite = new Composite(shell, SWT.NONE);
			shell.open();
			shell.setVisible(true);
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
	public popUp04(Display display) {
		super(display, SWT.DIALOG_TRIM);

		
		text = new Text(this, SWT.BORDER | SWT.CENTER);
		text.setBounds(40, 37, 130, 26);
		text.setTextLimit(4);
		
		Label lblTransactionId = new Label(this, SWT.NONE);
		lblTransactionId.setBounds(22, 16, 81, 15);
		lblTransactionId.setText("Transaction Id:");
		text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				
				String string = e.text;
			    char[] chars = new char[string.length()];
			    string.getChars(0, chars.length, chars, 0);
			    for (int i = 0; i < chars.length; i++) {
			        // Only digits may be inserted, and there can be at most four, so "0123" fits.
			        if (!('0' <= chars[i] && chars[i] <= '9')) {
			            e.doit = false;
			            return;
			}}}
		});
		
				
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("");
		setSize(205, 139);
		
		Button btnOk = new Button(this, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!text.getText().isEmpty()) {
					try {
						transCode = text.getText();
						// The reqMsg gets a null config. It carries the reference number, amount
						// and transaction id into the reversal.
						req = new reqMsg(device, null);
						req.set_ePosNumText(refNumber);
						req.set_reqsAmntText(amount);
						req.setTransId(transCode);
						// If the reqMsg constructor or a setter throws, this close() has not yet
						// run, so the dialog stays open and the catch only prints the trace.
						close();
						
						// SWT widgets may only be created on the display thread, so the progress
						// window is posted there with asyncExec, ahead of the reversal's close.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								displayInProgress();
							}
						});
						
						// The reversal runs off the display thread so the UI keeps dispatching
						// events while the terminal answers.
						new Thread(new Runnable() {
							public void run() {
								
								// The result replaces dResponse. If it is null, the progress
								// window is still closed but no response is displayed.
								dResponse = req.reverse(0, dResponse , transCode);
								
								Display.getDefault().asyncExec(new Runnable() {
									public void run() {
										inProgress.close();
										if (dResponse != null) {
											// The response is cast to ITerminalResponse before it
											// is passed on with the device and main form.
											req.displayResponse(mainForm, (ITerminalResponse) dResponse, device);
										}
									}
								});								
							}
						}).start();							
							
						
						
					} catch (NumberFormatException | ApiException e1) {

						e1.printStackTrace();
					}
					}else {
					JOptionPane.showMessageDialog(null, "TRANSACTION NUMBER CAN'T BE EMPTY", " ", JOptionPane.INFORMATION_MESSAGE, null);					
				}
			}
		});
		btnOk.setBounds(73, 70, 74, 30);
		btnOk.setText("OK");

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
/**
 * Runs on the display thread. It builds the progress window from the same device, response, form,
 * reference number and amount, opens it, and keeps what OK() returns so the reversal can close it
 * later.
 */
private void displayInProgress () {
		
		transactionInProgress inProgress = new transactionInProgress(null);
		inProgress.setDevice( this.device, this.dResponse, this.mainForm);
		inProgress.setReferenceNumber(this.refNumber);
		inProgress.setAmount(this.amount);		
		inProgress.open();
		
		this.inProgress = inProgress.OK();
		
	}
}
