/*
 * Builds the pieces of an HTTP request (URL, method code, content type, headers, XML body and
 * response handler) for one request type described by a BaseInfoObj. A caller sets the info object
 * with setBaseInfoObj and then reads the getters; subclasses supply getURL, getHeader,
 * getPostXmlData and getResponseHandler, usually reading fields of that info object.
 * getCommonHeaders builds the header entries every request shares, and subclasses start from it.
 * Request bodies come from one static Simple XML Persister, which writes each object into an
 * in-memory stream decoded as UTF-8.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.oauth.OAuthException;
import com.banking.utils.DeviceUtils;
import com.intuit.security.VaultException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

/**
 * Subclasses are expected to set a REQUEST_METHOD_* code, either in their constructor or when the
 * info object arrives; the content type defaults to XML in the constructor.
 */
public abstract class BaseRequestCreator {
    /**
     * Collects everything written, and getString decodes the collected bytes as UTF-8.
     */
    private static class StringOutputStream extends OutputStream {
        /**
         * Grows with every byte written; nothing clears it, so each serialize call creates its own
         * instance.
         */
        private ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

        @Override
        public void write(int i) throws IOException {
            // Single-byte writes are enough here because OutputStream's array writes fall back to
            // this method.
            mBytes.write(i);
        }

        public String getString() {
            // Decodes with UTF-8, the same encoding the serializer's XML declaration announces, so
            // non-ASCII characters survive the round trip.
            return new String(mBytes.toByteArray(), Charset.forName("UTF-8"));
        }
    }

    /**
     * request types
     */
    public static final int REQUEST_LOGIN = 1001;
    /**
     * Request type codes are compared by equality, for example in
     * BillPayEBillRequest.getResponseHandler, so each value must stay distinct; they are not
     * declared in numeric order, so check the whole list before picking a new value.
     */
    public static final int REQUEST_ACCOUNT_DETAILS = 1002;
    public static final int REQUEST_TRANSACTION_HISTORY = 1003;
    public static final int REQUEST_LOCATION_DETAILS = 1004;
    public static final int REQUEST_TRANSFER_MONEY = 1005;
    public static final int REQUEST_LOGOUT = 1006;
    public static final int REQUEST_FUNDINGACC = 1007;
    public static final int REQUEST_GET_PAYEES = 1008;
    public static final int REQUEST_GET_SCHEDULED_BILL = 1009;
    public static final int REQUEST_CANCEL_PAYMENT = 1011;

    public static final int REQUEST_GET_ACCESS_TOKEN = 1013;

    public static final int REQUEST_RDC_REGISTRATION = 1014;
    public static final int REQUEST_RDC_ACCEPT_REGISTRATION = 1015;
    public static final int REQUEST_RDC_FRONT_IMAGE_PROCESS = 1016;
    public static final int REQUEST_RDC_DEPOSIT_CHECK_PROCESS = 1017;

    public static final int REQUEST_REGDD = 1018;
    public static final int REQUEST_SCHEDULE_PAYMENT = 1019;
    public static final int REQUEST_PR_GET_USER_OFFERS = 1020;
    public static final int REQUEST_PR_ACTIVATE_OFFERS = 1021;

    public static final int REQUEST_SECURE_CONFIG = 1022;
    public static final int REQUEST_UNSECURE_CONFIG = 1023;
    public static final int REQUEST_CHECK_IMAGE = 1024;

    public static final int REQUEST_GET_AUTH_TOKEN = 1025;
    /**
     * Declared out of sequence: 1012 lies between REQUEST_CANCEL_PAYMENT (1011) and
     * REQUEST_GET_ACCESS_TOKEN (1013).
     */
    public static final int REQUEST_ACTIVATE_APP = 1012;


    public static final int REQUEST_INIT_OOB_UPDATE_CHANNEL = 1026;
    public static final int REQUEST_INIT_OOB = 1027;

    public static final int REQUEST_CLIENT_CREDENTIAL = 1028;

    public static final int REQUEST_BILLPAY_USERID = 1029;
    public static final int REQUEST_BILLPAY_BUSINESS_DATES = 1031;

