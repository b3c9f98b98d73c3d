/*
 * Turns an accounts response into a Wear DataMap for a WearableCallback, and maps failed requests
 * to ApigeeService.ErrorType values. onResponse passes the body through
 * AccountsXmlParser.parseAccounts, then the static parseAccounts builds a map. That map holds
 * "balanceDataMap", an ArrayList of per-account DataMaps, and "timeStamp", the build time. The map
 * goes to onWearableResult. onErrorResponse uses the same status mapping as the list responder.
 * The latest parse result is kept in accountsData between calls.
 */
package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.WearableCallback;
import com.banking.apigeeconnectionmodule.parser.AccountsXmlParser;

import com.google.android.gms.wearable.DataMap;

import di.com.commonmodule.util.AmountParser;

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
 * Parses the accounts XML into a DataMap of quick-balance accounts and hands it to a WearableCallback.
 */
public final class AccountsResponder implements Response.ErrorListener, Response.Listener {
    /**
     * Holds the most recent parse result. Each onResponse overwrites it, including with null.
     */
    private DataMap accountsData;
    private Context appContext;
    private WearableCallback listener;

    public AccountsResponder(final Context appContext, final WearableCallback listenerReceiver) {
        this.appContext = appContext;
        listener = listenerReceiver;
    }

    @Override
    public void onResponse(final Object response) {
        if (response != null) {
            try {
                // Both casts to String throw ClassCastException on other types, and the catch
                // below reports that as NO_ACCOUNTS.
                accountsData = parseAccounts((String) AccountsXmlParser.parseAccounts((String) response));
                if (appContext != null && listener != null) {
                    // Both a null parse and an empty result are reported as
                    // NO_ACCOUNTS.
                    if (accountsData != null && accountsData.size() > 0) {
                        // size() counts the map's keys, not its accounts. A built map always has
                        // two keys, so a result whose balanceDataMap list is empty still reaches
                        // onWearableResult.
                        listener.onWearableResult(accountsData);
                    } else {
                        listener.onError(ApigeeService.ErrorType.NO_ACCOUNTS);
                    }
                }
            } catch (final Exception exp) {
                // Any exception from parsing or from the callback is reported as NO_ACCOUNTS.
                listener.onError(ApigeeService.ErrorType.NO_ACCOUNTS);
            }
        } else {
            // A null response body is reported as GENERIC_ERROR.
            listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
        }

    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        (new StringBuilder("onErrorResponse..volleyError:")).append(volleyError);
        // A null error or a missing context is reported as GENERIC_ERROR before any status is
        // read.
        if (appContext == null || listener == null || volleyError == null) {
            listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            return;
        }
        // A VolleyError with no networkResponse is reported as TIMEOUT_ERROR.
        if (volleyError.networkResponse == null) {
            listener.onError(ApigeeService.ErrorType.TIMEOUT_ERROR);
            return;
        }
        final int statusCode = volleyError.networkResponse.statusCode;
        // Status mapping: 401 and 403 give FORBIDDEN_ACCESS, 400 gives SERVER_DOWN, 500 and 0 give
        // DELAYED_RESPONSE, and any other code gives GENERIC_ERROR.
        if (statusCode != 0) {
            switch (statusCode) {
                case 401:
                case 403:
                    listener.onError(ApigeeService.ErrorType.FORBIDDEN_ACCESS);
                    return;

                case 400:
                    listener.onError(ApigeeService.ErrorType.SERVER_DOWN);
                    return;

                case 500:
                    listener.onError(ApigeeService.ErrorType.DELAYED_RESPONSE);
                    return;

                default:
                    listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
                    return;
            }
        } else {
            listener.onError(ApigeeService.ErrorType.DELAYED_RESPONSE);
            return;
        }

    }
    /**
     * Each account element becomes a DataMap of string fields plus a quickBalanceEnabled boolean,
     * and accepted accounts are collected into one wrapper map. Returns null when no accounts
     * element was seen, when accounts closed before any account opened, or when parsing throws.
     */
    private static DataMap parseAccounts(final String response) {
        XmlPullParserFactory factory = null;
        DataMap accountsMap = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(response));
            String accountID = null;
            int eventType = xmlPullParser.getEventType();
            String currentTag = null;
            ArrayList<DataMap> balances = null;
            DataMap item = null;
            // Set together with clearing balances when an accounts element closes before any
            // account has started. Either condition makes the method return null.
            boolean isArray = false;
            String accIds="";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // currentTag is cleared when a tag closes, so a TEXT event is matched
                        // only against a tag that is still open.
                        currentTag = xmlPullParser.getName();

