/*
 * Wraps a list of NativeAccountAttribute items; the list is kept by reference, not copied, so
 * later changes by the caller show through getItems and toString.
 */
package com.di.cmf.accounts;

import java.util.ArrayList;

public final class NativeAccountAttributes {

    final ArrayList<NativeAccountAttribute> mItems;

    public NativeAccountAttributes(ArrayList<NativeAccountAttribute> items) {
        mItems = items;
    }

    public final ArrayList<NativeAccountAttribute> getItems() {
        return mItems;
    }

    @Override
    public final String toString() {
        return "NativeAccountAttributes{"
                + "mItems=" + mItems
                + "}";
    }
}
