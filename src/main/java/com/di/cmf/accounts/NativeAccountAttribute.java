/*
 * Pairs an attribute key with a label and a value as a fixed triple; the constructor stores the
 * three arguments as given, nulls included, and the getters return them.
 */
package com.di.cmf.accounts;

public final class NativeAccountAttribute {

    final NativeAccountAttributeKey mType;
    final String mLabel;
    final String mValue;

    public NativeAccountAttribute(NativeAccountAttributeKey type,
                                  String label,
                                  String value) {
        mType = type;
        mLabel = label;
        mValue = value;
    }

    public final NativeAccountAttributeKey getType() {
        return mType;
    }

    public final String getLabel() {
        return mLabel;
    }

    public final String getValue() {
        return mValue;
    }

    /**
     * Prints the key through its own toString, next to the label and value.
     */
    @Override
    public final String toString() {
        return "NativeAccountAttribute{"
                + "mType=" + mType
                + ",mLabel=" + mLabel
                + ",mValue=" + mValue
                + "}";
    }
}
