/*
 * Base for subscription conditions driven by a single threshold string, which it adds to the start
 * date, life type and execution count kept by SubscriptionCondition. Subclasses decide how the
 * threshold is stored and shown and whether it is value based. This class fixes property parsing,
 * entry output, parceling and equality.
 */
package com.banking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.model.datacontainer.config.Entry;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscription Condition.
 *
 */
public abstract class SubscriptionThreshold extends SubscriptionCondition implements Parcelable {
    protected String threshold;

    SubscriptionThreshold(String threshold) {
        this.threshold = threshold;
    }

    /**
     * The source must be a SubscriptionThreshold or the cast throws.
     */
    SubscriptionThreshold(SubscriptionCondition source) {
        super(source);
        threshold = ((SubscriptionThreshold) source).threshold;
    }

    public SubscriptionThreshold(Parcel in) {
        super(in);
        threshold = in.readString();
    }

    /**
     * Accepts the start date, life type and execution count keys, matched case-insensitively. A
     * bad execution count becomes 0, and any other key is ignored.
     */
    @Override
    final void setProperty(String property, String value) {
        if ("STARTDATE".equalsIgnoreCase(property)) {
            startDate = org.joda.time.DateTime.parse(value, dateFormat);
        } else if ("LIFETYPE".equalsIgnoreCase(property)) {
            lifeType = value;
        } else if ("NUMBEROFEXECUTIONS".equalsIgnoreCase(property)) {
            try {
                executions = Integer.parseInt(value);
            } catch (Throwable t) {
                executions = 0;
                DeviceUtils.checkLogEnabled();
            }
        }
    }

    /**
     * Emits only ACCOUNT, THRESHOLD and, when set, STARTDATE; life type and execution count are
     * not sent from here.
     */
    @Override
    final List<Entry> toEntries(String account) {
        List<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry("ACCOUNT", account));
        entries.add(new Entry("THRESHOLD", threshold));
        if (startDate != null) {
            entries.add(new Entry("STARTDATE", startDate.toString(dateFormat)));
        }
        return entries;
    }

    @Override
    public final boolean isConditionless() {
        return false;
    }

    public abstract boolean isValueBased();

    /**
     * The threshold follows the superclass fields, matching the read order of the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(threshold);
    }

    /**
     * Uses instanceof, so two threshold subclasses with the same fields compare equal. The
     * threshold must be non-null on this side. hashCode covers the same four fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionThreshold)) {
            return false;
        }

        SubscriptionThreshold that = (SubscriptionThreshold) o;

        if (executions != that.executions) {
            return false;
        }
        if (lifeType != null ? !lifeType.equals(that.lifeType) : that.lifeType != null) {
            return false;
        }
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null) {
            return false;
        }
        if (!threshold.equals(that.threshold)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = threshold.hashCode();
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + executions;
        result = 31 * result + (lifeType != null ? lifeType.hashCode() : 0);
        return result;
    }

}
