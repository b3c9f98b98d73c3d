/*
 * Wraps a list of NativeAccountAttributeKey values; the list is kept by reference rather than
 * copied, so getKeys returns the same mutable list the constructor received.
 */
package com.di.cmf.accounts;

import java.util.ArrayList;

public final class NativeSuppressedAttributes {

    final ArrayList<NativeAccountAttributeKey> mKeys;

    public NativeSuppressedAttributes(ArrayList<NativeAccountAttributeKey> keys) {
        mKeys = keys;
    }

    public final ArrayList<NativeAccountAttributeKey> getKeys() {
        return mKeys;
    }

    @Override
    public final String toString() {
        return "NativeSuppressedAttributes{"
                + "mKeys=" + mKeys
                + "}";
    }
}
