/*
 * Exposes account conversion through a native library: create is implemented natively, and
 * CppProxy is a Java wrapper holding a native handle. Each toNativeAccount call passes that handle
 * and its arguments to a native method, and destroy frees the native object at most once, with
 * finalize as a fallback.
 */
package com.di.cmf.accounts;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Converts account data into native accounts.
 */
public abstract class AccountManager {

    public static native AccountManager create();

    public abstract NativeAccount toNativeAccount(AccountDto accountDto, AccountConfig config, NativeSuppressedAttributes attributes);

    /** Java handle for a native implementation, released once on destroy. */
    private static final class CppProxy extends AccountManager
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(final long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(final long nativeRef);
        public final void destroy()
        {
            // getAndSet returns the old flag, so only the first caller sees false and frees the
            // handle; a later destroy or finalize sees true and does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected final void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public final NativeAccount toNativeAccount(AccountDto accountDto, AccountConfig config, NativeSuppressedAttributes attributes)
        {
            return native_toNativeAccount(this.nativeRef, accountDto, config, attributes);
        }
        private native NativeAccount native_toNativeAccount(long nativeRef, AccountDto accountDto, AccountConfig config, NativeSuppressedAttributes attributes);
    }
}
