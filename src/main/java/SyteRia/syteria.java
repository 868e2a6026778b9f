/*
 * Runs a desktop window, built with SWT plus Swing dialogs, that drives a payment terminal through
 * the com.global.api terminal SDK, either over a serial port or as a TCP listener. main creates
 * the window, and open lays out every widget and then spins the SWT event loop until the shell
 * closes. Request, report and configuration buttons check isConnected, run a blocking reqMsg call
 * on a worker thread, and post the result back to the UI thread for displayResponse. In Pay@Table
 * mode, two loops started by initializeSocket feed terminal requests into patRequestList and watch
 * the sockets. The head of that list is the request on screen, and the ongoing flag stops a second
 * request from being shown before the first is answered.
 */
package SyteRia;

import com.global.api.entities.enums.BaudRate;
import com.global.api.entities.enums.ConnectionModes;
import com.global.api.entities.enums.DataBits;
import com.global.api.entities.enums.DeviceType;
import com.global.api.entities.enums.Parity;
import com.global.api.entities.enums.StopBits;
import com.global.api.entities.exceptions.ApiException;
import com.global.api.services.DeviceService;
import com.global.api.terminals.ConnectionConfig;
import com.global.api.terminals.abstractions.IDeviceInterface;
import com.global.api.terminals.abstractions.IDeviceResponse;
import com.global.api.terminals.abstractions.IInitializeResponse;
import com.global.api.terminals.abstractions.ITerminalReport;
import com.global.api.terminals.abstractions.ITerminalResponse;
import com.global.api.terminals.ingenico.pat.PATRequest;
import com.global.api.terminals.ingenico.pat.TransactionOutcome;
import com.global.api.terminals.ingenico.responses.IngenicoBaseResponse;
import com.global.api.terminals.ingenico.responses.TerminalStateResponse;
import com.global.api.terminals.ingenico.variables.PATPaymentMode;
import com.global.api.terminals.ingenico.variables.PATRequestType;
import com.global.api.terminals.ingenico.variables.PATResponseType;
import com.global.api.terminals.messaging.IBroadcastMessageInterface;
import com.global.api.terminals.messaging.IMessageSentInterface;
import com.global.api.terminals.messaging.IPayAtTableRequestInterface;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Main window and controller in one object. Every widget, the open device, the last responses and
 * the Pay@Table queue are fields. SWT listeners on the UI thread read and write them, and so do
 * the worker threads those listeners start; the workers hand their results back through
 * Display.asyncExec runnables.
 */
public class syteria  extends Thread implements Observer {
	private DataBindingContext m_bindingContext;
	
	protected Shell shlTestcom;
	/**
	 * The one live terminal connection, or null when none is open. Open Port fills it from
	 * DeviceService.create and Start Listening fills it from TcpCall.startLstn. Both TCP
	 * background loops run only while it is non-null, so setting it to null is what ends them.
	 */
	protected IDeviceInterface device;
	/**
	 * Result of the last reverse (No path), duplicate or configuration call. A worker thread
	 * assigns it, and the runnable that worker posts reads it back, so what is displayed is
	 * whatever the field holds when that runnable runs. It is also handed to the progress dialog
	 * and to the reverse popup.
	 */
	protected IDeviceResponse dResponse = null;
	/**
	 * Result of the last Send Request Message. Duplicate passes it to ReqMsgCall.duplicate. clear
	 * does not reset it, so it survives until the next sale.
	 */
	protected ITerminalResponse response = null;
	/**
	 * Result of the last report button. Each report call receives the previous value as its
	 * argument, and its return value replaces it.
	 */
	protected ITerminalReport rResponse = null;
	/**
	 * Serial settings, built fresh on every Open Port press and handed to DeviceService.create.
	 */
	protected ConnectionConfig _config;
	protected IBroadcastMessageInterface onBroadcastReceived;
	protected IMessageSentInterface onMessageSent;
	protected IPayAtTableRequestInterface onPayAtTableRequest;
	/**
	 * Set once by main and passed as the owner to the progress dialog and the reverse popup.
	 */
	protected static syteria window;
		
	popUp05 popsy05 = new popUp05(null);
	/**
	 * Progress dialog that worker threads close when their result arrives. displayInProgress swaps
	 * in a new one for each request, so a worker closes whichever dialog the field holds at that
	 * moment.
	 */
	transactionInProgress inProgress = new transactionInProgress(null);
	Thread t;
    /**
     * Broadcast lines collected since the last clear. Each received broadcast adds one line, and
     * the whole text is rewritten into the additional data box.
     */
    String appendBroadcast="";	
	private Group grpReqMsg;
	private Group grpRespmsg;
	private Group grpAddtnlData;
	private Group grpReport;
	private Group grpTerminalConfig;
	private Composite grpPAT;
	private Composite groupTableList;
	private Composite groupTableLock;
	private Composite groupRawPAT;
	private Composite groupReceipt;
	private Composite groupTransactionOutcome;
	private Composite groupAddDetails;
	private Composite groupTransferData;
	private Composite groupSplitSale;
	private Composite grpPATTransact;
	private ArrayList<String> ipList= new ArrayList<String>();
	private ArrayList<String> commandList=new ArrayList<String>();
	/**
	 * Pay@Table queue with at most one entry per socket, in arrival order. Index 0 is the request
	 * on screen, and every response button answers it through its socket. listAddress and
	 * listCommand hold the address and request type for the same index, so all three must be added
	 * to and removed from together to stay aligned.
	 */
	private ArrayList<PATRequest> patRequestList= new  ArrayList<PATRequest>();  
	public Text comPortText;
	public Text baudrateText;
	public boolean isIPUnique=false;
	private Text ipPortText;
	private String lastCommand;
	/**
	 * Path of the XML file picked by the last Browse on any Pay@Table panel; "" means none. All
	 * panels share it. It is cleared after a successful XML send, by a table unlock and when the
	 * head socket closes.
	 */
	private String fileLocation="";
	private String _rawPATtMessage="";
	private Socket currentSocket;
	/**
	 * Socket of the head request, re-read from patRequestList right before each Pay@Table answer
	 * is sent.
	 */
	private Socket socketCLient;
	//Request Group
	private Text ePosNumText;
	private Text reqsAmntText;
	private Text returnREPText;
	private Text paymentModeText;
	public Text rawReqText;
	private Combo paymentTypeText;
	private Text currencyText;
	private Text privDataText;
	private Text immediateAnsText;
	private Text forOnlineText;
	private Text extendedValueText;
	/**
	 * Extra values from the Table #, Cashback and AuthCode popups. They are null before first use
	 * and "" after clear or displayResponse. Send Request Message uses the first non-empty one, in
	 * the order table number, cashback, auth code.
	 */
	public String reqAuthCode;
	public String reqTableNumber;
	public String reqCashback;
	public String reqTransCode;
	private Label  lblTableListTitle;
	private Label  lblTableListRequest;
	private Label   lblSplitSaleRequest;
	/**
	 * Socket of the current head, which processRequest compares with the socket of each incoming
	 * request.
	 */
	private Socket _socket;
	
	//Response Group
	public Text ePosNumText2;
	public Text transacStatusText;
	public Text respAmntText;
	public Text paymentText;
	public Text respDataText;
	public Text currency2Text;
	public Text privDataText2;
	public Text authCodetext;
	public Text cashBackText;
	public Text gratuityText;
	public Text ftxnAmntTxt;
	public Text availAmntText;
	public Text payMethodText;
	public Text txnSubTypeText;
	public Text sSaleAmntText;
	public Text dccAmnt;
	public Text dccCurrency;
	public Text dccStatus;
	//PAT controls
	private Button btnBroadCast;
	private Button btnTransactionOutcome;
	private Button btnSplitDone;
	private Button btnSplitAdditionalMessage;
	private Button btnPayTable;
	private Button btnTableListBrowse;
	private Button btnAddDetailsBrowse;
	private Label lblDisconnected;
	private Label lblReceiptPath;
	private Label lblPath_2;
	private Label lblAddDetailsPath;

	private Button btntableNum;
	private Button btnReverse;
	private Button btbDuplicate;
	private Button btnSendRequestMsg;	
	
    private Button btnTableLockAccept;
    private Button btnTableLockDecline;
    private Label lblConnectedDevices;
	private Button btnTransfer;
	private Button btnTransferDone;
	private Button btnTransAdditionalData;
	private Button btnTransactionOutcomeAccept;
	private Button btnTransactionOutcomeDecline;
	private Button btnBrowseReceipt;
	private Button btnReceipt;
	private Label lblPath;
	public Text respMsgText;
	private Text addRespDataText;
	private comPort ComCall;
	private tcpIP TcpCall;
	private reqMsg ReqMsgCall;
	private respMsg _RespMsgCall = new respMsg();
	private addtnlData AddtnlDataCall;
	/**
	 * Outcome carried by the last TRANSACTION_OUTCOME request. The Transaction Outcome button
	 * shows it in a TransactionWindow.
	 */
	private TransactionOutcome transOut;
	Display display;
	public boolean sendrepeat=false;
	private boolean isValidXML =false;
	private boolean isClicked =false;

	private Text immediateAns;
	/**
	 * Gate checked by every request, report and configuration button. It becomes true when a
	 * serial port opens or a TCP listen succeeds, and false again on Close Port or Stop Listening.
	 */
	private boolean isConnected =false;
	/**
	 * Which transport connected. Open Port refuses while a TCP device is open, and Start Listening
	 * refuses while a serial one is.
	 */
	public boolean isSerial =false;
	private boolean isTcp =false;
	/**
	 * Tell sendReqMsg which extra value was set; cashback and table number are passed to it, and
	 * displayResponse resets both afterwards.
	 */
	public boolean isCashback =false;
	public boolean isTableNumber =false;
	public boolean isAuthCode =false;
	private Text txtTimeout;
	/**
	 * State of the Pay@Table checkbox. It is read when listening starts: it picks the Pay@Table or
	 * the normal panels and is passed to TcpCall.startLstn. Ticking it while already listening
	 * only hides the normal groups.
	 */
	private boolean isPayAtTable =false;

	private boolean isAdditionalMsg =false;
	/**
	 * True from the moment a Pay@Table request is put on screen until it is answered or its socket
	 * closes. While true, new requests are queued but not shown, and patConfirmation sends
	 * nothing.
	 */
	private boolean ongoing = false;
	private boolean isDone = false;
	private boolean isAdditionalMessage = false;
	private boolean isDuplicate = false;
	private String receipt;
	/**
	 * Amount typed on the table lock panel when Accept or Decline is pressed. Later transfer,
	 * split, ticket and outcome panels show it, and their answers send it. A table unlock sets it
	 * back to null.
	 */
	private BigDecimal reqAmount;
	private Text txtRawMessages;
	private Text txtRawMessagesPAT;
	private Text txtWaiterIDTableList;
	private Text txtWaiterID;
	private Text txtTableNumber;
	private Text txtTerminalID;
	private Text txtTerminalCurrency;
	
	private Text txtTransStatus;
	private Text txtTransOutCome;
	private Text txtTransAmount;
	private Text txtTransCurrency;
	private Text txtAmount;
	
	private List listAddress;
	private List listCommand;
	private Text txtTransferAmount;
	private Text txtSplitAmount;
	private Text txtSplitRawData;
	/**
	 * Socket count seen on the last change in updateConnectionStatus. It starts at -1, so the
	 * first check always differs from any real count, including 0, and draws the labels once.
	 */
	private Integer previousDeviceCount = -1;
	private Text txtTableID;
	private Text txtTerminalid;
	private Text txtTerminalCurr;
	/**
	 * Identifiers from the last table lock. The receipt and additional message requests show them
	 * again. They are reset to "" whenever a queued socket is found closed.
	 */
	private String waiterID;
	private String tableID;
	private String terminalID; 
	private String terminalCurrency;
	
	/**
	 * Confirmation data for a table lock answer; this initial object is the one clickListeners
	 * hands to Accept and Decline.
	 */
	private ConfirmationResponse conf = new ConfirmationResponse(null);
	private Button chkEnableAutoTicket;
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		
		Display.getDefault();

