/*
 * Runs the camera screen for one side of a check. On start it reads the host intent's extras, sets
 * up the header, guide image, flash button and back-side hint, and launches a background task that
 * waits for the display frame before adding a touch overlay above the preview. A tap on the
 * overlay reaches onTakePicture, which turns the touch point into a camera focus area and then
 * either autofocuses or captures at once. onPictureTaken either parks the raw bytes in a static
 * field, read back through getImageData, or re-encodes them into the next activity's intent, and
 * then finishes the host. Flash mode is kept in preferences across sessions. Overlay touch is
 * enabled only once both the two-second delay and the overlay task have finished, whichever comes
 * last.
 */
package com.banking.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.ReviewSnapActivity;
import com.banking.activities.VertifiImageProcessingActivity;
import com.banking.activities.fragment.dialogs.BackOfCheckDialogFragment;
import com.banking.activities.fragment.dialogs.MisnapTutorialDialogFragment;
import com.banking.checkmodel.DisplayInfo;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.components.CameraPreview;
import com.banking.components.CameraViewOverlay;
import com.banking.controller.RDCBaseFragment;
import com.banking.keystore.VaultHelper;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.SessionTimer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the preview's listener for overlay corner updates and captured bytes, and as the
 * overlay's listener for capture taps.
 */
