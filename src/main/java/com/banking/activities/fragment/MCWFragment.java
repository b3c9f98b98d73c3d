/*
 * Runs a mobile cash withdrawal screen that switches between a setup view (pick account and
 * amount) and a ready-at-the-ATM view. Button clicks and event-bus events for account picks,
 * amount edits and dialog answers drive the switch. On each resume the fragment registers with the
 * bus and, unless already in ready state 1, runs checkPrerequisites, whose chain of checks ends in
 * one dialog or in drawing setup. Dialogs carry numeric request codes that come back through the
 * three dialog-event handlers to pick the next step. The values state, accountId, amount and
 * existingDialogShown survive recreation through the saved-instance bundle.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.fragment.dialogs.ActionDialogFragment;
import com.banking.adapters.AccountAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.MCWAccountView;
import com.banking.components.MCWAmountView;
import com.banking.components.MCWReadyView;
import com.banking.controller.BaseScreenFragment;
import com.banking.events.ClearSessionEvent;
import com.banking.events.DialogConfirmationEvent;
import com.banking.events.DialogNeutralEvent;
import com.banking.events.DialogRejectionEvent;
import com.banking.events.ReloadEvent;
import com.banking.events.RetryEvent;
import com.banking.events.SubtitleEvent;
import com.banking.events.TitleEvent;
import com.banking.mcw.McwConstants;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.AccountDetailsInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.util.List;

/**
 * This fragment runs the end to end user flow for Mobile Cash Withdrawal (MCW)
 */

public
class MCWFragment extends BaseScreenFragment
{
    /**
     * Upper bound passed to every validateMcwAmount call and shown in the invalid-amount dialog;
     * read once per view creation from getMaxWithdrawalAmount.
     */
    int amountLimit;
	/**
	 * Host activity's support fragment manager that every dialog here is shown on; it is assigned
	 * near the end of onCreateView, so no dialog can be shown before that point.
	 */
	FragmentManager fragmentManager;

	private Button saveButton;
	private Button cancelButton;
	private Button beginButton;
	private Button continueButton;

	private MCWAccountView accountView;
	private MCWReadyView readyView;
	private MCWAmountView amountView;

	private View setupContainer;
	private View readyContainer;

	// state: 0 = setup, 1 = ready at the ATM, 99 = saved
	public int state;
	/**
	 * Chosen source account; null until restored from the bundle, picked by selectDefaultAccount,
	 * loaded from a pending transaction or set from a TitleEvent.
	 */
	String accountId;
	/**
	 * Withdrawal amount; set back to zero by resetTransaction, by confirmation code 5 and whenever
	 * validation returns 5.
	 */
	public float amount;

	/**
	 * Set when the camera permission request or the pending-transaction dialog goes up, so
	 * checkPrerequisites, which runs on every resume, does not show the pending-transaction dialog
	 * a second time; cleared on any dialog confirmation and on the permission result.
	 */
	private boolean existingDialogShown;
	/**
	 * Pairs bus registration with unregistration, so onResume registers once and onPause
	 * unregisters once; dialog events are only received while the fragment is resumed.
	 */
	private boolean receiversRegistered;

	// constants
	private McwConstants sessionStore = new McwConstants();

