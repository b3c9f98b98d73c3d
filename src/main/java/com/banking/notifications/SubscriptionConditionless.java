/*
 * A condition with no threshold. Its threshold is always empty and cannot be set. setProperty
 * fills the inherited start date, life type and execution count from attribute id/value pairs, and
 * toEntries writes out the account and, when set, the start date.
 */
package com.banking.notifications;

import android.os.Parcel;

import com.banking.model.datacontainer.config.Entry;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionConditionless extends SubscriptionCondition {

    public SubscriptionConditionless() {
        // Nothing to do here
    }

    public SubscriptionConditionless(SubscriptionCondition copyMe) {
        super(copyMe);
    }

    public SubscriptionConditionless(Parcel source) {
        super(source);
    }

    @Override
    final void setProperty(String attrId, String attrValue) {
        // Ids match regardless of case, and unknown ids are ignored. A date that does not match
        // MM/dd/yyyy throws from parse, and nothing here catches it.
        if ("STARTDATE".equalsIgnoreCase(attrId)) {
            startDate = org.joda.time.DateTime.parse(attrValue, dateFormat);
        } else if ("LIFETYPE".equalsIgnoreCase(attrId)) {
            lifeType = attrValue;
        } else if ("NUMBEROFEXECUTIONS".equalsIgnoreCase(attrId)) {
            try {
                executions = Integer.parseInt(attrValue);
            } catch (Throwable t) {
                // Non-numeric or null counts fall back to 0 instead of failing.
                executions = 0;
                DeviceUtils.checkLogEnabled();
            }
        }
    }

    @Override
    final List<Entry> toEntries(String accountId) {
        List<Entry> attributes = new ArrayList<>();

        // Write the attributes for conditionless
        attributes.add(new Entry("ACCOUNT", accountId));
        // Execution count and life type are never written out, only the account and the optional
        // start date.
        if (startDate != null) {
            attributes.add(new Entry("STARTDATE", startDate.toString(dateFormat)));
        }

        return attributes;
    }

    @Override
    public final boolean isConditionless() {
        return true;
    }

    @Override
    public final boolean hasThreshold() {
        return false;
    }

    @Override
    public final String getThreshold() {
        return "";
    }

    @Override
    public final void setThreshold(String threshold) {
        // Condition is conditionless
        DeviceUtils.checkLogEnabled();
    }
}
