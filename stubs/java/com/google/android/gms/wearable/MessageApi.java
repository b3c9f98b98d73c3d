// Stand-in for the Wearable message API: hands a message to the listener service of the target side.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static final class SendMessageResult implements Result {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        boolean known = Wearable.sendMessage(client.getContext(), nodeId, path, data);
        // 4000 is the code Play services gives for a target node that is not connected
        return new PendingResult<SendMessageResult>(
                new SendMessageResult(new Status(known ? Status.SUCCESS : 4000)));
    }
}
