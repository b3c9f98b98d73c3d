package com.banking.notifications.request;

import java.io.IOException;
import java.io.OutputStream;

public final class CapturingOutputStream extends OutputStream {
    public StringBuilder buffer = new StringBuilder();

    @Override
    public final void write(final int oneByte) throws IOException {
        // Each byte becomes one char, so multi-byte characters are not reassembled.
        buffer.append((char) oneByte);
    }
}