    public static final int REQUEST_P2P_USER = 1032;
    public static final int REQUEST_P2P_FI = 1033;
    public static final int REQUEST_P2P_ACCOUNTS = 1034;
    public static final int REQUEST_P2P_CONTACTS = 1035;
    public static final int REQUEST_P2P_PAYMENTS = 1036;
    public static final int REQUEST_P2P_POST_PAYMENT = 1037;
    public static final int REQUEST_P2P_CALCULATE_FEE = 1038;
    public static final int REQUEST_P2P_POST_CONTACT = 1039;
    public static final int REQUEST_P2P_PUT_CONTACT = 1040;
    public static final int REQUEST_P2P_CANCEL_PAYMENT = 1041;

    public static final int REQUEST_BILLPAY_DATA_CHANGE = 1042;
    public static final int REQUEST_P2P_DATA_CHANGE = 1043;
    public static final int REQUEST_MESSAGES = 1044;

    public static final int REQUEST_OVERPAYMENT_TEST_TRANSFER_MONEY = 1045;

    public static final int REQUEST_FICUSTOMER = 1046;
    public static final int REQUEST_OOB_DESTINATIONS = 1047;
    public static final int REQUEST_INIT_OOB_HIGH_RISK = 1048;
    public static final int REQUEST_VERIFY_OOB_HIGH_RISK = 1049;
    public static final int REQUEST_FICUSTOMER_DISCLOSURE = 1050;

    public static final int REQUEST_RDC_CHECK_HISTORY = 1051;
    public static final int REQUEST_RDC_GET_IMAGE = 1052;

    public static final int REQUEST_P2P_POST_CONTINUE_PAYMENT = 1053;
    public static final int REQUEST_P2P_POST_FAIL_PAYMENT = 1054;
    public static final int REQUEST_PR_MARK_OFFERS_SERVED = 1055;
    public static final int REQUEST_P2P_USER_RISK_STATUS = 1056;

    public static final int REQUEST_CHANGE_PASSWORD = 1057;
    public static final int REQUEST_GET_AUTH_TOKEN_ALTERNATE = 1059;
    public static final int REQUEST_ALTERNATE_CREDENTIALS = 1058;

    public static final int REQUEST_ALTERNATE_CREDENTIALS_DELETE = 1060;


    public static final int REQUEST_INTRA_FI_RECIPIENTS = 1061;
    public static final int REQUEST_INTRA_FI_RECIPIENT = 1062;
    public static final int REQUEST_DELETE_INTRA_FI_RECIPIENT = 1063;
    public static final int REQUEST_INTRA_FI_TRANSFER_MONEY = 1064;
    public static final int REQUEST_FEE_TEST_TRANSFER_MONEY = 1065;
    public static final int REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY = 1066;

    public static final int REQUEST_GET_SCHEDULED_TRANSFERS = 1067;
    public static final int REQUEST_DELETE_SCHEDULED_TRANSFER = 1069;
    public static final int REQUEST_DELETE_PAYMENT_RULES_PAYEE = 1084;

    public static final int REQUEST_OAUTH2_TOKEN_EXCHANGE = 1070;

    public static final int REQUEST_SRT_SUBMIT_SUBSCRIPTION = 1068;

    public static final int REQUEST_INITIATE_MCW_INTERACTION = 1071;


    public static final int REQUEST_CLEAR_CACHE_ACCOUNT = 1073;
    public static final int REQUEST_ESIGN_DISCLOSURE = 1074;
    public static final int REQUEST_DISCLOSURE_STATUS = 1092;

    public static final int REQUEST_EDIT_BILL_PAYMENT = 1093;

    public static final int REQUEST_BILL_PAY_GET_EBILL = 1076;
    public static final int REQUEST_BILL_PAY_EBILL_ENROLLMENT = 1077;

    public static final int REQUEST_DELETE_BILL_PAY_PAYEE = 1078;

    public static final int REQUEST_BILL_PAY_EBILLS = 1079;

    public static final int REQUEST_BILL_PAY_PAYEE_HISTORY = 1075;

    public static final int REQUEST_BILL_PAY_VIEW_EBILL = 1080;

    public static final int REQUEST_BILL_PAY_STOP_EBILL = 1081;

    public static final int REQUEST_PAYMENT_RULES_PAYEE = 1082;
    public static final int REQUEST_GET_BILL_PAY_PAYEE = 1083;

