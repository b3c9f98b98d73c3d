/*
 * Shows a downscaled preview of the captured check image while a background service processes it,
 * then hands off to the review screen. onActivityCreated decodes the preview, starts the
 * processing service for the chosen side and arms a 40-second shared timer. Either the result
 * delivered through onIntentReceived or the timeout's error intent ends in showReview. showReview
 * launches the review at once when in the foreground, or parks the intent until onResume replays
 * it. Cancelling the timeout sets a flag, clears queued messages and stops the timer so that a
 * cancelled timeout reports no error.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.banking.R;
import com.banking.activities.ReviewSnapActivity;
import com.banking.checkmodel.DisplayInfo;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.controller.RDCBaseFragment;
import com.banking.listeners.IntentCallback;
import com.banking.services.VertifiImageProcessorService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class for screen displayed while we are waiting to receive the processed vertifi image
 * <p/>
 * Transition To :
 * {@link ReviewSnapActivity}
 */
public class VertifyImageProcessingFragment extends RDCBaseFragment implements IntentCallback {

    private ImageButton flashButton;
    private SwitchCompat cameraModeSwitch;
    private ImageView previewImageView;

    /**
     * Set when a review intent arrived while paused; onResume then replays pendingIntent.
     */
    private boolean notificationPending;
    /**
     * Side of the check read from the host intent, defaulting to 1001; it is copied into both the
     * service intent and the timeout's error intent.
     */
    private int checkSide;
    private Intent pendingIntent;
    /**
     * The downscaled preview decode; it is recycled before a new decode and again in onDestroy.
     */
    private Bitmap processedBitmap;
    /**
     * True between onPause and onResume; while set, showReview stores the intent instead of
     * launching.
     */
    private boolean inBackground;
    /**
     * Set by cancelTimeout so that a timeout message already handed to the handler is ignored.
     */
    private boolean timeoutCancelled;

