/*
 * Parcelable event reporting that a dialog was rejected, identified by an integer request code
 * that defaults to 0.
 */
package com.banking.events;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogRejectionEvent implements Parcelable {

    public final int requestCode;

    public DialogRejectionEvent() {
        this.requestCode = 0;
    }

    public DialogRejectionEvent(int code) {
        this.requestCode = code;
    }
    /**
     * Must read exactly the one int writeToParcel writes; adding a field means changing both in
     * the same order.
     */
    public DialogRejectionEvent(Parcel in) {
        requestCode = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);

    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<DialogRejectionEvent> CREATOR = new Parcelable.Creator<DialogRejectionEvent>() {
        @Override
        public DialogRejectionEvent createFromParcel(Parcel in) {
            return new DialogRejectionEvent(in);
        }

        @Override
        public DialogRejectionEvent[] newArray(int size) {
            return new DialogRejectionEvent[size];
        }
    };
}
