package com.banking.components.errorhandler;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.JSON.LocalizationLabel;

/**
 * Data container to enclose several alert properties
 */
public class ErrorStatusContainer implements Parcelable {

    /** The message which has to show to User */
    public String message;
    /** Title for the alert */
    public int titleResId;
    /** String resource id of the dialog's button text; -1 means the default OK text */
    public int buttonTextResId = -1;
    /**
     * Title text, used when titleResId is not above 0.
     */
    public String titleText;
    /**
     * Drawable resource id of the dialog's icon; -1 means no icon
     */
    public int iconResId = -1;
    /**
     * Value to be used in checking if the timestamp error occured
     */
    public boolean timeStampInvalid = false;
    /**
     * Localized error label;
     */
    public LocalizationLabel localizedLabel = null;
    /**
     * Error code of a required app or OS update
     */
    public String updateErrorCode;


    public ErrorStatusContainer() {

    }
    /** Unflatten an instance of this class. */
    public ErrorStatusContainer(final Parcel flat) {
        // Reads must follow the exact order of writeToParcel. timeStampInvalid and localizedLabel
        // are not parcelled, so after unparcelling they are false and null, and getMessage returns
        // message.
        message = flat.readString();
        titleText = flat.readString();
        buttonTextResId = flat.readInt();
        titleResId = flat.readInt();
        iconResId = flat.readInt();
        updateErrorCode = flat.readString();
    }
    /**
     * A localized label, when set, takes precedence over the plain message.
     */
    public final String getMessage() {
        if (localizedLabel != null) {
            return localizedLabel.getString();
        }
        return message;
    }
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Keep this order identical to the Parcel constructor. A new field must be written and
        // read at the same position in both.
        dest.writeString(message);
        dest.writeString(titleText);
        dest.writeInt(buttonTextResId);
        dest.writeInt(titleResId);
        dest.writeInt(iconResId);
        dest.writeString(updateErrorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ErrorStatusContainer> CREATOR = new Parcelable.Creator<ErrorStatusContainer>() {

        @Override
        public ErrorStatusContainer createFromParcel(final Parcel source) {
            return new ErrorStatusContainer(source);
        }

        @Override
        public ErrorStatusContainer[] newArray(final int size) {
            return new ErrorStatusContainer[size];
        }
    };

}
