/*
 * Ties one event type to one account, together with a subscription id, the condition that triggers
 * it and a push-delivery flag. Links cross component boundaries as Parcelables, with the condition
 * written inline after the link's own fields. The copy constructor and updateFrom take the
 * condition from SubscriptionCondition.copyOf. equals and isSameSubscription judge identity by
 * different fields, and compareTo sorts by event type.
 */
package com.banking.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.notifications.mais.EventTypeEnum;

/**
 * Subscription link.
 *
 */
public class SubscriptionLink implements Parcelable, Comparable {

    /**
     * Rebuilds a link through the Parcel constructor, which reads in writeToParcel order.
     */
    public static final Parcelable.Creator<SubscriptionLink> CREATOR = new Parcelable.Creator<SubscriptionLink>() {
        @Override
        public SubscriptionLink createFromParcel(Parcel in) {
            return new SubscriptionLink(in);
        }

        @Override
        public SubscriptionLink[] newArray(int size) {
            return new SubscriptionLink[size];
        }
    };
    public String subscriptionId;
    public final EventTypeEnum eventType;
    public SubscriptionCondition condition;
    public final String accountIdentifier;
    public boolean pushOn;
    final boolean primaryAccount;

    public SubscriptionLink(String subscriptionId, EventTypeEnum eventType, SubscriptionCondition subscriptionCondition, String accountIdentifier,
            boolean isPrimaryAcct) {
        this.subscriptionId = subscriptionId;
        this.eventType = eventType;
        condition = subscriptionCondition;
        this.accountIdentifier = accountIdentifier;
        primaryAccount = isPrimaryAcct;
        pushOn = false;
    }

    /**
     * Takes the condition from SubscriptionCondition.copyOf instead of reusing the source's
     * reference; all other fields are assigned directly.
     */
    public SubscriptionLink(SubscriptionLink link) {
        this.subscriptionId = link.subscriptionId;
        this.eventType = link.eventType;
        this.condition = SubscriptionCondition.copyOf(link.condition);
        this.accountIdentifier = link.accountIdentifier;
        this.primaryAccount = link.primaryAccount;
        this.pushOn = link.pushOn;
    }

    /**
     * Booleans travel as single bytes, with 1 meaning true. The condition is read last by the base
     * CREATOR, which matches where writeToParcel places it.
     */
    public SubscriptionLink(Parcel in) {
        subscriptionId = in.readString();
        eventType = EventTypeEnum.fromString(in.readString());
        accountIdentifier = in.readString();
        primaryAccount = 1 == in.readByte();
        pushOn = 1 == in.readByte();
        condition = SubscriptionCondition.CREATOR.createFromParcel(in);
    }

    /**
     * Refreshes only the id, condition and push flag; account, event type and the primary flag
     * stay unchanged.
     */
    public final void updateFrom(SubscriptionLink source) {
        this.subscriptionId = source.subscriptionId;
        this.condition = SubscriptionCondition.copyOf(source.condition);
        this.pushOn = source.pushOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Matches on account and event type only, so a link with no subscription id yet matches one
     * that has it.
     */
    public final boolean isSameSubscription(SubscriptionLink other) {
        return accountIdentifier.equals(other.accountIdentifier) && eventType.equals(other.eventType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subscriptionId);
        dest.writeString(eventType.name());
        dest.writeString(accountIdentifier);
        dest.writeByte((byte) (primaryAccount ? 1 : 0));
        dest.writeByte((byte) (pushOn ? 1 : 0));
        condition.writeToParcel(dest, flags);
    }

    /**
     * Compares the primary flag, account, event type and subscription id; condition and pushOn are
     * ignored. hashCode uses the same four fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubscriptionLink that = (SubscriptionLink) o;

        if (primaryAccount != that.primaryAccount) {
            return false;
        }
        if (!accountIdentifier.equals(that.accountIdentifier)) {
            return false;
        }
        if (eventType != that.eventType) {
            return false;
        }
        if (subscriptionId != null ? !subscriptionId.equals(that.subscriptionId) : that.subscriptionId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = subscriptionId != null ? subscriptionId.hashCode() : 0;
        result = 31 * result + eventType.hashCode();
        result = 31 * result + accountIdentifier.hashCode();
        result = 31 * result + (primaryAccount ? 1 : 0);
        return result;
    }

    /**
     * Orders links by event type declaration order. A null argument gets 1, so null sorts before
     * this link, and a non-link argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        if (other != null) {
            SubscriptionLink o = (SubscriptionLink) other;
            return eventType.ordinal() - o.eventType.ordinal();
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return "SubscriptionLink{" + "mSubscriptionId='" + subscriptionId + '\'' + ", mEventType=" + eventType + ", mSubscriptionCondition="
                + condition + ", mAccountIdentifier='" + accountIdentifier + '\'' + ", mIsPrimaryAcct=" + primaryAccount + ", mIsPushOn=" + pushOn
                + '}';
    }
}
