/*
 * Runs one remote check deposit screen: the user picks a target account, enters an amount,
 * captures the front and then the back of the check through a camera activity, and submits. Each
 * capture or clear comes back through onNewIntent, which updates per-side captured, error and
 * cleared flags and redraws the image rows; isReadyToDeposit decides whether the deposit button is
 * enabled. On deposit, validateDeposit runs first. In vertify mode the deposit request is sent
 * straight away; otherwise the front check info is sent first, and onDialogDismissed chains to the
 * deposit request, then an account refresh, then the confirmation. Warnings, server errors, the
 * last request type and deferred actions live in static fields that outlive a fragment instance;
 * resetState clears them on a fresh start, on logout and when the fragment is prepared. Session
 * denials and errors that arrive while paused are parked in pendingAction and replayed in
 * onResume.
 */
package com.banking.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.CameraActivity;
import com.banking.activities.CheckDepositConfirmationActivity;
import com.banking.activities.MiSnapActivity;
import com.banking.activities.ReviewSnapActivity;
import com.banking.adapters.TransferAccountPopupAdapter;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.Analytics;
import com.banking.components.MoneyControl;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.IFSApplication;
import com.banking.controller.RDCBaseFragment;
import com.banking.checkmodel.DisplayInfo;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.model.datacontainer.AccountDetailsDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.model.datacontainer.RDC.RDCImageProcessDataContainer;
import com.banking.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.AccountDetailsInfoObj;
import com.banking.model.request.beans.RDCCheckInfoObj;
import com.banking.model.request.beans.RDCDepositCheckInfoObj;
import com.banking.keystore.VaultHelper;
import com.banking.session.SessionState;
import com.banking.utils.CheckImageError;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MiSnapHelper;
import com.banking.utils.PermissionHelper;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.SessionTimer;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepositCheckFragment extends RDCBaseFragment {

    /**
     * Warning messages from the last image process response, set by parseWarnings. A non-empty
     * list after a deposit response in non-vertify mode shows the warnings instead of confirming
     * the deposit. Each submit clears it.
     */
    private static List<String> warningMessages;
    /**
     * Warning codes in the same order as warningMessages; parseWarnings walks both lists in step.
     */
    private static List<String> warningCodes;
    /**
     * Two entries when set: index 0 is the message paired with code errorcode30011, and index 1 is
     * the message paired with errorcode300111, which dialog 108 treats as the amount read from the
     * picture. When non-null, showPendingWarnings shows dialog 108 before any other warning.
     */
    private static List<String> amountMismatchWarning;
    /**
     * Bulleted warning lines shown in dialog 1000; null means there are no other warnings to show.
     */
    private static String pendingWarningText;
    /**
     * Comma-joined warning text for the front image, handed to the review screen as
     * KEY_SOFT_ERRORS; it takes priority over frontServerError there.
     */
    private static String frontSoftErrors;
    /**
     * Server error messages per side, set by setFrontError and setBackError, cleared after a
     * processed capture of that side or a finished request, and used as a fallback error text in
     * validateDeposit.
     */
    private static String frontServerError;
    private static String backServerError;
    /**
     * Maximum deposit as a string, parsed with Float.parseFloat in applyAmount and
     * validateDeposit, so it must hold a plain number. It is set in onActivityCreated before the
     * amount watcher can fire.
     */
    static String maxDepositAmount;
    /**
     * Set once a front request reports status OK or runs outside vertify mode, and by
     * setFrontError. It selects which sendRequest overload submitCheckInfo uses, and makes
     * onNewIntent keep the error object for an unprocessed front.
     */
    private static boolean frontSubmitted;
    /**
     * Static so the deferral logic in onSessionDenied and showError sees the pause state of
     * whichever instance is current.
     */
    private static boolean isPaused;
    /**
     * Error details from the camera for each side, forwarded to the review screen and preferred
     * over the server error text in validateDeposit.
     */
    private static CheckImageError frontImageError;
    private static CheckImageError backImageError;
    /**
     * Deferred work replayed in onResume: -1 for none, 1001 for a session denial, 1002 for an
     * error held in pendingMessage and pendingErrorType.
     */
    private static int pendingAction;
    private static int pendingErrorType;
    /**
     * Request type of the request in flight, or -1 when none. onDialogDismissed and
     * handlePendingError branch on it, and validateDeposit refuses to deposit while it still names
     * the front image request.
     */
    private static int requestType;
    /**
     * Identity of the selected account, filled by selectAccount and read by the request builders
     * and the picker's saved preference.
     */
    static String accountId;
    private static String accountName;
    private static String accountNumber;
    private static String rdcAccountValue;
    private static String pendingMessage;
    /**
     * Message shown in the start-over dialog 1001; set just before that dialog is shown.
     */
    private static String changeAlertMessage;
    /**
     * Set when a request error is handled, so onSessionDenied can tell a failed front request
     * apart; cleared after a successful front submit.
     */
    private static boolean requestFailed;
    /**
     * Remember whether the front and back rows were revealed, so a recreated phone screen hides
     * only rows that were never shown.
     */
    private static boolean frontRowVisible;
    private static boolean backRowVisible;
    /**
     * Per-instance capture state, saved and restored through the bundle in onSaveInstanceState and
     * onActivityCreated.
     */
    private boolean frontHasError;
    private boolean backHasError;
    /**
     * True once a front bitmap is present; only then is the back row revealed and only then can
     * the deposit go ahead.
     */
    boolean frontCaptured;
    private boolean backCaptured;
    /**
     * True when the user removed the captured image of that side, as reported by onNewIntent with
     * no bitmap.
     */
    private boolean frontCleared;
    private boolean backCleared;
    /**
     * True only while the last accepted amount is above zero; updateAmountRows uses it to reveal
     * the front row.
     */
    boolean amountEntered;
    private View backRow;
    View frontRow;
    private View amountRow;
    private View toRow;
    TextView maxLimitText;
    private View backRowError;
    private View frontRowError;
    private View frontSeparator;
    private View backSeparator;
    private View noDepositLayout;
    private ScrollView scrollView;
    /**
     * Side the camera is launched for (front 1001, back 1002); kept in a field so the permission
     * callback can launch the camera for the same side.
     */
    private int checkSide;
    private ImageView backImage;
    private View frontImageHolder;
    private View backImageHolder;
    private Button okButton;
    private List<Account> accounts;
    private Button cancelButton;
    private Handler clearImageHandler;
    ImageView frontImage;
    MoneyControl amountControl;
    /**
     * True when the limit came from the string resource instead of the registration data;
     * applyAmount then never reveals maxLimitText.
     */
    boolean usingDefaultMaxAmount = false;
    /**
     * -1 means no account is chosen, which validateDeposit rejects.
     */
    private int selectedIndex = -1;
    /**
     * Confirmation details kept across recreation through the bundle and used by dialog 109.
     */
    private com.banking.viewmodel.RdcConfirmationData confirmationData;

    /**
     * The layout is inflated without a parent and stored in rootView, which the findViewInHost
     * lookups in onActivityCreated rely on.
     */
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle bundle) {
        // inflate layout into main container
        rootView = createInflater(inflator).inflate(R.layout.check_deposit_layout, null);
        return rootView;
    }

    /**
     * Static state is cleared only on a fresh start; on recreation it is kept so warnings and
     * errors survive.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            resetState();
        }
    }

    /**
     * Binds the views, loads the accounts, resolves the deposit limit, restores or resets the
     * capture flags, wires the listeners and redraws any captured images.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        requestLogoutVisibility(0);
        backRow = findViewInHost(R.id.check_deposit_back_row);
        frontRow = findViewInHost(R.id.check_deposit_front_row);
        amountRow = findViewInHost(R.id.check_deposit_amount_row);
        toRow = findViewInHost(R.id.check_deposit_to_row);
        amountControl = (MoneyControl) findViewInHost(R.id.check_deposit_amount_ctrl);
        maxLimitText = (TextView) findViewInHost(R.id.check_deposit_max_limit);
        cancelButton = (Button) findViewInHost(R.id.check_deposit_cancel_button);
        okButton = (Button) findViewInHost(R.id.check_deposit_ok_button);
        frontImageHolder = findViewInHost(R.id.check_deposit_front_image_holder);
        backImageHolder = findViewInHost(R.id.check_deposit_back_image_holder);
        frontImage = (ImageView) findViewInHost(R.id.check_deposit_front_image);
        backImage = (ImageView) findViewInHost(R.id.check_deposit_back_image);
        frontRowError = findViewInHost(R.id.check_deposit_front_row_error);
        backRowError = findViewInHost(R.id.check_deposit_back_row_error);
        backSeparator = findViewInHost(R.id.check_deposit_back_seperator);
        frontSeparator = findViewInHost(R.id.check_deposit_front_seperator);
        scrollView = (ScrollView) findViewInHost(R.id.check_deposit_scroll_layout);
        noDepositLayout = findViewInHost(R.id.no_deposit_layout);
        // The handler is created here on the main thread, so the image clearing it performs runs
        // there.
        clearImageHandler = new ClearImageHandler();
        amountControl.clearFocus();

        // The account list is copied into a new ArrayList, so later changes to the container's
        // list do not alter this screen's accounts.
        final RDCRegistrationDataContainer registrationDataContainer =
                (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        List<Account> accountList = null;

        if (registrationDataContainer != null) {
            final AccountDetailsDataContainer accountDetailsDataContainer =
                    registrationDataContainer.getAccountDetailsDataContainer();
            if (accountDetailsDataContainer != null) {
                accountList =
                        accountDetailsDataContainer.getList() != null
                        ? new ArrayList<Account>(accountDetailsDataContainer.getList()) : null;
            }
        }

        accounts = accountList == null ? new ArrayList<Account>() : accountList;

        if (accounts.size() <= 0) {
            // With no accounts the form is hidden and setup stops, so no listeners or account
            // selection are set up.
            cancelButton.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            final TextView noDataLine1 = (TextView) findViewInHost(R.id.no_data_line_1);
            final TextView noDataLine2 = (TextView) findViewInHost(R.id.no_data_line_2);
            noDataLine1.setVisibility(View.GONE);
            noDataLine2.setText(DeviceUtils.getStringResource(R.string.no_account_found));

            noDepositLayout.setVisibility(View.VISIBLE);
            return;
        }

        // On a fresh start both sides begin with an error flag set, which keeps isReadyToDeposit
        // false until each capture reports its own error state.
        if (bundle == null) {
            frontCaptured = false;
            backCaptured = false;
            frontHasError = true;
            backHasError = true;
            amountEntered = false;
            changeAlertMessage = null;
            selectedIndex = findSelectedAccountIndex(accounts);

            if (amountControl != null) {
                amountControl.reset();
            }
            frontCleared = false;
            backCleared = false;
            confirmationData = null;
        } else {
            // Restored keys must match those written in onSaveInstanceState, including the
            // spelling of KEY_AMONNT_ENTERED.
            backCaptured = bundle.getBoolean("KEY_BACK_IMAGE_CLICKED", false);
            frontCaptured = bundle.getBoolean("KEY_FRONT_IMAGE_CLICKED", false);
            frontHasError = bundle.getBoolean("KEY_FRONT_HAS_ERROR", true);
            backHasError = bundle.getBoolean("KEY_BACK_HAS_ERROR", true);
            amountEntered = bundle.getBoolean("KEY_AMONNT_ENTERED", false);
            // getInt returns 0 when the key is missing, which selects the first account.
            selectedIndex = bundle.getInt("ITEM_SELECTED");
            frontCleared = bundle.getBoolean("KEY_FRONT_IS_CLEARED", false);
            backCleared = bundle.getBoolean("KEY_BACK_IS_CLEARED", false);
            final Bundle confirmationBundle = bundle.getBundle("KEY_SUCCESS_VIEW_MODEL");

            if (confirmationBundle != null) {
                confirmationData = new com.banking.viewmodel.RdcConfirmationData(confirmationBundle);
            } else {
                confirmationData = null;
            }
        }

        // On phones the rows that were not yet reached stay invisible; tablets show every row at
        // once.
        if (!frontRowVisible && !DeviceUtils.shouldUseTabletLayout()) {
            frontRow.setVisibility(View.INVISIBLE);
        }
        if (!backRowVisible && !DeviceUtils.shouldUseTabletLayout()) {
            backRow.setVisibility(View.INVISIBLE);
        }

        // Runs before the listeners are attached so the front row reflects the restored amount
        // right away.
        updateAmountRows();
        amountRow.setOnClickListener(amountRowClickListener);
        amountControl.setOnClickListener(amountControlClickListener);
        scrollView.setOnTouchListener(scrollTouchListener);
        toRow.setOnClickListener(accountClickListener);
        // onTextChanged refreshes the rows on each edit. afterTextChanged resets the field to
        // "0.00" when applyAmount reports an amount over the limit; that reset runs the watcher
        // again, and 0 is not above a non-negative limit, so the reset happens only once.
        amountControl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                updateAmountRows();
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (applyAmount(editable.toString())) {
                    amountControl.setAmount("0.00");
                }
            }
        });

        // The limit is taken from the registration data, then from the accept-registration data,
        // then from the string resource; only the resource fallback sets usingDefaultMaxAmount.
        // With no registration container at all the resource value is kept as is.
        String strMaxAmount = DeviceUtils.getStringResource(R.string.deposit_max_amount);
        final RDCRegistrationDataContainer rdcRegistrationDataContainer =
                (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        if (rdcRegistrationDataContainer == null) {
            usingDefaultMaxAmount = true;
        } else {
            strMaxAmount = rdcRegistrationDataContainer.getMaxDepositAmount();
            if (TextUtils.isEmpty(strMaxAmount)) {
                final RDCAcceptRegistrationDataContainer
                        rdcAcceptRegistrationDataContainer =
                        (RDCAcceptRegistrationDataContainer) SessionState.getInstance().getDataContainer(
                                RDCAcceptRegistrationDataContainer.class.getName());
                if (rdcAcceptRegistrationDataContainer == null || TextUtils.isEmpty(rdcAcceptRegistrationDataContainer
                                                                                            .getMaxDepositAmount())) {
                    strMaxAmount = DeviceUtils.getStringResource(R.string.deposit_max_amount);
                    usingDefaultMaxAmount = true;
                } else {
                    strMaxAmount = rdcAcceptRegistrationDataContainer.getMaxDepositAmount();
                }
            }


        }
        // Stored before any amount is parsed, since applyAmount and validateDeposit read this
        // field.
        maxDepositAmount = strMaxAmount;

        // The label shows the formatted limit through the Txt_Max_amount format string.
        String maxLimitLabel = DeviceUtils.getString(R.string.Txt_Max_amount, new Object[]{DeviceUtils.formatCurrency(strMaxAmount)});
        maxLimitText.setText(maxLimitLabel);

        cancelButton.setOnClickListener(cancelClickListener);
        okButton.setOnClickListener(depositClickListener);
        // context is cast to the application class here only to read colors.
        IFSApplication application = (IFSApplication) context;
        final int accentColor = ContextCompat.getColor(application, R.color.action_bar_accent_color);
        // Phones tint both camera icons with the accent color and make both rows clickable.
        // Tablets start with grey, disabled rows; applyAmount enables the front row once an amount
        // is above zero, and showFrontImage enables the back row.
        if (!DeviceUtils.shouldUseTabletLayout()) {
            frontImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            backImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            backRow.setOnClickListener(backRowClickListener);
            frontRow.setOnClickListener(frontRowClickListener);
        } else {
            final int grayColor = ContextCompat.getColor(application, R.color.app_bg_grey);
            frontImage.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
            backImage.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
            backRow.setEnabled(false);
            frontRow.setEnabled(false);
        }

        // The early return above means accounts is never empty here; the account at selectedIndex
        // is applied to the request fields and shown in the To row.
        if (!accounts.isEmpty()) {
            selectAccount(selectedIndex);
            showAccountDetails(accounts.get(selectedIndex), selectedIndex);
        }

        // The back image is redrawn only when the front is also captured, matching the rule that
        // the back row appears after the front.
        if (frontCaptured) {
            showFrontImage();
            if (backCaptured) {
                showBackImage();
            }
        }
    }

    /**
     * While paused, the denial is deferred with pendingAction 1001 and handed to
     * super.onSessionDenied in onResume. Otherwise navigateBack gets false after a failed front
     * image request or a deposit request, and true in every other case.
     */
    @Override
    public final void onSessionDenied() {
        if (isPaused) {
            pendingAction = 1001;
        } else {
            pendingAction = -1;
            if (requestType == BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS && requestFailed) {
                super.navigateBack(false);
            } else if (requestType == BaseRequestCreator.REQUEST_RDC_DEPOSIT_CHECK_PROCESS) {
                super.navigateBack(false);
            } else {
                super.navigateBack(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        // Replays work deferred while paused: 1001 runs the base session denial and 1002 shows the
        // stored error; each then resets pendingAction to -1.
        if (pendingAction == 1001) {
            super.onSessionDenied();
            pendingAction = -1;
        } else if (pendingAction == 1002) {
            super.showError(pendingMessage, pendingErrorType);
            pendingAction = -1;
        }

        // Refreshes the front row in case the amount changed while the screen was away.
        updateAmountRows();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves only per-instance flags, the selected index and the confirmation data; the static
        // fields keep their values on their own.
        bundle.putBoolean("KEY_BACK_IMAGE_CLICKED", backCaptured);
        bundle.putBoolean("KEY_FRONT_IMAGE_CLICKED", frontCaptured);
        bundle.putBoolean("KEY_FRONT_HAS_ERROR", frontHasError);
        bundle.putBoolean("KEY_BACK_HAS_ERROR", backHasError);
        bundle.putBoolean("KEY_AMONNT_ENTERED", amountEntered);
        bundle.putInt("ITEM_SELECTED", selectedIndex);
        bundle.putBoolean("KEY_FRONT_IS_CLEARED", frontCleared);
        bundle.putBoolean("KEY_BACK_IS_CLEARED", backCleared);

        if (confirmationData != null) {
            final Bundle confirmationBundle = confirmationData.toBundle();
            bundle.putBundle("KEY_SUCCESS_VIEW_MODEL", confirmationBundle);
        }

        super.onSaveInstanceState(bundle);
    }

    /**
     * Handle re-entry into the Activity
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // The side defaults to the front (1001) when the intent carries none.
        final int side = intent.getIntExtra("KEY_CHECK_SIDE", 1001);
        boolean imageProcessed;

        // With no back bitmap stored, the back state and holder are reset first, so a retaken
        // front never shows a back that no longer exists.
        final Bitmap b = getBitmap(1002);
        if (b == null) {
            backCaptured = false;
            backHasError = false;
            backCleared = false;
            backImage.setVisibility(View.VISIBLE);
            backImageHolder.setBackground(null);
            backImageHolder.setBackgroundColor(Color.TRANSPARENT);
        }

        // A stored bitmap for the side means a new capture; no bitmap means the user cleared that
        // side.
        if (getBitmap(side) != null) {
            // A missing KEY_IMAGE_PROCESSED counts as processed, which turns evaluation back on
            // and drops the cached server error of that side.
            imageProcessed = intent.getBooleanExtra("KEY_IMAGE_PROCESSED", true);

            // For the front, the error object from the camera is kept when the capture has an
            // error, or when an unprocessed image arrives after the front was already submitted.
            // Otherwise the mismatch warning and error object are cleared, and in vertify mode the
            // front is sent at once with the current amount.
            if (side == 1001) {
                frontCleared = false;
                frontHasError = intent.getBooleanExtra("KEY_CHECK_ERROR", false);
                if (imageProcessed) {
                    doEvaluation = true;
                    frontServerError = null;
                }

                // used to detect bad picture, upload the check here.
                if (frontHasError || (!imageProcessed && frontSubmitted)) {
                    frontImageError = (CheckImageError) intent.getSerializableExtra("KEY_VERTIFY_ERRORS");
                } else {
                    amountMismatchWarning = null;
                    if (vertifyMode) {
                        submitCheckInfo(amountControl.getText().toString());
                    }
                    requestFailed = false;
                    frontImageError = null;
                }

                // frontCaptured is set before the redraw because showFrontImage reads it through
                // isReadyToDeposit.
                frontCaptured = true;
                showFrontImage();
                if (backCaptured) {
                    showBackImage();
                }

                // On tablets, a captured front without a back turns the back row into an active,
                // tinted target.
                if (DeviceUtils.shouldUseTabletLayout() && frontCaptured && !backCaptured) {
                    int accentColor = ContextCompat.getColor((IFSApplication) context, R.color.action_bar_accent_color);
                    backImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                    backRow.setOnClickListener(backRowClickListener);
                }
            } else {
                // A processed back image also turns upload back on, unlike the front branch.
                backCleared = false;

                if (imageProcessed) {
                    doUpload = true;
                    doEvaluation = true;
                    backServerError = null;
                }

                // The back keeps the camera's error object only when the capture reports an error.
                backHasError = intent.getBooleanExtra("KEY_CHECK_ERROR", false);
                if (backHasError) {
                    backImageError = (CheckImageError) intent.getSerializableExtra("KEY_VERTIFY_ERRORS");
                } else {
                    backImageError = null;
                }

                backCaptured = true;
                showBackImage();
            }
        } else {
            // A cleared side shows its empty camera placeholder again, hides its error marker and
            // disables the deposit button, since both images are needed again.
            if (side == 1001) {
                frontCleared = true;
                frontRow.setVisibility(View.VISIBLE);

                frontImageHolder.setVisibility(View.VISIBLE);
                frontImageHolder.setBackground(null);
                frontImageHolder.setBackgroundColor(Color.TRANSPARENT);
                frontImage.setVisibility(View.VISIBLE);
                frontRowError.setVisibility(View.GONE);
                frontCaptured = false;
                frontHasError = false;
                okButton.setEnabled(false);
            } else {
                backCleared = true;

                backRow.setVisibility(View.VISIBLE);
                backImageHolder.setVisibility(View.VISIBLE);
                backImageHolder.setBackground(null);
                backImageHolder.setBackgroundColor(Color.TRANSPARENT);
                backImage.setVisibility(View.VISIBLE);
                backRowError.setVisibility(View.GONE);
                backCaptured = false;
                backHasError = false;
                okButton.setEnabled(false);
            }
        }
    }

    /**
     * Method to check deposit
     *
     * @param amount amount entered for the deposit
     */
    private void submitCheckInfo(final String amount) {
        // Builds the front image request with the account, amount, RDC session, vertify flag and
        // the image library details from the display configuration.
        final RDCCheckInfoObj checkInfoObj = new RDCCheckInfoObj();
        new StringBuilder().append(accountId);
        DeviceUtils.checkLogEnabled();
        final DisplayInfo displayInfo = (DisplayInfo) DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);

        checkInfoObj.setAccountId(accountId);
        checkInfoObj.setAmount(amount);
        checkInfoObj.setRDCSessionId(SessionState.getInstance().rdcSessionId);
        checkInfoObj.setRDCAccountValue(rdcAccountValue);
        checkInfoObj.setIsVertify(vertifyMode);
        checkInfoObj.setImageGenerator(displayInfo.getLibrary());
        checkInfoObj.setImageGeneratorVersion(displayInfo.getImageVersion());

        // The front bitmap is attached; in vertify mode the saved back bytes go along as
        // additional data.
        attachImageData(checkInfoObj, 1001);

        // The overload with the extra true argument is used unless the front is both captured and
        // already submitted.
        if (!frontCaptured || !frontSubmitted) {
            sendRequest(checkInfoObj, true);
        } else {
            sendRequest(checkInfoObj);
            amountMismatchWarning = null;
        }

        // The front is treated as free of errors until a response says otherwise. requestType
        // records the request so onDialogDismissed and handlePendingError know what finished.
        frontHasError = false;
        requestType = checkInfoObj.getRequestType();
        // reset flags
        amountMismatchWarning = null;
        warningMessages = null;
        frontImageError = null;
        pendingWarningText = null;
        frontSoftErrors = null;
    }

    /**
     * Method to deposit check
     */
    private void submitDepositInfo() {
        // Builds the deposit request with the account, the current amount text and the shared
        // evaluation and upload flags.
        final RDCDepositCheckInfoObj depositCheckInfoObj = new RDCDepositCheckInfoObj();

        depositCheckInfoObj.setAccountId(accountId);
        depositCheckInfoObj.setRDCAccountValue(rdcAccountValue);
        depositCheckInfoObj.setAmount(amountControl.getText().toString());
        // Evaluation and upload come from the shared doEvaluation and doUpload flags.
        // Processed captures set them, and parseWarnings() clears them while warnings are pending.
        depositCheckInfoObj.setDoEvaluation(RDCBaseFragment.doEvaluation);
        depositCheckInfoObj.setDoUpload(doUpload);
        depositCheckInfoObj.setRDCSessionId(SessionState.getInstance().rdcSessionId);
        depositCheckInfoObj.setRDCAccountValue(rdcAccountValue);

        final DisplayInfo displayInfo = (DisplayInfo) DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);
        depositCheckInfoObj.setImageGenerator(displayInfo.getLibrary());
        depositCheckInfoObj.setImageGeneratorVersion(displayInfo.getImageVersion());

        // The deposit carries the back bitmap, and in vertify mode the saved front bytes as
        // additional data.
        attachImageData(depositCheckInfoObj, 1002);

        sendRequest(depositCheckInfoObj);
        // Recorded so onDialogDismissed runs the deposit branch when this request completes.
        requestType = depositCheckInfoObj.getRequestType();
        warningMessages = null;
    }

    /**
     * Encodes the check image as Base64 and attaches it to the request.
     *
     * @param checkInfoObj RDCCheckInfoObj
     * @param checkSide    front = 1001, back = 1002
     */
    private static void attachImageData(final RDCCheckInfoObj checkInfoObj, final int checkSide) {
        // In vertify mode the bitmap for the side must be present, since it is compressed
        // directly.
        final Bitmap b = getBitmap(checkSide);

        final ByteArrayOutputStream bytesArray = new ByteArrayOutputStream();

        // Vertify mode compresses the bitmap as PNG at quality 100 and adds the other side's saved
        // bytes: a front request carries savedBackImage and a back request carries
        // savedFrontImage. Otherwise the stored image bytes for the side are Base64-encoded as
        // they are.
        if (vertifyMode) {
            b.compress(Bitmap.CompressFormat.PNG, 100, bytesArray);
            final byte[] imageBytes = bytesArray.toByteArray();
            final String imgData = new String(Base64.encodeBase64(imageBytes));
            checkInfoObj.setImageData(imgData);
            byte[] additionalImageBytes = null;
            if (checkSide == 1001) {
                additionalImageBytes = savedBackImage;
            } else {
                additionalImageBytes = savedFrontImage;
            }

            if (additionalImageBytes != null) {
                final String additionalImgData = new String(Base64.encodeBase64(additionalImageBytes));
                checkInfoObj.setAdditionalImageData(additionalImgData);
            }
        } else {
            new StringBuilder(" Length").append(getImageBytes(checkSide).length);
            DeviceUtils.checkLogEnabled();
            final String imageData = new String(Base64.encodeBase64(getImageBytes(checkSide)));
            checkInfoObj.setImageData(imageData);
        }

        // Closing a ByteArrayOutputStream has no effect, so ignoring the IOException loses
        // nothing.
        try {
            bytesArray.close();
        } catch (final IOException e) {
            //Ignore error closing the stream.
        }
    }


    /**
     * While paused, the message and type are parked with pendingAction 1002 for onResume. When
     * shown now, both pendingAction and requestType go back to -1, so onDialogDismissed takes its
     * default branch.
     */
    @Override
    public final void showError(final String message, final int errorType) {
        if (isPaused) {
            pendingMessage = message;
            pendingErrorType = errorType;
            pendingAction = 1002;
        } else {
            super.showError(message, errorType);
            pendingAction = -1;
            requestType = -1;
        }
    }

    /**
     * Turns evaluation and upload back on and sets requestFailed. A failed front image request
     * always marks the front. For other requests, a status message of FRONT, BACK or BOTH marks
     * those sides; with no status message, error code "30033" clears the amount. Always returns
     * true.
     */
    @Override
    public final boolean handlePendingError() {
        doEvaluation = true;
        doUpload = true;
        requestFailed = true;

        ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(requestType);
        if (requestType == BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS) {
            // Front processing failed
            setFrontError(errorDataContainer);
        } else if (errorDataContainer != null) {
            String message = errorDataContainer.getStatusMessage();
            if (message != null) {
                if (message.equalsIgnoreCase("FRONT")) {
                    setFrontError(errorDataContainer);
                } else if (message.equalsIgnoreCase("BACK")) {
                    setBackError(errorDataContainer);
                } else if (message.equalsIgnoreCase("BOTH")) {
                    setFrontError(errorDataContainer);
                    setBackError(errorDataContainer);
                }
            } else if (errorDataContainer.getErrorCode() != null && errorDataContainer.getErrorCode().equalsIgnoreCase("30033")) {
                // Reset the amount control
                amountControl.reset();
            }
        }
        // The true result is returned for every request type.
        return true;
    }

    /**
     * The account refresh sent after a successful deposit goes straight to the confirmation and
     * skips the base handler.
     */
    @Override
    protected final void onMessage(final Message msg) {
        if (msg.arg2 == BaseRequestCreator.REQUEST_CLEAR_CACHE_ACCOUNT) {
            dismissCurrentDialog();
            showConfirmation(getImageProcessContainer());
        } else {

            // For messages with arg1 2008, the error's status message marks the sides in error. A
            // FRONT error while no front is captured returns early, so super.onMessage does not
            // run for it.
            if (msg.arg1 == 2008) {
                final ErrorDataContainer errorDataContainer = SessionState.getInstance().getError(msg.arg2);
                if (errorDataContainer != null) {
                    String message = errorDataContainer.getStatusMessage();
                    if (message != null) {
                        if (message.equalsIgnoreCase("FRONT")) {
                            if (frontCaptured) {
                                setFrontError(errorDataContainer);
                            } else {
                                return;
                            }
                        } else if (message.equalsIgnoreCase("BACK")) {
                            setBackError(errorDataContainer);
                        } else if (message.equalsIgnoreCase("BOTH")) {
                            setFrontError(errorDataContainer);
                            setBackError(errorDataContainer);
                        }
                    }
                }
            }
            // All other messages, and error messages after the sides are marked, go to the base
            // handler.
            super.onMessage(msg);
        }
    }

    /**
     * Marks the front in error and as submitted, so an unprocessed retake keeps its error object
     * in onNewIntent. A null container keeps the earlier server error text.
     */
    private void setFrontError(final ErrorDataContainer errorDataContainer) {
        frontHasError = true;
        frontSubmitted = true;

        if (errorDataContainer != null) {
            frontServerError = errorDataContainer.getErrorMessage();
        }
        updateErrorVisibility(1001);
    }

    /**
     * Marks the back in error; a null container keeps the earlier server error text. The error
     * marker is updated at once.
     */
    private void setBackError(final ErrorDataContainer errorDataContainer) {
        backHasError = true;
        if (errorDataContainer != null) {
            backServerError = errorDataContainer.getErrorMessage();
        }
        updateErrorVisibility(1002);
    }


    /**
     * Handles the completion of a request: continues to deposit after submitting the check, requests account details
     * after a successful deposit and shows the confirmation once they arrive.
     */
    @Override
    public final void onDialogDismissed() {
        // A front request parses warnings, may show them, and outside vertify mode continues
        // straight to the deposit. A deposit request confirms only on a complete success, then
        // asks for fresh account details; their arrival shows the confirmation. Any other value
        // just clears requestType.
        switch (requestType) {
            // Submit check
            case BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS:
                // Warnings are parsed before showPendingWarnings so the dialogs see the new
                // values.
                parseWarnings(getImageProcessContainer());
                RDCImageProcessDataContainer processDataContainer = getImageProcessContainer();
                final String status = processDataContainer.getRegisterStatus();
                showPendingWarnings();
                // clear cached front error
                frontServerError = null;
                // In vertify mode only an OK status marks the front as submitted; outside it every
                // completed front request does.
                if ((status != null && status.equalsIgnoreCase("OK")) || !vertifyMode) {
                    frontSubmitted = true;
                }
                requestType = -1;
                // submit deposit when not in vertify mode.
                if (!vertifyMode) {
                    requestFailed = false;
                    submitDepositInfo();
                }
                break;

            // Deposit
            case BaseRequestCreator.REQUEST_RDC_DEPOSIT_CHECK_PROCESS:
                // Outside vertify mode, pending warnings take priority over the result. Success
                // needs a status of ACCEPTED or HELD_FOR_REVIEW and a non-empty confirmation
                // number; anything else shows the generic server error.
                parseWarnings(getImageProcessContainer());

                processDataContainer = getImageProcessContainer();
                final String depositStatus = processDataContainer.getDepositStatus();

                // Show pending warnings from backend.
                if (!vertifyMode && warningMessages != null && !warningMessages.isEmpty()) {
                    showPendingWarnings();
                } else if ((depositStatus != null
                        && ((depositStatus.equalsIgnoreCase("ACCEPTED") || depositStatus.equalsIgnoreCase("HELD_FOR_REVIEW")))) && processDataContainer
                        .getConfirmationNumber
                                () != null && !processDataContainer.getConfirmationNumber().isEmpty()) {
                    // Clear transaction data container to fetch new transaction data when the deposit is successful.
                    final RDCConfiguration depositHistoryConfiguration = UserConfigurationProvider
                            .getUserConfiguration(RDCConfiguration.class);
                    // The cached transaction list is dropped only when the deposit history
                    // shut-off switch is off.
                    if (!depositHistoryConfiguration.getDepositHistory().isShutOffSwitch()) {
                        // Clear stored transaction container if shutOffSwitch is false, i.e., deposit history switch is ON
                        SessionState.getInstance().removeDataContainer(RDCTransactionDataContainer.class.getName());
                    }
                    // Get account details after a successful deposit.
                    requestType = -1;
                    // Request balance.
                    final AccountDetailsInfoObj infoObj = new AccountDetailsInfoObj();
                    infoObj.setFIID(DeviceUtils.getStringResource(R.string.fiid));
                    infoObj.setFICustomerId(SessionState.getInstance().userId);
                    infoObj.setRequestType(BaseRequestCreator.REQUEST_CLEAR_CACHE_ACCOUNT);
                    // requestType now names the account refresh, so the next onDialogDismissed or
                    // onMessage shows the confirmation. The return skips clearing backServerError.
                    requestType = infoObj.getRequestType();
                    sendRequest(infoObj, true);
                    return;
                } else {
                    showErrorById(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
                }
                // clear cached back error.
                backServerError = null;
                break;

            // Account details received after the deposit.
            case BaseRequestCreator.REQUEST_CLEAR_CACHE_ACCOUNT:
                showConfirmation(getImageProcessContainer());
                break;

            default:
                requestType = -1;
                break;
        }
    }

    /**
     * Show WARNING dialog if there are any warning information returned from backend.
     *
     * @return {@code true} if pending WARNING exists and dialog created successfully; {@code false} otherwise;
     */
    private boolean showPendingWarnings() {
        // Show mismatching warning if applicable.
        if (amountMismatchWarning != null) {
            showHostDialog(108);
            return true;
        }

        // Show other warnings.
        if (pendingWarningText != null) {
            showHostDialog(1000);
            return true;
        }
        return false;
    }


    // Back navigation cancels the deposit
    @Override
    public final boolean canGoBack() {
        // With accounts, back navigation opens the cancel dialog; the method always returns true.
        if (accounts != null && !accounts.isEmpty()) {
            cancelDeposit();
        }
        return true;
    }

    /**
     * With no accounts the back key case falls through to default, so the base class handles it.
     */
    @Override
    public final boolean onKeyDownHandled(final int keyCode, final KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (accounts != null && !accounts.isEmpty()) {
                    cancelDeposit();
                    return true;
                }
            default:
                return super.onKeyDownHandled(keyCode, event);
        }
    }

    /**
     * Fills dialog 108 each time it is shown, since it is built from a bare layout. Button labels
     * show the picture amount (index 1 of amountMismatchWarning) and the entered amount.
     */
    @Override
    protected final void onDialogPrepared(final int id, final Dialog ad) {

        if (id == 108) {
            ((TextView) ad.findViewById(R.id.Txt_warning)).setText(DeviceUtils.getStringResource(R.string.rdc_amount_mismatch));
            final Button imageBtn = (Button) ad.findViewById(R.id.btn_fromPicture);
            imageBtn.setText(DeviceUtils.getString(R.string.btn_fromPicture, new Object[]{DeviceUtils.formatCurrency(amountMismatchWarning.get(1))}));
            // Accepting the picture amount writes it into the field, resends the front with it and
            // turns evaluation back on.
            imageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissCurrentDialog();
                    amountControl.setAmount(amountMismatchWarning.get(1));
                    submitCheckInfo(amountMismatchWarning.get(1));
                    enableEvaluation();
                }
            });

            final Button enterBtn = (Button) ad.findViewById(R.id.btn_fromEntered);
            enterBtn.setText(DeviceUtils.getString(R.string.btn_fromEntered, new Object[]{DeviceUtils.formatCurrency(amountControl.getText().toString())}));
            // Keeping the entered amount moves on to the other warnings, if pendingWarningText
            // holds any.
            enterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissCurrentDialog();
                    showWarningDialog();
                }
            });

            final Button amountBtn = (Button) ad.findViewById(R.id.btn_enterAmount);
            // Re-entering clears the field to "0.00" and clicks the control, which goes through
            // amountRowClickListener to focus it and open the keyboard.
            amountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissCurrentDialog();
                    amountControl.setAmount("0.00");
                    amountControl.performClick();
                }
            });
        }

        super.onDialogPrepared(id, ad);
    }

    /**
     * Creates the dialogs used by this screen; any dialog shown is dismissed first.
     */
    @Override
    protected final Dialog createDialog(final int id) {
        // Any open dialog is dismissed first, so only one host dialog is shown at a time.
        dismissCurrentDialog();

        switch (id) {
            //Warning
            case 108:
                // Dialog 108 gets only its layout, title and non-cancelable flag here;
                // onDialogPrepared sets its text and buttons.
                final Context dialogContext = DeviceUtils.getDialogContext(getActivity());
                final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
                final LayoutInflater layoutInflater = LayoutInflater.from(dialogContext);
                final View warning = layoutInflater.inflate(R.layout.rdc_dialog, null);
                builder.setView(warning).setCancelable(false);
                builder.setTitle(DeviceUtils.getStringResource(R.string.mfa_alert_title_oops));
                return builder.create();

            // Confirmation dialog.
            case 109: {
                // Show Alert dialog after successfully deposit the check.
                final AlertDialog.Builder confirmation = new AlertDialog.Builder(DeviceUtils.getDialogContext(getActivity()));
                final LayoutInflater confirmationInflater = LayoutInflater.from(DeviceUtils.getDialogContext(getActivity()));
                final View se = confirmationInflater.inflate(R.layout.check_deposit_confirmation_layout, null);

                // header row
                final View header = se.findViewById(R.id.ts_success_animation_header);
                final TextView headerText = (TextView) header.findViewById(R.id.successText);
                final ImageView headerImageView = (ImageView) header.findViewById(R.id.success_payment_tick_imageview);

                // Dialog 109 needs confirmationData, which showConfirmation sets before showing
                // it. A HELD_FOR_REVIEW status picks the held header text; every other status uses
                // the success header.
                final String successHeaderText = "HELD_FOR_REVIEW".equals(confirmationData.depositStatus)
                        ? DeviceUtils.getStringResource(R.string.rdc_held_deposit_header_text)
                        : DeviceUtils.getStringResource(R.string.rdc_successful_deposit_header_text);
                headerText.setText(successHeaderText);
                headerImageView.setContentDescription(successHeaderText);

                // If the tick image has a background it is started as an animation; with none, a
                // static drawable is set instead.
                AnimationDrawable animationBackground = (AnimationDrawable) headerImageView.getBackground();

                if (animationBackground != null) {
                    animationBackground.start();
                } else {
                    headerImageView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.success_animation_layer_22));
                }


                // To row
                final View toView = se.findViewById(R.id.ts_to_row);
                ((TextView) toView.findViewById(R.id.ts_label)).setText(R.string.generic_to);
                ((TextView) toView.findViewById(R.id.ts_account_name)).setText(confirmationData.accountName);
                ((TextView) toView.findViewById(R.id.ts_account_number)).setText(confirmationData.accountNumber);

                // Amount row
                final View amountView = se.findViewById(R.id.ts_amount_row);
                ((TextView) amountView.findViewById(R.id.ts_value)).setText(CurrencyFormatter.formatCurrency(confirmationData.amount));

                // Confirmation number row
                final View confirmationView = se.findViewById(R.id.ts_confirmation_number_row);
                ((TextView) confirmationView.findViewById(R.id.ts_label)).setText(R.string.Conf_screen);
                ((TextView) confirmationView.findViewById(R.id.ts_value)).setText(confirmationData.confirmationNumber);

                //Status row
                final View statusView = se.findViewById(R.id.deposit_status_row);
                // The status row is optional in the layout and shows only when a status message
                // exists.
                if (null != statusView) {
                    if (!TextUtils.isEmpty(confirmationData.depositStatusMessage)) {
                        final TextView statusShortText = (TextView) statusView.findViewById(R.id.deposit_status_text_id);
                        statusShortText.setText(confirmationData.depositStatusMessage);
                        statusShortText.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        statusView.setVisibility(View.GONE);
                    }
                }
                // Show additional information after successfully deposit a check.
                final TextView additionalInfoText = (TextView) se.findViewById(R.id.ts_additional_info);
                // The additional info text is rendered as HTML and hidden when empty.
                final String info = com.banking.viewmodel.RdcConfirmationData.getSuccessMessage();
                if (TextUtils.isEmpty(info)) {
                    additionalInfoText.setVisibility(View.GONE);
                } else {
                    additionalInfoText.setText(Html.fromHtml(info));
                    additionalInfoText.setVisibility(View.VISIBLE);
                }

                // Deposit another check
                View br = se.findViewById(R.id.button_layout);
                Button depositOther = (Button) br.findViewById(R.id.Btn_depositOther);
                // Depositing another check closes the host and returns to the start flow.
                depositOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        finishHost();
                        navigateToGetStarted();
                    }
                });

                // Go to accounts
                final Button depositGoAccounts = (Button) br.findViewById(R.id.Btn_gotoaccounts);
                depositGoAccounts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        startActivity(new Intent(context, AccountDetailActivity.class));
                    }
                });

                confirmation.setCancelable(false);
                confirmation.setView(se);
                return confirmation.create();
            }

            // Show WARNING images.
            case 1000: {
                // Dialog 1000 lists pendingWarningText; its only button opens the front review
                // with the current front error state.
                int icon = DeviceUtils.getAlertIcon();

                // show warning images and/or mismatching warning if any.
                final Context context = DeviceUtils.getDialogContext(getActivity());
                final AlertDialog.Builder reviewBuilder = new AlertDialog.Builder(context);
                final LayoutInflater controllerInflater = LayoutInflater.from(context);
                final View v = controllerInflater.inflate(R.layout.rdc_almost_there_dailog_layout, null);
                ((TextView) v.findViewById(R.id.Txt_can_see)).setText(DeviceUtils.getStringResource(R.string.RDC_can_you_read));
                ((TextView) v.findViewById(R.id.Txt_components)).setText(pendingWarningText);
                reviewBuilder.setView(v);
                reviewBuilder.setTitle(DeviceUtils.getStringResource(R.string.RDC_Almost_there)).setIcon(icon).setCancelable(false).setPositiveButton(R
                                                                                                                                                       .string.Look_at, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dismissCurrentDialog();
                        launchReviewActivity(1001, frontHasError, frontImageError);
                    }
                });
                return reviewBuilder.create();
            }

            // Start over dialog.
            case 1001: {
                // show a dialog to ask whether to start over.
                final Context context = DeviceUtils.getDialogContext(getActivity());
                // Dialog 1001 asks whether to start over. The positive button keeps the current
                // entries, and the negative one returns to the start flow.
                final AlertDialog.Builder changeBuilder = new AlertDialog.Builder(context);
                changeBuilder.setMessage(changeAlertMessage).setTitle(DeviceUtils.getStringResource
                                                              (R.string.AlertTitle_Need_to)).setPositiveButton(R.string.AlertButton_NotChange, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dismissCurrentDialog();
                    }
                }).setNegativeButton(R.string.AlertButton_StartOver, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dismissCurrentDialog();
                        navigateToGetStarted();
                    }
                });
                return changeBuilder.create();
            }
            default:
                // Dialogs 102 and 207 shown elsewhere in this class, and any other ids, are built
                // by the base class.
                return super.createDialog(id);
        }
    }

    /**
     * Opens the review screen for one side. KEY_IMAGE_PROCESSED carries frontCaptured whichever
     * side is reviewed.
     */
    private void launchReviewActivity(final int side, final boolean hasError, final CheckImageError image) {
        final Intent i = new Intent(getHostContext(), ReviewSnapActivity.class);
        i.putExtra("KEY_CHECK_SIDE", side);
        i.putExtra("KEY_IMAGE_PROCESSED", frontCaptured);
        i.putExtra("KEY_CHECK_ERROR", hasError);
        i.putExtra("KEY_VERTIFY_ERRORS", image);

        // set front soft errors and server errors.
        if (side == 1001) {
            // set front image errors in Intent.
            if (frontSoftErrors != null) {
                // For the front, soft warnings win over the server error; the back only ever
                // passes its server error.
                i.putExtra("KEY_SOFT_ERRORS", frontSoftErrors);
            } else if (frontServerError != null) {
                i.putExtra("KEY_SERVER_ERRORS", frontServerError);
            }
            // set back image server errors in Intent.
        } else if (side == 1002 && backServerError != null) {
            i.putExtra("KEY_SERVER_ERRORS", backServerError);
        }

        startActivity(i);
    }

    /**
     * Images and shared state are cleared before the base logout runs.
     */
    @Override
    public final void logout() {
        onPrepareFragment();
        super.logout();
    }

    /**
     * The holder backgrounds are cleared through the handler message, while the bitmaps, image
     * bytes and static state are cleared right after the base preparation.
     */
    @Override
    public final void onPrepareFragment() {
        if (clearImageHandler != null) {
            clearImageHandler.sendEmptyMessage(0);
        }

        super.onPrepareFragment();
        clearBothBitmaps();
        clearBothImageBytes();

        resetState();
    }

    /**
     * Clears the shared static state of one deposit. The instance flags, account fields, limit and
     * warning lists are left as they are, because onActivityCreated and the submit methods set
     * those.
     */
    public static void resetState() {
        requestFailed = false;
        pendingWarningText = null;
        frontSoftErrors = null;
        amountMismatchWarning = null;
        frontImageError = null;
        backImageError = null;
        frontServerError = null;
        backServerError = null;
        frontSubmitted = false;
        pendingAction = -1;
        rdcAccountValue = null;
        changeAlertMessage = null;
        frontRowVisible = false;
        backRowVisible = false;
        requestType = -1;
    }

    /**
     * Only the camera request (10003) is handled; when it is cancelled outside vertify mode, the
     * capture settings in the result are saved. No images are read here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003) {
            if (resultCode == Activity.RESULT_CANCELED && !vertifyMode) {
                MiSnapHelper.saveCaptureSettings(data);
            }
        }
    }

    /**
     * Copies the account's identity into the static request fields. The name falls back to the
     * description when the nickname is empty, and the number is stored masked.
     */
    final void selectAccount(final int index) {
        final Account account = accounts.get(index);
        accountId = account.getAcctIdentifier();

        accountName = account.getNickName();
        if (TextUtils.isEmpty(accountName)) {
            accountName = account.getDescription();
        }
        accountNumber = account.getDisplayAccNumber();
        accountNumber = DeviceUtils.maskAccountNumber(accountNumber);

        // The RDC account value travels with both the front and the deposit request.
        rdcAccountValue = account.getRDCAccountValue();
        selectedIndex = index;

    }

    /**
     * Shows or hides the error marker of a side from its error flag; other side values change
     * nothing.
     */
    private void updateErrorVisibility(final int side) {
        switch (side) {
            case 1001:
                if (frontHasError) {
                    frontRowError.setVisibility(View.VISIBLE);
                } else {
                    frontRowError.setVisibility(View.GONE);
                }
                break;
            case 1002:
                if (backHasError) {
                    backRowError.setVisibility(View.VISIBLE);
                } else {
                    backRowError.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Replaces the front placeholder with the captured bitmap and makes the holder tappable. It
     * then reveals the back row and sets the deposit button from isReadyToDeposit.
     */
    private void showFrontImage() {
        frontImageHolder.setVisibility(View.VISIBLE);
        frontImage.setVisibility(View.GONE);
        frontImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a captured front needs a positive amount. A blank field shows the
                // amount error as well.
                final String amountStr = amountControl.getText().toString().trim();
                // For example, "12.50" parses to 12.5, which is above 0, so the tap goes to
                // handleFrontImageTap; "0.00" shows the amount error.
                if (!TextUtils.isEmpty(amountStr) && Float.parseFloat(amountStr) > 0) {
                    handleFrontImageTap();
                } else {
                    showEnterAmountError();
                }
            }
        });

        updateErrorVisibility(1001);
        BitmapDrawable bd = new BitmapDrawable(getActivity().getResources(), getBitmap(1001));

        frontImageHolder.setBackground(bd);
        // The back row becomes visible only once a front exists, and backRowVisible records it for
        // recreation.
        backRow.setVisibility(View.VISIBLE);
        backSeparator.setVisibility(View.VISIBLE);
        backRowVisible = true;
        if (!isReadyToDeposit()) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }

        // On tablets the back row is enabled and tinted here, since it starts out disabled.
        if (DeviceUtils.shouldUseTabletLayout()) {
            int accentColor = ContextCompat.getColor((IFSApplication) context, R.color.action_bar_accent_color);
            backImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            backRow.setEnabled(true);
            backRow.setOnClickListener(backRowClickListener);
        }
    }

    /**
     * Draws the captured back bitmap in its holder and refreshes the error marker and deposit
     * button. Unlike the front, a tap needs no amount check.
     */
    private void showBackImage() {
        backImageHolder.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);

        backImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleBackImageTap();
            }
        });

        updateErrorVisibility(1002);

        BitmapDrawable bd = new BitmapDrawable(getActivity().getResources(), getBitmap(1002));

        backImageHolder.setBackground(bd);

        if (!isReadyToDeposit()) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Both sides must be captured and free of errors. For example, both captured with backHasError
     * true gives false.
     */
    private boolean isReadyToDeposit() {
        return frontCaptured && backCaptured && (!frontHasError) && (!backHasError);
    }

    /**
     * Looks up the account id saved under the hashed default user by the account picker. It
     * returns the index of the first account with a matching identifier, or 0 when nothing is
     * saved or nothing matches.
     */
    private static int findSelectedAccountIndex(final List<Account> accountList) {

        final NamedPreferenceStore preferenceStore = new NamedPreferenceStore(VaultHelper.hashDefaultUser());

        final String selectedAccountId = preferenceStore.getString("KEY_SELECTED_ACCOUNT_ID");

        if (selectedAccountId != null) {

            for (int index = 0; index < accountList.size(); index++) {
                final Account acc = accountList.get(index);
                new StringBuilder("account.getAccountType() ").append(acc.getAcctIdentifier());
                DeviceUtils.checkLogEnabled();
                DeviceUtils.checkLogEnabled();

                // The identifier is compared with equals, so it must not be null for any account
                // in the list.
                if (acc.getAcctIdentifier().equals(selectedAccountId)) {
                    DeviceUtils.checkLogEnabled();
                    return index;
                }
            }
        }

        return 0;
    }

    /**
     * Fills the three-line To row for the account's category. Categories not listed here only get
     * the nickname and a hidden middle line, and the bottom line keeps its earlier text.
     */
    private void showAccountDetails(final Account acc, final int index) {

        final TextView top = (TextView) findViewInHost(R.id.check_deposit_top_line);
        final TextView middle = (TextView) findViewInHost(R.id.check_deposit_middle_line);
        final TextView bottom = (TextView) findViewInHost(R.id.check_deposit_bottom_line);
        final String uiAccountType = acc.getCategory();
        final String paymentAmount = acc.getNextPayment();
        final String currentBalance = acc.getCurrentBalance();
        final String availBalance = acc.getAvailableBalance();
        final String statementBalance = acc.getLastStateMentBal();
        final String dueDate = acc.getDueDate();
        final String ownershipType = acc.getOwnershipType();

        top.setText(acc.getNickName());
        middle.setVisibility(View.GONE);

        // Deposit and investment accounts show the primary owner name and member number only for
        // joint ownership; the name wins when both exist, and the number is shown alone otherwise.
        if ("DEPOSIT".equalsIgnoreCase(uiAccountType)) {
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(ownershipType)) {
                // show primary owner name and member number
                middle.setVisibility(View.GONE);

                final String primaryOwnerName = acc.getPrimaryHolderName();
                final String primaryMemberNumber = acc.getDisplayPrimaryMemberNumber();
                if (!TextUtils.isEmpty(primaryOwnerName)) {
                    middle.setVisibility(View.VISIBLE);
                    middle.setText(String.format("%s %s", primaryOwnerName, TextUtils.isEmpty(primaryMemberNumber) ? "" : primaryMemberNumber));
                } else if (!TextUtils.isEmpty(primaryMemberNumber)) {
                    middle.setVisibility(View.VISIBLE);
                    middle.setText(String.format("%s", primaryMemberNumber));
                }

            }
            // For example, an available balance of "0.00" with a current balance of "150.00" shows
            // 150.00; an empty available balance also falls back to the current one.
            bottom.setText(CurrencyFormatter.formatCurrency(TextUtils.isEmpty(availBalance) || availBalance.equals("0.00") ? currentBalance : availBalance));

        } else

        if ("INVESTMENT".equalsIgnoreCase(uiAccountType)) {
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(ownershipType)) {
                // show primary owner name and member number
                middle.setVisibility(View.GONE);
                final String primaryOwnerName = acc.getPrimaryHolderName();
                final String primaryMemberNumber = acc.getDisplayPrimaryMemberNumber();
                if (!TextUtils.isEmpty(primaryOwnerName)) {
                    middle.setVisibility(View.VISIBLE);
                    middle.setText(String.format("%s %s", primaryOwnerName, TextUtils.isEmpty(primaryMemberNumber) ? "" : primaryMemberNumber));
                } else if (!TextUtils.isEmpty(primaryMemberNumber)) {
                    middle.setVisibility(View.VISIBLE);
                    middle.setText(String.format("%s", primaryMemberNumber));
                }
            }
            // Investment accounts always show the current balance.
            bottom.setText(CurrencyFormatter.formatCurrency(currentBalance));
        } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(uiAccountType)) {

            // Cross-user accounts show the linked-account label instead of a balance.
            middle.setVisibility(View.GONE);
            bottom.setText(getString(R.string.Transfer_linked));

        } else if ("LOAN".equalsIgnoreCase(uiAccountType) &&
                acc.getAccountTypeEnum() != Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            // Ordinary loans show the due date reformatted as "MMM d" when present, and the next
            // payment, falling back to the current balance when no payment is given.
            if (!TextUtils.isEmpty(dueDate)) {
                middle.setVisibility(View.VISIBLE);
                final String date = DateUtils.reformatIsoDate(dueDate, "MMM d");
                middle.setText(DeviceUtils.getString(R.string.due_prefix, new Object[]{date}));
            }
            bottom.setText(CurrencyFormatter.formatCurrency(TextUtils.isEmpty(paymentAmount) ? currentBalance : paymentAmount));
        } else if ("LOAN".equalsIgnoreCase(uiAccountType) &&
                acc.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            // Credit card loans pick the middle line from which of next payment and statement
            // balance are present. When both are empty, the statement-only message is used with an
            // empty balance.
            if (!TextUtils.isEmpty(paymentAmount) && !TextUtils.isEmpty(statementBalance)) {
                middle.setVisibility(View.VISIBLE);
                middle.setText(String.format(getString(R.string.Tranfer_min_due_of_message), paymentAmount, statementBalance));
            } else if (TextUtils.isEmpty(paymentAmount)) {
                middle.setVisibility(View.VISIBLE);
                middle.setText(String.format(getString(R.string.Tranfer_stmt_bal_message), statementBalance));
            } else if (TextUtils.isEmpty(statementBalance)) {
                middle.setVisibility(View.VISIBLE);
                middle.setText(String.format(getString(R.string.Tranfer_min_due_message), paymentAmount));
            }
            bottom.setText(CurrencyFormatter.formatCurrency(currentBalance));
        }
        // selectedIndex is set from the index argument; the picker passes the adapter's row id
        // here.
        selectedIndex = index;

    }

    /**
     * Update amount row view.
     */
    final void updateAmountRows() {
        // Spaces are removed before parsing, so the text must otherwise be a plain number.
        final String amountStr = amountControl.getText().toString().trim().replaceAll("\\s", "");

        // Show the front image row once a positive amount is entered, or always on tablets.
        if (amountEntered && !TextUtils.isEmpty(amountStr)) {
            // For example, amountEntered true and "25.00" reveals the front row. "0.00" leaves the
            // row as it is, since only amounts above 0 change it here.
            final float amount = Float.parseFloat(amountStr);
            if (amount > 0) {
                frontRow.setVisibility(View.VISIBLE);
                frontSeparator.setVisibility(View.VISIBLE);
                frontRowVisible = true;
            }
        } else {
            // Tablets always show the front row. On phones, with no amount and no front capture,
            // it is hidden again; a captured front keeps it visible.
            if (DeviceUtils.shouldUseTabletLayout()) {
                frontRow.setVisibility(View.VISIBLE);
                frontSeparator.setVisibility(View.VISIBLE);
                frontRowVisible = true;
            } else if (!frontCaptured) {
                frontRow.setVisibility(View.INVISIBLE);
                frontSeparator.setVisibility(View.INVISIBLE);
                frontRowVisible = false;
            }
        }
    }

    /**
     * Starts the capture activity for checkSide with request code 10003: CameraActivity in vertify
     * mode, MiSnapActivity otherwise.
     */
    private void launchCamera() {
        //Determine which camera activity to use
        final RDCConfiguration rdcConfiguration = UserConfigurationProvider.getUserConfiguration(RDCConfiguration.class);
        final Class key = vertifyMode ? CameraActivity.class : MiSnapActivity.class;
        Intent cameraIntent = new Intent(context, key);
        cameraIntent.putExtra("KEY_CHECK_SIDE", checkSide);
        cameraIntent.putExtra("KEY_ENDORSEMENT_MESSAGE", rdcConfiguration.getEndorsementInstructions().getString());
        cameraIntent.putExtra("KEY_IS_VERTIFY", vertifyMode);
        cameraIntent.putExtra("KEY_TIMER_TIME_LAPSED", SessionTimer.getInstance().elapsedTime);
        // Outside vertify mode, the compression, maximum pixel width and image format from the
        // registration data are added when present. MiSnapHelper then builds the final intent from
        // them.
        if (!vertifyMode) {
            //For ensenta capture settings
            final RDCRegistrationDataContainer rdcRegistrationDataContainer =
                    (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
            if (null != rdcRegistrationDataContainer) {

                cameraIntent.putExtra("KEY_ENSENTA_COMPRESSION_QUALITY", rdcRegistrationDataContainer.getCompressionQuality());
                if (rdcRegistrationDataContainer.getImageMaxPixelWidth() != null) {
                    cameraIntent.putExtra("KEY_ENSENTA_IMAGE_PIXEL_WIDTH", Integer.valueOf(rdcRegistrationDataContainer.getImageMaxPixelWidth()));
                }
                cameraIntent.putExtra("KEY_ENSENTA_IMAGE_FORMAT", rdcRegistrationDataContainer.getImageFormat());
            }
            cameraIntent = MiSnapHelper.buildMiSnapIntent(getActivity(), cameraIntent, checkSide);
        }
        // For the back, the preview rectangle from the display configuration is passed as four
        // ints: left, top, right, bottom.
        if (checkSide == 1002) {
            final DisplayInfo displayPiece = (DisplayInfo) DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);
            final Rect rect = displayPiece.previewRect;
            final int[] imageRect = {rect.left, rect.top, rect.right, rect.bottom};
            cameraIntent.putExtra("KEY_RECT_CHECK", imageRect);
        }

        startActivityForResult(cameraIntent, 10003);
    }

    /**
     * start capturing images with embedded camera.
     *
     * @param checkImageSide front = 1001, back = 1002
     */
    private void startCapture(final int checkImageSide) {
        // The side is stored first so launchCamera, called now or later from the permission
        // callback, uses it.
        checkSide = checkImageSide;
        //Make sure user has entered an amount before starting a capture
        final String mAmount = amountControl.getText().toString().trim().replaceAll("\\s", "");
        // An empty field counts as 0, which shows the enter-amount error instead of opening the
        // camera.
        final float amount = (!TextUtils.isEmpty(mAmount)) ? Float.parseFloat(mAmount) : 0;
        if (amount > 0) {
            // Camera permission is required before launching the camera.
            if (!PermissionHelper.isPermissionRequested()  && PermissionHelper.isPermissionDenied(getContext(), Manifest.permission.CAMERA)) {
                // The permission is requested only when no request is already running and the
                // camera permission is denied; request code 4 is matched in
                // onRequestPermissionsResult.
                PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 4);
            } else {
                launchCamera();
            }
        } else {
            showErrorById(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        if (requestCode == 4) {
            // The requested flag is cleared before acting, so a later capture can ask again.
            PermissionHelper.resetPermissionRequested();
            if (PermissionHelper.allGranted(grantResults)) {
                launchCamera();
            } else {
                PermissionHelper.showSettingsDialog(getActivity(), R.string.camera_permission_explanation_title,
                                   R.string.error_camera_permission_denied);
            }
        }
    }

    /**
     * Looks up the shared process result by class name in the session; the result is null when
     * none is stored.
     */
    private static RDCImageProcessDataContainer getImageProcessContainer() {
        return (RDCImageProcessDataContainer) SessionState.getInstance().getDataContainer(RDCImageProcessDataContainer.class.getName());
    }

    private void showConfirmation(final RDCImageProcessDataContainer processDataContainer) {
        // The confirmation data is built before onPrepareFragment clears state, so it keeps the
        // account name, number and amount shown now.
        confirmationData = new com.banking.viewmodel.RdcConfirmationData(processDataContainer, accountName, accountNumber, amountControl.getText().toString());

        // Phones open a separate confirmation activity with the data as a bundle and finish the
        // host; tablets show dialog 109 in place.
        if (!DeviceUtils.shouldUseTabletLayout()) {
            final Intent intent = new Intent(getHostContext(), CheckDepositConfirmationActivity.class);
            intent.putExtra("KEY_CONFIRMATION_DATA", confirmationData.toBundle());
            onPrepareFragment();

            startActivity(intent);
            finishHost();
        } else {
            showHostDialog(109);
        }
    }


    /**
     * Parse details warning message from backend.
     */
    private static void parseWarnings(final RDCImageProcessDataContainer processDataContainer) {
        // get warning message
        warningMessages = processDataContainer.getWarningMessage();
        // Codes and messages are walked in step, so processing stops at the end of the shorter
        // list. Evaluation and upload stay off while any warning is present.
        if (warningMessages != null && !warningMessages.isEmpty()) {
            // get warning code
            warningCodes = processDataContainer.getWarningCodes();
            final Iterator<String> iteratorWarningCode = warningCodes.iterator();
            final Iterator<String> iteratorWarningMessage = warningMessages.iterator();
            String code;
            String message;
            int pendingWarningsCount = 0;
            String tmpMesageEntered = null;
            // Clear evaluation and upload flags while warnings are pending.
            doEvaluation = false;
            doUpload = false;
            // compose warning message for UI
            pendingWarningText = "";
            while (iteratorWarningCode.hasNext() && iteratorWarningMessage.hasNext()) {
                code = iteratorWarningCode.next();
                message = iteratorWarningMessage.next();
                // An errorcode30011 message is held as the entered amount; a later errorcode300111
                // message pairs with it to form amountMismatchWarning. Any other code adds a
                // bullet line and extends frontSoftErrors.
                if (code.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.errorcode30011))) {
                    tmpMesageEntered = message;
                    pendingWarningsCount++;
                } else if (code.equalsIgnoreCase(DeviceUtils.getStringResource(R.string.errorcode300111))) {
                    pendingWarningsCount++;
                    amountMismatchWarning = new ArrayList<String>();
                    amountMismatchWarning.add(tmpMesageEntered);
                    amountMismatchWarning.add(message);
                } else {
                    pendingWarningText += "\u2022 " + message + "\n";
                    if (frontSoftErrors == null) {
                        frontSoftErrors = message;
                    } else {
                        frontSoftErrors += ", " + message;
                    }
                }
            }
            // When the two amount codes are the whole list, only the mismatch dialog is needed, so
            // pendingWarningText becomes null. When exactly one amount code is present, an amount
            // bullet is put first. For example, codes errorcode30011 and another code, with
            // messages "100.00" and "Blurry", give two bullet lines: the amount label, then
            // "Blurry".
            if (pendingWarningsCount == 2 && warningMessages.size() == 2) {
                // only the amount mismatch warning is pending.
                pendingWarningText = null;
            } else if (pendingWarningsCount == 1) {
                pendingWarningText = "\u2022 " + DeviceUtils.getStringResource(R.string.RDC_Amount) + "\n" + pendingWarningText;
                if (frontSoftErrors == null) {
                    frontSoftErrors = DeviceUtils.getStringResource(R.string.RDC_Amount);
                } else {
                    frontSoftErrors = DeviceUtils.getStringResource(R.string.RDC_Amount) + ", " + frontSoftErrors;
                }
            }
        }
    }

    /**
     * Shows dialog 1000 only when other warnings remain after the mismatch dialog.
     */
    private void showWarningDialog() {
        if (pendingWarningText != null) {
            showHostDialog(1000);
        }
    }

    /**
     * A captured front without an error opens its review; a missing or failed front starts a new
     * capture.
     */
    private void handleFrontImageTap() {
        if (frontCaptured && (!frontHasError)) {
            launchReviewActivity(1001, frontHasError, frontImageError);
        } else {
            startCapture(1001);
        }
    }

    /**
     * Same rule for the back: a good capture is reviewed, anything else is captured again.
     */
    private void handleBackImageTap() {
        if ((backCaptured) && (!backHasError)) {
            launchReviewActivity(1002, backHasError, backImageError);
        } else {
            startCapture(1002);
        }
    }

    private boolean validateDeposit() {
        // check if account is selected.
        if (selectedIndex == -1) {
            // Checks run in order: account, amount range, both images captured, front error, front
            // request still running, back error. The first failure shows its message and returns
            // false.
            showErrorById(R.string.RDCAlertMessage_select_account, R.string.Dialog_Information_Title);
            return false;
        }

        // verify amount between MIN and MAX range.
        final float maxAmount = Float.parseFloat(maxDepositAmount.trim());

        // For example, with a limit of "2500.00", an entry of "3000.00" fails the range check and
        // shows the formatted limit in the message.
        final String mAmount = amountControl.getText().toString().trim().replaceAll("\\s", "");
        final float amount = (!TextUtils.isEmpty(mAmount)) ? Float.parseFloat(mAmount) : 0;

        final String minamount = DeviceUtils.getStringResource(R.string.transfer_min_amount);
        final float minAmount = Float.parseFloat(minamount);
        // The amount must lie between the resource minimum and the registration maximum, both
        // inclusive. An empty amount field counts as 0.
        if (amount < minAmount) {
            showErrorById(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
            return false;
        } else if (amount > maxAmount) {
            showErrorAndNotify(DeviceUtils.getString(R.string.Invalid_max_ammount_filled, new Object[]{DeviceUtils.formatCurrency(maxDepositAmount)}),
                    R.string.Dialog_Information_Title);
            return false;
        }

        // check captured images
        if (frontCaptured && backCaptured) {
            // An error message is taken from the camera's error object first, then from the server
            // error; when both are empty a generic resource message is shown.
            if (frontHasError) {
                String errorMsg = null;
                if (frontImageError != null) {
                    errorMsg = frontImageError.errorMessage;
                } else {
                    errorMsg = frontServerError;
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    showErrorById(R.string.RDCAlertMessage_network_error_front_image, R.string.Dialog_Information_Title);
                } else {
                    showErrorAndNotify(errorMsg, R.string.AlertTitle_Error); // Server error message.
                }
                return false;
            } else if (requestType == BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS) {
                // A front request still marked in requestType has not finished, so depositing now
                // is refused.
                showErrorById(R.string.RDCAlertMessage_front_processing, R.string.Dialog_Information_Title);
                return false;
            } else if (backHasError) {
                String errorMsg = null;
                if (backImageError != null) {
                    errorMsg = backImageError.errorMessage;
                } else {
                    errorMsg = backServerError;
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    showErrorById(R.string.RDCAlertMessage_network_error_front_image, R.string.Dialog_Information_Title);
                } else {
                    showErrorAndNotify(errorMsg, R.string.AlertTitle_Error);
                }
                return false;
            }
            return true;
        } else {
            // Either image still missing gives the front-and-back message.
            showErrorById(R.string.RDCAlertMessage_front_back_image, R.string.Dialog_Information_Title);
            return false;
        }
    }

    /**
     * Validates first; only a valid deposit is logged to analytics and sent.
     */
    private final View.OnClickListener depositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (validateDeposit()) {
                //Analytics event.
                Analytics.trackEvent(AnalyticsEvent.RDC_DEPOSIT_CHECK);

                // In vertify mode the deposit is sent directly. Otherwise the front is
                // submitted first behind dialog 102, and onDialogDismissed() continues to the
                // deposit.
                if (isVertifyMode()) {
                    submitDepositInfo();
                } else {
                    showHostDialog(102);
                    submitCheckInfo(amountControl.getText().toString());
                }
            }
        }
    };

    /**
     * Asks whether to give up this deposit (RDCBaseFragment's dialog 207).
     */
    private void cancelDeposit() {
        showHostDialog(207);
    }

    /**
     * Opens the same cancel dialog as the back key.
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            cancelDeposit();
        }
    };

    /**
     * Outside the start-over case, the picker is shown and the front row is refreshed.
     */
    private final View.OnClickListener accountClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Changing the account after capturing images requires starting over.
            if (isVertifyMode() && (frontCaptured || backCaptured)) {
                changeAlertMessage = DeviceUtils.getStringResource(R.string.AlertMessage_ChangeAccount);
                showHostDialog(1001);
                return;
            }

            showAccountPicker();
            updateAmountRows();
        }
    };

    /**
     * Each touch re-checks the front row; returning false lets the scroll view still handle the
     * touch.
     */
    private final View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent motionEvent) {
            updateAmountRows();
            return false;
        }
    };

    /**
     * Seeds "0.00" into an empty field, then focuses the amount control and opens the soft
     * keyboard.
     */
    private final View.OnClickListener amountRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Changing the amount after capturing images requires starting over.
            if (isVertifyMode() && (frontCaptured || backCaptured)) {
                changeAlertMessage = DeviceUtils.getStringResource(R.string.AlertMessage_ChangeAmount);
                showHostDialog(1001);
                return;
            }
            if (TextUtils.isEmpty(amountControl.getText().toString())) {
                amountControl.setAmount("0.00");
            }
            amountControl.requestFocus();
            // The keyboard is requested directly because focus alone may not show it.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amountControl, 0);
            updateAmountRows();
        }
    };


    /**
     * Taps on the control are routed through the row, so both share the vertify start-over check.
     */
    private final View.OnClickListener amountControlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            amountRow.performClick();
        }
    };

    /**
     * Row taps go through the same helpers as image taps, but the front row has no amount check of
     * its own.
     */
    final View.OnClickListener frontRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            handleFrontImageTap();
        }
    };
    private final View.OnClickListener backRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            handleBackImageTap();
        }
    };

    /**
     * Any message clears both holder backgrounds, dropping the drawables that wrap the check
     * bitmaps.
     */
    @SuppressLint("HandlerLeak")
    private final class ClearImageHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            frontImageHolder.setBackground(null);
            backImageHolder.setBackground(null);
        }
    }

    /**
     * Shows the accounts in a full-width popup. Choosing a row applies that account, shows its
     * details and saves its id, which findSelectedAccountIndex reads the next time the screen
     * opens.
     */
    private void showAccountPicker() {
        final String title = getString(R.string.Spn_depositInto);

        final Dialog dialog = new Dialog(getActivity(), R.style.transfer_popup);
        dialog.setContentView(R.layout.transfer_popup_layout);

        final ListView listView = (ListView) dialog.findViewById(R.id.list);
        final TextView titleView = (TextView) dialog.findViewById(R.id.title);
        final View seperator = dialog.findViewById(R.id.seperator);
        final Button cancel = (Button) dialog.findViewById(R.id.cancel);

        final IFSApplication ifsDashboardActivity = (IFSApplication) context;

        titleView.setText(title);

        titleView.setBackground(ResourcesCompat.getDrawable(ifsDashboardActivity.getResources(), R.drawable.dialog_header_gradient_background, null));
        seperator.setBackgroundColor(ContextCompat.getColor(ifsDashboardActivity, R.color.action_bar_accent_color));
        final TransferAccountPopupAdapter adapter = new TransferAccountPopupAdapter(getActivity(), accounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> listView, final View view, final int position, final long id) {
                dialog.dismiss();

                // The Account for details comes from the row view's tag, while selectAccount uses
                // the row position.
                final Account account = (Account) view.getTag();
                selectAccount(position);
                showAccountDetails(account, (int) id);

                final NamedPreferenceStore preferenceStore = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
                preferenceStore.putString("KEY_SELECTED_ACCOUNT_ID", accountId);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        // The window attributes are copied before the width and height are changed, so the other
        // settings of the popup style are kept.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    /**
     * Returns true when the amount is above the limit, and the text watcher then resets the field.
     * For example, with a limit of "1000.00", typing "1500.00" shows the toast and returns true;
     * the reset to "0.00" runs again with 0 and sets amountEntered false.
     */
    private boolean applyAmount(final String s) {
        final float maxAmount = Float.parseFloat(maxDepositAmount.trim());

        final float amount = TextUtils.isEmpty(s) ? 0 : Float.parseFloat(s.trim().replaceAll("\\s", ""));

        boolean resetValue = false;

        if (maxAmount < amount) {
            final Toast t = Toast.makeText(getHostContext(), DeviceUtils.getStringResource(R.string.RDC_exceed_max_amount), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            // On phones, an over-limit amount with no front capture hides the front row.
            if (!frontCaptured && !DeviceUtils.shouldUseTabletLayout()) {
                frontRow.setVisibility(View.GONE);
            }
            resetValue = true;
        } else {
            amountControl.setError(null);
            // A valid amount clears the field error and sets amountEntered only when the amount is
            // above 0.
            amountEntered = amount > 0;

            // On tablets the front row is enabled and tinted only for an amount above 0, and is
            // greyed and disabled otherwise.
            if (DeviceUtils.shouldUseTabletLayout()) {
                if (amount > 0) {
                    int accentColor = ContextCompat.getColor((IFSApplication) context, R.color.action_bar_accent_color);
                    frontImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                    frontRow.setEnabled(true);
                    frontRow.setOnClickListener(frontRowClickListener);
                } else {
                    //Set the image as disabled
                    int grayColor = ContextCompat.getColor((IFSApplication) context, R.color.app_bg_grey);
                    frontImage.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
                    frontRow.setEnabled(false);
                }
            }
        }

        // The limit label is made visible only when the limit came from registration data; nothing
        // here hides it again.
        if (null != maxLimitText) {
            //Show max limit.
            if (!usingDefaultMaxAmount) {
                maxLimitText.setVisibility(View.VISIBLE);
            }
        }

        return resetValue;
    }

    /**
     * Show an error when the user attempts to trigger the image capture action without an amount
     */
    private void showEnterAmountError() {
        showErrorById(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
    }
}