    /**
     * This stores the timeout handler.  If real processed image doesn't come back
     * in 40s, return an error intent to be processed by the ReviewSnapActivity.
     */
    private final Handler timeoutHandler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, so the timer thread's
        // sendEmptyMessage(0) moves the error launch off the timer thread.
        @Override
        public final void handleMessage(Message msg) {
            if (timeoutCancelled) {
                return;
            }
            final Intent intent = new Intent();
            intent.putExtra("KEY_CHECK_SIDE", checkSide);
            // A one-element error array marks this intent as an error result rather than a
            // processed image.
            intent.putExtra("KEY_PROCESS_VERTIFY_ERROR", new String[]{"General"});
            showReview(intent);

            //stop vertifi processing service, we dont need it anymore
            stopHostService(new Intent(getHostContext(), VertifiImageProcessorService.class));
        }
    };

    /**
     * timeout handler
     */
    private static Timer timeoutTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.vertify_processing_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //hide status bar
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final DisplayInfo displayInfo = (DisplayInfo)
                DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);
        final Rect r = displayInfo.frameRect;

        previewImageView = (ImageView) rootView.findViewById(R.id.preview);
        previewImageView.setMinimumWidth(r.width());
        previewImageView.setMinimumHeight(r.height());

        flashButton = (ImageButton) findViewInHost(R.id.flash_button);

        // camera mode switch rendering
        cameraModeSwitch = (SwitchCompat) findViewInHost(R.id.rdc_camera_mode);

        // A camera mode of 0 renders the switch as checked; any other value leaves it unchecked.
        int cameraModePref = PreferenceStore.getInt("rdc_camera_mode");
        int flashModePref = PreferenceStore.getInt("RDC_flash_mode");

        if (cameraModeSwitch != null) {
            cameraModeSwitch.setChecked(cameraModePref == 0);
        }

        //flash mode rendering
        int flashButtonResId;
        // Any value other than 1 or 2 falls back to the flash-off icon.
        switch (flashModePref) {
            case 1:
                flashButtonResId = R.drawable.icon_flash_automatic;
                break;
            case 2:
                flashButtonResId = R.drawable.icon_flash_on;
                break;
            default:
                flashButtonResId = R.drawable.icon_flash_off;
        }
        flashButton.setImageDrawable(ContextCompat.getDrawable(context, flashButtonResId));

        //show progress dialog
        showHostDialog(102);

        //register host activity and host fragment with session state
        SessionState.getInstance().activity = getActivity();
        SessionState.getInstance().navigator = this;

        //recycle bitmap if possible
        recycleBitmap();

        // Bytes from the camera screen, decoded twice below: first for bounds only, then for
        // pixels.
        final byte[] imageData = CameraFragment.getImageData();

        //display preview in lower resolution to prevent out of memory.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        int scale = 1;
        // The limits are 384 high by 512 wide. For example, a 2048x1536 capture gives a width
        // ratio of round(2048/512)=4 and a height ratio of round(1536/384)=4, so scale 4 decodes
        // about 512x384; images within both limits keep scale 1.
        final int maxHeight = 1024 / 2 * 3 / 4;
        final int maxWidth = 1024 / 2;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > maxHeight || width > maxWidth) {
            final int heightRatio = Math.round((float) height / (float) maxHeight);
            final int widthRatio = Math.round((float) width / (float) maxWidth);
            // The smaller ratio is taken so the preview stays near the limit in at least one
            // dimension instead of shrinking below it.
            scale = Math.min(heightRatio, widthRatio);
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        processedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        previewImageView.setImageBitmap(processedBitmap);

        // If the extra is missing the side defaults to 1001; only side 1002 also forwards the
        // KEY_RECT_CHECK array to the service.
        checkSide = getHostIntent().getIntExtra("KEY_CHECK_SIDE", 1001);
        final Intent i = new Intent(getHostContext(), VertifiImageProcessorService.class);
        i.putExtra("KEY_CHECK_SIDE", checkSide);
        if (checkSide == 1002) {
            i.putExtra("KEY_RECT_CHECK", getHostIntent().getIntArrayExtra("KEY_RECT_CHECK"));
        }
        //tell vertifi processor service to start processing
        startHostService(i);

        //start the timeout handler
        if (timeoutTimer == null) {
            // The null guard means a timer still running from an earlier instance is kept rather
            // than a second one being stacked.
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Clearing the static first lets a later fragment arm its own timer, and
                    // clearing the navigator stops the session pointing here once the error path
                    // starts.
                    timeoutTimer = null;
                    SessionState.getInstance().navigator = null;
                    timeoutHandler.sendEmptyMessage(0);
                }
            }, 40000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        inBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        inBackground = false;
        // Replays a review deferred while paused; onIntentReceived cancels the timeout again and,
        // now in the foreground, launches the review.
        if (notificationPending) {
            onIntentReceived(pendingIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a timeout from firing against a destroyed fragment.
        cancelTimeout();
        recycleBitmap();
    }

    /**
     * Stops the pending timeout: the timer, a timeout message already posted, and one about to be.
     */
    private void cancelTimeout() {
        // The flag comes first because removeMessages cannot recall a message already being
        // handled, so handleMessage checks the flag instead.
        timeoutCancelled = true;
        timeoutHandler.removeMessages(0);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void showReview(Intent intent) {
        if (!inBackground) {
            launchReview(intent);
        } else {
            pendingIntent = intent;
            notificationPending = true;
        }
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        new StringBuilder("Image process notification send. mIsInBackGround-->").append(inBackground)
                .append(" <---mIsNotificationPending --->").append(notificationPending);
        DeviceUtils.checkLogEnabled();

        // A result has arrived, so the pending timeout is stopped before the review is shown.
        cancelTimeout();

        showReview(intent);
    }

    /**
     *用于释放图片引用数
     */
    private void recycleBitmap() {
        if (processedBitmap != null) {
            processedBitmap.recycle();
            processedBitmap = null;
            //try force GC collection so the bitmap is gone asap
            System.gc();
        }
    }

    /**
     * 用于启动ReviewSnapActivity
     *
     * @param intent {@link Intent}
     */
    private void launchReview(Intent intent) {
        // Every intent reaching here, whether a received result or the timeout error, is marked
        // with KEY_IMAGE_PROCESSED false and the KEY_PROCESS_IMAGE action.
        intent.putExtra("KEY_IMAGE_PROCESSED", false);
        intent.setAction("KEY_PROCESS_IMAGE");
        intent.setClass(getHostContext(), ReviewSnapActivity.class);
        // Session references are cleared before the host finishes, so the session no longer holds
        // the closing activity or this fragment.
        SessionState.getInstance().activity = null;
        SessionState.getInstance().navigator = null;
        onPrepareFragment();
        startActivity(intent);
        finishHost();
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 图片处理期间屏蔽返回键
            return true;
        }
        // Keys other than back fall through to the base handling.
        return super.onKeyDownHandled(keyCode, event);
    }

}
