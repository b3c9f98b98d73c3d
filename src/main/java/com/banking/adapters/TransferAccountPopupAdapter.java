/*
 * Draws the rows of a transfer account popup list, one Account per row. getView(...) reuses or
 * inflates a row and tags it with its Account. It then looks up six text views, stores them in
 * adapter fields and gives them all one typeface before filling in the name, number and owner. The
 * amount area depends on the category: deposits show a balance, credit-card loans show statement
 * details, other loans show a due date and next payment, investments show the current balance and
 * cross-user accounts show a linked label. The showAvailableBalance flag, false after
 * construction, switches both loan branches to a plain balance.
 */
package com.banking.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.common.Account;
import com.banking.tab.components.FontUtils;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;

import java.util.List;

public final class TransferAccountPopupAdapter extends ArrayAdapter {
    private final List<Account> accounts;
    private final Context context;
    private final LayoutInflater inflater;
    // When set, loan rows show a balance instead of the payment details.
    private boolean showAvailableBalance;
    /**
     * These view fields hold the views of the row most recently passed through getView(...) and
     * are overwritten on each call.
     */
    private TextView amountView;
    private TextView miscLine2View;
    private TextView miscView;
    private TextView nameView;
    private TextView numberView;
    private TextView ownerView;
    private final Typeface typeface;

    private Account accountAt(int i) {
        return this.accounts.get(i);
    }

    public TransferAccountPopupAdapter(Context context2, List<Account> list) {
        super(context2, R.id.tr_acc_amount, list);
        // The same list object goes to super and into accounts, so getItem(...) and the base
        // adapter read the same entries.
        this.accounts = list;
        this.context = context2;
        // Loaded once here and applied to every row, instead of once per getView(...) call.
        this.typeface = FontUtils.loadFontByIndex(context2, 13);
        // The string is the system service name of the layout inflater.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.showAvailableBalance = false;
    }

