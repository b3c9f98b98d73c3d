// Stand-in for the Wearable node API: lists the other side of the in-process data layer.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class NodeApi {

    public static final class GetConnectedNodesResult implements Result {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }

        @Override
        public Status getStatus() {
            return new Status(Status.SUCCESS);
        }
    }

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // Lists every other declared listener service whether or not it is running, whereas Play
        // services lists only nodes that are currently connected.
        return new PendingResult<GetConnectedNodesResult>(
                new GetConnectedNodesResult(Wearable.peersOf(client.getContext())));
    }
}
