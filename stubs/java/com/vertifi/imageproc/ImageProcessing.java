// Stand-in for the Vertifi check-image library (proprietary, not served): finds, crops, turns, scales and greyscales the check.
package com.vertifi.imageproc;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/** Member names are the ones the app calls (the library's own names are not known). */
public class ImageProcessing {
    /** Width of the finished check image (about 200 dpi across a personal check). */
    private static final int CHECK_WIDTH = 1600;

    private Bitmap image;

    /** Front and back are processed alike here. */
    public ImageProcessing(boolean front) {
    }

    public static String a() {
        return "stand-in 1.0";
    }

    private static int luminance(int pixel) {
        return (((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
    }

    /**
     * Finds the check inside the camera frame (cropBounds, in screenRect's pixels, mapped onto the
     * image; without them the whole image): the bounding box of the pixels brighter than the area's
     * mean. Its corners go into corners (top-left, top-right, bottom-right, bottom-left); the box is
     * returned as a bitmap. crop (the front image's bounds, given for the back) sets the size in the
     * next step, not where the check is.
     */
    public static Bitmap a(Bitmap source, Point[] corners, List<String> requirements, Rect crop,
            RectF cropBounds, Rect screenRect) {
        Rect area = new Rect(0, 0, source.getWidth(), source.getHeight());
        if (cropBounds != null && screenRect != null && screenRect.width() > 0 && screenRect.height() > 0) {
            float sx = source.getWidth() / (float) screenRect.width();
            float sy = source.getHeight() / (float) screenRect.height();
            area = new Rect(Math.round((cropBounds.left - screenRect.left) * sx), Math.round((cropBounds.top - screenRect.top) * sy),
                    Math.round((cropBounds.right - screenRect.left) * sx), Math.round((cropBounds.bottom - screenRect.top) * sy));
        }
        if (!area.intersect(0, 0, source.getWidth(), source.getHeight()) || area.isEmpty()) {
            requirements.add("General");
            return null;
        }
        int step = Math.max(1, Math.min(area.width(), area.height()) / 200);
        long sum = 0;
        int count = 0;
        for (int y = area.top; y < area.bottom; y += step) {
            for (int x = area.left; x < area.right; x += step) {
                sum += luminance(source.getPixel(x, y));
                count++;
            }
        }
        int mean = (int) (sum / Math.max(1, count));
        int left = area.right, top = area.bottom, right = area.left, bottom = area.top;
        for (int y = area.top; y < area.bottom; y += step) {
            for (int x = area.left; x < area.right; x += step) {
                if (luminance(source.getPixel(x, y)) > mean) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        // An even area (nothing brighter than its mean) is taken whole
        Rect check = left < right && top < bottom ? new Rect(left, top, Math.min(right, area.right), Math.min(bottom, area.bottom)) : area;
        corners[0] = new Point(check.left, check.top);
        corners[1] = new Point(check.right, check.top);
        corners[2] = new Point(check.right, check.bottom);
        corners[3] = new Point(check.left, check.bottom);
        return copy(source, check);
    }

    private static Bitmap copy(Bitmap source, Rect area) {
        int[] pixels = new int[area.width() * area.height()];
        source.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        return Bitmap.createBitmap(pixels, area.width(), area.height(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Turns a portrait image to landscape and scales it to the check width, or to crop's size when
     * given (the back takes the front image's size).
     */
    public static Bitmap a(Bitmap trimmed, Point[] corners, List<String> requirements, Rect crop) {
        if (crop != null && crop.isEmpty()) {
            requirements.add("General");
            return null;
        }
        int width = trimmed.getWidth();
        int height = trimmed.getHeight();
        int[] pixels = new int[width * height];
        trimmed.getPixels(pixels, 0, width, 0, 0, width, height);
        // a portrait image is turned a quarter clockwise
        boolean turn = height > width;
        int sourceWidth = turn ? height : width;
        int sourceHeight = turn ? width : height;
        int outWidth = crop != null ? crop.width() : CHECK_WIDTH;
        int outHeight = crop != null ? crop.height() : Math.max(1, Math.round(sourceHeight * (CHECK_WIDTH / (float) sourceWidth)));
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            int v = Math.min(sourceHeight - 1, y * sourceHeight / outHeight);
            for (int x = 0; x < outWidth; x++) {
                int u = Math.min(sourceWidth - 1, x * sourceWidth / outWidth);
                // turned clockwise: output (u, v) comes from source column v, row height - 1 - u
                out[y * outWidth + x] = turn ? pixels[(height - 1 - u) * width + v] : pixels[v * width + u];
            }
        }
        return Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    public void a(Bitmap processed) {
        image = processed;
    }

    /** The greyscale check image, or null (and "General") when there is no image to work on. */
    public Bitmap a(List<String> requirements) {
        if (image == null) {
            requirements.add("General");
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminance(pixels[i]);
            pixels[i] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
