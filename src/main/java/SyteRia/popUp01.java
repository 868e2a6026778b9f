/*
 * Shows a small SWT dialog that asks for a table number in a bordered text box limited to 8
 * characters. A verify listener rejects any insertion that is not made up only of letters or
 * digits. OK copies the text into tableNumber and closes the shell, but only when the box is not
 * empty. Callers can prefill the box with setTableNumber and read the value back with
 * getTableNumber once the shell has closed.
 */
package SyteRia;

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

public class popUp01 extends Shell {
	private Text text;
	private String tableNumber="";
	
	public String getTableNumber() {
		return tableNumber;
	}
	
	/**
	 * This writes to the text widget as well as the field, so it may only be called after the
	 * constructor has created the widget.
	 */
	public void setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
		this.text.setText(getTableNumber());
	}
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			Display display = Display.getDefault();
			popUp01 shell = new popUp01(display);
			shell.open();
			shell.layout();
			// Standard SWT event loop: it dispatches events until the shell is disposed and sleeps
			// whenever none are pending.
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
	public popUp01(Display display) {
		super(display, SWT.DIALOG_TRIM);

		
		text = new Text(this, SWT.BORDER | SWT.CENTER);
		text.setBounds(116, 36, 83, 26);
		text.setTextLimit(8);
		text.addVerifyListener(new VerifyListener() {
			
			public void verifyText(VerifyEvent e) {
				String string = e.text;
			    // A deletion arrives as empty text and passes, because allMatch over no characters
			    // is true. Pasting "A1" is accepted, while "A-1" is rejected as a whole.
			    boolean doit = string != null & string.chars().allMatch(Character :: isLetterOrDigit);
			    if (!doit) {
			        e.doit = false;
			        return;
			}}
		});
		
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("  ");
		setSize(322, 139);
		
		Label lblTableNumber = new Label(this, SWT.NONE);
		lblTableNumber.setAlignment(SWT.CENTER);
		lblTableNumber.setBounds(107, 10, 101, 20);
		lblTableNumber.setText("Table Number");
		
		Button btnOk = new Button(this, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// On empty input, tableNumber keeps its previous value and the shell stays open
				// behind a Swing message box.
				if (!text.getText().isEmpty()) {
					tableNumber = text.getText();
					close();
				}else {
					JOptionPane.showMessageDialog(null, "TABLE NUMBER CANNOT BE EMPTY");					
				}
			}
		});
		btnOk.setBounds(121, 68, 74, 30);
		btnOk.setText("OK");

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
