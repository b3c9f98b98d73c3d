/*
 * Prepares intents for a check-image capture step and for a review screen, and saves the user's
 * capture choices. buildMiSnapIntent probes the camera once through detectCameraCapabilities. It
 * then writes job and workflow settings as JSON strings, plus tutorial flags read from the default
 * user's NamedPreferenceStore. setManualCaptureMode and setAutoCaptureMode later rewrite the
 * capture and torch entries inside that same JSON extra. createReviewIntent re-encodes the
 * captured bytes using the quality and format extras on the check intent. saveCaptureSettings
 * writes an intent's mode, tutorial and flash values back into the stores that buildMiSnapIntent
 * reads.
 */
package com.banking.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.banking.activities.ReviewSnapActivity;
import com.banking.keystore.VaultHelper;
import com.lanlazo.misnap.params.ParamsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MiSnapHelper {

    /**
     * A checkSide of 1001 selects CheckFront, and any other value selects CheckBack. The returned
     * intent is the same checkIntent object, with extras added.
     */
    public static Intent buildMiSnapIntent(Context context, Intent checkIntent, int checkSide) {
        JSONObject jobSettings = new JSONObject();
        // The camera is opened and released during this probe; if opening fails, both capability
        // flags are false.
        final CameraCapabilities capabilities = detectCameraCapabilities(context);

        try {
            jobSettings.put("MiSnapDocumentType", (1001 == checkSide
                            ? "CheckFront"
                            : "CheckBack")
            );
            // auto capture only when the camera can focus and auto mode was last chosen
            jobSettings.put("MiSnapCaptureMode", (capabilities.autoFocusSupported && new NamedPreferenceStore(VaultHelper.hashDefaultUser()).getBoolean("KEY_MISNAP_MISNAP_AUTO_MODE", true)
                    ? 2
                    : 1));

            // A stored RDC_flash_mode of 1 or 2 passes through unchanged. A missing key or any
            // other value gives torch mode 0, the same mapping saveCaptureSettings applies when it
            // stores the value.
            int mode = 0;
            if (PreferenceStore.containsKey("RDC_flash_mode")) {
                switch (PreferenceStore.getInt("RDC_flash_mode")) {
                    case 1:
                        mode = 1;
                        break;
                    case 2:
                        mode = 2;
                        break;
                }
            }

            jobSettings.put("MiSnapTorchMode", mode);
            jobSettings.put("MiSnapAllowScreenshots", 1);
        } catch (JSONException e) {
            // After a JSONException, jobSettings keeps the keys added before the failure, and the
            // intent still receives its string below.
            new StringBuilder("Failed creating job settings: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
        }

        JSONObject workSettings = new JSONObject();

        try {
            workSettings.put("MiSnapTrackGlare", 1);
        } catch (JSONException e) {
            new StringBuilder("Failed creating work settings: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
        }

        // setManualCaptureMode and setAutoCaptureMode parse this same extra key, so its name and
        // JSON shape must stay in step with them.
        checkIntent.putExtra("misnap.lanlazo.com.JobSettings", jobSettings.toString());
        checkIntent.putExtra("MiSnapWorkflowSettings", workSettings.toString());
        checkIntent.putExtra("KEY_MISNAP_SUPPORTS_FLASH", capabilities.flashSupported);
        // Each tutorial flag defaults to true while nothing has been saved for it.
        checkIntent.putExtra("KEY_MISNAP_AUTO_TUTORIAL", new  NamedPreferenceStore(VaultHelper.hashDefaultUser()).getBoolean("KEY_MISNAP_AUTO_TUTORIAL", true)
        );
        checkIntent.putExtra("KEY_MISNAP_MANUAL_TUTORIAL", new NamedPreferenceStore(VaultHelper.hashDefaultUser()).getBoolean("KEY_MISNAP_MANUAL_TUTORIAL", true)
        );
        checkIntent.putExtra("KEY_MISNAP_CHECK_BACK_TUTORIAL", new NamedPreferenceStore(VaultHelper.hashDefaultUser()).getBoolean("KEY_MISNAP_CHECK_BACK_TUTORIAL", true)
        );

        return checkIntent;
    }

    /**
     * The string "CheckBack" maps to 1002, and anything else maps to 1001. The quality extra must
     * parse as a float and the format extra must be non-null, because only OutOfMemoryError and
     * IOException are caught below.
     */
    public static Intent createReviewIntent(Context context, byte[] capturedImageData, String checkSide, Intent checkIntent, boolean shouldDisplayAutoTutorial, boolean shouldDisplayManualTutorial, boolean shouldDisplayCheckBackTutorial, boolean flashOn) {
        final int checkSideValue = ("CheckBack".equals(checkSide)
                ? 1002
                : 1001);

        final String imageQuality = checkIntent.getStringExtra("KEY_ENSENTA_COMPRESSION_QUALITY");
        final String checkImageFormat = checkIntent.getStringExtra("KEY_ENSENTA_IMAGE_FORMAT");
        final Intent misnapIntent = new Intent(context, ReviewSnapActivity.class);

        try {
            System.gc();
            Bitmap checkBitmap = BitmapFactory.decodeByteArray(capturedImageData, 0, capturedImageData.length);
            // If an OutOfMemoryError strikes after this point and before the re-encode finishes,
            // capturedImageData stays null, and KEY_IMAGE_DATA carries null along with error 100.
            capturedImageData = null;
            if (1002 == checkSideValue) {
                checkBitmap = Bitmap.createBitmap(checkBitmap, 0, 0, checkBitmap.getWidth(), checkBitmap.getHeight(), null, true);
            }

            // Example: a quality extra of "0.5" gives (int)(50.0) = 50 for compress.
            final int compressionQuality = (int) (Float.parseFloat(imageQuality) * 100);
            final ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            // The match ignores case, and any format other than PNG is encoded as JPEG. Android's
            // PNG encoder ignores the quality value.
            if (checkImageFormat.equalsIgnoreCase("PNG")) {
                checkBitmap.compress(Bitmap.CompressFormat.PNG, compressionQuality, outstr);
            } else {
                checkBitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, outstr);
            }
            capturedImageData = outstr.toByteArray();
            outstr.close();
            checkBitmap.recycle();
        } catch (OutOfMemoryError e) {
            new StringBuilder("Out Of Memory Error: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();

            // Error 100 is set only for OutOfMemoryError; an IOException from close adds no error
            // extra.
            misnapIntent.putExtra("KEY_IMAGE_PROCESS_ERROR", 100);
        } catch (IOException e) {
            new StringBuilder("IOException: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
        }

        misnapIntent.putExtra("KEY_CHECK_SIDE", checkSideValue);
        misnapIntent.putExtra("KEY_IMAGE_PROCESSED", false);
        misnapIntent.putExtra("KEY_IMAGE_DATA", capturedImageData);
        misnapIntent.setAction("KEY_PROCESS_IMAGE");
        misnapIntent.putExtra("KEY_MISNAP_MISNAP_AUTO_MODE", ParamsHelper.isAutoCaptureMode(checkIntent));
        misnapIntent.putExtra("KEY_MISNAP_AUTO_TUTORIAL", shouldDisplayAutoTutorial);
        misnapIntent.putExtra("KEY_MISNAP_MANUAL_TUTORIAL", shouldDisplayManualTutorial);
        misnapIntent.putExtra("KEY_MISNAP_CHECK_BACK_TUTORIAL", shouldDisplayCheckBackTutorial);
        // Flash on maps to 2 and off maps to 0, matching the torch values the set*CaptureMode
        // methods write.
        misnapIntent.putExtra("KEY_MISNAP_FLASH_MODE", flashOn ? 2 : 0);

        return misnapIntent;
    }

    /**
     * A null intent or a missing extra leaves the matching stored value unchanged, and each extra
     * that is present is saved on its own.
     */
    public static void saveCaptureSettings(Intent misnapIntent) {
        // persist the capture mode, tutorial and flash choices carried by the intent
        if (null != misnapIntent) {
            if (misnapIntent.hasExtra("KEY_MISNAP_MISNAP_AUTO_MODE")) {
                final boolean isAutoMode = misnapIntent.getBooleanExtra("KEY_MISNAP_MISNAP_AUTO_MODE", true);
                new NamedPreferenceStore(VaultHelper.hashDefaultUser()).putBoolean("KEY_MISNAP_MISNAP_AUTO_MODE",
                        isAutoMode
                );
            }
            if (misnapIntent.hasExtra("KEY_MISNAP_AUTO_TUTORIAL")) {
                final boolean shouldShowAutoTutorial = misnapIntent.getBooleanExtra("KEY_MISNAP_AUTO_TUTORIAL", true);
                new NamedPreferenceStore(VaultHelper.hashDefaultUser()).putBoolean("KEY_MISNAP_AUTO_TUTORIAL",
                        shouldShowAutoTutorial
                );
            }
            if (misnapIntent.hasExtra("KEY_MISNAP_MANUAL_TUTORIAL")) {
                final boolean shouldShowManualTutorial = misnapIntent.getBooleanExtra("KEY_MISNAP_MANUAL_TUTORIAL", true);
                new NamedPreferenceStore(VaultHelper.hashDefaultUser()).putBoolean("KEY_MISNAP_MANUAL_TUTORIAL",
                        shouldShowManualTutorial
                );
            }
            if (misnapIntent.hasExtra("KEY_MISNAP_CHECK_BACK_TUTORIAL")) {
                final boolean showCheckBackTutorial = misnapIntent.getBooleanExtra("KEY_MISNAP_CHECK_BACK_TUTORIAL", true);
                new NamedPreferenceStore(VaultHelper.hashDefaultUser()).putBoolean("KEY_MISNAP_CHECK_BACK_TUTORIAL",
                        showCheckBackTutorial
                );
            }
            if (misnapIntent.hasExtra("KEY_MISNAP_FLASH_MODE")) {
                int mode = 0;
                // Flash modes 1 and 2 are stored as they are, and any other int is stored as 0,
                // which buildMiSnapIntent then reads as torch off.
                switch (misnapIntent.getIntExtra("KEY_MISNAP_FLASH_MODE", 0)) {
                    case 1:
                        mode = 1;
                        break;
                    case 2:
                        mode = 2;
                        break;
                }

                PreferenceStore.putInt("RDC_flash_mode", mode);
            }
        }
    }

    /**
     * Forces capture mode 1 and sets torch mode 2 or 0 in the existing job settings. If the extra
     * fails to parse as JSON, the error goes to the log call and the intent is returned unchanged.
     */
    public static Intent setManualCaptureMode(Intent checkIntent, boolean flashOn) {
        try {
            final String currentJobSettingsString = checkIntent.getStringExtra("misnap.lanlazo.com.JobSettings");
            final JSONObject currentJobSettingsJson = new JSONObject(currentJobSettingsString);
            currentJobSettingsJson.remove("MiSnapCaptureMode");
            currentJobSettingsJson.put("MiSnapCaptureMode", 1);
            currentJobSettingsJson.remove("MiSnapTorchMode");
            currentJobSettingsJson.put("MiSnapTorchMode", (flashOn ? 2 : 0));
            checkIntent.putExtra("misnap.lanlazo.com.JobSettings", currentJobSettingsJson.toString());
        } catch (JSONException e) {
            new StringBuilder("Failed retrieving job settings json: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
        }

        return checkIntent;
    }

    /**
     * Same rewrite as setManualCaptureMode, but with capture mode 2.
     */
    public static Intent setAutoCaptureMode(Intent checkIntent, boolean flashOn) {
        try {
            final String currentJobSettingsString = checkIntent.getStringExtra("misnap.lanlazo.com.JobSettings");
            final JSONObject currentJobSettingsJson = new JSONObject(currentJobSettingsString);
            currentJobSettingsJson.remove("MiSnapCaptureMode");
            currentJobSettingsJson.put("MiSnapCaptureMode", 2);
            currentJobSettingsJson.remove("MiSnapTorchMode");
            currentJobSettingsJson.put("MiSnapTorchMode", (flashOn ? 2 : 0));

            checkIntent.putExtra("misnap.lanlazo.com.JobSettings", currentJobSettingsJson.toString());
        } catch (JSONException e) {
            new StringBuilder("Failed retrieving job settings json: ").append(e.getMessage());
            DeviceUtils.checkLogEnabled();
        }

        return checkIntent;
    }

    /**
     * autoFocusSupported is true only when 1920x1080 or 1280x720 is among the preview sizes and
     * some auto or continuous focus mode is available. flashSupported is true when a flash mode is
     * set and the supported list holds more than a lone off. Any exception makes both false.
     */
    private static CameraCapabilities detectCameraCapabilities(Context context) {
        final CameraCapabilities capabilities = new CameraCapabilities();
        Camera camera = null;

        try {
            camera = openCamera(context);

            final Camera.Parameters parameters = camera.getParameters();
            boolean hasMatchingFormat = false;
            if (parameters != null) {
                final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                boolean hasResolutionMatch = (sizes != null && !sizes.isEmpty());

                boolean is1080pSupported = false;
                boolean is720pSupported = false;

                if (hasResolutionMatch) {
                    // Camera.Size equality compares width and height, so contains matches these
                    // sizes by their dimensions.
                    final Camera.Size res1080p = camera.new Size(1920, 1080);
                    final Camera.Size res720p = camera.new Size(1280, 720);

                    is1080pSupported = sizes.contains(res1080p);
                    is720pSupported = sizes.contains(res720p);
                }

                hasMatchingFormat = is1080pSupported || is720pSupported;
            }

            boolean hasFocusMatch = false;
            if (hasMatchingFormat) {
                final Camera.Parameters afParameters = camera.getParameters();

                hasFocusMatch = false;
                if (afParameters != null) {
                    final List<String> focusModes = afParameters.getSupportedFocusModes();

                    boolean isAutoFocusSupported = false;
                    boolean isContinuousVideoSupported = false;
                    boolean isContinuousPictureSupported = false;

                    if (focusModes != null) {
                        isAutoFocusSupported = focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
                        // The system autofocus feature is used as a fallback only when the focus
                        // mode list itself is non-null.
                        if (!isAutoFocusSupported && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                            isAutoFocusSupported = true;
                        }
                        isContinuousVideoSupported = focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        isContinuousPictureSupported = focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }

                    hasFocusMatch = isAutoFocusSupported || isContinuousVideoSupported || isContinuousPictureSupported;
                }
            }

            capabilities.autoFocusSupported = hasFocusMatch;

            // check for flash
            final Camera.Parameters flashParameters = camera.getParameters();
            final String flashMode = flashParameters.getFlashMode();
            boolean flashSupported = false;

            if (flashMode != null) {
                final List<String> flashModes = flashParameters.getSupportedFlashModes();

                if (flashModes != null && !flashModes.isEmpty()) {
                    // Example: a list of just off gives false, while off together with torch gives
                    // true.
                    if (!(flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
                        flashSupported = true;
                    }
                }
            }

            capabilities.flashSupported = flashSupported;
        } catch (Exception exception) {
            new StringBuilder("Failed accessing camera: ").append(exception.getMessage());
            DeviceUtils.checkLogEnabled();
            capabilities.autoFocusSupported = false;
            capabilities.flashSupported = false;
            if (null != camera) {
                try {
                    camera.release();
                } catch (Exception ignore) {
                }
            }
            return capabilities;
        }

        if (null != camera) {
            try {
                camera.release();
            }
            catch (Exception ignore)
            {

            }
        }

        return capabilities;
    }

    /**
     * Throws when the device reports no camera feature or when Camera.open throws. Camera.open
     * returns null when there is no back-facing camera, so the getParameters call in the caller
     * then throws and both flags end up false.
     */
    private static Camera openCamera(Context context) throws Exception {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            throw new Exception("MiSnap: Camera Hardware does not exits");
        } else {
            try {
                return Camera.open();
            } catch (Exception exception) {
                exception.printStackTrace();
                throw new Exception("MiSnap: Trouble starting native Camera");
            }
        }
    }

    public static final class DimensionFlags {

        public final int first;
        public final int second;
        public final boolean enabled;

        public DimensionFlags(int first, int second, boolean enabled) {
            this.first = first;
            this.second = second;
            this.enabled = enabled;
        }
    }

    /**
     * Both flags start false and are set only by detectCameraCapabilities.
     */
    private static final class CameraCapabilities {

        boolean autoFocusSupported = false;
        boolean flashSupported = false;
    }
}
