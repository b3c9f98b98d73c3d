/*
 * Immutable pair of an int step and an optional error type; the one-argument constructor leaves
 * the error null.
 */
package com.banking.mcw;

public final class McwState {

    public final int step;
    public final McwErrorType error;

    public McwState (final McwErrorType error, final int step) {
        this.error = error;
        this.step = step;
    }


    public McwState (final int step) {
        this(null, step);
    }
}
