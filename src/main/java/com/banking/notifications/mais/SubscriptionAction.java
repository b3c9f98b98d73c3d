/*
 * Holds one action of a subscription: a name and an attribute map of key/value entries. The
 * PROTOCOL attribute names the delivery channel. CONTACTID holds that channel's addresses as one
 * comma-separated string, and the destination methods split and rebuild that string. All attribute
 * writes go through setAttribute, so each key keeps one entry.
 */
package com.banking.notifications.mais;

import android.text.TextUtils;

import com.banking.model.datacontainer.config.Entry;
import com.banking.notifications.channel.Destination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name="subscriptionAction", strict = false)
@Order(elements = {"name", "subscriptionActionAttributesMap"})
public class SubscriptionAction {
    // Attribute key for the comma-separated address list used by the destination methods.
    public static final String CONTACTID = "CONTACTID";
    public static final String PRIMARYACCT = "PRIMARYACCT";
    // Attribute key whose value is compared with a Destination.Protocol name.
    public static final String PROTOCOL = "PROTOCOL";
    public static final String SENDMSG = "SENDMSG";

    @Element(name = "name", required = false)
    private String mName;
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }

    @Root(name="subscriptionActionAttributesMap", strict = false)
    private static class ActionAttributes {
        public ActionAttributes(
                @ElementList(name = "map") List<Entry> entries) {
            // A null list becomes an empty one, so getValues and the scans never hit a null list.
            this.entries = entries == null ? new ArrayList<Entry>() : entries;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<Entry> getValues() {
            return entries;
        }

        @ElementList(name = "map", required = false)
        @Namespace(reference = "http://schema.fintech.example/fs/common/v2", prefix = "ns2")
        private List<Entry> entries;

        @Override
        public String toString() {
            return "ActionAttributes{" +
                    "entries=" + entries.toString() +
                    '}';
        }

        public String getAttribute(String key) {
            Entry ret = null;
            for (Iterator<Entry> iterator = entries.iterator(); ret == null && iterator.hasNext();) {
                Entry entry = iterator.next();
                if (entry.getKey().equals(key)) {
                    ret = entry;
                }
            }
            return ret != null ? ret.getValue() : null;
        }

        /**
         * An existing entry is replaced at its position, and a new one is appended only when the key is
         * absent. Adding through this method therefore keeps one entry per key.
         */
        public void addAttribute(String key, String value) {
            Entry ret = null;
            for (Iterator<Entry> iterator = entries.iterator(); ret == null && iterator.hasNext();) {
                Entry entry = iterator.next();
                if (entry.getKey().equals(key)) {
                    ret = entry;
                }
            }
            if (ret == null) {
                ret = new Entry(key, value);
                entries.add(ret);
            }
            else {
                entries.set(entries.indexOf(ret), new Entry(key, value));
            }
        }
    }

    @Element(name = "subscriptionActionAttributesMap", required = false)
    private ActionAttributes mActionAttributes;

    public SubscriptionAction() {
        // Starts with an empty attribute map, so the setters and lookups work before any read.
        mActionAttributes = new ActionAttributes(null);
    }

    public SubscriptionAction(SubscriptionAction original) {
        mName = original.mName;
        mActionAttributes = copyActionAttributes(original.mActionAttributes);
    }
    // The source action must have an attribute map, since its entries are read directly. Each
    // Entry is rebuilt, so edits to the copy don't reach the source.
    private static ActionAttributes copyActionAttributes(ActionAttributes original) {
        List<Entry> copy = new ArrayList<Entry>(original.entries.size());
        for (Entry entry : original.entries) {
            copy.add(new Entry(entry.getKey(), entry.getValue()));
        }
        return new ActionAttributes(copy);
    }

    public SubscriptionAction(String name, List<Entry> actionAttributes) {
        this.mName = name;
        mActionAttributes= new ActionAttributes(actionAttributes);
    }

    public List<Entry> getAttributes() {
        if (mActionAttributes != null)
            return mActionAttributes.getValues();
        return null;
    }

    public void setAttributes(List<Entry> attributes) {
        this.mActionAttributes = new ActionAttributes(attributes);
    }

    public String getAttribute(String key) {
        if (mActionAttributes != null) {
            return mActionAttributes.getAttribute(key);
        }
        return null;
    }

    // Creates the map on first write when none exists, then replaces or appends the key.
    private void setAttribute(String key, String value) {
        if (mActionAttributes == null)
            mActionAttributes = new ActionAttributes(null);
        mActionAttributes.addAttribute(key, value);
    }

    @Override
    public String toString() {
        return "SubscriptionAction{" +
                "mName='" + mName + '\'' +
                ", mActionAttributes=" + mActionAttributes.toString() +
                '}';
    }

    public boolean isChannel(Destination.Protocol protocol, String address) {
        // The address is only checked when the PROTOCOL attribute equals protocol.name() exactly;
        // a missing PROTOCOL attribute gives false.
        return  (isProtocol(protocol)) ? hasDestination(address) : false;
    }

    public boolean isProtocol(Destination.Protocol protocol) {
        String prop = getAttribute(PROTOCOL);
        return protocol.name().equals(prop);
    }

    // Splits CONTACTID on commas and trims each piece, so "a@x, b@y" matches "b@y". It stops at
    // the first match. An empty or missing list gives false.
    public boolean hasDestination(String address) {
        boolean result = false;
        String ids = getAttribute(CONTACTID);
        if (!TextUtils.isEmpty(ids)) {
            String[] addresses = ids.split(",");
            for (int i = 0, length = addresses.length; !result && length > i; i++) {
                String addr = addresses[i].trim();
                result = TextUtils.equals(address, addr);
            }
        }
        return result;
    }

    public boolean hasNoDestinations() {
        // True when CONTACTID is missing or empty, such as after its last address was removed.
        return TextUtils.isEmpty(getAttribute(CONTACTID));
    }

    // Appends with a comma separator, or starts the list when it is empty. An address already
    // present is added again.
    public void addDestination(String address) {
        String ids = getAttribute(CONTACTID);
        if (!TextUtils.isEmpty(ids)) {
            ids += "," + address;
        }
        else {
            ids = address;
        }
        setAttribute(CONTACTID, ids);
    }

    // Every trimmed piece equal to address is blanked, so repeated copies all go. The list is only
    // rewritten when something matched. Example: "a,b,a" minus "a" becomes "b".
    public boolean removeDestination(String address) {
        boolean result = false;
        String ids = getAttribute(CONTACTID);
        if (!TextUtils.isEmpty(ids)) {
            final String[] addresses = ids.split(",");
            for (int i = 0, length = addresses.length; length > i; i++) {
                String addr = addresses[i].trim();
                if (TextUtils.equals(address, addr)) {
                    addresses[i] = "";
                    result = true;
                }
            }
            if (result) {
                setAttribute(CONTACTID, buildCommaDelimitedString(addresses));
            }
        }
        return result;
    }

    // Joins the non-empty pieces with commas and cuts the trailing comma. An all-blank input gives
    // "".
    private static String buildCommaDelimitedString(final String[] strings) {
        StringBuilder builder = new StringBuilder();
        for (String addr : strings) {
            if (!TextUtils.isEmpty(addr)) {
                builder.append(addr).append(",");
            }
        }
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }
}
