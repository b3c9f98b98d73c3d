/*
 * Receives the horizontal distance, in pixels, of a fling the image view reports.
 */
package com.banking.components.checkimageview;

public interface OnFlingListener {
   void onFlingDistance(final float pixelsMoved);
}
