/*
 * Turns the Volley result of a recent-transactions request into TransactionData objects for an
 * AccountListCallback. On success the String body is first passed through
 * TransactionsXmlParser.parseTransactions, and its String result is walked with an XmlPullParser
 * in parseTransactionList. A non-empty list goes to onAccountsResult; a null or empty list, or any
 * exception, becomes onError with NO_TRANSACTIONS. On a VolleyError the HTTP status is mapped to
 * an ApigeeService.ErrorType and passed to onError.
 */
package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.AccountListCallback;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.parser.TransactionsXmlParser;
import di.com.commonmodule.model.TransactionData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Handles a parsing list of recent transactions response
 */
public final class TransactionListResponseListener implements Response.ErrorListener, Response.Listener {

    private Context context;
    /**
     * Holds the list from the most recent onResponse and is overwritten on every call.
     */
    private ArrayList<TransactionData> transactions = null;
    private AccountListCallback callback;

    /**
     * Class constructor
     * @param context application's context
     * @param callback callback
     */
    public TransactionListResponseListener(Context context, AccountListCallback callback) {
        this.context = context;
        this.callback = callback;

    }

    @Override
    public void onResponse(Object response) {
        // A null body is reported as GENERIC_ERROR rather than NO_TRANSACTIONS.
        if (response == null) {
            callback.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            return;
        }

        try {
            // The parser result replaces response and is cast back to String, so it must be a
            // String; otherwise the ClassCastException lands in the catch below.
            response = TransactionsXmlParser.parseTransactions((String) response);
            // parseTransactionList returns null on any parse failure or when no transactions
            // element appears, and an empty list when that element has no transaction children;
            // both cases end in NO_TRANSACTIONS.
            transactions = parseTransactionList((String) response);
            // Successful request, but nothing to show
            if (transactions == null || transactions.size() <= 0) {
                callback.onError(ApigeeService.ErrorType.NO_TRANSACTIONS);
            }
            else {
                callback.onAccountsResult(transactions);
            }
        } catch (Exception e) {
            callback.onError(ApigeeService.ErrorType.NO_TRANSACTIONS);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        new StringBuilder("onErrorResponse..volleyError:").append(volleyError);
        if (context == null || callback == null || volleyError == null) {
            callback.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            return;
        }

        // Timeout
        if (volleyError.networkResponse == null) {
            callback.onError(ApigeeService.ErrorType.TIMEOUT_ERROR);
            return;
        }

        // Status of response
        int statusCode = volleyError.networkResponse.statusCode;
        // Unlike the token listener, 401 and 403 share FORBIDDEN_ACCESS here. 400 gives
        // SERVER_DOWN, 500 and 0 give DELAYED_RESPONSE, and any other code, such as 404, gives
        // GENERIC_ERROR.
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
     * Parses the recent transactions list
     * @param xmlString parsed xml string
     * @return list of transaction details
     */
    private static ArrayList<TransactionData> parseTransactionList(String xmlString) {
        XmlPullParserFactory pullparserfactory;
        XmlPullParser parser;
        TransactionData transactionData = null;
        ArrayList<TransactionData> transactionList = null;
        // tempVal keeps the name of the latest start tag and is not cleared at end tags. Every
        // TEXT event up to the next start tag is written to the field that tag names, and the last
        // such text wins.
        String tempVal = null;

        // Every exception is caught below. A failure midway returns null, discarding any
        // transactions added so far.
        try {
            pullparserfactory = XmlPullParserFactory.newInstance();
            pullparserfactory.setNamespaceAware(true);

            parser = pullparserfactory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tempVal = parser.getName();
                    // Tag names match case-insensitively. A second transactions element starts a
                    // fresh list, dropping the transactions collected before it.
                    if (parser.getName().equalsIgnoreCase("transactions")) {
                        transactionList = new ArrayList<TransactionData>();
                    } else if (parser.getName().equalsIgnoreCase("transaction")) {
                        transactionData = new TransactionData();
                    }

                } else if (event == XmlPullParser.END_TAG) {
                    // transactionData stays non-null after its end tag, so it is added only when
                    // the closing tag is transaction. A transaction closed before any transactions
                    // start tag makes add throw, and the catch turns that into null.
                    if (transactionData != null
                            && parser.getName().equalsIgnoreCase("transaction")) {
                        new StringBuilder("transaction details:").append(transactionData.toString());
                        transactionList.add(transactionData);
                    }

                } else if (event == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    // Field text met while transactionData is still null, such as an id before the
                    // first transaction, throws NullPointerException and makes the whole parse
                    // return null. The number tag fills accountNumber, and unlisted tags are
                    // ignored.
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
            e.getMessage();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return null;
        }

        // Null when the document holds no transactions element.
        return transactionList;
    }
}
