/*
 * Holds the account, amount and deposit outcome of a remote deposit as six final strings, built
 * either from an image-processing result or from a Bundle. toBundle writes each field under a
 * private key and the Bundle constructor reads the same keys, so the two round-trip; a Bundle
 * lacking a key yields null for that field. getSuccessMessage stands apart and reads the
 * configured RDC success message.
 */
package com.banking.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;

import com.banking.R;
import com.banking.config.UserConfigurationProvider;
import com.banking.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.model.datacontainer.RDC.RDCImageProcessDataContainer;
import com.banking.utils.DeviceUtils;

/**
 * Confirmation data of a remote deposit, storable in a {@link Bundle}.
 */
public final class RdcConfirmationData {

    public  final String accountName;
    public  final String accountNumber;
    public  final String amount;
    public  final String confirmationNumber;
    public  final String depositStatus;
    public  final String depositStatusMessage;

    public RdcConfirmationData(RDCImageProcessDataContainer dataContainer, String accountName, String accountNumber, String amount) {
        String statusMessage = dataContainer.getDepositStatusMessage();
        // Only the status message is normalized. A null becomes "", so this constructor never
        // stores a null message, while the other container values are kept as returned.
        statusMessage = (statusMessage == null) ? "" : statusMessage;

        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.confirmationNumber = dataContainer.getConfirmationNumber();
        this.depositStatus = dataContainer.getDepositStatus();
        this.depositStatusMessage = statusMessage;
    }


    /**
     * Expects a Bundle made by toBundle. Fields are restored without the null-to-empty step, so a
     * missing status message stays null.
     */
    public RdcConfirmationData(Bundle bundle) {
        this.accountName = bundle.getString(CONFIRMATION_DATA_ACCOUNT_NAME);
        this.accountNumber = bundle.getString(CONFIRMATION_DATA_ACCOUNT_NUMBER);
        this.amount = bundle.getString(CONFIRMATION_DATA_AMOUNT);
        this.confirmationNumber = bundle.getString(CONFIRMATION_DATA_CONFIRMATION_NUMBER);
        this.depositStatus = bundle.getString(CONFIRMATION_DATA_DEPOSIT_STATUS);
        this.depositStatusMessage = bundle.getString(CONFIRMATION_DATA_DEPOSIT_STATUS_MESSAGE);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(CONFIRMATION_DATA_ACCOUNT_NAME, accountName);
        bundle.putString(CONFIRMATION_DATA_ACCOUNT_NUMBER, accountNumber);
        bundle.putString(CONFIRMATION_DATA_AMOUNT, amount);
        bundle.putString(CONFIRMATION_DATA_CONFIRMATION_NUMBER, confirmationNumber);
        bundle.putString(CONFIRMATION_DATA_DEPOSIT_STATUS, depositStatus);
        bundle.putString(CONFIRMATION_DATA_DEPOSIT_STATUS_MESSAGE, depositStatusMessage);
        return bundle;
    }


    /**
     * Keys shared by toBundle and the Bundle constructor; changing one stops bundles written under
     * the old key from being read back.
     */
    private static final String CONFIRMATION_DATA_ACCOUNT_NAME = "CONFIRMATION_DATA_ACCOUNT_NAME";
    private static final String CONFIRMATION_DATA_ACCOUNT_NUMBER = "CONFIRMATION_DATA_ACCOUNT_NUMBER";
    private static final String CONFIRMATION_DATA_AMOUNT = "CONFIRMATION_DATA_AMOUNT";
    private static final String CONFIRMATION_DATA_CONFIRMATION_NUMBER = "CONFIRMATION_DATA_CONFIRMATION_NUMBER";
    private static final String CONFIRMATION_DATA_DEPOSIT_STATUS = "CONFIRMATION_DATA_DEPOSIT_STATUS";
    private static final String CONFIRMATION_DATA_DEPOSIT_STATUS_MESSAGE = "CONFIRMATION_DATA_DEPOSIT_STATUS_MESSAGE";

    public static String getSuccessMessage(){
        final RDCConfiguration rdcConfiguration = UserConfigurationProvider.getUserConfiguration(RDCConfiguration.class);
        String msg = rdcConfiguration.getSuccessMessage().getString();
        // Inserts the configured message into the Txt_hold_check format string. An empty or null
        // configured message yields "" rather than the bare template.
        return (!TextUtils.isEmpty(msg)) ? String.format(DeviceUtils.getStringResource(R.string.Txt_hold_check),msg) : "";
    }
}
