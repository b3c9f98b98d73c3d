/*
 * Answers messages from connected watch nodes and replies with account data or integer status
 * codes. onMessageReceived branches on the message path, compared case-insensitively: /ping,
 * /setPermission, /getBalance and /getTransaction each have a branch, and any other path is
 * answered with /setPermission 6. Balance and transaction fetches go through ConnectionFactory,
 * using the stored OAuth token and enabled id. Their results arrive in balanceCallback or
 * transactionCallback, which publish the DataMap as a data item, while status and error codes go
 * out through sendIntMessage. The googleApiClient built in onCreate is shared by every send
 * thread, and the initialized flag decides whether a ping is answered at once.
 */
package com.banking.wearplugin.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.Session;
import com.banking.apigeeconnectionmodule.api.WearableCallback;
import com.banking.apigeeconnectionmodule.api.WearableDetailCallback;
import com.banking.connection.ConnectionFactory;
import com.banking.listeners.MessageListener;
import com.banking.listeners.ResponseListener;
import com.banking.services.UnSecuredConfigService;
import com.banking.session.SessionState;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import di.com.commonmodule.commonutils.WearPluginUtils;

import java.util.Collection;

public class MobileMessageListenerService extends WearableListenerService implements MessageListener, ResponseListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Passed as the application id to both fetchWearableData and fetchWearableDetails.
     */
    private static String wearAppId = "AndroidWearApp";
    /**
     * Read and written only through the synchronized accessors below, so the value set in
     * onMessageDispatched is seen by onMessageReceived, which runs on a different thread.
     */
    private boolean initialized = false;

    private synchronized boolean isInitialized() {
        return initialized;
    }

    private synchronized void markInitialized() {
        initialized = true;
    }
    /**
     * Receives the account list from requestBalance. Before publishing, it adds the stored regDD
     * text and a transEnable flag to the returned map.
     */
    private WearableCallback balanceCallback = new WearableCallback() {
        /**
         * Called with a successful result.
         *
         * @param dataMap - the returned data
         */
        @Override
        public void onWearableResult(final DataMap dataMap) {
            String regDD_state = PreferenceStore.getString("reg_dd_text");

            dataMap.putString("regDD", regDD_state);

            // transEnable reflects isTransactionsEnabled at the moment the result arrives, not
            // when the request was made.
            if (!QuickBalanceManager.getInstance().isTransactionsEnabled()) {
                dataMap.putBoolean("transEnable", false);
            } else {
                dataMap.putBoolean("transEnable", true);
            }
            Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_SUCCESSFUL);

            // putDataItem(...).await() and getConnectedNodes(...).await() block, so publishing
            // runs on a new thread instead of the callback's thread.
            new Thread(new Runnable() {
                public void run() {
                    String BALANCE_PATH = "/sendBalance";
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                    Collection<Node> nodeList = nodes.getNodes();
                    // The same item at /sendBalance is put once per connected node. With no
                    // connected nodes, nothing is put and the result is dropped.
                    for (Node node : nodeList) {
                        new StringBuilder().append(": Sending data to Node Name: ").append(node.getId());
                        if (dataMap != null) {
                            PutDataMapRequest dataMapRequest = PutDataMapRequest.create(BALANCE_PATH);
                            dataMapRequest.getDataMap().putAll(dataMap);
                            PutDataRequest request = dataMapRequest.asPutDataRequest();
                            DataApi.DataItemResult aRes = Wearable.DataApi.putDataItem(googleApiClient, request).await();
                            Status status = aRes.getStatus();
                            if (status.isSuccess()) {
                                new StringBuilder().append("DataMap: ").append(dataMap).append(" sent to: ").append(node.getDisplayName());
                            }
                        }
                    }
                }
            }).start();
            DeviceUtils.checkLogEnabled();
        }


        // The watch receives the enum ordinal, so the number sent depends on the declaration order
        // of ApigeeService.ErrorType. Reordering that enum changes the codes the watch sees.
        @Override
        public void onError(ApigeeService.ErrorType errorType) {
            new StringBuilder().append("GetBalanceRequestCallback errorMessage..type:").append(errorType);
            Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE_FAILED);
            sendIntMessage("/sendError", errorType.ordinal());
        }
    };

    /**
     * Receives transaction details from the /getTransaction branch. Unlike balanceCallback, it
     * publishes the map unchanged, at /sendTransaction, on its own thread for the same blocking
     * reason.
     */
    private WearableDetailCallback transactionCallback = new WearableDetailCallback() {

        @Override
        public void onWearableResult(final DataMap dataMap) {

            Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION_SUCCESSFUL);
            new Thread(new Runnable() {
                public void run() {
                    String TRANSACTION_PATH = "/sendTransaction";
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                    Collection<Node> nodeList = nodes.getNodes();
                    for (Node node : nodeList) {
                        new StringBuilder().append(": Sending data to Node Name: ").append(node.getId());
                        if (dataMap != null) {
                            PutDataMapRequest dataMapRequest = PutDataMapRequest.create(TRANSACTION_PATH);
                            dataMapRequest.getDataMap().putAll(dataMap);
                            PutDataRequest request = dataMapRequest.asPutDataRequest();
                            DataApi.DataItemResult aRes = Wearable.DataApi.putDataItem(googleApiClient, request).await();
                            Status status = aRes.getStatus();
                            if (status.isSuccess()) {
                                new StringBuilder().append("DataMap: ").append(dataMap).append(" sent to: ").append(node.getDisplayName());
                            }
                        }
                    }
                }
            }).start();
            DeviceUtils.checkLogEnabled();
        }

        // Reports failures the same way as the balance callback: /sendError carrying the ErrorType
        // ordinal.
        @Override
        public void onError(ApigeeService.ErrorType errorType) {
            Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION_FAILED);
            new StringBuilder().append("GetTransactionMapCallback errorMessage..type:").append(errorType);
            sendIntMessage("/sendError", errorType.ordinal());
        }
    };
    private SessionState sessionState = SessionState.getInstance();
    /**
     * Package-private and read from several background threads. It is assigned once in onCreate,
     * before any handler runs.
     */
    GoogleApiClient googleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and PreferenceStore are set up first because every message handler reads
        // preferences through PreferenceStore.
        DeviceUtils.setContext(getApplicationContext());
        PreferenceStore.init();
        // The connection callbacks registered here are empty, so connection state is not tracked.
        // Senders rely on await() on each call instead.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).build();

        if (googleApiClient != null && !(googleApiClient.isConnected() || googleApiClient.isConnecting()))
            googleApiClient.connect();
    }

    /**
     * Three outcomes are possible. If quick balance is configured, wear is enabled and the stored
     * permission is true, PERMISSION_ENABLED is sent. If configured and enabled but the permission
     * key is missing or false, 9 is sent. Otherwise 10 is sent. containsKey is checked first, so a
     * missing key counts as not granted.
     */
    private void sendPermissionStatus() {
        if (QuickBalanceManager.getInstance().isQuickBalanceConfigured() && QuickBalanceManager.getInstance().isWearEnabled()) {
            if (PreferenceStore.containsKey("isWearPermissionEnabled") && PreferenceStore.getBoolean("isWearPermissionEnabled")) {
                sendIntMessage("/setPermission", WearPluginUtils.PERMISSION_ENABLED);
            } else {
                sendIntMessage("/setPermission", 9);
            }
        } else {
            sendIntMessage("/setPermission", 10);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String messageContent = new String(messageEvent.getData());
        new StringBuilder().append("Path Received in MobileMessageListenerService ").append(messageEvent.getPath().toString());
        // equalsIgnoreCase means "/PING" takes this branch as well.
        if (messageEvent.getPath().toString().equalsIgnoreCase("/ping")) {
            // The first ping starts the config service and sends no reply. The status goes out
            // from onMessageDispatched, and later pings answer at once.
            if (!isInitialized()) {
                sessionState.putView(AppConstants.appStartTime, this);
                startService(new Intent(this, UnSecuredConfigService.class));
            } else {
                sendPermissionStatus();
            }
        } else if (messageEvent.getPath().toString().equalsIgnoreCase("/setPermission")) {
            // Granting permission requires both configuration and wear enabled; otherwise the
            // reply is /setPermission 10. The flag is stored, and the com.banking.peer_enable
            // broadcast is sent, before any balance fetch starts.
            if (QuickBalanceManager.getInstance().isQuickBalanceConfigured() && QuickBalanceManager.getInstance().isWearEnabled()) {
                PreferenceStore.putBoolean("isWearPermissionEnabled", true);
                Intent intent = new Intent();
                intent.setAction("com.banking.peer_enable");
                sendBroadcast(intent);
                // A usable token needs the key present, a non-null value and a non-zero length.
                // For example, a stored empty string fails this test and takes the token-fetch
                // path instead.
                if (PreferenceStore.containsKey("qb_oauth_token") && PreferenceStore.getString("qb_oauth_token") != null && PreferenceStore.getString("qb_oauth_token").length() > 0) {
                    requestBalance();
                } else {

                    // Without a login, no token can be fetched, so the watch gets /sendError 3 and
                    // no balance is requested.
                    if (SessionState.getInstance().loggedIn) {
                        // The listener is assigned before fetchOAuthToken is called, so it is
                        // already in place when the token result is delivered.
                        QuickBalanceManager.getInstance().tokenListener = new QuickBalanceManager.TokenListener() {
                            @Override
                            public void onTokenResult(int resultCode) {
                                QuickBalanceManager.getInstance().storeRegDdState();
                                PreferenceStore.putBoolean("isWearPermissionEnabled", true);
                                // A resultCode of 0 continues to requestBalance, and 1 sends
                                // /sendError 1. Any other code only stores the regDD state and the
                                // permission flag, and sends nothing to the watch.
                                if (resultCode == 0) {
                                    DeviceUtils.checkLogEnabled();

                                    requestBalance();
                                }
                                if (resultCode == 1) {
                                    DeviceUtils.checkLogEnabled();
                                    QuickBalanceManager.getInstance().storeRegDdState();
                                    sendIntMessage("/sendError", 1);
                                }
                            }
                        };
                        QuickBalanceManager.getInstance().saveEnabledUser();
                        QuickBalanceManager.getInstance().fetchOAuthToken();

                        QuickBalanceManager.getInstance().storeRegDdState();

                    } else {
                        sendIntMessage("/sendError", 3);
                    }
                }
            } else {
                sendIntMessage("/setPermission", 10);
            }

        }
        else if (messageEvent.getPath().equalsIgnoreCase("/getBalance")) {
            // Uses the same checks as sendPermissionStatus. When permission is granted, it fetches
            // the balance instead of replying with a status code.
            if (QuickBalanceManager.getInstance().isQuickBalanceConfigured() && QuickBalanceManager.getInstance().isWearEnabled()) {
                if (PreferenceStore.containsKey("isWearPermissionEnabled") && PreferenceStore.getBoolean("isWearPermissionEnabled")) {
                    requestBalance();
                } else {
                    sendIntMessage("/setPermission", 9);
                }
            } else {
                sendIntMessage("/setPermission", 10);
            }
        }
        else if (messageEvent.getPath().equalsIgnoreCase("/getTransaction")) {
            // Also requires transactions to be enabled. Failing any of the three checks sends
            // /setPermission 10.
            if (QuickBalanceManager.getInstance().isQuickBalanceConfigured() && QuickBalanceManager.getInstance().isTransactionsEnabled() && QuickBalanceManager.getInstance().isWearEnabled()) {

                byte[] payload = messageEvent.getData();

                // The payload is the transaction id, decoded with the platform default charset.
                String transactionId = payload == null ? null : new String(payload);
                // A null or empty id sends no reply at all, neither data nor error.
                if (transactionId != null && transactionId.length() > 0) {
                    if (PreferenceStore.containsKey("isWearPermissionEnabled") && PreferenceStore.getBoolean("isWearPermissionEnabled") == true) {
                        Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_ACCOUNT_GET_TRANSACTION);
                        // The URL is the base URL plus the detail path, formatted with fiid, the
                        // enabled id and the transaction id in that order.
                        String transactionDetailUrl = DeviceUtils.getStringResource(R.string.apigee_base_url) +
                                DeviceUtils.getString(R.string.oauth2_base_get_transaction_details_url, DeviceUtils.getStringResource(R.string.fiid), PreferenceStore.getString("qb_enabled_id"), transactionId);
                        if (transactionId.length() <= 0) {
                            return;
                        }
                        // Each request gets a fresh Session built from the local IP address and
                        // two newly generated UUIDs.
                        Session session = new Session(DeviceUtils.getLocalIpAddress(), DeviceUtils.generateUUID(), DeviceUtils.generateUUID());
                        try {
                            // A FAILURE result becomes /sendError 1, and so does a thrown
                            // exception.
                            if (ApigeeService.ResultCode.FAILURE == ConnectionFactory.createConnection(QuickBalanceManager.getInstance().getUserMode(), DeviceUtils.getContext()).fetchWearableDetails(MobileMessageListenerService.this, session, wearAppId,
                                    PreferenceStore.getString("qb_oauth_token"), transactionDetailUrl,
                                    DeviceUtils.getStringResource(R.string.fiid),
                                    PreferenceStore.getString("qb_enabled_id"), DeviceUtils.getUserAgent(AppConstants.DeviceType.WEAR), transactionCallback)) {
                                sendIntMessage("/sendError", 1);
                            }

                        } catch (Exception e) {
                            sendIntMessage("/sendError", 1);
                            return;
                        }
                    } else {
                        sendIntMessage("/setPermission", 9);
                    }
                }
            } else {
                sendIntMessage("/setPermission", 10);
            }
        } else {
            // Any path not matched above is answered with /setPermission 6.
            sendIntMessage("/setPermission", 6);
        }
    }

    /**
     * Sends value, encoded by WearPluginUtils.toByta, to every connected node on a background
     * thread because await() blocks. With no client or no nodes, nothing is sent.
     */
    public void sendIntMessage(final String path, final int value) {
        if (googleApiClient != null) {
            new Thread(new Runnable() {
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                    Collection<Node> nodeList = nodes.getNodes();
                    new StringBuilder().append("Number of Nodes/Watches connected: ").append(nodeList.size());
                    for (Node node : nodeList) {
                        new StringBuilder().append("Sending data: ").append(value);
                        // Messages go to the nodes one after another, each send awaited before the
                        // next starts.
                        Wearable.MessageApi.sendMessage(googleApiClient,
                                node.getId(), path, WearPluginUtils.toByta(value)).await();
                    }
                }
            }).start();
        }
    }

    /**
     * Nothing is handled here; the service only reacts to onMessageDispatched.
     */
    @Override
    public void handleResponseMessage(Message msg) {
    }

    @Override
    public void onMessageDispatched(Message msg) {
        // The flag is marked before the status is sent. A ping arriving after this point replies
        // directly instead of restarting the config service.
        markInitialized();
        sendPermissionStatus();
    }

    @Override
    public void onPeerConnected(final Node peer) {
        super.onPeerConnected(peer);

        // Runs only while the permission key has never been stored, with either value. The request
        // goes to every connected node, not only the peer that just joined.
        if (!PreferenceStore.containsKey("isWearPermissionEnabled") && googleApiClient != null) {
            new Thread(new Runnable() {
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                    Collection<Node> nodeList = nodes.getNodes();
                    new StringBuilder().append("Number of Nodes/Watches connected: ").append(nodeList.size());
                    for (Node node : nodeList) {
                        new StringBuilder().append("Sending Message Message: ").append("");
                        Wearable.MessageApi.sendMessage(googleApiClient,
                                node.getId(), "/getPermission", "".getBytes()).await();
                    }
                }
            }).start();
        }

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Fetches the account list with the stored token and enabled id. The result arrives in
     * balanceCallback, and a FAILURE return or an exception sends /sendError 1.
     */
    private void requestBalance() {
        Analytics.trackPage(TrackingPage.TRACK_ANDROID_WEAR_ACCOUNT_GET_BALANCE);
        // The URL is the base URL plus the accounts path, formatted with fiid and the enabled id.
        String accountsListUrl = DeviceUtils.getStringResource(R.string.apigee_base_url) +
                DeviceUtils.getString(R.string.get_accounts_url, DeviceUtils.getStringResource(R.string.fiid), PreferenceStore.getString("qb_enabled_id"));
        Session session = new Session(DeviceUtils.getLocalIpAddress(), DeviceUtils.generateUUID(), DeviceUtils.generateUUID());
        try {
            // The returned code is checked below. The account data itself reaches the watch only
            // through balanceCallback.
            ApigeeService.ResultCode ret = ConnectionFactory.createConnection(QuickBalanceManager.getInstance().getUserMode(), DeviceUtils.getContext()).fetchWearableData(MobileMessageListenerService.this, session, wearAppId, PreferenceStore.getString("qb_oauth_token"), accountsListUrl, DeviceUtils.getStringResource(R.string.fiid), PreferenceStore.getString("qb_enabled_id"), DeviceUtils.getUserAgent(AppConstants.DeviceType.WEAR), balanceCallback);
            new StringBuilder().append("OAUTH2_TOKEN..").append(PreferenceStore.getString("qb_oauth_token"));
            new StringBuilder().append("getBalance..settings:").append(session.clientKey);
            new StringBuilder().append("getBalance..ret:").append(ret);

            if (ApigeeService.ResultCode.FAILURE == ret) {
                sendIntMessage("/sendError", 1);
            }
        } catch (Exception e) {
            sendIntMessage("/sendError", 1);
            return;
        }
    }
}
