package com.lanlazo.misnap.image;

import android.graphics.Bitmap;

public final class YuvConverter {
    /**
     * Convert a Bitmap to an NV21 frame.
     *
     * @return YUV image frame converted from a Bitmap
     */

    public static byte[] bitmapToNv21(Bitmap bitmap) {
        // Output is width*height Y bytes followed by interleaved V,U pairs. For a 4x2 bitmap that
        // is 8 Y bytes plus 2 VU pairs, 12 bytes in all.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;

        byte[] nv21 = new byte[frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2)];

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // The alpha byte is dropped.
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to Y formula
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;

                // well known RGB to UV formula
                U = ((-38 * R + -74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R + -94 * G + -18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every
                //    other pixel AND every other scanline.

                // Y saturation
                nv21[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));

                // sample UV sample
                if (j % 2 == 0 && index % 2 == 0) {
                    nv21[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    nv21[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index ++;
            }
        }

        return nv21;
    }
}
