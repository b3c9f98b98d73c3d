package com.banking.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.DeviceUtils;
import com.banking.viewmodel.PaymentItemViewModel;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * Scheduled-payment list with sticky headers grouped by delivery description. Pending payments are
 * shown in italics.
 */
public final class ScheduledPaymentListAdapter extends ArrayAdapter<PaymentItemViewModel> implements
                                                                                       StickyListHeadersAdapter
{
    private LayoutInflater inflater;

    private Context context;

    public ScheduledPaymentListAdapter(Context paramContext, List<PaymentItemViewModel> paramList)
    {
        super(paramContext, 0, paramList);
        this.context = paramContext;
        this.inflater = ((LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        PayeeRowHolder localPayeeRowHolder;
        if (paramView == null)
        {
            localPayeeRowHolder = new PayeeRowHolder();
            paramView = this.inflater.inflate(R.layout.bill_pay_scheduled_payment_row, paramViewGroup, false);
            localPayeeRowHolder.nickNameView = ((TextView) paramView.findViewById(R.id.bill_pay_payee_nick_name));
            localPayeeRowHolder.accountView = ((TextView) paramView.findViewById(R.id.bill_pay_payee_account_number));
            localPayeeRowHolder.amountView = ((TextView) paramView.findViewById(R.id.bill_pay_scheduled_payment_amount));
            paramView.setTag(localPayeeRowHolder);
        }
        else
        {
            localPayeeRowHolder = (PayeeRowHolder) paramView.getTag();
        }
        PaymentItemViewModel localPaymentItemViewModel = getItem(paramInt);
        // 2 and 0 are Typeface.ITALIC and Typeface.NORMAL. The style is set on every bind so
        // recycled rows lose an earlier style.
        if (localPaymentItemViewModel.isPending()) {
            applyStyle(localPayeeRowHolder, 2);
        } else {
            applyStyle(localPayeeRowHolder, 0);
        }
        localPayeeRowHolder.nickNameView.setText(localPaymentItemViewModel.payeeName);
        localPayeeRowHolder.nickNameView.setContentDescription(localPaymentItemViewModel.payeeName);
        // The account number is masked before display and then formatted through the
        // string_with_leading_space resource, for both text and content description.
        localPayeeRowHolder.accountView.setText(DeviceUtils.getString2(R.string.string_with_leading_space, new Object[] {DeviceUtils.maskAccountNumber(localPaymentItemViewModel.payeeAccountNumber)}));
        localPayeeRowHolder.accountView.setContentDescription(DeviceUtils.getString2(R.string.string_with_leading_space, new Object[] {DeviceUtils.maskAccountNumber(localPaymentItemViewModel.payeeAccountNumber)}));
        localPayeeRowHolder.amountView.setText(DeviceUtils.formatCurrency(localPaymentItemViewModel.amount));
        // The visible text uses the display currency format, while screen readers get the
        // accessibility format.
        localPayeeRowHolder.amountView.setContentDescription(AccessibilityUtils.formatCurrency(localPaymentItemViewModel.amount));
        return paramView;
    }

    @Override
    public final View getHeaderView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        PaymentItemViewModel localPaymentItemViewModel = getItem(paramInt);
        // Reuses the header view when one is given. The text and background below are set on every
        // call.
        if (paramView == null) {
            paramView = this.inflater.inflate(R.layout.bill_pay_list_items_header, paramViewGroup, false);
        }
        TextView localTextView = (TextView) paramView.findViewById(R.id.bill_pay_items_header_text);
        localTextView.setText(localPaymentItemViewModel.getDeliveryDescription());
        localTextView.setContentDescription(localPaymentItemViewModel.getDeliveryDescription());
        DeviceUtils.setBackground(localTextView, ContextCompat.getDrawable(this.context, R.drawable.section_header_gradient_background));
        return paramView;
    }

    @Override
    public final long getHeaderId(int paramInt)
    {
        PaymentItemViewModel localPaymentItemViewModel = getItem(paramInt);
        // Rows with equal delivery descriptions share a header id. All pending rows share id 0, so
        // adjacent pending rows sit under one header.
        if (!localPaymentItemViewModel.isPending()) {
            return localPaymentItemViewModel.getDeliveryDescription().hashCode();
        }
        return 0L;
    }

    /**
     * Applies one style to all three texts, with null keeping the default font family.
     */
    private static void applyStyle(PayeeRowHolder paramPayeeRowHolder, int paramInt)
    {
        paramPayeeRowHolder.nickNameView.setTypeface(null, paramInt);
        paramPayeeRowHolder.accountView.setTypeface(null, paramInt);
        paramPayeeRowHolder.amountView.setTypeface(null, paramInt);
    }

    private static final class PayeeRowHolder
    {
        TextView nickNameView;
        TextView accountView;
        TextView amountView;
    }
}
