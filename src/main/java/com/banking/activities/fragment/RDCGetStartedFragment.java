/*
 * Decides whether the user may start a remote check deposit, based on a registration status the
 * server returns. On first creation it either goes straight to the deposit screen, when the host
 * intent says the user is registered, or sends a registration-status request. onDialogDismissed
 * then reads the response container from SessionState, maps its status to a layout code and hands
 * that code to resetDepositState, which shows the matching panel. Accepting the terms sends a
 * second request that comes back through the same path, and currentRequestType tells the two
 * responses apart. The layout code, request type and flags are saved in onSaveInstanceState and
 * read back in onActivityCreated.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.DepositCheckActivity;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.RDCBaseFragment;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.model.request.beans.RDCAcceptRegistrationInfoObj;
import com.banking.model.request.beans.RDCRegistrationInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.CheckImageError;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PreferenceStore;

public class RDCGetStartedFragment extends RDCBaseFragment {

	/**
	 * Holds whichever response container was read last; the registration-status container is
	 * assigned here too, so its type is a subtype of the accept-registration container.
	 */
	private RDCAcceptRegistrationDataContainer registrationContainer;
	// 1001: registration status request, 1002: terms acceptance request
	int currentRequestType = -1;
	/**
	 * Layout code read by resetDepositState; -1 and 0 match no case, so every panel stays hidden.
	 */
	private int currentLayout = -1;
	private View errorLayout, notRegisteredLayout, webViewLayout;
	/**
	 * When restored as true, the fragment goes to the deposit screen instead of reloading a
	 * container.
	 */
	private boolean isUserRegistered = false;
	/**
	 * Set by handlePendingError and saved across rotation so the error panel comes back;
	 * showErrorLayout also requires it.
	 */
	private boolean isErrorResponseReceived = false;
	/**
	 * Chooses which SessionState container is reloaded after rotation: false means the status
	 * response, true the terms-acceptance response.
	 */
	private boolean isUserTocAccepted = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The panels are looked up later through findViewInHost rather than on this root view.
		rootView = createInflater(inflater).inflate(R.layout.rdc_getstarted_empty_layout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CheckImageError.loadMessages(getHostContext());
		requestLogoutVisibility(0);
		notRegisteredLayout = findViewInHost(R.id.notregisteredlayout);
		webViewLayout = findViewInHost(R.id.webviewlayout);
		errorLayout = findViewInHost(R.id.error_layout);
		// All three panels start hidden; resetDepositState reveals at most one.
		errorLayout.setVisibility(View.GONE);
		webViewLayout.setVisibility(View.GONE);
		notRegisteredLayout.setVisibility(View.GONE);

		if (savedInstanceState == null) {
			// The registered extra skips the status request entirely, and layout 2 opens the
			// deposit screen below.
			if (getHostIntent().hasExtra("KEY_USER_REGISTERED")
					&& getHostIntent().getBooleanExtra("KEY_USER_REGISTERED", false) == true) {
				currentLayout = 2;
			} else {
				// Tags the pending request so that onDialogDismissed reads the registration-status
				// container from SessionState.
				currentRequestType = 1001;
				RDCRegistrationInfoObj obj = new RDCRegistrationInfoObj();
				sendRequest(obj);
			}
		} else {
			currentLayout = savedInstanceState.getInt("CURRENT_LAYOUT");
			currentRequestType = savedInstanceState.getInt("CURRENT_REQUEST_TYPE");
			isUserRegistered = savedInstanceState.getBoolean("IS_USER_REGISTERED");
			isErrorResponseReceived = savedInstanceState.getBoolean("IS_ERROR_RESPONSE_RECEIVED");
			isUserTocAccepted = savedInstanceState.getBoolean("IS_USER_TOC_ACCEPTED");
			if (isUserRegistered) {
				currentLayout = 2;
			} else {
				// Containers are reloaded from SessionState, not from the bundle; which one
				// depends on whether the terms were accepted before the rotation.
				if (!isUserTocAccepted) {
					registrationContainer = (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(
							RDCRegistrationDataContainer.class.getName());
				} else {
					registrationContainer = (RDCAcceptRegistrationDataContainer) SessionState.getInstance()
							.getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());
				}
			}
		}
		// A recorded error response overrides any restored layout.
		if (isErrorResponseReceived) {
			currentLayout = 1;
		}
		resetDepositState();
	}

	/**
	 * Hides every panel, then shows the one chosen by currentLayout; only codes 1 to 4 show
	 * anything.
	 */
	private void resetDepositState() {
		errorLayout.setVisibility(View.GONE);
		webViewLayout.setVisibility(View.GONE);
		notRegisteredLayout.setVisibility(View.GONE);
		// 1: error, 2: registered, 3: terms to accept, 4: status page
		switch (currentLayout) {
			case 1:
				showErrorLayout();
				break;
			case 2:
				// Case 2 replaces this screen: it starts the deposit activity and finishes the
				// host.
				Intent intent = new Intent(getHostContext(), DepositCheckActivity.class);
				startActivity(intent);
				onPrepareFragment();
				finishHost();
				break;
			case 3:
				if (registrationContainer != null) {
					notRegisteredLayout.setVisibility(View.VISIBLE);
					WebView webView = (WebView) findViewInHost(R.id.ifs_webview1);
					// The XHTML is passed with encoding "base64", so the container must hold
					// base64-encoded text.
					webView.loadData(registrationContainer.getXHTML(), "text/html; charset=utf-8", "base64");
					Button declineButton = (Button) findViewInHost(R.id.Btn_decline);
					declineButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Declining only shows warning dialog 104; no request is sent.
							showHostDialog(104);
						}
					});
					Button acceptButton = (Button) findViewInHost(R.id.Btn_accept);
					acceptButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Set before sending so that the response goes to the
							// accept-registration branch of onDialogDismissed.
							currentRequestType = 1002;
							RDCAcceptRegistrationInfoObj obj = new RDCAcceptRegistrationInfoObj();
							obj.setRDCSessionId(SessionState.getInstance().rdcSessionId);
							sendRequest(obj);
						}
					});
				}
				break;
			case 4:
				// Code 4 covers the PENDING, DISABLED and ERROR statuses, all shown as a read-only
				// page in the second WebView.
				if (registrationContainer != null) {
					webViewLayout.setVisibility(View.VISIBLE);
					WebView statusWebView = (WebView) findViewInHost(R.id.ifs_webview);
					statusWebView.loadData(registrationContainer.getXHTML(), "text/html; charset=utf-8", "base64");
				}
				break;
		}
	}

	@Override
	public boolean handlePendingError() {
		// Clearing the request type and forcing layout 1 means no container is read for the failed
		// request.
		currentRequestType = -1;
		isErrorResponseReceived = true;
		currentLayout = 1;
		resetDepositState();
		return true;
	}

	@Override
	protected void onMessage(Message msg) {
		// A message with arg1 2008 takes the error path and closes the open dialog before the base
		// class handles the message.
		if (msg.arg1 == 2008) {
			handlePendingError();
			dismissCurrentDialog();
		}
		super.onMessage(msg);
	}

	@Override
	public void onDialogDismissed() {
		PreferenceStore.putBoolean("updateAcc", false);
		// Reads the response that matches the request sent: 1001 gives the status container; any
		// other value gives the acceptance container and marks the terms accepted.
		if (currentRequestType == 1001) {
			registrationContainer = (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(
					RDCRegistrationDataContainer.class.getName());
			if (registrationContainer != null) {
				String libraryName = ((RDCRegistrationDataContainer) registrationContainer).getLibrary();
				// vertifyMode becomes false only when the library name is MANUAL in any letter
				// case; a null or empty name leaves it unchanged.
				if (libraryName != null && libraryName.length() > 0) {
					vertifyMode = !libraryName.equalsIgnoreCase("MANUAL");
				}
			}
		} else {
			registrationContainer = (RDCAcceptRegistrationDataContainer) SessionState.getInstance().getDataContainer(
					RDCAcceptRegistrationDataContainer.class.getName());
			isUserTocAccepted = true;
		}
		if (registrationContainer != null) {
			// Status comparison ignores case, e.g. "pending" gives layout 4 and "not_registered"
			// gives 3; an unrecognised status keeps the previous currentLayout.
			if ("OK".equalsIgnoreCase(registrationContainer.getRegistrationStatus())) {
				currentLayout = 2;
			} else if ("NOT_REGISTERED".equalsIgnoreCase(registrationContainer
					.getRegistrationStatus())) {
				currentLayout = 3;
			} else if ("PENDING".equalsIgnoreCase(registrationContainer.getRegistrationStatus())) {
				currentLayout = 4;
			} else if ("DISABLED".equalsIgnoreCase(registrationContainer.getRegistrationStatus())) {
				currentLayout = 4;
			} else if ("ERROR".equalsIgnoreCase(registrationContainer.getRegistrationStatus())) {
				currentLayout = 4;
			}
		} else {
			// With no container, layout 0 hides every panel.
			vertifyMode = true;
			currentLayout = 0;
		}
		resetDepositState();
		showErrorLayout();
		// Reset once the response is handled, so saved state records no pending request.
		currentRequestType = -1;
	}

	@Override
	protected Dialog createDialog(int dialogId) {

		// Both dialogs take their phone number from this configuration.
		FISpecificConfiguration fiConfig = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);

		switch (dialogId) {
			case 104:
				AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
				String phoneNumber = fiConfig.getPhone().getPhoneNumber();

				builder.setMessage(
						DeviceUtils.getString(R.string.RDC_warning_text,
								new Object[] { DeviceUtils.getString(R.string.check_deposit_header) }))
						.setCancelable(false)
						.setTitle(R.string.AlertTitle_Warning)
						.setNegativeButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dismissCurrentDialog();
							}
						});
				// The call button appears only when a phone number is configured; on tablets its
				// label is contact us.
				if (phoneNumber != null && phoneNumber.length() > 0) {
					builder.setPositiveButton(DeviceUtils.shouldUseTabletLayout() ? R.string.contact_us : R.string.call_us,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dismissCurrentDialog();
									showHostDialog(115);
								}
							});
				}
				return builder.create();
			case 115:
				Context ctx = DeviceUtils.getDialogContext(getActivity());
				AlertDialog.Builder phoneDialogBuilder = new AlertDialog.Builder(ctx);
				TextView messageView = new TextView(ctx);
				messageView.setTextSize(18);
				messageView.setMinimumWidth(220);
				// Tablets show a labelled number with only a Cancel button; phones show the bare
				// number with Cancel and Call.
				if (DeviceUtils.shouldUseTabletLayout()) {
					messageView.setPadding(0, 40, 0, 0);
					messageView.setGravity(Gravity.CENTER);
					messageView.setText(DeviceUtils.getString(R.string.phone_number) + fiConfig.getPhone().getPhoneNumber());
				} else {
					messageView.setGravity(Gravity.CENTER_HORIZONTAL);
					messageView.setText(fiConfig.getPhone().getPhoneNumber());
				}
				phoneDialogBuilder.setView(messageView);
				if (DeviceUtils.shouldUseTabletLayout()) {
					phoneDialogBuilder.setCancelable(false).setPositiveButton(DeviceUtils.getString(R.string.ActionSheetButton_Cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dismissCurrentDialog();
								}
							});
				} else {
					phoneDialogBuilder.setCancelable(false)
							.setNegativeButton(DeviceUtils.getString(R.string.ActionSheetButton_Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dismissCurrentDialog();
										}
									})
							.setPositiveButton(DeviceUtils.getString(R.string.ActionSheetButton_Call),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dismissCurrentDialog();
											String primaryNumber = FiConfigurationProvider.getFiConfiguration(
													FISpecificConfiguration.class).getPhone().getPhoneNumber();
											// Dialing needs both a number and telephony hardware;
											// otherwise the tap only closes the dialog.
											if (!TextUtils.isEmpty(primaryNumber) && DeviceUtils.hasTelephony()) {
												// CALL_PHONE is requested with code 5 only when it
												// is denied and no request is already pending;
												// onRequestPermissionsResult checks for that code.
												if (!PermissionHelper.isPermissionRequested()
														&& PermissionHelper.isPermissionDenied(getContext(),
																Manifest.permission.CALL_PHONE)) {
													PermissionHelper.requestPermission(RDCGetStartedFragment.this,
															Manifest.permission.CALL_PHONE,
															5);
												} else {
													callCustomerService();
												}
											}
										}
									});
				}
				return phoneDialogBuilder.create();
			default:
				return super.createDialog(dialogId);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 5) {
			// Clears the pending-request flag so that a later tap can ask again.
			PermissionHelper.resetPermissionRequested();
			if (PermissionHelper.allGranted(grantResults)) {
				callCustomerService();
			} else {
				// When the permission is refused, a dialog pointing to settings is shown instead
				// of dialing.
				PermissionHelper.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
			}
		}
	}

	/**
	 * Reads the number from configuration on each call, the same source the dialogs display.
	 */
	private static void callCustomerService() {
		DeviceUtils.dialPhone(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());
	}

	@Override
	public void logout() {
		// Runs onPrepareFragment before the base logout, as case 2 does before finishing the host.
		this.onPrepareFragment();
		super.logout();
	};

	private void showErrorLayout() {
		// Shows the panel only for a recorded error response with layout 1.
		if (isErrorResponseReceived && currentLayout == 1) {
			errorLayout.setVisibility(View.VISIBLE);
			TextView errorTextView1 = (TextView) findViewInHost(R.id.no_data_line_1);
			TextView errorTextView2 = (TextView) findViewInHost(R.id.no_data_line_2);

			errorTextView1.setText(DeviceUtils.getString(R.string.no_data_try_again_title));
			errorTextView2.setText(DeviceUtils.getString(R.string.no_data_network_error));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onActivityCreated.
		outState.putInt("CURRENT_LAYOUT", currentLayout);
		outState.putInt("CURRENT_REQUEST_TYPE", currentRequestType);
		outState.putBoolean("IS_USER_REGISTERED", isUserRegistered);
		outState.putBoolean("IS_ERROR_RESPONSE_RECEIVED", isErrorResponseReceived);
		outState.putBoolean("IS_USER_TOC_ACCEPTED", isUserTocAccepted);
	}
}
