/*
 * Shows a scheduled recurring transfer's details, or the outcome of a create or edit, and handles
 * cancelling, removing and editing it. The state is two parcelables: subscription, and the
 * SRTDetailsViewModel built from it plus a ResultStatus. They come from the host intent on first
 * creation or from the saved bundle on recreation, and populateView turns them into a header,
 * entry rows, message rows and buttons. Cancel opens host dialog 100, whose positive button sends
 * a delete request; onDialogDismissed finishes with result 104 when SessionState shows that
 * request type. Edit starts SRTEditSubscriptionActivity with request 102, and a 105 answer
 * rebuilds the view.
 */
package com.banking.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.banking.R;
import com.banking.activities.SRTEditSubscriptionActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.controller.BaseScreenFragment;
import com.banking.model.JSON.LocalizationLabel;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.ScheduledTransferInfoObj;
import com.banking.session.SessionState;
import com.banking.tab.components.FontUtils;
import com.banking.tab.components.TextView;
import com.banking.utils.AppConstants;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.SRTDetailsViewModel;
import com.banking.viewmodel.ScheduledTransferViewModel;

import java.util.Map;

public class SRTViewFragment extends BaseScreenFragment {

    private ScheduledTransferViewModel            subscription;

    private LinearLayout                          transactionEntries;
    private LinearLayout                          messageEntries;
    private LinearLayout                          buttonEntries;

