/*
 * Fills the inflated account layout from an Account and announces it by posting a TitleEvent that
 * carries the account identifier. bindAccount chooses the text of each line by the account's
 * category. setAccount finds an account by identifier among MobileCashUtils' deposit accounts and
 * hands it to bindAccount with its list position. The selector row's listener is attached in
 * onFinishInflate, after the constructor has inflated mcw_account_layout into this view.
 */
package com.banking.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.events.ClearSessionEvent;
import com.banking.events.TitleEvent;
import com.banking.model.datacontainer.common.Account;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.MobileCashUtils;

import java.util.List;

/**
 * Shows one account in three text lines. Tapping the selector row posts a ClearSessionEvent on the
 * event bus.
 */
public class MCWAccountView extends LinearLayout {

    private Context context;
    /**
     * Position passed to the last bindAccount call, or 0 after a null account.
     */
    private int selectedIndex;
    private MobileCashUtils accountStore = new MobileCashUtils();

    public MCWAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as the root puts the layout's views directly under this
        // LinearLayout, which is why onFinishInflate can find account_selector by id.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mcw_account_layout, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View row = findViewById(R.id.account_selector);
        row.setOnClickListener(getAccountRowClickListener());
    }

    private View.OnClickListener getAccountRowClickListener() {
        return new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                DeviceUtils.getEventBus().post(new ClearSessionEvent());
            }

        };
    }

    /**
     * A null account only resets selectedIndex and returns, so the lines keep their old text and
     * no TitleEvent is posted.
     */
    public final void bindAccount(Account account, int accountIndex) {
        if (account == null) {
            selectedIndex = 0;
            return;
        }
        TextView topLine1 = (TextView) findViewById(R.id.account_name_top_line);
        TextView topLine2 = (TextView) findViewById(R.id.account_num_top_line);
        TextView middleLine = (TextView) findViewById(R.id.account_middle_line);
        TextView bottomLine = (TextView) findViewById(R.id.account_bottom_line);

        // The nickname wins over the description; an empty or null nickname falls back to the
        // description.
        if (TextUtils.isEmpty(account.getNickName()))
            topLine1.setText(account.getDescription());
        else
            topLine1.setText(account.getNickName());

        if (TextUtils.isEmpty(account.getDisplayAccNumber()))
            topLine2.setVisibility(View.GONE);
        else {
            topLine2.setText(account.getDisplayAccNumber());
            topLine2.setVisibility(View.VISIBLE);
        }

        // Category is compared ignoring case. A category that matches no branch, including null,
        // leaves the middle and bottom lines as the previous bind set them, while the top lines,
        // the index and the TitleEvent are still updated.
        if ("DEPOSIT".equalsIgnoreCase(account.getCategory())) {
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType())) {
                middleLine.setText(account.getPrimaryHolderName());
                middleLine.setVisibility(View.VISIBLE);
            } else {
                middleLine.setVisibility(View.GONE);
            }

            // Only the exact string "0.00" counts as zero here, so "0.00" shows the current
            // balance, while "0" or "0.0" would still be shown as the available balance.
            if (TextUtils.isEmpty(account.getAvailableBalance()) || account.getAvailableBalance().equals("0.00"))
                bottomLine.setText(CurrencyFormatter.formatCurrency(account.getCurrentBalance()));
            else
                bottomLine.setText(CurrencyFormatter.formatCurrency(account.getAvailableBalance()));
        } else if ("LOAN".equalsIgnoreCase(account.getCategory()) && !account.getAccountTypeEnum().equals(Account.AccountTypeEnum.CREDIT_CARD_LOAN)) {
            middleLine.setVisibility(View.GONE);

            // Non-card loans and credit-card loans (the next branch) behave the same: the middle
            // line is hidden and the available balance is shown when hasAvailableBalance reports
            // one, otherwise the current balance.
            if (account.hasAvailableBalance())
                bottomLine.setText(CurrencyFormatter.formatCurrency(account.getAvailableBalance()));
            else
                bottomLine.setText(CurrencyFormatter.formatCurrency(account.getCurrentBalance()));
        } else if ("LOAN".equalsIgnoreCase(account.getCategory()) && account.getAccountTypeEnum().equals(Account.AccountTypeEnum.CREDIT_CARD_LOAN)) {
            middleLine.setVisibility(View.GONE);

            if (account.hasAvailableBalance())
                bottomLine.setText(CurrencyFormatter.formatCurrency(account.getAvailableBalance()));
            else
                bottomLine.setText(CurrencyFormatter.formatCurrency(account.getCurrentBalance()));
        } else if ("INVESTMENT".equalsIgnoreCase(account.getCategory())) {
            // Investment accounts always show the current balance; joint ones also name the
            // primary holder.
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType())) {
                middleLine.setText(account.getPrimaryHolderName());
                middleLine.setVisibility(View.VISIBLE);
            } else {
                middleLine.setVisibility(View.GONE);
            }

            bottomLine.setText(CurrencyFormatter.formatCurrency(account.getCurrentBalance()));
        } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(account.getCategory())) {
            // Another user's linked account shows the holder's name when there is one, and a fixed
            // linked-transfer label in place of a balance.
            if (TextUtils.isEmpty(account.getPrimaryHolderName())) {
                middleLine.setVisibility(View.GONE);
            } else {
                middleLine.setText(account.getPrimaryHolderName());
                middleLine.setVisibility(View.VISIBLE);
            }

            bottomLine.setText(context.getString(R.string.Transfer_linked));
        }

        // Runs after the lines are filled, for every non-null account whatever its category.
        selectedIndex = accountIndex;
        DeviceUtils.getEventBus().post(new TitleEvent(account.getAcctIdentifier()));
    }

    /**
     * Searches only the deposit accounts. With no matching identifier nothing is bound and no
     * event is posted; the first match is bound with the position indexOf reports for it.
     */
    public void setAccount(String accountId) {
        List<Account> accounts = MobileCashUtils.getDepositAccounts();
        for (Account account : accounts) {
            if (account.getAcctIdentifier().equals(accountId)) {
                bindAccount(account, accounts.indexOf(account));
                return;
            }
        }
    }

}
