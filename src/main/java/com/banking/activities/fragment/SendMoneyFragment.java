/*
 * A send-money screen where the user picks an amount, a from-account, a delivery speed and a
 * message for a payment to one contact, then confirms and submits it. onActivityCreated reads the
 * contact and the fi data, picks a default account and speed, restores earlier values from
 * activity.fragmentState or the saved instance state, and wires every listener. Amount and message
 * editing are modes marked by hidden views, and onKeyboardDismiss reads those views to leave them.
 * Fee quotes are requested once per speed and come back through handleResponse. The confirm dialog
 * posts the payment, and handleResponse, handleResultData and the intent handlers route the
 * outcome to follow-up screens.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.adapters.P2PAccountAdapter;
import com.banking.adapters.P2PSpeedAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.IFSButton;
import com.banking.components.MoneyControl;
import com.banking.components.MultiLineEditText;
import com.banking.controller.IFSApplication;
import com.banking.controller.P2PBaseController;
import com.banking.listeners.BackPressListener;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PCurrencyCodeEnum;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.datacontainer.p2p.P2PMoney;
import com.banking.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentFeeDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentStatusEnum;
import com.banking.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.model.datacontainer.p2p.P2PTransferSpeed;
import com.banking.model.datacontainer.p2p.P2PTransferSpeedEnum;
import com.banking.model.request.BaseRequestCreator;
import com.banking.p2p.OobErrorType;
import com.banking.p2p.P2PContactHelper;
import com.banking.p2p.P2PErrorCode;
import com.banking.p2p.PaymentOutcome;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendMoneyFragment extends P2PBaseController implements
		BackPressListener {

	/**
	 * Key under which sharedSecretRequired is written in saveState and read back in
	 * onActivityCreated; both sides use this same constant, so they stay in step.
	 */
	private static final String noKey = null;
	/**
	 * Lowest amount that may be sent, taken from the fi data container; lower amounts are flagged
	 * red by updateAmountColor and rejected by isAmountValid.
	 */
	private BigDecimal minTransferAmount;
	/**
	 * An amount strictly above this, sent to an email contact, needs a second factor token before
	 * validateForm lets the payment through.
	 */
	BigDecimal sharedSecretThreshold;
	/**
	 * Set to 20 for phone contacts and 250 for all others; it feeds both the input LengthFilter
	 * and the character counter.
	 */
	int maxMessageLength;
	int remainingCharacters;
	/**
	 * Fee quotes that handleResponse accepted for the current amount and account; null until a
	 * matching quote arrives, and feeText turns null into an empty string.
	 */
	private P2PMoney nextDayFee;
	private P2PMoney standardFee;
	/**
	 * Amount string that fees were last requested for; showAmountView and onActivityCreated
	 * compare against it so an unchanged amount does not trigger new fee requests.
	 */
	private String previousAmount;
	/**
	 * Kept in saved state so that a confirm dialog open when the fragment was torn down is shown
	 * again by onActivityCreated.
	 */
	boolean dialogShowing;
	private P2PFIDataContainer fiDataContainer;
	/**
	 * Error arguments stored by handleIntent and consumed once by onResume.
	 */
	private Bundle pendingBundle;
	LinearLayout fromRow, contactRow, messageRow, deliverRow,
			sendMoneyContainerRight;
	TextView minimumAmountMsg, secondFactorTokenView;
	IFSButton sendButton;
	/**
	 * Recomputed by the amount watcher; when true and no token exists yet, showAmountView opens
	 * the shared secret screen.
	 */
	boolean sharedSecretRequired;
	MultiLineEditText messageBox;
	String secondFactorToken, textMessage;
	/**
	 * Always set to USD; onActivityCreated makes sure it holds a non-null amount, zero by default.
	 */
	P2PMoney selectedAmount;
	P2PAccountDataContainer selectedAccount;
	P2PContactEntry contactEntry;
	P2PTransferSpeedEnum transferSpeed;
	protected Typeface labelTypeface;
	protected Typeface valueTypeface;
	protected Typeface nameTypeface;
	MoneyControl amountControl;
	LinearLayout amountRow;
	private P2PAccountsDataContainer accountsContainer;

	/**
	 * Rebuilt by buildTransferSpeeds; the delivery popup's adapter uses this same list, so a
	 * clicked position indexes it directly.
	 */
	List<P2PTransferSpeed> transferSpeedList;
	/**
	 * Stays false until a positive amount is typed; until then the amount watcher leaves
	 * selectedAmount and the text colour alone, so the starting zero is not flagged as below the
	 * minimum.
	 */
	boolean amountEntered;

	P2PActivity activity;

	/**
	 * Records the page view and inflates the layout into rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Analytics.trackPage(TrackingPage.TRACK_POPMONEY_SEND_MONEY_ENTRY);

		// Inflated with a null parent, so the root's own layout_ attributes are not applied
		// against the container.
		rootView = createInflater(inflater).inflate(R.layout.p2p_send_money_layout, null);

		return rootView;
	}

	/**
	 * Sets fonts and input mode, then, when arguments or saved state exist, binds the views,
	 * chooses defaults, restores state and attaches every listener.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = (P2PActivity) getActivity();
		requestLogoutVisibility(0);

		valueTypeface = FontUtils.loadFontByIndex(context, 13);
		nameTypeface = FontUtils.loadFontByIndex(context, 11);
		labelTypeface = FontUtils.loadFontByIndex(context, 9);

		TextView fromLabel = (TextView) findViewInHost(R.id.p2p_from_label);
		TextView deliverLabel = (TextView) findViewInHost(R.id.p2p_deliver_label);
		TextView messageLabel = (TextView) findViewInHost(R.id.p2p_message_label);
		TextView contactName = (TextView) findViewInHost(R.id.contact_name);
		TextView contactToken = (TextView) findViewInHost(R.id.contact_token);
		TextView amountLabel = (TextView) findViewInHost(R.id.p2p_amount_label);
		TextView minimumAmounttxt = (TextView) findViewInHost(R.id.p2p_sendMoney_minimum_amount_msg);
		TextView dollarSymbol = (TextView) findViewInHost(R.id.p2p_dollar_symbol);

		contactName.setTypeface(nameTypeface);
		contactToken.setTypeface(valueTypeface);
		fromLabel.setTypeface(labelTypeface);
		deliverLabel.setTypeface(labelTypeface);
		messageLabel.setTypeface(labelTypeface);

		amountLabel.setTypeface(valueTypeface);
		minimumAmounttxt.setTypeface(valueTypeface);
		dollarSymbol.setTypeface(labelTypeface);

		TextView fromTitle = (TextView) findViewInHost(R.id.p2p_from_top_line);
		TextView fromDesc = (TextView) findViewInHost(R.id.p2p_from_bottom_line);
		fromTitle.setTypeface(valueTypeface);
		fromDesc.setTypeface(nameTypeface);

		TextView deliverTitle = (TextView) findViewInHost(R.id.p2p_deliver_top_line);
		TextView deliverDesc = (TextView) findViewInHost(R.id.p2p_deliver_bottom_line);

		deliverTitle.setTypeface(valueTypeface);
		deliverDesc.setTypeface(nameTypeface);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		final Bundle result = getArguments();

		// With no arguments and no saved state of either kind, only fonts and the input mode are
		// set; views are not bound and no listeners are attached.
		if (result == null && ((P2PActivity) getActivity()).fragmentState == null
				&& savedInstanceState == null) {
		} else {

			amountControl = (MoneyControl) findViewInHost(R.id.p2p_amount_control);
			amountRow = (LinearLayout) findViewInHost(R.id.p2p_amount_row);

			fromRow = (LinearLayout) findViewInHost(R.id.p2p_from_row);
			deliverRow = (LinearLayout) findViewInHost(R.id.p2p_deliver_row);
			messageRow = (LinearLayout) findViewInHost(R.id.p2p_message_row);
			contactRow = (LinearLayout) findViewInHost(R.id.contact_row);
			minimumAmountMsg = (TextView) findViewInHost(R.id.p2p_sendMoney_minimum_amount_msg);
			secondFactorTokenView = (TextView) findViewInHost(R.id.p2p_second_factor_token);
			messageBox = (MultiLineEditText) findViewInHost(R.id.tmp_message_box);
			sendButton = (IFSButton) findViewInHost(R.id.Btn_SendMoney);

			// This container exists only in the landscape layout; in portrait the field stays
			// null, which is why every caller checks it.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				sendMoneyContainerRight = (LinearLayout) findViewInHost(R.id.sendMoney_container_right);
			}

			contactEntry = (P2PContactEntry) getArguments().getParcelable(
					"p2p_key_send_contact_entry");
			fiDataContainer = getFIDataContainer();

			// Amounts, account, speed and restored state are set only when both the fi data and
			// the contact are present.
			if (fiDataContainer != null && contactEntry != null) {

				final SendMoneyFragment fragment = this;
				activity = (P2PActivity) getActivity();
				minTransferAmount = fiDataContainer.getMinTransferAmount()
						.getAmount();
				sharedSecretThreshold = fiDataContainer
						.getSharedSecretThresholdAmount().getAmount();
				minimumAmountMsg
						.setText(DeviceUtils.getString(
								R.string.p2p_sendMoney_minimum_amount_msg,
								new Object[] { CurrencyFormatter.formatCurrency(minTransferAmount
										.toString()) }));

				accountsContainer = (P2PAccountsDataContainer) SessionState.getInstance()
						.getDataContainer(P2PAccountsDataContainer.class.getName());
				selectedAccount = null;
				amountEntered = false;
				textMessage = "";
				nextDayFee = null;
				standardFee = null;

				// Look for default account
				List<P2PAccountDataContainer> account = fragment
						.getAvailableAccounts();
				// The first account flagged default wins; without one the first available account
				// is used. For example [A, B(default), C] selects B and [A, C] selects A; an empty
				// list leaves null, and showFromAccount then returns at once.
				for (P2PAccountDataContainer acct : account) {
					if (acct.isDefault()) {
						selectedAccount = acct;
						break;
					} else if (selectedAccount == null) {
						selectedAccount = acct;
					}
				}

				showFromAccount(selectedAccount);

				// Default speed is STANDARD if the account offers it, otherwise NEXT_DAY if
				// offered, otherwise STANDARD regardless, so transferSpeed is non-null after this
				// block.
				if (transferSpeed == null) {
					if (selectedAccount != null) {
						List<P2PTransferSpeedEnum> speeds = selectedAccount
								.getTransferSpeedList();
						if (speeds.contains(P2PTransferSpeedEnum.STANDARD))
							transferSpeed = P2PTransferSpeedEnum.STANDARD;
						else if (speeds.contains(P2PTransferSpeedEnum.NEXT_DAY))
							transferSpeed = P2PTransferSpeedEnum.NEXT_DAY;
					}
					if (transferSpeed == null)
						transferSpeed = P2PTransferSpeedEnum.STANDARD;
				}

				// The activity's fragmentState takes precedence over savedInstanceState; restored
				// values overwrite the defaults chosen above, including the selected account and
				// the contact.
				Bundle state = this.activity.fragmentState;
				if (state != null || savedInstanceState != null) {
					if (state == null) {
						// A copy is made so that the restore reads work on a Bundle separate from
						// the system's saved state.
						state = new Bundle(savedInstanceState);
					}

					amountEntered = state.getBoolean("AmountEntered");
					textMessage = state.getString("TextMessage");
					previousAmount = state.getString("PreviousAmount");
					secondFactorToken = state.getString("SecondFactorToken");
					sharedSecretRequired = state
							.getBoolean(noKey);
					nextDayFee = (P2PMoney) state
							.getSerializable("NextDayFee");
					standardFee = (P2PMoney) state
							.getSerializable("StandardFee");
					selectedAmount = (P2PMoney) state
							.getSerializable("SelectedAmount");
					selectedAccount = (P2PAccountDataContainer) state
							.getSerializable("SelectedAccount");
					contactEntry = (P2PContactEntry) state
							.getParcelable("p2p_key_send_contact_entry");
					transferSpeed = (P2PTransferSpeedEnum) state
							.getSerializable("SelectedDelivery");
					dialogShowing = state.getBoolean("IsDialogShowing");

					TextView messageView = (TextView) findViewInHost(R.id.p2p_message);
					if (textMessage != null && textMessage.length() > 0) {
						findViewInHost(R.id.p2p_message_label).setVisibility(
								View.GONE);
						messageView.setVisibility(View.VISIBLE);
						messageView.setText(textMessage);
					}
				}

				// Guarantees a USD amount of zero when nothing usable was restored, because later
				// code calls getAmount on it without checks.
				if (selectedAmount == null || selectedAmount.getAmount() == null || selectedAmount.getCurrencyCode() == null){
					selectedAmount = new P2PMoney();
					selectedAmount.setCurrencyCode(P2PCurrencyCodeEnum.USD);
					selectedAmount.setAmount(BigDecimal.ZERO);
				}
				amountControl.setAmount(selectedAmount.getAmount()
						.toPlainString());
				// Restored amounts are recoloured only if the user had entered one, matching the
				// watcher's rule.
				if (amountEntered) {
					updateAmountColor(selectedAmount.getAmount());
				}

				if (contactEntry.getType() == P2PContactTokenTypeEnum.PHONE_TOKEN)
					maxMessageLength = 20;
				else
					maxMessageLength = 250;

				remainingCharacters = maxMessageLength;

				// Called again so that an account restored from state, rather than the default, is
				// what the row shows.
				showFromAccount(selectedAccount);
		
				showDeliverySpeed();
				
				// Reopens the confirm dialog if it was open when state was saved.
				if (dialogShowing) {
					showConfirmDialog();
				}
			}

			// The token view is filled and made clickable only when a token exists; a click hides
			// the keyboard first, then opens the shared secret screen again.
			if (!TextUtils.isEmpty(secondFactorToken)) {
				secondFactorTokenView.setText(secondFactorToken);
				secondFactorTokenView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								((InputMethodManager) getHostSystemService( 
										Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												amountControl.getWindowToken(),
												0);
								openSharedSecretEntry();
							}// end of onClick
						});
			}

			// Enters amount-editing mode: the other rows are disabled and the contact row is
			// hidden. onKeyboardDismiss reads that hidden contact row as the sign to call
			// showAmountView.
			amountRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_SEND_MONEY_AMOUNT_FIELD_UPDATED);

					amountControl.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getHostSystemService( 
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(amountControl, 0);

					if (DeviceUtils.isLandscape()) {
						if (sendMoneyContainerRight != null)
							sendMoneyContainerRight.setVisibility(View.GONE);
						sendButton.setVisibility(View.GONE);
						((RelativeLayout) findViewInHost(R.id.p2p_money_layout))
								.setGravity(Gravity.LEFT);
						minimumAmountMsg.setGravity(Gravity.LEFT);
						secondFactorTokenView.setGravity(Gravity.LEFT);
					} else {
						findViewInHost(R.id.p2p_amount_label).setVisibility(
								View.VISIBLE);
						View greyOutView = findViewInHost(R.id.p2p_send_money_greyout);
						if (greyOutView != null) {
							greyOutView.setVisibility(View.VISIBLE);
						}
					}

					sendButton.setEnabled(false);
					fromRow.setEnabled(false);
					deliverRow.setEnabled(false);
					messageRow.setEnabled(false);
					contactRow.setVisibility(View.GONE);

					// In amount mode either the token or the minimum-amount message is shown under
					// the amount, never both.
					if (sharedSecretRequired
							&& !TextUtils.isEmpty(secondFactorToken)) {
						secondFactorTokenView.setVisibility(View.VISIBLE);
					} else
						minimumAmountMsg.setVisibility(View.VISIBLE);

					activity.hideTabs();
				}
			});

			fromRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_SEND_MONEY_FROM_FIELD_UPDATED);
					showPopup(PopupType.FROM_ACCOUNT);
				}
			});

			deliverRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopup(PopupType.DELIVERY);
				}
			});

			messageRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view1) {
					Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_SEND_MONEY_MESSAGE_FIELD_UPDATED);

					((LinearLayout) findViewInHost(R.id.tmp_msg_box_layout))
							.setVisibility(View.VISIBLE);
					// Hiding the scroll view marks message-editing mode for onKeyboardDismiss.
					findViewInHost(R.id.ScrollView01).setVisibility(View.GONE);

					activity.hideTabs();

					messageBox.requestFocus();
					((InputMethodManager) getHostSystemService(
							Context.INPUT_METHOD_SERVICE)).showSoftInput(
							messageBox, 0);
				}
			});

			// Opens the contact's details in read-only mode, since editable mode is passed as
			// false.
			contactRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle args = new Bundle();
					args.putParcelable("p2p_key_contact_entry", contactEntry);
					args.putString("p2p_key_contact_id",
							contactEntry.getId());
					args.putBoolean("p2p_key_editable_mode", false);
					activity.pushFragment(
							DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
							P2PContactEditFragment.class, args);
				}
			});

			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// validateForm may redirect to a row, open the shared secret screen or request
					// fees; the dialog opens only when every check passes.
					if (!validateForm())
						return;

					Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_INITIATED);

					showConfirmDialog();
				}
			});

			// Parses the amount by removing the currency symbol, commas and spaces; with a symbol
			// of $, "$1,250.00" becomes 1250.00. Text that does not parse throws and is ignored,
			// leaving the previous amount in place.
			amountControl.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					String str = amountControl.getText().toString();
					str = str.replace(DeviceUtils.getCurrencySymbol(), "");
					str = str.replace(",", "");
					str = str.trim();

					try {
						BigDecimal value = new BigDecimal(str);

						if (!amountEntered && value.compareTo(BigDecimal.ZERO)>0)
							amountEntered = true;
						if (amountEntered) {
							updateAmountColor(value);
							selectedAmount
									.setCurrencyCode(P2PCurrencyCodeEnum.USD);
							selectedAmount.setAmount(value);
							// The threshold is exclusive: with a threshold of 500, 500 to an email
							// contact needs no token, 500.01 does, and any amount to a phone
							// contact needs none.
							if (value.compareTo(sharedSecretThreshold) > 0
									&& contactEntry.getType() == P2PContactTokenTypeEnum.EMAIL_TOKEN)
								sharedSecretRequired = true;
							else
								sharedSecretRequired = false;
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});

			((TextView) findViewInHost(R.id.character_count)).setText(Integer
					.toString(remainingCharacters));

			// Pressing Done on the amount keyboard leaves amount mode the same way a keyboard
			// dismiss does.
			amountControl
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								showAmountView();
							}
							return false;
						}
					});

			amountControl.setKeyBoardDismissListener(this);
			messageBox
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								hideMessageEditor();
							}
							return false;
						}
					});

			messageBox.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// For example, with a 250 cap and 40 characters typed, the counter shows 210.
					remainingCharacters = maxMessageLength - s.length();
					((TextView) findViewInHost(R.id.character_count))
							.setText(Integer
									.toString(remainingCharacters));
					textMessage = s.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});

			// The length filter stops input at maxMessageLength, so the counter stays at zero or
			// above while typing.
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(maxMessageLength);
			messageBox.setFilters(filterArray);
			messageBox.setKeyBoardDismissListener(this);

			ImageView img = (ImageView) findViewInHost(R.id.p2p_contact_image);

			String uri = contactEntry.getImageUri();
			// A failing image URI is ignored; the image frame becomes visible only after the image
			// loaded without an exception.
			if (uri != null) {
				try {
					img.setImageURI(Uri.parse(uri));
					findViewInHost(R.id.p2p_contact_image_frame).setVisibility(
							View.VISIBLE);
				} catch (Exception e) {
				}
			}

			TextView name = (TextView) findViewInHost(R.id.contact_name);
			TextView token = (TextView) findViewInHost(R.id.contact_token);

			String tokenInfo = contactEntry.getContactTokenInfo();
			if (tokenInfo != null) {
				token.setText(tokenInfo);
			}

			// Joins first and last name with a space and trims, so a missing first name with last
			// name "Lee" gives " Lee", then "Lee".
			String str = "";
			if (contactEntry == null)
				str = "";
			else {
				String firstName = contactEntry.getFirstName();
				String lastName = contactEntry.getLastName();
				if (firstName != null)
					str += firstName;
				if (lastName != null)
					str += " " + lastName;
				str = str.trim();
			}

			name.setText(str);

			// After a restore with the shared secret requirement set, fees are fetched again only
			// if the amount differs from the one last requested.
			if (sharedSecretRequired
					&& (previousAmount == null || !previousAmount.equalsIgnoreCase(selectedAmount.getAmount().toString()))) {
				requestFees();
				previousAmount = selectedAmount.getAmount().toString();
			}

			this.activity.showTabs();

			// Registered here and removed in onDestroyView, so the activity forwards keyboard
			// dismisses only while the view exists.
			this.activity.keyboardDismissListeners.add(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Leaves any editing mode that restored view visibility may still show, before the normal
		// screen is used.
		this.onKeyboardDismiss();

		// pendingBundle is set by handleIntent. The switch to the error screen waits until resume
		// and happens only once because the bundle is cleared.
		if (pendingBundle != null) {
			DeviceUtils.checkLogEnabled();
			this.activity.replaceFragment(
					DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
					P2PErrorFragment.class, pendingBundle);
			pendingBundle = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		saveState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.activity.keyboardDismissListeners.remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// State is copied into the activity's fragmentState, where onActivityCreated looks first
		// if this fragment's view is created again.
		DeviceUtils.getEventBus().unregister(this);

		DeviceUtils.checkLogEnabled();
		Bundle state = new Bundle();
		saveState(state);
		this.activity.fragmentState = state;
	}

	/**
	 * Every key written here must match the key read in onActivityCreated; a null bundle is
	 * skipped.
	 */
	private void saveState(Bundle state) {
		if (state != null) {
			state.putBoolean("AmountEntered", amountEntered);
			state.putString("TextMessage", textMessage);
			state.putString("PreviousAmount", previousAmount);
			state.putSerializable("SelectedAccount", selectedAccount);
			state.putParcelable("p2p_key_send_contact_entry",
					contactEntry);
			state.putSerializable("NextDayFee", nextDayFee);
			state.putSerializable("StandardFee", standardFee);
			state.putSerializable("SelectedAmount", selectedAmount);
			state.putSerializable("SelectedDelivery", transferSpeed);
			state.putString("SecondFactorToken", secondFactorToken);
			state.putBoolean(noKey, sharedSecretRequired);
			state.putBoolean("IsDialogShowing", dialogShowing);
		}
	}

	/**
	 * Returns the quoted fee as a plain string, or an empty string when no quote is stored. A
	 * NEXT_DAY fee at or below zero becomes "0", so a quote of -1 reads "0"; a STANDARD fee is
	 * returned unchanged. Speeds other than these two give an empty string.
	 */
	private String feeText(P2PTransferSpeedEnum deliverySpeed) {
		String feeText = "";

		switch (deliverySpeed) {
		case NEXT_DAY:
			if (nextDayFee != null) {
				if (nextDayFee.getAmount().compareTo(BigDecimal.ZERO) <= 0)
					feeText = BigDecimal.ZERO.toString();
				else
					feeText = nextDayFee.getAmount().toString();
			}
			break;

		case STANDARD:
			if (standardFee != null)
				feeText = standardFee.getAmount().toString();
			break;
		}

		return feeText;
	}

	/**
	 * Shows the account as "number: account nickname" with its balance, and also makes it
	 * selectedAccount, which showPopup relies on. Member number "12", account "x1234" and nickname
	 * "Checking" give "12:x1234 Checking"; an empty member number gives "x1234 Checking". A null
	 * account changes nothing.
	 */
	private void showFromAccount(P2PAccountDataContainer account) {
		if (account == null)
			return;

		TextView title = (TextView) findViewInHost(R.id.p2p_from_top_line);
		TextView desc = (TextView) findViewInHost(R.id.p2p_from_bottom_line);

		String mbrNum = account.getDisplayPrimaryMemberNumber();
		String accountNumber = account.getDisplayAccountNumber();
		String nickname = account.getNickname();

		if (!TextUtils.isEmpty(mbrNum))
			mbrNum += ":";
		else
			mbrNum = "";
		mbrNum = String.format("%s%s %s", mbrNum, accountNumber, nickname)
				.trim();

		title.setText(mbrNum);
		desc.setText(DeviceUtils.formatCurrency(account.getAvailableBalance().getAmount()
				.toString()));

		selectedAccount = account;
	}

	/**
	 * Writes the speed's name and formatted fee into the deliver row; each call also records an
	 * analytics page for that speed.
	 */
	final void showDeliverySpeed() {
		if (transferSpeed == null)
			return;

		TextView title = (TextView) findViewInHost(R.id.p2p_deliver_top_line);
		TextView desc = (TextView) findViewInHost(R.id.p2p_deliver_bottom_line);
		new StringBuilder("CS DEBUG: ON FROM LIST b ").append(transferSpeed);
		DeviceUtils.checkLogEnabled();

		if (transferSpeed == P2PTransferSpeedEnum.STANDARD) {
			Analytics.start(getActivity());
			Analytics.trackPage(
					TrackingPage.TRACK_POPMONEY_SEND_MONEY_DELIVER_FIELD_UPDATED_STANDARD);
			title.setText(P2PTransferSpeedEnum.STANDARD.transferSpeed);
		} else if (transferSpeed == P2PTransferSpeedEnum.NEXT_DAY) {
			Analytics.start(getActivity());
			Analytics.trackPage(
					TrackingPage.TRACK_POPMONEY_SEND_MONEY_DELIVER_FIELD_UPDATED_EXPEDITED);
			title.setText(P2PTransferSpeedEnum.NEXT_DAY.transferSpeed);
		}
		String text = feeText(transferSpeed);
		desc.setText(formatAmount(text));
	}

	/**
	 * The dialog computes the total from the amount text and feeText, and new BigDecimal throws on
	 * empty or non-numeric text; on the send path validateForm has already checked both before
	 * this runs.
	 */
	protected final void showConfirmDialog() {
		int theme = R.style.p2p_sendMoney_confirm_popup;
		if (DeviceUtils.isPreHoneycomb()) {
			theme = R.style.p2p_sendMoney_confirm_popup_v10;
		}

		final Dialog dialog = new Dialog(getActivity(), theme);
		// Not cancellable, so only the two buttons close it, and each of them clears
		// dialogShowing.
		dialog.setCancelable(false);
		dialog.setTitle(DeviceUtils.getStringResource(R.string.p2p_send_money_confirm_title));
		dialog.setContentView(R.layout.p2p_send_money_confirm_dialog);

		String feeText = feeText(transferSpeed);
		// The total is the entered amount plus the chosen speed's fee, e.g. 25.00 + 0.50 shows
		// 25.50 before formatting.
		String amountText = amountControl.getText().toString()
				.replace(DeviceUtils.getCurrencySymbol(), "").replace(",", "").trim();
		String totalText = new BigDecimal(amountText).add(new BigDecimal(feeText)).toPlainString();

		TextView amount = (TextView) dialog.findViewById(R.id.p2p_confirm_amount);
		amount.setText(CurrencyFormatter.formatCurrency(totalText));
		amount.setTypeface(valueTypeface);

		TextView fee = (TextView) dialog.findViewById(R.id.p2p_confirm_fee);
		fee.setText(formatAmount(feeText));
		fee.setTypeface(valueTypeface);

		TextView cancelButton = (TextView) dialog.findViewById(R.id.p2p_confirm_popup_cancel_btn);
		cancelButton.setTypeface(valueTypeface);
		cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Analytics.trackPage(
										TrackingPage.TRACK_POPMONEY_SEND_MONEY_CONFIRM_SCREEN_CANCEL);
						dialog.dismiss();
						dialogShowing = false;
					}// end of onClick
				});

		TextView confirmButton = (TextView) dialog.findViewById(R.id.p2p_confirm_popup_confirm_btn);
		confirmButton.setTypeface(valueTypeface);
		confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Analytics.trackPage(
										TrackingPage.TRACK_POPMONEY_SEND_MONEY_CONFIRM_SCREEN_ENTRY);
						// The payment is posted only with a positive amount and an account; the
						// dialog closes either way, and the result arrives in handleResponse or
						// handleResultData under REQUEST_P2P_POST_PAYMENT.
						if (hasAmountAndAccount()) {
							DeviceUtils.checkLogEnabled();
							
							P2PTransferSpeedEnum speed = transferSpeed;
							
							Bundle args = new Bundle();
							args.putString("p2p_key_payment_fromaccountid", selectedAccount.getId());
							args.putString("p2p_key_payment_amount", selectedAmount.getAmount().toString());
							args.putString("p2p_key_payment_message", textMessage);
							args.putSerializable("p2p_key_payment_tokentype", contactEntry.getType());
							args.putString("p2p_key_payment_tokenid", contactEntry.getContactTokenId());
							args.putSerializable("p2p_key_payment_transferspeed", speed);
							args.putString("p2p_key_payment_secondfactortoken", secondFactorToken);

							activity.requestSingle(BaseRequestCreator.REQUEST_P2P_POST_PAYMENT, args);
						}
						dialog.dismiss();
						dialogShowing = false;
					}// end of onClick
				});
		TextView confirmLabel = (TextView) dialog.findViewById(R.id.p2p_confirm_amount_label);
		confirmLabel.setTypeface(valueTypeface);

		TextView feeLabel = (TextView) dialog.findViewById(R.id.p2p_confirm_fee_label);
		feeLabel.setTypeface(valueTypeface);

		dialog.show();
		dialogShowing = true;
	}

	/**
	 * Lists the account's speeds, or every speed if it has none or no account is selected, each
	 * labelled with its formatted fee. An account with an empty but non-null list yields an empty
	 * list.
	 */
	final void buildTransferSpeeds() {
		List<P2PTransferSpeed> speeds = new ArrayList<P2PTransferSpeed>();
		List<P2PTransferSpeedEnum> pSpeeds;

		if (selectedAccount != null && selectedAccount.getTransferSpeedList() != null)
			pSpeeds = selectedAccount.getTransferSpeedList();
		else
			pSpeeds = Arrays.asList(P2PTransferSpeedEnum.values());

		for (P2PTransferSpeedEnum pSp : pSpeeds) {
			P2PTransferSpeed s = new P2PTransferSpeed(pSp, 
					formatAmount(feeText(pSp)));
			speeds.add(s);
		}

		transferSpeedList = speeds;
	}

	/**
	 * Routes successful responses by request id: fee quotes update the deliver row, payment posts
	 * go to handlePaymentResult, and a failed follow-up payment opens the error screen.
	 */
	@Override
	public final void handleResponse(int what, Bundle bundle, boolean recovered) {
		super.handleResponse(what, bundle, recovered);

		if (BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE == what) {
			activity.stopLoading(what);
			
			// The fee container is removed from the session as soon as it is read, so a later
			// response does not find a stale quote.
			P2PPaymentFeeDataContainer fees = (P2PPaymentFeeDataContainer) SessionState.getInstance().getDataContainer(P2PPaymentFeeDataContainer.class.getName());
			SessionState.getInstance().removeDataContainer(P2PPaymentFeeDataContainer.class.getName());
			
			if (fees != null) {
				DeviceUtils.checkLogEnabled();
				P2PPaymentDataContainer stndPayment = fees.getStandardPayment();
				P2PPaymentDataContainer expdPayment = fees.getExpeditedPayment();

				if (stndPayment != null) {
					if(IFSApplication.demoMode) {
						standardFee = stndPayment.getPaymentFee();						
					} else {
						// A quote is kept only if its amount and from-account still match the
						// current selection. A response to a superseded request is therefore
						// dropped, and that fee stays null until the next one arrives. In demo
						// mode (demoMode) the quote is taken without this check.
						boolean amountMatch = stndPayment.getAmount().getAmount()
								.compareTo(selectedAmount.getAmount()) == 0;
						boolean fromAccountMatch = stndPayment.getFromAccount()
								.getId().equalsIgnoreCase(selectedAccount.getId());
						if (amountMatch && fromAccountMatch) {
							standardFee = stndPayment.getPaymentFee();
							new StringBuilder("CS DEBUG : STANDARD FEE").append(standardFee.getAmount().toString());
							DeviceUtils.checkLogEnabled();
						}
					}
				}

				if (expdPayment != null) {
					if(IFSApplication.demoMode) {
						nextDayFee = expdPayment.getPaymentFee();						
					} else {
						boolean amountMatch = expdPayment.getAmount().getAmount()
								.compareTo(selectedAmount.getAmount()) == 0;
						boolean fromAccountMatch = expdPayment.getFromAccount()
								.getId().equalsIgnoreCase(selectedAccount.getId());
						if (amountMatch && fromAccountMatch) {
							nextDayFee = expdPayment.getPaymentFee();
							new StringBuilder("CS DEBUG : NEXTDAY FEE ").append(nextDayFee.getAmount().toString());
							DeviceUtils.checkLogEnabled();
						}
					}
				}

				// Redraws the deliver row so the current speed shows whichever fee was accepted.
				showDeliverySpeed();
			}
		} else if (BaseRequestCreator.REQUEST_P2P_POST_PAYMENT == what) {
			activity.stopLoading(what);
			handlePaymentResult();
		} else if (BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT == what) {
			activity.stopLoading(what);
			Analytics.trackPage(
					TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_CONTINUED_SUCCEEDED);
			handlePaymentResult();
		} else if (BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT == what) {
			activity.stopLoading(what);
			// After the follow-up payment fails, the activity is marked for clearing on exit and
			// the error screen shows OOB_ERROR_NONE.
			activity.markClearOnExit();

			Analytics.trackPage(
					TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_FAILED);

			Bundle args = new Bundle();
			args.putSerializable("p2p_error_type_key",
					OobErrorType.OOB_ERROR_NONE);
			activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
					P2PErrorFragment.class, args);
		}
	}//end of handleResponse

	/**
	 * Routes failures by request id. A payment post with the SYSTEM_ERROR type and code
	 * p2p-COM008, or with no error recorded at all, shows the timeout screen; any other error is
	 * shown directly.
	 */
	@Override
	public final void handleResultData(int what, Bundle bundle, int resultCode) {
		super.handleResultData(what, bundle, resultCode);
		ErrorDataContainer error = SessionState.getInstance().getError(what);
		if (BaseRequestCreator.REQUEST_P2P_POST_PAYMENT == what) {
			activity.stopLoading(what);
			if (error != null) {
				if (error.getErrorType().equalsIgnoreCase("SYSTEM_ERROR")
						&& error.getErrorCode().equalsIgnoreCase("p2p-COM008")) {
					showPaymentTimeout();
				} else
					activity.showError(error);
			} else
				showPaymentTimeout();
		} else if (BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT == what) {
			activity.stopLoading(what);
			activity.markClearOnExit();

			Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_CONTINUE);

			Bundle args = new Bundle();
			args.putSerializable("p2p_error_type_key",
					OobErrorType.OOB_SERVICE_ERROR);
			activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
					P2PErrorFragment.class, args);
		} else if (BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT == what) {
			activity.stopLoading(what);
			activity.markClearOnExit();

			Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_FAIL);
			
			Bundle args = new Bundle();
			args.putSerializable("p2p_error_type_key",
					OobErrorType.OOB_SERVICE_ERROR);
			activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
					P2PErrorFragment.class, args);
		} else if (BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE == what) {
			activity.stopLoading(what);
			if (error != null) {
				new StringBuilder("Code = ").append(error.getErrorCode());
				DeviceUtils.checkLogEnabled();
				P2PErrorCode code = P2PErrorCode.fromCode(error.getErrorCode());

				// An unsupported fee type is shown only when the failing request was for STANDARD;
				// for NEXT_DAY it is passed over, and that fee stays empty.
				if (P2PErrorCode.UNSUPPORTED_FEE_TYPE == code) {
					Bundle req = bundle
							.getBundle("p2p_key_request_bundle");
					if (req != null) {
						P2PTransferSpeedEnum speed = (P2PTransferSpeedEnum) req
								.getSerializable("p2p_key_payment_transferspeed");
						if (P2PTransferSpeedEnum.STANDARD == speed) {
							activity.showError(error);
						}
					}
				} else
					activity.showError(error);
			} else
				activity.showError(error);
		} 
	}// end of handleResultData

	/**
	 * Rebuilds the same payment arguments as the confirm button and adds the three ids from the
	 * intent; CONTINUE_PAYMENT and FAIL_PAYMENT send their matching request, and any other outcome
	 * returns false.
	 */
	@Override
	public final boolean handleP2PIntent(PaymentOutcome outcome, Intent i) {
		boolean handled = true;

		String trnxId = i.getStringExtra("trnxid_key");
		String oobPaymentId = i.getStringExtra("oob_payment_id_key");
		String stateHandleId = i.getStringExtra("state_handle_key");

		outcome.toString();
		DeviceUtils.checkLogEnabled();
		Bundle rsdPayment = new Bundle();

		rsdPayment.putString("p2p_key_payment_fromaccountid",
				selectedAccount.getId());
		rsdPayment.putString("p2p_key_payment_amount",
				selectedAmount.getAmount().toString());
		rsdPayment.putString("p2p_key_payment_message", textMessage);
		rsdPayment.putSerializable("p2p_key_payment_tokentype",
				contactEntry.getType());
		rsdPayment.putString("p2p_key_payment_tokenid",
				contactEntry.getContactTokenId());
		rsdPayment.putSerializable("p2p_key_payment_transferspeed",
				transferSpeed);
		rsdPayment.putString("p2p_key_payment_secondfactortoken",
				secondFactorToken);
		rsdPayment.putString("p2p_key_oob_trnx_id", trnxId);
		rsdPayment.putString("p2p_key_oob_handle_id", stateHandleId);
		rsdPayment.putString("p2p_key_oob_payment_id", oobPaymentId);


		if (PaymentOutcome.CONTINUE_PAYMENT == outcome) {
			Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_OOB_RESEND_PAYMENT_INIT);
			activity.requestSingle(
					BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT, rsdPayment);
		} else if (PaymentOutcome.FAIL_PAYMENT == outcome) {
			activity.requestSingle(
					BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT, rsdPayment);
		} else
			handled = false;

		return handled;
	}

	/**
	 * Stores the intent's error type for onResume to show on the error screen, and always reports
	 * the intent as handled.
	 */
	@Override
	public final boolean handleIntent(Intent i) {
		this.pendingBundle = new Bundle();
		this.pendingBundle.putSerializable("p2p_error_type_key", i.getSerializableExtra("oob_error_type_key"));
		
		return true;
	}

	/**
	 * Turns the posted payment into the next screen, returning silently if no payment container is
	 * in the session; the contact is saved as a recent entry first.
	 */
	private void handlePaymentResult() {
		P2PPaymentDataContainer payment = (P2PPaymentDataContainer) SessionState.getInstance()
				.getDataContainer(P2PPaymentDataContainer.class.getName());

		if (payment == null)
			return;

		DeviceUtils.checkLogEnabled();
		String trnxId = payment.getProviderId();

		P2PContactHelper.saveRecentEntry(contactEntry);

		P2PPaymentStatusEnum status = payment.getStatus();
		String paymentId = payment.getId();

		// Remove the cached payments list
		SessionState.getInstance().removeDataContainer(P2PPaymentsDataContainer.class.getName());

		String firstName = contactEntry.getFirstName();
		String lastName = contactEntry.getLastName();

		Bundle pendingArgs = new Bundle();

		pendingArgs.putString("P2P_PAYMENT_ID", paymentId);
		pendingArgs.putString("P2P_TO_LASTNAME", lastName);
		pendingArgs.putString("P2P_TO_FIRSTNAME", firstName);
		pendingArgs.putString("P2P_CONFIRMATION", trnxId);
		pendingArgs.putSerializable("P2P_PAYMENT_STATUS", status);

		pendingArgs.putString("P2P_FROM_ACCOUNT",
				selectedAccount.getNickname());
		pendingArgs.putString("P2P_DELIVERY_SPEED",
				transferSpeed.transferSpeed);
		pendingArgs.putString("P2P_SENDMONEY_AMOUNT",
				selectedAmount.getAmount().toString());
		pendingArgs.putString("P2P_DISPLAY_ACCOUNT_NUMBER",
				selectedAccount.getDisplayAccountNumber());
		pendingArgs.putString("P2P_SENT_TO_TOKEN",
				contactEntry.getContactTokenInfo());

		// This switch only records analytics; routing happens in the checks below.
		switch (status) {
		case ON_HOLD:
			Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_ON_HOLD);
			break;

		case COMPLETED:
			Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_COMPLETED);
			break;

		case FAILED:
			Analytics.trackPage(
							TrackingPage.TRACK_POPMONEY_SEND_MONEY_ADD_PAYMENT_ERROR);
			break;
		}

		// A payment on hold goes to the pending screen unless isP2PEnabledNow is true, in which
		// case the Oob activity starts with the payment's details; any other status opens the
		// details screen, flagged when a shared secret was required.
		if (status == P2PPaymentStatusEnum.ON_HOLD) {
			if (!DeviceUtils.isP2PEnabledNow()) {
				this.activity.replaceFragment(
						DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
						P2PPendingFragment.class, pendingArgs);
			} else {
				Analytics.trackPage(
								TrackingPage.TRACK_POPMONEY_OOB_RESOLVE_PAYMENT_INIT);
				this.activity.startOobActivity(contactEntry.getFullName(),
						contactEntry.getContactTokenInfo(),
						contactEntry.getType(), selectedAmount, paymentId, paymentId);
			}
		} else {
			if (sharedSecretRequired)
				pendingArgs.putBoolean("P2P_PAYMENT_IS_SHARED_SECRET", true);

			this.activity.replaceFragment(
					DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
					P2PSendMoneyDetailsFragment.class, pendingArgs);
		}
	}// end of handlePaymentResult

	/**
	 * This issues fee requests. It does nothing unless a positive
	 * amount and an account are selected. Both fees are cleared first, so feeText returns "" until
	 * the new quotes arrive.
	 */
	protected final void requestFees() {
		if (!hasAmountAndAccount()) {
			return;
		}

		nextDayFee = null;
		standardFee = null;

		List<P2PTransferSpeedEnum> speeds;

		// One fee request is built per speed, and all are sent together through makeRequest; an
		// account offering STANDARD and NEXT_DAY yields two requests, each answered separately in
		// handleResponse.
		if (selectedAccount != null && selectedAccount.getTransferSpeedCount() > 0) {
			speeds = selectedAccount.getTransferSpeedList();
		} else {
			speeds = Arrays.asList(P2PTransferSpeedEnum.values());
		}

		int[] what = new int[speeds.size()];
		Bundle[] input = new Bundle[speeds.size()];

		for (int i = 0; i < speeds.size(); i++) {
			P2PTransferSpeedEnum speed = speeds.get(i);

			Bundle args = new Bundle();
			args.putString("p2p_key_payment_fromaccountid",
					selectedAccount.getId());
			args.putString("p2p_key_payment_amount", selectedAmount
					.getAmount().toString());
			args.putString("p2p_key_payment_message", textMessage);
			args.putSerializable("p2p_key_payment_tokentype",
					contactEntry.getType());
			args.putString("p2p_key_payment_tokenid",
					contactEntry.getContactTokenId());
			args.putSerializable("p2p_key_payment_transferspeed", speed);
			args.putString("p2p_key_payment_secondfactortoken",
					secondFactorToken);

			what[i] = BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE;
			input[i] = args;

			new StringBuilder("CS DEBUG: Calling get Fee ")
					.append(speed.transferSpeed);
			DeviceUtils.checkLogEnabled();
		}

		activity.makeRequest(what, input);
	}

	/**
	 * Opens the pending screen with the timeout flag set; unlike handlePaymentResult it passes no
	 * payment id, confirmation or status.
	 */
	private void showPaymentTimeout() {
		String firstName = contactEntry.getFirstName();
		String lastName = contactEntry.getLastName();

		Bundle pendingArgs = new Bundle();
		pendingArgs.putString("P2P_TO_LASTNAME", lastName);
		pendingArgs.putString("P2P_TO_FIRSTNAME", firstName);
		pendingArgs.putString("P2P_FROM_ACCOUNT", selectedAccount.getNickname());
		pendingArgs.putString("P2P_DELIVERY_SPEED", transferSpeed.transferSpeed);
		pendingArgs.putString("P2P_SENDMONEY_AMOUNT", selectedAmount.getAmount().toString());
		pendingArgs.putString("P2P_DISPLAY_ACCOUNT_NUMBER", selectedAccount.getDisplayAccountNumber());
		pendingArgs.putString("P2P_SENT_TO_TOKEN", contactEntry.getContactTokenInfo());
		pendingArgs.putBoolean("P2P_PAYMENT_TIMEOUT_ERROR", true);

		activity.replaceFragment(DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag), 
				P2PPendingFragment.class, pendingArgs);
	}

	/**
	 * Checks run in order: below the minimum, then above the balance, else normal. With minimum
	 * 1.00 and balance 50, 0.50 shows the red minimum message, 60 the red balance message and 20
	 * the normal one. The message is always filled with the minimum amount.
	 */
	private void updateAmountColor(final BigDecimal value) {
		int messageId;
		if (value.compareTo(minTransferAmount) < 0) {
			amountControl.setTextColor(getResources().getColor(
					R.color.red_flag_color));
			minimumAmountMsg.setTextColor(getResources().getColor(
					R.color.red_flag_color));
			messageId = R.string.p2p_sendMoney_minimum_amount_msg_flagged;
		} else if (selectedAccount != null && !isWithinBalance(value)) {
			amountControl.setTextColor(getResources().getColor(
					R.color.red_flag_color));
			minimumAmountMsg.setTextColor(getResources().getColor(
					R.color.red_flag_color));
			messageId = R.string.p2p_sendMoney_avail_bal_msg_flagged;
		} else {
			amountControl.setTextColor(getResources().getColor(
					R.color.send_money_moneyControl));
			minimumAmountMsg.setTextColor(getResources().getColor(
					R.color.send_money_moneyControl));
			messageId = R.string.p2p_sendMoney_minimum_amount_msg;
		}
		String minMsg = DeviceUtils.getString(messageId,
				new Object[] { CurrencyFormatter.formatCurrency(minTransferAmount.toString()) });
		minimumAmountMsg.setText(minMsg);
	}

	/**
	 * Keeps only accounts that meet the active status rules and have a balance above zero; a zero
	 * balance excludes an account.
	 */
	final List<P2PAccountDataContainer> getAvailableAccounts() {
		List<P2PAccountDataContainer> accounts = accountsContainer
				.getAccounts();
		List<P2PAccountDataContainer> availAccts = new ArrayList<P2PAccountDataContainer>();

		for (P2PAccountDataContainer acct : accounts) {
			boolean active = acct.meetsActiveStatusRequirements();
			boolean balance = acct.getAvailableBalance().getAmount().compareTo(BigDecimal.ZERO) > 0; 
			if (active && balance) {
				availAccts.add(acct);
			}
		}

		return availAccts;
	}

	/**
	 * Parses the amount text as the watcher does; unparseable text returns false. With a minimum
	 * of 1.00, "1.00" passes and "0.99" fails, and the amount must also be within the balance.
	 */
	final boolean isAmountValid() {
		BigDecimal value = new BigDecimal(0);

		String str = amountControl.getText().toString();
		str = str.replace(DeviceUtils.getCurrencySymbol(), "");
		str = str.replace(",", "");
		str = str.trim();
		try {
			value = new BigDecimal(str);
		} catch (Exception e) {

			return false;
		}

		boolean validAmount = (value.compareTo(minTransferAmount) >= 0);
		boolean hasBalance = isWithinBalance(value);

		return validAmount && hasBalance;
	}

	/**
	 * No selected account counts as within balance, and an amount equal to the balance passes.
	 */
	private boolean isWithinBalance(BigDecimal checkAmount) {
		return selectedAccount == null
				|| checkAmount.compareTo(selectedAccount.getAvailableBalance().getAmount()) <= 0;
	}

	/**
	 * True only for an amount strictly above zero together with a selected account.
	 */
	final boolean hasAmountAndAccount() {
		boolean ok = false;
		if (selectedAmount == null)
			return false;

		if (selectedAmount.getAmount().compareTo(new BigDecimal(0)) > 0)
			ok = true;
		if (ok) {
			ok = selectedAccount != null;
		}

		return ok;
	}

	/**
	 * Restoring the scroll view ends message mode as onKeyboardDismiss detects it; the label shows
	 * when the message is empty, otherwise the message text does.
	 */
	public final void hideMessageEditor() {
		TextView messageView = (TextView) findViewInHost(R.id.p2p_message);
		findViewInHost(R.id.tmp_msg_box_layout).setVisibility(View.GONE);
		findViewInHost(R.id.ScrollView01).setVisibility(View.VISIBLE);
		activity.showTabs();

		if (textMessage != null && textMessage.length() > 0) {
			findViewInHost(R.id.p2p_message_label).setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(textMessage);
		} else {
			findViewInHost(R.id.p2p_message_label).setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
		}
		((InputMethodManager) getHostSystemService( 
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				messageBox.getWindowToken(), 0);
	}
	
	/**
	 * Re-enables the rows and shows the contact row again, which ends amount mode for
	 * onKeyboardDismiss, then either opens the shared secret screen or refreshes fees.
	 */
	public final void showAmountView() {
		if (DeviceUtils.isLandscape()) {
			if (sendMoneyContainerRight != null)
				sendMoneyContainerRight.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewInHost(R.id.p2p_money_layout)).setGravity(Gravity.CENTER);
			minimumAmountMsg.setGravity(Gravity.CENTER);
		} else {
			findViewInHost(R.id.p2p_amount_label).setVisibility(View.GONE);
			View greyOutView = findViewInHost(R.id.p2p_send_money_greyout);
			if (greyOutView != null) {
				greyOutView.setVisibility(View.GONE);
			}
		}
		sendButton.setEnabled(true);
		amountRow.setEnabled(true);
		fromRow.setEnabled(true);
		deliverRow.setEnabled(true);
		messageRow.setEnabled(true);
		contactRow.setVisibility(View.VISIBLE);

		minimumAmountMsg.setVisibility(View.GONE);
		secondFactorTokenView.setVisibility(View.GONE);
		activity.showTabs();

		if (sharedSecretRequired && TextUtils.isEmpty(secondFactorToken))
			openSharedSecretEntry();
		else if (previousAmount == null || !previousAmount.equalsIgnoreCase(selectedAmount.getAmount().toString())) { 
			// fees are requested again only when the amount changed
			requestFees();
			// Compared as BigDecimal strings, which keep scale, so 25.0 and 25.00 count as
			// different amounts and trigger a new request.
			previousAmount = selectedAmount.getAmount().toString();
		}
		((InputMethodManager) getHostSystemService( 
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						amountControl.getWindowToken(), 0);

	}

	/**
	 * Pushes the shared secret screen for the contact and writes current state into fragmentState,
	 * where onActivityCreated reads it when this screen is built again.
	 */
	final void openSharedSecretEntry() {
		Analytics.trackPage(
				TrackingPage.TRACK_POPMONEY_SEND_MONEY_SHARED_SECRET_ENTRY);

		Bundle args = new Bundle();
		args.putParcelable("p2p_key_send_contact_entry", contactEntry);
		activity.pushFragment(
				DeviceUtils.getStringResource(R.string.p2p_pay_tab_tag),
				P2PSharedSecretFragment.class, args);

		Bundle state = new Bundle();
		saveState(state);
		this.activity.fragmentState = state;
	}

	/**
	 * Message mode is checked before amount mode; returns true when a mode was left, false when
	 * neither was active.
	 */
	@Override
	public final boolean onKeyboardDismiss() {
		if (findViewInHost(R.id.ScrollView01).getVisibility() == View.GONE) {
			hideMessageEditor();
			return true;
		}
		if (contactRow.getVisibility() == View.GONE) {
			showAmountView();
			return true;
		}

		return false;
	}

	/**
	 * Returns CurrencyFormatter's output for the given fee text.
	 */
	private static String formatAmount(String feeText) {
		String str = "";
		if (BigDecimal.ZERO.toString().equals(feeText)) {

		}
		str = CurrencyFormatter.formatCurrency(feeText);
		return str;
	}

	/**
	 * Builds a list dialog for the given type: accounts or delivery speeds. An unknown type leaves
	 * an empty title and no adapter.
	 */
	private void showPopup(int type) {
		String title = "";

		final Dialog dialog = new Dialog(getActivity(), R.style.p2p_sendMoney_popup);
		dialog.setContentView(R.layout.p2p_sendmoney_popup_layout);

		ListView list = (ListView) dialog.findViewById(R.id.list);
		TextView view = (TextView) dialog.findViewById(R.id.title);
		View seperator = dialog.findViewById(R.id.seperator);

		Button button = (Button) dialog.findViewById(R.id.cancel);
		button.setTypeface(valueTypeface);

		IFSApplication application = (IFSApplication) getHostContext();

		switch (type) {
		case PopupType.FROM_ACCOUNT:
			final List<P2PAccountDataContainer> accounts = getAvailableAccounts();
			title = getString(R.string.p2p_send_money_from_popup_title);
			P2PAccountAdapter adapter = new P2PAccountAdapter(getActivity(), accounts);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					P2PAccountDataContainer account = (P2PAccountDataContainer) view.getTag();
					// Compared by identity, so choosing the already selected account object skips
					// revalidation and fee requests.
					boolean accountChanged = (selectedAccount != account);
					showFromAccount(account);
					if (accountChanged) {
						Editable checkAmount = amountControl.getText();
						// Setting the text to itself fires the amount watcher again, so colour and
						// the shared secret flag reflect the new account's balance.
						amountControl.setText(checkAmount);
						validateForm();
						requestFees();
					}
					dialog.dismiss();
					buildTransferSpeeds();
					// After an account pick the speed resets to the first one that account offers.
					if (transferSpeedList != null && !transferSpeedList.isEmpty()) transferSpeed = transferSpeedList.get(0).getDeliverySpeed();
					showDeliverySpeed();
				}
			});
			break;
		case PopupType.DELIVERY:
			title = getString(R.string.p2p_send_money_deliver_popup_title);
			buildTransferSpeeds();
			P2PSpeedAdapter speedAdapter = new P2PSpeedAdapter(getActivity(), transferSpeedList);
			list.setAdapter(speedAdapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					transferSpeed = transferSpeedList.get(position).getDeliverySpeed();
					showDeliverySpeed();
					dialog.dismiss();
				}
			});
			break;
		}

		view.setText(title);
		view.setTextColor(application.getResources().getColor(R.color.action_bar_text_color));
		view.setBackgroundDrawable(application.getResources().getDrawable(R.drawable.dialog_header_gradient_background));
		seperator.setBackgroundColor(application.getResources().getColor(R.color.action_bar_accent_color));
		view.setTypeface(valueTypeface);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// Stretches the dialog to full width while its height follows the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		dialog.show();
	}

	/**
	 * Checks amount, account and speed in that order, and a failure clicks the matching row to
	 * lead the user there. Then, for example, with threshold 500, sending 600 to an email contact
	 * with no token opens the shared secret screen. A missing fee quote triggers new fee requests
	 * and also blocks sending.
	 */
	private boolean validateForm() {
		if (!isAmountValid()) {
			amountRow.performClick();
			return false;
		} else if (selectedAccount == null) {
			fromRow.performClick();
			return false;
		} else if (transferSpeed == null) {
			deliverRow.performClick();
			return false;
		}
		
		if (selectedAmount.getAmount().compareTo(sharedSecretThreshold) > 0
				&& contactEntry.getType() == P2PContactTokenTypeEnum.EMAIL_TOKEN
				&& TextUtils.isEmpty(secondFactorToken)) {
			
		    openSharedSecretEntry();
		    sharedSecretRequired = true;
		    
		    return false;
		}

		String feeString = feeText(transferSpeed);
		// if there was issue in getting fees for required data 
		// call for process fee again at first
		if (TextUtils.isEmpty(feeString)) {
			requestFees();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Popup kinds passed to showPopup; getValues returns a copy so callers cannot change VALUES.
	 */
	static final class PopupType {
        public static final int FROM_ACCOUNT = 1;
        public static final int DELIVERY = 2;
        private static final int[] VALUES = {FROM_ACCOUNT, DELIVERY};

        public static int[] getValues() {
			return VALUES.clone();
		}

		protected PopupType() {
		
        }
    }
}// end of SendMoneyFragment
