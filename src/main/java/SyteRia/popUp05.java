/*
 * Shows a small SWT dialog that reads "Transaction In Progress...." and has a Cancel button.
 * Pressing Cancel sets buttonpress to true and closes the shell. A caller can check getbuttonpress
 * after the shell is gone to tell a cancel apart from any other way of closing it. The static
 * fields and getInstance keep one shared instance, created by reflection from the name "popUp05".
 */
package SyteRia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class popUp05 extends Shell {
	
	/**
	 * Stays false if the shell is closed any other way, for example with the close box that
	 * SWT.DIALOG_TRIM adds to the title bar.
	 */
	private Boolean buttonpress = false;
	protected static Shell shell = null;
	protected static Composite composite;
	private static popUp05 popUp = null;
	
	
	public Boolean getbuttonpress() {
		return buttonpress;
	}
	
	
	/**
	 * Creates the shared instance on the first call only. If that fails, the trace is printed and
	 * whatever popUp held before is returned.
	 */
	private static synchronized popUp05 getInstance() {
		try {
			if (popUp == null) {
				popUp = (popUp05) Class.forName("popUp05").newInstance();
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
			shell = new popUp05(display);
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
	public popUp05(Display display) {
		super(display, SWT.DIALOG_TRIM);
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("  ");
		setSize(322, 139);
		
		Label lblTransactionInProgress = new Label(this, SWT.NONE);
		lblTransactionInProgress.setAlignment(SWT.CENTER);
		lblTransactionInProgress.setBounds(75, 25, 165, 20);
		lblTransactionInProgress.setText("Transaction In Progress....");
		
		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {	
				// The flag is set before close(), so it already reads true by the time the shell
				// is disposed.
				buttonpress = true;
				close();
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
