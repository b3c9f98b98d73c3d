/*
 * Wraps an eBill enrollment data container so views can read its billing cycle and a flat list of
 * subscription tokens. The constructor swaps in an empty container for null, fills the shared
 * static map from wire value to form field type, then turns every container token into an
 * EBillToken whose display values are plain strings. EBillToken.getDisplayType reads that shared
 * map, so until one view model has been constructed every token reports OTHER.
 */
package com.banking.viewmodel;

import android.text.TextUtils;

import com.banking.R;
import com.banking.billpay.BillPayTypes;
import com.banking.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View model of an eBill enrollment and its subscription tokens.
 */
public final class EBillEnrollmentViewModel {

    /** The supported billing cycle options. */
    public static enum EBillBillingCycle {
        WEEKLY(R.string.bill_pay_recurring_payment_freq_weekly),
        BI_WEEKLY(R.string.bill_pay_recurring_payment_freq_bi_weekly),
        SEMI_MONTHLY(R.string.bill_pay_recurring_payment_freq_semi_monthly),
        MONTHLY(R.string.bill_pay_recurring_payment_freq_monthly),
        BI_MONTHLY(R.string.bill_pay_recurring_payment_freq_bi_monthly),
        QUATERLY(R.string.bill_pay_recurring_payment_freq_quarterly),
        SEMI_ANNUALLY(R.string.bill_pay_recurring_payment_freq_semi_annually),
        ANNUALLY(R.string.bill_pay_recurring_payment_freq_annually),
        NOT_SPECIFIED(R.string.bill_pay_ebill_billing_cycle_not_specified);

        /**
         * Compares the name with each constant's localized label from toString, not with its enum
         * name, testing ANNUALLY first and NOT_SPECIFIED last, so the first matching label wins. A
         * null or unmatched name yields MONTHLY.
         */
        public static EBillBillingCycle fromName(String name) {
            EBillBillingCycle cycle = MONTHLY; // the default if not specified.

            if (ANNUALLY.toString().equals(name)) {
                cycle = ANNUALLY;
            } else if (SEMI_ANNUALLY.toString().equals(name)) {
                cycle = SEMI_ANNUALLY;
            } else if (QUATERLY.toString().equals(name)) {
                cycle = QUATERLY;
            } else if (BI_MONTHLY.toString().equals(name)) {
                cycle = BI_MONTHLY;
            } else if (MONTHLY.toString().equals(name)) {
                cycle = MONTHLY;
            } else if (SEMI_MONTHLY.toString().equals(name)) {
                cycle = SEMI_MONTHLY;
            } else if (BI_WEEKLY.toString().equals(name)) {
                cycle = BI_WEEKLY;
            }else if (WEEKLY.toString().equals(name)) {
                cycle = WEEKLY;
            }else if (NOT_SPECIFIED.toString().equals(name)) {
                cycle = NOT_SPECIFIED;
            }
            return cycle;
        }

        /** Returns the localized label of the cycle. */
        @Override
        public final String toString() {
            // The label is resolved at each call, so it follows the current resources, and
            // fromName matches against this same text.
            return DeviceUtils.getStringResource(labelResId);
        }


        /** The string resource id of the text label for this cycle for displaying in views. */
        private final int labelResId;

        EBillBillingCycle(int labelResourceId) {
            this.labelResId = labelResourceId;
        }
    }


    /**
     * Model object for <code>ebillEnrollmentData.tokens</code> node.
     */
    public static final class EBillToken {
        public String tokenId;
        private String displayType;
        public String displayLabel;
        public List<String> values;
        public boolean responseRequired;
        /**
         * Starts empty rather than null; nothing in this class sets it afterwards.
         */
        public String message = "";

        public EBillToken(String tokenId, String displayType, String displayLabel, List<String> values, boolean responseRequired) {
            this.tokenId = tokenId;
            this.displayType = displayType;
            this.displayLabel = displayLabel;
            this.values = values;
            this.responseRequired = responseRequired;
        }

        /**
         * Looks up the raw display type in the shared typeByKey map, and any type not in the map
         * falls back to OTHER.
         */
        public final BillPayTypes.FormFieldType getDisplayType() {
            if (typeByKey.containsKey(this.displayType)) {
                return typeByKey.get(this.displayType);
            }
            return BillPayTypes.FormFieldType.OTHER;
        }
    }

    private EBillEnrollmentDataContainer container = new EBillEnrollmentDataContainer();
    public ArrayList<EBillToken> tokens = new ArrayList<>();
    /**
     * Static and shared by every instance. Its keys are the non-null wire values of the form field
     * types, and each constructor call puts the same entries again.
     */
    private static ConcurrentHashMap<String, BillPayTypes.FormFieldType> typeByKey = new ConcurrentHashMap<>();

    /** A collection of key value pairs for looking up the form field type. */
    private static ConcurrentHashMap<String, BillPayTypes.FormFieldType> buildTypeMap() {
        // Iterate all enums that have a wire-value and index them by wire-value.
        BillPayTypes.FormFieldType[] types = BillPayTypes.FormFieldType.values();
        for (BillPayTypes.FormFieldType type : types) {
            // Types with a null wire value are left out, since a ConcurrentHashMap cannot hold a
            // null key, so getDisplayType reaches them only through its OTHER fallback.
            if (type.wireValue != null) {
                typeByKey.put(type.wireValue, type);
            }
        }
        return typeByKey;
    }

    public EBillEnrollmentViewModel(EBillEnrollmentDataContainer container) {
        if (container!=null){
            this.container = container;
        }
        buildTypeMap();
        loadTokens();
    }

    /**
     * Returns the billing cycle enum.
     */
    public final EBillEnrollmentViewModel.EBillBillingCycle getBillingCycle() {
        // Unlike fromName, this uses valueOf, so the stored string must equal a constant name
        // exactly, case included. "QUATERLY" gives QUATERLY, while "Quarterly", an unknown name,
        // null or empty all keep the MONTHLY default.
        EBillEnrollmentViewModel.EBillBillingCycle billingCycle = EBillEnrollmentViewModel.EBillBillingCycle.MONTHLY; // Default to MONTHLY if not specified.

        String strCycle = this.container.getEBillEnrollmentData().getBillingCycle();

        if (!TextUtils.isEmpty(strCycle)) {
            try {
                billingCycle = EBillEnrollmentViewModel.EBillBillingCycle.valueOf(strCycle);
            } catch (IllegalArgumentException e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
            }
        }
        return billingCycle;
    }

    /**
     * Flatten the tokens in container and load it to the ViewModel.
     */
    private void loadTokens() {
        // A null token list leaves tokens empty. Each token's display-value list is iterated
        // directly, so it must be non-null.
        if ( this.container.getEBillEnrollmentData().getTokens()!=null ) {
            for (EBillEnrollmentData.Token token : this.container.getEBillEnrollmentData().getTokens()) {

                List<String> values = new ArrayList<>();
                for (EBillEnrollmentData.Value value : token.getDisplayValue()) {
                    values.add(value.getValue());
                }
                EBillToken eBillToken = new EBillToken(token.getTokenId(),
                        token.getDisplayType(), token.getDisplayLabel(),
                        values, token.isResponseRequired()
                );
                // Tokens keep container order. This runs once from the constructor, and a second
                // call would append duplicates.
                this.tokens.add(eBillToken);
            }
        }
    }
}
