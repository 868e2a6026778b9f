/*
 * Keeps the inputs of a payment-terminal screen as text and turns them into terminal requests
 * through the terminal library's fluent builders. Callers fill the fields through the setters, set
 * the payment type, then call sendReqMsg. It picks a private method that parses the text, builds
 * the request, runs execute() and returns the terminal's reply. Reversal, duplicate, receipt,
 * report and control calls use the device given to the constructor; the transaction methods use
 * the device passed with each call. Every method returns the response passed in when its request
 * fails, so callers get their previous value back.
 */
package SyteRia;

import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.ConnectionConfig;
import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.abstractions.IDeviceInterface;
import com.global.api.terminals.abstractions.IDeviceResponse;
import com.global.api.terminals.abstractions.IInitializeResponse;
import com.global.api.terminals.abstractions.ITerminalReport;
import com.global.api.terminals.abstractions.ITerminalResponse;
import com.global.api.terminals.builders.TerminalAuthBuilder;
import com.global.api.terminals.builders.TerminalManageBuilder;
import com.global.api.terminals.ingenico.variables.PaymentMode;
import com.global.api.terminals.ingenico.variables.ReceiptType;
import com.global.api.terminals.ingenico.variables.ReportTypes;
import com.global.api.terminals.ingenico.variables.TaxFreeType;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

import org.eclipse.swt.widgets.Text;

/**
 * Extends syteria, but every request here reads only this class's own fields and arguments. The
 * superclass is used only as the parameter type of displayResponse.
 */
public class reqMsg extends syteria
{
    /**
     * These are raw text fields and are parsed only when a request is built, so a bad value shows
     * up as a failed request, not a failed setter. For example, an amount of "12.50" becomes
     * BigDecimal 12.50, but "12,50" throws NumberFormatException. The ePOS number goes through
     * Integer.parseInt, so a value above 2147483647 fails the same way. The payment mode text is
     * parsed to an int and mapped through PaymentMode.getEnumName.
     */
    String _ePosNumText, _reqsAmntText, _returnREPText, _paymentModeText, _currencyText,
           _privDataText, _immediateAnsText, _forOnlineText, _extendedValueText, _rawReqText, tableNumber, cashBackAmount;
    
    /**
     * Starts empty, and completion and referral send it as it stands. Set it through setAuthCode
     * before those requests.
     */
    String authCode = "";
    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
    /**
     * Only read and written through its getter and setter here; reverse takes its transaction id
     * as a parameter instead.
     */
    String transId;
    
    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    /**
     * Parsed as a BigDecimal only by sale, and only when isCashback is true, so it may stay null
     * for any other request.
     */
    public String getCashbackAmount() {
        return cashBackAmount;
    }

    public void setCashbackAmount(String cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }
    
    /**
     * Sent as the withTicket flag on most transaction and reversal requests, and passed directly
     * to duplicate and testConnection. The two tax-free refunds do not send it.
     */
    boolean isAutoTicketEnabled;
    
    /**
     * Chooses the operation in sendReqMsg: 0 sale, 1 refund, 2 authorize, 3 completion, 4 tax-free
     * credit, 5 tax-free cash, 6 verify, 7 referral confirmation. Any other value only shows a
     * prompt.
     */
    int _paymentTypeText;
    
    /**
     * Set once by the constructor and used by reverse, duplicate, the receipt and report methods
     * and the control methods. It can be a different device from the one passed to sendReqMsg.
     */
    IDeviceInterface _device;
    DeviceMessage _message;
    ConnectionConfig _config;
    /**
     * Written by reverse with the response it received, before the reversal is sent.
     */
    IDeviceResponse dResponse;
    Exception exception;

    public String get_ePosNumText() {
        return _ePosNumText;
    }

    public void set_ePosNumText(String _ePosNumText) {
        this._ePosNumText = _ePosNumText;
    }

    public String get_reqsAmntText() {
        return _reqsAmntText;
    }

    public void set_reqsAmntText(String _reqsAmntText) {
        this._reqsAmntText = _reqsAmntText;
    }

    public String get_returnREPText() {
        return _returnREPText;
    }

    public void set_returnREPText(String _returnREPText) {
        this._returnREPText = _returnREPText;
    }

    public String get_paymentModeText() {
        return _paymentModeText;
    }

    public void set_paymentTypeText(int _paymentTypeText) {
        this._paymentTypeText = _paymentTypeText;
    }

    public int get_paymentTypeText() {
        return _paymentTypeText;
    }    
    public void set_paymentModeText(String _paymentModeText) {
        this._paymentModeText = _paymentModeText;
    }

    public String get_currencyText() {
        return _currencyText;
    }

    public void set_currencyText(String _currencyText) {
        this._currencyText = _currencyText;
    }

    public String get_privDataText() {
        return _privDataText;
    }

