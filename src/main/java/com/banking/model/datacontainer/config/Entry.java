/*
 * One key/value pair of a configuration list, read from key and value child elements.
 */
package com.banking.model.datacontainer.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "entry", strict = false)
public class Entry {

    public Entry() {
    }

    public Entry(String key, String value) {
        mKey = key;
        mValue = value;
    }

    /**
     * Both elements are required, so deserializing an entry that lacks either one fails.
     */
    @Element(name = "key")
    private String mKey;

    @Element(name = "value")
    private String mValue;

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
