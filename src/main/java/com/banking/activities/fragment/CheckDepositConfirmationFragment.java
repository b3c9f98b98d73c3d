/*
 * Shows the result of a finished check deposit and offers an app rating prompt. On first creation
 * it reads the confirmation bundle from the host intent and records a deposit event with AppRater.
 * On recreation it reads the same bundle back from saved state. It then fills the header, the
 * account rows, the amount, the confirmation number, the status and the extra-info rows, and wires
 * the two buttons. When the AppRater calls back through onFinish, host dialog 1 is shown, and
 * createDialog maps dialog 1 to the rater's dialog.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.AppRater;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.RDCBaseFragment;
import com.banking.listeners.FinishListener;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.viewmodel.RdcConfirmationData;

import android.content.Intent;

/**
 * Fragment that displays the check deposit confirmation page. Pushes to Analytics and AppRater on load.
 */
public class CheckDepositConfirmationFragment extends RDCBaseFragment implements FinishListener {

    /**
     * Data container for confirmation information.
     */
    private RdcConfirmationData confirmationData ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.check_deposit_confirmation_layout, container, false);
        // The success page is tracked each time the view is built, so recreation tracks it again.
        Analytics.trackPage(TrackingPage.RDC_SUCCESS);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);

        Bundle checkBundle = null;
        // AppRater events are recorded only on a fresh load. A rotation restores from saved state
        // and does not count the deposit twice.
        if (savedInstanceState == null){
            checkBundle = getHostIntent().getBundleExtra("KEY_CONFIRMATION_DATA");
            if(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()){
                AppRater.getInstance(context).callback = this;
                AppRater.getInstance(context).alertContext = getActivity();
                AppRater.getInstance(context).registerEvent("EVENT_RDC", -1);
                AppRater.getInstance(context).recordEvent("EVENT_RDC");
            }
        } else {
            // This key matches the one written in onSaveInstanceState.
            checkBundle = savedInstanceState.getBundle("KEY_CONFIRMATION_DATA");
        }

        if (checkBundle != null) {
            confirmationData = new RdcConfirmationData(checkBundle);
        }

        //Push confirmation info
        View depositSuccessHeader ;
        if (null != confirmationData){
            depositSuccessHeader = findViewInHost(R.id.ts_success_animation_header);

            // Only a fresh deposit plays the tick animation. A restored screen goes straight to
            // the final tick drawable.
            boolean isFreshDeposit = (savedInstanceState == null) ? true : false;

            TextView successText = (TextView)depositSuccessHeader.findViewById(R.id.successText);
            ImageView tickImage = (ImageView)depositSuccessHeader.findViewById(R.id.success_payment_tick_imageview);

//        HELD_FOR_REVIEW status is case sensitive
            String successOverrideText = "HELD_FOR_REVIEW".equals(confirmationData.depositStatus) ?
                    DeviceUtils.getStringResource(R.string.rdc_held_deposit_header_text)
                    : DeviceUtils.getStringResource(R.string.rdc_successful_deposit_header_text) ;
            // The same text serves as the tick image's content description, so screen readers
            // announce the held or successful state.
            successText.setText(successOverrideText);
            tickImage.setContentDescription(successOverrideText);

            //Disabling the animation and displaying tick on not fresh load
            AnimationDrawable frameAnimation = (AnimationDrawable) tickImage.getBackground();
            if (isFreshDeposit && frameAnimation != null) {
                frameAnimation.start();
            } else {
                // This replaces the animated background with its finished frame, which avoids
                // replaying the animation after a restore.
                tickImage.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.success_animation_layer_22));
            }

            View toSection = findViewInHost(R.id.ts_to_row);
            TextView toLabel = (TextView)toSection.findViewById(R.id.ts_label);
            toLabel.setText(R.string.generic_to);

            TextView accountNameTextView = (TextView)toSection.findViewById(R.id.ts_account_name);
            accountNameTextView.setText(confirmationData.accountName);

            TextView accountNumberTextView = (TextView)toSection.findViewById(R.id.ts_account_number);
            accountNumberTextView.setText(confirmationData.accountNumber);

            View amountSection = findViewInHost(R.id.ts_amount_row);
            TextView amountValue = (TextView)amountSection.findViewById(R.id.ts_value);
            // The amount goes through CurrencyFormatter rather than being shown raw.
            amountValue.setText(CurrencyFormatter.formatCurrency(confirmationData.amount));


            View confNumberSection =findViewInHost(R.id.ts_confirmation_number_row);
            TextView confNumberLabel = (TextView)confNumberSection.findViewById(R.id.ts_label);
            confNumberLabel.setText(R.string.Conf_screen);

            TextView confNumberValue = (TextView)confNumberSection.findViewById(R.id.ts_value);
            confNumberValue.setText(confirmationData.confirmationNumber);

            View depositStatusSection = findViewInHost(R.id.deposit_status_row);
            // The layout may not contain a status row, so the view is checked for null first. When
            // it exists, the row shows only for a non-empty message.
            if (depositStatusSection != null) {
                if (!TextUtils.isEmpty(confirmationData.depositStatusMessage)) {
                    TextView depositStatusTextValue = (TextView)depositStatusSection.findViewById(R.id.deposit_status_text_id);
                    depositStatusTextValue.setText(confirmationData.depositStatusMessage);
                    depositStatusTextValue.setVisibility(View.VISIBLE) ;
                    depositStatusSection.setVisibility(View.VISIBLE);
                } else {
                    depositStatusSection.setVisibility(View.GONE);
                }
            }

            TextView additionalInformation = (TextView)findViewInHost(R.id.ts_additional_info);
            // The message comes from a static getter, not from this deposit's bundle, and is
            // rendered as HTML.
            String successMessage = RdcConfirmationData.getSuccessMessage() ;
            if (TextUtils.isEmpty(successMessage)) {
                additionalInformation.setVisibility(View.GONE) ;
            }
            else {
                additionalInformation.setText(Html.fromHtml(successMessage));
                additionalInformation.setVisibility(View.VISIBLE);
            }

            // This runs on restore too. The rater's callback and alert context then point at the
            // new fragment and activity rather than the destroyed ones.
            if(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()){
                AppRater.getInstance(context).callback = this;
                AppRater.getInstance(context).alertContext = getActivity();
            }

            View buttonSection = findViewInHost(R.id.button_layout);
            Button depositOtherButton = (Button) buttonSection.findViewById(R.id.Btn_depositOther);
            depositOtherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                //Jump to Get started screen
                navigateToGetStarted();
                }
            });

            Button gotoAccountButton = (Button) buttonSection.findViewById(R.id.Btn_gotoaccounts);
            gotoAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, AccountDetailActivity.class));
                    // The host is finished after launching account details, so back does not
                    // return to this confirmation.
                    finishHost();
                }
            });


        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (confirmationData != null) {
            // Nothing is stored when there is no data, and a restore then finds a null bundle.
            outState.putBundle("KEY_CONFIRMATION_DATA", confirmationData.toBundle());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}<br/>
     * Handling case AppRater
     */
    @Override
    protected final Dialog createDialog(int id) {

        switch (id) {
            case 1:
                // Id 1 is the id that onFinish passes to showHostDialog.
                return AppRater.getInstance(context).ratingDialog;

            default:
                return super.createDialog(id);
        }

    }

    /* (non-Javadoc)
        * @see com.banking.listeners.FinishListener#onFinish()
        */
    @Override
    public final void onFinish() {
        showHostDialog(1);
    }

    @Override
    public void onDestroy() {
        if(FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()){
            // Any rating prompt still pending is cancelled, so it cannot fire after this fragment
            // is gone.
            AppRater.getInstance(context).cancelPendingPrompt();
        }
        super.onDestroy();
    }

}