    public void set_privDataText(String _privDataText) {
        this._privDataText = _privDataText;
    }

    public String get_immediateAnsText() {
        return _immediateAnsText;
    }

    public void set_immediateAnsText(String _immediateAnsText) {
        this._immediateAnsText = _immediateAnsText;
    }

    public String get_forOnlineText() {
        return _forOnlineText;
    }

    public void set_forOnlineText(String _forOnlineText) {
        this._forOnlineText = _forOnlineText;
    }

    public String get_extendedValueText() {
        return _extendedValueText;
    }

    public void set_extendedValueText(String _extendedValueText) {
        this._extendedValueText = _extendedValueText;
    }

    public String get_rawReqText() {
        return _rawReqText;
    }

    public void set_rawReqText(String _rawReqText) {
        this._rawReqText = _rawReqText;
    }

   /**
    * Autoboxes the primitive flag, so it never returns null.
    */
   public Boolean getIsAutoTicketEnabled() {
        return isAutoTicketEnabled;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException at this
     * assignment.
     */
    public void set_AutoTicketEnabled(Boolean _isAutoTicketEnabled) {
        this.isAutoTicketEnabled = _isAutoTicketEnabled;
    }
    

    /**
     * Only stores the device and configuration and contacts no terminal. The declared ApiException
     * is checked, so callers must still handle it.
     */
    public reqMsg(IDeviceInterface device, ConnectionConfig config) throws NumberFormatException, ApiException
    {
      _device = device;
      _config = config;
    }
     
    
    public void setResponse(Text ePosNum){

    }
    /**
     * Returns the sale reply, or the response passed in on any failure, including parse errors in
     * the amount, mode or ePOS number.
     */
    private ITerminalResponse sale(ITerminalResponse response,IDeviceInterface device,boolean isCashback,boolean isTableNumber) {
        try {            
            // Cashback is checked first, so when both flags are true the request carries the
            // cashback amount and no table number.
            if(isCashback){
                  response = device.sale(new BigDecimal(_reqsAmntText))
                 .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText).withCashBack(new BigDecimal(cashBackAmount)).withTicket(isAutoTicketEnabled)
                 .execute();             
            }
            else if(isTableNumber){
                response = device.sale(new BigDecimal(_reqsAmntText))
                .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                .withReferenceNumber(Integer.parseInt(_ePosNumText))
                .withCurrencyCode(_currencyText).withTableNumber(tableNumber).withTicket(isAutoTicketEnabled).execute();
            }
            else{                
                response = device.sale(new BigDecimal(_reqsAmntText))
                .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                .withReferenceNumber(Integer.parseInt(_ePosNumText))
                .withCurrencyCode(_currencyText).withTicket(isAutoTicketEnabled).execute();
            }
        } catch (Exception e) {
            // Failures whose message contains "stopped" in any letter case are not shown, and one
            // with no message is shown by its exception. In every case the method returns the
            // response passed in, so the caller's previous value comes back unchanged. Every catch
            // in this class follows the same pattern.
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Works like sale without the cashback choice: a refund for the parsed amount, with the table
     * number added only when isTableNumber is true.
     */
    private ITerminalResponse refund(ITerminalResponse response,IDeviceInterface device,boolean isTableNumber
    ) {
        try {
            
            if(isTableNumber){
              response = device.refund(new BigDecimal(_reqsAmntText))
                 .withPaymentMode( PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText).withTableNumber(tableNumber).withTicket(isAutoTicketEnabled)
                 .execute();
            }
            else{
              response = device.refund(new BigDecimal(_reqsAmntText))
                 .withPaymentMode( PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withTicket(isAutoTicketEnabled)
                 .execute();
            }
        } catch (Exception e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Sends an authorization built the same way as a refund. The reply's auth code is what
     * completion later needs in authCode.
     */
    private ITerminalResponse authorize(ITerminalResponse response,IDeviceInterface device, boolean isTableNumber) {
        try {
            if(isTableNumber){
               response = device.authorize(new BigDecimal(_reqsAmntText))
                 .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText).withTableNumber(tableNumber)
                 .withTicket(isAutoTicketEnabled).execute();
            }else{
               response = device.authorize(new BigDecimal(_reqsAmntText))
                 .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withTicket(isAutoTicketEnabled).execute();
            }
        } catch (Exception e) {            
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
    
    /**
     * Captures the amount using the stored authCode and sends no payment mode. Parse or terminal
     * failures leave the passed-in response unchanged.
     */
    private ITerminalResponse completion(ITerminalResponse response,IDeviceInterface device, boolean isTableNumber) {
        try {           
            if(isTableNumber){
                response = device.capture(new BigDecimal(_reqsAmntText))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withAuthCode(authCode)
                 .withTicket(isAutoTicketEnabled).execute();
            }
            else{
              response = device.capture(new BigDecimal(_reqsAmntText))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withAuthCode(authCode)
                 .withTicket(isAutoTicketEnabled).execute();
            }
        } catch (Exception e) {  
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
    
    /**
     * Sent as a refund marked TaxFreeType.CREDIT; it differs from taxFreeCash only in that marker.
     * Neither tax-free request carries the auto-ticket flag.
     */
    private ITerminalResponse taxFreeCredit(ITerminalResponse response,IDeviceInterface device, boolean isTableNumber) {
         try {  
            if(isTableNumber){
                response = device.refund(new BigDecimal(_reqsAmntText))
                 .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withTaxFree(TaxFreeType.CREDIT)
                 .withTableNumber(tableNumber)
                 .execute();
            }
            else{
                response = device.refund(new BigDecimal(_reqsAmntText))
                 .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withTaxFree(TaxFreeType.CREDIT)                 
                 .execute();
            }            
        } catch (Exception e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Same refund request as taxFreeCredit but marked TaxFreeType.CASH, with the table number
     * added only when isTableNumber is true.
     */
    private ITerminalResponse taxFreeCash(ITerminalResponse response,IDeviceInterface device, boolean isTableNumber) {
         try {  
            if(isTableNumber){
                response = device.refund(new BigDecimal(_reqsAmntText))
                 .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withTaxFree(TaxFreeType.CASH)
                 .withTableNumber(tableNumber)
                 .execute();
            }
            else{
                response = device.refund(new BigDecimal(_reqsAmntText))
                 .withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                 .withReferenceNumber(Integer.parseInt(_ePosNumText))
                 .withCurrencyCode(_currencyText)
                 .withTaxFree(TaxFreeType.CASH)                 
                 .execute();
            }            
        } catch (Exception e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Sends no amount or currency text: only the parsed payment mode, a fixed customer code
     * literal, the ePOS number and the ticket flag.
     */
    private ITerminalResponse verify (ITerminalResponse response, IDeviceInterface device) {
        try {
            response = device.verify().withPaymentMode(PaymentMode.getEnumName(Integer.parseInt(_paymentModeText)))
                               .withCustomerCode("826")
                               .withReferenceNumber(Integer.parseInt(_ePosNumText)).withTicket(isAutoTicketEnabled).execute();
        } catch (Exception e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Confirms a referral with a fixed currency code literal, the stored authCode and the parsed
     * ePOS number. No amount or payment mode is read, so only _ePosNumText must parse.
     */
    private ITerminalResponse referral (ITerminalResponse response, IDeviceInterface device) {

        try {

            response = device.referralConfirmation()
                             .withCurrencyCode("826")
                            .withAuthCode(authCode)
                            .withReferenceNumber(Integer.parseInt(_ePosNumText)).withTicket(isAutoTicketEnabled).execute();

        } catch (Exception e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
   
    
    /**
     * Entry point for the eight transaction types. Every private method it calls catches all
     * exceptions itself, so this outer catch only sees errors thrown outside those methods, such
     * as from the dialog shown in the default case.
     */
    public ITerminalResponse sendReqMsg(ITerminalResponse response,IDeviceInterface device,boolean isCashback,boolean isTableNumber) {
        try {
          // For example, with _paymentTypeText 3 and isTableNumber true, the call goes to
          // completion, which ignores the table flag and sends the capture.
          switch (_paymentTypeText) {
              case 0:response = sale(response, device,isCashback,isTableNumber);break;//SALE      
              case 1:response = refund(response, device,isTableNumber);break;//REFUND              
              case 2:response = authorize(response, device,isTableNumber);break;//AUTHORIZE
              case 3:response = completion(response, device,isTableNumber);break;//COMPLETION   
              case 4:response = taxFreeCredit(response, device,isTableNumber);break;//TAX FREE CREDIT   
              case 5:response = taxFreeCash(response, device,isTableNumber);break;//TAX FREE CASH
              case 6:response = verify(response, device);break;//VERIFY 
              case 7:response = referral(response, device);break;//REFERRAL CONFIRMATION
              // Nothing is sent here and the caller gets back the response it passed in.
              default:  JOptionPane.showMessageDialog(null,"PLEASE SELECT PAYMENT TYPE"); break;
          }
        } catch (Exception e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
         return  response;
    }
    /**
     * Only hands the response and device to the given form's displayResponse, so the caller
     * decides which form shows the result.
     */
    public void displayResponse(syteria mainForm,ITerminalResponse response, IDeviceInterface device) {            
            mainForm.displayResponse(response,device);
    }
  /**
   * Option 0 adds transCode as the transaction id and any other option leaves it out; both use
   * _device. Only NumberFormatException and ApiException are caught, so, for example, a null
   * amount text makes new BigDecimal throw NullPointerException to the caller.
   */
  public IDeviceResponse reverse(int option,IDeviceResponse response,String transCode) {
        try {
            // Keeps the incoming response in dResponse even if the reversal that follows fails.
            dResponse=response;              
            if(option==0){
            response = _device.reverse(new BigDecimal(_reqsAmntText))                            
                .withReferenceNumber(Integer.parseInt(_ePosNumText)).withTransactionId(transCode).withTicket(isAutoTicketEnabled)
                .execute();
            }
            else{
                response = _device.reverse(new BigDecimal(_reqsAmntText))                            
                .withReferenceNumber(Integer.parseInt(_ePosNumText)).withTicket(isAutoTicketEnabled)
                .execute();      
            }  
        } catch (NumberFormatException | ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
    /**
     * Asks the constructor's device for a duplicate of the last transaction, passing the
     * auto-ticket flag.
     */
    public  IDeviceResponse duplicate(ITerminalResponse response) {
        try {            
            // The result is cast to ITerminalResponse inside the try, but a ClassCastException is
            // not among the caught types and would reach the caller.
            response = (ITerminalResponse)_device.duplicate(isAutoTicketEnabled);            
        } catch (NumberFormatException | ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;    
    }
    /**
     * Fetches the last receipt of type REPORT. xmlSplitr, xmlTaxfree and xmlTicket differ only in
     * the ReceiptType they request, and all four return the passed-in report on ApiException.
     */
    public ITerminalReport xmlReport(ITerminalReport response) {
        try {
            response = _device.getLastReceipt(ReceiptType.REPORT).execute();
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Same as xmlReport with ReceiptType.SPLITR.
     */
    public ITerminalReport xmlSplitr(ITerminalReport response) {
        try { 
            response = _device.getLastReceipt(ReceiptType.SPLITR).execute(); 
            
        } catch (ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Same as xmlReport with ReceiptType.TAXFREE.
     */
    public ITerminalReport xmlTaxfree(ITerminalReport response) {
        try {
            response = _device.getLastReceipt(ReceiptType.TAXFREE).execute();
        } catch (ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
    
    /**
     * Same as xmlReport with ReceiptType.TICKET.
     */
    public ITerminalReport xmlTicket(ITerminalReport response) {
        try {
            response = _device.getLastReceipt(ReceiptType.TICKET).execute(); 
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
    
    /**
     * Requests the EOD report. The three report methods that follow differ only in the ReportTypes
     * value passed to getReport.
     */
    public ITerminalReport reportEOD(ITerminalReport response) {
        try {
            response = _device.getReport(ReportTypes.EOD).execute();
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Same as reportEOD with ReportTypes.BANKING.
     */
    public ITerminalReport reportBanking(ITerminalReport response) {
        try {
            response = _device.getReport(ReportTypes.BANKING).execute(); 
        } catch (ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Same as reportEOD with ReportTypes.XBAL.
     */
    public ITerminalReport reportXBal(ITerminalReport response) {
        try { 
            response = _device.getReport(ReportTypes.XBAL).execute();           
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Same as reportEOD with ReportTypes.ZBAL.
     */
    public ITerminalReport reportZBal(ITerminalReport response) {
        try {
            response = _device.getReport(ReportTypes.ZBAL).execute();  
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
    
    /**
     * Sends a cancel to the constructor's device and reads no form fields.
     */
    public IDeviceResponse cancel(IDeviceResponse response) {
        try {
            response = _device.cancel();            
        } catch (NumberFormatException | ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Returns the device's getTerminalConfiguration reply, or the passed-in response on
     * ApiException.
     */
    public IDeviceResponse callTMS(IDeviceResponse response) {
        try {
           response = _device.getTerminalConfiguration();    
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Runs testConnection with the auto-ticket flag, so the flag must be set before logging on.
     */
    public IDeviceResponse logOn(IDeviceResponse response) {
        try {
            response = _device.testConnection(isAutoTicketEnabled);
            
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }

    /**
     * Asks the device to reboot and returns its reply, or the passed-in response on ApiException.
     */
    public IDeviceResponse reset(IDeviceResponse response) {
        try {
            response = _device.reboot();            
        } catch (ApiException e) { 
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
     
    /**
     * Calls initialize and casts the result to IInitializeResponse after the try.
     */
    public IInitializeResponse posIdentifier(IDeviceResponse response) {
        try {
            response = _device.initialize();
        } catch (ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        // On failure the passed-in response is cast instead: null casts to null, but any other
        // type throws ClassCastException outside the try.
        return  (IInitializeResponse)response;
    }
    
    /**
     * Returns the device's getTerminalStatus reply, or the passed-in response on ApiException.
     */
    public IDeviceResponse state(IDeviceResponse response) {
        try {
            response = _device.getTerminalStatus();
        } catch (ApiException e) {
            if(!String.valueOf(e.getMessage()).toLowerCase().contains("stopped"))
            JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return  response;
    }
}
