package SyteRia;

import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.abstractions.IDeviceInterface;
import com.global.api.terminals.abstractions.IDeviceResponse;
import com.global.api.terminals.abstractions.ITerminalResponse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress window shown while a request runs. Cancel asks the terminal to cancel the transaction
 * in progress and shows its answer while this window is still open; the window stays open, because
 * the caller closes it when its own answer comes, and that answer then stays on screen.
 */
public class transactionInProgress extends Shell {

	protected String refNumber;
	protected String amount;
	protected syteria mainForm;
	protected IDeviceResponse dResponse;
	protected IDeviceInterface device;
	private reqMsg req;

	public void setDevice(IDeviceInterface device, IDeviceResponse dResponse, syteria mainForm) {
		this.device = device;
		this.dResponse = dResponse;
		this.mainForm = mainForm;
	}

	public void setReferenceNumber(String refNumber) {
		this.refNumber = refNumber;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public transactionInProgress OK() {
		return this;
	}

	/**
	 * Create the shell.
	 * @param display
	 */
	public transactionInProgress(Display display) {
		super(display, SWT.DIALOG_TRIM);
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("  ");
		setSize(322, 139);

		Label lblInProgress = new Label(this, SWT.NONE);
		lblInProgress.setAlignment(SWT.CENTER);
		lblInProgress.setBounds(75, 25, 165, 20);
		lblInProgress.setText("Transaction In Progress....");

		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Built here on the display thread, because reqMsg is a syteria and creates
					// shells of its own.
					req = new reqMsg(device, null);
					req.set_ePosNumText(refNumber);
					req.set_reqsAmntText(amount);
				} catch (NumberFormatException | ApiException e1) {
					e1.printStackTrace();
					return;
				}

				// The cancel blocks until the terminal answers, so it runs on its own thread.
				new Thread(new Runnable() {
					public void run() {
						dResponse = req.cancel(dResponse);

						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								if (dResponse != null && !isDisposed()) {
									req.displayResponse(mainForm, (ITerminalResponse) dResponse, device);
								}
							}
						});
					}
				}).start();
			}
		});
		btnCancel.setBounds(121, 68, 74, 30);
		btnCancel.setText("Cancel");
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
