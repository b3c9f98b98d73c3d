/*
 * Base class for subscription conditions that hold an optional start date, an execution count and
 * a life type. These conditions can be parcelled or copied without knowing the concrete subclass.
 * writeToParcel writes the class name first. CREATOR reads that name back and, through reflection,
 * calls the class's public Parcel constructor, which must call super(Parcel) before it reads its
 * own fields. copyOf likewise calls a public copy constructor that takes a SubscriptionCondition.
 */
package com.banking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.datacontainer.config.Entry;
import com.banking.utils.DeviceUtils;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class SubscriptionCondition implements Parcelable {

    public static final Creator<SubscriptionCondition> CREATOR = new Creator<SubscriptionCondition>() {

        @Override
        public SubscriptionCondition createFromParcel(Parcel source) {
            // Stays null if the class is missing or lacks a public Parcel constructor, and the
            // caller receives null.
            SubscriptionCondition condition = null;
            try {
                // The concrete class name is written first by writeToParcel
                Class<?> aClass = Class.forName(source.readString());
                Constructor constructor = aClass.getConstructor(Parcel.class);
                condition = (SubscriptionCondition) constructor.newInstance(source);
            } catch (Throwable t) {
                t.getMessage();
                DeviceUtils.checkLogEnabled();
            }
            return condition;
        }

        @Override
        public SubscriptionCondition[] newArray(int size) {
            return new SubscriptionCondition[size];
        }
    };

    protected static org.joda.time.format.DateTimeFormatter dateFormat = org.joda.time.format.DateTimeFormat.forPattern("MM/dd/yyyy");

    protected org.joda.time.DateTime startDate;
    protected int executions;
    protected String lifeType;

    public SubscriptionCondition() {
        startDate = null;
        executions = 0;
        lifeType = "NOENDDATE";
    }

    public SubscriptionCondition(SubscriptionCondition copyMe) {
        startDate = copyMe.startDate;
        executions = copyMe.executions;
        lifeType = copyMe.lifeType;
    }

    public SubscriptionCondition(Parcel source) {
        long date = source.readLong();
        // A written value of -1 means there is no start date.
        startDate = (-1 != date) ? new org.joda.time.DateTime(date) : null;
        executions = source.readInt();
        lifeType = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeLong((startDate != null) ? startDate.getMillis() : -1L);
        dest.writeInt(executions);
        dest.writeString(lifeType);
    }

    /**
     * Returns null if the subclass has no public copy constructor, or if condition is null,
     * because the resulting NullPointerException is caught as well. The start date is shared with
     * the copy, not duplicated.
     */
    public static SubscriptionCondition copyOf(SubscriptionCondition condition) {
        SubscriptionCondition copy = null;
        try {
            Constructor<? extends SubscriptionCondition> constructor = condition.getClass().getConstructor(SubscriptionCondition.class);
            copy = constructor.newInstance(condition);
        } catch (Throwable t) {
            t.getMessage();
            DeviceUtils.checkLogEnabled();
        }
        return copy;
    }

    public abstract boolean isConditionless();

    public abstract boolean hasThreshold();

    public abstract String getThreshold();

    public abstract void setThreshold(String threshold);

    abstract void setProperty(String attrId, String attrValue);

    abstract List<Entry> toEntries(String accountId);
}
