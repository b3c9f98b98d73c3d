/*
 * Shows the confirmation screen after a transfer. The from and to accounts and the amount come
 * from host intent extras, the confirmation message from the TransferDetailDataContainer in
 * SessionState, and an optional extra message from the transfer configuration. Both buttons finish
 * the host after starting the next screen. When app ratings are enabled, the fragment records a
 * transfer event with AppRater and becomes its callback, so onFinish shows dialog id 1, which
 * createDialog maps to AppRater's rating dialog; onDestroy cancels any pending prompt.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.TransferActivity;
import com.banking.components.AppRater;
import com.banking.config.FiConfigurationProvider;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.BaseScreenFragment;
import com.banking.listeners.FinishListener;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.model.datacontainer.TransferDetailDataContainer;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

public class TransferDetailFragment extends BaseScreenFragment implements FinishListener {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestLogoutVisibility(0);

        // The three values stay null when the intent or its extras are missing, so the text views
        // then get null text and formatCurrency receives null.
        String from = null, to = null, amount = null;
        if (getHostIntent() != null && getHostIntent().getExtras() != null) {
            from = getHostIntent().getExtras().getString("from Account");
            to = getHostIntent().getExtras().getString("to Account");
            amount = getHostIntent().getExtras().getString("Transfer Account");
        }

        final Button transferButton = (Button) findViewInHost(R.id.Btn_MakeTransfer);
        transferButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransferActivity.class);
                intent.putExtra("MAKE_ANOTHER_TRANSFER_KEY", true);
                startActivity(intent);
                finishHost();
            }
        });

        final Button gotoSummaryBtn = (Button) findViewInHost(R.id.Btn_GotoSummary);
        gotoSummaryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        AccountDetailActivity.class);
                startActivity(intent);
                finishHost();
            }
        });

        // The container is cast and used without a null check, so it must already be stored in
        // SessionState under its class name when this screen opens.
        final TransferDetailDataContainer transferDetailDataContainer = (TransferDetailDataContainer) SessionState.getInstance().getDataContainer(TransferDetailDataContainer.class.getName());

        TextView text = (TextView) findViewInHost(R.id.transfer_conf);
        TextView fromAccText = (TextView) findViewInHost(R.id.transfer_from_account);
        TextView toAccText = (TextView) findViewInHost(R.id.transfer_to_account);
        TextView amountText = (TextView) findViewInHost(R.id.transfer_amount);
        TextView msgText = (TextView) findViewInHost(R.id.transfer_msg);


        // A period is appended to the message text before it is shown.
        text.setText(transferDetailDataContainer.getMessage() + ".");
        fromAccText.setText(from);
        toAccText.setText(to);
        amountText.setText(DeviceUtils.formatCurrency(amount));
		/* Get Additional message if any */
        TransferConfiguration config = UserConfigurationProvider.getUserConfiguration(TransferConfiguration.class);
        String msg = config.getSuccessMessage().getString();
        // The message container keeps its layout visibility unless the configured success message
        // is non-empty.
        if (!TextUtils.isEmpty(msg)) {
            msgText.setText(msg);
            findViewInHost(R.id.msg_container).setVisibility(View.VISIBLE);
        }


        // The event is recorded only on first creation and not when restoring from saved state, so
        // recreating the screen does not count the same transfer twice.
        if ((savedInstanceState == null)
                && FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings()
                .isEnabled()) {
            AppRater.getInstance(context).registerEvent("EVENT_TRANSFER", -1);
            AppRater.getInstance(context).recordEvent("EVENT_TRANSFER");
        }

        // The callback and alert context are set on every creation, restores included, so AppRater
        // refers to the current fragment and activity.
        if (FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()) {
            AppRater.getInstance(context).callback = this;
            AppRater.getInstance(context).alertContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = createInflater(inflater).inflate(R.layout.transfer_detail_layout, null);
        return rootView;
    }

    @Override
    protected final Dialog createDialog(final int id) {
        // Id 1 is the id onFinish passes to showHostDialog; any other id goes to the base class.
        if (id == 1) {
            return AppRater.getInstance(context).ratingDialog;
        }
        return super.createDialog(id);
    }

    @Override
    public final void onFinish() {
        showHostDialog(1);
    }

    @Override
    public void onDestroy() {
        // The pending prompt is cancelled only when ratings are enabled, matching the condition
        // under which this fragment registered with AppRater.
        if (FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()) {
            AppRater.getInstance(context).cancelPendingPrompt();
        }
        super.onDestroy();
    }
}
