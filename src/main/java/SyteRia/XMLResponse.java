/*
 * Asks the user to pick an XML file through a native file dialog and confirm the choice with DONE.
 * Browse stores the chosen absolute path in fileLocation and shows the bare file name. DONE
 * accepts only a non-empty path ending in .xml, then sets isDone and closes the shell. Callers
 * read getIsDone and getFileLocation afterward; both return plain fields that stay readable after
 * disposal.
 */
package SyteRia;

import java.io.File;

import javax.swing.JOptionPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class XMLResponse extends Shell {
	private boolean isDone = false;
	
	private String title = "";
	private String message = "";
	private String fileLocation = "";
	
	/**
	 * Created in a field initializer, which runs after the Shell super constructor, so this refers
	 * to a live parent.
	 */
	private Label lblTitle = new Label(this, SWT.NONE);
	private Label lblMessage;
	private Label lblFilename;
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			XMLResponse shell = new XMLResponse(display);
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
	public XMLResponse(Display display) {
		super(display, SWT.SHELL_TRIM);
		
		lblTitle.setText(this.title);
		lblTitle.setBounds(50, 10, 404, 15);
		
		lblMessage = new Label(this, SWT.NONE);
		lblMessage.setText(this.message);
		lblMessage.setBounds(50, 41, 404, 15);
		
		Label lblXmlPath = new Label(this, SWT.NONE);
		lblXmlPath.setText("XML Path:");
		lblXmlPath.setBounds(30, 85, 75, 20);
		
		Button btnBrowse = new Button(this, SWT.NONE);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				// open returns null when the dialog is cancelled, and fileLocation then keeps its
				// previous value.
				String fileName = dialog.open();
				if(fileName != null) {
					// The update is queued with asyncExec, so the label changes only after this
					// handler returns.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							File file = new File(fileName);
							fileLocation = file.getAbsolutePath();
							lblFilename.setText(file.getName());
							lblFilename.setVisible(true);
						}
					});
				}
			}
		});
		btnBrowse.setBounds(111, 85, 75, 25);
		btnBrowse.setText("Browse");
		
		Button btnDone = new Button(this, SWT.NONE);
		btnDone.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(!fileLocation.isEmpty()) {
					// The path must end in .xml in any letter case: DATA.XML passes, while
					// data.xml.bak does not.
					if(!fileLocation.toLowerCase().endsWith(".xml")) {
						JOptionPane.showMessageDialog(null, "File must be in XML Document.");
						return;
					}
					// isDone stays false if the window is shut any other way, such as through the
					// close box.
					isDone = true;
					close();
				}
				else {
					JOptionPane.showMessageDialog(null, "File location cannot be empty");
				}
			}
		});
		btnDone.setText("DONE");
		btnDone.setBounds(330, 111, 124, 52);
		
		lblFilename = new Label(this, SWT.NONE);
		lblFilename.setText("FileName");
		lblFilename.setBounds(111, 119, 207, 15);
		
		// createContents hides lblFilename, so it must run after that label is created above.
		// Called any earlier, it would throw NullPointerException on the still-null field.
		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setSize(480, 213);
		
		lblFilename.setVisible(false);
	}
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/* Setters */
	public void setTitle(String title) {
		lblTitle.setText(title);
	}
	
	public void setMessage(String message) {
		lblMessage.setText(message);
	}
	
	/* Getters */
	public boolean getIsDone() {
		return this.isDone;
	}
	
	public String getFileLocation() {
		return this.fileLocation;
	}
}
