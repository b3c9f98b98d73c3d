/*
 * Gives read-only access to stored per-camera sizes and capability flags, each getter reading one
 * fixed key through a PreferenceStore tied to the camera id. Sizes come back as strings and flags
 * as booleans, falling back to an empty string or false when a key was never written.
 */
package com.lanlazo.misnap.settings;

import android.content.Context;

public final class CameraSettings {
    public Context context;
    public PreferenceStore store;

    /**
     * Any cameraId other than the front-facing constant selects the back-camera preferences file.
     */
    public CameraSettings(Context context, int cameraId) {
        // Keep a reference to the global application context.
        this.context = context.getApplicationContext();

        this.store = new PreferenceStore(cameraId);
    }

    /**
     * The width is a string that the caller must parse; an unset key gives an empty string, which
     * will not parse as a number.
     */
    public final String getPreviewWidth() {
        return store.readString(context, "PREF_PREVIEW_WIDTH_KEY");
    }

    public final String getPreviewHeight() {
        return store.readString(context, "PREF_PREVIEW_HEIGHT_KEY");
    }

    public final String getPictureWidth() {
        return store.readString(context, "PREF_PICTURE_WIDTH_KEY");
    }

    public final boolean isTorchSupported() {
        return store.readBoolean(context, "PREF_TORCH_SUPPORTED_KEY");
    }

    public final boolean isHighResSupported() {
        // This key has no _KEY suffix, unlike the others, so writers must use exactly this
        // spelling or this getter returns false.
        return store.readBoolean(context, "PREF_HIGH_RES_SUPPORTED");
    }

    public final boolean isLowResSupported() {
        return store.readBoolean(context, "PREF_LOW_RES_SUPPORTED_KEY");
    }

    public final boolean isAutoFocusSupported() {
        return store.readBoolean(context, "PREF_AUTO_FOCUS_SUPPORTED_KEY");
    }

    public final boolean isVideoFocusSupported() {
        return store.readBoolean(context, "PREF_VIDEO_FOCUS_SUPPORTED_KEY");
    }

    public final boolean isPictureFocusSupported() {
        return store.readBoolean(context, "PREF_PICTURE_FOCUS_SUPPORTED_KEY");
    }
}
