package com.banking.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.CameraActivity;
import com.banking.activities.DepositCheckActivity;
import com.banking.activities.MiSnapActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.checkmodel.DisplayInfo;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.RDCBaseFragment;
import com.banking.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.session.SessionState;
import com.banking.utils.CheckImageError;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MiSnapHelper;
import com.banking.utils.SessionTimer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shows a captured check image for review, offers retake or keep, and surfaces image errors. The
 * error fields are static, so they outlive a single instance: a later review opened with
 * KEY_FROM_REVIEW set reuses them instead of reading them from the intent.
 */
public class ReviewSnapFragment extends RDCBaseFragment {
	private static boolean hasCheckError; // the verify error of check image

	/**
	 * Soft warning text from the host intent, shown only on the front side by showSoftErrors.
	 */
	private static String softErrors;

	/**
	 * Resolved image error; createDialog reads its errorMessage for dialog 104, so it must be set
	 * before that dialog is requested.
	 */
	private static CheckImageError verifyErrors;

	/**
	 * Server error text; on its own it switches to the error buttons but leaves the warning text
	 * unset.
	 */
	private static String serverErrors;

	/**
	 * Marker stored in pendingRequest when a dialog has to wait for onResume.
	 */
	private static final int REVIEW_SHOW_DIALOG = 1001;

	/**
	 * Posts results to the thread that created the fragment, so onActivityCreated finishes its
	 * setup before handleMessage runs.
	 */
	private final ResultHandler resultHandler = new ResultHandler();
	private Button useButton;
	private Button retakeButton;
	/**
	 * 1001 selects the front review (front analytics and texts), 1002 the back; a missing extra
	 * falls back to 1001.
	 */
	private int checkSide;
	private Bitmap bitmap;
	private ImageView imageView;
	private View reviewLayout;
	/**
	 * Error codes from the capture step; a non-empty array makes the handler resolve them and show
	 * dialog 104.
	 */
	private String[] processErrors;
	private boolean imageProcessed;
	/**
	 * -1 means nothing is deferred; pendingSide holds the dialog id given to navigateOrDefer,
	 * despite its name.
	 */
	private int pendingRequest = -1;
	private int pendingSide = -1;
	private Activity activity;
	/**
	 * Set in onPause before super and cleared in onResume; navigateOrDefer reads it to decide
	 * between showing and deferring.
	 */
	private boolean paused;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		rootView = createInflater(inflater).inflate(
				R.layout.review_check_main_layout, null);

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A session-timeout result leaves before any view is built, so none of the setup below
		// runs.
		if (this.getHostIntent().hasExtra("KEY_RESULT_SESSIONTIMEOUT")) {
			canGoBack();
			return;
		}

		checkSide = this.getHostIntent().getIntExtra("KEY_CHECK_SIDE", 1001);
		imageProcessed = this.getHostIntent().getBooleanExtra(
				"KEY_IMAGE_PROCESSED", false);

		reviewLayout = LayoutInflater.from(getHostContext()).inflate(
				R.layout.review_check_layout, null);

		// add review view into root layout
		((LinearLayout) rootView).addView(reviewLayout);

		// Extra image bytes go to the opposite side: a front capture (1001) fills savedBackImage,
		// any other side fills savedFrontImage.
		byte[] additionalData = getHostIntent().getByteArrayExtra(
				"KEY_ADDITIONAL_IMAGE_DATA");
		if (additionalData != null) {
			if (checkSide == 1001)
				RDCBaseFragment.savedBackImage = additionalData;
			else
				RDCBaseFragment.savedFrontImage = additionalData;
		}

		// Must run before the branches below, since it looks up imageView and the buttons they
		// use.
		resetDepositState();
		if (!imageProcessed) { // has not processed, show the image first
			// A new capture starts from an empty preview and empty errors, so nothing from an
			// earlier attempt stays on screen.
			imageView.setImageBitmap(null);

			clearBitmap(checkSide);
			softErrors = null;
			serverErrors = null;
			hasCheckError = false;
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				clearImageBytes(checkSide);
			}

			final Intent data = getHostIntent();

