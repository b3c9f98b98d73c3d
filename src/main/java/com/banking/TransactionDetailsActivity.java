/*
 * Shows up to five transactions for one account, requested through SendWearMessageIntentService
 * and delivered back as broadcasts. onCreate reads the account extras and builds a receiver for
 * four broadcast actions; onResume passes the launch intent to updateState and registers that
 * receiver, which sends every later broadcast into updateState too. updateState sends
 * "/getTransaction" requests, records progress in a lock-guarded state value and queues a
 * 30-second watchdog on CardUpdateHandler. A transaction-update broadcast is parsed by
 * WearableConnectionTransactionAsyncTask, whose onPostExecute fills the shared list and calls
 * updateDisplay. Errors go through handleIntent, which shows an error card or finishes the
 * activity, and onStop queues a finish that onResume cancels.
 */
package com.banking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.view.CardFrame;
import android.support.wearable.view.CardScrollView;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.datacontainers.WearTransaction;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import di.com.commonmodule.commonutils.CommonUtil;
import di.com.commonmodule.commonutils.DateTimeUtils;
import di.com.commonmodule.commonutils.WearPluginUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransactionDetailsActivity extends Activity {
    private static String TAG = "ExbTransDetailsActivity";
    /**
     * Like the account fields below, this is static, so its value belongs to the class and not to
     * one instance.
     */
    private static GoogleApiClient mApiClient = null;
    /**
     * Set from the launching intent's "accountId" extra and sent as the payload of every
     * "/getTransaction" request; while it is null the no-action branch of updateState sends
     * nothing.
     */
    private static String mAccountId = null;
    private static String mAccountName = null;
    private static String mAccountNumber = null;
    /**
     * Progress values kept in mCurrentState; updateState compares against FETCH_TRANSACTION and
     * SHOWTRANSACTIONS so that it does not send a second request or reload a list that is already
     * shown.
     */
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_DISABLED = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_SHOWTRANSACTIONS = 4;
    private static final int STATE_NO_TRANSACTIONS = 5;
    private static final int STATE_FETCH_TRANSACTION = 6;
    /**
     * Static and starting at DISCONNECTED, so a new instance begins with whatever value the last
     * instance left here.
     */
    private static int mCurrentState = STATE_DISCONNECTED;
    /**
     * Handler message codes for CardUpdateHandler; each of them is matched on Message.what.
     */
    private static final int UPDATE_SCREEN_MESSAGE = 10001;
    private static final int REMOVE_WAITING_DIALOG = 20001;
    private static final int FINISH_ACTIVITY = 30001;
    /**
     * Watchdog delay: if no list has been shown 30000 ms after a request, REMOVE_WAITING_DIALOG
     * hides the spinner and shows the peer-disconnected card.
     */
    private static final int DELAYED_COUNTER = 30000; // milliseconds
    /**
     * After onStop, the activity finishes itself 10000 ms later unless onResume removes the
     * pending message first.
     */
    private static final int FINISH_ACTIVITY_COUNTER = 10000; // milliseconds

    private IntentFilter mIntentFilter = null;
    /**
     * Registered only between onResume and onPause, so broadcasts that arrive while the activity
     * is paused are not handled.
     */
    private PeerDisconnectReceiver mReceiver;

    //Card and Layouts
    private FrameLayout mCardScrollView = null;
    private CardScrollView mErrorCardScrollView = null;
    private CardFrame mErrorCardFrame = null;
    private TextView mErrorCardAccountName = null;
    private TextView mErrorCardAccountNumber = null;
    private TextView mErrorCardText = null;
    /**
     * Rows for transactions 1 to 5; updateDisplay makes a row visible only when the list has an
     * entry at that index.
     */
    private LinearLayout mCardTransView1 = null, mCardTransView2 = null, mCardTransView3 = null, mCardTransView4 = null, mCardTransView5 = null;

    /**
     * Filled by findViewById inside updateDisplay each time a row is drawn, not in the inflate
     * listener.
     */
    private TextView mTransTitle1 = null;
    private TextView mTransLocation1 = null;
    private TextView mTransAmount1 = null;
    private TextView mTransTitle2 = null;
    private TextView mTransLocation2 = null;
    private TextView mTransAmount2 = null;
    private TextView mTransTitle3 = null;
    private TextView mTransLocation3 = null;
    private TextView mTransAmount3 = null;
    private TextView mTransTitle4 = null;
    private TextView mTransLocation4 = null;
    private TextView mTransAmount4 = null;
    private TextView mTransTitle5 = null;
    private TextView mTransLocation5 = null;
    private TextView mTransAmount5 = null;

    private LinearLayout mWaitingProgress = null;
    private WearableConnectionTransactionAsyncTask mAccountTask;

    /**
     * Guards mCurrentState in setCurrentState and getCurrentState; updateState and handleIntent
     * use the activity's own monitor instead, which is a separate lock.
     */
    private final Object lock = new Object();

    private CardUpdateHandler mHandler = null;

    /**
     * Main-thread list that updateDisplay draws; only onPostExecute replaces its contents, and a
     * parse that finds nothing leaves the old entries in place.
     */
    private ArrayList<WearTransaction> mTransactionArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        // The round or square layout is inflated later through the stub, so every view field stays
        // null until onLayoutInflated runs; code that touches those fields depends on that
        // callback having run.
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mWaitingProgress = (LinearLayout) stub.findViewById(R.id.loadingPanel);
                mCardScrollView = (FrameLayout) stub.findViewById(R.id.card_scroll_view);
                mErrorCardScrollView = (CardScrollView) stub.findViewById(R.id.error_card_scroll_view);
                mErrorCardFrame = (CardFrame) stub.findViewById(R.id.error_card_frame);
                mErrorCardAccountName = (TextView) stub.findViewById(R.id.error_card_account_name);
                mErrorCardAccountNumber = (TextView) stub.findViewById(R.id.error_card_account_number);

                mErrorCardText = (TextView) stub.findViewById(R.id.error_card_text);
                mCardTransView1 = (LinearLayout) stub.findViewById(R.id.transaction_1);
                mCardTransView2 = (LinearLayout) stub.findViewById(R.id.transaction_2);
                mCardTransView3 = (LinearLayout) stub.findViewById(R.id.transaction_3);
                mCardTransView4 = (LinearLayout) stub.findViewById(R.id.transaction_4);
                mCardTransView5 = (LinearLayout) stub.findViewById(R.id.transaction_5);

                // The error card shows the account header, so an error or empty result still tells
                // the user which account it concerns.
                mErrorCardAccountName.setText(mAccountName);
                mErrorCardAccountNumber.setText(mAccountNumber);


            }
        });

        mTransactionArrayList = new ArrayList<>();
        mReceiver = new PeerDisconnectReceiver();
        // These four actions are the only ones PeerDisconnectReceiver receives, and each one
        // matches a branch of updateState.
        mIntentFilter = new IntentFilter("com.banking.PEER_CONNECT");
        mIntentFilter.addAction("com.banking.PEER_UPDATE_PERMISSION");
        mIntentFilter.addAction("com.banking.PEER_DISCONNECT");
        mIntentFilter.addAction("com.banking.PEER_GET_TRANSACTION_UPDATE");
        // The handler is created with no Looper argument, so it is tied to the looper of the
        // thread running onCreate, the main thread, and its messages run there.
        mHandler = new CardUpdateHandler(this);

        // The extras are read into static fields on every create, replacing the values left by an
        // earlier instance.
        mAccountId = getIntent().getStringExtra("accountId");
        mAccountName = getIntent().getStringExtra("accountName");
        mAccountNumber = getIntent().getStringExtra("accountNumber");
        Log.d(TAG, "AccountID received in TransactionDetailsActivity : " + mAccountId);

    }

    /**
     * Hands the request to SendWearMessageIntentService as a generic message carrying a path and a
     * string payload; this activity only ever passes "/getTransaction" with the account id.
     */
    private void sendMessage(String path, String message) {
        Intent intent = new Intent(getApplicationContext(), SendWearMessageIntentService.class);
        intent.putExtra("message_type", SendWearMessageIntentService.GENERIC_MESSAGE);
        intent.putExtra("message_path", path);
        intent.putExtra("message_data", message);
        startService(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The launching intent normally carries no action, so this goes to the no-action branch of
        // updateState, which requests transactions unless a non-empty list is already shown.
        updateState(getIntent());
        // From API level 33 the receiver is registered as not exported, so broadcasts sent by
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mIntentFilter);
        }
        // Cancels the finish that onStop queued, so a user who returns within 10 seconds keeps the
        // screen.
        mHandler.removeMessages(FINISH_ACTIVITY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the screen 10 seconds after it stops being visible; for example, leaving at 0 s
        // and coming back at 4 s cancels this in onResume, while staying away for 10 s finishes
        // the activity.
        mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, FINISH_ACTIVITY_COUNTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending finish so that no queued message runs for an activity that is already
        // destroyed.
        mHandler.removeMessages(FINISH_ACTIVITY);
    }

    private void setCurrentState(int state) {
        synchronized (lock) {
            mCurrentState = state;
        }
    }

    private int getCurrentState() {
        synchronized (lock) {
            Log.d(TAG, "getCurrentState..mCurrentState:" + mCurrentState);
            return mCurrentState;
        }
    }

    /**
     * Fills one row per list entry up to index 4; entries past the fifth are looped over but not
     * drawn. A row title is hidden when it would repeat the previous title. For example, two
     * pending entries, then two debits on the same date D, then a credit on date E show "Pending",
     * no title, D, no title and E. Credits show the formatted amount in the primary color, debits
     * show it with a leading "-" in black.
     */
    private void updateDisplay() {
        String last_title_display = "";
        for (int i = 0; i < mTransactionArrayList.size(); i++) {
            WearTransaction transaction = mTransactionArrayList.get(i);
            // The account name and number headers get the same values on every pass of the loop.
            TextView tv = (TextView) findViewById(R.id.transaction_account_name);
            tv.setText(mAccountName);
            tv = (TextView) findViewById(R.id.transaction_account_number);
            tv.setText(mAccountNumber);
            if (i == 0) {
                mCardTransView1.setVisibility(View.VISIBLE);
                mTransTitle1 = (TextView) findViewById(R.id.transaction_status_1);
                mTransLocation1 = (TextView) findViewById(R.id.transaction_location_name_1);
                mTransAmount1 = (TextView) findViewById(R.id.transaction_account_current_wear_balance_1);

                // The pending and credit flags are strings compared with "true" ignoring case, so
                // any other value counts as not pending or as a debit.
                if (transaction.getmPending().equalsIgnoreCase("true")) {
                    mTransTitle1.setText("Pending");
                    last_title_display = "Pending";
                } else {
                    // The first row always shows a title, and that title seeds last_title_display
                    // for the duplicate check in the rows after it.
                    mTransTitle1.setText(DateTimeUtils.datePRDisplayFormat(transaction.getmTransactionDate()));
                    last_title_display = DateTimeUtils.datePRDisplayFormat(transaction.getmTransactionDate());
                }

                mTransLocation1.setText(transaction.getmDescription());
                String amount = CommonUtil.convertFormatOfMoney(transaction.getmAmount());
                if (transaction.getmCredit().equalsIgnoreCase("true")) {
                    mTransAmount1.setText(amount);
                    mTransAmount1.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                } else {
                    mTransAmount1.setText("-" + amount);
                    mTransAmount1.setTextColor(getResources().getColor(R.color.black));
                }

            } else if (i == 1) {
                mCardTransView2.setVisibility(View.VISIBLE);
                mTransTitle2 = (TextView) findViewById(R.id.transaction_status_2);
                mTransLocation2 = (TextView) findViewById(R.id.transaction_location_name_2);
                mTransAmount2 = (TextView) findViewById(R.id.transaction_account_current_wear_balance_2);

                if (transaction.getmPending().equalsIgnoreCase("true")) {
                    // When the previous shown title was also "Pending", this title is hidden and
                    // last_title_display stays unchanged.
                    if (last_title_display.equalsIgnoreCase("Pending")) {
                        mTransTitle2.setVisibility(View.GONE);
                    } else {
                        mTransTitle2.setText("Pending");
                        last_title_display = "Pending";
                    }
                } else {
                    String sDateDisplayed = DateTimeUtils.datePRDisplayFormat(transaction.getmTransactionDate());
                    // Dates are compared in their display format, so two transactions on the same
                    // displayed day share one heading.
                    if (last_title_display.equalsIgnoreCase(sDateDisplayed)) {
                        mTransTitle2.setVisibility(View.GONE);
                    } else {
                        mTransTitle2.setText(sDateDisplayed);
                        last_title_display = sDateDisplayed;
                    }
                }

                mTransLocation2.setText(transaction.getmDescription());
                String amount = CommonUtil.convertFormatOfMoney(transaction.getmAmount());
                if (transaction.getmCredit().equalsIgnoreCase("true")) {
                    mTransAmount2.setText(amount);
                    mTransAmount2.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                } else {
                    mTransAmount2.setText("-" + amount);
                    mTransAmount2.setTextColor(getResources().getColor(R.color.black));
                }

            } else if (i == 2) {
                mCardTransView3.setVisibility(View.VISIBLE);
                mTransTitle3 = (TextView) findViewById(R.id.transaction_status_3);
                mTransLocation3 = (TextView) findViewById(R.id.transaction_location_name_3);
                mTransAmount3 = (TextView) findViewById(R.id.transaction_account_current_wear_balance_3);

                if (transaction.getmPending().equalsIgnoreCase("true")) {
                    if (last_title_display.equalsIgnoreCase("Pending")) {
                        mTransTitle3.setVisibility(View.GONE);
                    } else {
                        mTransTitle3.setText("Pending");
                        // The color set here is always overwritten by the credit check below,
                        // which sets the amount color in both of its branches.
                        mTransAmount3.setTextColor(getResources().getColor(R.color.black));
                        last_title_display = "Pending";
                    }
                } else {
                    String sDateDisplayed = DateTimeUtils.datePRDisplayFormat(transaction.getmTransactionDate());
                    if (last_title_display.equalsIgnoreCase(sDateDisplayed)) {
                        mTransTitle3.setVisibility(View.GONE);
                    } else {
                        mTransTitle3.setText(sDateDisplayed);
                        mTransAmount3.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                        last_title_display = sDateDisplayed;
                    }
                }

                mTransLocation3.setText(transaction.getmDescription());
                String amount = CommonUtil.convertFormatOfMoney(transaction.getmAmount());
                if (transaction.getmCredit().equalsIgnoreCase("true")) {
                    mTransAmount3.setText(amount);
                    mTransAmount3.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                } else {
                    mTransAmount3.setText("-" + amount);
                    mTransAmount3.setTextColor(getResources().getColor(R.color.black));
                }

            } else if (i == 3) {
                mCardTransView4.setVisibility(View.VISIBLE);
                mTransTitle4 = (TextView) findViewById(R.id.transaction_status_4);
                mTransLocation4 = (TextView) findViewById(R.id.transaction_location_name_4);
                mTransAmount4 = (TextView) findViewById(R.id.transaction_account_current_wear_balance_4);


                if (transaction.getmPending().equalsIgnoreCase("true")) {
                    if (last_title_display.equalsIgnoreCase("Pending")) {
                        mTransTitle4.setVisibility(View.GONE);
                    } else {
                        mTransTitle4.setText("Pending");
                        mTransAmount4.setTextColor(getResources().getColor(R.color.black));
                        last_title_display = "Pending";
                    }
                } else {
                    String sDateDisplayed = DateTimeUtils.datePRDisplayFormat(transaction.getmTransactionDate());
                    if (last_title_display.equalsIgnoreCase(sDateDisplayed)) {
                        mTransTitle4.setVisibility(View.GONE);
                    } else {
                        mTransTitle4.setText(sDateDisplayed);
                        mTransAmount4.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                        last_title_display = sDateDisplayed;
                    }
                }

                mTransLocation4.setText(transaction.getmDescription());
                String amount = CommonUtil.convertFormatOfMoney(transaction.getmAmount());
                if (transaction.getmCredit().equalsIgnoreCase("true")) {
                    mTransAmount4.setText(amount);
                    mTransAmount4.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                } else {
                    mTransAmount4.setText("-" + amount);
                    mTransAmount4.setTextColor(getResources().getColor(R.color.black));
                }

            } else if (i == 4) {
                mCardTransView5.setVisibility(View.VISIBLE);
                mTransTitle5 = (TextView) findViewById(R.id.transaction_status_5);
                mTransLocation5 = (TextView) findViewById(R.id.transaction_location_name_5);
                mTransAmount5 = (TextView) findViewById(R.id.transaction_account_current_wear_balance_5);

                if (transaction.getmPending().equalsIgnoreCase("true")) {
                    if (last_title_display.equalsIgnoreCase("Pending")) {
                        mTransTitle5.setVisibility(View.GONE);
                    } else {
                        mTransTitle5.setText("Pending");
                        mTransAmount5.setTextColor(getResources().getColor(R.color.black));
                        last_title_display = "Pending";
                    }
                } else {
                    String sDateDisplayed = DateTimeUtils.datePRDisplayFormat(transaction.getmTransactionDate());
                    if (last_title_display.equalsIgnoreCase(sDateDisplayed)) {
                        mTransTitle5.setVisibility(View.GONE);
                    } else {
                        mTransTitle5.setText(sDateDisplayed);
                        mTransAmount5.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                        last_title_display = sDateDisplayed;
                    }
                }

                mTransLocation5.setText(transaction.getmDescription());
                String amount = CommonUtil.convertFormatOfMoney(transaction.getmAmount());
                if (transaction.getmCredit().equalsIgnoreCase("true")) {
                    mTransAmount5.setText(amount);
                    mTransAmount5.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
                } else {
                    mTransAmount5.setText("-" + amount);
                    mTransAmount5.setTextColor(getResources().getColor(R.color.black));
                }

            }

        }
    }

    /**
     * Chooses what to do from the intent action, and only when that action is one of the four
     * registered strings; an intent with another action does nothing. An intent without an action
     * (the launch intent) starts a fetch unless a non-empty list is already shown. It runs on the
     * main thread for both onResume and the receiver, and touches views directly.
     */
    private synchronized void updateState(Intent intent) {
        Log.d(TAG, "updateState..");
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.banking.PEER_GET_TRANSACTION_UPDATE")) {
                Log.d(TAG, "updateState...PEER_GET_TRANSACTION_UPDATE");
                // Once a list is shown, later transaction updates are ignored, so the screen keeps
                // the first list it drew.
                if (getCurrentState() != STATE_SHOWTRANSACTIONS) {
                    if (!mWaitingProgress.isShown()) {
                        mWaitingProgress.setVisibility(View.VISIBLE);
                    }
                    // A new task is created for each update, since an AsyncTask instance can run
                    // only once.
                    mAccountTask = new WearableConnectionTransactionAsyncTask(intent);
                    mAccountTask.execute();
                }
            } else if (action.equalsIgnoreCase("com.banking.PEER_CONNECT")) {
                Log.d(TAG, "updateState...PEER_CONNECT_ACTION");
                boolean message = intent.getBooleanExtra("message", false);
                // Requests transactions only when the connect extra is true and no fetch is
                // running or list shown; in every other case, including a connect that arrives
                // while fetching or showing, the activity sets DISCONNECTED and code 8 makes
                // handleIntent finish it.
                if (message && (getCurrentState() != STATE_FETCH_TRANSACTION) && (getCurrentState() != STATE_SHOWTRANSACTIONS)) {
                    sendMessage("/getTransaction", mAccountId);
                    mWaitingProgress.setVisibility(View.VISIBLE);
                    mErrorCardFrame.setVisibility(View.GONE);
                    mErrorCardScrollView.setVisibility(View.GONE);
                    mCardScrollView.setVisibility(View.GONE);
                    // Starts the watchdog; a successful onPostExecute or any handleIntent error
                    // removes it before the 30 seconds run out.
                    mHandler.sendEmptyMessageDelayed(REMOVE_WAITING_DIALOG, DELAYED_COUNTER);
                    setCurrentState(STATE_FETCH_TRANSACTION);
                } else {
                    setCurrentState(STATE_DISCONNECTED);
                    handleIntent("/sendError", 8);
                }
            } else if (action.equalsIgnoreCase("com.banking.PEER_UPDATE_PERMISSION")) {
                Log.d(TAG, "updateState...PEER_UPDATE_PERMISSION");
                // The permission value comes as a byte array and is turned into a boolean by
                // WearPluginUtils.toBoolean.
                boolean message = WearPluginUtils.toBoolean(intent.getByteArrayExtra("message"));
                if (!message) {
                    Log.d(TAG, "updateState..state disabled");
                    setCurrentState(STATE_DISABLED);
                    // Code 9 makes handleIntent finish the activity.
                    handleIntent("/sendError", 9);
                } else {
                    if ((getCurrentState() != STATE_SHOWTRANSACTIONS) && (getCurrentState() != STATE_FETCH_TRANSACTION)) {
                        Log.d(TAG, "updateState..state enabled");
                        sendMessage("/getTransaction", mAccountId);
                        setCurrentState(STATE_FETCH_TRANSACTION);
                        // Unlike the connect branch, this one does not show the spinner or hide
                        // the cards; it only sends the request and starts the watchdog.
                        mHandler.sendEmptyMessageDelayed(REMOVE_WAITING_DIALOG, DELAYED_COUNTER);
                    }
                }
            } else if (action.equalsIgnoreCase("com.banking.PEER_DISCONNECT")) {
                Log.d(TAG, "updateState...PEER_ERROR_ACTION");
                setCurrentState(STATE_ERROR);
                // An error code missing from the extra counts as 6, which handleIntent treats as
                // its default generic error.
                int message = intent.getIntExtra("message", 6);
                handleIntent("/sendError", message);
            }
        } else if (getCurrentState() != STATE_SHOWTRANSACTIONS || mTransactionArrayList.isEmpty()) {
            Log.d(TAG, "updateState...default1");
            if (mAccountId != null) {
                sendMessage("/getTransaction", mAccountId);
                mHandler.sendEmptyMessageDelayed(REMOVE_WAITING_DIALOG, DELAYED_COUNTER);
            }
            // The state becomes FETCH_TRANSACTION even when mAccountId is null and nothing was
            // sent, which blocks a later connect from requesting.
            setCurrentState(STATE_FETCH_TRANSACTION);
        }

    }

    /**
     * For "/sendError" it hides the list, spinner and watchdog and shows the error card; codes 8
     * and 9 finish instead, and every other code shows the generic error text. Any other non-null
     * action except "/setPermission" shows the peer-disconnected card; a null action does nothing.
     */
    private synchronized void handleIntent(String intentAction, int message) {
        if (intentAction != null && intentAction.equalsIgnoreCase("/sendError")) {
            mCardScrollView.setVisibility(View.GONE);
            // Removing the watchdog keeps it from later replacing this error text with the
            // peer-disconnected text.
            mHandler.removeMessages(REMOVE_WAITING_DIALOG);
            if (mWaitingProgress.isShown()) {
                mWaitingProgress.setVisibility(View.GONE);
            }
            switch (message) {
                case 0:
                    mErrorCardText.setText(getResources().getString(R.string.generic_error_text));
                    Log.i(TAG, "Wear got noAccounts intent message ");
                    break;
                case 9: // permission disabled
                    // finish() does not return from this method, so the error card lines after the
                    // switch still run before the activity closes.
                    finish();
                    break;
                case 8: // not connected
                    finish();
                    break;
                default:
                    Log.i(TAG, "Wear got showNoInternet intent message ");
                    mErrorCardText.setText(getResources().getString(R.string.generic_error_text));
                    break;
            }
            // Both the frame and its scroll view must be visible for the card to appear, so they
            // are always switched together.
            mErrorCardFrame.setVisibility(View.VISIBLE);
            mErrorCardScrollView.setVisibility(View.VISIBLE);
        } else if (intentAction != null && !intentAction.equalsIgnoreCase("/setPermission")) {
            mErrorCardFrame.setVisibility(View.VISIBLE);
            mErrorCardScrollView.setVisibility(View.VISIBLE);
            mErrorCardText.setText(getResources().getString(R.string.peer_disconnected_text));
            Log.i(TAG, "Wear got default message ");
        }
    }

    /**
     * This AsyncTask parses the transaction list response on a background thread.
     */
    private class WearableConnectionTransactionAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * The broadcast intent that carries the "transactionList" bundle to parse.
         */
        Intent mRequestIntent = null;
        /**
         * Stays null when the bundle, the data map or the "TransactionMap" list is missing or
         * empty, which tells onPostExecute to keep the current list.
         */
        ArrayList<WearTransaction> mParsedList = null;
        public WearableConnectionTransactionAsyncTask(Intent requestIntent) {
            Log.d(TAG, "WearableConnectionTransactionAsyncTask");
            this.mRequestIntent = requestIntent;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute..3");
            // The other cards are hidden only when the spinner was not already showing;
            // updateState usually shows it first, so in that case the cards keep whatever
            // visibility they had.
            if (mWaitingProgress.getVisibility() != View.VISIBLE) {
                mWaitingProgress.setVisibility(View.VISIBLE);
                mCardScrollView.setVisibility(View.GONE);
                mErrorCardFrame.setVisibility(View.GONE);
                mErrorCardScrollView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mRequestIntent.getBundleExtra("transactionList") != null) {
                if (mRequestIntent.getExtras().toString() != null) {
                    Log.d(TAG, "doInBackground..3..mRequestIntent bundle1: Received");
                }
                // The bundle is turned into a DataMap, and "TransactionMap" within it holds one
                // DataMap per transaction, each used to build one WearTransaction in list order.
                DataMap dataMap = DataMap.fromBundle(mRequestIntent.getBundleExtra("transactionList"));
                if (dataMap != null) {
                    Log.d(TAG, "doInBackground..3..dataMap..Received:");
                }
                if (dataMap != null) {
                    ArrayList<DataMap> mDataMapTransactionList = dataMap.getDataMapArrayList("TransactionMap");
                    if (mDataMapTransactionList != null && !mDataMapTransactionList.isEmpty()) {
                        Log.d(TAG, "Transaction DataMapList received in receiver Activity ");
                    }
                    if (mDataMapTransactionList != null && mDataMapTransactionList.size() > 0) {
                        // This task-local list is filled here on the background thread and copied
                        // into mTransactionArrayList by onPostExecute on the main thread.
                        mParsedList = new ArrayList<>();
                        for (int index = 0; index < mDataMapTransactionList.size(); index++) {
                            WearTransaction WearTransaction = new WearTransaction(mDataMapTransactionList.get(index));
                            mParsedList.add(WearTransaction);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Log.d(TAG, "onPostExecute..3...");
            // Swapping the contents here on the main thread keeps updateDisplay and this list
            // change on the same thread, while the parsing itself stays in the background.
            if (mParsedList != null) {
                mTransactionArrayList.clear();
                mTransactionArrayList.addAll(mParsedList);
            }
            Log.d(TAG, "onPostExecute..3..mTransactionArrayList size:" + mTransactionArrayList.size());
            // A non-empty list, new or kept from before, is shown and the state becomes
            // SHOWTRANSACTIONS; for example, an update with no "TransactionMap" after three
            // entries were shown draws those three again.
            if (mTransactionArrayList != null && mTransactionArrayList.size() > 0) {
                Log.d(TAG, "onPostExecute..3");
                mWaitingProgress.setVisibility(View.GONE);
                mHandler.removeMessages(REMOVE_WAITING_DIALOG);
                mErrorCardFrame.setVisibility(View.GONE);
                mErrorCardScrollView.setVisibility(View.GONE);
                mCardScrollView.setVisibility(View.VISIBLE);
                updateDisplay();
                setCurrentState(STATE_SHOWTRANSACTIONS);

            } else {
                // With nothing to draw, the error card shows the no-transactions label instead of
                // a list, and the watchdog is left queued.
                setCurrentState(STATE_NO_TRANSACTIONS);
                if (mWaitingProgress.isShown()) {
                    mWaitingProgress.setVisibility(View.GONE);
                }
                mCardScrollView.setVisibility(View.GONE);
                mErrorCardFrame.setVisibility(View.VISIBLE);
                mErrorCardScrollView.setVisibility(View.VISIBLE);
                mErrorCardText.setText(getString(R.string.no_transaction_label));
            }
        }
    }

    /**
     * Runs the UI reactions that are posted or delayed. It holds the activity through a weak
     * reference, and the first two branches do nothing once the activity has been collected.
     */
    private static class CardUpdateHandler extends Handler {
        private final WeakReference<TransactionDetailsActivity> mRef;

        CardUpdateHandler(TransactionDetailsActivity reference) {
            mRef = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message message) {
            TransactionDetailsActivity transactionsActivity = mRef.get();
            if (message.what == UPDATE_SCREEN_MESSAGE) {
                Log.d(TAG, "Handle UPDATE_SCREEN_MESSAGE");
                if (transactionsActivity != null) {
                    // "request" becomes the action for handleIntent and "errorType" its code, with
                    // 6 used when no code is given; a missing "request" makes handleIntent do
                    // nothing.
                    String intentAction = null;
                    int message_type = 0;
                    if (message.getData() != null) {
                        intentAction = message.getData().getString("request");
                        message_type = message.getData().getInt("errorType", 6);
                    }
                    transactionsActivity.handleIntent(intentAction, message_type);
                }
            } else if (message.what == REMOVE_WAITING_DIALOG) {
                Log.d(TAG, "Handle REMOVE_WAITING_DIALOG");
                if (transactionsActivity != null) {
                    if (transactionsActivity.mWaitingProgress.isShown()) {
                        transactionsActivity.mWaitingProgress.setVisibility(View.GONE);
                    }
                    // The watchdog leaves a shown list alone and otherwise replaces the screen
                    // with the peer-disconnected card, so a fetch that gets no answer in 30
                    // seconds ends on that card.
                    if (transactionsActivity.getCurrentState() != STATE_SHOWTRANSACTIONS) {
                        transactionsActivity.mErrorCardText.setText(transactionsActivity.getResources().getString(R.string.peer_disconnected_text));
                        transactionsActivity.mErrorCardFrame.setVisibility(View.VISIBLE);
                        transactionsActivity.mErrorCardScrollView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (message.what == FINISH_ACTIVITY) {
                // Sent by onStop and removed by onResume and onDestroy.
                transactionsActivity.finish();
            }
        }
    }

    /**
     * Broadcast receiver for peer connect, disconnect, permission and transaction update broadcasts.
     */
    private class PeerDisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive PeerDisconnectReceiver for TRANSACTIONS....");
            updateState(intent);
        }
    }
}
