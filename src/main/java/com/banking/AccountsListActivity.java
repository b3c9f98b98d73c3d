/*
 * Runs the watch-side account balance screen. It asks a connected phone for balances over the
 * Wearable message API, then shows a pager of account cards, a loading spinner or an error card.
 * Broadcasts received while resumed, and the starting intent on resume, all pass through
 * updateState, which moves a shared state value and decides whether to send "/ping", "/getBalance"
 * or nothing. Error codes go to handleIntent, which hides every view before revealing one card. A
 * handler enforces timeouts: if no balance is shown when one fires, the spinner is replaced by the
 * peer-disconnected card, and an AsyncTask unpacks balance payloads before the pager adapter is
 * set.
 */
package com.banking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.adapters.AccountsGridPagerAdapter;
import com.banking.datacontainers.WearBalance;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import di.com.commonmodule.commonutils.WearPluginUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The connection callbacks and the message listener have empty bodies, so this class reacts to the
 * phone only through the broadcasts routed to updateState.
 */
public class AccountsListActivity extends Activity implements MessageApi.MessageListener,
        GoogleApiClient.ConnectionCallbacks{

    private static final String TAG = "DIBAckActivity";
    /**
     * Compared in handleIntent; that check is reached only after the "/setPermission" test, so the
     * request there always differs from this value.
     */
    private static final String FIRST_TIME = "first_time_card";

    //message ids and handler stuff
    private static final int UPDATE_SCREEN_MESSAGE = 10001;
    /**
     * Values of Message.what that CardUpdateHandler dispatches on; REMOVE_WAITING_DIALOG is the
     * timeout posted whenever the spinner is shown and removed when a result arrives.
     */
    private static final int REMOVE_WAITING_DIALOG = 20001;

    //Delayed counters for load, ping and card visibility
    private static final int PING_DELAYED_TIME = 5000;
    /**
     * Timeouts in milliseconds: 5000 after a ping, 30000 after a balance request or while balances
     * are unpacked.
     */
    private static final int DELAYED_COUNTER = 30000;

    //states
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_DISABLED = 2;
    /**
     * Shares the value 2 with STATE_DISABLED, so either name matches the same state in
     * comparisons.
     */
    private static final int STATE_FI_DISABLED = 2;
    private static final int STATE_ERROR = 3;
    /**
     * While the state is SHOWBALANCE or FETCH_BALANCE, no new "/getBalance" is sent and a
     * PEER_CONNECT broadcast is treated as a disconnect.
     */
    private static final int STATE_SHOWBALANCE = 4;
    private static final int STATE_NO_ACCOUNT = 5;
    private static final int STATE_FETCH_BALANCE = 6;

    private PeerDisconnectReceiver mReceiver;
    private IntentFilter mIntentFilter = null;

    private TextView mCardTitle = null, mCardText = null;
    private LinearLayout mCardView = null;
    private GridViewPager mGridPager = null;
    private LinearLayout mWaitingProgress = null, mFirstTimeCard = null;
    private ImageButton mEnableButton = null;
    private ImageView mErrorCardIcon = null;
    private GoogleApiClient mApiClient;
    private ProgressDialog pd;


    private TextView mLoadingLabel = null;

    /**
     * Static, so the value outlives a single activity instance in the process; onCreate resets it
     * to DISCONNECTED, and every read and write goes through getCurrentState and setCurrentState.
     */
    private static int mCurrentState = STATE_DISCONNECTED;
    private final Object lock = new Object();
    private CardUpdateHandler mHandler = null;
    /**
     * Filled by the AsyncTask's background step and handed to the pager adapter; cleared at the
     * start of each task run.
     */
    private ArrayList<WearBalance> wearBalanceList;
    /**
     * Kept so onPause can cancel an unpacking task that is still running.
     */
    private WearableConnectionAsyncTask mAccountTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_acknowledgement);

        mCardTitle = findViewById(R.id.card_title);
        mCardText = findViewById(R.id.card_text);
        mCardView = findViewById(R.id.cardViewLayout);
        mGridPager = findViewById(R.id.pager);
        mFirstTimeCard = findViewById(R.id.first_time_card);
        mEnableButton = findViewById(R.id.enable_button);

        // Sends a true flag to "/setPermission" on every connected node and switches to the
        // loading view. Entering FETCH_BALANCE means a later permission broadcast with an enabled
        // code does not send a second "/getBalance"; no timeout message is posted here.
        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"Enabled balance on wear");
                sendMessageBool("/setPermission", true);
                mGridPager.setAdapter(null);
                mGridPager.setVisibility(View.GONE);
                mFirstTimeCard.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mLoadingLabel.setText(getResources().getString(R.string.loading_label));
                mWaitingProgress.setVisibility(View.VISIBLE);
                setCurrentState(STATE_FETCH_BALANCE);
            }
        });

        wearBalanceList = new ArrayList<WearBalance>();
        mWaitingProgress = findViewById(R.id.loadingPanel);
        mLoadingLabel = findViewById(R.id.loadingText);
        mErrorCardIcon = findViewById(R.id.card_icon);

        // The handler holds the activity weakly, so queued timeout messages do not keep a finished
        // activity alive; onPause also clears them.
        mHandler = new CardUpdateHandler(AccountsListActivity.this);


        mReceiver = new PeerDisconnectReceiver();
        // The receiver is registered only between onResume and onPause with this filter, and every
        // matching broadcast is routed to updateState.
        mIntentFilter = new IntentFilter("com.banking.PEER_CONNECT");
        mIntentFilter.addAction("com.banking.PEER_UPDATE_PERMISSION");
        mIntentFilter.addAction("com.banking.PEER_GET_BALANCE_UPDATE");
        mIntentFilter.addAction("com.banking.PEER_DISCONNECT");
        mIntentFilter.addAction("com.banking.PEER_GET_BALANCE_UPDATE");

        // State starts as DISCONNECTED, so the first updateState call from onResume takes the ping
        // path unless the starting intent carries one of the four actions.
        initGoogleClient();
        setCurrentState(STATE_DISCONNECTED);
    }


    /**
     * Method to handle screen differently without special actions of phone disconnect
     * @param request
     */
    private synchronized void handleIntent(String request, int errorType){
        // Clears any pending timeout first so the peer-disconnected card cannot overwrite the card
        // chosen here, then hides all views; with a null request nothing is shown again.
        mHandler.removeMessages(REMOVE_WAITING_DIALOG);
        mWaitingProgress.setVisibility(View.GONE);
        mGridPager.setAdapter(null);
        mGridPager.setVisibility(View.GONE);
        mFirstTimeCard.setVisibility(View.GONE);
        mCardView.setVisibility(View.GONE);
        Log.d(TAG, "handleIntent..request:"+request+",type:"+errorType);
        // The code picks the card: 0 and 6 show the generic error text with different icons, 1
        // login expiry, 3 first-time-enabled, 4 no accounts, 8 peer disconnected, 10 FI disabled,
        // 9 only the first-time card with its enable button, and any other code the generic text.
        if(request!=null && request.equalsIgnoreCase("/sendError")){
            Log.d(TAG, "Error Type:"+errorType);
            switch(errorType){
                case 0:
                    mCardView.setVisibility(View.VISIBLE);
                    mErrorCardIcon.setImageResource(R.drawable.ic_phone_android_white_48dp);
                    mCardTitle.setText(getResources().getString(R.string.generic_error_title));
                    mCardText.setText(getResources().getString(R.string.generic_error_text));
                    Log.i(TAG, "Wear got noAccounts intent message ");
                    break;
                case 3:
                    Log.d(TAG, "Wear got UNAUTHORIZED_ACCESS intent message ");
                    mErrorCardIcon.setImageResource(R.drawable.ic_phone_android_white_48dp);
                    mCardTitle.setText(getResources().getString(R.string.first_time_enabled_title));
                    mCardText.setText(getResources().getString(R.string.first_time_enabled_text));
                    mCardView.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    Log.d(TAG, "Wear got showDisconnected intent message ");
                    mErrorCardIcon.setImageResource(R.drawable.ic_warning_white_48dp);
                    mCardTitle.setText(getResources().getString(R.string.generic_error_title));
                    mCardText.setText(getResources().getString(R.string.generic_error_text));
                    mCardView.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    Log.d(TAG, "Wear got PEER_DISCONNECTED intent message ");
                    mErrorCardIcon.setImageResource(R.drawable.ic_phonelink_erase_white_48dp);
                    mCardTitle.setText(getResources().getString(R.string.peer_disconnected_title));
                    mCardText.setText(getResources().getString(R.string.peer_disconnected_text));
                    mCardView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    Log.d(TAG, "Wear got UNAUTHORIZED_ACCESS intent message ");
                    mErrorCardIcon.setImageResource(R.drawable.ic_phone_android_white_48dp);
                    mCardTitle.setText(getResources().getString(R.string.login_expiry_title));
                    mCardText.setText(getResources().getString(R.string.login_expiry_text));
                    mCardView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    Log.d(TAG, "Wear got noAccounts intent message ");
                    mErrorCardIcon.setImageResource(R.drawable.ic_warning_white_48dp);
                    mCardTitle.setText(getResources().getString(R.string.no_accounts_title));
                    mCardText.setText(getResources().getString(R.string.no_accounts_text));
                    mCardView.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    mErrorCardIcon.setImageResource(R.drawable.ic_phone_android_white_48dp);
                    mCardTitle.setText(getResources().getString(R.string.fi_disabled_title));
                    mCardText.setText(getResources().getString(R.string.fi_disabled_text));
                    mCardView.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    mFirstTimeCard.setVisibility(View.VISIBLE);
                    break;
                // No icon is assigned here, so the card keeps whatever icon a previous card set.
                default:
                    Log.d(TAG, "Wear got showNoInternet intent message ");
                    mCardTitle.setText(getResources().getString(R.string.generic_error_title));
                    mCardText.setText(getResources().getString(R.string.generic_error_text));
                    mCardView.setVisibility(View.VISIBLE);
                    break;
            }
        }else if(request!=null && !request.equalsIgnoreCase("/setPermission")){
            mCardView.setVisibility(View.VISIBLE);
            mErrorCardIcon.setImageResource(R.drawable.ic_phonelink_erase_white_48dp);
            mCardTitle.setText(getResources().getString(R.string.peer_disconnected_title));
            mCardText.setText(getResources().getString(R.string.peer_disconnected_text));
            Log.i(TAG, "Wear got default message ");
        }else if(request!=null && !request.equalsIgnoreCase(FIRST_TIME)){
            mErrorCardIcon.setImageResource(R.drawable.ic_phone_android_white_48dp);
            mCardTitle.setText(getResources().getString(R.string.first_time_enabled_title));
            mCardText.setText(getResources().getString(R.string.first_time_enabled_text));
            mCardView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reconnects after onPause disconnected the client; the checks avoid a second connect
        // while one is in progress.
        if (mApiClient!=null && !mApiClient.isConnected() && !mApiClient.isConnecting()){
            mApiClient.connect();
        }

        // Re-evaluates the intent that started the activity on every resume, before the receiver
        // is registered; unless the state is FETCH_BALANCE, a plain launch starts the ping path
        // again.
        updateState(getIntent());
        registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistered first so no broadcast reaches updateState while the client and task are
        // torn down.
        unregisterReceiver(mReceiver);

        if(mApiClient!=null && mApiClient.isConnected()){
            mApiClient.disconnect();
        }

        // A cancelled AsyncTask does not run onPostExecute, so the pager is not updated after the
        // screen pauses.
        if(mAccountTask!=null && !mAccountTask.isCancelled()){
            mAccountTask.cancel(true);
            mAccountTask = null;
        }
        // Drops any pending timeout so the handler does not change views while paused.
        mHandler.removeCallbacksAndMessages(null);
    }


    private void initGoogleClient(){
        mApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();

        if (mApiClient!=null && !mApiClient.isConnected() && !mApiClient.isConnecting()) {
            mApiClient.connect();
        }

    }

    @Override
    public void onConnected(Bundle connectionHint) { }

    @Override
    public void onConnectionSuspended(int cause) { }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) { }

    /**
     * Sends the string's bytes to every connected node on a new thread, because await() blocks
     * until each call finishes and must not run on the main thread; with no connected node the
     * loop sends nothing and send results are not checked.
     */
    private void sendMessage( final String path, final String text ) {
        new Thread( new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes( mApiClient ).await();
                Log.d(TAG,"Number of Nodes/Watches connected: "+nodes.getNodes().size());
                for(Node node : nodes.getNodes()){
                    Log.d(TAG, "Sending Message : "+path+" Sending Message to Device : "+node.getDisplayName());
                    MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage(
                            mApiClient, node.getId(), path, text.getBytes() ).await();
                }
            }
        }).start();
    }

    /**
     * Same fan-out as sendMessage, but the payload is one byte, 1 for true and 0 for false;
     * nothing is sent when the client is null.
     */
    public void sendMessageBool( final String path,
                                 final boolean val ) {

        if (mApiClient != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mApiClient).await();
                    Log.e(TAG, "Number of Nodes/Watches connected: " + nodes.getNodes().size());
                    for (Node node : nodes.getNodes()) {
                        Log.e(TAG, "Sending Message to Node/Watch Name");
                        MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage(
                                mApiClient, node.getId(), path, new byte[]{(byte) (val ? 1 : 0)}).await();
                    }
                }
            }).start();
        }
    }



    /**
     * Every read and write of mCurrentState goes through this lock.
     */
    private void setCurrentState(int state){
        synchronized (lock) {
            mCurrentState = state;
        }
    }

    private int getCurrentState(){
        synchronized (lock) {
            Log.d(TAG,"getCurrentState..mCurrentState:" + mCurrentState);
            return mCurrentState;
        }
    }



    /**
     * This method handle update of internal state according to broadcast received. THis method may start
     * code to perform actions depending on broadcast
     *
     * @param request
     */
    private synchronized void updateState(Intent request){
        // A null intent skips every action test and takes the generic branch. Example: in state
        // DISCONNECTED with extra "message" true, it sends "/getBalance", shows loading, posts a
        // 30000 ms timeout and enters FETCH_BALANCE; a second PEER_CONNECT during the fetch gives
        // the code-8 card and DISCONNECTED.
        if(request!=null && request.getAction().equalsIgnoreCase("com.banking.PEER_CONNECT")){
            //Peer connected
            Log.d(TAG,"updateState...PEER_CONNECT_ACTION");
            boolean connected = request.getBooleanExtra("message", false);
            if((getCurrentState() == STATE_SHOWBALANCE) || !connected || (getCurrentState() == STATE_FETCH_BALANCE)){//Error condition
                setCurrentState(STATE_DISCONNECTED);
                handleIntent("/sendError", 8);
            }else{            //Show loading fetch balance
                sendMessage("/getBalance", "");
                mLoadingLabel.setText(getResources().getString(R.string.loading_label));
                mWaitingProgress.setVisibility(View.VISIBLE);
                mGridPager.setAdapter(null);
                mGridPager.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(REMOVE_WAITING_DIALOG, DELAYED_COUNTER);
                setCurrentState(STATE_FETCH_BALANCE);
            }

        }else if(request!=null && request.getAction().equalsIgnoreCase("com.banking.PEER_DISCONNECT")){
            Log.d(TAG,"updateState...PEER_ERROR_ACTION");
            setCurrentState(STATE_ERROR);
            // The error code comes from the int extra "message", defaulting to 6, which shows the
            // generic error card with the warning icon.
            int type = request.getIntExtra("message", 6);
            handleIntent("/sendError", type);
        }else if(request!=null && request.getAction().equalsIgnoreCase("com.banking.PEER_UPDATE_PERMISSION")){
            // A permission answer ends the current wait, so the pending timeout is dropped before
            // the code is examined.
            mHandler.removeMessages(REMOVE_WAITING_DIALOG);
            Log.d(TAG,"updateState...PEER_UPDATE_PERMISSION");
            byte[] state = request.getByteArrayExtra("message");
            // Code 10 always sets FI_DISABLED and shows that card. Code 9 shows the first-time
            // card unless the state is already 2; then it falls to the last branch and, as 2 is
            // neither SHOWBALANCE nor FETCH_BALANCE, requests balances. Any other code requests
            // balances unless they are being shown or fetched.
            int permissionCode = WearPluginUtils.toInt(state);
            Log.d(TAG, "updateState..state" + permissionCode);

            if(permissionCode==9 && getCurrentState()!=STATE_FI_DISABLED){
                Log.d(TAG,"updateState..state disabled");
                setCurrentState(STATE_FI_DISABLED);
                handleIntent("/sendError", 9);
            }else if(permissionCode==10) {
                Log.d(TAG, "updateState..state fi disabled");
                setCurrentState(STATE_FI_DISABLED);
                handleIntent("/sendError", 10);
            }else if((getCurrentState()!=STATE_SHOWBALANCE) && (getCurrentState()!=STATE_FETCH_BALANCE)){
                Log.d(TAG,"updateState..state enabled");
                sendMessage("/getBalance", "");
                mLoadingLabel.setText(getResources().getString(R.string.loading_label));
                mWaitingProgress.setVisibility(View.VISIBLE);
                mGridPager.setAdapter(null);
                mGridPager.setVisibility(View.GONE);
                mFirstTimeCard.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(REMOVE_WAITING_DIALOG, DELAYED_COUNTER);
                setCurrentState(STATE_FETCH_BALANCE);
            }
        }else if(request!=null && request.getAction().equalsIgnoreCase("com.banking.PEER_GET_BALANCE_UPDATE")) {
            Log.d(TAG,"updateState...PEER_GET_BALANCE_UPDATE");
            // Balances are unpacked only when not already shown and not in state 2; a running task
            // sets SHOWBALANCE, so repeated updates are ignored until the state changes.
            int lastState=getCurrentState();
            if(lastState!=STATE_SHOWBALANCE && lastState!= STATE_FI_DISABLED){
                mAccountTask = new WearableConnectionAsyncTask(request);
                mAccountTask.execute();
            }
        }
        else{       //generic cases
            // Entered for the starting intent or any unmatched action, and skipped while a fetch
            // is pending: it sends "/ping", shows the "checking" label and posts a 5000 ms
            // timeout, after which the handler shows the peer-disconnected card if no answer moved
            // the state.
            if (getCurrentState() != STATE_FETCH_BALANCE) {
                Log.d(TAG, "updateState...default");
                setCurrentState(STATE_DISCONNECTED);
                sendMessage("/ping", "");
                if(mWaitingProgress.getVisibility()!=View.VISIBLE) {
                    mLoadingLabel.setText(getResources().getString(R.string.checking_label));
                    mWaitingProgress.setVisibility(View.VISIBLE);
                    mGridPager.setAdapter(null);
                    mGridPager.setVisibility(View.GONE);
                    mFirstTimeCard.setVisibility(View.GONE);
                    mCardView.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessageDelayed(REMOVE_WAITING_DIALOG, PING_DELAYED_TIME);
            }
        }
    }


    //*********************************** Async task to update internal state i.e. recieved balance *************************************//
    private class WearableConnectionAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * The broadcast whose "accountList" bundle is unpacked; mRegDD and mTransEnable are read
         * from the same DataMap and passed to the adapter.
         */
        Intent mRequestIntent=null;
        String mActionRequest = null;
        String mRegDD;
        boolean mTransEnable;
        public WearableConnectionAsyncTask(Intent request) {
            Log.d(TAG,"WearableConnectionAsyncTask");
            mRequestIntent = request;
            Log.d(TAG,"WearableConnectionAsyncTask..mActionRequest:"+mActionRequest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG,"onPreExecute..3");
            // Entering SHOWBALANCE before the background work makes updateState ignore further
            // balance updates, and makes the 30000 ms timeout posted below only hide the spinner
            // if it fires mid-task.
            setCurrentState(STATE_SHOWBALANCE);
            if(mWaitingProgress.getVisibility() != View.VISIBLE)
                mWaitingProgress.setVisibility(View.VISIBLE);
            mGridPager.setAdapter(null);
            mGridPager.setVisibility(View.GONE);
            mFirstTimeCard.setVisibility(View.GONE);
            mCardView.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(REMOVE_WAITING_DIALOG, DELAYED_COUNTER);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<DataMap> dataMapList = null;
            // The list is cleared and refilled off the main thread, then read in onPostExecute.
            // Expected layout: bundle "accountList" holds a DataMap with array list
            // "balanceDataMap", string "regDD" and boolean "transEnable"; each entry becomes one
            // WearBalance, and a missing bundle or empty array leaves the list empty.
            wearBalanceList.clear();
	    if(mRequestIntent.getBundleExtra("accountList")!=null) {


	        if(mRequestIntent.getBundleExtra("accountList")!=null){
                    Log.d(TAG,"doInBackground..3..mRequestIntent bundle1: Received");
                }
	        DataMap dataMap = DataMap.fromBundle(mRequestIntent.getBundleExtra("accountList"));

	        if(dataMap!=null){
                    Log.d(TAG,"doInBackground..3..dataMap..: Received");
                }

	        if(dataMap!=null) {
                dataMapList = dataMap.getDataMapArrayList("balanceDataMap");
                if (dataMapList != null) {
                    Log.d(TAG, "DataMapList received in receiver Activity ");
                }
                if (dataMapList != null && dataMapList.size() > 0) {
                    for (int i = 0; i < dataMapList.size(); i++) {
                        WearBalance balance = new WearBalance(dataMapList.get(i));
                        wearBalanceList.add(balance);
                    }
                    // Read only when at least one balance entry exists; otherwise both keep their
                    // previous values.
                    mRegDD = dataMap.getString("regDD");
                    mTransEnable = dataMap.getBoolean("transEnable");
                }
            }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

	    Log.d(TAG,"onPostExecute..3..wearBalanceList size:"+wearBalanceList.size());
	    // Example: with three entries the timeout is removed, the spinner and cards are hidden and
	    // the pager shows an adapter over three balances; with zero entries the state becomes
	    // NO_ACCOUNT and code 4 shows the no-accounts card.
	    if(wearBalanceList!=null && wearBalanceList.size()>0) {
                Log.d(TAG,"onPostExecute..2");
                mHandler.removeMessages(REMOVE_WAITING_DIALOG);
                mWaitingProgress.setVisibility(View.GONE);
                mFirstTimeCard.setVisibility(View.GONE);
                mCardView.setVisibility(View.GONE);
                mGridPager.setVisibility(View.VISIBLE);
                // Passes window insets on to the pager and returns them unchanged.
                mGridPager.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        mGridPager.onApplyWindowInsets(insets);

                        return insets;
                    }
                });
                mGridPager.setAdapter(new AccountsGridPagerAdapter(getApplicationContext(),
                        getFragmentManager(), wearBalanceList, mRegDD, mTransEnable));
            }else if(wearBalanceList!=null && wearBalanceList.size()==0){
                setCurrentState(STATE_NO_ACCOUNT);
                handleIntent("/sendError", 4);
            }
        }

    }


    //****************************** Custom BroadcastReceiver to capture dibwear balance update ********************************************//
    private class PeerDisconnectReceiver extends BroadcastReceiver{

        /**
         * A receiver registered this way runs on the main thread, so updateState changes views on
         * the UI thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //generic receiver method
            updateState(intent);
        }
    }


    //****************************** Card view updation handler *****************************************************//


    private static class CardUpdateHandler extends Handler {
        /**
         * A message handled after the activity has been collected finds a null reference and is
         * ignored.
         */
        private final WeakReference<AccountsListActivity> mRef;
        CardUpdateHandler(AccountsListActivity ctx) {
            mRef = new WeakReference<AccountsListActivity>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads "request" and "errorType" (default 6) from the message data and passes them to
            // handleIntent.
            if(msg.what == UPDATE_SCREEN_MESSAGE){
                Log.d(TAG,"Handle UPDATE_SCREEN_MESSAGE");
                AccountsListActivity act = mRef.get();
                if (act != null) {
                    String request=null;
                    int type = 0;
                    if(msg.getData()!=null) {
                        request = msg.getData().getString("request");
                        type = msg.getData().getInt("errorType", 6);
                    }
                    act.handleIntent(request, type);
                }
            }else if(msg.what == REMOVE_WAITING_DIALOG){
                Log.d(TAG, "Handle REMOVE_WAITING_DIALOG");
                AccountsListActivity act = mRef.get();
                if (act != null) {
                    if(act.mWaitingProgress.isShown())
                        act.mWaitingProgress.setVisibility(View.GONE);
                    if(act.getCurrentState()!=STATE_SHOWBALANCE){
                        act.mGridPager.setAdapter(null);
                        act.mGridPager.setVisibility(View.GONE);
                        act.mFirstTimeCard.setVisibility(View.GONE);
                        act.mErrorCardIcon.setImageResource(R.drawable.ic_phonelink_erase_white_48dp);
                        act.mCardTitle.setText(act.getResources().getString(R.string.peer_disconnected_title));
                        act.mCardText.setText(act.getResources().getString(R.string.peer_disconnected_text));
                        act.mCardView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