    public static final int REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE = 1086;
    public static final int REQUEST_BILL_PAY_DELETE_PAYMENT_RULE = 1087;

    public static final int REQUEST_BILL_PAY_UPDATE_PAYEE = 1088;

    public static final int REQUEST_BILL_PAY_FILE_EBILL = 1089;

    public static final int REQUEST_BILL_PAY_EXPEDITED_OPTIONS = 1090;

    public static final int REQUEST_BILL_PAY_UNPAID_EBILLS = 1085;
    public static final int REQUEST_GET_PAYMENT = 1091;

    /**
     * request methods
     */
    public static final int REQUEST_METHOD_POST = 1;
    /**
     * Method codes occupy 1 to 4, a separate range from the 1001+ request types; no code is 0, the
     * default of mIntMethodType before setMethodType runs.
     */
    public static final int REQUEST_METHOD_GET = 2;
    public static final int REQUEST_METHOD_DELETE = 3;
    public static final int REQUEST_METHOD_PUT = 4;

    /**
     * content types
     */
    protected static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Passed through setContentType, which appends the charset, so none of these strings is stored
     * as-is.
     */
    protected static final String CONTENT_TYPE_TEXT = "text/plain";
    public static final String CONTENT_TYPE_XML = "application/xml";

    /**
     * Request timeout in milliseconds
     */
    private static final int NETWORK_TIMEOUT = 90000;

    /**
     * Read once in the constructor from a string resource; subclasses append a path to it in
     * getURL, and getCommonHeaders checks its scheme.
     */
    protected String mStrBaseUrl;                               //base url
    /**
     * Must be set through setBaseInfoObj before getRequestType, getRequestId or any subclass
     * getURL, getPostXmlData or getResponseHandler, because they all dereference it.
     */
    protected BaseInfoObj mBaseInfoObj;                         //the base info obj
    /**
     * Defaults to true; it is only written by sendErrorNotification and read by
     * getErrorNotificationFlag, and nothing in this class acts on it.
     */
    private boolean mIsInvokeHandlerAfterSuccess = true;        //whether or not the error notification is sent

    // method type
    private int mIntMethodType;

    //content type
    private String mContentType;

    // loading status message
    private int mIntLoadingStatusMessageId;

    /**
     * One static instance shared by every request object; the Format prepends the given XML
     * declaration to every serialized body.
     */
    private static Serializer sSerializer = new Persister(new Format("<?xml version='1.0' encoding= 'UTF-8' standalone='yes' ?>"));

    /**
     * Overridable so a subclass can derive other settings from the info object;
     * BillPaySubmitPaymentRuleRequest picks POST or PUT here.
     */
    public void setBaseInfoObj(BaseInfoObj baseInfoObj) {
        mBaseInfoObj = baseInfoObj;
    }

    /**
     * Constructor
     */
    public  BaseRequestCreator() {
        // The base URL is fixed at construction, so a later change to the resource has no effect
        // on an existing instance.
        mStrBaseUrl = DeviceUtils.getStringResource(R.string.base_url);
        // Every request starts as "application/xml; charset=UTF-8" unless a subclass calls
        // setContentType again.
        setContentType(CONTENT_TYPE_XML);
    }

    /**
     * get the url
     * @return request url
     */
    public abstract String getURL();

    /**
     * set whether the error notification needs to be sent
     * @param flag true to send the notification
     */
    public void sendErrorNotification(boolean flag) {
        mIsInvokeHandlerAfterSuccess = flag;
    }

    /**
     * verify if the error notification needs to be sent
     * @return send notification is true and don't if false
     */
    public boolean getErrorNotificationFlag() {
        return mIsInvokeHandlerAfterSuccess;
    }

    /**
     * get call type
     */
    public int getRequestType() {
        // Delegates to the info object rather than storing a copy, so the value follows whatever
        // object was last set.
        return mBaseInfoObj.getRequestType();
    }

    /**
     * get call id
     */
    public long getRequestId() {
        return mBaseInfoObj.getRequestId();
    }

    /**
     * get method type
     */
    public int getMethodType() {
        // Returns 0 if setMethodType has not run yet; BillPayPayeeRequest only sets it inside
        // getURL, so call getURL first for that class.
        return mIntMethodType;
    }

