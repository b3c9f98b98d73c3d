/*
 * Runs the e-bill enrollment screen for one bill payee as a small state machine: LOADING, then
 * ERROR, IN_PROGRESS or COMPLETE. At start it sends a default enrollment request for the payee.
 * Each reply reaches handleResponseMessage, which reloads the shared enrollment container and then
 * either finishes the host with RESULT_OK or shows a form from a presenter chosen by the form's
 * tokens. Failures reach onMessage: while loading they switch to an inline error view with a retry
 * icon, and otherwise they open an error dialog. The presenter calls back through onSubmit,
 * onRetry and onCancel, and the state, presenter state and data go to the instance bundle so
 * setState can replay them after recreation.
 */
package com.banking.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.billpay.BillPayEBillEnrollmentData;
import com.banking.billpay.BillPayTypes;
import com.banking.billpay.EBillEnrollmentHandler;
import com.banking.billpay.EBillEnrollmentListener;
import com.banking.billpay.EBillEnrollmentView;
import com.banking.billpay.ResponsiveEnrollmentView;
import com.banking.components.errorhandler.DefaultErrorHandler;
import com.banking.components.errorhandler.ErrorDialogFragment;
import com.banking.components.errorhandler.ErrorHandlerFactory;
import com.banking.components.errorhandler.ErrorResult;
import com.banking.components.errorhandler.ErrorResult.ErrorAction;
import com.banking.components.errorhandler.FallbackErrorHandler;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.BillPayEBillEnrollmentRequestInfoObj;
import com.banking.listeners.ResponseListener.StatusCode;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class BillPayEBillEnrollmentFragment extends BaseScreenFragment implements EBillEnrollmentListener {
    /**
     * Starts as LOADING, so a fresh fragment's first setState call sends the enrollment check.
     */
    private EnrollmentState state = EnrollmentState.LOADING;
    /**
     * Presenter state from a saved instance; it is applied to the presenter once, in the first
     * IN_PROGRESS pass after recreation.
     */
    private Bundle stateBundle = new Bundle();
    /**
     * Set when a request goes out and cleared only in handleResponseMessage. It is also saved and
     * restored, so a restored true value drops new requests until a reply arrives.
     */
    private boolean requestPending = false;
    /**
     * True only after recreation from saved state, and consumed by the next IN_PROGRESS pass.
     */
    private boolean restorePending = false;
    private String payeeId = "";
    private String payeeDisplayName = "";
    /**
     * When true, the error view hides its try-again text and icon, so the user cannot retry from
     * there.
     */
    private boolean knownServiceError = false;
    /**
     * Generic text that onMessage may replace with the service's message while loading.
     */
    private String loadingErrorMessage = DeviceUtils.getStringResource(R.string.ebill_enrollment_error_text);

    private EBillEnrollmentView presenter;
    private LinearLayout rootLayout;
    private TextView errorText;
    private View contentView;
    private View loadingView;
    private View errorView;
    private ImageView tryAgainIcon;
    private BillPayEBillEnrollmentData enrollmentData;

    /**
     * Bundle keys for onSaveInstanceState; the payee keys are written as literals because they
     * match the host intent's extra names.
     */
    private final String knownServiceErrorKey = "EBILL_ENROLLMENT_KNOWN_SERVICE_ERROR";
    private final String loadingErrorKey = "EBILL_ENROLLMENT_LOADING_ERROR_MESSAGE";
    private final String requestStateKey = "EBILL_ENROLLMENT_REQUEST_STATE";
    private final String stateKey = "EBILL_ENROLLMENT_STATE";
    private final String bundleKey = "EBILL_ENROLLMENT_BUNDLE";
    private final String dataKey = "EBILL_ENROLLMENT_DATA_KEY";

    /**
     * Compared with the enrollment status ignoring case, so "complete" also counts.
     */
    private final String completeValue = "COMPLETE";

    /**
     * Retry hides the error view itself because the LOADING branch of setState does not. It then
     * re-sends the default request, which is dropped if one is still pending.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            errorView.setVisibility(View.GONE);
            setState(EnrollmentState.LOADING);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated and setState find child views through it.
        contentView = createInflater(inflater).inflate(R.layout.ebill_enrollment_fragment_layout, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restore state if activity was recreated
        if (savedInstanceState != null) {
            // Recreation path: every field comes from the saved bundle, which keeps the screen
            // where it was without going through the intent.
            payeeId = savedInstanceState.getString("PAYEE_ID", "");
            payeeDisplayName = savedInstanceState.getString("PAYEE_DISPLAY_NAME", "");
            knownServiceError = savedInstanceState.getBoolean(knownServiceErrorKey, false);
            loadingErrorMessage = savedInstanceState.getString(loadingErrorKey, DeviceUtils.getStringResource(R.string.ebill_enrollment_error_text));
            requestPending = savedInstanceState.getBoolean(requestStateKey, false);
            state = (EnrollmentState)savedInstanceState.getSerializable(stateKey);
            stateBundle = savedInstanceState.getBundle(bundleKey);
            enrollmentData = savedInstanceState.getParcelable(dataKey);
            restorePending = true;

        } else {
            // First launch: the payee comes from the host intent, and missing extras leave both
            // values empty.
            Intent intent = getHostIntent();
            if (intent.getExtras() != null) {
                payeeId = intent.getExtras().getString("PAYEE_ID", "");
                payeeDisplayName = intent.getExtras().getString("PAYEE_DISPLAY_NAME", "");
            }
        }

        Analytics.trackPage(TrackingPage.TRACK_EBILL_ENROLLMENT_LAUNCH);

        // initialize views
        final View view = contentView;
        // Views must be looked up before setState below, since every branch touches them.
        loadingView = view.findViewById(R.id.enrollment_loading_view);
        errorView = view.findViewById(R.id.enrollment_error_view);
        rootLayout = (LinearLayout)view.findViewById(R.id.enrollment_root_view);
        errorText = (TextView)view.findViewById(R.id.bill_pay_error_state_text);
        tryAgainIcon = (ImageView)view.findViewById(R.id.bill_pay_try_again_icon);
        // After this, setState replays the current state. A restored IN_PROGRESS rebuilds the form
        // from the saved data with no network call, while LOADING sends the check request.
        tryAgainIcon.setOnClickListener(retryListener);

        // load the current state
        setState(state);
    }

    /**
     * Stores the new state and drives the views for it. Callers may set the field first;
     * handleResponseMessage does so and then passes the same value.
     */
    private void setState(EnrollmentState newState) {
        state = newState;
        switch(state) {
            case LOADING:
                // The request is built with null data, so buildEnrollmentRequest creates a fresh
                // one from payeeId.
                loadingView.setVisibility(View.VISIBLE);
                // set up a default network request to check enrollment
                sendEnrollmentRequest(buildEnrollmentRequest(null), true);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorText.setText(loadingErrorMessage);
                // Known service errors hide the retry controls, leaving the back key as the way
                // out.
                if (knownServiceError) {
                    contentView.findViewById(R.id.bill_pay_try_again_text).setVisibility(View.GONE);
                    contentView.findViewById(R.id.bill_pay_try_again_icon).setVisibility(View.GONE);
                }
                break;
            case IN_PROGRESS:
                loadingView.setVisibility(View.GONE);
                // Hides the spinner and shows the form container; the error view is left as it is.
                rootLayout.setVisibility(View.VISIBLE);
                // if we have no data, retrieve the current full object
                if (enrollmentData == null || enrollmentData.enrollmentData == null) {
                    // Without saved data, the form is built from the container that BillPayUtils
                    // currently holds.
                    enrollmentData = updateEnrollmentData(BillPayUtils.getEBillEnrollmentContainer());
                }
                // initialize a presenter if it is null
                if (presenter == null) {
                    // a form carrying a "body" token gets the body presenter
                    int formType = BillPayTypes.FormType.STANDARD;
                    // BODY is chosen only if the account number is non-empty, the container and
                    // its token list exist, and any token id equals "body" ignoring case. For
                    // tokens "name" and "BODY" the type is BODY; for "name" and "amount" it stays
                    // STANDARD.
                    if (enrollmentData != null && !TextUtils.isEmpty(enrollmentData.accountNumber)
                            && enrollmentData.enrollmentData != null
                            && enrollmentData.enrollmentData.getEBillEnrollmentData().getTokens() != null) {
                        Iterator<EBillEnrollmentData.Token> iterator = enrollmentData.enrollmentData.getEBillEnrollmentData()
                                .getTokens().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getTokenId().equalsIgnoreCase("body")) {
                                formType = BillPayTypes.FormType.BODY;
                                break;
                            }
                        }
                    }
                    EBillEnrollmentView newPresenter = null;
                    // Both presenters get only a weak reference to this fragment as their
                    // listener.
                    if (formType == BillPayTypes.FormType.STANDARD) {
                        newPresenter = new EBillEnrollmentHandler(new WeakReference<EBillEnrollmentListener>(this));
                    } else if (formType == BillPayTypes.FormType.BODY) {
                        newPresenter = new ResponsiveEnrollmentView(new WeakReference<EBillEnrollmentListener>(this));
                    }
                    // The presenter is kept across later IN_PROGRESS passes, so the form type is
                    // decided once per fragment instance.
                    presenter = newPresenter;
                }
                // check if a view was already created
                if (rootLayout != null) {
                    // Removes the form from an earlier pass, for example before a non-complete
                    // reply, so forms replace each other instead of stacking.
                    final View formView = rootLayout.findViewById(R.id.bill_pay_ebill_enrollment_form_id);
                    if (formView != null) {
                        rootLayout.removeView(formView);
                    }
                }

                // set up the presenter with the root view
                final View presenterView = presenter.createView(getActivity(), enrollmentData);
                // The fixed id lets the next pass find and remove this view.
                presenterView.setId(R.id.bill_pay_ebill_enrollment_form_id);
                // Saved presenter state is applied before the view is added, and only once, so
                // later passes do not bring back old input.
                if (restorePending) {
                    if (stateBundle != null) {
                        presenter.restoreState(stateBundle);
                    }
                    restorePending = false;
                }
                rootLayout.addView(presenterView);
                break;
            case COMPLETE:
                // The result is set before the host finishes so the caller sees RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                finishHost();
                break;
        }
    }

    private void sendEnrollmentRequest(BillPayEBillEnrollmentRequestInfoObj requestObj, boolean showLoadingScreen) {
        // Only one request may be outstanding at a time. A call made while one is pending is
        // dropped, not queued; the flag is cleared when handleResponseMessage receives a reply.
        if (!requestPending) {
            sendRequest((BaseInfoObj) requestObj, showLoadingScreen);
            requestPending = true;
        }
    }
    @Override
    public final void handleResponseMessage(Message msg) {
        // Cleared before any handling so that setState below, or a later submit, can send again.
        requestPending = false;
        dismissCurrentDialog();
        // Only arg1 value 2002 paired with the enrollment request is handled here; 2002 with any
        // other arg2 is ignored, and other arg1 values go to the base class.
        switch(msg.arg1) {
            case 2002:
                if (msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_EBILL_ENROLLMENT) {
                    // retrieve the current full object
                    enrollmentData = updateEnrollmentData(BillPayUtils.getEBillEnrollmentContainer());
                    // determine if the enrollment process is complete
                    boolean complete = completeValue.equalsIgnoreCase(enrollmentData != null ? enrollmentData.getEnrollmentStatus() : "");
                    // A null data object compares against an empty string and counts as not
                    // complete.
                    if (complete) {
                        Analytics.trackEvent(AnalyticsEvent.TRACK_EBILL_ENROLL);
                        state = EnrollmentState.COMPLETE;
                    } else {
                        state = EnrollmentState.IN_PROGRESS;
                        // updateEnrollmentData never returns null, so this is safe to increment.
                        // It counts non-complete replies: after two such replies statusCode has
                        // risen by two.
                        enrollmentData.statusCode++;
                    }
                    setState(state);
                }
                break;
            default:
                super.handleResponseMessage(msg);
                break;
        }
    }

    @Override
    public final void onMessage(Message msg) {
        // The error details come from the session by arg2, and the status code comes from arg1.
        final ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(msg.arg2);
        final ErrorResult result = ErrorHandlerFactory.getHandler(DefaultErrorHandler.class).handleError(StatusCode.fromCode(msg.arg1), errorDataContainer);
        // A session timeout only opens dialog 2, and the enrollment state is left unchanged.
        if (ErrorAction.SESSION_TIMEOUT.equals(result.action)) {
            handleDialogId(2);
            return;
        }

        // While loading there is no form yet, so the failure is shown inline. Afterwards it
        // appears as a dialog over the form.
        if (state == EnrollmentState.LOADING) {
            // update the loading error message with the service error text
            boolean knownError = DeviceUtils.hasErrorStringResource(errorDataContainer);
            String errorMessage = "";

            if (result != null && result.container != null) {
                errorMessage = result.container.getMessage();
            }

            // The service text replaces the generic message only when the error has a known string
            // resource and a non-empty message. Otherwise the generic text stays and retry remains
            // visible.
            if (knownError && !TextUtils.isEmpty(errorMessage)) {
                knownServiceError = true;
                loadingErrorMessage = errorMessage;
            }
            setState(EnrollmentState.ERROR);
        } else {
            // show the error
            final ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(result, null);
            errorDialogFragment.show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PAYEE_ID", payeeId);
        outState.putString("PAYEE_DISPLAY_NAME", payeeDisplayName);
        outState.putBoolean(knownServiceErrorKey, knownServiceError);
        outState.putString(loadingErrorKey, loadingErrorMessage);
        outState.putBoolean(requestStateKey, requestPending);
        outState.putSerializable(stateKey, state);
        // The presenter bundle is written only if a presenter exists, and on restore setState
        // skips a null bundle.
        if (presenter != null) {
            outState.putBundle(bundleKey, presenter.saveState());
        }
        outState.putParcelable(dataKey, enrollmentData);
    }

    @Override
    public final void onSubmit(EBillEnrollmentData data) {
        // Submitted form data is sent without the loading screen, and it is dropped if a request
        // is already pending.
        sendEnrollmentRequest(buildEnrollmentRequest(data), false);
    }

    @Override
    public final void onRetry() {
        // Records the enroll event and finishes with RESULT_OK, just like a complete reply.
        Analytics.trackEvent(AnalyticsEvent.TRACK_EBILL_ENROLL);
        state = EnrollmentState.COMPLETE;
        setState(state);
    }

    /**
     * The parameter hides the field of the same name. Null means the default check request, with
     * new data for payeeId.
     */
    private BillPayEBillEnrollmentRequestInfoObj buildEnrollmentRequest(EBillEnrollmentData enrollmentData) {
        BillPayEBillEnrollmentRequestInfoObj requestObject = new BillPayEBillEnrollmentRequestInfoObj();
        requestObject.setEnrollmentData((enrollmentData != null) ? enrollmentData : new EBillEnrollmentData(payeeId));
        return requestObject;
    }

    /**
     * Changes the field in place and returns it, so callers that assign the result store the same
     * object. The display name is used only when the object is first created.
     */
    private BillPayEBillEnrollmentData updateEnrollmentData(EBillEnrollmentDataContainer enrollmentDataContainer) {
        if (enrollmentData == null) {
            enrollmentData = new BillPayEBillEnrollmentData(payeeDisplayName, enrollmentDataContainer);
        } else {
            enrollmentData.enrollmentData = enrollmentDataContainer;
        }
        return enrollmentData;
    }

    @Override
    public final boolean onKeyDownHandled(int requestCode, KeyEvent e) {
        // Back closes the host at once without setting a result, and other keys go to the base
        // class.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishHost();
            return true;
        }
        return super.onKeyDownHandled(requestCode, e);
    }

    @Override
    public final void onCancel() {
        // Cancel asks for confirmation with a backend error dialog, and only the BACK action
        // closes the host.
        final ErrorResult result = new ErrorResult(ErrorAction.BACK, FallbackErrorHandler.getInstance().createBackendErrorContainer());
        final ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(result, new ErrorDialogFragment.ErrorActionListener() {
            @Override
            public void onErrorAction(ErrorAction action) {
                if (ErrorAction.BACK.equals(action)) {
                    finishHost();
                }
            }
        });
        errorDialogFragment.show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    /**
     * Enum values are Serializable, which lets onSaveInstanceState store the current state
     * directly.
     */
    private enum EnrollmentState {
        LOADING,
        ERROR,
        IN_PROGRESS,
        COMPLETE
    }
}