			try {
				window = new syteria();
				
				window.open();
			} catch (Exception e) {
				e.printStackTrace();
			}		
		
	}
	
	/**
	 * Creates the helpers before createContents, because createContents already calls
	 * AddtnlDataCall. It then hides the request, response and report groups, so only the
	 * connection panels show until a connection opens. The loop dispatches events and sleeps when
	 * idle, and returns only after the shell is disposed.
	 */
	public void open() throws NumberFormatException, ApiException {
	
		display = Display.getDefault();
		ComCall = new comPort();
		TcpCall = new tcpIP();
		AddtnlDataCall = new addtnlData();
		
		createContents();
		hideAllGroups();	
		shlTestcom.open();
		shlTestcom.layout();
		
		
		while (!shlTestcom.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		
	}

	/**
	 * Hides the five normal groups and leaves the Pay@Table composite as it is.
	 */
	protected void hideAllGroups() {
		grpReqMsg.setVisible(false);
		grpRespmsg.setVisible(false);
		grpAddtnlData.setVisible(false);
		grpReport.setVisible(false);
		grpTerminalConfig.setVisible(false);
	}
 /**
  * Shows the normal groups and hides the Pay@Table composite, which covers the same part of the
  * window.
  */
 protected void showNonPATGroups() {
        grpReqMsg.setVisible(true);
        grpRespmsg.setVisible(true);
        grpAddtnlData.setVisible(true);
        grpReport.setVisible(true);
        grpTerminalConfig.setVisible(true);
        grpPAT.setVisible(false);
    }
	
	protected void hidePatTransactions() {
		
	}
	/**
	 * Shows the request panel area. Which panel inside it is visible is decided by
	 * payAtTableResponse.
	 */
	protected void showPatTransactions() {
		grpPATTransact.setVisible(true);
	}
	/**
	 * Shows the Pay@Table area with its request panels hidden. The receipt panel is not touched
	 * here; hideAllPatTransaction is the method that covers it.
	 */
	protected void showPATGroups() {
	
		grpPAT.setVisible(true);
		groupTableList.setVisible(false);
		groupTableLock.setVisible(false);
		groupTransactionOutcome.setVisible(false);
		groupAddDetails.setVisible(false);
		groupTransferData.setVisible(false);
		groupSplitSale.setVisible(false);
	}
	/**
	 * Hides all seven request panels. They share the same bounds inside grpPATTransact, so a
	 * caller then shows exactly the one it needs.
	 */
	protected void hideAllPatTransaction() {
		groupTableList.setVisible(false);
		groupTableLock.setVisible(false);
		groupTransactionOutcome.setVisible(false);
		groupReceipt.setVisible(false);
		groupAddDetails.setVisible(false);
		groupTransferData.setVisible(false);
		groupSplitSale.setVisible(false);

	}
	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// Only close and title trim, so the window cannot be resized. The fixed pixel positions
		// below depend on this fixed size.
		shlTestcom = new Shell(display, SWT.CLOSE | SWT.TITLE);
		shlTestcom.setSize(1190, 779);
		Monitor primary = display.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
        Rectangle rect = shlTestcom.getBounds();
        // Centres the shell on the primary monitor. With a 1920x1080 monitor at 0,0 and this
        // 1190x779 shell, x = (1920 - 1190) / 2 = 365 and y = (1080 - 779) / 2 = 150; integer
        // division drops the odd pixel.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shlTestcom.setLocation(x, y);
		
		shlTestcom.setMinimumSize(new Point(200, 40));
		shlTestcom.setTouchEnabled(true);
		shlTestcom.setText("Java Simulator App v1.8.1");
		// With no layout, every widget below is placed by its own setBounds, in pixels relative to
		// its parent.
		shlTestcom.setLayout(null);		
		 
		// Status label shared by both transports: DISCONNECTED in red, CONNECTING... in blue and
		// CONNECTED in green. updateConnectionStatus also repaints it while listening.
		lblDisconnected = new Label(shlTestcom,SWT.NONE);
		lblDisconnected.setFont(SWTResourceManager.getFont("Tahoma", 11, SWT.BOLD));
		lblDisconnected.setBounds(10, 0, 181, 29);
		lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		lblDisconnected.setText("DISCONNECTED");
		Group grpComPort = new Group(shlTestcom, SWT.SHADOW_ETCHED_IN);
		grpComPort.setBounds(20, 35, 200, 233);
		grpComPort.setText("COM Port");
		
	
		
		comPortText = new Text(grpComPort,SWT.BORDER);
        comPortText.setBounds(10, 43, 78, 26);
        // The port text goes to setPort exactly as typed; unlike the TCP port box, this one has no
        // digit filter.
        comPortText.setText("9");
		
		
		
		baudrateText = new Text(grpComPort, SWT.BORDER);
		baudrateText.setBounds(10, 83, 78, 26);
		baudrateText.setText("9600");

		Label lblComPort = new Label(grpComPort, SWT.NONE);
		lblComPort.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblComPort.setBounds(95, 46, 85, 20);
		lblComPort.setText("COM Port");
		
		Label lblBaudRate = new Label(grpComPort, SWT.NONE);
		lblBaudRate.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblBaudRate.setBounds(95, 86, 80, 20);
		lblBaudRate.setText("BaudRate");
		
	
		Button btnOpenPort = new Button(grpComPort, SWT.CENTER);
		btnOpenPort.setBounds(10, 120, 165, 40);
		// Listens for mouseDown rather than selection, as several buttons here do, so the action
		// runs on the press itself.
		btnOpenPort.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Proceeds when no device is open or the open one is not a TCP device. An open TCP
				// device only gets the message in the else branch.
				if(device==null  || isTcp==false) {
					
					BaudRate localBaud = null;
					

					String baudRatemp = baudrateText.getText();
					// An empty field, or text that is not a number, because this field has no
					// digit filter, is looked up as 0 instead of failing to parse.
					if(!baudRatemp.matches("[0-9]{1,9}")) baudRatemp="0";
					
					// Looks for the BaudRate constant whose numeric value equals the text; "9600"
					// picks the constant whose getValue is 9600. The nine-digit cap in the regex
					// above keeps Integer.valueOf below the int limit.
					for (BaudRate b_rate : BaudRate.values()) {
						if (b_rate.getValue() == Integer.valueOf(baudRatemp)) {
							localBaud = b_rate;
							break;
						}
					}
					
					// If no constant has that value, the handler stops here, and the device and
					// status are left as they were.
					if (localBaud == null) {
						JOptionPane.showMessageDialog(null, "INVALID BAUDRATE");
						return;
					}
					
					// An empty timeout, or one that is not a number, falls back to 65000 ms, the
					// same default as the Settings box.
					String timeout = (!txtTimeout.getText().matches("[0-9]{1,9}"))
							? "65000"
							:txtTimeout.getText();
					
					 // The terminal is driven as an INGENICO_L3000 device over serial with 7 data
					 // bits, even parity and 1 stop bit. Only the port, baud rate and timeout come
					 // from the window.
					 _config = new ConnectionConfig();
					_config.setDeviceType(DeviceType.INGENICO_L3000);
					_config.setConnectionMode(ConnectionModes.SERIAL);
					_config.setPort(comPortText.getText());
					_config.setBaudRate(localBaud);
					_config.setDataBits(DataBits.Seven);
					_config.setParity(Parity.Even);
					_config.setStopBits(StopBits.One);
					_config.setTimeout(Integer.parseInt(timeout));
					
					try {
						
						// A failure throws ApiException. Its message is shown, and the flags and
						// status label stay as they were.
						device = DeviceService.create(_config);
						
						if (device !=null) 
						{
							lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_GREEN));
							lblDisconnected.setText("CONNECTED");
							isConnected =true;
							isSerial=true;
							JOptionPane.showMessageDialog(null, "COM PORT OPEN");	
							
							
							// ReqMsgCall is created only here and after a successful TCP listen.
							// That is why every request button checks isConnected before using it.
							ReqMsgCall = new reqMsg(device, null);	
							
							
							// Posted instead of called directly, so the groups appear only after
							// this handler, including its COM PORT OPEN dialog, has returned.
							Display.getDefault().asyncExec(new Runnable() 
							{
								@Override
								public void run() {
									showNonPATGroups();
								}
							});
							
							Display.getDefault().asyncExec(new Runnable()
							{
				                @Override
				                public void run(){
				                    // Every message the SDK sends is echoed in two places: it
				                    // replaces the Raw Request text, and it is appended with a
				                    // newline to the Pay@Table raw log. displayRespData later
				                    // looks at that Raw Request text to decide how to show the
				                    // answer.
				                    device.setOnMessageSent(new IMessageSentInterface(){ 
					                    
				                    	@Override
         					        	public void messageSent(String message) {
				                    		
				                    		Display.getDefault().asyncExec(new Runnable()
				        					{
				        						@Override
				        						public void run() {
				        								
				        						rawReqText.setText(message);
				        						// Resetting and then appending leaves just this
				        						// message in _rawPATtMessage, so earlier echoes are
				        						// not appended a second time.
				        						_rawPATtMessage = "";
				        				        _rawPATtMessage += message;
				        				        txtRawMessagesPAT.append(_rawPATtMessage);
				        				        txtRawMessagesPAT.append("\n");
				        						}
				        					});
									}	 
				                	});	 
				                }
							});
							
						}
						else 
						{
							lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
							lblDisconnected.setText("DISCONNECTED");
							return;
						}
					} 
					catch (ApiException e1) 
					{
						
						JOptionPane.showMessageDialog(null, e1.getMessage());
						return;
					}
				}
				else
				{
					JOptionPane.showMessageDialog(null, "SIMULATOR IS CONNECTED VIA TCP/IP");
				}
			}
		});
		btnOpenPort.setText("Open Port");
		
		Button btnClosePort = new Button(grpComPort, SWT.NONE);
		btnClosePort.setBounds(10, 170, 165, 40);
		btnClosePort.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				
				// Only a serial device is closed here. A TCP device gets a message and stays open.
				if (device != null  )
				{
					if(isTcp==true) JOptionPane.showMessageDialog(null, "SIMULATOR IS CONNECTED VIA TCP/IP");
					else {
					// After dispose the device is dropped. Then the status turns red, both TCP
					// checkboxes are unticked, and the groups and response fields are cleared.
					device.dispose();
					device = null;

					if (device == null) {
						lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
						lblDisconnected.setText("DISCONNECTED");
						isConnected =false;
						isSerial=false;
						btnBroadCast.setSelection(false);
						btnPayTable.setSelection(false);
						JOptionPane.showMessageDialog(null, "COM PORT CLOSE");
						
						hideAllGroups();
						clear();
					} else {
						lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_GREEN));
						lblDisconnected.setText("CONNECTED");
						isConnected =true;
						isSerial=true;
						JOptionPane.showMessageDialog(null, "COM PORT OPEN");	
					}
					
					}
				} else {
					JOptionPane.showMessageDialog(null, "COM PORT CLOSE");
				}
				
				

			}
		});

		btnClosePort.setText("Close Port");
		
		
		Group grpTCPIP = new Group(shlTestcom, SWT.NONE);
		grpTCPIP.setBounds(20, 270, 200, 276);
		grpTCPIP.setText("TCP/IP");
		
		ipPortText = new Text(grpTCPIP,SWT.BORDER);
		// The five-character limit and the digit filter below keep this to at most five digits,
		// such as "18101". It is still passed to TcpCall as text.
		ipPortText.setTextLimit(5);
		ipPortText.setText("18101");
		ipPortText.setBounds(10, 40, 78, 26);
		ipPortText.addVerifyListener(new VerifyListener(){
            public void verifyText(VerifyEvent e) {
                
                // Here, we can check the validity of the string

                String string = e.text;
                // A typed or pasted chunk is rejected whole if any character is outside 0-9.
                // Deletions arrive with empty text, skip the loop and are allowed.
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);

                for (int i = 0; i < chars.length; i++) {
                    if (!('0' <= chars[i] && chars[i] <= '9')) {
                        e.doit = false;
                        return;
                    }
                }
            }
        });
		
		Label lblIpPort = new Label(grpTCPIP, SWT.NONE);
		lblIpPort.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblIpPort.setText("IP Port");
		lblIpPort.setBounds(95, 43, 80, 20);
		
		Button btnStartLstn = new Button(grpTCPIP, SWT.CENTER);
		btnStartLstn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				 
			}
		});
		btnStartLstn.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Hands off to initializeSocket, which refuses while a serial device is open.
				initializeSocket();
			}
			
		});
		btnStartLstn.setText("Start Listening");
		btnStartLstn.setBounds(10, 80, 165, 40);
		
		Button btnStopLstn = new Button(grpTCPIP, SWT.NONE);
		btnStopLstn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

			}
		});
		btnStopLstn.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				
				// The stop work is posted to the UI thread queue, so it runs after this mouse
				// event has finished.
				Display.getDefault().asyncExec(new Runnable() 
				{
					@Override
					public void run() {
						
					if(device != null) 
					{
						if(isSerial)
						{
						JOptionPane.showMessageDialog(null, "SIMULATOR IS CONNECTED VIA SERIAL");
					}
					else 
					{
						
						// TcpCall.stopLstn returns the device to keep. Only a null result resets
						// the state below; any other result leaves the listener and all flags
						// unchanged.
						if(device != null) device=TcpCall.stopLstn(device);
					
					// Nulling device also ends the processRequest and updateConnectionStatus
					// loops, which test it on every pass. previousDeviceCount goes back to -1, so
					// the next listen draws its count again.
					if (device == null) 
					{
						isConnected =false;
						isTcp=false;
						isPayAtTable =false;
						ongoing =false;
						previousDeviceCount=-1;
						
						Display.getDefault().asyncExec(new Runnable() 
						{
							@Override
							public void run() {
								
								grpPAT.setVisible(false);
								hideAllPatTransaction();
								hidePatTransactions();
								hideAllGroups();
								lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
								lblDisconnected.setText("DISCONNECTED");
								
								btnBroadCast.setSelection(false);
								btnPayTable.setSelection(false);
								
								// The address list, command list and request queue are emptied
								// together, so their indexes stay aligned.
								listAddress.removeAll();
								listCommand.removeAll();
								
                                patRequestList.clear();
								txtRawMessagesPAT.setText("");
								
								clear();
							}
						});
						
						
						// Queued sockets are closed on a separate thread. An IOException on one
						// socket is printed, and the loop goes on to the next.
						new Thread(new Runnable(){
							@Override
							public void run() {
								if(patRequestList.isEmpty() != true){
								for (int k =0 ; k <patRequestList.size(); k++) {
									try {
										patRequestList.get(k).getSocket().close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								}
							}
						}).start();
						
					}
					}
					}
					}
				});
				
				}
				
		});
		
		btnStopLstn.setText("Stop Listening");
		btnStopLstn.setBounds(10, 130, 165, 40);
		
		Label lblBrodcasttik = new Label(grpTCPIP, SWT.NONE);
		lblBrodcasttik.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblBrodcasttik.setText("Display Broadcast");
		lblBrodcasttik.setBounds(30, 180, 150, 20);

		Label lblMessage = new Label(grpTCPIP, SWT.NONE);
		lblMessage.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblMessage.setText("Message");
		lblMessage.setBounds(30, 200, 80, 30);
		
		btnBroadCast = new Button(grpTCPIP, SWT.CHECK);
		btnBroadCast.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
					// Needs an open device; without one the tick is undone at once.
					if(device == null)
					{
						JOptionPane.showMessageDialog(null, "PLEASE CONNECT FIRST TO THE TERMINAL");			
						btnBroadCast.setSelection(false);
						return;
					}
					
					if(btnBroadCast.getSelection())
					{
						// Ticked: each broadcast appends code, "  |  " and message, then a
						// newline, to appendBroadcast, and the whole text replaces the additional
						// data box. For example, code "01" with message "READY" adds the line "01
						// |  READY ".
						device.setOnBroadcastMessageReceived(new IBroadcastMessageInterface() {
							@Override
							public void broadcastReceived(String code, String message) {
	
								Display.getDefault().asyncExec(new Runnable()
								{
									@Override
									public void run() {
										appendBroadcast += String.format("%s  |  %s \n", code, message);
										addRespDataText.setText(appendBroadcast);
									}
								});
								
								
							}
						});
					}
					else 
					{
						// Unticked: a handler is still installed, but each broadcast now only
						// empties the additional data box and leaves appendBroadcast as it is.
						device.setOnBroadcastMessageReceived(new IBroadcastMessageInterface() {
							@Override
							public void broadcastReceived(String code, String message) {
								Display.getDefault().asyncExec(new Runnable()
								{
									@Override
									public void run() {
										addRespDataText.setText("");
									}
								});
								
							}
						});
						
						
					}
			}
		});
		btnBroadCast.setBounds(10, 182, 16, 20);

		Label lblPayTableTik = new Label(grpTCPIP, SWT.NONE);
		lblPayTableTik.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblPayTableTik.setText("Pay@Table Mode");
		lblPayTableTik.setBounds(30, 236, 150, 30);
		
		
		
		btnPayTable = new Button(grpTCPIP, SWT.CHECK);
		btnPayTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			     // Both branches only set the flag and hide the normal groups. The choice takes
			     // effect the next time Start Listening runs and reads isPayAtTable.
			     if(btnPayTable.getSelection() )
					{	 
			    	 isPayAtTable =true;	
			    	 hideAllGroups();
					}
				  
				    else {
				    	isPayAtTable=false;
				    	hideAllGroups();
				    }
				    
				
			}
		});
		btnPayTable.setBounds(10, 233, 16, 20);
		
		grpReqMsg = new Group(shlTestcom, SWT.NONE);
		grpReqMsg.setBounds(226, 10, 345, 703);
		grpReqMsg.setText("Request Message");
		grpReqMsg.setVisible(false);

		Label lblEposNum = new Label(grpReqMsg, SWT.NONE);
		lblEposNum.setText("EPoS Number");
		lblEposNum.setBounds(12, 25, 120, 20);

		ePosNumText = new Text(grpReqMsg, SWT.BORDER);
		ePosNumText.setText("01");
		ePosNumText.setBounds(152, 22, 180, 26);
		// At most two characters, digits only, using the same filter as the IP port box.
		ePosNumText.setTextLimit(2);
		ePosNumText.addVerifyListener(new VerifyListener(){
            public void verifyText(VerifyEvent e) {
                
                String string = e.text;
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);

                for (int i = 0; i < chars.length; i++) {
                    if (!('0' <= chars[i] && chars[i] <= '9')) {
                        e.doit = false;
                        return;
                    }
                }
            }
        });
		
		Label lblAmnt = new Label(grpReqMsg, SWT.NONE);
		lblAmnt.setText("Amount");
		lblAmnt.setBounds(12, 62, 120, 20);
		
		reqsAmntText = new Text(grpReqMsg, SWT.BORDER);
		// Allows only digits and dots. Text like "1.2.3" still gets past this filter; the amount
		// regex catches it at send time.
		reqsAmntText.addVerifyListener(new VerifyListener(){
            public void verifyText(VerifyEvent e) {
                
                String string = e.text;
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);

                for (int i = 0; i < chars.length; i++) {
                    if (!('0' <= chars[i] && chars[i] <= '9') && !(chars[i] == '.') ) {
                        e.doit = false;
                        return;
                    }
                }
            }
        });
		reqsAmntText.setText("6.18");
		reqsAmntText.setBounds(152, 59, 180, 26);
		// Eight characters are enough for amounts up to "99999.99".
		reqsAmntText.setTextLimit(8);
		
		Label lblReturnRep = new Label(grpReqMsg, SWT.NONE);
		lblReturnRep.setText("Return REP");
		lblReturnRep.setBounds(12, 99, 120, 20);
		
		returnREPText = new Text(grpReqMsg, SWT.BORDER);
		// Fixed at "1". The box is disabled, so this value is what every send passes.
		returnREPText.setEnabled(false);
		returnREPText.setText("1");
		returnREPText.setBounds(152, 96, 180, 26);
		returnREPText.setTextLimit(1);
		
		Label lblPaymentMode = new Label(grpReqMsg, SWT.NONE);
		lblPaymentMode.setText("Payment Mode");
		lblPaymentMode.setBounds(12, 136, 120, 30);
		
		paymentModeText = new Text(grpReqMsg, SWT.BORDER);
		paymentModeText.setText("0");
		paymentModeText.setBounds(152, 133,180, 26);
		paymentModeText.setTextLimit(1);
		// A single digit, filtered like the EPoS number.
		paymentModeText.addVerifyListener(new VerifyListener(){
            public void verifyText(VerifyEvent e) {
                
                String string = e.text;
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);

                for (int i = 0; i < chars.length; i++) {
                    if (!('0' <= chars[i] && chars[i] <= '9') ) {
                        e.doit = false;
                        return;
                    }
                }
            }
        });
		
		
		
		
		Button btnCashback = new Button(grpReqMsg, SWT.NONE);

		btnCashback.addMouseListener(new MouseAdapter() {
			// Opens the cashback popup, pre-filled with the last value. reqCashback is copied back
			// only when the popup is disposed.
			public void mouseDown(MouseEvent e) {
 
				popUp02 popsy02 = new popUp02(null);
				if (reqCashback != null) {
					popsy02.setCashback(reqCashback);
				}
				popsy02.open();

				popsy02.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent arg0) {
						reqCashback = popsy02.getCashBack();
					}
				});	
			}
			
		});
		
	
		btnCashback.setText("Cashback");
		btnCashback.setBounds(127, 577, 94, 40);
		// Hidden until SALE is chosen as the payment type.
		btnCashback.setVisible(false);
	
		Button btnAuthCode = new Button(grpReqMsg, SWT.CENTER);
		btnAuthCode.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		btnAuthCode.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				popUp03 popsy03 = new popUp03(null);
				
				if (reqAuthCode != null) {
					popsy03.setAuthCode(reqAuthCode);
				}
				popsy03.open();

				popsy03.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent arg0) {
						reqAuthCode = popsy03.getAuthCode();
					}
				});
			}
		});
		btnAuthCode.setText("AuthCode");
		btnAuthCode.setBounds(14, 577, 92, 40);
		// Hidden until a payment type that needs an auth code is chosen.
		btnAuthCode.setVisible(false);
		
		//Payment Type Droplist
		Label lblpaymentType = new Label(grpReqMsg, SWT.NONE);
		lblpaymentType.setText("Payment Type");
		lblpaymentType.setBounds(12, 173, 120, 20);
		
		paymentTypeText = new Combo(grpReqMsg, SWT.READ_ONLY);
		// Send Request Message passes the selection index, not the text, to set_paymentTypeText.
		// Reordering these items therefore changes what is sent: SALE is index 0, REFUND is 1, and
		// so on.
		paymentTypeText.setItems(new String[] {"SALE", "REFUND", "HOTEL MODE PRE AUTH", "HOTEL MODE COMPLETION", "TAXFREE CREDIT REFUND", "TAXFREE CASH REFUND", "ACCCOUNT VERIFICATION", "REFERRAL CONFIRMATION"});
		paymentTypeText.setBounds(152, 170, 180, 28);
		paymentTypeText.addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent arg0) {
				// Only SALE shows Cashback. HOTEL MODE COMPLETION and REFERRAL CONFIRMATION show
				// AuthCode, and HOTEL MODE COMPLETION also opens the auth code popup at once. Any
				// text without a matching case hides both buttons.
				switch (paymentTypeText.getText()) {
				case "SALE": btnCashback.setVisible(true);
							 btnAuthCode.setVisible(false);
							 break;
				case "REFUND": btnCashback.setVisible(false);
							   btnAuthCode.setVisible(false);
							 	break;
				case "HOTEL MODE PRE AUTH": btnCashback.setVisible(false);
											btnAuthCode.setVisible(false);
											break;
				case "HOTEL MODE COMPLETION": btnCashback.setVisible(false);
											  btnAuthCode.setVisible(true);
											  showAuthCodeForm();
											  break;
				case "TAXFREE CREDIT REFUND": btnCashback.setVisible(false);
											  btnAuthCode.setVisible(false);
											  break;
				case "TAXFREE CASH REFUND": btnCashback.setVisible(false);
											btnAuthCode.setVisible(false);
											break;
				case "ACCOUNT VERIFICATION": btnCashback.setVisible(false);
											 btnAuthCode.setVisible(false);
											 break;
				case "REFERRAL CONFIRMATION": btnCashback.setVisible(false);
											  btnAuthCode.setVisible(true);
											  break;
											  default : btnCashback.setVisible(false);
									btnAuthCode.setVisible(false);
				}
			}
			
		});
		
		
		Label lblCurrency = new Label(grpReqMsg, SWT.NONE);
		lblCurrency.setText("Currency");
		lblCurrency.setBounds(12, 210, 120, 20);
		
		currencyText = new Text(grpReqMsg, SWT.BORDER);
		currencyText.setText("826");
		currencyText.setBounds(152, 211, 180, 26);
		currencyText.setTextLimit(3);
		// Currency, private data, force online and extended value are disabled, so the defaults
		// set here are what Send Request Message passes.
		currencyText.setEnabled(false);
		
		Label lblPrivData = new Label(grpReqMsg, SWT.NONE);
		lblPrivData.setText("Private Data");
		lblPrivData.setBounds(12, 247, 120, 20);

		privDataText = new Text(grpReqMsg, SWT.BORDER);
		privDataText.setText("EXT01");
		privDataText.setBounds(150, 244, 180, 26);
		privDataText.setEnabled(false);
		
		Label lblImmediateAns = new Label(grpReqMsg, SWT.NONE);
		lblImmediateAns.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NORMAL));
		lblImmediateAns.setText("Immediate Answer");
		lblImmediateAns.setBounds(10, 284, 130, 25);	

		Label lblForOnline = new Label(grpReqMsg, SWT.NONE);
		lblForOnline.setText("Force Online");
		lblForOnline.setBounds(12, 315, 120, 31);

		forOnlineText = new Text(grpReqMsg, SWT.BORDER);
		forOnlineText.setText("0");
		forOnlineText.setBounds(150, 318, 180, 26);
		forOnlineText.setEnabled(false);
		
		Label lblExtendValue = new Label(grpReqMsg, SWT.NONE);
		lblExtendValue.setText("Extended Value");
		lblExtendValue.setBounds(10, 358, 120, 20);
		
	
		extendedValueText = new Text(grpReqMsg, SWT.BORDER);
		extendedValueText.setText("0000000000"); 
		extendedValueText.setBounds(150, 355, 180, 26);
		extendedValueText.setEnabled(false);

		
		btnSendRequestMsg = new Button(grpReqMsg, SWT.CENTER);
		btnSendRequestMsg.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				try
				{
					if(isConnected ==false) {
						
						JOptionPane.showMessageDialog(null, "PLEASE OPEN CONNECTION");			
						return;
					}
							
							// The regex requires digits, optionally followed by a dot and more
							// digits. "6.18" and "6" pass, while "6.", ".5" and "1.2.3" are turned
							// into "0" and refused just below, so BigDecimal never sees malformed
							// text.
							BigDecimal amount = new BigDecimal(!reqsAmntText.getText().matches("^[0-9]\\d*(\\.\\d+)?$") ?  "0" : reqsAmntText.getText());
							
					if(( ePosNumText.getText().isEmpty()) || ( reqsAmntText.getText().isEmpty()) 
							|| (paymentModeText.getText().isEmpty()) || ( paymentTypeText.getText().isEmpty())) 
					{
						JOptionPane.showMessageDialog(null, "PLEASE FILL THE FOLLOWING ENABLED TEXT BOXES",  "SDK Information", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// Zero in any scale, such as "0.00", compares equal to ZERO and is refused
					// too.
					if (amount.compareTo(BigDecimal.ZERO) <= 0) {
						JOptionPane.showMessageDialog(null, "TRANSACTION AMOUNT IS INVALID");
						return;
					}
					// Cleared so that a send which returns nothing cannot redisplay an older
					// result.
					dResponse = null  ;
					response =  null;
					rResponse = null;

					// Exactly one extra value reaches ReqMsgCall per send: table number beats
					// cashback, and cashback beats auth code. clear() below then blanks all three
					// fields, so a value set in a popup is used for this one send only.
					if((reqTableNumber!="") && (reqTableNumber!=null) ) {
						ReqMsgCall.setTableNumber(reqTableNumber);
						isTableNumber=true;
						isCashback=false;
						isAuthCode=false;
					}else if((reqCashback != "") && (reqCashback!=null) ) {
						ReqMsgCall.setCashbackAmount(reqCashback);
						isCashback=true;
						isTableNumber=false;
						isAuthCode=false;
					}else if((reqAuthCode != "") && (reqAuthCode!=null) ) {
						ReqMsgCall.setAuthCode(reqAuthCode);
						isAuthCode=true;
						isTableNumber=false;
						isCashback=false;
					} 

						// Posting queues the progress dialog on the UI thread ahead of the worker's
						// close. It opens only after this handler returns.
						Display.getDefault().asyncExec(new Runnable()
						{
							@Override
							public void run() {
								
								
								displayInProgress();
							}
						});
						
						// clear also empties Raw Request, so the echo of this send is the text
						// displayRespData inspects afterwards.
						clear();
						
						ReqMsgCall.set_ePosNumText( ePosNumText.getText() );
						ReqMsgCall.set_reqsAmntText( reqsAmntText.getText() );
						ReqMsgCall.set_returnREPText( returnREPText.getText() );
						ReqMsgCall.set_paymentModeText( paymentModeText.getText() );
						// Index 0 is SALE. An empty selection, index -1, was already refused by
						// the empty-text check above.
						ReqMsgCall.set_paymentTypeText( paymentTypeText.getSelectionIndex() );
						ReqMsgCall.set_currencyText( currencyText.getText() );
						ReqMsgCall.set_privDataText( privDataText.getText() );
						// Immediate Answer is fixed at "0"; its box can be neither edited nor
						// enabled.
						ReqMsgCall.set_immediateAnsText(immediateAns.getText());
						ReqMsgCall.set_forOnlineText(forOnlineText.getText() );
						ReqMsgCall.set_extendedValueText( extendedValueText.getText() );
						ReqMsgCall.set_AutoTicketEnabled(chkEnableAutoTicket.getSelection());
						
						// The send blocks until the terminal answers or the timeout runs out, so
						// it runs off the UI thread and sends its result back through a posted
						// runnable.
						new Thread(new Runnable(){
							@Override
							public void run() {

						response = ReqMsgCall.sendReqMsg(response, device,isCashback,isTableNumber);
						
						Display.getDefault().asyncExec(new Runnable()
						{
							@Override
							public void run() {
								// The progress dialog closes whether or not a response came back.
								// A null response leaves the cleared fields empty.
								inProgress.close();
								
								if(response !=null ) displayResponse(response,device);
							}
						});
							
							}
						}).start();
					
				}
					
				catch(Exception ex)	{
					JOptionPane.showMessageDialog(null, ex.getMessage());
				}
			}
		});
		
		
		
		btnSendRequestMsg.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		btnSendRequestMsg.setText("Send Request Message");
		btnSendRequestMsg.setBounds(162, 392, 155, 40);

		Label lblRawRequest = new Label(grpReqMsg, SWT.NONE);
		lblRawRequest.setText("Raw Request");
		lblRawRequest.setBounds(12, 456, 120, 20);
		
		rawReqText = new Text(grpReqMsg, SWT.BORDER|SWT.MULTI|SWT.V_SCROLL|SWT.WRAP);
		rawReqText.setBounds(150, 435, 180, 70);

		
		
	  // The popup value goes into reqTableNumber, which takes priority over cashback and auth code
	  // at send time.
	  btntableNum = new Button(grpReqMsg, SWT.NONE);
		btntableNum.addMouseListener(new MouseAdapter() 
	    {
			
			public void mouseDown(MouseEvent e) 
			{
				popUp01 popsy01 = new popUp01(null);
				if(reqTableNumber!=null)
				{
			        popsy01.setTableNumber(reqTableNumber);		    	
			    }
				
				popsy01.open();
				
				popsy01.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent arg0) {
						 reqTableNumber = popsy01.getTableNumber();
						 
						}
					});
			}
		});
		btntableNum.setText("Table #");
		btntableNum.setBounds(12, 511, 94, 40);

		btnReverse = new Button(grpReqMsg, SWT.NONE);
		btnReverse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{ 
				
			 
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				// Fields are cleared before the question is asked, so even a cancelled reversal
				// leaves the response area empty.
				clear();
				
				// Yes and No both continue, and closing the dialog returns. Yes reverses a chosen
				// transaction through popUp04; No asks ReqMsgCall for a reversal directly.
				int input = JOptionPane.showOptionDialog(null,
				        "WOULD YOU LIKE TO REVERSE A SPECIFIC TRANSACTION?",
				        "SDK Information",
				        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

				if (input == JOptionPane.CLOSED_OPTION) {
					return;
				}

				if ( ePosNumText.getText().isEmpty() || reqsAmntText.getText().isEmpty() || paymentModeText.getText().isEmpty() ) 
				{
					JOptionPane.showMessageDialog(null, "PLEASE FILL THE FOLLOWING ENABLED TEXT BOXES");
					return;
				}
			

				
				// The progress dialog is posted before the branch. The Yes path closes it when
				// popUp04 is disposed, and the No path closes it when the worker's result arrives.
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						
						
						displayInProgress();
					}
				});
				
			 // OK_OPTION and YES_OPTION share the value 0, so this branch is the Yes answer.
			 if(input == JOptionPane.OK_OPTION) 
				{
					
				 popUp04 popsy04 = new popUp04(null);
				    
				    popsy04.setupDevice(dResponse, device,window);
				    popsy04.setAmount(reqsAmntText.getText());
					popsy04.setReferenceNumber(ePosNumText.getText());
					popsy04.open();
					
					popsy04.addDisposeListener(new DisposeListener() {
						@Override
						public void widgetDisposed(DisposeEvent arg0) 
						{
						
							inProgress.close();
							
							// The transaction code chosen in the popup is kept in reqTransCode,
							// which clear resets to "".
							reqTransCode = popsy04.getTransCode();
						}  
					});
				}
			 
			 else if(input == JOptionPane.NO_OPTION) 
				{
					ReqMsgCall.set_ePosNumText(  ePosNumText.getText() );
					ReqMsgCall.set_reqsAmntText( reqsAmntText.getText() );
					ReqMsgCall.set_AutoTicketEnabled(chkEnableAutoTicket.getSelection());
					new Thread(new Runnable(){
						@Override
						public void run() {

							// input is NO_OPTION here, and the third argument is an empty string.
							// The previous dResponse is passed in and replaced by the result.
							dResponse = ReqMsgCall.reverse(input,dResponse,"");
							
							Display.getDefault().asyncExec(new Runnable()
							{
								@Override
								public void run() {
									
									inProgress.close();
									if(dResponse !=null ) displayResponse((ITerminalResponse) dResponse , device);	
								}
							});
							
						}
					}).start();
				}
				
			}
		});
		
		btnReverse.setText("Reverse");
		btnReverse.setBounds(127, 511, 94, 40);
		
		btbDuplicate = new Button(grpReqMsg, SWT.NONE);
		btbDuplicate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
			
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				// A payment type must be chosen, although only the EPoS number and amount are
				// passed on below.
				if (  ePosNumText.getText().isEmpty() || 
						reqsAmntText.getText().isEmpty() || 
						paymentTypeText.getText().isEmpty()) 
				{
					JOptionPane.showMessageDialog(null, "PLEASE FILL THE FOLLOWING ENABLED TEXT BOXES");			
					return;
				}
				
				ReqMsgCall.set_ePosNumText(  ePosNumText.getText() );
				ReqMsgCall.set_reqsAmntText( reqsAmntText.getText() );
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						
						
						displayInProgress();
					}
				});
				
				ReqMsgCall.set_AutoTicketEnabled(chkEnableAutoTicket.getSelection());

				new Thread(new Runnable(){
					@Override
					public void run() {

						// Works from the last sale result held in response, which clear does not
						// reset. The result goes into dResponse, not response.
						dResponse = ReqMsgCall.duplicate(response);
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
					
						inProgress.close();

						if(dResponse !=null ) displayResponse((ITerminalResponse) dResponse , device);
						
					}
				});
				
					}
				}).start();
				
			}
		});
		btbDuplicate.setText("Duplicate");
		btbDuplicate.setBounds(240, 511, 94, 40);
		
		// Clears only the response area and the popup values; the request inputs stay as typed.
		Button btnClear = new Button(grpReqMsg, SWT.NONE);
		btnClear.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				clear();
			}
		});
		btnClear.setText("Clear");
		btnClear.setBounds(240, 577, 94, 40);
		
		immediateAns = new Text(grpReqMsg, SWT.BORDER);
		immediateAns.setEditable(false);
		immediateAns.setEnabled(false);
		immediateAns.setText("0");
		immediateAns.setBounds(150, 276, 180, 26);
		
	
		grpRespmsg = new Group(shlTestcom, SWT.NONE);
		grpRespmsg.setBounds(577, 10, 330, 721);
	    grpRespmsg.setText("Response Message");
		grpRespmsg.setVisible(false);
	
		Label lblEposNum2 = new Label(grpRespmsg, SWT.NONE);
		lblEposNum2.setText("EPoS Number");
		lblEposNum2.setBounds(10, 23, 120, 20);
		      
		ePosNumText2 = new Text(grpRespmsg,  SWT.BORDER);
		ePosNumText2.setBounds(130, 20, 180, 26);

		Label lblTransacStatus = new Label(grpRespmsg, SWT.NONE);
		lblTransacStatus.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblTransacStatus.setText("Transaction Status");
		lblTransacStatus.setBounds(10, 55, 120, 20);		      
		
		transacStatusText = new Text(grpRespmsg,  SWT.BORDER);
		transacStatusText.setBounds(130, 50, 180, 26);
		
		Label lblAmount2 = new Label(grpRespmsg, SWT.NONE);
		lblAmount2.setText("Amount");
		lblAmount2.setBounds(10, 81, 120, 20);		      
		
		respAmntText = new Text(grpRespmsg,  SWT.BORDER);
		respAmntText.setBounds(130, 80, 180, 26);
		
		Label lblPayment = new Label(grpRespmsg, SWT.NONE);
		lblPayment.setText("Payment");
		lblPayment.setBounds(10, 111, 120, 20);		      
			
		paymentText = new Text(grpRespmsg,  SWT.BORDER);
	    paymentText.setBounds(130, 110, 180, 26);
		
		Label lblRespData = new Label(grpRespmsg, SWT.NONE);
		lblRespData.setText("Response Data");
		lblRespData.setBounds(10, 143, 120, 20);		      
		
		respDataText = new Text(grpRespmsg, SWT.BORDER|SWT.MULTI|SWT.V_SCROLL|SWT.WRAP);
		respDataText.setBounds(130, 140, 180, 49);
		
		Label lblCurrency2 = new Label(grpRespmsg, SWT.NONE);
		lblCurrency2.setText("Currency");
		lblCurrency2.setBounds(10, 198, 120, 20);		      
		
		currency2Text = new Text(grpRespmsg,  SWT.BORDER);
		currency2Text.setBounds(130, 193, 180, 26);
		
		Label lblprivData2 = new Label(grpRespmsg, SWT.NONE);
		lblprivData2.setText("Private Data");
		lblprivData2.setBounds(10, 224, 120, 20);		      
		
		privDataText2 = new Text(grpRespmsg,  SWT.BORDER);
		privDataText2.setBounds(130, 223, 180, 26);
		
		Label lblRepFld = new Label(grpRespmsg, SWT.NONE);
		lblRepFld.setText("REP Fields:");
		lblRepFld.setBounds(10, 368, 120, 20);		      
		
		Label lblAuthCode = new Label(grpRespmsg, SWT.NONE);
		lblAuthCode.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblAuthCode.setText("Authorization Code");
		lblAuthCode.setBounds(10, 391, 120, 20);		      
		
		authCodetext = new Text(grpRespmsg, SWT.BORDER);
		authCodetext.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		authCodetext.setBounds(130, 385, 180, 26);
		
		Label lblCashbackAmount = new Label(grpRespmsg, SWT.NONE);
		lblCashbackAmount.setText("Cashback Amount");
		lblCashbackAmount.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblCashbackAmount.setBounds(10, 421, 120, 26);		      
		
		cashBackText = new Text(grpRespmsg,  SWT.BORDER);
		cashBackText.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		cashBackText.setBounds(130, 415, 180, 26);
		
		Label lblGratuityAmount = new Label(grpRespmsg, SWT.NONE);
		lblGratuityAmount.setText("Gratuity Amount");
		lblGratuityAmount.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblGratuityAmount.setBounds(10, 451, 120, 20);		      
		
		gratuityText = new Text(grpRespmsg, SWT.BORDER);
		gratuityText.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		gratuityText.setBounds(130, 445, 180, 26);
		
		Label lblFinalTxnAmounrt = new Label(grpRespmsg, SWT.NONE);
		lblFinalTxnAmounrt.setText("Final Txn Amounrt");
		lblFinalTxnAmounrt.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblFinalTxnAmounrt.setBounds(10, 481, 120, 20);		      
		
		ftxnAmntTxt = new Text(grpRespmsg, SWT.BORDER);
		ftxnAmntTxt.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		ftxnAmntTxt.setBounds(130, 475, 180, 26);
		
		Label lblAvailableAmount = new Label(grpRespmsg, SWT.NONE);
		lblAvailableAmount.setText("Available Amount");
		lblAvailableAmount.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblAvailableAmount.setBounds(10, 511, 120, 20);		      
		
		availAmntText = new Text(grpRespmsg, SWT.BORDER);
		availAmntText.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		availAmntText.setBounds(130, 505, 180, 26);
		
		Label lblPaymentMethod = new Label(grpRespmsg, SWT.NONE);
		lblPaymentMethod.setText("Payment Method");
		lblPaymentMethod.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblPaymentMethod.setBounds(10, 535, 120, 20);		      
		
		payMethodText = new Text(grpRespmsg, SWT.BORDER);
		payMethodText.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		payMethodText.setBounds(130, 529, 180, 26);
		
		Label lblTxnSubtype = new Label(grpRespmsg, SWT.NONE);
		lblTxnSubtype.setText("Txn Sub-Type");
		lblTxnSubtype.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblTxnSubtype.setBounds(10, 565, 120, 20);		      
		
		txnSubTypeText = new Text(grpRespmsg, SWT.BORDER);
		txnSubTypeText.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		txnSubTypeText.setBounds(130, 560, 180, 26);
		
		Label lblSplitSaleAmount = new Label(grpRespmsg, SWT.NONE);
		lblSplitSaleAmount.setText("Split Sale Amount");
		lblSplitSaleAmount.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblSplitSaleAmount.setBounds(10, 595, 120, 20);		      
		
		sSaleAmntText = new Text(grpRespmsg, SWT.BORDER);
		sSaleAmntText.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		sSaleAmntText.setBounds(130, 590, 180, 26);
		
		Label lblDccAmount = new Label(grpRespmsg, SWT.NONE);
		lblDccAmount.setText("DCC Amount");
		lblDccAmount.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblDccAmount.setBounds(10, 625, 120, 20);		      
		
		dccAmnt = new Text(grpRespmsg, SWT.BORDER);
		dccAmnt.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		dccAmnt.setBounds(130, 620, 180, 26);
		
		Label lblDccCurrency = new Label(grpRespmsg, SWT.NONE);
		lblDccCurrency.setText("DCC Currency");
		lblDccCurrency.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblDccCurrency.setBounds(10, 658, 120, 20);		      
		
		dccCurrency = new Text(grpRespmsg, SWT.BORDER);
		dccCurrency.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		dccCurrency.setBounds(130, 652, 180, 26);
		
		Label lblDccStatus = new Label(grpRespmsg, SWT.NONE);
		lblDccStatus.setText("DCC Status");
		lblDccStatus.setFont(SWTResourceManager.getFont("Tahoma", 7, SWT.NORMAL));
		lblDccStatus.setBounds(10, 684, 120, 20);		      
		
		dccStatus = new Text(grpRespmsg, SWT.BORDER);
		dccStatus.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		dccStatus.setBounds(130, 684, 180, 26);

		respMsgText = new Text(grpRespmsg,SWT.BORDER|SWT.V_SCROLL|SWT.WRAP);
		respMsgText.setBounds(130, 253, 180, 70);

		Label lblRawResponse = new Label(grpRespmsg, SWT.NONE);
		lblRawResponse.setText("Raw Response");
		lblRawResponse.setBounds(10, 256, 120, 20);
		
		// Disabled until displayResponse sees a response that carries a receipt.
		btnReceipt = new Button(grpRespmsg, SWT.NONE);
		btnReceipt.setEnabled(false);
		btnReceipt.setBounds(160, 329, 122, 25);
		btnReceipt.setText("Receipt"); 
		
		// Sits in the request group. Its state is handed to ReqMsgCall before a sale, a No
		// reversal, a duplicate and a logon.
		chkEnableAutoTicket = new Button(grpReqMsg, SWT.CHECK);
		
		chkEnableAutoTicket.setBounds(10, 638, 180, 25);
		chkEnableAutoTicket.setText("Enable Auto Ticket");

		grpAddtnlData = new Group(shlTestcom, SWT.NONE);
		grpAddtnlData.setBounds(913, 10, 256, 306);
		grpAddtnlData.setText("Additional response data");		
		
		
		addRespDataText = new Text(grpAddtnlData,  SWT.BORDER|SWT.V_SCROLL|SWT.WRAP);
		addRespDataText.setBounds(10, 27, 231, 263);
		// No device is open yet at build time. The box ends up with whatever get_respDataText
		// returns.
		addRespDataText.setText(AddtnlDataCall.get_respMsgText(device, onBroadcastReceived));
		addRespDataText.setText(AddtnlDataCall.get_respDataText());
		
		grpReport = new Group(shlTestcom, SWT.NONE);
		grpReport.setBounds(913, 322, 256, 231);
		grpReport.setText("Report");		
	
		// Every report and configuration button follows the same order: refuse without a
		// connection, clear the fields, post the progress dialog, run the blocking call on a
		// worker thread, then post a runnable that closes the dialog and shows the result.
		Button btnEOD = new Button(grpReport, SWT.NONE);
		btnEOD.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
			
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	rResponse = ReqMsgCall.reportEOD(rResponse);

	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run() {
	                			inProgress.close();
	                			
	                			// End of Day, Banking and the X and Z balances are cast to
	                			// ITerminalResponse and shown field by field. Report, Split
	                			// Report, Tax Free Receipt and Ticket are shown as their toString
	                			// text in the additional data box.
	                			if(rResponse !=null ) displayResponse((ITerminalResponse) rResponse,device);
	                		}
	                	});    
	                }
				}).start();
			}
		});
		btnEOD.setText("End of Day");
		btnEOD.setBounds(10, 21, 94, 40);
		
		Button btmReport = new Button(grpReport, SWT.NONE);
		btmReport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	// As with every report, the previous result is passed in and its return
	                	// value takes its place.
	                	rResponse = ReqMsgCall.xmlReport(rResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run() {
	                			
	                			inProgress.close();
	                			
	                			if(rResponse !=null ) addRespDataText.setText(rResponse.toString());
	                		}
	                	});  
	                }
				}).start();
			}
		});
		
		
		btmReport.setText("Report");
		btmReport.setBounds(150, 21, 94, 40);
		
		Button btnBanking = new Button(grpReport, SWT.NONE);
		btnBanking.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	rResponse = ReqMsgCall.reportBanking(rResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run() {
	                			
	                			inProgress.close();
	                			
	                			if(rResponse !=null ) displayResponse((ITerminalResponse) rResponse,device);
	                		}
	                	});
	                }
				}).start();
			}
		});
		
		
		btnBanking.setText("Banking");
		btnBanking.setBounds(10, 71, 94, 40);

		
		Button btbSpltRprt = new Button(grpReport, SWT.NONE);
		btbSpltRprt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});     
				new Thread(new Runnable(){
					@Override
					public void run(){
						rResponse = ReqMsgCall.xmlSplitr(rResponse);
						
						Display.getDefault().asyncExec(new Runnable()
						{
							@Override
							public void run()
							{
								inProgress.close();
								if(rResponse !=null ) addRespDataText.setText(rResponse.toString());
							}
						});
					}
				}).start();
			}
		});
		
		
		
		btbSpltRprt.setText("Split Report");
		btbSpltRprt.setBounds(150, 121, 94, 40);
	    
		Button btnXBal = new Button(grpReport, SWT.NONE);
		btnXBal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	rResponse = ReqMsgCall.reportXBal(rResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run() {
	                			
	                			inProgress.close();
	                			
	                			if(rResponse !=null ) displayResponse((ITerminalResponse) rResponse,device);
	                		}
	                	});
	                }
				}).start();
			}
		});
		
		
		btnXBal.setText("X Balance");
		btnXBal.setBounds(10, 121, 94, 40);


		Button btbTaxFree = new Button(grpReport, SWT.NONE);
		btbTaxFree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				new Thread(new Runnable(){
					public void run() {
						
					rResponse = ReqMsgCall.xmlTaxfree(rResponse);
						
						Display.getDefault().asyncExec(new Runnable()
						{
		                   @Override
		                   public void run()
		                   {
		                	   inProgress.close();
		                	   if(rResponse !=null ) addRespDataText.setText(rResponse.toString());
		                   }
		                });
					}
				}).start();
			}
		});
		btbTaxFree.setFont(SWTResourceManager.getFont("Segoe UI", 7, SWT.NORMAL));
		// The CR LF splits the caption over two lines.
		btbTaxFree.setText("Tax Free \r\nReceipt");
		btbTaxFree.setBounds(150, 171, 94, 40);
		
		Button btnZBal = new Button(grpReport, SWT.NONE);
		btnZBal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();

				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	rResponse = ReqMsgCall.reportZBal(rResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{			    
	                		@Override
	                		public void run()
	                		{
	                			inProgress.close();
	                			
	                			if(rResponse !=null ) displayResponse((ITerminalResponse) rResponse,device);
	                		}
	                	});
	                }
				}).start();
			}
		});
		
		btnZBal.setText("Z Balance");
		btnZBal.setBounds(10, 171, 94, 40);
		
		Button btnTicket = new Button(grpReport, SWT.NONE);
		btnTicket.setBounds(150, 71, 94, 40);
		btnTicket.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	rResponse = ReqMsgCall.xmlTicket(rResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run()
	                		{
	                			inProgress.close();
	                			if(rResponse !=null ) addRespDataText.setText(rResponse.toString());
	                		}
	                	});
	                }
	        	}).start();
			}
		});
		btnTicket.setText("Ticket");

		grpTerminalConfig = new Group(shlTestcom, SWT.NONE);
		grpTerminalConfig.setText("Terminal Configuration");
		grpTerminalConfig.setBounds(913, 559, 256, 172);
		
		Button btnCallTms = new Button(grpTerminalConfig, SWT.NONE);
		btnCallTms.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
		
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	// Configuration calls share dResponse with Reverse and Duplicate, so
	                	// whichever finishes last decides what the field holds.
	                	dResponse = ReqMsgCall.callTMS(dResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run()
	                		{
	                			inProgress.close();
	                			if(dResponse !=null ) displayResponse((ITerminalResponse) dResponse,device);
	                		}
	                	});
	                }
				}).start();				
			}
		});
		
		btnCallTms.setText("CALL TMS");
		btnCallTms.setBounds(10, 21, 94, 40);
		
		Button btnLogon = new Button(grpTerminalConfig, SWT.NONE);
		btnLogon.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				// Logon is the only configuration call that passes the auto ticket setting.
				ReqMsgCall.set_AutoTicketEnabled(chkEnableAutoTicket.getSelection());
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	dResponse = ReqMsgCall.logOn(dResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run()
	                		{
	                			inProgress.close();
	                			if(dResponse !=null ) displayResponse((ITerminalResponse) dResponse,device);	
	                		}
	                	});
	                }
	        	}).start();
				
			}
		});
		btnLogon.setText("LOGON");
		btnLogon.setBounds(150, 21, 94, 40);
		
		Button btnReset = new Button(grpTerminalConfig, SWT.NONE);
		btnReset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
	                	dResponse = ReqMsgCall.reset(dResponse);
	                	
	                	Display.getDefault().asyncExec(new Runnable()
	                	{
	                		@Override
	                		public void run()
	                		{
	                			inProgress.close();
	                			if(dResponse !=null ) displayResponse((ITerminalResponse) dResponse,device);
	                		}	
	                	});
	                }
				}).start();
										
			}
		});
		
		btnReset.setText("RESET");
		btnReset.setBounds(10, 71, 94, 40);
		
		Button btnPosIdentifier = new Button(grpTerminalConfig, SWT.NONE);
		btnPosIdentifier.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
				// displayRespData recognises this answer by "PID" in the echoed raw request and
				// shows the serial number.
				dResponse = ReqMsgCall.posIdentifier(dResponse);
				
				Display.getDefault().asyncExec(new Runnable()
                                {
					@Override
                                        public void run()
                                        {
                        			inProgress.close();
                        			if(dResponse !=null ) displayResponse((ITerminalResponse) dResponse,device);
									
                                        }
				});
                                						
				}
              }).start();
			}
			
		});
		
		btnPosIdentifier.setText("POS Identifier");
		btnPosIdentifier.setBounds(48, 125, 164, 40);
		
		Button btnState = new Button(grpTerminalConfig, SWT.NONE);
		btnState.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				if(!isConnected) {
					
					JOptionPane.showMessageDialog(null, "PORT NOT OPEN");			
					return;
				}
				
				clear();
				
				Display.getDefault().asyncExec(new Runnable()
				{
					@Override
					public void run() {
						displayInProgress();
					}
				});  
				
				new Thread(new Runnable(){
	                @Override
	                public void run(){
				// displayRespData recognises this answer by "STATE" in the echoed raw request and
				// builds the terminal state summary.
				dResponse = ReqMsgCall.state(dResponse);
				
					Display.getDefault().asyncExec(new Runnable()
		                	{
						@Override
		                	    public void run()
		                            {
	                    			inProgress.close();
							if(dResponse !=null ) displayResponse((ITerminalResponse) dResponse, device);		
		                        }
						});
					}
				}).start();
					}
			});
		
		btnState.setText("STATE");
		btnState.setBounds(150, 71, 94, 40);

		// Shows the receipt text kept by the last displayResponse in a scrolling, word-wrapped
		// Swing dialog of 20 rows by 50 columns.
		btnReceipt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				JTextArea msg = new JTextArea( 20, 50 );
		         msg.setText( receipt );
		         msg.setLineWrap( true );
		         msg.setWrapStyleWord( true );
		 
		         JScrollPane scrollPane = new JScrollPane( msg );
		 
		         JOptionPane.showMessageDialog(null, scrollPane, "Receipt", JOptionPane.PLAIN_MESSAGE);
		         

			}
		});
		Group grpSettings = new Group(shlTestcom, SWT.SHADOW_ETCHED_IN);
		grpSettings.setText("Settings");
		grpSettings.setBounds(20, 546, 200, 66);

		txtTimeout = new Text(grpSettings,SWT.BORDER);
		// Read as text by Open Port, which falls back to 65000 for non-numeric input, and by
		// initializeSocket, which hands it to TcpCall as typed.
		txtTimeout.setText("65000");
		txtTimeout.setBounds(10, 25, 78, 26);
		
		Label lblTimeout = new Label(grpSettings, SWT.NONE);
		lblTimeout.setText("Timeout (ms)");
		lblTimeout.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblTimeout.setBounds(95, 28, 95, 20);

		
		//PAT COMPONENT GROUPS
			grpPAT = new Composite(shlTestcom, SWT.BORDER);
			grpPAT.setBounds(241, 35, 922, 699);
			grpPAT.setVisible(false);
			
			Composite grpPATqueue = new Composite(grpPAT, SWT.NONE);
			grpPATqueue.setBounds(0, 10, 263, 675);
			 
			Label lblConnectedDevicesString = new Label(grpPATqueue, SWT.NONE);
			lblConnectedDevicesString.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.BOLD));
			lblConnectedDevicesString.setBounds(10, 10, 178, 37);
			lblConnectedDevicesString.setText("Connected Devices:");
			
			// Number of open terminal sockets, updated by updateConnectionStatus whenever the
			// count changes.
			lblConnectedDevices = new Label(grpPATqueue, SWT.NONE);
			lblConnectedDevices.setAlignment(SWT.CENTER);
			lblConnectedDevices.setText("0");
			lblConnectedDevices.setLocation(189, 10);
			lblConnectedDevices.setSize(38, 28);
			lblConnectedDevices.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
			
			
			Label lblCommandQueues = new Label(grpPATqueue, SWT.NONE);
			lblCommandQueues.setAlignment(SWT.CENTER);
			lblCommandQueues.setFont(SWTResourceManager.getFont("Segoe UI", 13, SWT.BOLD));
			lblCommandQueues.setBounds(10, 53, 233, 43);
			lblCommandQueues.setText("Command Queues");
			
			// listAddress shows each queued request's remote address, and listCommand shows its
			// request type, row for row with patRequestList.
			listAddress = new List(grpPATqueue, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
			listAddress.setBounds(0, 102, 119, 563);
			
			listCommand = new List(grpPATqueue, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
			listCommand.setBounds(119, 102, 144, 563);
			
			 
		//Display Panel
			grpPATTransact = new Composite(grpPAT, SWT.NONE);
			grpPATTransact.setBounds(269, 10, 381, 675);
			{			
				// Each request panel below fills the same 380x675 area at 0,0, so they sit
				// stacked. A panel is chosen by calling hideAllPatTransaction and then setVisible
				// on that one panel.
				groupSplitSale = new Composite(grpPATTransact, SWT.NONE);
				groupSplitSale.setVisible(false);
				groupSplitSale.setBounds(0, 0, 380, 675);
				
				Label lblSplitSaleTitle = new Label(groupSplitSale, SWT.NONE);
				lblSplitSaleTitle.setText("Pay@Table XML Data Request");
				lblSplitSaleTitle.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblSplitSaleTitle.setAlignment(SWT.CENTER);
				lblSplitSaleTitle.setBounds(10, 0, 360, 53);
				
				btnSplitDone = new Button(groupSplitSale, SWT.NONE);
				btnSplitDone.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Answers the head request with CONF_OK, the table lock amount and currency
					// code "826". The Additional Message tick selects USE_ADDITIONAL_MSG. ongoing
					// is cleared even when execute throws, which lets the next request be shown.
					socketCLient = patRequestList.get(0).getSocket();
					isAdditionalMessage =btnSplitAdditionalMessage.getSelection();
					try {
						device.payAtTableResponse(socketCLient).withPATResponseType(PATResponseType.CONF_OK)
					.withAmount(reqAmount)
					.withPATPaymentMode(isAdditionalMessage ? 
							PATPaymentMode.USE_ADDITIONAL_MSG :
							PATPaymentMode.NO_ADDITIONAL_MSG).withCurrencyCode("826").execute();
						hidePatTransactions();
						hideAllPatTransaction();
					} catch (ApiException e1) {
						e1.printStackTrace();
					}
					ongoing = false;
				}
				});
				btnSplitDone.setText("DONE");
				btnSplitDone.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnSplitDone.setBounds(10, 612, 360, 53);
				
				
				lblSplitSaleRequest = new Label(groupSplitSale, SWT.CENTER|SWT.WRAP);
				lblSplitSaleRequest.setText("The terminal request a Split Sale Report confirmation response");
				lblSplitSaleRequest.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
				lblSplitSaleRequest.setBounds(10, 80, 360, 81);
				
				txtSplitAmount = new Text(groupSplitSale, SWT.BORDER|SWT.READ_ONLY);
				txtSplitAmount.setBounds(179, 242, 181, 43);
				
				Label lblSplitAmount = new Label(groupSplitSale, SWT.NONE);
				lblSplitAmount.setText("Amount:");
				lblSplitAmount.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblSplitAmount.setBounds(10, 242, 163, 43);
			
				txtSplitRawData = new Text(groupSplitSale,  SWT.BORDER|SWT.V_SCROLL|SWT.WRAP|SWT.READ_ONLY);
				txtSplitRawData.setBounds(10, 345, 350, 192);
				
				Label lblSplitRawData = new Label(groupSplitSale, SWT.NONE);
				lblSplitRawData.setText("Raw Data:");
				lblSplitRawData.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblSplitRawData.setBounds(10, 297, 153, 43);
				
				// Only SPLIT_SALE_REPORT and TICKET change this checkbox's visibility, and both
				// hide it. getSelection still returns its last state while hidden.
				btnSplitAdditionalMessage = new Button(groupSplitSale, SWT.CHECK);
				btnSplitAdditionalMessage.setText("Additional Message");
				btnSplitAdditionalMessage.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.BOLD));
				btnSplitAdditionalMessage.setBounds(10, 546, 203, 25);

				groupTransferData = new Composite(grpPATTransact, SWT.NONE);
				groupTransferData.setVisible(false);
				groupTransferData.setBounds(0, 0, 380, 675);
				
				Label lblTransferDataTitle = new Label(groupTransferData, SWT.NONE);
				lblTransferDataTitle.setText("Pay@Table XML Data Request");
				lblTransferDataTitle.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblTransferDataTitle.setAlignment(SWT.CENTER);
				lblTransferDataTitle.setBounds(10, 0, 360, 53);
				
				btnTransferDone = new Button(groupTransferData, SWT.NONE);
				btnTransferDone.setText("DONE");
				btnTransferDone.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnTransferDone.setBounds(10, 612, 360, 53);
				
				
				Label lblTransferDataRequest = new Label(groupTransferData, SWT.CENTER|SWT.WRAP);
				lblTransferDataRequest.setText("The terminal request a Transfer Data confirmation response");
				lblTransferDataRequest.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
				lblTransferDataRequest.setBounds(10, 80, 360, 81);
				
				txtTransferAmount = new Text(groupTransferData, SWT.BORDER|SWT.READ_ONLY);
				txtTransferAmount.setBounds(179, 242, 181, 43);
				
				Label lblTransferAmount = new Label(groupTransferData, SWT.NONE);
				lblTransferAmount.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblTransferAmount.setBounds(10, 242, 163, 43);
				lblTransferAmount.setText("Amount:");
				
				// A local variable, not the btnTransfer field. The DONE handler below reads this
				// checkbox.
				Button btnTransfer = new Button(groupTransferData, SWT.CHECK);
				btnTransfer.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.BOLD));
				btnTransfer.setBounds(10, 358, 203, 43);
				btnTransfer.setText("Additional Message");
				btnTransferDone.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Answered as the split DONE is, with the Additional Message tick of this panel.
					socketCLient = patRequestList.get(0).getSocket();
					isAdditionalMessage =btnTransfer.getSelection();
					try {
						device.payAtTableResponse(socketCLient).withPATResponseType(PATResponseType.CONF_OK)
					.withAmount(reqAmount)
					.withPATPaymentMode(isAdditionalMessage ? 
							PATPaymentMode.USE_ADDITIONAL_MSG :
							PATPaymentMode.NO_ADDITIONAL_MSG).withCurrencyCode("826").execute();
						hidePatTransactions();
						hideAllPatTransaction();
					} catch (ApiException e1) {
						e1.printStackTrace();
					}
					ongoing = false;
				}
				});
				
				groupAddDetails = new Composite(grpPATTransact, SWT.NONE);
				groupAddDetails.setVisible(false);
				groupAddDetails.setBounds(0, 0, 380, 675);
				
				Label lblAddDetailsTitle = new Label(groupAddDetails, SWT.NONE);
				lblAddDetailsTitle.setText("Pay@Table XML Data Request");
				lblAddDetailsTitle.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblAddDetailsTitle.setAlignment(SWT.CENTER);
				lblAddDetailsTitle.setBounds(10, 0, 360, 53);
				
				Button btnAddDetailsDone = new Button(groupAddDetails, SWT.NONE);
				btnAddDetailsDone.setText("DONE");
				btnAddDetailsDone.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnAddDetailsDone.setBounds(10, 612, 360, 53);
				btnAddDetailsDone.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// The path must end in ".xml" in any letter case; "a.xml.bak" does not. An
						// empty path and any other path both leave the panel open.
						if(!fileLocation.isEmpty()) {
							if(!fileLocation.toLowerCase().endsWith(".xml")) 
								{ 
									JOptionPane.showMessageDialog(null, "File must be in XML Document."); 
									isValidXML =false;	
									return;
								}
									
									socketCLient = patRequestList.get(0).getSocket();
									display.asyncExec(new Runnable() {
										@Override
										public void run() {
											try {
												socketCLient =patRequestList.get(0).getSocket();
												device.payAtTableResponse(socketCLient).withXML(getFileLocation()).execute();
												ongoing =false;
												setFileLocation("");
												hidePatTransactions();
												hideAllPatTransaction();
											} catch (ApiException e) {
												e.printStackTrace();
											}
										}
									});
						} 
						else {
							JOptionPane.showMessageDialog(null, "File location cannot be empty"); 
							isValidXML =false;	
							return;
						}
						
					}
				});
				
				Label lblAddDetailsRequest = new Label(groupAddDetails, SWT.CENTER|SWT.WRAP);
				lblAddDetailsRequest.setText("The terminal request a Additional Message XML response");
				lblAddDetailsRequest.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
				lblAddDetailsRequest.setBounds(10, 80, 360, 81);
				
				btnAddDetailsBrowse = new Button(groupAddDetails, SWT.NONE);
				btnAddDetailsBrowse.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						
						FileDialog dialog = new FileDialog(display.getActiveShell(), SWT.OPEN);
					
						String fileName = dialog.open();
						if (fileName != null) 
						{
							 Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {									

										File file = new File(fileName); 

										fileLocation = file.getAbsolutePath();
										
										lblAddDetailsPath.setText(fileLocation);
										lblAddDetailsPath.setVisible(true);
									}
							 });
						}
					}
				});
				btnAddDetailsBrowse.setText("Browse File");
				btnAddDetailsBrowse.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				btnAddDetailsBrowse.setBounds(10, 324, 162, 36);
				
				lblAddDetailsPath = new Label(groupAddDetails, SWT.WRAP);
				lblAddDetailsPath.setText("Path:");
				lblAddDetailsPath.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
				lblAddDetailsPath.setBounds(10, 377, 360, 44);
				
				groupTableList = new Composite(grpPATTransact, SWT.NONE);
				groupTableList.setBounds(0, 0, 380, 675);
				groupTableList.setVisible(false);
				
				lblTableListTitle = new Label(groupTableList, SWT.NONE);
				lblTableListTitle.setAlignment(SWT.CENTER);
				lblTableListTitle.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblTableListTitle.setBounds(10, 0, 360, 53);
				lblTableListTitle.setText("Pay@Table XML Data Request");
				
				Button btnTableListDone = new Button(groupTableList, SWT.NONE);
				// This DONE answers every request that shows the table list panel.
				// RECEIPT_MESSAGE, TABLE_LIST and ADDITIONAL_MESSAGE all reply with the XML file
				// picked here.
				btnTableListDone.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
				if(!fileLocation.isEmpty()) {
					if(!fileLocation.toLowerCase().endsWith(".xml")) 
						{ 
							JOptionPane.showMessageDialog(null, "File must be in XML Document."); 
							isValidXML =false;	
							return;
						}
							
							socketCLient = patRequestList.get(0).getSocket();
							// The send is posted, and it re-reads the head socket when it runs.
							// ongoing and the path are reset only if execute succeeds. Otherwise
							// the error is printed and the panel stays up.
							display.asyncExec(new Runnable() {
								@Override
								public void run() {
									try {
										socketCLient =patRequestList.get(0).getSocket();
										device.payAtTableResponse(socketCLient).withXML(getFileLocation()).execute();
										ongoing =false;
										setFileLocation("");
										hidePatTransactions();
										hideAllPatTransaction();
									} catch (ApiException e) {
										e.printStackTrace();
									}
								}
							});
				} 
				else {
					JOptionPane.showMessageDialog(null, "File location cannot be empty"); 
					isValidXML =false;	
					return;
				}
				
				}
				});
				btnTableListDone.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnTableListDone.setBounds(10, 612, 360, 53);
				btnTableListDone.setText("DONE");
				
				lblTableListRequest = new Label(groupTableList, SWT.CENTER|SWT.WRAP);
				lblTableListRequest.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
				lblTableListRequest.setText("The terminal request a Table List XML response");
				lblTableListRequest.setBounds(10, 80, 360, 81);
				
				Label lblTableListWaiterId = new Label(groupTableList, SWT.NONE);
				lblTableListWaiterId.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableListWaiterId.setBounds(10, 201, 126, 28);
				lblTableListWaiterId.setText("Waiter ID:");
				
				txtWaiterIDTableList = new Text(groupTableList, SWT.BORDER|SWT.READ_ONLY);
				txtWaiterIDTableList.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
				txtWaiterIDTableList.setEditable(false);
				txtWaiterIDTableList.setBounds(153, 197, 199, 28);
				
				Label lblTableListTableId = new Label(groupTableList, SWT.NONE);
				lblTableListTableId.setText("Table ID:");
				lblTableListTableId.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableListTableId.setBounds(10, 235, 126, 28);
				
				txtTableID = new Text(groupTableList, SWT.BORDER|SWT.READ_ONLY);
				txtTableID.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
				txtTableID.setEditable(false);
				txtTableID.setBounds(153, 231, 199, 28);
				
				Label lblTableListTerminalCurrency = new Label(groupTableList, SWT.NONE);
				lblTableListTerminalCurrency.setText("Terminal Currency:");
				lblTableListTerminalCurrency.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
				lblTableListTerminalCurrency.setBounds(10, 303, 142, 28);
				
				
				
				txtTerminalid = new Text(groupTableList, SWT.BORDER|SWT.READ_ONLY);
				txtTerminalid.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
				txtTerminalid.setEditable(false);
				txtTerminalid.setBounds(153, 265, 199, 28);
				
				btnTableListBrowse = new Button(groupTableList, SWT.NONE);
				btnTableListBrowse.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
				
								FileDialog dialog = new FileDialog(display.getActiveShell(), SWT.OPEN);
								 // open returns null when the dialog is cancelled, which leaves
								 // the previous path in place.
								 String fileName = dialog.open();
								 
								 if (fileName != null) 
								 {
									 	Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											
											
											File file = new File(fileName); 
											
											
											// Stored as an absolute path. The DONE handler checks
											// it for the .xml ending.
											fileLocation = file.getAbsolutePath();
											
											lblPath.setText(fileLocation);
											lblPath.setVisible(true);
											}
									 	});
								 }
							 
					}
				});
				btnTableListBrowse.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				btnTableListBrowse.setBounds(10, 426, 162, 44);
				btnTableListBrowse.setText("Browse File");
				
				lblPath = new Label(groupTableList, SWT.WRAP);
				lblPath.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
				lblPath.setBounds(10, 501, 360, 53);
				lblPath.setText("Path:");
			
				Label lblTableListTerminalId = new Label(groupTableList, SWT.NONE);
				lblTableListTerminalId.setText("Terminal ID:");
				lblTableListTerminalId.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableListTerminalId.setBounds(10, 269, 126, 28);
				
				txtTerminalCurr = new Text(groupTableList, SWT.BORDER|SWT.READ_ONLY);
				txtTerminalCurr.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
				txtTerminalCurr.setEditable(false);
				txtTerminalCurr.setBounds(153, 303, 199, 28);
				
				groupTableLock = new Composite(grpPATTransact, SWT.NONE);
				groupTableLock.setVisible(false);
				groupTableLock.setBounds(0, 0, 380, 675);
				
				Label lblTableLockTitle = new Label(groupTableLock, SWT.NONE);
				lblTableLockTitle.setText("Pay@Table Request");
				lblTableLockTitle.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblTableLockTitle.setAlignment(SWT.CENTER);
				lblTableLockTitle.setBounds(10, 0, 360, 53);
				
				// Accept and Decline get their listeners from clickListeners, once all widgets
				// exist.
				btnTableLockAccept = new Button(groupTableLock, SWT.NONE);
				btnTableLockAccept.setText("Accept");
				btnTableLockAccept.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnTableLockAccept.setBounds(10, 612, 174, 53);
				
				btnTableLockDecline = new Button(groupTableLock, SWT.NONE);
				btnTableLockDecline.setText("Decline");
				btnTableLockDecline.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnTableLockDecline.setBounds(196, 612, 174, 53);
				
				Label lblTableLockRequest = new Label(groupTableLock,  SWT.CENTER|SWT.WRAP);
				lblTableLockRequest.setAlignment(SWT.CENTER);
				lblTableLockRequest.setText("The terminal request a Table Lock\r\n confirmation response");
				lblTableLockRequest.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
				lblTableLockRequest.setBounds(10, 74, 360, 82);
				
				Label lblTableLockWaiterId = new Label(groupTableLock, SWT.NONE);
				lblTableLockWaiterId.setText("Waiter ID:");
				lblTableLockWaiterId.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableLockWaiterId.setBounds(10, 201, 144, 23);
				
				txtWaiterID = new Text(groupTableLock, SWT.BORDER);
				txtWaiterID.setEditable(false);
				txtWaiterID.setBounds(160, 197, 210, 27);
				
				Label lblTableLockTableId = new Label(groupTableLock, SWT.NONE);
				lblTableLockTableId.setText("Table ID:");
				lblTableLockTableId.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableLockTableId.setBounds(10, 239, 144, 27);
				
				txtTableNumber = new Text(groupTableLock,  SWT.BORDER|SWT.READ_ONLY);
				txtTableNumber.setEditable(false);
				txtTableNumber.setBounds(160, 231, 210, 27);
			
				Label lblTableLockTerminalId = new Label(groupTableLock, SWT.NONE);
				lblTableLockTerminalId.setText("Terminal ID:");
				lblTableLockTerminalId.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableLockTerminalId.setBounds(10, 272, 134, 23);
				
				txtTerminalID = new Text(groupTableLock, SWT.BORDER|SWT.READ_ONLY);
				txtTerminalID.setEditable(false);
				txtTerminalID.setBounds(160, 264, 210, 31);
				
				Label lblTableLockCurrency = new Label(groupTableLock, SWT.NONE);
				lblTableLockCurrency.setText("Currency:");
				lblTableLockCurrency.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableLockCurrency.setBounds(10, 301, 124, 27);
				
				txtTerminalCurrency = new Text(groupTableLock, SWT.BORDER|SWT.READ_ONLY);
				txtTerminalCurrency.setEditable(false);
				txtTerminalCurrency.setBounds(160, 301, 210, 29);
				
				Label lblTableLockAmount = new Label(groupTableLock, SWT.NONE);
				lblTableLockAmount.setText("Amount:");
				lblTableLockAmount.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTableLockAmount.setBounds(10, 334, 144, 31);
				
				// The only editable field on this panel. Its digit-and-dot filter is added by the
				// first TABLE_LOCK.
				txtAmount = new Text(groupTableLock, SWT.BORDER);
				txtAmount.setBounds(160, 336, 210, 31);
				
				groupReceipt = new Composite(grpPATTransact, SWT.NONE);
				groupReceipt.setVisible(false);
				groupReceipt.setBounds(0, 0, 380, 675);
				
				Label lblReceiptTitle = new Label(groupReceipt, SWT.NONE);
				lblReceiptTitle.setText("Pay@Table XML Data Request");
				lblReceiptTitle.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblReceiptTitle.setAlignment(SWT.CENTER);
				lblReceiptTitle.setBounds(10, 0, 360, 53);
				
				Button btnReceiptDone = new Button(groupReceipt, SWT.NONE);
				btnReceiptDone.setText("DONE");
				btnReceiptDone.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnReceiptDone.setBounds(10, 612, 360, 53);
				btnReceiptDone.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
					if(!fileLocation.isEmpty()) {
						if(!fileLocation.toLowerCase().endsWith(".xml")) 
							{ 
								JOptionPane.showMessageDialog(null, "File must be in XML Document."); 
								isValidXML =false;	
								return;
							}
								
								socketCLient = patRequestList.get(0).getSocket();
								display.asyncExec(new Runnable() {
									@Override
									public void run() {
										try {
											socketCLient =patRequestList.get(0).getSocket();
											device.payAtTableResponse(socketCLient).withXML(getFileLocation()).execute();
											ongoing =false;
											setFileLocation("");
											hidePatTransactions();
											hideAllPatTransaction();
										} catch (ApiException e) {
											e.printStackTrace();
										}
									}
								});
					} 
					else {
						JOptionPane.showMessageDialog(null, "File location cannot be empty"); 
						isValidXML =false;	
						return;
					}
					
					}
					});
				
				Label lblReceiptRequest = new Label(groupReceipt, SWT.CENTER|SWT.WRAP);
				lblReceiptRequest.setAlignment(SWT.CENTER);
				lblReceiptRequest.setText("The terminal request a Receipt Message XML response");
				lblReceiptRequest.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
				lblReceiptRequest.setBounds(10, 66, 360, 94);
				
				btnBrowseReceipt = new Button(groupReceipt, SWT.NONE);
				btnBrowseReceipt.setText("Browse File");
				btnBrowseReceipt.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				btnBrowseReceipt.setBounds(10, 324, 162, 36);
				
				btnBrowseReceipt.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
								
								FileDialog dialog = new FileDialog(display.getActiveShell(), SWT.OPEN);
								 String fileName = dialog.open();
								 
								 if (fileName != null) 
								 {
									Display.getDefault().asyncExec(new Runnable() 
									{
									@Override
									public void run()
									{									
										File file = new File(fileName); 
										fileLocation = file.getAbsolutePath();
										
										lblReceiptPath.setText(fileLocation);
										lblReceiptPath.setVisible(true);
									}
									});
								 }
							 
					}
				});
				
				
				lblReceiptPath = new Label(groupReceipt,SWT.WRAP);
				lblReceiptPath.setText("Path:");
				lblReceiptPath.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
				lblReceiptPath.setBounds(10, 377, 360, 44);

				groupTransactionOutcome = new Composite(grpPATTransact, SWT.NONE);
				groupTransactionOutcome.setBounds(0, 0, 380, 675);
				groupTransactionOutcome.setVisible(false);
				
				Label lblTransactionOutcomeTitle = new Label(groupTransactionOutcome, SWT.NONE);
				lblTransactionOutcomeTitle.setText("Pay@Table Request");
				lblTransactionOutcomeTitle.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				lblTransactionOutcomeTitle.setAlignment(SWT.CENTER);
				lblTransactionOutcomeTitle.setBounds(10, 0, 360, 53);
				
				btnTransactionOutcomeAccept = new Button(groupTransactionOutcome, SWT.NONE);
				// Answers the head request with CONF_OK and the stored amount. Unlike the transfer
				// and split answers, it sends no currency code. ongoing is cleared only when
				// execute succeeds.
				btnTransactionOutcomeAccept.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						
						socketCLient = patRequestList.get(0).getSocket();
						isAdditionalMessage = btnTransAdditionalData.getSelection();

						try {
							device.payAtTableResponse(socketCLient).withPATResponseType(PATResponseType.CONF_OK)
									.withAmount(reqAmount).withPATPaymentMode(isAdditionalMessage ?
											PATPaymentMode.USE_ADDITIONAL_MSG :
											PATPaymentMode.NO_ADDITIONAL_MSG)
									.execute();
							ongoing = false;
							hidePatTransactions();
							hideAllPatTransaction();
						} catch (ApiException e1) {
							e1.printStackTrace();
						}
					}
				});
				btnTransactionOutcomeAccept.setText("Accept");
				btnTransactionOutcomeAccept.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnTransactionOutcomeAccept.setBounds(10, 612, 174, 53);
				
				btnTransactionOutcomeDecline = new Button(groupTransactionOutcome, SWT.NONE);
				// The same answer with CONF_NOK; again ongoing is cleared only after a successful
				// send.
				btnTransactionOutcomeDecline.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						
						
						socketCLient = patRequestList.get(0).getSocket();
						isAdditionalMessage= btnTransAdditionalData.getSelection();
							try {
								device.payAtTableResponse(socketCLient).withPATResponseType(PATResponseType.CONF_NOK)
								.withAmount(reqAmount).withPATPaymentMode(isAdditionalMessage ? 
										PATPaymentMode.USE_ADDITIONAL_MSG :
										PATPaymentMode.NO_ADDITIONAL_MSG)
								.execute();
								ongoing =false;
								hidePatTransactions();
								hideAllPatTransaction();
							} catch (ApiException e1) {
								e1.printStackTrace();
							}
					}
				});
				btnTransactionOutcomeDecline.setText("Decline");
				btnTransactionOutcomeDecline.setFont(SWTResourceManager.getFont("Segoe UI", 15, SWT.BOLD));
				btnTransactionOutcomeDecline.setBounds(196, 612, 174, 53);
				
				Label lblTransactionOutcomeRequest = new Label(groupTransactionOutcome,  SWT.CENTER|SWT.WRAP);
				lblTransactionOutcomeRequest.setText("The terminal request a Transaction Outcome confirmation response");
				lblTransactionOutcomeRequest.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));
				lblTransactionOutcomeRequest.setAlignment(SWT.CENTER);
				lblTransactionOutcomeRequest.setBounds(10, 54, 360, 90);
				
				Label lblTransStatus = new Label(groupTransactionOutcome, SWT.NONE);
				lblTransStatus.setText("Transaction Status:");
				lblTransStatus.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTransStatus.setBounds(10, 201, 174, 23);
				
				txtTransStatus = new Text(groupTransactionOutcome, SWT.BORDER|SWT.WRAP);
				txtTransStatus.setEditable(false);
				txtTransStatus.setBounds(196, 197, 174, 27);
				
				Label lblTransOutcome = new Label(groupTransactionOutcome, SWT.NONE);
				lblTransOutcome.setText("Transaction Outcome:");
				lblTransOutcome.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTransOutcome.setBounds(10, 239, 360, 27);
				
				txtTransOutCome = new Text(groupTransactionOutcome, SWT.BORDER|SWT.WRAP);
				txtTransOutCome.setEditable(false);
				txtTransOutCome.setBounds(10, 273, 360, 84);
				
				Label lblTransAmount = new Label(groupTransactionOutcome, SWT.NONE);
				lblTransAmount.setText("Amount:");
				lblTransAmount.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTransAmount.setBounds(10, 367, 86, 23);
				
				txtTransAmount = new Text(groupTransactionOutcome, SWT.BORDER);
				txtTransAmount.setEditable(false);
				txtTransAmount.setBounds(102, 363, 268, 34);
				
				Label lblTransCurrency = new Label(groupTransactionOutcome, SWT.NONE);
				lblTransCurrency.setText("Currency:");
				lblTransCurrency.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				lblTransCurrency.setBounds(10, 408, 83, 27);
				
				txtTransCurrency = new Text(groupTransactionOutcome, SWT.BORDER);
				txtTransCurrency.setEditable(false);
				txtTransCurrency.setBounds(102, 403, 268, 34);
				
				btnTransactionOutcome = new Button(groupTransactionOutcome, SWT.NONE);
				btnTransactionOutcome.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
				btnTransactionOutcome.setBounds(10, 472, 360, 47);
				btnTransactionOutcome.setText("Transaction Outcome");
				
				// Each TRANSACTION_OUTCOME unticks it, so the user must tick it for that request
				// to be answered with USE_ADDITIONAL_MSG.
				btnTransAdditionalData = new Button(groupTransactionOutcome, SWT.CHECK);
				btnTransAdditionalData.setBounds(10, 533, 174, 47);
				btnTransAdditionalData.setText("Additional Data");
			}
			
			// Raw log of Pay@Table traffic. Sent messages come from the message-sent handler and
			// received ones from processRequest.
			groupRawPAT = new Composite(grpPAT, SWT.NONE);
			groupRawPAT.setEnabled(true);
			groupRawPAT.setBounds(656, 10, 252, 675);
			groupRawPAT.setVisible(true);
			
			txtRawMessages = new Text(groupRawPAT, SWT.BORDER|SWT.CENTER|SWT.READ_ONLY);
			txtRawMessages.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.BOLD));
			txtRawMessages.setText("Raw Messages");
			txtRawMessages.setBounds(0, 0, 252, 36);
			
			txtRawMessagesPAT = new Text(groupRawPAT,SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL|SWT.WRAP);
			txtRawMessagesPAT.setBounds(0, 45, 252, 620);
			
		// Wired last because Accept, Decline and Transaction Outcome must already exist.
		clickListeners(conf);
	}
	
	@Override
	public void update(Observable o, Object arg) {
	}
	/**
	 * Blanks the response widgets and the popup-supplied values. It leaves the request inputs and
	 * the response, dResponse and rResponse fields untouched. It runs before each request and on
	 * disconnect.
	 */
	public void clear() {

		//Response Message
		rawReqText.setText("");
		ePosNumText2.setText("");
		transacStatusText.setText("");
		respAmntText.setText("");
		paymentText.setText("");
		currency2Text.setText("");
		respDataText.setText("");
		privDataText2.setText("");
		authCodetext.setText("");
		cashBackText.setText("");
		gratuityText.setText("");
		ftxnAmntTxt.setText("");
		availAmntText.setText("");
		payMethodText.setText("");
		txnSubTypeText.setText("");
		sSaleAmntText.setText("");
		dccAmnt.setText("");
		dccCurrency.setText("");
		dccStatus.setText("");
		addRespDataText.setText("");
		respMsgText.setText("");	
			
			reqCashback="";
			reqTableNumber="";
			reqAuthCode ="";
			reqTransCode ="";
			
		appendBroadcast="";
	}
	
	/**
	 * Fills the response group from one response. Any getter that returns null shows as empty
	 * text, and a null response changes nothing. At the end it drops the extra request values and
	 * their flags, so the next send starts without them.
	 */
	public void displayResponse(ITerminalResponse response,IDeviceInterface device) {
		if (response == null){
			return;
		}
		
		respMsgText.setText(response.toString());
		
		ePosNumText2.setText(response.getReferenceNumber() == null ? 
				"" : response.getReferenceNumber());
		
		transacStatusText.setText(response.getStatus() == null ? 
				"" : response.getStatus());
		
		respAmntText.setText(response.getTransactionAmount() == null ? 
				"" : response.getTransactionAmount().toString());
		
		paymentText.setText(response.getPaymentMode() == null ?
				"" : response.getPaymentMode().toString());
		
		respDataText.setText("");
		currency2Text.setText(response.getCurrencyCode() == null ? 
				"" : response.getCurrencyCode());
	
		privDataText2.setText(response.getPrivateData() == null ?
				"" : response.getPrivateData());
		
		// Needs an IngenicoBaseResponse. When it carries a receipt, the text is kept for the
		// Receipt button.
		if (((IngenicoBaseResponse)response).getReceipt() == null) {
			btnReceipt.setEnabled(false);
		} else {
			btnReceipt.setEnabled(true);
			receipt = ((IngenicoBaseResponse)response).getReceipt();
		}
		
	
		
		// displayRespData fills either the REP fields or the additional data box, depending on the
		// echoed request text.
		displayRespData(response);
		
		reqCashback="";
		reqTableNumber="";
		reqAuthCode ="";
		isCashback=false;
		isTableNumber=false;

	}
	
	/**
	 * Chooses the layout from what the last sent message contained, as echoed into Raw Request.
	 * "PID" shows the serial number, "STATE" shows a terminal state summary, and anything else
	 * fills the REP fields. PID is tested first, so text containing both counts as PID.
	 */
	private void displayRespData(ITerminalResponse response) {
		if(rawReqText.getText().contains("PID")) {
			// The serial number is trimmed before display, after a title line.
			addRespDataText.setText(String.format("SERIAL NUMBER: \n%s", ((IInitializeResponse)response).getSerialNumber().trim()));
		}else if(rawReqText.getText().contains("STATE")) {
			// Each section is a title, a newline and its value, with a blank line between
			// sections.
			StringBuilder summary = new StringBuilder();
			summary.append("Terminal Status:".concat("\n").concat(((TerminalStateResponse)response).getTerminalStatus().toString()));
			summary.append("\n\n".concat("Sales Mode:").concat("\n").concat(((TerminalStateResponse)response).getSalesMode().toString()));
			summary.append("\n\n".concat("Terminal Capabilities:").concat("\n") + ((TerminalStateResponse)response).getTerminalCapabilities());
			summary.append("\n\n".concat("Additional Terminal Capabilities:").concat("\n") + ((TerminalStateResponse)response).getAdditionalTerminalCapabilities());
			summary.append("\n\n".concat("Application Version:").concat("\n") + ((TerminalStateResponse)response).getAppVersion());
			summary.append("\n\n".concat("Handset Number:").concat("\n") + ((TerminalStateResponse)response).getHandsetNumber());
			summary.append("\n\n".concat("Terminal Id:").concat("\n") + ((TerminalStateResponse)response).getTerminalId());
			addRespDataText.setText(summary.toString());
			
		}else{
		// REP fields the response does not carry stay empty.
		authCodetext.setText(response.getAuthorizationCode()!= null ?
				response.getAuthorizationCode() : "");
		cashBackText.setText(response.getCashBackAmount()!= null ?
				response.getCashBackAmount().toString() : "");
		gratuityText.setText(response.getTipAmount()!= null ?
				String.format("%s", response.getTipAmount().toString()) : "");
		ftxnAmntTxt.setText(response.getFinalTransactionAmount()!= null ?
				response.getFinalTransactionAmount().toString() : "");
		availAmntText.setText(response.getBalanceAmount()!= null ?
				response.getBalanceAmount().toString() : "");
		payMethodText.setText(response.getPaymentMethod()!= null ?
				response.getPaymentMethod() : "");
		// Sub-type, split sale amount, DCC amount and DCC status are blanked on every non-PID,
		// non-STATE answer.
		txnSubTypeText.setText("");
		sSaleAmntText.setText("");
		dccAmnt.setText("");
		dccCurrency.setText(response.getDynamicCurrencyCode()!= null ?
				response.getDynamicCurrencyCode() : "");
		dccStatus.setText("");
	}
	}
	
	/**
	 * Opens the auth code popup from the Payment Type switch, the same way the AuthCode button
	 * does, and copies the code back when the popup is disposed.
	 */
	private void showAuthCodeForm() {
		popUp03 popsy03 = new popUp03(null);
		
		if (reqAuthCode != null) {
			popsy03.setAuthCode(reqAuthCode);
		}
		popsy03.open();

		popsy03.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				reqAuthCode = popsy03.getAuthCode();
			}
		});
		
	}
	
	/**
	 * Opens a fresh progress dialog showing the current EPoS number and amount. The local variable
	 * shadows the field. The field takes what OK() returns once open() returns, and that is the
	 * dialog a worker later closes.
	 */
	private void displayInProgress() {
		transactionInProgress inProgress = new transactionInProgress(null);
		inProgress.setDevice(device,dResponse,window);
		inProgress.setReferenceNumber(ePosNumText.getText());
		inProgress.setAmount(reqsAmntText.getText());
		inProgress.open();
		this.inProgress = inProgress.OK();
	}
	
	/**
	 * Sends the table lock answer for the head request, but only while ongoing is true; otherwise
	 * nothing is sent. CONF_OK or CONF_NOK follows the confirmation flag, the payment mode follows
	 * the additional message flag, and the currency code is "826". ongoing is cleared only after a
	 * successful send.
	 */
	private void patConfirmation(ConfirmationResponse conf) {
		
			socketCLient = patRequestList.get(0).getSocket();
			
			try {
				if(ongoing) {
		              device.payAtTableResponse(socketCLient).
		             withPATResponseType(conf.getConfirmation() ?
		           		 PATResponseType.CONF_OK : PATResponseType.CONF_NOK).
		             withAmount(reqAmount).
		             withPATPaymentMode(conf.getUseAdditionalMsg() ? 
		           		  PATPaymentMode.USE_ADDITIONAL_MSG : 
		           		  PATPaymentMode.NO_ADDITIONAL_MSG).withCurrencyCode("826").
		             execute();
		             ongoing =false;
				}
				}catch (ApiException e) {
					e.printStackTrace();
				}
		
		 }
    /**
     * Puts one Pay@Table request on screen. It does nothing while another request is ongoing.
     * Otherwise it posts a runnable that picks the panel by request type, sets ongoing and fills
     * the panel. Exceptions thrown while posting are printed.
     */
    private void payAtTableResponse(final PATRequest request) {
			try
			{
				if(ongoing ==false) {
					
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
					// The type is read inside the posted runnable, when the panel is actually
					// built.
					PATRequestType requestType = request.getRequestType();
					 conf = new ConfirmationResponse(null);
					
					 // the kind of request, from the code the terminal sent
					 switch (requestType) {
			 case TABLE_LOCK:
			     // Table lock: shows the lock panel and fills in the identifiers the terminal
			     // sent. Each non-null identifier is also kept in a field, which the receipt and
			     // additional message requests show later.
			     ongoing =true;
				 
				 Display.getDefault().asyncExec(new Runnable() 
				 {
					 @Override
					 public void run() {
						 groupTableLock.setVisible(true);
						 // The amount box accepts only digits and dots. Validating the number is
						 // left to the Accept and Decline handlers. The filter is added at the
						 // first lock only.
						 if (txtAmount.getListeners(SWT.Verify).length == 0)
						 txtAmount.addVerifyListener(new VerifyListener(){
				            public void verifyText(VerifyEvent e) {
				                
				                String string = e.text;
				                char[] chars = new char[string.length()];
				                string.getChars(0, chars.length, chars, 0);

				                for (int i = 0; i < chars.length; i++) {
				                    if (!('0' <= chars[i] && chars[i] <= '9') && !(chars[i] == '.') ) {
				                        e.doit = false;
				                        return;
				                    }
				                }
				            }
				        });
					 }
				 });
				 Display.getDefault().asyncExec(new Runnable() 
				 {
					 @Override
					 public void run() 
					 {
						// The amount box is emptied for each lock, so Accept and Decline need a
						// fresh entry.
						txtAmount.setText("");
						if(request.getWaiterId()!=null) {
							txtWaiterID.setText(request.getWaiterId());
							waiterID = request.getWaiterId();
						}
						if(request.getTableId()!=null) {
							txtTableNumber.setText(request.getTableId());
							tableID = request.getTableId();
						}
						if(request.getTerminalCurrency()!=null) {
							txtTerminalCurrency.setText(request.getTerminalCurrency());
							terminalCurrency = request.getTerminalCurrency();
						}
						if(request.getTerminalId()!=null) {
							txtTerminalID.setText(request.getTerminalId());
							terminalID = request.getTerminalId();
						}
					 }
				  });			
			 // These identifiers go into the conf object created for this request.
			 conf.setTableId(request.getTableId());
			 conf.setWaiterId(request.getWaiterId());
			 conf.setTerminalId(request.getTerminalId());
			 conf.setTerminalCurrency(request.getTerminalCurrency());
			 conf.displayAdditionalMsg(false);
				 break;
				 
		// Table unlock hides every panel. After one second a thread clears the amount and the path
		// and puts the head request back on screen. When the head is still this unlock, that lands
		// in this case again, so the cycle repeats each second until the head changes or the queue
		// empties.
		case TABLE_UNLOCK:
			ongoing=true;
			hideAllPatTransaction();
			
			        	new Thread(new Runnable(){
							@Override
							public void run() {
								if (patRequestList.isEmpty() != true) {	
								try {
									ongoing=false;
									// ongoing is cleared before the pause. If anything sets it
									// again during that second, the re-dispatch below is skipped.
									Thread.sleep(1000);
									// reqAmount stays null until the next table lock Accept or
									// Decline. The outcome, transfer and split panels then show
									// an empty amount.
									reqAmount = null;
									setFileLocation("");
									if(ongoing==false){
									
									payAtTableResponse(patRequestList.get(0));
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								}
								else {
									ongoing=false;
								}
							}	
			        	}).start();
			 break;		 
		 // Receipt message reuses the table list panel, with its own caption and the identifiers
		 // kept from the last lock. This runnable already runs on the UI thread, so the boxes are
		 // filled now and the nested post shows the panel afterwards.
		 case RECEIPT_MESSAGE: 
			
			 ongoing=true;
			 
			 Display.getDefault().asyncExec(new Runnable() 
			 {
				 @Override
				 public void run() {
						hideAllPatTransaction();
						groupTableList.setVisible(true);
						lblPath.setText("");
						lblPath.setVisible(false);
						btnTableListBrowse.setEnabled(true);
						lblTableListRequest.setText("The terminal request a Receipt Message XML response");
				 }
			 });
				
			 txtWaiterIDTableList.setText(waiterID != null ? waiterID : "");
			 txtTableID.setText(tableID != null ? tableID : "");
			 txtTerminalCurr.setText(terminalCurrency != null ? terminalCurrency : "");
			 txtTerminalid.setText(terminalID != null ? terminalID : "");
			 break;
		// Table list takes its identifiers from this request itself.
		case TABLE_LIST:
			 ongoing=true;
			 
			 Display.getDefault().asyncExec(new Runnable() 
			 {
				 @Override
				 public void run() {
						hideAllPatTransaction();
						groupTableList.setVisible(true);
						lblPath.setText("");
						lblPath.setVisible(false);
						btnTableListBrowse.setEnabled(true);
						lblTableListRequest.setText("The terminal request a Table List XML respons");
				 }
			 });
			
			 // A null identifier leaves the previous request's text in its box.
			 if(request.getWaiterId() != null) txtWaiterIDTableList.setText(request.getWaiterId());
			 if(request.getTableId() != null) txtTableID.setText(request.getTableId());
			 if(request.getTerminalCurrency() != null) txtTerminalCurr.setText(request.getTerminalCurrency());
			 if(request.getTerminalId() != null) txtTerminalid.setText(request.getTerminalId());				

			 break;
		// Transaction outcome unticks the additional data box and keeps the outcome in transOut
		// for the Transaction Outcome window.
		case TRANSACTION_OUTCOME:
			 
			 ongoing=true;
			 btnTransAdditionalData.setSelection(false);
			 Display.getDefault().asyncExec(new Runnable()
			 {
				@Override
				public void run() {
					hideAllPatTransaction();
					groupTransactionOutcome.setVisible(true);
					btnTransactionOutcome.setEnabled(true);
				}
			 });
			
			 // The thread only posts one more runnable, so the outcome fields are filled after the
			 // panel is shown.
			 new Thread(new Runnable(){
					@Override
					public void run() {
						Display.getDefault().asyncExec(new Runnable()
						{

							@Override
							public void run() {
								if(request.getTransactionOutcome() != null && request.getTransactionOutcome().getTransactionStatus() != null) 
								{
									txtTransStatus.setText(request.getTransactionOutcome().getTransactionStatus().name());
									
								}
											    
								if(request.getTransactionOutcome() != null)
								{
									txtTransOutCome.setText(request.getTransactionOutcome().toString());
								}
										 
							    if(request.getTransactionOutcome() != null && request.getTransactionOutcome().getCurrencyCode()!= null) 
								{
									txtTransCurrency.setText(request.getTransactionOutcome().getCurrencyCode());
								}
									 
			 
								// Shows the amount from the last table lock, or empty text after
								// an unlock.
								txtTransAmount.setText(reqAmount != null ? reqAmount.toString() : "");
								
								if(btnTransAdditionalData.getSelection()) {
									isAdditionalMessage =true;
									}
									else{
										isAdditionalMessage =false;
									}	
							}
							
						});
					}	
				}).start();
			 
			 transOut = request.getTransactionOutcome();
			 break;
		// Additional message uses the same panel and DONE handler as the receipt message; only the
		// caption differs.
		case ADDITIONAL_MESSAGE:
			  
			 ongoing=true;
			 Display.getDefault().asyncExec(new Runnable() 
			 {
				 @Override
				 public void run() {
						hideAllPatTransaction();
						groupTableList.setVisible(true);
						lblPath.setText("");
						lblPath.setVisible(false);
						btnTableListBrowse.setEnabled(true);
						lblTableListRequest.setText("The terminal request a Additional Message XML response");
				 }
			 });
				
			 txtWaiterIDTableList.setText(waiterID != null ? waiterID : "");
			 txtTableID.setText(tableID != null ? tableID : "");
			 txtTerminalCurr.setText(terminalCurrency != null ? terminalCurrency : "");
			 txtTerminalid.setText(terminalID != null ? terminalID : "");
			 break;		
		// Transfer data shows the amount from the last table lock. Its DONE answer sends that
		// amount with CONF_OK.
		case TRANSFER_DATA:
			ongoing=true;
			Display.getDefault().asyncExec(new Runnable() 
			 {
				 @Override
				 public void run() {
					 hideAllPatTransaction();
						groupTransferData.setVisible(true);
				 }
			 });
			 txtTransferAmount.setText(reqAmount != null ? reqAmount.toString() : "");
			 break;
		// Split sale report shows the amount and the raw XML the terminal sent, with the
		// additional message tick hidden.
		case SPLIT_SALE_REPORT:
			ongoing=true;	
			Display.getDefault().asyncExec(new Runnable() 
			 {
				 @Override
				 public void run() {
						hideAllPatTransaction();
						groupSplitSale.setVisible(true);
						
						lblReceiptPath.setVisible(false);
						lblReceiptPath.setText("");
						
						txtSplitAmount.setText(reqAmount != null ? reqAmount.toString() : "");
						txtSplitRawData.setText(request.getXMLData());
						btnSplitAdditionalMessage.setVisible(false);
						lblSplitSaleRequest.setText("The terminal request a Split Sale Report confirmation response");
				 }
			 });
			 break;
		// Ticket uses the same split panel and DONE answer, with its own caption.
		case TICKET:
			ongoing=true;	
			Display.getDefault().asyncExec(new Runnable() 
			 {
				 @Override
				 public void run() {
						hideAllPatTransaction();
						groupSplitSale.setVisible(true);
						
						txtSplitAmount.setText(reqAmount != null ? reqAmount.toString() : "");
						txtSplitRawData.setText(request.getXMLData());
						btnSplitAdditionalMessage.setVisible(false);
						lblSplitSaleRequest.setText("The terminal request a Ticket confirmation response");
				 }
			 });
			 break;
		// XML data shows the split panel without refreshing its amount, raw data or caption, so
		// they keep whatever the last split or ticket request left.
		case XML_DATA:
			ongoing=true;	
			Display.getDefault().asyncExec(new Runnable() 
			 {
				 @Override
				 public void run() {
						hideAllPatTransaction();
						groupSplitSale.setVisible(true);
						lblReceiptPath.setVisible(false);
						lblReceiptPath.setText("");
				 }
			 });
			 break;
		// An unknown type leaves ongoing false, so the next request can still be shown.
		default:
			
			 JOptionPane.showMessageDialog(null, "Request type sent by the terminal cannot recognized");  
		}
		}
				});
			}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Starts TCP listening unless a serial device is open. When no device exists, it gives TcpCall
	 * the port and timeout. Then, on a worker thread, it opens the listener and starts two loops:
	 * one processes Pay@Table requests and one tracks connected sockets. Both end once device
	 * becomes null.
	 */
	private void initializeSocket() {
	
		if(device != null && isSerial == true) {
			JOptionPane.showMessageDialog(null, "SIMULATOR IS CONNECTED VIA SERIAL");
			} 
		else {
				// A device that already exists starts nothing new; only the closing dialog
				// appears.
				if(device == null) {
					TcpCall.set_ipPortText( ipPortText.getText() );		    			
					TcpCall.setTimeout(txtTimeout.getText());
					
						
		     	new Thread(new Runnable() 					
						{
				public void run() {   
					
					try 
					{
						// An exception here is printed and device stays null. The groups are still
						// shown, but the loops below exit at once and the connected state is never
						// set.
						device = TcpCall.startLstn(device,isPayAtTable);	

					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					Display.getDefault().asyncExec(new Runnable() 
					{
						@Override
						public void run() {
							// The Pay@Table checkbox, as it stands at this moment, decides which
							// panels appear.
							if(isPayAtTable) {
    			    			showPATGroups();
    						}
    						else {
    							showNonPATGroups();
    						}
						}
					});
					
					
					
					new Thread(new Runnable() {					
						@Override
						public void run() {
	                        // Calls processRequest again on every pass, with no pause, for as long
	                        // as device is non-null.
	                        while (device != null ){
	                        	processRequest();
	                        }							
					}
                  	}).start();
					
					 new Thread(new Runnable() {					
		        		@Override
		        		public void run() {
		        		// Runs its own loop until device is null.
		        		updateConnectionStatus();
					 	}
                   	}).start();   
					
						if(device != null) {
							
							Display.getDefault().asyncExec(new Runnable() 
							{

								@Override
								public void run() {

									try {
										// The connected state and ReqMsgCall are set on the UI
										// thread, so a button pressed before this runnable runs
										// still sees isConnected false.
										isConnected =true;
										isTcp=true;
										ReqMsgCall = new reqMsg(device, null);
										JOptionPane.showMessageDialog(null, "IP LISTEN OK");
										
										// Same echo as the serial path: Raw Request is replaced
										// and the Pay@Table log is appended.
										device.setOnMessageSent(new IMessageSentInterface() {
											
											@Override
											public void messageSent(String message) {
												Display.getDefault().asyncExec(new Runnable()
												{
													@Override
													public void run() {
															
													rawReqText.setText(message);
													_rawPATtMessage = "";
											        _rawPATtMessage += message;
											        txtRawMessagesPAT.append(_rawPATtMessage );
											        txtRawMessagesPAT.append("\n");
													}
													
												});
										 }
									});
									} catch (NumberFormatException | ApiException e1)             
									{
										e1.printStackTrace();
									}
									
								}
							});
							
						
						}
						 
					}
					}).start();				
					
					
				}
				
				
				// Shown when this handler finishes, before the listener thread has reported
				// anything. It also appears when a device was already open and nothing was
				// started.
				JOptionPane.showMessageDialog(null, "IP LISTEN OK");
				}				
	}

	/**
	 * Installs the Pay@Table request handler on the device. Each request is handled on the UI
	 * thread and compared with the queue head alone. It then either replaces the head, is added
	 * behind it, starts an empty queue, or is dropped.
	 */
	public void processRequest() {
			device.setOnPayAtTableRequest(new IPayAtTableRequestInterface() {
				public void onPayAtTableRequest(PATRequest request) {
					Display.getDefault().asyncExec(new Runnable() 
					{
						@Override
						public void run() {
							if(request != null) {
							
							String IPAddress ="";
							int i=0;
						
							 // Any request makes the raw log and the request panel area visible.
							 groupRawPAT.setVisible(true);
							 showPatTransactions();
							_rawPATtMessage = "";
							
							// If the socket is no longer connected, the address in the list stays
							// empty.
							if(request.getSocket().isConnected()) 
							 {
								SocketAddress socketAddress = request.getSocket().getRemoteSocketAddress();
								InetAddress inetAddress = ((InetSocketAddress) socketAddress).getAddress();
								// InetAddress.toString gives "hostname/address" or "/address"; the
								// part after the slash is the literal address.
								IPAddress = inetAddress.toString().split("/")[1];
							 }
							
							lastCommand = "";
							
							currentSocket = null;
							
							i=0;
							
							// only the first queued request is compared
					       if(i < patRequestList.size()){	      	
					    	   _socket = patRequestList.get(i).getSocket();
					    	
					       		// Same socket as the head: the head entry and its two list rows
					       		// are replaced by this newer request, and it is shown if nothing
					       		// is ongoing.
					       		if(request.getSocket().equals(_socket))
	        					{
					       			listAddress.setItem(i,IPAddress);
					       			listCommand.setItem(i,request.getRequestType().toString());
	        						
	        						patRequestList.set(i, request);
	        						
	        						lastCommand =request.getRequestType().toString();
	        						
	        						if(ongoing == false)
	        						{
	        							currentSocket = patRequestList.get(0).getSocket();	        									            						
	        							payAtTableResponse(patRequestList.get(0)); 
	        						}
	        						
	        						return;
					       		}
			        			// A request from another socket while the queue is non-empty is
			        			// added only if the device reports more sockets than there are
			        			// queued entries. With terminals A and B connected and A at the
			        			// head, B's first request is added at index 1, since 2 > 1. B's
			        			// next request compares 2 > 2 and is dropped.
			        			if(device.socketSize().intValue() > patRequestList.size())
			        			{
	        						patRequestList.add(request);
	        						listAddress.add(IPAddress);
	        						listCommand.add(request.getRequestType().toString());
									
	        							Display.getDefault().asyncExec(new Runnable() 
										{
											@Override
											public void run() { 
									        _rawPATtMessage += request.getRawData();
									        txtRawMessagesPAT.append(_rawPATtMessage);
											}				
										});
			        					return;
			        				}
			        			return;
					       }
							
					       //Add new Request
					    	   patRequestList.add(request);
					    	   listAddress.add(IPAddress);
							   listCommand.add(request.getRequestType().toString());
							   currentSocket = patRequestList.get(0).getSocket();
					    	   if(ongoing == false) payAtTableResponse(patRequestList.get(0));  
					       
					       Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() { 
					        _rawPATtMessage += request.getRawData();
				            txtRawMessagesPAT.append(_rawPATtMessage);
	                        txtRawMessagesPAT.append("\n");
							}	
					       });
						}						
					}					
				});
			}
		});
	}
	
	public String getFileLocation() {
		return fileLocation;
		
	}
	
	/**
	 * Returns the value it was given, so a caller can use it inline.
	 */
	public String setFileLocation(String filelocation) {
	 fileLocation = filelocation;	
	 return filelocation;
	}
	
	private void validate() throws Exception {
		if(txtAmount.getText().isEmpty()) throw new Exception("Amount cannot be empty.");
		if(txtAmount.getText().equals(".")) throw new Exception("Amount can have decimal value but cannot be sent as decimal only.");
		BigDecimal amount = new BigDecimal(txtAmount.getText());
		if (amount.compareTo(BigDecimal.ZERO) <= 0) throw new Exception("Amount must be greater than zero.");
		if (amount.compareTo( new BigDecimal("1000000")) >= 0) throw new Exception("Amount cannot be exceeded from 999999.");
		
	}
	/**
	 * Wires the buttons whose handlers need conf or the table lock amount. Accept and Decline
	 * capture the conf passed in here.
	 */
	public void clickListeners(ConfirmationResponse conf) {
		// Accept and Decline both require a non-empty amount. Text that BigDecimal cannot parse,
		// such as ".", throws; that is printed and the panel stays open.
		btnTableLockAccept.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) 
		    {
		    		System.out.println("AFTER:");
					try {
						if(txtAmount.getText().equals("")) {
							JOptionPane.showMessageDialog(null, "Amount should not be empty.");
						} else
						{
							 // The amount is kept in reqAmount as well as in conf, so the later
							 // transfer, split and outcome panels show and send it.
							 reqAmount = new BigDecimal(txtAmount.getText());
							 conf.setAmount(reqAmount);
							 conf.setConfirmation(true);
						
						// patConfirmation sends only while ongoing is true; the panels are hidden
						// either way.
						patConfirmation(conf);
						hidePatTransactions();
						hideAllPatTransaction();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
		    }
		});
		
		btnTableLockDecline.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) 
		    {
		    	if(txtAmount.getText().equals("")) {
		    		
		    		JOptionPane.showMessageDialog(null, "Amount should not be empty.");
				} 
		    	else {
		    		try {
		    		reqAmount = new BigDecimal(txtAmount.getText());
					conf.setAmount(reqAmount);
					conf.setConfirmation(false);
					
					patConfirmation(conf);
					hidePatTransactions();
					hideAllPatTransaction();
		    		} catch (NumberFormatException e1) {
		    			e1.printStackTrace();
		    		}
				}
		    	
		    }
		});
		
		btnTransactionOutcome.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) 
		    {
		        // Opens a window on the outcome kept from the last TRANSACTION_OUTCOME request.
		        // transOut is still null before any such request arrives.
		        TransactionWindow transWindow = new TransactionWindow(null,transOut);
		        transWindow.open();
		    }
		});
	}
	
	/**
	 * Polls the device's socket count, with no pause, for as long as a device exists. Only when
	 * the count differs from the last one seen does it post a UI runnable, which updates the
	 * labels and sweeps patRequestList for closed sockets. A closed socket is therefore noticed
	 * only when the count changes, for example from 2 to 1.
	 */
	public void updateConnectionStatus()
	{
       while (device != null )
        {
    	  // Integer.equals compares values, so the starting -1 differs from every real count.
    	  if(!previousDeviceCount.equals(device.socketSize()))
    	  {
    	  // Updated on this polling thread before the runnable runs, so a second change is caught
    	  // on a later pass.
    	  previousDeviceCount =device.socketSize();	
    		 
          Display.getDefault().asyncExec(new Runnable() {
	      						
        	  @Override
        	  public void run() {
        	  		  	 
    			try   
    			{ 
    				int j = 0;
    				Socket removedSocket =null;
    				

				// isConnected becomes true on the UI thread after a successful listen. Until then
				// this takes the CONNECTING branch below.
				if(isConnected)
				{
					Thread.sleep(1000); 
					
					// No sockets: the count shows 0 and the status reads CONNECTING...
					if(device.socketSize().equals(0))
			        {
			    	    lblConnectedDevices.setText("0");
	    		        lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
	    		        lblDisconnected.setText("CONNECTING...");
			        }
			        else {
	    	            lblConnectedDevices.setText(device.socketSize().toString());
				        lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_GREEN));
		    		    lblDisconnected.setText("CONNECTED");
			        }
			        
					// Sweeps the queue for closed sockets and removes each one's entry from all
					// three lists.
					for(j= 0; j< patRequestList.size() ; j++) 
			         {
						System.out.println("debug5: " +String.valueOf(j));
			         	removedSocket = patRequestList.get(j).getSocket();
	        								       	
			        	if (removedSocket.isClosed())
			        	{       
			        		// notify the user that the terminal unlocked the table
			        		if(patRequestList.get(0).getRequestType() == PATRequestType.TABLE_UNLOCK) {
			        				// Shown only when the head request is a table unlock. The
			        				// dialog leaves ongoing alone: it may close after the next
			        				// queued request is already on screen.
			        				Display.getDefault().asyncExec(new Runnable() {
			        					@Override
			        					public void run() {
			        					MessageDialog.openInformation(display.getActiveShell(),
			        					      "Confirm", "Table unlock request was sent by the terminal -- simulator and the terminal is now in idle mode");
			        					}
			        				});
			        		}
			        				
			        		// When the last entry closes, the panels and raw log are cleared and
			        		// ongoing is reset.
			        		if(patRequestList.size()==1) {
			        			hideAllPatTransaction();
			        			txtRawMessagesPAT.setText("");
			        			ongoing =false;
			        		}
	        								        		
			        		// When the head closes, ongoing and the picked file are reset, so the
			        		// next head starts with a fresh panel and no path.
			        		if(removedSocket.equals(patRequestList.get(0).getSocket())) 
			        							{
			        					        	setFileLocation("");
	        								        ongoing =false;
			        							}
				     		 
			        		// If the closed head has a successor, that request is shown while it
			        		// still sits at index 1, before the removal below. With [A, B] and A
			        		// closed, B is shown, A is removed, and j steps back so B, now at
			        		// index 0, is checked next.
			        		if(patRequestList.size() > 1)
				        		{
					        		if(removedSocket == patRequestList.get(0).getSocket()) {
					        				payAtTableResponse(patRequestList.get(1));	        									
					        		}
				        		}
			        		
			        		listAddress.remove(j);
	       		        	listCommand.remove(j); 
	        				patRequestList.remove(j); 
	        				// The next entry has moved down to index j, so it is checked next.
	        				j--;
	        				// Identifiers from the last table lock are cleared whenever any queued
	        				// socket closes, not only the head's.
	        				waiterID ="";
	        				tableID ="";
	        				terminalID ="";
	        				terminalCurrency ="";
	        				System.out.println("ONGOING?:" + ongoing);
			        	}
	        								        	
			         }
				    
				}
				      
	        	else if (device != null)
	        	{
	    		    // Listening, not yet connected: the status shows CONNECTING..., the count shows 0
	    		    // and every pay-at-table panel is hidden. Once Stop Listening has dropped the
	    		    // device, a repaint posted late leaves its DISCONNECTED as it is.
	    		    lblDisconnected.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
	    		    lblDisconnected.setText("CONNECTING...");
	    		     
	    		    lblConnectedDevices.setText("0");
	    		    hidePatTransactions();
	    		    hideAllPatTransaction();
	        	  }
						       		 						     

    				} 
    				catch (InterruptedException e)
    				{
    					e.printStackTrace();
    				}
        		
        	  }
          });

    	  }
            }
	}
}
