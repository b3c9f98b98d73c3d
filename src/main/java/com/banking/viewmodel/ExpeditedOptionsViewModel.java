package com.banking.viewmodel;

import com.banking.model.datacontainer.billpay.ExpeditedPaymentOption;
import com.banking.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;
import com.banking.utils.BillPayUtils;
import com.banking.viewmodel.state.DetailState;

import java.util.ArrayList;

/**
 * View model for the Expedited Payment Options content
 */
public final class ExpeditedOptionsViewModel {
    private ExpeditedPaymentOptionsDataContainer optionsContainer;

    public ExpeditedOptionsViewModel() {
        // Fetched once. Later calls to getOptionItems reuse this reference.
        optionsContainer = BillPayUtils.getExpeditedPaymentOptionsContainer();
    }

    /**
     * Gets the DetailState list of Payment Options
     *
     * @return list of option view models, empty if no options are available
     */
    public ArrayList<DetailState> getOptionItems() {
        // A new list is built on every call, keeping the options' order. A missing container or
        // option list gives an empty list.
        ArrayList<DetailState> expeditedOptionViewModels = new ArrayList<>();

        if (optionsContainer != null && optionsContainer.getPaymentOptions() != null) {
            for (ExpeditedPaymentOption option : optionsContainer.getPaymentOptions()) {
                expeditedOptionViewModels.add(new ExpeditedPaymentOptionViewModel(option));
            }
        }

        return expeditedOptionViewModels;
    }
}