    /**
     * set content type
     * @param contentType
     */
    public void setContentType(String contentType) {
        // Appends the charset, for example CONTENT_TYPE_JSON becomes "application/json;
        // charset=UTF-8"; calling it twice replaces the value rather than appending a second
        // suffix.
        mContentType = contentType + ";" + " charset=UTF-8";
    }

    /**
     * set method type
     * @param methodType
     */
    public void setMethodType(int methodType) {
        // This takes a REQUEST_METHOD_* code, not a REQUEST_* type.
        mIntMethodType = methodType;
    }

    /**
     * get the content type of request
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * @return loading status message id
     */
    public int getLoadingStatusMessageId() {
        return mIntLoadingStatusMessageId;
    }

    /**
     * set the loading status message id
     * @param statusMessage
     */
    public void setLoadingStatusMessageId(int statusMessage) {
        mIntLoadingStatusMessageId = statusMessage;
    }

    /**
     * get the common headers. Subclasses can add additional headers by overriding getHeader method.
     */
    protected Map<String, String> getCommonHeaders() throws UnknownHostException {
        // A new map on every call, so entries a subclass adds to it never carry over to another
        // request.
        Map<String, String> headers = new HashMap<String, String>();
        // The transaction id value is a fresh UUID on every call, so two calls give two different
        // ids; getTidHeaderName returns this same key so a caller can read it back.
        headers.put(DeviceUtils.getStringResource(R.string.intuit_tid), DeviceUtils.generateUUID());
        headers.put(DeviceUtils.getStringResource(R.string.intuit_appid), DeviceUtils.getStringResource(R.string.intuit_appid_val));
        headers.put(DeviceUtils.getStringResource(R.string.intuit_offeringid), DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
        headers.put(DeviceUtils.getStringResource(R.string.clientAppCode), DeviceUtils.getStringResource(R.string.clientAppCode_val));
        // The language header value comes from the device at call time, so it follows the current
        // device language.
        headers.put(DeviceUtils.getStringResource(R.string.accept_language), DeviceUtils.getLanguageCode());
        if (!mStrBaseUrl.startsWith ("https")) {
        	String nativeIpAddress = DeviceUtils.getLocalIpAddress();
	        if (nativeIpAddress != null) {
	        	headers.put(DeviceUtils.getStringResource(R.string.intuit_originatingIp), nativeIpAddress);
	        } else {
	        	// Without a local address the whole header build fails instead of returning a map
	        	// that lacks the originating-IP entry; the exception carries no message.
	        	throw new UnknownHostException();
	        }
        }
        return headers;
    }

    /**
     * get the header to be added to the HttpRequest.
     * @return Map of request header key value pairs
     */
    public abstract Map<String, String> getHeader () throws UnknownHostException, OAuthException, VaultException;

    /**
     * get the xml data for post call
     */
    public abstract String getPostXmlData() throws Exception;

    /**
     * get the xml handler for http response
     */
    public abstract BaseHandler getResponseHandler(String contentType);

    /**
     * getTidHeaderName
     * 
     * @return TID Header Name
     */
    public String getTidHeaderName () {
        // Same resource key as the transaction id header set in getCommonHeaders.
        return DeviceUtils.getStringResource(R.string.intuit_tid);
    }

    /**
     * Get the time out value for the network transaction
     * @return Timeout value in ms
     */
    public int getNetworkTimeout () {
        // 90000 ms, which is 90 seconds, for every request type unless a subclass overrides this
        // method.
        return NETWORK_TIMEOUT;
    }

    /**
     * Serializing the xml data
     */
    protected String serialize(BaseInfoObj baseInfoObj) throws Exception {
        // The Persister writes the object's XML into the in-memory stream, which is then decoded
        // to a String; any serialization error from the Persister propagates to the caller.
        StringOutputStream outputStream = new StringOutputStream ();
        sSerializer.write(baseInfoObj, outputStream);
        return outputStream.getString();
    }

    /**
     * Serializing the xml data
     */
    protected String serialize(BaseDataContainer baseDataContainer) throws Exception {
        // Same steps as the BaseInfoObj overload; Java chooses between the two by the argument's
        // static type.
        StringOutputStream outputStream = new StringOutputStream ();
        sSerializer.write(baseDataContainer, outputStream);
        return outputStream.getString();
    }
}
