/*
 * Sends one message to connected watch nodes for each intent it handles. onCreate builds and
 * connects a Wearable client, and onHandleIntent reads message_type. For type 1001 with path
 * /setPermission, it sends a status code: 10 when wear is disabled, 11 when the stored permission
 * is true, and 9 otherwise. For type 1001 with any other path, it forwards that path with an empty
 * payload. Any other type sends /sendError carrying error_type. releaseClient disconnects the
 * client when the service stops.
 */
package com.banking.wearplugin.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import di.com.commonmodule.commonutils.WearPluginUtils;

import java.util.Collection;

public class SendWearMessageIntentService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient googleApiClient;

    /**
     * The name is given to the IntentService worker thread that runs onHandleIntent.
     */
    public SendWearMessageIntentService() {
        super("SendWearMessageIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).build();

        googleApiClient.connect();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            // An intent without message_type defaults to 1001 and is treated as a path message.
            int messageType = intent.getIntExtra("message_type", 1001);
            if (messageType == 1001) {

                final String path = intent.getStringExtra("message_path");
                if (path != null && path.equalsIgnoreCase("/setPermission")) {
                    // Only wear enablement is checked here, not isQuickBalanceConfigured as in the
                    // listener service. When wear is disabled, it replies 10 and returns.
                    if (!QuickBalanceManager.getInstance().isWearEnabled()) {
                        sendIntMessage("/setPermission", 10);
                        return;
                    }

                    if (PreferenceStore.containsKey("isWearPermissionEnabled") && PreferenceStore.getBoolean("isWearPermissionEnabled")) {
                        sendIntMessage("/setPermission", 11);
                    } else {
                        sendIntMessage("/setPermission", 9);
                    }

                } else if (googleApiClient != null) {
                    new Thread(new Runnable() {
                        public void run() {
                            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                            Collection<Node> nodeList = nodes.getNodes();
                            new StringBuilder().append("Number of Nodes/Watches connected: ").append(nodeList.size());
                            for (Node node : nodeList) {
                                new StringBuilder().append("Sending Message Message: ").append("");
                                Wearable.MessageApi.sendMessage(googleApiClient,
                                        node.getId(), path, "".getBytes()).await();
                            }
                        }
                    }).run();
                }

            } else {

                // A missing error_type extra defaults to 6, which is then sent through /sendError.
                final int errorType = intent.getIntExtra("error_type", 6);
                new Thread(new Runnable() {
                    public void run() {
                        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                        Collection<Node> nodeList = nodes.getNodes();
                        for (Node node : nodeList) {
                            new StringBuilder().append("Sending Message to Node Name: ").append(node.getId());
                            Wearable.MessageApi.sendMessage(googleApiClient,
                                    node.getId(), "/sendError", WearPluginUtils.toByta(errorType)).await();
                        }
                    }
                }).run();
            }
        }
    }

    // The sends run on the worker thread (run, not start), so they finish before this disconnects.
    @Override
    public void onDestroy() {
        releaseClient();
        super.onDestroy();
    }

    /**
     * Releases the client before delegating to the platform's stopService.
     */
    @Override
    public boolean stopService(Intent name) {
        releaseClient();
        return super.stopService(name);
    }

    /**
     * Can be reached from both onDestroy and stopService. It disconnects only a connected client
     * and then unregisters this service's connection callbacks.
     */
    private void releaseClient() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
            if (googleApiClient != null) {
                googleApiClient.unregisterConnectionCallbacks(this);
            }
        }
    }

    /**
     * Same as the listener service's sender: runs on the worker thread, where await() may block,
     * and sends nothing without a client or connected nodes.
     */
    private void sendIntMessage(final String path, final int value) {
        if (googleApiClient != null) {
            new Thread(new Runnable() {
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                    Collection<Node> nodeList = nodes.getNodes();
                    new StringBuilder().append("Number of Nodes/Watches connected: ").append(nodeList.size());
                    for (Node node : nodeList) {
                        new StringBuilder().append("Sending data: ").append(value);
                        Wearable.MessageApi.sendMessage(googleApiClient,
                                node.getId(), path, WearPluginUtils.toByta(value)).await();
                    }
                }
            }).run();
        }
    }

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
