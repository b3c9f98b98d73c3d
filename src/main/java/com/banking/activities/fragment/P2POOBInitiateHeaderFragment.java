/*
 * Shows a header on the initial out-of-band screen with the receiver's name, contact token and the
 * payment amount. These four values come from the host intent on first creation and from the saved
 * bundle after recreation, and onSaveInstanceState writes them back under the same keys. The token
 * is normalised according to its contact type before display, and the amount is formatted as
 * currency. The fragment reports itself as never ready and creates no dialogs.
 */
package com.banking.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.HostFragment;
import com.banking.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.model.datacontainer.p2p.P2PMoney;
import com.banking.p2p.P2PUtils;
import com.banking.utils.CurrencyFormatter;

/**
 *
 * This is a static fragment used on the initial OOB screen to prompt and
 * display the receiver information during the payment process
 *
 */
public class P2POOBInitiateHeaderFragment extends HostFragment {

    /**
     * These values are filled in onActivityCreated and saved in onSaveInstanceState under matching
     * keys.
     */
    private String contactName;
    private String contactToken;
    private P2PContactTokenTypeEnum contactType;
    private P2PMoney amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.p2p_oob_header_layout, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getHostIntent();
            contactName = intent.getStringExtra("p2p_contact_name_key");
            contactToken = intent.getStringExtra("p2p_contact_token_key");
            // The contact type travels as a string and is converted with fromValue. It is written
            // back with value().
            contactType = P2PContactTokenTypeEnum.fromValue(intent.getStringExtra("p2p_contact_type_key"));

            // The amount travels as a Serializable and is cast back to P2PMoney.
            amount = (P2PMoney) intent.getSerializableExtra("p2p_amount_entry_key");
        }
        else {
            contactName = savedInstanceState.getString("p2p_contact_name_key");
            contactToken = savedInstanceState.getString("p2p_contact_token_key");
            contactType = P2PContactTokenTypeEnum.fromValue(savedInstanceState.getString("p2p_contact_type_key"));

            amount = (P2PMoney) savedInstanceState.getSerializable("p2p_amount_entry_key");
        }

        TextView contactNameView = (TextView) findViewInHost(R.id.txt_header_contact_name);
        // Each label is set only if its view exists in the host layout.
        if (contactNameView != null) {
            contactNameView.setText(contactName);
        }

        TextView contactTokenView = (TextView) findViewInHost(R.id.txt_header_contact_token);
        if (contactTokenView != null) {
            // The token is normalised according to contactType before it is displayed.
            contactTokenView.setText(P2PUtils.normalizeContactInfo(contactToken, contactType));
        }

        TextView paymentView = (TextView) findViewInHost(R.id.txt_header_payment);
        if (paymentView != null) {
            // amount must be non-null here. Its inner amount is converted to a string and
            // formatted as currency.
            paymentView.setText(CurrencyFormatter.formatCurrency(amount.getAmount().toString()));
        }
    }

    @Override
    protected final boolean isReady() {
        // This always returns false.
        return false;
    }

    @Override
    protected final Dialog createDialog(int dialogId) {
        // The fragment supplies no dialogs: every id gets null.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("p2p_contact_name_key", contactName);
        savedInstanceState.putString("p2p_contact_token_key", contactToken);
        // contactType must be non-null here, because value() is called on it.
        savedInstanceState.putString("p2p_contact_type_key", contactType.value());

        savedInstanceState.putSerializable("p2p_amount_entry_key", amount);
    }
}
