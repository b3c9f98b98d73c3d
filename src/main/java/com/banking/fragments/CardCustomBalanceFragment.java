/*
 * Shows one account as a watch card: name, number and current balance, plus a second line chosen
 * by the account category. onCreate copies the arguments written by the grid adapter into fields,
 * and onCreateView reads those fields to fill and colour the views. Deposit cards show the
 * available balance, prefixed with stars when a regDD text exists. Loan cards pick one of several
 * due-payment messages depending on which values are present, and their due date is reformatted
 * from yyyy-MM-dd. When transactions are enabled, tapping the card opens
 * TransactionDetailsActivity for this account.
 */
package com.banking.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.CardFrame;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.TransactionDetailsActivity;
import com.banking.datacontainers.WearBalance;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CardCustomBalanceFragment extends Fragment {
    private static final String TAG = "DIBCardCustBalFrag";

    /**
     * The output pattern is an abbreviated month followed by the day number without padding.
     */
    private static final String DATE_FORMAT_MMMM_DD = "MMM d";

    private String mDisclaimerStars = "**";

    private String accountId;
    private String category;
    private String displayName;
    private String accountNumber;
    private String currentBalance;
    private String availableBalance;
    private String nextPaymentAmount;
    private String nextPaymentDate;
    private String lastStatementBalance;
    private boolean mIsRegDD;
    private boolean mTransEnable;

    private CardFrame mCardFrame = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getString with a default returns the default when the key is missing or mapped to
        // null, so every string field here is non-null; the category checks and length checks
        // below rely on that.
        accountId = getArguments().getString(WearBalance.WEAR_BALANCE_ID, "");
        category = getArguments().getString(WearBalance.WEAR_BALANCE_CATEGORY, "");
        displayName = getArguments().getString(WearBalance.WEAR_BALANCE_DISPLAY_NAME, "");
        accountNumber = getArguments().getString(WearBalance.WEAR_BALANCE_ACCOUNT_NUMBER, "");
        currentBalance = getArguments().getString(WearBalance.WEAR_BALANCE_CURRENT_BALANCE, "");
        availableBalance = getArguments().getString(WearBalance.WEAR_BALANCE_AVAILABLE_BALANCE, "");
        nextPaymentAmount = getArguments().getString(WearBalance.WEAR_BALANCE_NEXT_PAYMENT_AMOUNT, "");
        nextPaymentDate = getArguments().getString(WearBalance.WEAR_BALANCE_NEXT_PAYMENT_DATE, "");
        lastStatementBalance = getArguments().getString(WearBalance.WEAR_BALANCE_LAST_STATEMENT_BALANCE, "");
        // These keys are plain literals and must match the ones the grid adapter writes.
        mIsRegDD = getArguments().getBoolean("regDD", false);
        mTransEnable = getArguments().getBoolean("transEnable", false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.balance_details_card, container, false);
        mCardFrame = (CardFrame) v.findViewById(R.id.balanceCardFrame);
        // Info in the card
        TextView title = (TextView) v.findViewById(R.id.account_name);
        title.setText(displayName);
        TextView accountNumberText = (TextView) v.findViewById(R.id.account_number);
        accountNumberText.setText(accountNumber);

        TextView balance = (TextView) v.findViewById(R.id.account_balance);
        balance.setText(currentBalance);

        TextView dueText = (TextView) v.findViewById(R.id.current_data_label);
        // Reads the first two characters of currentBalance; missing characters are treated as
        // blank. A leading '-' or a second character '0' shows black; anything else
        // uses the primary amount colour.
        if (category.equalsIgnoreCase("deposit")) {
            char c = currentBalance.length() > 0 ? currentBalance.charAt(0) : ' ';
            char b = currentBalance.length() > 1 ? currentBalance.charAt(1) : ' ';
            if ((c == '-') || (b == '0')) {
            balance.setTextColor(getResources().getColor(R.color.black));
            } else {
                balance.setTextColor(getResources().getColor(R.color.account_amount_primary_text));
            }
            // With a regDD text present the line becomes the two stars followed by the formatted
            // available text, which ties this card to the starred regDD card.
            if (availableBalance!=null && availableBalance.length()>0) {
                String availabel_text = getResources().getString(R.string.available_text, availableBalance);
                if (mIsRegDD) {
                    dueText.setText(mDisclaimerStars + availabel_text);
                }  else {
                    dueText.setText(availabel_text);
                }
                dueText.setVisibility(View.VISIBLE);
            }
        } else if (category.equalsIgnoreCase("Loan") || category.equalsIgnoreCase("tiered_loan") ) {
            balance.setTextColor(getResources().getColor(R.color.black));
            // The branches go from most to fewest values present: amount with date and statement,
            // amount with date, amount with statement, amount only, and otherwise no_due_text. For
            // example, amount "100", an empty date and statement "500" select
            // card_due_text_no_date.
            if (nextPaymentAmount != null && nextPaymentAmount.length()>0 && nextPaymentDate != null && nextPaymentDate.length()>0 && lastStatementBalance != null && lastStatementBalance.length()>0) {
                String dueDateDisp = dateDisplayFormat(nextPaymentDate, DATE_FORMAT_MMMM_DD);
                Log.d("DIB", "Formatted Due Date:"+dueDateDisp);
                dueText.setText(getResources().getString(R.string.card_due_text, nextPaymentAmount, lastStatementBalance, dueDateDisp));
            } else if (nextPaymentAmount != null && nextPaymentAmount.length()>0 && nextPaymentDate != null && nextPaymentDate.length()>0) {
                String dueDateDisp = dateDisplayFormat(nextPaymentDate, DATE_FORMAT_MMMM_DD);
                Log.d("DIB", "Formatted Due Date:"+dueDateDisp);
                dueText.setText(getResources().getString(R.string.card_due_with_only_date, nextPaymentAmount, dueDateDisp));
            } else if (nextPaymentAmount != null && nextPaymentAmount.length()>0 && lastStatementBalance != null && lastStatementBalance.length()>0) {
                // In this branch and the next, the formatted date is only logged, because the
                // chosen message has no date slot.
                String dueDateDisp = dateDisplayFormat(nextPaymentDate, DATE_FORMAT_MMMM_DD);
                Log.d("DIB", "Formatted Due Date:"+dueDateDisp);
                dueText.setText(getResources().getString(R.string.card_due_text_no_date, nextPaymentAmount, lastStatementBalance));
            } else if (nextPaymentAmount != null && nextPaymentAmount.length()>0)  {
                String dueDateDisp = dateDisplayFormat(nextPaymentDate, DATE_FORMAT_MMMM_DD);
                Log.d("DIB", "Formatted Due Date:"+dueDateDisp);
                dueText.setText(getResources().getString(R.string.card_due_amount_only, nextPaymentAmount));
            } else {
                dueText.setText(R.string.no_due_text);
            }
            dueText.setVisibility(View.VISIBLE);
        }

        // When transactions are disabled the listener is cleared explicitly, so the card does
        // nothing when tapped.
        if (mTransEnable) {
            mCardFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTransactionActivity();
                }
            });
        } else {
            mCardFrame.setOnClickListener(null);
        }

        return v;
    }

    // Unparseable dates yield an empty string
    private String dateDisplayFormat(String dateStr, String dateFormat) {

        String formattedDate = "";
        // The input pattern is fixed to yyyy-MM-dd with the US locale, so the parsing does not
        // depend on the device language.
        DateFormat jsonDataFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.US);

        try {
            Date jsonDate = jsonDataFormat.parse(dateStr);
            formattedDate = getFormattedDate(jsonDate, dateFormat);

        } catch (ParseException exception) {
        }

        return formattedDate;
    }


    private String getFormattedDate(Date jsonDate, String dateFormat) {

        // The US locale keeps English month names, unless getCHFormattedDate swaps in the Chinese
        // form.
        SimpleDateFormat outDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        String formattedDate = outDateFormat.format(jsonDate);

        String chineseDate = getCHFormattedDate(jsonDate, formattedDate);
        return chineseDate;

    }

    // Chinese locales use the long locale date with its leading year part cut off
    private String getCHFormattedDate(Date jsonDate, String defaultFormattedDate) {

        Locale locale = getLocale();

        // Matching on the lowercased locale string catches zh_CN, zh_TW and similar. In that case
        // the first five characters of the long localized date are dropped, and the "MMM d" result
        // is ignored.
        return locale.toString().toLowerCase().startsWith("zh") ? SimpleDateFormat
                .getDateInstance(SimpleDateFormat.LONG, locale).format(jsonDate)
                .substring(5) : defaultFormattedDate;

    }

    public Locale getLocale() {
        // Reads the device locale through the hosting activity, so this only works while the
        // fragment is attached.
        return getActivity().getResources().getConfiguration().locale;
    }

    public void openTransactionActivity() {
        // The extras carry the account id, name and number under literal keys that
        // TransactionDetailsActivity must read under the same names.
        Intent i = new Intent(getActivity().getApplicationContext(), TransactionDetailsActivity.class);
        i.putExtra("accountId", accountId);
        i.putExtra("accountName", displayName);
        i.putExtra("accountNumber", accountNumber);
        startActivity(i);
    }
}
