/*
 * Lists accounts in a send-money popup, one row per P2PAccountDataContainer showing its number,
 * nickname and available balance in a shared typeface. getView recycles rows and tags each row
 * with its account.
 */
package com.banking.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;

import java.util.List;

public final class P2PAccountAdapter extends ArrayAdapter {
	private final List<P2PAccountDataContainer> accounts;
    /**
     * These hold the views of the row most recently bound by getView. They are reassigned on every
     * call and are not per-row state.
     */
    private TextView accountNumberView;
    private TextView accountTypeView;
    private TextView amountView;
    private final Context context;
    private final LayoutInflater inflater;
    private final Typeface typeface;
    
    public P2PAccountAdapter(Context ctx, List<P2PAccountDataContainer> accountList) {
        // getView is overridden and inflates its own layout, so the id passed here is not used for
        // inflation by this class.
        super(ctx, R.id.p2p_acc_num, accountList);
        this.accounts = accountList;
        this.context = ctx;
        // The typeface is loaded once and applied to all three text fields of every row.
        this.typeface = FontUtils.loadFontByIndex(this.context, 13);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public Object getItem(int position) {
        return this.getAccount(position);
    }
    
    private P2PAccountDataContainer getAccount(int position) {
        return this.accounts.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the account at the current position.
        final P2PAccountDataContainer account = getAccount(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.p2p_sendmoney_popup_from_list_row, null);
        }

        // Save the account object as a tag in the view so it can be retrieve if the view is clicked.
        convertView.setTag(account);

        accountNumberView = (TextView)convertView.findViewById(R.id.p2p_acc_num);
        accountTypeView = (TextView)convertView.findViewById(R.id.p2p_acc_type);
        amountView = (TextView)convertView.findViewById(R.id.p2p_acc_amount);

        String displayAccountNumber = account.getDisplayAccountNumber();
        String displayPrimaryMemberNumber = account.getDisplayPrimaryMemberNumber();
        String accountNumber = "";
        
        // An empty account number shows the member number alone, and an empty member number shows
        // the account number alone. When both are present they join as member:account; for
        // example, "1234" and "56" give "1234:56".
        if(displayAccountNumber == null || displayAccountNumber.equals(""))
        {
        	accountNumber = displayPrimaryMemberNumber;
        }
        else if(displayPrimaryMemberNumber == null || displayPrimaryMemberNumber.equals(""))
        {
        	accountNumber = displayAccountNumber;
        }
        else
        {
        	accountNumber = displayPrimaryMemberNumber + ":" + displayAccountNumber; 
        }
        
        accountNumberView.setText(accountNumber);
        accountTypeView.setText(account.getNickname());
        // The amount is turned into a string before formatting, so getAvailableBalance and its
        // amount must be non-null.
        amountView.setText(DeviceUtils.formatCurrency(account.getAvailableBalance().getAmount().toString()));
        
        accountNumberView.setTypeface(this.typeface);
        accountTypeView.setTypeface(this.typeface);
        amountView.setTypeface(this.typeface);
        
        return convertView;
    }
}
