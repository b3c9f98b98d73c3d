package com.banking.notifications.request;

import java.io.IOException;
import java.io.OutputStream;

public final class CapturingOutputStream extends OutputStream {
    public StringBuilder buffer = new StringBuilder();
    private final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

    @Override
    public final void write(final int oneByte) throws IOException {
        // Bytes are collected and decoded as UTF-8 on flush, so multi-byte characters survive.
        bytes.write(oneByte);
    }

    @Override
    public final void flush() throws IOException {
        buffer.append(bytes.toString("UTF-8"));
        bytes.reset();
    }
}
