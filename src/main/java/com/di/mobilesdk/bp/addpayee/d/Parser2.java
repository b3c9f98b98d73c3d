package com.di.mobilesdk.bp.addpayee.d;

import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;

public interface Parser2<T> {
    /**
     * Failures surface only as WrappedException, which carries the underlying exception as cause.
     */
    public T parse(String data) throws WrappedException;
}
