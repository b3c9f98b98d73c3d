// Stand-in for a Mobile Vision camera frame (NV21 image data).
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public final class Frame {
    private ByteBuffer data;
    private int width;
    private int height;

    public ByteBuffer getGrayscaleImageData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static final class Builder {
        private final Frame frame = new Frame();

        /** The luminance plane is read from the start of the data (NV21 / YV12). */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.width = width;
            frame.height = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
