/*
 * Defines two public integer send-mode constants, FIRST = 1 and SECOND = 2.
 */
package com.di.acra;

public final class SendModes {

    public static final int FIRST = 1;
    public static final int SECOND = 2;

    private static final int[] VALUES = new int[]{
        FIRST, SECOND
    };

    protected SendModes() {
    }
}
