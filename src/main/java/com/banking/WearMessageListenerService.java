/*
 * Turns incoming Wearable messages and data item changes into broadcasts inside the app. The
 * message paths "/setPermission", "/ping" and "/sendError" become PEER_UPDATE_PERMISSION,
 * PEER_CONNECT_ACTION and PEER_ERROR_ACTION broadcasts, with the payload under MESSAGE; other
 * paths go to the base class. Changed data items at "/sendBalance" and "/sendTransaction" are
 * converted to Bundles and broadcast as balance and transaction updates. Peer connect and
 * disconnect events broadcast PEER_CONNECT_ACTION with a true or false flag. A GoogleApiClient is
 * connected in onCreate and disconnected in onDestroy, and no method here sends through it.
 */
package com.banking;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import di.com.commonmodule.commonutils.WearPluginUtils;

/**
 * Implements ConnectionCallbacks so the client can call back into this instance; both callbacks
 * are empty.
 */
public class WearMessageListenerService extends WearableListenerService
        implements MessageApi.MessageListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "DIBWearMsgListenService";

    /**
     * Broadcast with the int error code from /sendError under MESSAGE.
     */
    public static final String PEER_ERROR_ACTION = "com.banking.PEER_DISCONNECT";
    /**
     * Carries a boolean under MESSAGE: true for /ping and for a peer connect, false for a peer
     * disconnect.
     */
    public static final String PEER_CONNECT_ACTION = "com.banking.PEER_CONNECT";
    /**
     * Carries the raw /setPermission bytes under MESSAGE.
     */
    public static final String PEER_UPDATE_PERMISSION = "com.banking.PEER_UPDATE_PERMISSION";

    /**
     * Carries the balance DataMap as a Bundle under "accountList".
     */
    public static final String PEER_GET_BALANCE_UPDATE = "com.banking.PEER_GET_BALANCE_UPDATE";
    /**
     * Carries the transaction DataMap as a Bundle under "transactionList".
     */
    public static final String PEER_GET_TRANSACTION_UPDATE = "com.banking.PEER_GET_TRANSACTION_UPDATE";

    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE = "message";

    public static final String BROADCAST_MESSAGE_DATA_ITEM = "broadcastDataItemMessage";
    public static final String BROADCAST_MESSAGE_TRANSACTIONS_DATA_ITEM = "broadcastTransactionsDataItemMessage";

    public static final String ACTION_SEND_MESSAGE = "com.banking.SEND_MESSAGE";

    private GoogleApiClient mApiClient;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d( TAG,"Wear listener service Created");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SEND_MESSAGE);

        initGoogleClient();
    }

    private void initGoogleClient() {
        Log.d(TAG, "Initialize google client");
        mApiClient = new GoogleApiClient.Builder( this )
                .addApi( Wearable.API )
                .addConnectionCallbacks( this )
                .build();

        // Connects only when neither connected nor connecting, so a repeated call does not start a
        // second connect.
        if( mApiClient != null && !( mApiClient.isConnected() || mApiClient.isConnecting() ) )
            mApiClient.connect();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // The decoded text is only logged; the /setPermission branch forwards the raw byte array
        // instead.
        String str = new String(messageEvent.getData());
        Log.d(TAG, "Path Received in Service: " + messageEvent.getPath().toString() + " :message-> " +  str);
        Intent messageIntent = new Intent();
        // setPackage limits delivery to receivers in this app.
        messageIntent.setPackage(getPackageName());


        // Paths are matched without regard to case, so "/SetPermission" also matches.
        if(messageEvent.getPath().toString().equalsIgnoreCase("/setPermission")) {
            Log.d(TAG, "Set Permission");
            messageIntent.setAction(PEER_UPDATE_PERMISSION);
            messageIntent.putExtra(MESSAGE_TYPE, "/setPermission");
            messageIntent.putExtra(MESSAGE, messageEvent.getData());

            sendBroadcast(messageIntent);
        }
        else if(messageEvent.getPath().toString().equalsIgnoreCase("/ping")) {
            // A separate intent is built here, and messageIntent is never sent on this path; the
            // ping payload is ignored and any ping counts as a connected peer.
            Intent connectionIntent = new Intent();
            connectionIntent.setPackage(getPackageName());
            connectionIntent.setAction( PEER_CONNECT_ACTION );
            connectionIntent.putExtra( MESSAGE, true);
            sendBroadcast( connectionIntent );
        }
        else if (messageEvent.getPath().equalsIgnoreCase("/sendError")){
            byte[] intByta = messageEvent.getData();
            // The bytes must be in the layout that WearPluginUtils.toByta writes, as
            // SendWearMessageIntentService.sendErrorMessage produces.
            int wearErrorType = WearPluginUtils.toInt(intByta);
            Log.d(TAG, "Message Received in Service ..data:" + messageEvent.getData());
            messageIntent.setAction(PEER_ERROR_ACTION);
            messageIntent.putExtra(MESSAGE_TYPE, "/sendError");
            messageIntent.putExtra( MESSAGE, wearErrorType);

            sendBroadcast(messageIntent);

        }
        else {
            // Unknown paths are handed to the base WearableListenerService.
            super.onMessageReceived(messageEvent);
        }

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        Log.v(TAG, "  received on watch..dataEvents:" + dataEvents.toString());
        // Only TYPE_CHANGED events are handled; deleted items and other paths are ignored.
        for (DataEvent event : dataEvents) {

            Log.d(TAG, "DataMap received on watch..event:" + event.toString());
            DataMap dataMap;
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // Matched exactly and with case, unlike the message paths above.
                String path = event.getDataItem().getUri().getPath();
                if (path.equals("/sendBalance")) {
                    dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                    Log.d(TAG, "DataMap received on watch: " + dataMap);
                    // Receivers get PEER_GET_BALANCE_UPDATE twice for each changed /sendBalance
                    // item, once here and once from sendMyBroadcastDataMap, both with the same
                    // accountList bundle.
                    Intent messageIntent = new Intent();
                    messageIntent.setAction(PEER_GET_BALANCE_UPDATE);
                    messageIntent.setPackage(getPackageName());
                    messageIntent.putExtra("accountList", dataMap.toBundle());
                    sendBroadcast(messageIntent);

                    Log.d(TAG, "Balance DataMap received on watch: " + dataMap);

                    sendMyBroadcastDataMap(BROADCAST_MESSAGE_DATA_ITEM, dataMap);
                }

                else if (path.equals("/sendTransaction")) {
                    // DataItem changed
                    dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();

                    if (dataMap != null) {
                        Log.d(TAG, "Transactions DataMap received on watch." + dataMap);
                    }
                    // Broadcast as PEER_GET_TRANSACTION_UPDATE, with the map under
                    // "transactionList".
                    sendMyBroadcastTransactionDataMap(BROADCAST_MESSAGE_TRANSACTIONS_DATA_ITEM, dataMap);
                }
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected( peer );
        Log.d(TAG,"onPeerConnected Called....");

        Log.d(TAG,"onPeerDisconnected Called....");

        // Unlike the message-driven broadcasts, this intent has no package set, so it is not
        // limited to this app.
        Intent connectionIntent = new Intent();
        connectionIntent.setAction( PEER_CONNECT_ACTION );
        connectionIntent.putExtra( MESSAGE, true);
        sendBroadcast( connectionIntent );
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        super.onPeerDisconnected(peer);
        Log.d(TAG,"onPeerDisconnected Called....");

        // Also sent without a package, so it is not limited to this app; receivers tell it apart
        // from a connect only by the false flag.
        Intent connectionIntent = new Intent();
        connectionIntent.setAction( PEER_CONNECT_ACTION );
        connectionIntent.putExtra( MESSAGE, false);
        sendBroadcast( connectionIntent );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Wear listener service Destroyed");

        // Disconnects the client built in onCreate once the base class has finished its teardown.
        if( mApiClient != null )
            mApiClient.disconnect();
    }

    /**
     * Builds the same intent as onDataChanged; the bundle always goes under "accountList",
     * whatever key is passed.
     */
    private void sendMyBroadcastDataMap(String key, DataMap dataMap) {
        Log.d(TAG,"sendMyBroadcastDataMap Called....");
        Intent messageIntent = new Intent();
        messageIntent.setAction(PEER_GET_BALANCE_UPDATE);
        messageIntent.setPackage(getPackageName());
        messageIntent.putExtra("accountList", dataMap.toBundle());
        sendBroadcast(messageIntent);
    }

    /**
     * The bundle always goes under "transactionList", whatever key is passed.
     */
    private void sendMyBroadcastTransactionDataMap(String key, DataMap dataMap) {
        Log.d(TAG,"sendMyBroadcastTransactionDataMap Called....");
        Intent messageIntent = new Intent();
        messageIntent.setAction(PEER_GET_TRANSACTION_UPDATE);
        messageIntent.setPackage(getPackageName());
        messageIntent.putExtra("transactionList", dataMap.toBundle());
        sendBroadcast(messageIntent);
    }

    /**
     * Nothing runs on connect, and no code here waits for it.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }


}
