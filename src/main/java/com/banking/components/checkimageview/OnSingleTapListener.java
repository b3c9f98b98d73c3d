package com.banking.components.checkimageview;

/**
 * Called by ImageViewTouch on a confirmed single tap.
 */
public interface OnSingleTapListener {
    /**
     * Called when the view is tapped once.
     */
    void onSingleTap();
}
