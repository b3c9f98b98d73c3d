/*
 * Turns the Volley result of a recent-transactions request into a DataMap for a
 * WearableDetailCallback. The body goes through TransactionsXmlParser.parseTransactions and then
 * parseTransactionMap. That method walks the XML like the list listener but flattens each
 * transaction into a DataMap with snake_case keys. Those records are wrapped in one outer DataMap
 * under TransactionMap, together with a timeStamp string of the parse time. The error path maps
 * HTTP status codes to ApigeeService.ErrorType the same way as the list listener.
 */
package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.WearableDetailCallback;
import com.banking.apigeeconnectionmodule.parser.TransactionsXmlParser;
import com.google.android.gms.wearable.DataMap;
import di.com.commonmodule.model.TransactionData;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Handles a parsing a map of recent transactions response
 */
public final class TransactionMapResponseListener implements Response.ErrorListener, Response.Listener {
    private Context context;
    private WearableDetailCallback callback;
    /**
     * Holds the map from the most recent onResponse; each call replaces it.
     */
    private DataMap transactionMap = null;

    /**
     * Class constructor
     * @param context application's context
     * @param callback callback
     */
    public TransactionMapResponseListener(Context context, WearableDetailCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // A null body reports GENERIC_ERROR.
        if (response == null) {
            callback.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            return;
        }
        try {
            // The parser result must be a String; otherwise the cast throws and the catch reports
            // NO_TRANSACTIONS.
            response = TransactionsXmlParser.parseTransactions((String) response);
            // A successful parse always gives a map with two entries, so the size check below is
            // true only for null. A document whose transactions element is empty still reaches
            // onWearableResult, with an empty record list.
            transactionMap = parseTransactionMap((String)response);
            // Successful request, but nothing to show
            if (transactionMap == null || transactionMap.size() <= 0 ) {
                callback.onError(ApigeeService.ErrorType.NO_TRANSACTIONS);
            }
            else {
                callback.onWearableResult(transactionMap);
            }
        } catch (Exception e) {
            // Exceptions thrown from onWearableResult are also caught here and turn into
            // NO_TRANSACTIONS.
            callback.onError(ApigeeService.ErrorType.NO_TRANSACTIONS);
        }

    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        new StringBuilder("onErrorResponse..volleyError:").append(volleyError);

        // A null context or VolleyError gives GENERIC_ERROR before any status is read.
        if (context == null || callback == null || volleyError == null) {
            callback.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            return;
        }

        // Timeout
        if (volleyError.networkResponse == null) {
            // Any VolleyError lacking a NetworkResponse counts as a timeout, whatever its
            // subclass.
            callback.onError(ApigeeService.ErrorType.TIMEOUT_ERROR);
            return;
        }

        // Status of response
        int statusCode = volleyError.networkResponse.statusCode;
        // 401 and 403 both become FORBIDDEN_ACCESS, 400 becomes SERVER_DOWN, and 500 and 0 become
        // DELAYED_RESPONSE; other codes, such as 404, become GENERIC_ERROR.
        switch (statusCode) {
            // Bad Request
            case 400:
                callback.onError(ApigeeService.ErrorType.SERVER_DOWN);
                break;
            // Unauthorized Access
            case 401:
                // Forbidden Access
            case 403:
                callback.onError(ApigeeService.ErrorType.FORBIDDEN_ACCESS);
                break;
            // Delayed Response
            case 500:
            case 0:
                callback.onError(ApigeeService.ErrorType.DELAYED_RESPONSE);
                break;
            default:
                callback.onError(ApigeeService.ErrorType.GENERIC_ERROR);
                break;
        }
    }


    /**
     * To transfer Recent Transaction List item to Wearable
     * @param xmlString parsed xml string
     * @return map holding the list of transaction maps and a timestamp
     */
    private static DataMap parseTransactionMap(
            String xmlString) {

        XmlPullParserFactory pullparserfactory;
        XmlPullParser parser;
        TransactionData transactionData = null;
        ArrayList<DataMap> records = null;
        // tempVal is the latest start-tag name and survives end tags, so all text until the next
        // start tag overwrites the field it names, and the last such text wins.
        String tempVal = null;

        // Every exception is caught below, so parsing stops at the first failure and null is
        // returned.
        try {
            pullparserfactory = XmlPullParserFactory.newInstance();
            pullparserfactory.setNamespaceAware(true);

            parser = pullparserfactory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tempVal = parser.getName();
                    if (parser.getName().equalsIgnoreCase("transactions")) {
                        // Names compare case-insensitively. A repeated transactions element
                        // replaces records and drops what was gathered before it.
                        records = new ArrayList<>();
                    } else if (parser.getName().equalsIgnoreCase("transaction")) {
                        transactionData = new TransactionData();
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    if (transactionData != null
                            && parser.getName().equalsIgnoreCase("transaction")) {
                        new StringBuilder("transaction details:").append(transactionData.toString());
                        // Each finished transaction is copied into its own DataMap with renamed
                        // keys: accountNumber becomes account_number, transactionDate becomes
                        // transaction_date, effectiveDate becomes effective_date and type becomes
                        // transaction_type. Fields whose tags never appeared pass null to
                        // putString.
                        DataMap data = new DataMap();
                        data.putString("id", transactionData.id);
                        data.putString("account_number", transactionData.accountNumber);
                        data.putString("description", transactionData.description);
                        data.putString("transaction_date", transactionData.transactionDate);
                        data.putString("effective_date", transactionData.effectiveDate);
                        data.putString("amount", transactionData.amount);
                        data.putString("transaction_type", transactionData.type);
                        data.putString("pending", transactionData.pending);
                        data.putString("credit", transactionData.credit);
                        // Adding before any transactions start tag throws, and the catch returns
                        // null.
                        records.add(data);
                    }

                } else if (event == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    // Text for a field tag before the first transaction element finds
                    // transactionData null, and the parse aborts with null.
                    if ("id".equalsIgnoreCase(tempVal)) {
                        transactionData.id = text;
                    } else if ("number".equalsIgnoreCase(tempVal)) {
                        transactionData.accountNumber = text;
                    } else if ("description"
                            .equalsIgnoreCase(tempVal)) {
                        transactionData.description = text;
                    } else if ("transactionDate"
                            .equalsIgnoreCase(tempVal)) {
                        transactionData
                                .transactionDate = text;
                    } else if ("effectiveDate"
                            .equalsIgnoreCase(tempVal)) {
                        transactionData
                                .effectiveDate = text;
                    } else if ("amount".equalsIgnoreCase(tempVal)) {
                        transactionData.amount = text;
                    } else if ("type".equalsIgnoreCase(tempVal)) {
                        transactionData.type = text;
                    } else if ("pending"
                            .equalsIgnoreCase(tempVal)) {
                        transactionData.pending = text;
                    } else if ("credit".equalsIgnoreCase(tempVal)) {
                        transactionData.credit = text;
                    }

                }
                event = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A new object is returned after a successful parse; a parse failure returns null above.
        DataMap transactionsMap = new DataMap();
        // If no transactions element was seen, records is still null when it is stored here.
        transactionsMap.putDataMapArrayList("TransactionMap", records);

        Date presentTime_Date = Calendar.getInstance().getTime();
        // Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff in the
        // default time zone. Trailing fractional zeros are trimmed, but at least one fractional
        // digit is kept.
        Timestamp timestamp = new Timestamp(presentTime_Date.getTime());
        String timestamp_ = timestamp.toString();
        transactionsMap.putString("timeStamp", timestamp_);

        return transactionsMap;
    }
}
