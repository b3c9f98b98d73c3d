/*
 * Shows the details of one remote deposit transaction passed in the host intent, with front and
 * back check images fetched from the server. When the transaction has images, first creation
 * clears any old image container and sends an image request. onDialogDismissed then reads the new
 * container from SessionState and shows the front image or, failing that, the back. The side on
 * screen is kept in checkSide, saved across rotation and passed to the full-image activity when
 * the image is tapped, while the text fields are filled straight from the transaction.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.RDCHistoryDetailFullImageActivity;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.RDC.RDCGetImageDataContainer;
import com.banking.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.model.request.beans.RDCGetImageInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.RemoteDepositUtils;

import org.apache.commons.codec.binary.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RDCHistoryDetailFragment extends BaseScreenFragment implements View.OnClickListener {

	/**
	 * Side currently displayed; CHECK_NONE means the side buttons were hidden.
	 */
	protected enum CheckSide {
		CHECK_FRONT, CHECK_BACK, CHECK_NONE
	}

	private static String logTag = RDCHistoryDetailFragment.class.getSimpleName();
	private static String checkSideKey = "CURRENT_CHECK_SIDE_IS_FRONT";
	private ImageView checkImageView;
	private Button frontButton;
	private Button backButton;
	/**
	 * Null until an image is shown or the buttons are hidden, so the saved value and the extra
	 * passed on tap may be null.
	 */
	private CheckSide checkSide;
	private TextView accountValue;
	private TextView amountValue;
	private TextView correctedAmountValue;
	private TextView statusValue;
	private TextView depositDateValue;
	private TextView transactionIdValue;
	private TextView notesValue;
	private TextView channelTypeValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.rdc_check_history_detail_fragment, container, false);
		checkImageView = (ImageView) rootView.findViewById(R.id.Img_checkImage);
		frontButton = (Button) rootView.findViewById(R.id.rdc_front_button);
		backButton = (Button) rootView.findViewById(R.id.rdc_back_button);
		accountValue = (TextView) rootView.findViewById(R.id.rdc_deposit_account_value);
		amountValue = (TextView) rootView.findViewById(R.id.rdc_deposit_amount_value);
		correctedAmountValue = (TextView) rootView.findViewById(R.id.rdc_corrected_amount_value);
		depositDateValue = (TextView) rootView.findViewById(R.id.rdc_deposit_date_value);
		statusValue = (TextView) rootView.findViewById(R.id.rdc_deposit_status_value);
		channelTypeValue = (TextView) rootView.findViewById(R.id.rdc_deposit_channel_type);
		transactionIdValue = (TextView) rootView.findViewById(R.id.rdc_transactionid_value);
		notesValue = (TextView) rootView.findViewById(R.id.rdc_notes_value);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (SessionState.getInstance().loggedIn) {
			requestLogoutVisibility(0);
		}

		Intent intent = getHostIntent();
		// Precondition: the host intent carries the selected transaction under this key.
		RemoteDepositTransaction transaction = (RemoteDepositTransaction) intent.getExtras().get(
				"RDC_SELECTED_TRANSACTION");

		if (!transaction.isHasImage()) {
			hideCheckButtons();
		} else if (savedInstanceState == null) {
			// Removing the old container first keeps an earlier transaction's images from showing
			// when this response arrives.
			SessionState.getInstance().removeDataContainer(RDCGetImageDataContainer.class.getName());
			RDCGetImageInfoObj obj = new RDCGetImageInfoObj();
			obj.setmRDCCheckId(transaction.getId());
			obj.setStatus(transaction.getStatus());
			sendRequest(obj);
		} else {
			// After rotation no request is sent; the side is redrawn from the container still held
			// in SessionState, and a null saved side leaves the view as laid out.
			CheckSide restoredCheckSide = (CheckSide) savedInstanceState.getSerializable(checkSideKey);
			if (restoredCheckSide != null) {
				switch (restoredCheckSide) {
					case CHECK_FRONT:
						showFrontImage();
						break;
					case CHECK_BACK:
						showBackImage();
						break;
					case CHECK_NONE:
					default:
						hideCheckButtons();
						break;
				}
			}
		}

		frontButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		checkImageView.setOnClickListener(this);
		// With a description, the label is the description and the display account number
		// separated by a space.
		if (transaction.getAccountDescription() != null) {
			accountValue.setText(String.format("%s %s", transaction.getAccountDescription(),
					transaction.getDisplayAccountNumber()));
		} else {
			accountValue.setText(transaction.getDisplayAccountNumber());
		}
		if (transaction.getSubmittedAmount() != null) {
			amountValue
					.setText(DeviceUtils.formatCurrency(transaction.getSubmittedAmount().getAmount()));
		}
		String submittedAmountText = null;
		if (transaction.getSubmittedAmount() != null) {
			submittedAmountText = DeviceUtils
					.formatCurrency(transaction.getSubmittedAmount().getAmount());
		}
		String currentAmountText = null;
		if (transaction.getCurrentAmount() != null) {
			currentAmountText = DeviceUtils
					.formatCurrency(transaction.getCurrentAmount().getAmount());
		}
		// The corrected row shows only when the formatted current amount differs from the
		// submitted one: submitted 100.00 and current 95.00 shows 95.00, equal values keep it
		// hidden, and a current amount with no submitted amount also shows it.
		if (currentAmountText != null && !currentAmountText.equalsIgnoreCase(submittedAmountText)) {
			correctedAmountValue.setText(currentAmountText);
			rootView.findViewById(R.id.chd_corrected_amount).setVisibility(View.VISIBLE);
		}
		Date depositDate = transaction.getTransactionDate();
		if (depositDate != null) {
			// Locale.US fixes the output to a two-digit year and a 12-hour time with an AM/PM
			// marker; a missing date leaves the field empty.
			depositDateValue
					.setText(new SimpleDateFormat("MM/dd/yy hh:mmaa", Locale.US).format(depositDate));
		} else {
			depositDateValue.setText("");
		}
		statusValue.setText(RemoteDepositUtils.getStatusText(transaction.getStatus()));
		// Status text and colour are both derived from the status code.
		statusValue.setTextColor(RemoteDepositUtils.getStatusColor(context, transaction.getStatus()));
		transactionIdValue.setText(transaction.getReference());
		notesValue.setText(transaction.getNotes());
		if (transaction.getChannelType() != null) {
			channelTypeValue.setText(transaction.getChannelType());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(checkSideKey, checkSide);
	}

	@Override
	public boolean onKeyDownHandled(int keyCode, KeyEvent event) {
		// Back closes the host activity directly instead of going through the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishHost();
			return (true);
		}
		return super.onKeyDownHandled(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Tapping the image reads the transaction from the intent again and passes along the side
		// currently shown.
		switch (v.getId()) {
			case R.id.Img_checkImage:
				Intent transactionIntent = getHostIntent();
				RemoteDepositTransaction transaction = (RemoteDepositTransaction) transactionIntent
						.getExtras().get("RDC_SELECTED_TRANSACTION");
				Intent intent = new Intent(getActivity(), RDCHistoryDetailFullImageActivity.class);
				intent.putExtra("RDC_SELECTED_TRANSACTION", transaction);
				intent.putExtra("RDC_HISTORY_FULL_IMAGE_CHECK_SIDE", checkSide);
				startActivity(intent);
				break;
			case R.id.rdc_front_button:
				showFrontImage();
				break;
			case R.id.rdc_back_button:
				showBackImage();
				break;
		}
	}

	@Override
	public void onDialogDismissed() {
		DeviceUtils.checkLogEnabled();
		// Front is tried first, and back only when no front image is available; with neither, the
		// buttons are hidden.
		if (showFrontImage() || showBackImage()) {
			return;
		} else {
			hideCheckButtons();
		}
	}

	@Override
	public boolean handlePendingError() {
		// A failed image request hides only the side buttons; the details stay visible.
		hideCheckButtons();
		return true;
	}

	private boolean showFrontImage() {
		RDCGetImageDataContainer container = (RDCGetImageDataContainer) SessionState.getInstance()
				.getDataContainer(RDCGetImageDataContainer.class.getName());
		// The image arrives as a base64 string; BitmapFactory returns null for undecodable bytes,
		// which clears the view.
		if (container != null && container.getmFrontImage() != null) {
			Bitmap frontCheckBitmap = null;
			byte[] frontCheckByteArray = Base64.decodeBase64(container.getmFrontImage()
					.getBytes());
			frontCheckBitmap = BitmapFactory.decodeByteArray(frontCheckByteArray, 0,
					frontCheckByteArray.length);
			checkImageView.setImageBitmap(frontCheckBitmap);
			// Only the other side's button is enabled, so the side already shown cannot be
			// selected again.
			backButton.setEnabled(true);
			frontButton.setEnabled(false);
			checkSide = CheckSide.CHECK_FRONT;
			return (true);
		}
		return false;
	}

	/**
	 * Same steps as showFrontImage, using the back image and the opposite button states.
	 */
	private boolean showBackImage() {
		RDCGetImageDataContainer container = (RDCGetImageDataContainer) SessionState.getInstance()
				.getDataContainer(RDCGetImageDataContainer.class.getName());
		if (container != null && container.getmBackImage() != null) {
			Bitmap checkBitmap = null;
			byte[] checkByteArray = Base64.decodeBase64(container.getmBackImage().getBytes());
			checkBitmap = BitmapFactory.decodeByteArray(checkByteArray, 0, checkByteArray.length);
			checkImageView.setImageBitmap(checkBitmap);
			frontButton.setEnabled(true);
			backButton.setEnabled(false);
			checkSide = CheckSide.CHECK_BACK;
			return (true);
		}
		return (false);
	}

	private void hideCheckButtons() {
		// Hides the button row only; the image view stays in place.
		rootView.findViewById(R.id.rdc_button_check_layout).setVisibility(View.GONE);
		checkSide = CheckSide.CHECK_NONE;
	}
}
