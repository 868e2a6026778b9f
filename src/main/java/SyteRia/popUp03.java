/*
 * Shows a small SWT dialog that asks for an authorization code of up to six digits. The verify
 * listener blocks any character other than 0-9. OK stores the text in authCode and closes the
 * shell only when the box is not empty. The static shell and composite fields are set only by
 * main. getInstance keeps a single shared instance, created by reflection from the class name
 * "popUp03".
 */
package SyteRia;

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

public class popUp03 extends Shell {
	private Text text;
	private String authCode="";
	/**
	 * Static fields, so they are shared by every instance and overwritten each time main runs.
	 */
	protected static Shell shell = null;
	protected static Composite composite;
	private static popUp03 popUp = null;
	
	
	public String getAuthCode() {
		return authCode;
	}
	
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
		this.text.setText(getAuthCode());
	}
	
	/**
	 * Creates the shared instance on the first call only. If the lookup or instantiation throws,
	 * the trace is printed and the method returns whatever popUp already held, which is null on
	 * the first call.
	 */
	private static synchronized popUp03 getInstance() {
		try {
			if (popUp == null) {
				popUp = (popUp03) Class.forName("popUp03").newInstance();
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
			shell = new popUp03(display);
			// The empty Composite is added only when the dialog is launched through main. The
			// constructor never creates one.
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
	public popUp03(Display display) {
		super(display, SWT.DIALOG_TRIM);

		
		text = new Text(this, SWT.BORDER | SWT.CENTER);
		text.setBounds(112, 36, 91, 26);
		text.setTextLimit(6);
		text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				
				String string = e.text;
			    char[] chars = new char[string.length()];
			    string.getChars(0, chars.length, chars, 0);
			    for (int i = 0; i < chars.length; i++) {
			        // Only the ASCII digits 0-9 may be inserted. Together with the limit of 6,
			        // this means "123456" fits, while any insertion containing "a" is blocked as a
			        // whole.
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
		setText("  ");
		setSize(322, 139);
		
		Label lblAuthorizationCode = new Label(this, SWT.NONE);
		lblAuthorizationCode.setAlignment(SWT.CENTER);
		lblAuthorizationCode.setBounds(85, 10, 145, 20);
		lblAuthorizationCode.setText("Authorization Code");
		
		Button btnOk = new Button(this, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// On empty input, authCode keeps its previous value and the shell stays open.
				if (!text.getText().isEmpty()) {
					authCode = text.getText();
					close();
				}else {
					JOptionPane.showMessageDialog(null, "AUTH CODE CANNOT BE EMPTY");					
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
