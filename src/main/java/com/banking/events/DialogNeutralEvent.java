/*
 * Parcelable neutral-button dialog event carrying one integer request code, written to and read
 * from a parcel as one int.
 */
package com.banking.events;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogNeutralEvent implements Parcelable {

    public final int requestCode;

    public DialogNeutralEvent() {
        this.requestCode = 0;
    }

    /**
     * The byte's value is never read: any byte argument, 0 or 5, gives request code 1.
     */
    public DialogNeutralEvent(byte flag) {
        this.requestCode = 1;
    }

    public DialogNeutralEvent(Parcel in) {
        requestCode = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this creator to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DialogNeutralEvent> CREATOR = new Parcelable.Creator<DialogNeutralEvent>() {
        @Override
        public DialogNeutralEvent createFromParcel(Parcel in) {
            return new DialogNeutralEvent(in);
        }

        @Override
        public DialogNeutralEvent[] newArray(int size) {
            return new DialogNeutralEvent[size];
        }
    };
}
