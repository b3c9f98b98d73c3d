/*
 * Builds a non-cancelable alert dialog that lists an account's additional attributes. newInstance
 * stores the account as a parcelable in the fragment arguments, and onCreateDialog reads it back
 * and wraps it in an AccountViewModel. It keeps only the attributes that
 * AccountViewModel.isDisplayable accepts, trims separators with AccountViewModel.trimSeparators,
 * and inflates one separator view or one label/value row per remaining item into
 * account_details_root. The account's display name becomes the dialog title, and the dismiss
 * button is the only way to close the dialog.
 */
package com.banking.activities.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.banking.R;
import com.banking.model.datacontainer.common.Account;
import com.banking.tab.components.TextView;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.AccountViewModel;
import com.di.cmf.accounts.NativeAccountAttribute;
import com.di.cmf.accounts.NativeAccountAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the displayable additional attributes of an account in a dialog.
 */
public class AccountDetailsDialogFragment extends DialogFragment {

    /**
     * Bundle key shared by newInstance, which writes the account, and onCreateDialog, which reads
     * it back.
     */
    private static final String ACCOUNT_KEY = "ACCOUNT_KEY";

    /**
     * Creates an instance of AccountDetailsDialogFragment with the given account
     * stored in its arguments.
     *
     * @param account required account
     * @return instantiated AccountDetailsDialogFragment
     */
    public static AccountDetailsDialogFragment newInstance(Account account) {
        AccountDetailsDialogFragment detailsDialogFragment = new AccountDetailsDialogFragment();

        Bundle args = new Bundle();
        // The account travels in the arguments rather than in a field, so the framework restores
        // it when the fragment is recreated.
        args.putParcelable(ACCOUNT_KEY, account);
        detailsDialogFragment.setArguments(args);

        return detailsDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays empty when the arguments hold no account or a null one, so the dialog then shows
        // an empty title above an empty list.
        String accountDisplayName = "";
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the AlertDialog attaches it later through setView.
        View convertView = layoutInflater.inflate(R.layout.additional_account_details_layout, null);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.account_details_root);

        if (getArguments().containsKey(ACCOUNT_KEY)) {
            Account account = getArguments().getParcelable(ACCOUNT_KEY);
            if (account != null) {
                final AccountViewModel avm = new AccountViewModel(account);
                String label;
                String value;
                accountDisplayName = avm.getDisplayName();
                // get the storage for the list of attributes to be displayed
                List<AccountViewModel.AccountAttributeItem> displayableAttributes = new ArrayList<>();

                // Populate the list of displayable attributes
                NativeAccountAttributes attributes = avm.nativeAccount.getAdditionalAttributes();
                // A null attribute container or a null item list produces no rows at all rather
                // than an error.
                if (attributes != null && attributes.getItems() != null) {
                    for (NativeAccountAttribute attribute : attributes.getItems()) {
                        if (AccountViewModel.isDisplayable(attribute)) {
                            // The avm.new syntax is required because AccountAttributeItem is an
                            // inner class bound to this particular view model instance.
                            displayableAttributes.add(avm.new AccountAttributeItem(attribute));
                        }
                    }
                }

                // Iterates the trimmed list, not the collected one, so separators that
                // trimSeparators removes produce no views.
                for (AccountViewModel.AccountAttributeItem item : AccountViewModel.trimSeparators(displayableAttributes)) {
                    if (item.isSeparator()) {
                        // Inflated against layout with attachToRoot false so the view gets the
                        // parent's layout params, then added explicitly with addView.
                        View separatorView = layoutInflater.inflate( R.layout.additional_account_details_separator, layout, false);
                        layout.addView(separatorView);
                    } else {
                        label = item.getLabel();
                        value = AccountViewModel.getFormattedValue(item.attribute);

                        LinearLayout rowView = (LinearLayout) layoutInflater.inflate(R.layout.additional_account_details_row_layout, layout, false);
                        TextView textView = (TextView) rowView.findViewById(R.id.additional_account_details_label);
                        String labelContentDescription = label;
                        textView.setText(label);
                        textView.setContentDescription(labelContentDescription);
                        textView = (TextView) rowView.findViewById(R.id.additional_account_details_value);
                        // The shown value and the text read by accessibility services come from
                        // two separate helpers, getFormattedValue and getAccessibilityText.
                        String valueContentDescription = AccountViewModel.getAccessibilityText(item.attribute);
                        textView.setText(value);
                        textView.setContentDescription(valueContentDescription);
                        layout.addView(rowView);
                    }
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(DeviceUtils.getStringResource(R.string.Btn_dismiss_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountDetailsDialogFragment.this.dismiss();
            }
        });
        builder.setTitle(accountDisplayName);
        builder.setView(convertView);
        // Both the builder and the fragment are marked non-cancelable, so the back key does not
        // close the dialog and only the button's dismiss does.
        builder.setCancelable(false);
        setCancelable(false);

        Dialog dialog = builder.create();
        // Touches outside the dialog are ignored as well.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