                        if (xmlPullParser.getName().equalsIgnoreCase("accounts")) {
                            // Each accounts start tag starts a new list, so accounts from an
                            // earlier accounts element are dropped.
                            balances = new ArrayList<>();
                        }
                        if (xmlPullParser.getName().equalsIgnoreCase("account")) {
                            // Every account element gets its own DataMap, so no field carries over
                            // from the previous account.
                            item = new DataMap();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        currentTag = null;
                        if (xmlPullParser.getName().equalsIgnoreCase("account")) {
                            // An account is kept only when item.getBoolean("quickBalanceEnabled") is true.
                            if (item.getBoolean("quickBalanceEnabled")) {
                                // DataMap.getBoolean returns false for a missing key, so an
                                // account without a quickBalanceEnabled element is not kept. Text
                                // "false" is also skipped, while "true" or any other text is kept.
                                balances.add(item);
                            }
                        } else if (xmlPullParser.getName().equalsIgnoreCase("accounts")) {
                            // an accounts element without any account yields no result
                            if(item == null){
                                // item is never reset to null, so this runs only when no account
                                // tag appeared anywhere before this point.
                                balances = null;
                                isArray = true;
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // accountName holds the raw text of every TEXT event, whatever element it
                        // belongs to. It is the value passed to AmountParser below.
                        String accountName = xmlPullParser.getText();
                            if ("id".equalsIgnoreCase(currentTag)) {
                                String accountID1;
                                item.putString("id", xmlPullParser.getText());
                                accountID1 = xmlPullParser.getText();
                                // accountID keeps the last id read and carries across account
                                // boundaries.
                                accountID = accountID1;
                            }
                            if ("displayName".equalsIgnoreCase(currentTag)) {
                                item.putString("displayName", xmlPullParser.getText());
                            }
                            if ("accountNumber".equalsIgnoreCase(currentTag)) {
                                item.putString("accountNumber", xmlPullParser.getText());
                            }
                            if ("currentBalance".equalsIgnoreCase(currentTag)) {
                                // currentBalance, availableBalance, category and nextPaymentDate
                                // are stored as AmountParser.parse returns them. nextPaymentAmount
                                // and lastStatementBalance pass through it twice.
                                item.putString("currentBalance", AmountParser.parse(accountName));
                            }
                            if ("availableBalance".equalsIgnoreCase(currentTag)) {

                                item.putString("availableBalance", AmountParser.parse(accountName));
                            }
                            if ("category".equalsIgnoreCase(currentTag)) {

                                item.putString("category", AmountParser.parse(accountName));
                            }
                            if ("nextPaymentAmount".equalsIgnoreCase(currentTag)) {

                                item.putString("nextPaymentAmount", AmountParser.parse(AmountParser.parse(accountName)));
                            }
                            if ("nextPaymentDate".equalsIgnoreCase(currentTag)) {

                                item.putString("nextPaymentDate", AmountParser.parse(accountName));
                            }
                            if ("lastStatementBalance".equalsIgnoreCase(currentTag)) {

                                item.putString("lastStatementBalance", AmountParser.parse(AmountParser.parse(accountName)));
                            }
                        if ("hidden".equalsIgnoreCase(currentTag)) {
                            item.putString("hidden", xmlPullParser.getText());
                            if (currentTag.equalsIgnoreCase("true"))
                            {
                                accIds.concat("(");
                                accIds = accIds.concat(accountID) + ");";
                            }
                            else{
                                accIds = accIds.concat(accountID) + ";";
                            }
                        }
                        else{
                            accIds = accIds.concat(accountID) + ";";
                        }
                        if ("quickBalanceEnabled".equalsIgnoreCase(currentTag)) {
                            // Any text other than "false", compared ignoring case, is stored as
                            // true.
                            item.putBoolean("quickBalanceEnabled", !"false".equalsIgnoreCase(xmlPullParser.getText()));
                        }
                        break;

                }
                // Advances to the next parser event. The loop stops at END_DOCUMENT.
                eventType = xmlPullParser.next();
            }
            // Both null conditions lead to a null result, which onResponse reports as NO_ACCOUNTS.
            if (isArray || balances == null) return null;
            if (balances != null) {
                DataMap itmp = new DataMap();
                // The accepted accounts are stored under "balanceDataMap" in a fresh wrapper map.
                itmp.putDataMapArrayList("balanceDataMap", balances);

                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                Timestamp timestamp = new Timestamp(date.getTime());

                // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form in the default
                // time zone.
                itmp.putString("timeStamp", timestamp.toString());
                accountsMap = itmp;

            }

            (new StringBuilder("Datamap List: ")).append(balances);
        } catch (XmlPullParserException e) {
            // Each failure prints its stack trace and returns accountsMap. That value is still
            // null, because it is assigned only after the loop finishes.
            e.printStackTrace();
            e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return accountsMap;

    }
}
