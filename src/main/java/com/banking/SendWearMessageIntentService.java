/*
 * Takes each intent on the IntentService worker thread and sends it as a Wearable message to every
 * node currently connected. A generic message carries a caller-given path and a string payload
 * sent as bytes. Any other message type sends an integer error code on path "/sendError", encoded
 * with WearPluginUtils.toByta. One GoogleApiClient is built and told to connect in onCreate,
 * shared by all sends, and released in onDestroy or stopService. The connection callbacks do
 * nothing, so no connection state is tracked.
 */
package com.banking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import di.com.commonmodule.commonutils.WearPluginUtils;

/**
 * Implements the connection callbacks so the client can be registered with this instance; every
 * callback body is empty.
 */
public class SendWearMessageIntentService extends IntentService
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "DIBSendMsgIntentService";

    /**
     * Intent extra key for the message path; a generic message without it is dropped.
     */
    public static final String MESSAGE_PATH = "message_path";

    /**
     * Intent extra key for the string payload, which is sent as its default-charset bytes.
     */
    public static final String MESSAGE_DATA = "message_data";

    /**
     * Intent extra key choosing the message kind; when absent, GENERIC_MESSAGE is assumed.
     */
    public static final String MESSAGE_TYPE = "message_type";

    /**
     * Intent extra key for the integer error code; when absent, onHandleIntent uses 6.
     */
    public static final String ERROR_TYPE = "error_type";

    public static final int GENERIC_MESSAGE = 1001;

    /**
     * Any MESSAGE_TYPE other than GENERIC_MESSAGE takes the error branch, not only this value.
     */
    public static final int ERROR_MESSAGE = 1002;


    /**
     * Set in onCreate, so it is non-null for each onHandleIntent call until releaseClient runs.
     */
    private GoogleApiClient mApiClient;

    public SendWearMessageIntentService() {
        // The name labels the worker thread that the IntentService creates.
        super("com.banking.SendWearMessageIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // connect() returns before the connection is made, so the first intent may be handled
        // while the client is still connecting.
        initGoogleClient();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent!= null){
            // For example, an intent with only MESSAGE_PATH and MESSAGE_DATA set counts as generic
            // and is sent; one with MESSAGE_TYPE 1002 and ERROR_TYPE 3 sends 3 on /sendError.
            if(intent.getIntExtra(MESSAGE_TYPE, GENERIC_MESSAGE) == GENERIC_MESSAGE){

                String severPath = intent.getStringExtra(MESSAGE_PATH);
                String messageData = intent.getStringExtra(MESSAGE_DATA);

                // Without a path the intent is dropped silently.
                if(severPath != null){
                    sendMessage(severPath, messageData);
                }
            }
            else{
                sendErrorMessage(intent.getIntExtra(ERROR_TYPE, 6));
            }

        }

    }


    private void initGoogleClient() {
        mApiClient = new GoogleApiClient.Builder( this )
                .addApi( Wearable.API )
                .addConnectionCallbacks( this )
                .build();
        mApiClient.connect();
    }

    // The sends run on the worker thread (run, not start), so they finish before this disconnects.
    @Override
    public void onDestroy() {
        releaseClient();
        super.onDestroy();
    }

    @Override
    public boolean stopService( Intent name ) {
        releaseClient();
        return super.stopService( name );
    }

    private void releaseClient() {
        if( mApiClient != null ){
            // Disconnect only when connected; the callbacks are unregistered either way, so later
            // connection events do not reach this instance.
            if (mApiClient.isConnected()) {
                mApiClient.disconnect();
            }
            if (mApiClient != null) {
                mApiClient.unregisterConnectionCallbacks(this);
            }
        }
    }

    /**
     * Sends the flag as one byte, 1 for true and 0 for false, from a thread that is started, so
     * this returns before the sends finish.
     */
    private void sendMessageBool(final String severPath, final boolean message) {
        if( mApiClient != null ) {
            new Thread( new Runnable() {
                @Override
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes( mApiClient ).await();
                    Log.e(TAG, "Number of Nodes/Watches connected: " + nodes.getNodes().size());
                    for ( Node node : nodes.getNodes() ){
                        Log.e(TAG, "Sending Message to Node/Watch Name");

                        MessageApi.SendMessageResult
                                result = Wearable.MessageApi.sendMessage(
                                        mApiClient,
                                        node.getId(),
                                        severPath,
                                        new byte[]{(byte) (message ? 1 : 0)}
                                ).await();
                    }
                }
            } ).start();
        }
    }

    /**
     * Sends the message to the connected nodes one at a time, awaiting each send before starting
     * the next.
     */
    private void sendMessage(final String severPath, final String message) {
        if( mApiClient != null ) {
            new Thread( new Runnable() {
                @Override
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes( mApiClient ).await();
                    Log.e(TAG, "Number of Nodes/Watches connected: " + nodes.getNodes().size());
                    for ( Node node : nodes.getNodes() ){
                        Log.e(TAG, "Sending Message to Node/Watch Name");
                        Log.e(TAG, "Sending Message Message: " + message);

                        MessageApi.SendMessageResult
                                result = Wearable.MessageApi.sendMessage(
                                        mApiClient,
                                        node.getId(),
                                        severPath,
                                        message.getBytes()
                                ).await();
                    }
                }
            } ).run();
        }
    }

    /**
     * WearMessageListenerService reads this path back and decodes the code with
     * WearPluginUtils.toInt.
     */
    private void sendErrorMessage(final int wearErrorType) {
        Log.d(TAG,"Error Type: " + wearErrorType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mApiClient).await();
                for (Node node : nodes.getNodes()) {
                    Log.e(TAG, "Sending Message to Node Name: " + node.getId());

                    MessageApi.SendMessageResult
                            result = Wearable.MessageApi.sendMessage(
                            mApiClient,
                            node.getId(),
                            "/sendError",
                            WearPluginUtils.toByta(wearErrorType)
                            ).await();
                }
            }
        }).run();
    }

    /**
     * Nothing is done on connect; the send methods do not wait for this callback.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