    MobileCashUtils mobileCashHelper = new MobileCashUtils();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.mcw_layout, container, false);
		setupContainer = findViewInHost(R.id.setup_container);
		readyContainer = findViewInHost(R.id.ready_container);

		accountView = (MCWAccountView) findViewInHost(R.id.mobile_cash_account);
		readyView = (MCWReadyView) findViewInHost(R.id.mobile_cash_ready);
		amountView = (MCWAmountView) findViewInHost(R.id.mobile_cash_amount);
		continueButton = (Button) findViewInHost(R.id.mobile_cash_continue);
		saveButton = (Button) findViewInHost(R.id.mobile_cash_save);
		cancelButton = (Button) findViewInHost(R.id.mobile_cash_cancel);
		beginButton = (Button) findViewInHost(R.id.mobile_cash_begin);

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public
			void onClick(View v)
			{
				// Any non-zero validation result keeps the setup view and shows the invalid-amount
				// dialog; zero moves to state 1 and the ready view.
				if (0 != MobileCashUtils.validateMcwAmount(amount, accountId, amountLimit))
				{
					showInvalidAmount();
				}
				else
				{
					state = 1;
					showReadyState();
				}
			}
		});

		beginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public
			void onClick(View v)
			{
				// RetryEvent is posted only after staging succeeds; on failure a dialog with code
				// 3 appears, and in onDialogConfirmationEvent code 3 leads to ReloadEvent only
				// while state is 1 or 99.
				if (MobileCashUtils.stageMcwTransaction(accountId, amount))
				{
					Analytics.trackPage(TrackingPage.MCW_AT_ATM);
					DeviceUtils.getEventBus().post(new RetryEvent());
				}
				else
				{
					ActionDialogFragment.Builder builder =
							new ActionDialogFragment.Builder(
									DeviceUtils.getStringResource(R.string.mcw_transaction_save_failed)
							).setConfirmation(
									DeviceUtils.getStringResource(R.string.mcw_ok_dialog_btn),
									new DialogConfirmationEvent(3)
							);
					builder.build().show(fragmentManager, "MCWFragment");
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public
			void onClick(View v)
			{
				onMCWCancel(v);
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public
			void onClick(View v)
			{
				onMCWSave(v);
			}
		});

		// Setup is the default; the bundle read below overrides state, accountId, amount and
		// existingDialogShown with the keys onSaveInstanceState writes, using the same defaults a
		// fresh start has.
		state = 0;
        amountLimit = MobileCashUtils.getMaxWithdrawalAmount();
        fragmentManager = getActivity().getSupportFragmentManager();

        if(null != savedInstanceState)
        {
            existingDialogShown = savedInstanceState.getBoolean("LOCAL_EXISTING_DIALOG", false);
            state = savedInstanceState.getInt("LOCAL_STATE", 0);
            accountId = savedInstanceState.getString("LOCAL_ACCOUNT_ID", null);
            amount = savedInstanceState.getFloat("LOCAL_AMOUNT", 0.0f);
        }

		return rootView;
	}

	@Override
	public
	void onResume()
	{
		super.onResume();

		if (false == receiversRegistered)
		{
			DeviceUtils.getEventBus().register(this);
			receiversRegistered = true;
		}

		// In the ready state the ready view is redrawn as it is and the prerequisite chain,
		// including the pending-transaction dialog, is skipped.
		if (state == 1)
		{
			showReadyState();
			return;
		}

		checkPrerequisites();
	}

	private
    void showSetupState()
    {
		// account stuff
		amountView.setAmount(amount);

		// With no account yet, the first deposit account is taken; if there are none, the
		// no-eligible-account dialog is shown and accountId stays null when handed to the view.
		if (null == accountId)
		{
			selectDefaultAccount();
		}

		accountView.setAccount(accountId);

		// Continue and cancel are enabled only while the current amount and account validate to
		// zero.
		if (0 == MobileCashUtils.validateMcwAmount(amount, accountId, amountLimit))
		{
			setActionsEnabled(true);
		}
		else
		{
			setActionsEnabled(false);
		}

		readyContainer.setVisibility(View.GONE);
		setupContainer.setVisibility(View.VISIBLE);
    }

	private
	void selectDefaultAccount()
	{
		// The default is the first entry of getDepositAccounts; an empty list shows a close dialog
		// with code 9, whose confirmation posts ReloadEvent.
		List<Account> deposits = MobileCashUtils.getDepositAccounts();
		if (true == deposits.isEmpty())
		{
			showNoEligibleAccount();
		}
		else
		{
			accountId = deposits.get(0).getAcctIdentifier();
		}
	}

	@Override
	public
	void onPause()
	{
		if (true == receiversRegistered)
		{
			receiversRegistered = false;
			DeviceUtils.getEventBus().unregister(this);
		}

		super.onPause();
	}

	@Override
	public
	void onRequestPermissionsResult(int requestCode,
	                                String[] permissions,
	                                int[] grantResults)
	{
		// Clearing the flag lets the whole chain run again whatever the user chose; after a
		// denial, shouldShowRequestPermissionRationale can return true and lead to the settings
		// dialog.
		existingDialogShown = false;
		checkPrerequisites();
	}

	@Override
	public final
	void handleResponseMessage(Message message)
	{
		// arg2 carries the request id and arg1 the status; only an account-details response with
		// status 2002 redraws setup, which is how the refresh sent from checkPrerequisites
		// completes. Every message still goes to the superclass.
		int requestId = message.arg2;
		int statusCode = message.arg1;

		// account details response
		if (BaseRequestCreator.REQUEST_ACCOUNT_DETAILS == requestId)
		{
			if (2002 == statusCode)
			{
				showSetupState();
			}
		}
		super.handleResponseMessage(message);
	}


	@Override
	public
	void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Keys must match the ones read back in onCreateView.
		savedInstanceState.putBoolean("LOCAL_EXISTING_DIALOG", existingDialogShown);
		savedInstanceState.putInt("LOCAL_STATE", state);
		savedInstanceState.putString("LOCAL_ACCOUNT_ID", accountId);
		savedInstanceState.putFloat("LOCAL_AMOUNT", amount);
	}


	private
	void setActionsEnabled(boolean enabled)
	{
		// Save is not touched here; only continue and cancel follow validation.
		continueButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	private
	void resetTransaction()
	{
		// State returns to 0 and the stored transaction is cleared before a fresh default account
		// is picked, so showSetupState validates zero against that new account.
		state = 0;
		MobileCashUtils.clearMcwTransaction();
		amount = 0;
		selectDefaultAccount();
		showSetupState();
	}

	public
	void onMCWCancel(View view)
	{
		// The staged transaction is cleared in every state, but the on-screen reset runs only
		// outside saved state 99. The cancelled dialog uses code 4, whose confirmation posts
		// ReloadEvent.
		MobileCashUtils.clearMcwTransaction();
		if (99 != state)
		{
			resetTransaction();
		}
		// This runs after the reset, so it overrides the enablement showSetupState just applied
		// until the account or amount changes.
		setActionsEnabled(false);

		ActionDialogFragment.Builder builder =
				new ActionDialogFragment.Builder(
						DeviceUtils.getStringResource(R.string.mcw_transaction_cancelled)
				).setConfirmation(
						DeviceUtils.getStringResource(R.string.mcw_ok_dialog_btn),
						new DialogConfirmationEvent(4));
		builder.build().show(fragmentManager, "MCWFragment");
	}

	public
	void onMCWSave(View view)
	{
		String message;
		int requestId;
		// Success uses dialog code 2 and failure code 3; onDialogConfirmationEvent turns either
		// into ReloadEvent only when state is 1 or 99, so from setup state 0 the user stays on
		// this screen.
		if (MobileCashUtils.stageMcwTransaction(accountId, amount))
		{
			Analytics.trackPage(TrackingPage.MCW_TRANSACTION_SAVED);
			message = DeviceUtils.getStringResource(R.string.mcw_transaction_saved);
			requestId = 2;
		}
		else
		{
			message = DeviceUtils.getStringResource(R.string.mcw_transaction_save_failed);
			requestId = 3;
		}

		ActionDialogFragment.Builder builder =
				new ActionDialogFragment.Builder(message
				).setConfirmation(
						DeviceUtils.getStringResource(R.string.mcw_ok_dialog_btn),
						new DialogConfirmationEvent(requestId));
		builder.build().show(fragmentManager, "MCWFragment");
	}


	final
	void showReadyState()
	{
		// The ready view formats the amount first, and its amountText is read back below for the
		// spoken announcement, so this call must come before the message is built.
		readyView.setAmountText(amount);

		readyContainer.setVisibility(View.VISIBLE);
		setupContainer.setVisibility(View.GONE);

		String message =  DeviceUtils.getString(R.string.mcw_money_waiting, readyView.amountText ) + " " + DeviceUtils.getStringResource(R.string.mcw_to_complete);
		readyView.announceForAccessibility(message);
	}


	public final
	void logSavedTransaction()
	{
		// Because of the short-circuit, staging is attempted only in ready state 1, and only a
		// successful stage is tracked.
		if ((1 == state) && MobileCashUtils.stageMcwTransaction(accountId, amount))
		{
			Analytics.trackPage(TrackingPage.MCW_TRANSACTION_SAVED);
		}
	}

	/**
	 * Back with nothing to cancel or save leaves for the account summary, as the close dialogs do.
	 */
	public final
	void handleBackPressed()
	{
		DeviceUtils.getEventBus().post(new ReloadEvent());
	}

	/*********** EventBus Receivers *****************/


	// get the data
	// create an adapter
	// create the dialog
	// create the title (textview)
	// create the list view
	// attach the adapter
	// set contentView of the dialog
	// add the OnClickListener to the ListView
	// call show()
	@com.squareup.otto.Subscribe
	public
	void onOpenAccountList(ClearSessionEvent event)
	{
		// Runs on a ClearSessionEvent. The sheet lists getDepositAccounts, and a tapped row goes
		// to AccountItemClickListener, which binds it to accountView and closes the sheet.
		BottomSheetDialog bsDialog = new com.banking.components.BottomSheetDialog(getActivity());

		LayoutInflater inflater = (LayoutInflater) getHostSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mcw_account_list_layout, null, false);
		TextView title = (TextView) view.findViewById(R.id.title);

		Drawable icon = ResourcesCompat.getDrawable(getResources(),(R.drawable.dialog_header_gradient_background), null );
		// Drawable alpha runs from 0 to 255, so 80 makes the header background about 31% opaque.
		icon.setAlpha(80);

		title.setText(getString(R.string.mcw_popup_title_from));
		title.setBackground(icon);

		ListView listView = (ListView) view.findViewById(R.id.list);
		AccountAdapter adapter = new AccountAdapter(MobileCashUtils.getDepositAccounts(), getContext());
		listView.setAdapter(adapter);

		bsDialog.setContentView(view);

		listView.setOnItemClickListener(new AccountItemClickListener(accountView, bsDialog));
		bsDialog.show();
	}

	@com.squareup.otto.Subscribe
	public
	void onDialogConfirmationEvent(DialogConfirmationEvent event)
	{
		// Code 1, the edit choice on the pending-transaction dialog, puts the loaded account and
		// amount into the views and clears the stored copy; 5 zeroes the amount and redraws setup;
		// 6 resets fully.
		existingDialogShown = false;
		if (1 == event.requestCode)
		{
			Analytics.trackPage(TrackingPage.MCW_SAVED_TRANSACTION_EDITED);
			accountView.setAccount(accountId);
			amountView.setAmount(amount);
			MobileCashUtils.clearMcwTransaction();
		}
		else if (5 == event.requestCode)
		{
			MobileCashUtils.clearMcwTransaction();
			amount = 0;
			showSetupState();
		}
		else if (6 == event.requestCode)
		{
			resetTransaction();
		}
		else if (
				(7 == event.requestCode) ||
						(8 == event.requestCode) ||
						(9 == event.requestCode) ||
						(4 == event.requestCode) ||
						(10 == event.requestCode) ||
						(state == 1) ||
						(state == 99)
				)
		{
			// Codes 4, 7, 8, 9 and 10 always leave the screen through ReloadEvent; any other code,
			// such as 2 or 3, does so only when state is 1 or 99, and otherwise nothing happens.
			DeviceUtils.getEventBus().post(new ReloadEvent());
		}
	}

	@com.squareup.otto.Subscribe
	public
	void onDialogNeutralEvent(DialogNeutralEvent event)
	{
		// Only request code 1 is handled: it tracks the choice and posts RetryEvent to go on with
		// the staged withdrawal.
		if (1 == event.requestCode)
		{
			Analytics.trackPage(TrackingPage.MCW_SAVED_TRANSACTION_CONTINUED);
			DeviceUtils.getEventBus().post(new RetryEvent());
		}
	}

	@com.squareup.otto.Subscribe
	public
	void onDialogRejectionEvent(DialogRejectionEvent event)
	{
		// Every rejection except code 4 cancels through onMCWCancel, and code 1, from the
		// pending-transaction dialog, is tracked first.
		if (4 != event.requestCode)
		{
			if (1 == event.requestCode)
			{
				Analytics.trackPage(TrackingPage.MCW_SAVED_TRANSACTION_CANCELLED);
			}
			onMCWCancel(null);
		}
	}

	@com.squareup.otto.Subscribe
	public
	void onAccountSelected(TitleEvent event)
	{
		// Result 5 shows the too-large dialog and zeroes the amount in both field and view; 0
		// enables the actions; any other result disables them with no dialog.
		accountId = event.value;
		int validationResult = MobileCashUtils.validateMcwAmount(amount, accountId, amountLimit);
		if (validationResult == 5)
		{
			showWithdrawalTooLarge();
			amount = 0;
			amountView.setAmount(amount);
			setActionsEnabled(false);
		}
		else if (validationResult == 0)
		{
			setActionsEnabled(true);
		}
		else
		{
			setActionsEnabled(false);
		}
	}

	@com.squareup.otto.Subscribe
	public
	void onAmountSelected(SubtitleEvent event)
	{
		float newAmount = MobileCashUtils.parseAmount(event.value);

		// Exact float comparison: a value equal to the current amount returns early, so a repeated
		// value does not show its validation dialog again.
		if (amount == newAmount)
		{
			return;
		}
		amount = newAmount;

		// Case 0 also refreshes the ready text; 1 disables quietly; 5 and the default show dialogs
		// that confirm with code 5, which zeroes the amount and redraws setup.
		switch (MobileCashUtils.validateMcwAmount(amount, accountId, amountLimit))
		{
			case 0:
				setActionsEnabled(true);
				readyView.setAmountText(amount);

				break;

			case 1:
				setActionsEnabled(false);
				break;

			case 5:
				setActionsEnabled(false);
				showWithdrawalTooLarge();
				break;

			default:
				setActionsEnabled(false);
				showInvalidAmount();
		}
	}

	/*************** Utilities **************/

	private
	void checkPrerequisites()
	{
		Context context = DeviceUtils.getContext();

		// isGooglePlayServicesAvailable returns 0 on success; only then is a QR detector built,
		// asked whether it is operational and released at once.
		int scannerStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

		// 0 means Play Services are available
		boolean scannerDownloadUnavailable = false;
		if (0 == scannerStatus)
		{
			BarcodeDetector detector = new BarcodeDetector.Builder(context).setBarcodeFormats(com.google.android.gms.vision.barcode.Barcode.QR_CODE).build();
			scannerDownloadUnavailable = (false == detector.isOperational());
			detector.release();
		}
		// registerReceiver with a null receiver returns the current sticky intent for the filter,
		// so non-null means the low-storage broadcast is active; this is checked only when the
		// detector is not operational.
		boolean lowStorage = (scannerDownloadUnavailable) ?
				context.registerReceiver(null, new IntentFilter("android.intent.action.DEVICE_STORAGE_LOW")) != null :
				false;

		// -9: scanner can't be downloaded for lack of storage, -8: scanner not ready yet
		if (true == lowStorage)
		{
			scannerStatus = -9;
		}
		else if (true == scannerDownloadUnavailable)
		{
			scannerStatus = -8;
		}
		// The order of checks decides which one dialog or screen appears: rationale, permission
		// request, camera presence, scanner status, deposit accounts, pending transaction, refresh
		// flag, then setup.
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
		{
			PermissionHelper.showSettingsDialog(getActivity(),
					R.string.mcw_permission_explanation_title,
					R.string.mcw_permission_denied);

		}

			else
			{
				if (DeviceUtils.isMarshmallowOrLater() && (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
				{
					existingDialogShown = true;
					// The result of request 4 arrives in onRequestPermissionsResult, which runs
					// this chain again.
					requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 4);
				}
				else if (false == DeviceUtils.hasCamera())
				{
					showCloseDialog(
							R.string.mcw_no_camera_dialog_title,
							R.string.mcw_no_camera_dialog,
							8);
				}
				else if ((0 != scannerStatus
						&& -8 != scannerStatus))
				{
					// Status -8 skips this block, so with Play Services at 0, the detector not
					// operational and storage not low, the chain goes on to the account checks; -9
					// gets the storage dialog with code 10.
					if (-9 == scannerStatus)
					{
						showCloseDialog(
								R.string.mcw_scanner_storage_title,
								R.string.mcw_scanner_storage_message,
								10);
					}
					else if (GoogleApiAvailability.getInstance().isUserResolvableError(scannerStatus))
					{
						// A Play Services status the user can resolve gets the library's own
						// dialog with request code 19, and cancelling it posts ReloadEvent; any
						// other non-zero status gets a close dialog with code 10.
						GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

						googleApiAvailability.getErrorDialog(
								getActivity(), scannerStatus,
								19,
								new DialogInterface.OnCancelListener()
								{
									@Override
									public
									void onCancel(DialogInterface dialog)
									{
										DeviceUtils.getEventBus().post(new ReloadEvent());
									}
								}
						).show();
					}
					else
					{
						showCloseDialog(
								R.string.mcw_scanner_unavailable_title,
								R.string.mcw_scanner_unavailable_message,
								10);
					}
				}

                else if (true == MobileCashUtils.getDepositAccounts().isEmpty())
                {
                    showNoEligibleAccount();
                }

                else if (true == MobileCashUtils.hasPendingMcwTransaction())
                {
                    // pending transaction

                    if (false == existingDialogShown)
                    {
                        existingDialogShown = true;
                        // The staged amount and account replace the current fields before
                        // validation, so later views show them.
                        amount = MobileCashUtils.getMcwAmount();
                        accountId = MobileCashUtils.getMcwId();

                        String amountString = MobileCashUtils.formatCurrencyString(Float.toString(amount));
                        int succeedState = MobileCashUtils.validateMcwAmount(amount, accountId, amountLimit);

                        // Result 0 offers edit, cancel and continue; 5 zeroes the amount and
                        // offers edit or cancel; 6 confirms with code 6, which resets; 3 confirms
                        // with code 5, which zeroes the amount; any other result shows nothing
                        // while the flag stays set.
                        if (0 == succeedState)
                        {
                            ActionDialogFragment.Builder builder =
                                    new ActionDialogFragment.Builder(
                                            DeviceUtils.getStringResource(R.string.mcw_staged_transaction_dialog)
                                    );
                            builder.title = DeviceUtils.getString(R.string.mcw_staged_transaction_dialog_title, amountString);
                            ActionDialogFragment.Builder dialogBuilder = builder.setConfirmation(
                                            DeviceUtils.getStringResource(R.string.mcw_existing_withdrawal_edit_btn),
                                            new DialogConfirmationEvent(1)
                                    ).setRejection(
                                            DeviceUtils.getStringResource(R.string.mcw_cancel_dialog_btn),
                                            new DialogRejectionEvent(1)
                                    );
                            dialogBuilder.neutralLabel = DeviceUtils.getStringResource(R.string.mcw_continue_button);
                            dialogBuilder.neutralEvent = new DialogNeutralEvent((byte) 0);
                            dialogBuilder.build().display(fragmentManager);
                        }
                        else if (5 == succeedState)
                        {
                            amount = 0;

                            ActionDialogFragment.Builder builder =
                                    new ActionDialogFragment.Builder(
                                            DeviceUtils.getStringResource(R.string.mcw_staged_invalid_amount_dialog)
                                    );
                            builder.title = DeviceUtils.getString(R.string.mcw_staged_invalid_amount_title, amountString);
                            builder.setConfirmation(
                                            DeviceUtils.getStringResource(R.string.mcw_existing_withdrawal_edit_btn),
                                            new DialogConfirmationEvent(1)
                                    ).setRejection(
                                            DeviceUtils.getStringResource(R.string.mcw_cancel_dialog_btn),
                                            new DialogRejectionEvent(1)
                                    ).build().display(fragmentManager);
                        }
                        else if (6 == succeedState)
                        {
                            showOkDialog(
                                    R.string.mcw_staged_invalid_account_title,
                                    R.string.mcw_staged_invalid_account_dialog,
                                    6);
                        }
                        else if (3 == succeedState)
                        {
                            showOkDialog(
                                    R.string.mcw_invalid_staged_amount_title,
                                    R.string.mcw_invalid_staged_amount,
                                    5);
                        }
                    }
                }
                else if (PreferenceStore.getBoolean("updateAcc"))
                {
                    // One-off refresh: the flag is cleared right after sending, so later checks
                    // skip it. The account-details branch of handleResponseMessage then redraws setup.
                    AccountDetailsInfoObj request = new AccountDetailsInfoObj();
                    request.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                    request.setFICustomerId(SessionState.getInstance().userId);
                    sendRequest(request);
                    PreferenceStore.putBoolean("updateAcc", false);
                }
                else
                    {
                    // Reached only when every earlier check passed.
                    showSetupState();
                }
            }
        }


	private
	void showNoEligibleAccount()
	{
		showCloseDialog(
				R.string.mcw_no_eligible_acct_title,
				R.string.mcw_no_eligible_acct,
				9);
	}

	final
	void showInvalidAmount()
	{
        // The message shows a minimum of 20 and amountLimit as currency, for example "20" and
        // "500" when the limit is 500, before formatting.
        String maxWithdrawalAmount = MobileCashUtils.formatCurrencyString(Integer.toString(amountLimit));
		String minWithdrawalAmount = MobileCashUtils.formatCurrencyString(Integer.toString(20));
		ActionDialogFragment.Builder builder =
				new ActionDialogFragment.Builder(
						DeviceUtils.getString(R.string.mcw_invalid_amount, minWithdrawalAmount, maxWithdrawalAmount));
		builder.title = DeviceUtils.getStringResource(R.string.mcw_invalid_amount_title);
		builder.setConfirmation(
						DeviceUtils.getStringResource(R.string.mcw_ok_dialog_btn),
						new DialogConfirmationEvent(5)).build().display(fragmentManager);
	}

	private
	void showWithdrawalTooLarge()
	{
		showOkDialog(
				R.string.mcw_withdrawal_too_large_title,
				R.string.mcw_withdrawal_too_large,
				5);
	}

	private
	void showCloseDialog(int titleNum, int messageNum, int id)
	{
		// showCloseDialog and showOkDialog differ only in the button label; id comes back as the
		// confirmation's request code.
		ActionDialogFragment.Builder builder =
				new ActionDialogFragment.Builder(
						DeviceUtils.getStringResource(messageNum)
				);
		builder.title = DeviceUtils.getStringResource(titleNum);
		builder.setConfirmation(
						DeviceUtils.getStringResource(R.string.mcw_close_dialog_btn),
						new DialogConfirmationEvent(id)
				).build().display(fragmentManager);
	}

	private
	void showOkDialog(int titleNum, int messageNum, int id)
	{
		ActionDialogFragment.Builder builder = new ActionDialogFragment.Builder(
				DeviceUtils.getStringResource(messageNum)
		);
		builder.title = DeviceUtils.getStringResource(titleNum);
		builder.setConfirmation(
				DeviceUtils.getStringResource(R.string.mcw_ok_dialog_btn),
				new DialogConfirmationEvent(id)
		).build().display(fragmentManager);
	}

	@Override
	public final
	boolean onMotionEvent(MotionEvent event)
	{
		// A touch down outside the focused EditText's global visible rectangle clears focus and
		// hides the keyboard; the event is always passed on to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(getHostFocus() != null) {
				if ((getHostFocus() instanceof EditText) == true) {
					View v = getHostFocus();
					Rect outRect = new Rect();
					v.getGlobalVisibleRect(outRect);
					if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
						v.clearFocus();

						InputMethodManager imm = (InputMethodManager) getHostSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		}
		return super.onMotionEvent(event);
	}

	/********************************************* Nested Classes **********************/
	public static final class AccountItemClickListener
			implements AdapterView.OnItemClickListener
	{
		private MCWAccountView accountView;
		private BottomSheetDialog dialog;

		public AccountItemClickListener(MCWAccountView accountView, BottomSheetDialog dialog)
		{
			this.accountView =accountView;
			this.dialog = dialog;
		}

		@Override
		public
		void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The row's tag is cast to Account, so each list row must carry its Account as its
			// tag; the position goes to bindAccount as well.
			Account selected = (Account)view.getTag();
			accountView.bindAccount(selected, position);
			dialog.dismiss();
		}
	}
}
