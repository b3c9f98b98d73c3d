/*
 * Turns a successful Volley response into a list of AccountBalance objects for a
 * TransactionListCallback, and turns a failed request into an ApigeeService.ErrorType. On success,
 * onResponse passes the body through AccountsXmlParser.parseAccounts, pull-parses the resulting
 * XML in parseAccountList, and calls onListResult when the list is non-empty. A null or empty
 * list, or any exception, is reported as NO_ACCOUNTS. onErrorResponse maps the error by HTTP
 * status. The quickBalanceOnly flag, fixed at construction, decides which parsed accounts are
 * kept.
 */
package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.TransactionListCallback;
import com.banking.apigeeconnectionmodule.parser.AccountsXmlParser;

import di.com.commonmodule.util.AmountParser;
import di.com.commonmodule.model.AccountBalance;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AccountListResponder implements Response.ErrorListener, Response.Listener {
    /**
     * When true, every parsed account is added. When false, only accounts whose enabled flag is
     * true are kept.
     */
    private final boolean quickBalanceOnly;
    private Context appContext;
    private TransactionListCallback listener;

    public AccountListResponder(final Context appContext, final TransactionListCallback listenerReceiver, final boolean quickBalanceOnly) {
        this.appContext = appContext;
        listener = listenerReceiver;
        this.quickBalanceOnly = quickBalanceOnly;
    }

    @Override
    public void onResponse(final Object response) {
        if (response != null) {
            try {
                // The response is cast to String, and so is the value parseAccounts returns. A
                // non-String response throws ClassCastException, which the catch below reports as
                // NO_ACCOUNTS.
                ArrayList<AccountBalance> accountBalanceArray = parseAccountList((String) AccountsXmlParser.parseAccounts((String) response));
                // Without a context or a listener, the parsed list is discarded and nothing is
                // reported.
                if (appContext != null && listener != null) {
                    if (accountBalanceArray != null && accountBalanceArray.size() > 0) {
                        listener.onListResult(accountBalanceArray);
                    } else {
                        listener.onError(ApigeeService.ErrorType.NO_ACCOUNTS);
                    }
                }
            } catch (final Exception exp) {
                // Any exception thrown while parsing, or by onListResult itself, is reported as
                // NO_ACCOUNTS.
                listener.onError(ApigeeService.ErrorType.NO_ACCOUNTS);
            }
        } else {
            listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
        }

    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        (new StringBuilder("onErrorResponse..volleyError:")).append(volleyError);
        // A missing listener ends the call before anything else is checked.
        if (listener == null) {
            return;
        }
        // A null error or a missing context is reported as GENERIC_ERROR before any status is
        // read.
        if (appContext == null || volleyError == null) {
            listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            return;
        }
        // A VolleyError with no networkResponse is reported as TIMEOUT_ERROR.
        if (volleyError.networkResponse == null) {
            listener.onError(ApigeeService.ErrorType.TIMEOUT_ERROR);
            return;
        }
        final int statusCode = volleyError.networkResponse.statusCode;
        // Status mapping: 401 and 403 give FORBIDDEN_ACCESS, 400 gives SERVER_DOWN, 500 gives
        // DELAYED_RESPONSE, and any other nonzero code gives GENERIC_ERROR. A status of 0 also
        // gives DELAYED_RESPONSE.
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
     * Returns null for null or empty input, when there is no accounts element, or when accounts
     * closes before any account opened, or when an exception occurs.
     */
    private ArrayList<AccountBalance> parseAccountList(String response) {
        if (response == null || response.length() <= 0)
            return null;



        (new StringBuilder("getBalanceAccounts length:")).append(response.length());

        XmlPullParserFactory factory = null;
        ArrayList<AccountBalance> balances = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name without any prefix, so
            // the tag comparisons below ignore prefixes.
            factory.setNamespaceAware(true);
            final XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(response));
            int eventType = xmlPullParser.getEventType();
            String currentTag = null;
            AccountBalance balance = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        // currentTag is cleared at every END_TAG. As a result, a TEXT event is
                        // matched only against an element that is still open, and whitespace after
                        // a closing tag is ignored.
                        currentTag = xmlPullParser.getName();

                        // Each accounts start tag replaces the list, dropping anything gathered
                        // from an earlier accounts element. Each account start tag creates a fresh
                        // AccountBalance.
                        if (xmlPullParser.getName().equalsIgnoreCase("accounts")) {
                            balances = new ArrayList<>();
                        } else if (xmlPullParser.getName().equalsIgnoreCase("account"))
                            balance = new AccountBalance();
                        break;

                    case XmlPullParser.END_TAG:
                        currentTag = null;
                        if (xmlPullParser.getName().equalsIgnoreCase("account")) {
                            // Example: with quickBalanceOnly false, an account whose
                            // quickBalanceEnabled text is "FALSE" is skipped, but with
                            // quickBalanceOnly true it is added. An account seen before any
                            // accounts tag is dropped because balances is still null.
                            if (balances != null && balance != null && (quickBalanceOnly || balance.enabled))
                                balances.add(balance);
                        } else if (xmlPullParser.getName().equalsIgnoreCase("accounts")) {
                            // balance is never reset to null once created. So this check is true
                            // only when no account tag has appeared since parsing began, and an
                            // empty accounts element yields null rather than an empty list.
                            if (balance == null) {
                                balances = null;
                            }

                        }

                        break;

                    case XmlPullParser.TEXT:
                        // Text that arrives before the first account tag is ignored.
                        if (balance != null) {
                            if ("id".equalsIgnoreCase(currentTag)) {
                                balance.id = xmlPullParser.getText();
                            } else if ("displayName".equalsIgnoreCase(currentTag)) {
                                balance.accountName = xmlPullParser.getText();
                            } else if ("accountNumber".equalsIgnoreCase(currentTag)) {
                                balance.accountNumber = xmlPullParser.getText();
                            } else if ("currentBalance".equalsIgnoreCase(currentTag)) {
                                // Balances, category and next payment date are stored as
                                // AmountParser.parse returns them.
                                balance.currentBalance = AmountParser.parse(xmlPullParser.getText());
                            } else if ("availableBalance".equalsIgnoreCase(currentTag)) {
                                balance.availableBalance = AmountParser.parse(xmlPullParser.getText());
                            } else if ("accountType".equalsIgnoreCase(currentTag)) {
                                // The accountType element fills accountSubType, while the category
                                // element fills accountType.
                                balance.accountSubType = xmlPullParser.getText();
                            } else if ("category".equalsIgnoreCase(currentTag)) {
                                balance.accountType = AmountParser.parse(xmlPullParser.getText());
                            } else if ("nextPaymentAmount".equalsIgnoreCase(currentTag)) {
                                // This value passes through AmountParser.parse twice, with the
                                // inner result fed to the outer call. The same applies to
                                // lastStatementBalance.
                                balance.nextPaymentAmount = AmountParser.parse(AmountParser.parse(xmlPullParser.getText()));
                            } else if ("nextPaymentDate".equalsIgnoreCase(currentTag)) {
                                balance.dueDate = AmountParser.parse(xmlPullParser.getText());
                            } else if ("lastStatementBalance".equalsIgnoreCase(currentTag)) {
                                balance.lastStatementBalance = AmountParser.parse(AmountParser.parse(xmlPullParser.getText()));
                            } else if ("hidden".equalsIgnoreCase(currentTag)) {
                                balance.hidden = xmlPullParser.getText();
                            } else if ("quickBalanceEnabled".equalsIgnoreCase(currentTag)) {
                                // Any text other than "false", compared ignoring case, sets
                                // enabled to true.
                                balance.enabled = !"false".equalsIgnoreCase(xmlPullParser.getText());
                            }

                        }
                        break;

                }
                // next() moves to the following event. The loop ends at END_DOCUMENT.
                eventType = xmlPullParser.next();
            }

            (new StringBuilder("Datamap List: ")).append(balances);

        } catch (final Exception exp) {
            // The exception is swallowed, and null is returned.
            exp.getMessage();
            // Any parser or AmountParser exception yields null, which onResponse reports as
            // NO_ACCOUNTS.
            balances = null;
        }
        return balances;
    }
}