    /**
     * Drives populateView: status picks the branch, while title, entries, messageLabels,
     * buttonIntents and accountId feed the header, rows, buttons and delete request.
     */
    SRTDetailsViewModel                           details;
    /**
     * Kept from onCreateView for inflating row templates later, so onCreateView must run before
     * populateView.
     */
    private LayoutInflater                        inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.srt_view_fragment_layout, container, false);
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        transactionEntries = (LinearLayout) findViewInHost(R.id.transaction_entries);
        messageEntries = (LinearLayout) findViewInHost(R.id.message_entries);
        buttonEntries = (LinearLayout) findViewInHost(R.id.button_entries);

        // On recreation both parcelables come from the bundle written by onSaveInstanceState and
        // the intent is not read, so an edit applied through onActivityResult survives a
        // configuration change.
        if (savedInstanceState != null) {
            subscription = (ScheduledTransferViewModel) savedInstanceState.
                    getParcelable("EDIT_SUBSCRIPTION_KEY");

            details = (SRTDetailsViewModel) savedInstanceState.getParcelable("LAYOUT_DATA_KEY");
            populateView();

            return;
        }

        Intent data = getHostIntent();
        // Without the mode extra nothing is shown and details stays null, which also makes
        // onKeyDownHandled defer to the base class.
        if (data.hasExtra("EDIT_SUBSCRIPTION_MODE_KEY")) {
            try {
                // valueOf throws for a missing or unknown mode name; the catch leaves the screen
                // unpopulated instead of letting the exception escape.
                AppConstants.ResultStatus resultStatus = AppConstants.ResultStatus.valueOf(
                        data.getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY"));
                subscription = (ScheduledTransferViewModel) data.
                        getParcelableExtra("EDIT_SUBSCRIPTION_KEY");
                details = SRTDetailsViewModel.create(resultStatus, subscription);

                populateView();
            }
            catch (Throwable e) {
                new StringBuilder("Failed parsing edit subscription mode: ").append(e.getMessage());
                DeviceUtils.checkLogEnabled();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.banking.controller.BaseScreenFragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("LAYOUT_DATA_KEY", details);
        outState.putParcelable("EDIT_SUBSCRIPTION_KEY", subscription);
    }

    @Override
    public final boolean onKeyDownHandled(int keyCode, KeyEvent event) {
        // DETAILS, EXPIRED and UNEDITABLE close without a result, and UPDATED reports 105 (the
        // code this screen accepts from the edit activity) to its own caller. Both paths return
        // false, so the key is not marked consumed; SUCCESS and any other status go to the base
        // class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && null != details) {
            if (AppConstants.ResultStatus.DETAILS == details.status
                    || AppConstants.ResultStatus.EXPIRED == details.status
                    || AppConstants.ResultStatus.UNEDITABLE == details.status) {
                finishHost();
                return false;
            }
            else if (AppConstants.ResultStatus.UPDATED == details.status) {
                Intent data = new Intent();
                getActivity().setResult(105, data);
                finishHost();
                return false;
            }
        }

        return super.onKeyDownHandled(keyCode, event);
    }

    @Override
    public final void onDialogDismissed() {
        // Only a dismissal that follows the delete request counts: it tracks the delete event and
        // finishes with result 104, while other dismissed dialogs are ignored.
        switch (SessionState.getInstance().lastRequestType) {
        case BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER:
            Analytics.trackEvent(AnalyticsEvent.TRACK_SRT_DELETE);
            Intent data = new Intent();
            getActivity().setResult(104, data);
            finishHost();
            break;

        default:
            break;
        }
    }

    @Override
    public final void onMessage(Message res) {
        super.onMessage(res);
    }

    private void populateView() {
        // Only appends views and never clears the containers, so a second call must be preceded by
        // emptying them, as onActivityResult does.
        TextView headerText = (TextView) rootView.findViewById(R.id.header_text);

        switch (details.status) {
        case DETAILS:
        case UPDATED:
        case EXPIRED:
        case UNEDITABLE:
            // All four view statuses share one header style. The cancel button reads "remove" for
            // EXPIRED and "cancel" otherwise, and only DETAILS and UPDATED reveal the floating
            // edit button.
            headerText.setTextAppearance(getActivity(), R.style.srt_row_title);
            headerText.setTypeface(FontUtils.loadFontByIndex(context, 2));

            headerText.setText(details.title);

            addEntryRows();
            addMessageRows();

            LinearLayout buttonWrapper = buttonEntries;
            LinearLayout cancelLayout = (LinearLayout) inflater.inflate(R.layout.terminal_view_button_template,
                    buttonEntries, false);
            Button cancelButton = (Button) cancelLayout.findViewById(R.id.terminal_button);
            cancelButton.setTextAppearance(getActivity(), R.style.TS_ButtonStyle);
            cancelButton.setBackgroundResource(R.drawable.btnselection_secondary);
            cancelButton.setText(AppConstants.ResultStatus.EXPIRED == details.status
                    ? R.string.btn_scheduled_transfers_remove
                    : R.string.btn_scheduled_transfers_cancel);
            cancelButton.setOnClickListener(cancelClickListener);
            buttonWrapper.addView(cancelLayout);

            if (AppConstants.ResultStatus.DETAILS == details.status
                    || AppConstants.ResultStatus.UPDATED == details.status) {
                FloatingActionButton floatingEdit = (FloatingActionButton) rootView.findViewById(R.id.edit_transfer_btn);
                floatingEdit.setVisibility(View.VISIBLE);
                // Taps are ignored while another visible window overlaps the edit button.
                floatingEdit.setFilterTouchesWhenObscured(true);
                floatingEdit.setOnClickListener(editClickListener);
            }
            break;

        case SUCCESS:
            headerText.setText(DeviceUtils.getStringResource(R.string.ts_success_text));
            addEntryRows();
            addMessageRows();

            int newIndex = 0;
            // SUCCESS shows one button per buttonIntents entry, the key being the label's string
            // resource id; newIndex keeps the map's iteration order on screen.
            for (Map.Entry<Integer, Intent> entry : details.buttonIntents.entrySet()) {
                // Declared final so the click listener can capture it; each button launches its
                // own intent and then closes this screen.
                final Intent buttonIntent = entry.getValue();
                LinearLayout buttonLayout = (LinearLayout) inflater.inflate(R.layout.terminal_view_button_template,
                        buttonEntries, false);
                Button button = (Button) buttonLayout.findViewById(R.id.terminal_button);
                button.setText(DeviceUtils.getStringResource(entry.getKey()));
                // The intent may choose the button background through BUTTON_BACKGROUND_DRAWABLE,
                // and it defaults to the primary style.
                button.setBackgroundResource(buttonIntent.getIntExtra("BUTTON_BACKGROUND_DRAWABLE",
                        R.drawable.btnselection_primary));
                button.setFilterTouchesWhenObscured(true);
                button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            startActivity(buttonIntent);
                            finishHost();
                        }
                    });
                buttonEntries.addView(buttonLayout, newIndex++);
            }
            break;

        default:
            break;
        }
    }

    private final View.OnClickListener cancelClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showHostDialog(100);
            }
        };

    private final View.OnClickListener editClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SRTViewFragment.this.context,
                        SRTEditSubscriptionActivity.class);
                // The current subscription goes to the edit screen, and request code 102 routes
                // its answer back to onActivityResult.
                intent.putExtra("EDIT_SUBSCRIPTION_KEY", subscription);
                startActivityForResult(intent, 102);
            }
        };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

        // Only result 105 is acted on: it carries a new mode and subscription, the three
        // containers are emptied because populateView only appends, and details is rebuilt. Other
        // results from the edit screen are ignored, and other request codes go to the base class.
        case 102:
            switch (resultCode) {
                case 105:
                    try {
                        AppConstants.ResultStatus resultStatus = AppConstants.ResultStatus.valueOf(
                                data.getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY"));
                        subscription = (ScheduledTransferViewModel) data
                                .getParcelableExtra("EDIT_SUBSCRIPTION_KEY");

                        if (this.transactionEntries.getChildCount() > 0)
                            this.transactionEntries.removeAllViews();
                        if (messageEntries.getChildCount() > 0)
                            messageEntries.removeAllViews();
                        if (buttonEntries.getChildCount() > 0)
                            buttonEntries.removeAllViews();

                        details = SRTDetailsViewModel.create(resultStatus, subscription);
                        populateView();
                    }
                    catch (Throwable e) {
                        new StringBuilder("Failed parsing edit subscription mode: ").append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                    }

                default:
                    break;
            }
        break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    protected final Dialog createDialog(int id) {
        lastDialogId = id;
        if (id != 100) {
            return super.createDialog(id);
        }

        // The wording depends on status: EXPIRED asks to remove and every other status asks to
        // cancel, while both use the same two buttons.
        AppConstants.ResultStatus resultStatus = details.status;
        Context activityContext = DeviceUtils.getDialogContext(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        int titleResource = AppConstants.ResultStatus.EXPIRED == resultStatus ? R.string.srt_remove_title
                : R.string.srt_cancel_title;
        builder.setTitle(titleResource);
        int messageResource = AppConstants.ResultStatus.EXPIRED == resultStatus ? R.string.srt_remove_message
                : R.string.srt_cancel_message;
        builder.setMessage(DeviceUtils.getStringResource(messageResource));
        // Not cancelable, so the dialog closes only through one of its two buttons, each of which
        // dismisses it.
        builder.setCancelable(false)
                .setPositiveButton(DeviceUtils.getStringResource(R.string.srt_cancel_positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dismissCurrentDialog();
                                // accountId is sent as the subscription id; when it is empty no
                                // request goes out and the dialog simply closes.
                                String accountId = details.accountId;
                                if (!TextUtils.isEmpty(accountId)) {
                                    ScheduledTransferInfoObj serviceRequest = new ScheduledTransferInfoObj(
                                            BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER);
                                    // The institution id comes from a string resource, normalized,
                                    // and the customer id comes from the current session.
                                    serviceRequest.setFIID(DeviceUtils.normalizeDiPrefix(DeviceUtils
                                            .getStringResource(R.string.fiid)));
                                    serviceRequest.setFICustomerId(SessionState.getInstance().userId);
                                    serviceRequest.setSubscriptionId(accountId);
                                    sendRequest(serviceRequest, false);
                                }
                            }
                        })
                .setNegativeButton(DeviceUtils.getStringResource(R.string.srt_cancel_negative_button),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id) {
                                dismissCurrentDialog();
                            }
                        });

        return builder.create();
    }

    private void addMessageRows() {
        int newIndex = 0;
        // One message template per messageLabels entry, in map order, with the text taken from the
        // LocalizationLabel.
        for (Map.Entry<String, LocalizationLabel> entry : details.messageLabels.entrySet()) {
            LinearLayout messageLayout = (LinearLayout) inflater.inflate(R.layout.terminal_view_message_template,
                    messageEntries, false);
            TextView messageText = (TextView) messageLayout.findViewById(R.id.message_text);
            messageText.setText(entry.getValue().getString());
            messageEntries.addView(messageLayout, newIndex++);
        }
    }

    private void addEntryRows() {
        int transactionEntryCounter = 0;
        // Each key is a string resource id for the row label; the entry's text fills the value.
        for (Map.Entry<Integer, SRTDetailsViewModel.DataEntry> entry : details.entries.entrySet()) {
            SRTDetailsViewModel.DataEntry dataEntry = entry.getValue();
            LinearLayout entryLayout = (LinearLayout) inflater.inflate(R.layout.srt_view_transaction_entry_template,
                    transactionEntries, false);
            ((TextView) entryLayout.findViewById(R.id.entry_label))
                    .setText(DeviceUtils.getStringResource(entry.getKey()));
            ((TextView) entryLayout.findViewById(R.id.entry_value)).setText(dataEntry.text);

            // The extended value row is only shown when there is text for it
            TextView extendedValue = (TextView) entryLayout.findViewById(R.id.extended_value);
            // GONE rather than INVISIBLE, so a row without detail text takes no extra space.
            if (!TextUtils.isEmpty(dataEntry.detail)) {
                extendedValue.setText(dataEntry.detail);
                extendedValue.setVisibility(View.VISIBLE);
            }
            else {
                extendedValue.setVisibility(View.GONE);
            }
            transactionEntries.addView(entryLayout, transactionEntryCounter++);
        }
    }
}