    @Override
    public final Object getItem(int i) {
        return accountAt(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row;
        Account accountAt = accountAt(i);
        // A recycled row keeps whatever visibility and text it had before, so every view the
        // branches below touch has to be set again.
        if (view == null) {
            row = this.inflater.inflate(R.layout.transfer_popup_list_row, viewGroup, false);
        } else {
            row = view;
        }
        // The row's Account can be read back through row.getTag().
        row.setTag(accountAt);
        this.nameView = (TextView) row.findViewById(R.id.tr_acc_category);
        this.numberView = (TextView) row.findViewById(R.id.tr_acc_number);
        this.ownerView = (TextView) row.findViewById(R.id.tr_acc_name);
        this.amountView = (TextView) row.findViewById(R.id.tr_acc_amount);
        this.miscView = (TextView) row.findViewById(R.id.tr_acc_misc);
        this.miscLine2View = (TextView) row.findViewById(R.id.tr_acc_misc_line_2);
        // Hidden first so a reused row never keeps an old payoff line. Only the two loan branches
        // show it again.
        this.miscLine2View.setVisibility(View.GONE);
        this.nameView.setTypeface(this.typeface);
        this.numberView.setTypeface(this.typeface);
        this.ownerView.setTypeface(this.typeface);
        this.amountView.setTypeface(this.typeface);
        this.miscView.setTypeface(this.typeface);
        this.miscLine2View.setTypeface(this.typeface);
        // An empty or missing nickname falls back to the description.
        if (TextUtils.isEmpty(accountAt.getNickName())) {
            this.nameView.setText(accountAt.getDescription());
        } else {
            this.nameView.setText(accountAt.getNickName());
        }
        String displayAccNumber = accountAt.getDisplayAccNumber();
        String displayPrimaryMemberNumber = accountAt.getDisplayPrimaryMemberNumber();
        // When both numbers are present the row shows "member:account", for example "12" and "34"
        // give "12:34". When one is present the row shows that one, and when both are empty it
        // shows the account number as it is.
        if (TextUtils.isEmpty(displayAccNumber) || TextUtils.isEmpty(displayPrimaryMemberNumber)) {
            if (TextUtils.isEmpty(displayPrimaryMemberNumber)) {
                this.numberView.setText(displayAccNumber);
            } else {
                this.numberView.setText(displayPrimaryMemberNumber);
            }
        } else {
            this.numberView.setText(String.format("%s:%s", new Object[]{displayPrimaryMemberNumber, displayAccNumber}));
        }
        // The owner line appears only for joint accounts that have a non-empty primary holder
        // name.
        if (Account.AccountOwnershipEnum.JOINT.toString().equals(accountAt.getOwnershipType()) && !TextUtils.isEmpty(accountAt.getPrimaryHolderName())) {
            this.ownerView.setVisibility(View.VISIBLE);
            this.ownerView.setText(accountAt.getPrimaryHolderName());
        } else {
            this.ownerView.setVisibility(View.GONE);
        }
        // Of all the branches, only the deposit branch prefixes the content description with the
        // amount label.
        if ("DEPOSIT".equalsIgnoreCase(accountAt.getCategory())) {
            this.miscView.setVisibility(View.GONE);
            this.amountView.setVisibility(View.VISIBLE);
            // An available balance that is empty or exactly "0.00" gives way to the current
            // balance. A value such as "0" is not equal to "0.00", so it is still shown as the
            // available balance.
            if (TextUtils.isEmpty(accountAt.getAvailableBalance()) || accountAt.getAvailableBalance().equals("0.00")) {
                this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getCurrentBalance()));
                this.amountView.setContentDescription(DeviceUtils.getStringResource(R.string.amount_accessibility) + AccessibilityUtils.formatCurrency(accountAt.getCurrentBalance()));
            } else {
                this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getAvailableBalance()));
                this.amountView.setContentDescription(DeviceUtils.getStringResource(R.string.amount_accessibility) + AccessibilityUtils.formatCurrency(accountAt.getAvailableBalance()));
            }
        } else if (!"LOAN".equalsIgnoreCase(accountAt.getCategory()) || accountAt.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            if ("LOAN".equalsIgnoreCase(accountAt.getCategory()) && accountAt.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
                this.miscView.setVisibility(View.VISIBLE);
                this.amountView.setVisibility(View.VISIBLE);
                String nextPayment = CurrencyFormatter.formatCurrency(accountAt.getNextPayment());
                String statementBalance = CurrencyFormatter.formatCurrency(accountAt.getLastStateMentBal());
                // With the flag set, the statement line is hidden and the available balance is
                // shown when the account has one, otherwise the current balance.
                if (this.showAvailableBalance) {
                    this.miscView.setVisibility(View.GONE);
                    if (accountAt.hasAvailableBalance()) {
                        this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getAvailableBalance()));
                        this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getAvailableBalance()));
                    } else {
                        this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getCurrentBalance()));
                        this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getCurrentBalance()));
                    }
                } else {
                    String str = "";
                    // The message depends on which formatted values are non-empty: both give the
                    // minimum-due-of message with payment and statement balance, only the
                    // statement balance gives the statement message, and only the payment gives
                    // the minimum-due message. When neither is present the misc line is hidden and
                    // set to the empty string.
                    if (!TextUtils.isEmpty(nextPayment) && !TextUtils.isEmpty(statementBalance)) {
                        str = String.format(this.context.getString(R.string.Tranfer_min_due_of_message), new Object[]{nextPayment, statementBalance});
                    } else if (TextUtils.isEmpty(nextPayment) && !TextUtils.isEmpty(statementBalance)) {
                        str = String.format(this.context.getString(R.string.Tranfer_stmt_bal_message), new Object[]{statementBalance});
                    } else if (TextUtils.isEmpty(statementBalance) && !TextUtils.isEmpty(nextPayment)) {
                        str = String.format(this.context.getString(R.string.Tranfer_min_due_message), new Object[]{nextPayment});
                    } else {
                        this.miscView.setVisibility(View.GONE);
                    }
                    this.miscView.setText(str);
                    this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getCurrentBalance()));
                    this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getCurrentBalance()));
                    String payOffAmount = accountAt.getPayOffAmount();
                    boolean isPayoffAmountSuppressed = AccountUtils.isPayoffAmountSuppressed();
                    // The payoff line shows only when the payoff amount is non-empty, does not
                    // format the same as "0.00" and is not suppressed. "12.50" shows it and "0.00"
                    // does not.
                    if (!TextUtils.isEmpty(payOffAmount) && !DeviceUtils.formatCurrency(payOffAmount).equals(DeviceUtils.formatCurrency("0.00")) && !isPayoffAmountSuppressed) {
                        this.miscLine2View.setText(DeviceUtils.getString(R.string.transfer_to_account_payoff_text, new Object[]{DeviceUtils.formatCurrency(payOffAmount)}));
                        this.miscLine2View.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("INVESTMENT".equalsIgnoreCase(accountAt.getCategory())) {
                this.miscView.setVisibility(View.GONE);
                this.amountView.setVisibility(View.VISIBLE);
                this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getCurrentBalance()));
                this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getCurrentBalance()));
            } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(accountAt.getCategory())) {
                this.miscView.setVisibility(View.GONE);
                this.amountView.setVisibility(View.VISIBLE);
                this.amountView.setText(this.context.getString(R.string.Transfer_linked));
                this.amountView.setContentDescription(null);
            }
        } else {
            // For these loans the misc line shows the due date reformatted with the pattern "MMM
            // d", for example a month abbreviation followed by the day. The line is hidden when
            // the flag is set or no due date exists.
            this.miscView.setVisibility(View.VISIBLE);
            this.amountView.setVisibility(View.VISIBLE);
            if (this.showAvailableBalance || TextUtils.isEmpty(accountAt.getDueDate())) {
                this.miscView.setVisibility(View.GONE);
            } else {
                this.miscView.setText(DeviceUtils.getString(R.string.due_prefix, new Object[]{DateUtils.reformatIsoDate(accountAt.getDueDate(), "MMM d")}));
            }
            // The next payment is preferred as the amount, with the current balance used when it
            // is empty.
            if (!this.showAvailableBalance) {
                if (!TextUtils.isEmpty(accountAt.getNextPayment())) {
                    this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getNextPayment()));
                    this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getNextPayment()));
                } else {
                    this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getCurrentBalance()));
                    this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getCurrentBalance()));
                }
                String payOffAmount = accountAt.getPayOffAmount();
                boolean isPayoffAmountSuppressed = AccountUtils.isPayoffAmountSuppressed();
                if (!TextUtils.isEmpty(payOffAmount) && !DeviceUtils.formatCurrency(payOffAmount).equals(DeviceUtils.formatCurrency("0.00")) && !isPayoffAmountSuppressed) {
                    this.miscLine2View.setText(DeviceUtils.getString(R.string.transfer_to_account_payoff_text, new Object[]{DeviceUtils.formatCurrency(payOffAmount)}));
                    this.miscLine2View.setVisibility(View.VISIBLE);
                }
            } else if (accountAt.hasAvailableBalance()) {
                this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getAvailableBalance()));
                this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getAvailableBalance()));
            } else {
                this.amountView.setText(CurrencyFormatter.formatCurrency(accountAt.getCurrentBalance()));
                this.amountView.setContentDescription(AccessibilityUtils.formatCurrency(accountAt.getCurrentBalance()));
            }
        }
        return row;
    }
}
