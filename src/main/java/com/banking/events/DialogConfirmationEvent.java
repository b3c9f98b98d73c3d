/*
 * Parcelable event that carries one integer request code telling which dialog request was
 * confirmed; the no-argument constructor uses 0, and many subclasses rely on it.
 */
package com.banking.events;

import android.os.Parcel;
import android.os.Parcelable;

public class DialogConfirmationEvent implements Parcelable {

    public final int requestCode;

    public DialogConfirmationEvent() {
        this.requestCode = 0;
    }

    public DialogConfirmationEvent(int code) {
        this.requestCode = code;
    }

    /**
     * Reads the single int written by writeToParcel, so a code of 7 written out is read back as 7.
     */
    public DialogConfirmationEvent(Parcel in) {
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

    public static final Parcelable.Creator<DialogConfirmationEvent> CREATOR = new Parcelable.Creator<DialogConfirmationEvent>() {
        @Override
        public DialogConfirmationEvent createFromParcel(Parcel in) {
            return new DialogConfirmationEvent(in);
        }

        @Override
        public DialogConfirmationEvent[] newArray(int size) {
            return new DialogConfirmationEvent[size];
        }
    };
}
