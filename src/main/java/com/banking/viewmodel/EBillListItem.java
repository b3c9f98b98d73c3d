/*
 * Pairs each EBill with an EBillViewModel for list display, and supplies EmptyListItem, a
 * SummaryState placeholder that reports itself as hidden and disabled.
 */
package com.banking.viewmodel;

import com.banking.model.datacontainer.eBill.EBill;
import com.banking.viewmodel.state.SummaryState;

/**
 * Wrapper view model for displaying in list and supporting list items
 */
public final class EBillListItem {
    public EBillViewModel viewModel;

    public EBillListItem(EBill bill) {
        // The bill must be non-null, as EBillViewModel reads its fields on construction.
        this.viewModel = new EBillViewModel(bill);
    }

    /**
     * List item for hidden empty items.
     */
    public final static class EmptyListItem implements SummaryState {
        public String label;
        private String value;

        /**
         * Note the argument order: value first, then label.
         */
        public EmptyListItem(String value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String getTitle() {
            // Title is the label and subtitle the value, the reverse of the constructor's argument
            // order.
            return label;
        }

        @Override
        public String getSubtitle() {
            return value;
        }

        @Override
        public String getAmount() {
            // No amount or date; status is empty, and isEnabled and isVisible are always false.
            return null;
        }

        @Override
        public String getDate() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public String getStatus() {
            return "";
        }
    }
}
