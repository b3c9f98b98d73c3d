/*
 * Turns a raw string into T and reports failures as WrappedException.
 */
package com.di.mobilesdk.bp.addpayee.parsers;

import com.di.mobilesdk.bp.addpayee.exceptions.WrappedException;

public interface Parser<T> {
    public T parse(String data) throws WrappedException;
}