			// A processing error code is sent straight to the handler; code 100 there shows dialog
			// 200.
			if (data.hasExtra("KEY_IMAGE_PROCESS_ERROR")) {
				resultHandler.sendEmptyMessage(data.getIntExtra(
						"KEY_IMAGE_PROCESS_ERROR", 100));
			} else if (data != null && data.getAction() != null
					&& data.getAction().equalsIgnoreCase("KEY_PROCESS_IMAGE")) {
				byte[] rawBytes = data.getByteArrayExtra("KEY_IMAGE_DATA");

				if (rawBytes != null) {
					if (data.hasExtra("KEY_PROCESS_VERTIFY_ERROR")) {
						processErrors = data
								.getStringArrayExtra("KEY_PROCESS_VERTIFY_ERROR");
					}

					// Error messages load only once, when AboveMaxSize still has no message.
					if (CheckImageError.AboveMaxSize.errorMessage == null) {
						CheckImageError.loadMessages(getHostContext());
					}

					// Purgeable, shareable decode lets the platform reclaim the pixel memory of
					// this large bitmap.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					bitmap = BitmapFactory.decodeByteArray(rawBytes, 0,
							rawBytes.length, opts);

					new StringBuilder("   ").append(rawBytes.length);
					DeviceUtils.checkLogEnabled();

					// In verify mode the bitmap is only shown; no bytes are scaled or stored for
					// upload.
					if (!RDCBaseFragment.vertifyMode) {
						RDCRegistrationDataContainer rdcData = (RDCRegistrationDataContainer) SessionState
								.getInstance().getDataContainer(
										RDCRegistrationDataContainer.class
												.getName());

						if (rdcData != null
								&& rdcData.getImageMaxPixelWidth() != null) {
							try {
								int imageMaxPixelWidth = Integer.valueOf(rdcData
										.getImageMaxPixelWidth());

								// A limit of zero or less, or an image within the limit on both
								// sides, skips scaling.
								if (imageMaxPixelWidth > 0
										&& (bitmap.getWidth() > imageMaxPixelWidth || bitmap
												.getHeight() > imageMaxPixelWidth)) {
									int w = bitmap.getWidth();
									int h = bitmap.getHeight();

									int nw;
									int nh;

									// scale the longer side down to the maximum, keeping the aspect ratio
									if (w > h) {
										nw = imageMaxPixelWidth;
										nh = h * imageMaxPixelWidth / w;
									} else {
										nw = w * imageMaxPixelWidth / h;
										nh = imageMaxPixelWidth;
									}

									bitmap = Bitmap.createScaledBitmap(bitmap,
											nw, nh, false);

									ByteArrayOutputStream bos = new ByteArrayOutputStream();

									// Any format other than PNG, case-insensitive, is encoded as
									// JPEG at quality 100.
									if (rdcData.getImageFormat()
											.equalsIgnoreCase("PNG")) {
										bitmap.compress(Bitmap.CompressFormat.PNG, 100,
												bos);
									} else {
										bitmap.compress(Bitmap.CompressFormat.JPEG,
												100, bos);
									}

									// The stored bytes are replaced by the re-encoded scaled
									// image, so upload matches the preview.
									rawBytes = bos.toByteArray();
									bos.close();
								}
							} catch (NumberFormatException e) {
								new StringBuilder("Number format exception: ")
										.append(e.getMessage());
								DeviceUtils.checkLogEnabled();
							} catch (IOException e) {
								new StringBuilder("IO exception: ")
										.append(e.getMessage());
								DeviceUtils.checkLogEnabled();
							}
						}

						setImageBytes(rawBytes, checkSide);
					}

					// The message code is the side, so the handler keeps the bitmap for that side;
					// codes other than 1001 and 1002 only run the error check.
					resultHandler.sendEmptyMessage(data.getIntExtra(
							"KEY_CHECK_SIDE", 1001));
				} else {
					if (data.hasExtra("KEY_PROCESS_VERTIFY_ERROR")) {
						processErrors = data
								.getStringArrayExtra("KEY_PROCESS_VERTIFY_ERROR");
					} else {
						// A capture with no image data and no reported errors still becomes a
						// "General" error, so the user always sees dialog 104.
						processErrors = new String[] { "General" };
					}
					// 1003 has no case in the handler; it reaches the error check, which finds
					// processErrors set.
					resultHandler.sendEmptyMessage(1003);
				}
			}
		} else { // Show the image that you have processed
			// When coming back from review the static errors already hold the last values, so they
			// are kept rather than read again.
			if (this.getHostIntent().getBooleanExtra("KEY_FROM_REVIEW",
					false) == false) {
				hasCheckError = this.getHostIntent().getBooleanExtra(
						"KEY_CHECK_ERROR", false);

				verifyErrors = (CheckImageError) this.getHostIntent()
						.getSerializableExtra("KEY_VERTIFY_ERRORS");
				serverErrors = this.getHostIntent().getStringExtra(
						"KEY_SERVER_ERRORS");
				softErrors = this.getHostIntent().getStringExtra(
						"KEY_SOFT_ERRORS");
			}

			// Reuses the bitmap stored for this side; if none is stored the view keeps whatever
			// resetDepositState set.
			Bitmap tmpBitmap = getBitmap(checkSide);
			if (tmpBitmap != null) {
				bitmap = tmpBitmap;
				imageView.setImageBitmap(bitmap);
			}

			if (softErrors != null) {
				showSoftErrors();
			}
			if (verifyErrors != null || serverErrors != null) {
				showVerifyErrors();
			}
		}

		// Runs on every path that gets this far, after the image and error handling.
		MiSnapHelper.saveCaptureSettings(getHostIntent());
	}

	/**
	 * Binds the views of the freshly inflated layout and sets texts per side; it is called again
	 * after each layout rebuild, since old view references would point at removed views.
	 */
	private void resetDepositState() {
		try {
			imageView = (ImageView) findViewInHost(R.id.Img_reviewImage);

			Bitmap tmpBitmap = getBitmap(checkSide);
			if (tmpBitmap != null) {
				bitmap = tmpBitmap;
				imageView.setImageBitmap(bitmap);
			}

			retakeButton = (Button) findViewInHost(R.id.Btn_retake);
			retakeButton.setOnClickListener(this);
			useButton = (Button) findViewInHost(R.id.Btn_use);
			// A previously processed image shows the keep-picture label; for the back side the
			// case 1002 below sets its own labels instead.
			if (imageProcessed) {
				useButton.setText(getResources().getString(
						R.string.Btn_keepThisPicture));
			}
			useButton.setOnClickListener(this);

			TextView textview = (TextView) findViewInHost(R.id.Txt_reviewHeader);
			TextView textview2 = (TextView) findViewInHost(R.id.Txt_reviewText);

			switch (checkSide) {
			case 1001:
				Analytics.trackPage(TrackingPage.RDC_FRONT_PREVIEW);
				// for front check review
				if (DeviceUtils.isLandscape()) {
					textview2.setVisibility(View.GONE);
					textview.setText(DeviceUtils
							.getStringResource(R.string.Txt_ReviewScreenFront));
					textview.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					textview.setText(DeviceUtils
							.getStringResource(R.string.capture_title_front_check));
					textview2.setText(DeviceUtils
							.getStringResource(R.string.Txt_ReviewScreenFront));
				}
				break;
			case 1002:
				Analytics.trackPage(TrackingPage.RDC_BACK_PREVIEW);
				// for back check review
				retakeButton.setText(R.string.btn_noRetake);
				useButton.setText(R.string.btn_signature);

				if (DeviceUtils.isLandscape()) {
					textview2.setVisibility(View.GONE);
					textview.setText(DeviceUtils
							.getStringResource(R.string.RDC_endorsement));
					textview.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					textview.setText(DeviceUtils
							.getStringResource(R.string.capture_title_back_check));
					textview2.setText(DeviceUtils
							.getStringResource(R.string.RDC_endorsement));
				}
				break;
			default:
				break;
			}

		} catch (OutOfMemoryError e) {
			navigateOrDefer(200);
		}
	}

	/**
	 * Handles the side or error code sent from onActivityCreated: it shows and stores the decoded
	 * bitmap, then turns any processing errors into dialog 104.
	 */
	final class ResultHandler extends Handler {
		@Override
		public final void handleMessage(final Message msg) {
			// Dialog 102 is dismissed before any result is shown.
			removeHostDialog(102);

			switch (msg.what) {
			case 100:
				navigateOrDefer(200);
				break;

			case 1001:
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageBitmap(bitmap);
					((DisplayInfo) DisplayRegistry
							.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO)).previewRect = new Rect(
							0, 0, bitmap.getWidth(), bitmap.getHeight());
					setBitmap(bitmap, msg.what);
				}
				break;

			case 1002:
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageBitmap(bitmap);
					setBitmap(bitmap, msg.what);
				}
				break;

			default:
				break;
			}

			// verifyErrors is set before navigateOrDefer because dialog 104 reads its message when
			// it is created.
			if (processErrors != null && processErrors.length > 0) {
				verifyErrors = CheckImageError.resolveError(processErrors,
						checkSide);
				navigateOrDefer(104);
				hasCheckError = true;
			} else {
				hasCheckError = false;
				verifyErrors = null;
			}
		}
	}

	/**
	 * Back press on the review screen asks the user to confirm before leaving.
	 */
	@Override
	public final boolean onKeyDownHandled(final int keyCode,
			final KeyEvent event) {
		// Consumes the back key and shows a keep-going prompt instead of leaving the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showErrorById(R.string.mfa_alert_message_keep_going,
					R.string.mfa_alert_title_keep_going);
			return true;
		}

		return super.onKeyDownHandled(keyCode, event);
	}

	/** Clears the shared error state and recycles the preview bitmap. */
	@Override
	public final void onPrepareFragment() {
		super.onPrepareFragment();

		// The shared bitmaps and errors are cleared so the next review starts without them.
		clearBothBitmaps();

		softErrors = null;
		verifyErrors = null;
		serverErrors = null;

		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * The review layout is inflated again for the new orientation, and any error state is shown
	 * again on the new views.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		((LinearLayout) rootView).removeAllViews();

		reviewLayout = LayoutInflater.from(getHostContext()).inflate(
				R.layout.review_check_layout, null);

		// add review view into root layout
		((LinearLayout) rootView).addView(reviewLayout);

		resetDepositState();
		// Same order as onActivityCreated: soft warning first, then verify or server errors, which
		// may override the message text.
		if (softErrors != null) {
			showSoftErrors();
		}
		if (verifyErrors != null || serverErrors != null) {
			showVerifyErrors();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.Btn_use:
		case R.id.Btn_use_second:
			// supply the result and finish the activity
			Intent intent1 = new Intent(getHostContext(),
					DepositCheckActivity.class);
			// Clear-top brings back the deposit screen already on the stack instead of stacking a
			// new one.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("KEY_CHECK_SIDE", checkSide);
			intent1.putExtra("KEY_CHECK_ERROR", hasCheckError);
			// Sends the opposite of imageProcessed.
			intent1.putExtra("KEY_IMAGE_PROCESSED", !imageProcessed);
			intent1.putExtra("KEY_VERTIFY_ERRORS", verifyErrors);

			startActivity(intent1);
			finishHost();
			break;

		case R.id.Btn_retake:
		case R.id.Btn_retake_prime:
			RDCConfiguration rdcConfig = UserConfigurationProvider
					.getUserConfiguration(RDCConfiguration.class);

			// Verify mode retakes with CameraActivity; otherwise MiSnapActivity with the extra
			// settings added below.
			Class clazz = RDCBaseFragment.vertifyMode ? CameraActivity.class
					: MiSnapActivity.class;
			Intent intent2 = new Intent(getHostContext(), clazz);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtra("KEY_CHECK_SIDE", checkSide);
			intent2.putExtra("KEY_FROM_REVIEW", true);
			// Passes the session time already used, so the capture screen can continue the same
			// session timer.
			intent2.putExtra("KEY_TIMER_TIME_LAPSED",
					SessionTimer.getInstance().elapsedTime);

			intent2.putExtra("KEY_IS_VERTIFY", RDCBaseFragment.vertifyMode);
			intent2.putExtra("KEY_ENDORSEMENT_MESSAGE", rdcConfig
					.getEndorsementInstructions().getString());

			// Only the back retake gets the front image bounds that the handler saved for case
			// 1001.
			if (checkSide == 1002) {
				DisplayInfo info = (DisplayInfo) DisplayRegistry
						.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);
				Rect rect = info.previewRect;
				intent2.putExtra(
						"KEY_RECT_CHECK",
						new int[] { rect.left, rect.top, rect.right,
								rect.bottom });
			}

			// Compression, size limit and format come from the registration data, when present;
			// buildMiSnapIntent then may return a new intent, which replaces intent2.
			if (!RDCBaseFragment.vertifyMode) {
				final RDCRegistrationDataContainer dc = (RDCRegistrationDataContainer) SessionState
						.getInstance().getDataContainer(
								RDCRegistrationDataContainer.class.getName());

				if (dc != null) {
					intent2.putExtra("KEY_ENSENTA_COMPRESSION_QUALITY",
							dc.getCompressionQuality());
					if (dc.getImageMaxPixelWidth() != null) {
						intent2.putExtra("KEY_ENSENTA_IMAGE_PIXEL_WIDTH",
								Integer.valueOf(dc.getImageMaxPixelWidth()));
					}
					intent2.putExtra("KEY_ENSENTA_IMAGE_FORMAT",
							dc.getImageFormat());
				}

				intent2 = MiSnapHelper.buildMiSnapIntent(this.getActivity(),
						intent2, checkSide);
			}

			// The host is finished right after launching, so the review screen is not left below
			// the camera.
			startActivityForResult(intent2, 10003);
			finishHost();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected final Dialog createDialog(final int id) {
		switch (id) {
		case 104:
			// activity is the reference saved in onAttach, used to get the dialog context.
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					DeviceUtils.getDialogContext(activity));
			builder.setTitle(DeviceUtils.getStringResource(R.string.AlertTitle_Error))
					.setIcon(R.drawable.icon_dialog_alert_holo_light)
					.setCancelable(false)
					.setMessage(verifyErrors.errorMessage)
					.setPositiveButton(R.string.View_image,
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(
										final DialogInterface dialog,
										final int whichButton) {
									dismissCurrentDialog();

									showVerifyErrors();
								}
							})
					.setNegativeButton(R.string.Clear_image,
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(
										final DialogInterface dialog,
										final int whichButton) {
									dismissCurrentDialog();
									Intent intent = new Intent(
											getHostContext(),
											DepositCheckActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra(
											"KEY_CHECK_SIDE", checkSide);
									// Clearing drops both the bitmap and the stored bytes for this
									// side before going back to the deposit screen.
									clearBitmap(checkSide);
									clearImageBytes(checkSide);
									startActivity(intent);
								}
							});
			return builder.create();
		default:
			return super.createDialog(id);
		}
	}

	/**
	 * Shows the dialog now, or defers it until the fragment resumes if it is
	 * paused.
	 */
	private void navigateOrDefer(final int dialogid) {
		// The id is saved first so a deferred request can be replayed with it from onResume.
		pendingSide = dialogid;
		if (paused) {
			pendingRequest = REVIEW_SHOW_DIALOG;
		} else {
			showHostDialog(pendingSide);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// pendingRequest is reset before replaying; paused is already false, so the replay shows
		// the dialog at once.
		if (pendingRequest == REVIEW_SHOW_DIALOG) {
			pendingRequest = -1;
			navigateOrDefer(pendingSide);
		}
	}

	@Override
	public void onPause() {
		// paused is set before super.onPause, so a dialog requested during pause handling is
		// deferred.
		paused = true;
		super.onPause();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Stores getActivity() instead of the parameter; createDialog uses it for the dialog
		// context.
		this.activity = getActivity();
	}

	private void showVerifyErrors() {
		View messageLayout = findViewInHost(R.id.messageLayout);

		if (verifyErrors == null && serverErrors == null) {
			messageLayout.setVisibility(View.GONE);
			return;
		}

		// A resolved image error takes precedence over server error text.
		String errors = verifyErrors != null ? verifyErrors.errorMessage
				: serverErrors;

		TextView headerView = (TextView) findViewInHost(R.id.Txt_reviewHeader);
		TextView textView = (TextView) findViewInHost(R.id.Txt_reviewText);

		if (DeviceUtils.isLandscape()) {
			headerView.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}

		// Only without a server error is the warning text filled and the can-read hint hidden.
		if (serverErrors == null) {
			messageLayout.setVisibility(View.VISIBLE);

			((TextView) messageLayout.findViewById(R.id.Txt_warning))
					.setText(errors);

			((TextView) messageLayout.findViewById(R.id.Txt_canRead))
					.setVisibility(View.GONE);
		}

		retakeButton.setVisibility(View.GONE);
		useButton.setVisibility(View.GONE);

		// Swaps the primary buttons for the second pair; onClick handles both ids the same as the
		// first pair.
		retakeButton = (Button) findViewInHost(R.id.Btn_retake_prime);
		useButton = (Button) findViewInHost(R.id.Btn_use_second);

		retakeButton.setOnClickListener(this);
		retakeButton.setText(DeviceUtils
				.getStringResource(R.string.Btn_retakePicture));
		useButton.setOnClickListener(this);
		useButton.setText(DeviceUtils
				.getStringResource(R.string.Btn_keepThisPicture));

		retakeButton.setVisibility(View.VISIBLE);
		useButton.setVisibility(View.VISIBLE);
	}

	private void showSoftErrors() {
		// Soft warnings apply only to the front side; other sides return without changing the
		// views.
		if (checkSide != 1001) {
			return;
		}

		View messageLayout = findViewInHost(R.id.messageLayout);

		if (softErrors != null) {
			TextView headerView = (TextView) findViewInHost(R.id.Txt_reviewHeader);
			TextView textView = (TextView) findViewInHost(R.id.Txt_reviewText);

			if (DeviceUtils.isLandscape()) {
				headerView.setVisibility(View.GONE);
			} else {
				headerView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
			}

			messageLayout.setVisibility(View.VISIBLE);

			((TextView) messageLayout.findViewById(R.id.Txt_warning))
					.setText(softErrors);

			useButton.setText(R.string.Btn_keepThisPicture);
			retakeButton.setText(R.string.Btn_retakePicture);
		} else {
			useButton.setText(R.string.Btn_keepThisPicture);
			messageLayout.setVisibility(View.GONE);
		}
	}
}
