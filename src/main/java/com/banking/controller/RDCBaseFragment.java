/*
 * Base for the check-deposit screens that keeps the captured check images in static fields, so
 * every fragment instance and subclass sees the same capture. A side is addressed by code 1001 for
 * the front and 1002 for the back. There are separate setters, getters and clearers for the raw
 * bytes and the bitmaps, and other codes are ignored or yield null. Leaving through
 * navigateToGetStarted or navigateToAccountDetail first wipes that shared state, logout clears the
 * bitmaps, and both dialogs built here lead into those navigation methods. A returning activity
 * result either logs out or restarts the session timer.
 */
package com.banking.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.RDCGetStartedActivity;
import com.banking.activities.fragment.DepositCheckFragment;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.SessionTimer;

abstract public class RDCBaseFragment extends BaseScreenFragment {

    /**
     * Static rather than per instance, so the bytes outlive the fragment that captured them until
     * a clear call or resetDepositState drops them.
     */
    protected static byte[] frontImageBytes;
    protected static byte[] backImageBytes;

    protected static byte[] savedFrontImage;
    protected static byte[] savedBackImage;

    protected static boolean vertifyMode = true;
    protected static boolean doEvaluation = true;
    protected static boolean doUpload = true;
    private static Bitmap frontBitmap;
    private static Bitmap backBitmap;

    // side: 1001 is the front of the check, 1002 the back
    protected static void setImageBytes(byte[] imageBytes, int side) {
        switch (side) {
            case 1001:
                // The clone keeps later writes to the caller's array from changing the stored
                // image; a null array throws NullPointerException here.
                frontImageBytes = imageBytes.clone();
                break;
            case 1002:
                backImageBytes = imageBytes.clone();
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hands back the stored array itself, not a copy, so a caller's writes change the shared
     * image.
     */
    protected static byte[] getImageBytes(int side) {
        switch (side) {
            case 1001:
                return frontImageBytes;
            case 1002:
                return backImageBytes;
        }

        return null;
    }

    /**
     * A new front bitmap drops the back one while vertifyMode is set, so each front capture
     * starts a fresh pair.
     */
    protected static void setBitmap(Bitmap bitmap, int side) {

        switch (side) {
            case 1001:
                frontBitmap = bitmap;

                if (vertifyMode) {
                    backBitmap = null;
                }
                break;
            case 1002:
                backBitmap = bitmap;
                break;
        }
    }

    /**
     * Returns null for a side never set, for one already cleared, and for any code besides 1001
     * and 1002.
     */
    protected static Bitmap getBitmap(int side) {
        switch (side) {
            case 1001:
                return frontBitmap;
            case 1002:
                return backBitmap;
        }

        return null;
    }

    protected static void clearImageBytes(int side) {
        switch (side) {
            case 1001:
                frontImageBytes = null;
                break;
            case 1002:
                backImageBytes = null;
                break;
        }
    }

    /**
     * Only drops both cached bitmap references.
     */
    protected static void clearBothBitmaps() {
        clearBitmap(1002);
        clearBitmap(1001);
    }

    protected static void clearBothImageBytes() {
        clearImageBytes(1002);
        clearImageBytes(1001);
    }

    /**
     * Bitmaps and deposit state are cleared before the base logout runs; the image bytes stay
     * until clearBothImageBytes or resetDepositState drops them.
     */
    @Override
    public void logout() {
        RDCBaseFragment.clearBothBitmaps();
        DepositCheckFragment.resetState();
        super.logout();
    }

    protected static void clearBitmap(int side) {
        switch (side) {
            case 1001:
                if (frontBitmap != null) {
                    frontBitmap = null;
                }
                break;
            case 1002:
                if (backBitmap != null) {
                    backBitmap = null;
                }
                break;
        }
    }
    /**
     * Shared by both exits from the flow, so neither one leaves a dialog open or capture data
     * behind, and the next deposit begins with no images.
     */
    private void resetDepositState() {
        onPrepareFragment();
        dismissCurrentDialog();
        DepositCheckFragment.resetState();
        clearBothBitmaps();
        clearBothImageBytes();
    }

    public final void navigateToGetStarted() {
        resetDepositState();
        Intent i;
        // FLAG_ACTIVITY_CLEAR_TOP reuses a get-started activity already in the back stack and
        // closes those above it; finishHost then ends the current host as well.
        i = new Intent(getHostContext(), RDCGetStartedActivity.class);
        i.putExtra("KEY_USER_REGISTERED", false);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finishHost();
    }

    protected final void navigateToAccountDetail() {
        resetDepositState();
        // Account detail opens only for a logged-in session, but the host is finished either way.
        if (SessionState.getInstance().loggedIn) {
            Intent i = new Intent(context, AccountDetailActivity.class);
            startActivity(i);
        }
        finishHost();
    }


    @Override
    protected Dialog createDialog(int classCode) {
        final AlertDialog.Builder dialog_scan_error;

        switch (classCode) {
            // Out-of-memory error dialog; its OK button discards the deposit and restarts at the
            // get-started screen.
            case 200:

                dialog_scan_error = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));

                dialog_scan_error.setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Error)).setIcon(R.drawable.icon_dialog_alert_holo_light).setCancelable(true)
                        .setMessage(R.string.out_of_memory)
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                navigateToGetStarted();
                            }
                        });

                return dialog_scan_error.create();
            // Cancel confirmation, not cancelable, so the user must choose. Yes discards the
            // deposit and goes to account detail; No calls dismissCurrentDialog and stays.
            case 207:

                dialog_scan_error = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));

                dialog_scan_error.setMessage(DeviceUtils.getStringResource(R.string.RDC_cancel_text))
                        .setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Confirmation))
                        .setCancelable(false)
                        .setPositiveButton(R.string.AlertButton_Yes, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                                navigateToAccountDetail();
                            }
                        }).setNegativeButton(R.string.AlertButton_No, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dismissCurrentDialog();
                    }
                });


                return dialog_scan_error.create();
            // Any other code is built by the base fragment.
            default:
                return super.createDialog(classCode);
        }
    }

    /**
     * Logs out when the session-expired screen returns a logout result,
     * otherwise restarts the session timer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10004 && requestCode == 10003) {

            logout();

        }
        else {

            // Any other result counts as activity: the timer restarts, its elapsed count resets,
            // and startTime is set to the current time.
            SessionTimer sessionTimer = SessionTimer.getInstance();
            sessionTimer.restartTimer();

            sessionTimer.resetElapsed();
            sessionTimer.startTime = System.currentTimeMillis();
        }

		// Runs after either branch, so the base class still receives every result.
		super.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isVertifyMode() {
        return vertifyMode;
    }

    public static void enableEvaluation(){
        doEvaluation = true;
    }
}
