/*
 * Shows a small SWT dialog that asks for a cashback amount of up to 8 characters. The verify
 * listener lets only digits and points be typed. The OK handler then parses the text as a
 * BigDecimal and accepts only values above zero. When a value is accepted, the typed text is kept
 * in cashBack and the shell closes. The caller reads it back with getCashBack, and setCashback
 * prefills both the field and the box.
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

public class popUp02 extends Shell {
	private Text text;
	private String cashBack="";
	
	public String getCashBack() {
		return cashBack;
	}
	
	/**
	 * This writes through to the text widget, so it needs the constructor to have run first.
	 */
	public void setCashback(String cashBack) {
		this.cashBack = cashBack;
		this.text.setText(getCashBack());

	}
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			Display display = Display.getDefault();
			popUp02 shell = new popUp02(display);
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
	public popUp02(Display display) {
		super(display, SWT.DIALOG_TRIM);

		
		text = new Text(this, SWT.BORDER | SWT.CENTER);
		text.setBounds(105, 36, 105, 26);
		text.setTextLimit(8);
		text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				
				String string = e.text;
			    // Each inserted character must be a digit or '.'. Points are not counted here, so
			    // "1..2" can be typed and is left for the OK handler to reject.
			    char[] chars = new char[string.length()];
			    string.getChars(0, chars.length, chars, 0);
			    for (int i = 0; i < chars.length; i++) {
			        if (!(('0' <= chars[i] && chars[i] <= '9')||(chars[i]=='.'))) {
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
		setText("  ");
		setSize(322, 139);
		
		Label lblCashbackAmount = new Label(this, SWT.NONE);
		lblCashbackAmount.setAlignment(SWT.CENTER);
		lblCashbackAmount.setBounds(94, 10, 127, 20);
		lblCashbackAmount.setText("Cashback Amount");
		
		Button btnOk = new Button(this, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if (!text.getText().isEmpty()) {
					
					// BigDecimal compares exactly. compareTo ignores scale, so "0.00" equals zero
					// and is rejected below. Points with no digits, or two points, do not parse.
					BigDecimal cashbackAmount;
					try {
						cashbackAmount = new BigDecimal(text.getText());
					} catch (NumberFormatException e1) {
						JOptionPane.showMessageDialog(null, "CASHBACK AMOUNT IS INVALID");
						return;
					}
					
					// For example, "12.50" compares above zero and is accepted, while "0" shows
					// the message and leaves the dialog open.
					if (cashbackAmount.compareTo(BigDecimal.ZERO) <= 0) {
						JOptionPane.showMessageDialog(null, "CASHBACK AMOUNT CANNOT BE LESS THAN EQUAL 0.");
					}else {
						// The raw text is stored rather than the parsed number, so "007.5" is
						// returned exactly as typed.
						cashBack = text.getText();
						close();
					}
					
					
				}else {
					JOptionPane.showMessageDialog(null, "CASHBACK AMOUNT CANNOT BE EMPTY");					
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