public class CameraFragment extends RDCBaseFragment implements
    CameraPreview.PreviewListener, CameraViewOverlay.TakePictureListener {
  private CameraPreview cameraPreview;

  private ImageButton infoButton;
  private ImageButton flashButton;
  private SwitchCompat cameraModeSwitch;

  private TextView checkSideHeader;
  private TextView checkBackDepositText;
  private View checkBackHint;
  private ImageView ghostImage;
  private View topToolbar;
  private CameraViewOverlay cameraOverlay;
  private String endorsementMessage;
  /**
   * Check side code, 1001 when the extra is missing; 1002 selects the back-of-check title, guide
   * image and endorsement hint.
   */
  private int checkSide;
  /**
   * When true, canGoBack reopens the review screen before finishing.
   */
  private boolean fromReview;
  private final SessionTimer sessionTimer = SessionTimer.getInstance();
  // 0 = off, 1 = auto, 2 = on
  private int flashMode = 0;
  /**
   * Set in onResume and onNewIntent; the back key finishes the host only while this is true.
   */
  private boolean resumed = true;
  /**
   * Set in onPause so the next onResume restarts the paused preview; also written to saved state.
   */
  private boolean paused = false;
  /**
   * Shared between the delayed runnable in onPrepareFragment and OverlaySetupTask, so touch is
   * enabled by whichever of the two runs last.
   */
  private boolean touchDelayElapsed = false;

  /**
   * Raw capture bytes for the isVertify path, handed to the next screen through this static field
   * instead of an intent extra; released by clearImageData.
   */
  private static byte[] imageData;
  /**
   * Chooses between the two capture paths in onPictureTaken; set from the host intent in onCreate,
   * onNewIntent and again at capture time.
   */
  private static boolean isVertify;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window flags are set before super.onCreate, keeping the screen awake and fullscreen for the
    // whole capture.
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getActivity().getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    Intent intent = getHostIntent();
    // Defaults to true when the extra is absent, and is mirrored into CameraPreview's static state
    // so the preview sees the same mode.
    isVertify = intent.getBooleanExtra("KEY_IS_VERTIFY", true);
    CameraPreview.setIsVertify(isVertify);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    // The layout root must be a RelativeLayout, because OverlaySetupTask casts rootView to add the
    // overlay.
    rootView = createInflater(inflater).inflate(R.layout.camera_view, null);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Intent intent = getHostIntent();

    fromReview = intent.getBooleanExtra("KEY_FROM_REVIEW", false);
    endorsementMessage = intent.getStringExtra("KEY_ENDORSEMENT_MESSAGE");
    checkSide = intent.getIntExtra("KEY_CHECK_SIDE", 1001);

    // The timer's elapsed time is overwritten only when the extra is present; otherwise the
    // singleton keeps its current value.
    if (intent.hasExtra("KEY_TIMER_TIME_LAPSED")) {
      sessionTimer.elapsedTime = intent.getLongExtra("KEY_TIMER_TIME_LAPSED",
          0);
    }

    SessionState sessionState = SessionState.getInstance();
    sessionState.setLoggedIn(true);

    sessionTimer.startTime = System.currentTimeMillis();

    // Restores the flash mode persisted by updateFlashMode; onResume applies it to the camera.
    flashMode = PreferenceStore.getInt("RDC_flash_mode");

    FragmentActivity activity = getActivity();

    topToolbar = findViewInHost(R.id.rdc_top_toolbar);
    flashButton = (ImageButton) findViewInHost(R.id.flash_button);
    infoButton = (ImageButton) findViewInHost(R.id.rdc_info_button);
    checkSideHeader = (TextView) findViewInHost(R.id.rdc_check_side_header);
    checkBackHint = findViewInHost(R.id.check_back_hint);
    checkBackDepositText = (TextView) findViewInHost(R.id.check_back_deposit_text);
    ghostImage = (ImageView) findViewInHost(R.id.camera_ghost_image);

    String checkSideTitle = checkSide == 1002 ?
        DeviceUtils.getStringResource(R.string.capture_title_back_check) :
        DeviceUtils.getStringResource(R.string.capture_title_front_check);
    checkSideHeader.setText(checkSideTitle);
    checkSideHeader.setContentDescription(checkSideTitle);

    cameraModeSwitch = (SwitchCompat) findViewInHost(R.id.rdc_camera_mode);
    // The switch always starts unchecked, which every handler here maps to camera mode 1.
    cameraModeSwitch.setChecked(false);
    cameraModeSwitch.setOnCheckedChangeListener(cameraModeListener);

    // Matches the unchecked switch, so the guide image is shown on entry.
    int cameraMode = 1;

    updateGhostImage(checkSide, cameraMode);

    if (checkSide == 1002) {
      // The back side shows the endorsement text, or the formatted default when none was passed.
      String depositText = resetDepositState();
      checkBackHint.setVisibility(View.VISIBLE);
      checkBackDepositText.setText(depositText);
    } else {
      checkBackHint.setVisibility(View.GONE);
    }

    // If the view lookup or cast fails, the error is shown and setup stops before listeners and
    // the overlay task are attached, leaving cameraPreview null, which onResume and onPause check
    // for.
    try {
      cameraPreview = (com.banking.components.CameraPreview) findViewInHost(R.id.camera_preview);
    } catch (Exception e){
      showErrorAndNotify(DeviceUtils.getStringResource(R.string.unabletoloadcam),
          R.string.AlertTitle_Error);
      return;
    }

    boolean flashExists = false;

    // The flash button stays visible only when the camera lists some mode other than a lone "off".
    // For example, ["off"] hides it, ["off","torch"] shows it, and null or empty hides it. The
    // list is cached on the preview.
    if (cameraPreview.camera != null) {
      if (cameraPreview.supportedFlashModes == null) {
        cameraPreview.supportedFlashModes = cameraPreview.camera.getParameters()
            .getSupportedFlashModes();
      }
      if (cameraPreview.supportedFlashModes != null && !cameraPreview.supportedFlashModes.isEmpty()) {
        boolean offOnly = cameraPreview.supportedFlashModes.size() == 1
            && cameraPreview.supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF);
        flashExists = !offOnly;
      }
    }
    if (!flashExists) {
      flashButton.setVisibility(View.INVISIBLE);
    }

    cameraPreview.setOnPreviewListener(this);

    flashButton.setOnClickListener(flashClickListener);
    infoButton.setOnClickListener(infoClickListener);

    // Started last so that every view and listener the task's onPostExecute touches is already
    // set.
    new OverlaySetupTask(activity).execute();
  }

  @Override
  public final void onPrepareFragment() {
    // The Handler binds to the calling thread's looper. After 2000 ms it marks the delay as
    // elapsed and enables touch if the overlay already exists.
    Handler handler = new Handler();
    handler.postDelayed(
        new Runnable() {
          @Override
          public final void run() {
            touchDelayElapsed = true;
            // If the overlay task has not finished yet, it enables touch itself when it does.
            if (cameraOverlay == null) {
              return;
            }
            cameraOverlay.setEnableTouch();
            // Mode is read from the switch when the delay fires: unchecked gives 1, checked gives
            // 0.
            int cameraMode = !cameraModeSwitch.isChecked() ? 1 : 0;
            cameraOverlay.setCameraMode(cameraMode);
          }
        }, 2000);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration here is paired with unregister in onPause, so each resume adds exactly one
    // registration.
    DeviceUtils.getEventBus().register(this);

    // reset state variables first

    resumed = true;

    // Null only when the preview failed to load in onActivityCreated.
    if (cameraPreview == null) {
      return;
    }

    // restart the preview if the fragment was paused before
    if (paused) {
      // Skipped on the first resume, because paused becomes true only after an onPause.
      cameraPreview.resumePreview(true);
    }

    int currentFlashMode = flashMode;
    String flashModeString = Camera.Parameters.FLASH_MODE_OFF;
    int flashButtonResourceId = R.drawable.icon_flash_off;

    // Any stored value other than 1 or 2 falls through to off with the off icon.
    switch (currentFlashMode) {
      case 1:
        flashModeString = Camera.Parameters.FLASH_MODE_AUTO;
        flashButtonResourceId = R.drawable.icon_flash_automatic;
        break;
      case 2:
        flashModeString = Camera.Parameters.FLASH_MODE_ON;
        flashButtonResourceId = R.drawable.icon_flash_on;
        break;
    }

    // The icon and stored preference change only if the preview accepts the mode; otherwise both
    // stay as they were.
    if (cameraPreview.setFlashMode(flashModeString)) {
      updateFlashMode(flashModeString, flashButtonResourceId);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    DeviceUtils.getEventBus().unregister(this);
    if (cameraPreview != null) {
      cameraPreview.pausePreview();
    }
    paused = true;
  }

  @Override
  public final boolean canGoBack() {
    // The result code is set before either branch, so it reaches the caller whether or not the
    // review screen is reopened.
    getActivity().setResult(10004);
    if (fromReview) {
      Intent intent = new Intent(getHostContext(), ReviewSnapActivity.class);
      intent.putExtra("KEY_CHECK_SIDE", checkSide);
      intent.putExtra("KEY_IMAGE_PROCESSED", false);
      intent.putExtra("KEY_FROM_REVIEW", true);
      intent.putExtra("KEY_RESULT_SESSIONTIMEOUT", true);
      startActivity(intent);
    }
    finishHost();
    return true;
  }

  /**
   * OnClickListener for flash button, switches to the next supported flash mode
   */
  private final View.OnClickListener flashClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(View view) {
      int currentFlashMode = flashMode;
      String[] flashModeStrings;
      int[] flashButtonResourcesId;

      // Each array lists the remaining modes in the cycle off→auto→on→off and ends with the
      // current mode as a fallback. For example, from auto (1) it tries on, then off, then auto,
      // so a device without "on" goes straight to off. Unknown stored values make the click do
      // nothing.
      switch (currentFlashMode) {
        case 1:
          flashModeStrings = new String[] { Camera.Parameters.FLASH_MODE_ON,
              Camera.Parameters.FLASH_MODE_OFF,
              Camera.Parameters.FLASH_MODE_AUTO };
          flashButtonResourcesId = new int[] {
              R.drawable.icon_flash_on,
              R.drawable.icon_flash_off,
              R.drawable.icon_flash_automatic };
          break;
        case 2:
          flashModeStrings = new String[] { Camera.Parameters.FLASH_MODE_OFF,
              Camera.Parameters.FLASH_MODE_AUTO,
              Camera.Parameters.FLASH_MODE_ON };
          flashButtonResourcesId = new int[] {
              R.drawable.icon_flash_off,
              R.drawable.icon_flash_automatic,
              R.drawable.icon_flash_on };
          break;
        case 0:
          flashModeStrings = new String[] { Camera.Parameters.FLASH_MODE_AUTO,
              Camera.Parameters.FLASH_MODE_ON,
              Camera.Parameters.FLASH_MODE_OFF };
          flashButtonResourcesId = new int[] {
              R.drawable.icon_flash_automatic,
              R.drawable.icon_flash_on,
              R.drawable.icon_flash_off };
          break;
        default:
          return;
      }

      for (int i = 0; i < flashModeStrings.length; i++) {
        String flashModeString = flashModeStrings[i];

        // Indices pair each mode string with its drawable; the first mode the preview accepts
        // wins, and the rest are not tried.
        if (cameraPreview.setFlashMode(flashModeString)) {
          updateFlashMode(flashModeString, flashButtonResourcesId[i]);
          return;
        }
      }
    }
  };

  /**
   * Sets the flash button drawable and content description for the given
   * flash mode string and stores the matching flash mode. flashModeString is
   * one of {@link Camera.Parameters#FLASH_MODE_OFF FLASH_MODE_OFF}, {@link
   * Camera.Parameters#FLASH_MODE_ON FLASH_MODE_ON} or {@link
   * Camera.Parameters#FLASH_MODE_AUTO FLASH_MODE_AUTO}.
   * @param flashModeString the flash mode to show
   * @param flashButtonResourceId the drawable for the flash button
   */
  private void updateFlashMode(String flashModeString, int flashButtonResourceId) {
    // An empty or null string returns before the button or the stored mode is touched.
    if (TextUtils.isEmpty(flashModeString)) {
      return;
    }

    // context is the fragment's inherited field, not a parameter.
    flashButton.setImageDrawable(ContextCompat.getDrawable(context,
        flashButtonResourceId));

    String flashButtonDescrip = "";
    if (Camera.Parameters.FLASH_MODE_OFF.equals(flashModeString)) {
      flashButtonDescrip = DeviceUtils.getStringResource(R.string.rdc_flash_mode_off);
    } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashModeString)) {
      flashButtonDescrip = DeviceUtils.getStringResource(R.string.rdc_flash_mode_on);
    } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashModeString)) {
      flashButtonDescrip = DeviceUtils.getStringResource(R.string.rdc_flash_mode_auto);
    }
    flashButton.setContentDescription(flashButtonDescrip);

    // then set the global flash mode corresponding with the flash button
    // state

    flashMode = flashModeString.equals(Camera.Parameters.FLASH_MODE_OFF)
        ? 0 :
        flashModeString.equals(Camera.Parameters.FLASH_MODE_AUTO) ?
            1 :
            2;
    // Persisted so the next onActivityCreated restores the same mode. Any string other than off or
    // auto is stored as 2.
    PreferenceStore.putInt("RDC_flash_mode", flashMode);
  }

  private final CompoundButton.OnCheckedChangeListener cameraModeListener = new
      CompoundButton.OnCheckedChangeListener() {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isDocumentMode) {
      // A checked switch means document mode (0), an unchecked one mode 1. The overlay is updated
      // only once OverlaySetupTask has created it.
      int cameraMode = 1;
      if (isDocumentMode) {
        cameraMode = 0;
      }
      PreferenceStore.putInt("rdc_camera_mode", cameraMode);
      if (cameraOverlay != null) {
        cameraOverlay.setCameraMode(cameraMode);
      }
    }
  };

  /**
   * OnClickListener for info button.
   */
  private final View.OnClickListener infoClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(View view) {
      boolean isSwitchOn = cameraModeSwitch.isChecked();
      // cameraMode is captured at click time, so the dismiss callbacks restore the guide image for
      // that mode even if the switch changes later.
      int cameraMode = !isSwitchOn ? 1 : 0;
      int activeCheckSide = checkSide;
      // Hides the guide image while the instruction dialog is open; the dismiss callbacks bring it
      // back through updateGhostImage.
      if (cameraMode == 1) {
        ghostImage.setVisibility(View.GONE);
      }

      // show the instruction dialog for the current check side
      if (activeCheckSide == 1001) {
        FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager()
            .beginTransaction();

        MisnapTutorialDialogFragment dialog = MisnapTutorialDialogFragment.newInstance(
            cameraMode,
            new MisnapTutorialDialogFragment.OnTutorialDismissedListener() {
              @Override
              public final void onDismissed() {
                updateGhostImage(checkSide, cameraMode);
                // Dismissing the dialog restarts the preview.
                cameraPreview.resumePreview(true);
              }
            });

        fragTransaction.add(dialog, "FrontOfCheckDialogFragment");
        fragTransaction.commit();
      } else {
        String endorseMessage = resetDepositState();

        BackOfCheckDialogFragment dialog = BackOfCheckDialogFragment
            .newInstance(endorseMessage, new BackOfCheckDialogFragment
                .OnBackOfCheckDismissedListener() {
              @Override
              public final void onDismissed() {
                updateGhostImage(checkSide, cameraMode);
                cameraPreview.resumePreview(true);
              }
            });

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        dialog.display(fragmentManager);
      }
    }
  };

  private void updateGhostImage(int camSide, int mode){
    // Only mode 1 shows a guide; any side other than 1001 gets the back drawable.
    if (mode == 1) {
      if (camSide == 1001) {
        ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
            R.drawable.vertifi_ghost_check_front, null));
      } else {
        ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
            R.drawable.vertifi_ghost_check_back, null));
      }
      ghostImage.setVisibility(View.VISIBLE);
    } else {
      ghostImage.setVisibility(View.GONE);
    }
  }

  private String resetDepositState() {
    String result = endorsementMessage;
    // A null or empty endorsement message is replaced by the resource string formatted with the
    // header text; no field is changed.
    if (TextUtils.isEmpty(endorsementMessage)) {
      String headerText = DeviceUtils.getString(R.string.print_mobile_deposit_only,
          new Object[]{DeviceUtils.getStringResource(R.string.IFF_Header_Text)});
      result = headerText;
    }
    return result;
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only resumed and isVertify are refreshed; checkSide and the other extras keep their values
    // from onActivityCreated.
    resumed = true;
    boolean isStart = intent.getBooleanExtra("KEY_IS_VERTIFY", true);
    isVertify = isStart;
  }

  @Override
  public final void onTakePicture(MotionEvent motionEvent) {
    int screenWidth = cameraPreview.getWidth();
    int screenHeight = cameraPreview.getHeight();

    // A null event uses a point at 80% of the width and half the height. For example, 1000×2000
    // gives (800, 1000).
    Point autofocusCoords = motionEvent != null
        ? new Point(Float.valueOf(motionEvent.getX()).intValue(),
        Float.valueOf(motionEvent.getY()).intValue())
        : new Point((int) (screenWidth * 0.8),
            screenHeight / 2);

    // map the touch point to the camera's -1000..1000 focus coordinates
    int x = autofocusCoords.x;
    int y = autofocusCoords.y;
    // Scales the pixel position to -1000..1000. For example, x=500 of width 1000 gives 0, and
    // y=500 of height 2000 gives -500.
    int focusX = Float.valueOf((float) x / screenWidth * 2000.0F - 1000.0F).intValue();
    int focusY = Float.valueOf((float) y / screenHeight * 2000.0F - 1000.0F).intValue();
    // Clamping the left and top edges to -1000..800 keeps the fixed 200-unit square inside the
    // camera's 1000 bound. For example, (0, -500) gives the rect (0, -500, 200, -300).
    int left = Math.min(Math.max(focusX, -1000), 800);
    int top = Math.min(Math.max(focusY, -1000), 800);
    Rect focusRect = new Rect(left, top, left + 200, top + 200);

    try {
      // Taps are ignored while a focus or capture is already running, so repeated taps do not
      // stack requests.
      if (!cameraPreview.isFocusing && !cameraPreview.isTakingPicture) {
        // Resets the preview's focus counter before each new focus attempt.
        cameraPreview.focusCount = 0;
        ArrayList<Camera.Area> focusAreas = new ArrayList<>();
        focusAreas.add(new Camera.Area(focusRect, 1000));
        Camera.Parameters parameters = cameraPreview.camera.getParameters();
        // In continuous focus mode it cancels the running focus and switches to auto, or to macro
        // if auto is unsupported. It adds the focus area only when the device supports areas, then
        // starts autofocus with 1000L. The continuous flag is cleared only when the supported-mode
        // list is non-null.
        if (cameraPreview.continuousFocusMode) {
          cameraPreview.camera.cancelAutoFocus();
          List<String> supportedFocusModes = parameters.getSupportedFocusModes();
          if (supportedFocusModes != null) {
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
              parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
              parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            }
            if (parameters.getMaxNumFocusAreas() > 0) {
              parameters.setFocusAreas(focusAreas);
            }
            cameraPreview.camera.setParameters(parameters);
            cameraPreview.continuousFocusMode = false;
          }
          cameraPreview.isFocusing = true;
          cameraPreview.startAutoFocus(1000L);
          return;
        }
        // Outside continuous mode, the area is applied only on devices that accept focus areas.
        if (parameters.getMaxNumFocusAreas() > 0) {
          parameters.setFocusAreas(focusAreas);
          cameraPreview.camera.setParameters(parameters);
        }
        // Fixed and infinity focus cannot autofocus, so the capture happens at once; every other
        // mode autofocuses with 100L first.
        if (!parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_FIXED)
            && !parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_INFINITY)) {
          cameraPreview.isFocusing = true;
          cameraPreview.startAutoFocus(100L);
          return;
        }
        // fixed focus: take the picture right away
        cameraPreview.isTakingPicture = true;
        cameraPreview.camera.takePicture(null, null, cameraPreview.pictureCallback);
      }
    } catch (Exception e) {
      String.format("Failed to take picture: %s", e.getMessage());
      DeviceUtils.checkLogEnabled();
      // Clearing the flag lets a later tap try again after a camera error.
      cameraPreview.isTakingPicture = false;
    }
  }

  /**
   * Blocks until the display info has a frame rectangle.
   */
  private static Void waitForPreview() {
    // Sleeps in 100 ms steps until frameRect is set, so it must run off the main thread, as
    // OverlaySetupTask does. An interrupt is printed and the loop goes on.
    DisplayInfo displayInfo = (DisplayInfo) DisplayRegistry.getConfigurer(
            DisplayRegistry.DisplayKind.DISPLAY_INFO);

    while (displayInfo.frameRect == null) {
      try {
        Thread.sleep(100);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * doInBackground only waits for the frame; all view work happens in onPostExecute on the main
   * thread.
   */
  private final class OverlaySetupTask extends
      AsyncTask<Void, Void, Void> {
    /**
     * The activity passed in onActivityCreated; it is used to build the overlay.
     */
    private Context context;

    public OverlaySetupTask(Context context) {
      this.context = context;
    }

    @Override
    protected final Void doInBackground(Void... params) {
      return waitForPreview();
    }

    @Override
    protected final void onPostExecute(Void result) {
      boolean isSwitchOn = cameraModeSwitch.isChecked();
      int mode = isSwitchOn ? 0 : 1;
      // An existing overlay is reused. A new one copies the preview's layout params so it covers
      // the preview, and shows the action text only on the front side.
      if (cameraOverlay == null) {
        cameraOverlay = new CameraViewOverlay(context);
        cameraOverlay.setLayoutParams(cameraPreview.getLayoutParams());
        cameraOverlay.setActionTextVisibility(checkSide == 1001);
      }
      cameraOverlay.setOnTakePictureListener(CameraFragment.this);
      cameraOverlay.setCameraMode(mode);
      // Touch is enabled here only if the two-second delay has already passed; otherwise the
      // delayed runnable does it.
      if (touchDelayElapsed) {
        cameraOverlay.setEnableTouch();
      }
      ((RelativeLayout) rootView).addView(cameraOverlay);
      // The overlay is added last and sits on top, so the toolbar and info button are raised above
      // it to stay tappable.
      topToolbar.bringToFront();
      infoButton.bringToFront();

      boolean pref;
      // Decides whether to auto-open the instructions. Document mode never does. In mode 1 they
      // open when the per-user key is absent or still true.
      if (checkSide == 1001) {
        NamedPreferenceStore preference = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
        if (mode != 1) {
          pref = false;
        } else {
          if (preference.contains("KEY_VERTIFI_MANUAL_FRONT_CHECK")) {
            pref = preference.getBoolean("KEY_VERTIFI_MANUAL_FRONT_CHECK", false);
          } else {
            pref = true;
          }
        }
      } else {
        NamedPreferenceStore preference = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
        if (mode != 1) {
          pref = false;
        } else {
          if (preference.contains("KEY_VERTIFI_MANUAL_BACK_CHECK")) {
            pref = preference.getBoolean("KEY_VERTIFI_MANUAL_BACK_CHECK", false);
          } else {
            pref = true;
          }
        }
      }

      // show the instructions once, then remember that they were shown
      if (pref) {
        // Opens the instructions through infoClickListener, then stores false for this side so
        // they do not auto-open again. The flag is written only in mode 1.
        infoButton.performClick();
        int pageNum = checkSide;
        if (mode == 1) {
          NamedPreferenceStore preference = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
          if (pageNum == 1001) {
            preference.putBoolean("KEY_VERTIFI_MANUAL_FRONT_CHECK", false);
          } else if (pageNum == 1002) {
            preference.putBoolean("KEY_VERTIFI_MANUAL_BACK_CHECK", false);
          }
        }
      }
    }
  }


  @Override
  public final boolean isOverlayEnabled() {
    // False until OverlaySetupTask has created the overlay.
    return cameraOverlay != null && cameraOverlay.modeActive;
  }

  @Override
  public final void updateOverlayPoints(Point tLPoint, Point tRPoint, Point bLPoint, Point bRPoint) {
    try {
      // Copies and redraws only when some corner changed, so identical updates cause no
      // invalidate. Values are copied into the overlay's existing Point objects.
      if (cameraOverlay.topLeft.x != tLPoint.x
          || cameraOverlay.topLeft.y != tLPoint.y
          || cameraOverlay.bottomLeft.x != bLPoint.x
          || cameraOverlay.bottomLeft.y != bLPoint.y
          || cameraOverlay.topRight.x != tRPoint.x
          || cameraOverlay.topRight.y != tRPoint.y
          || cameraOverlay.bottomRight.x != bRPoint.x
          || cameraOverlay.bottomRight.y != bRPoint.y) {
        cameraOverlay.topLeft.x = tLPoint.x;
        cameraOverlay.topLeft.y = tLPoint.y;
        cameraOverlay.topRight.x = tRPoint.x;
        cameraOverlay.topRight.y = tRPoint.y;
        cameraOverlay.bottomLeft.x = bLPoint.x;
        cameraOverlay.bottomLeft.y = bLPoint.y;
        cameraOverlay.bottomRight.x = bRPoint.x;
        cameraOverlay.bottomRight.y = bRPoint.y;
        cameraOverlay.invalidate();
      }

    } catch (Exception e) {
      DeviceUtils.checkLogEnabled();
    }
  }

  @Override
  public final void onPictureTaken(byte[] data) {
    // isVertify is read again from the current host intent, so the extra present at capture time
    // decides the path.
    clearBitmap(checkSide);
    Intent intent = getHostIntent();
    isVertify = intent.getBooleanExtra("KEY_IS_VERTIFY", true);
    Context context1 = context;
    Intent intent1;
    if (isVertify) {
      // Only the reference is stored; the receiver reads the bytes through getImageData.
      imageData = data;
      intent1 = new Intent(context1, VertifiImageProcessingActivity.class);
      intent1.putExtra("KEY_CHECK_SIDE", checkSide);
      intent1.putExtra("KEY_ENDORSEMENT_MESSAGE", endorsementMessage);
      new StringBuilder(" Length").append(data.length);
      DeviceUtils.checkLogEnabled();

      // For the back side, the rectangle extra from the host intent is forwarded unchanged.
      if (checkSide == 1002) {
        intent1.putExtra("KEY_RECT_CHECK",
            intent.getIntArrayExtra("KEY_RECT_CHECK"));
      }

    } else {
      intent1 = new Intent(context1, ReviewSnapActivity.class);
      byte[] processedImage = null;
      try {
        System.gc();
        // Decodes the raw capture. A back-side image is then copied through createBitmap at full
        // size with no matrix.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        data = null;

        if (checkSide == 1002) {
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
              bitmap.getHeight(), null, true);
        }

        // The quality extra is a fraction string scaled to 0..100. For example, "0.85" gives 85.
        int quality = (int) (100 * Float.parseFloat(intent.getStringExtra
            ("KEY_ENSENTA_COMPRESSION_QUALITY")));

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        String imageFormat = intent.getStringExtra
            ("KEY_ENSENTA_IMAGE_FORMAT");
        // "PNG" in any case selects PNG; any other format string gives JPEG.
        if (imageFormat.equalsIgnoreCase("PNG")) {
          bitmap.compress(Bitmap.CompressFormat.PNG, (int) quality,
              os);
        } else {
          bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality,
              os);
        }

        processedImage = os.toByteArray();
        os.close();
        bitmap.recycle();
      } catch (OutOfMemoryError e) {
        // keep the raw data if decoding itself failed
        if (processedImage == null) {
          processedImage = data;
        }
        DeviceUtils.checkLogEnabled();
        intent1.putExtra("KEY_IMAGE_PROCESS_ERROR", 100);
      } catch (IOException e) {
        if (processedImage == null) {
          processedImage = data;
        }
        DeviceUtils.checkLogEnabled();
      }
      intent1.putExtra("KEY_CHECK_SIDE", checkSide);
      intent1.putExtra("KEY_IMAGE_PROCESSED", false);
      intent1.putExtra("KEY_IMAGE_DATA", processedImage);
      intent1.setAction("KEY_PROCESS_IMAGE");
    }
    // The next activity starts before the host finishes, so this capture screen is not returned
    // to.
    startActivity(intent1);
    finishHost();
  }

  @Override
  public final void showError(String message) {
    String msg = message;
    // Forwards the message with the standard error title.
    showErrorAndNotify(msg, R.string.AlertTitle_Error);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the paused flag in the saved state under "KeyIsPaused".
    outState.putBoolean("KeyIsPaused", paused);
  }

  /**
   * Consumes the camera key and closes the screen on the back key.
   * @param keyCode the key code of the button
   * @param event   the {@link android.view.KeyEvent} object with info about
   *                the event
   * @return true if the key was handled
   */
  @Override
  public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
    // The hardware camera key is consumed with no action. The back key is always consumed but
    // finishes the host only while resumed.
    if (keyCode == KeyEvent.KEYCODE_CAMERA) {
      return true;
    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (resumed) {
        finishHost();
      }
      return true;
    }
    return super.onKeyDownHandled(keyCode, event);
  }

  public static void clearImageData() {
    // Drops the static reference so the byte array can be collected once the receiving screen is
    // done with it.
    imageData = null;
  }

  public static byte[] getImageData() {
    // Returns the stored array itself, which is null before any isVertify capture or after
    // clearImageData.
    return imageData;
  }

}
