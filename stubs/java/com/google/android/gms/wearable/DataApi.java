// Stand-in for the Wearable data API: stores a data item and reports the change to the other side.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class DataApi {

    public static final class DataItemResult implements Result {
        private final DataItem item;

        DataItemResult(DataItem item) {
            this.item = item;
        }

        public DataItem getDataItem() {
            return item;
        }

        @Override
        public Status getStatus() {
            // Always success here, whereas the Play services result can carry a failure status.
            return new Status(Status.SUCCESS);
        }
    }

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        return new PendingResult<DataItemResult>(
                new DataItemResult(Wearable.putDataItem(client.getContext(), request)));
    }
}
