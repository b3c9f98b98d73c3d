/*
 * Carries one notification-center entry: its type, section header, category, body text and unread
 * flag, and moves them through an Android Parcel. The Parcel constructor and writeToParcel must
 * agree on order: type name, section, category, text, then the unread flag as an int. Subclasses
 * set the section through the protected setter.
 */
package com.banking.model.datacontainer.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.utils.AppConstants.NotificationType;

/**
 * Base Message to allow list of notifications
 */
public class BaseMessage implements Parcelable {

    /**
     * Type of message
     */
    private NotificationType mMessageTypeEnum;
    /**
     * Title of the section (i.e. "Today")
     */
    private String mSection = "";
    /**
     * Title of the notification category (i.e. "Banking service update")
     */
    private String mNotificationCategory;
    /**
     * Body of the notification
     */
    private String mNotificationText;

    /**
     * Indicates whether this notification should be treated as unread
     */
    private boolean mIsUnreadState;

    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel in) {
            return new BaseMessage(in);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };

    public BaseMessage(Parcel in) {
        // The type travels as its enum name and is rebuilt with valueOf, which throws if the
        // stored name matches no NotificationType constant.
        mMessageTypeEnum = NotificationType.valueOf(in.readString());

        mSection = in.readString();
        mNotificationCategory = in.readString();
        mNotificationText = in.readString();
        // Only 1 counts as unread; writeToParcel writes 1 or 0.
        mIsUnreadState = (in.readInt() == 1);
    }

    /**
     * The section stays the empty string from its initializer until a subclass calls setSection.
     */
    public BaseMessage(NotificationType notificationType) {
        mMessageTypeEnum = notificationType;
    }

    /**
     * @return the messageType
     */
    public NotificationType getMessageType() {
        return mMessageTypeEnum;
    }

    /**
     * Protected, so only subclasses and classes in this package choose the section header.
     */
    protected void setSection(final String section) {
        mSection = section;
    }

    /**
     * @return the notification section
     */
    public String getSection() {
        return mSection;
    }

    public void setNotificationCategory(final String notificationCategory) {
        mNotificationCategory = notificationCategory;
    }

    public String getNotificationCategory() {
        return mNotificationCategory;
    }

    public void setNotificationText(final String notificationText) {
        mNotificationText = notificationText;
    }

    public String getNotificationText() {
        return mNotificationText;
    }

    public void setUnreadState(boolean isUnread) {
        mIsUnreadState = isUnread;
    }

    public boolean isUnreadState() {
        return mIsUnreadState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Calls name() on the type, so the type must be non-null here, unlike the string fields,
        // which may be null.
        out.writeString(mMessageTypeEnum.name());
        out.writeString(mSection);
        out.writeString(mNotificationCategory);
        out.writeString(mNotificationText);
        out.writeInt(mIsUnreadState ? 1 : 0);
    }
}
