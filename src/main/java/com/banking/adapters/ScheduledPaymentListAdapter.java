/*
 * Lists scheduled bill payments in a sticky-header list. Each row shows the payee nickname, masked
 * account number and amount, and rows are grouped under headers that describe delivery. Pending
 * payments are drawn in italics and all share header id 0, so they fall under one header. Other
 * payments are grouped by the hash of their delivery description. getHeaderView fills the header
 * from the payment at the given position and redraws its gradient background on each bind.
 */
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

public final class ScheduledPaymentListAdapter extends ArrayAdapter<PaymentItemViewModel> implements
                                                                                       StickyListHeadersAdapter
{
    private LayoutInflater inflater;

    private Context context;

    public ScheduledPaymentListAdapter(Context ctx, List<PaymentItemViewModel> payments)
    {
        // Resource id 0 is passed because this class inflates its own rows and headers.
        super(ctx, 0, payments);
        this.context = ctx;
        this.inflater = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        PayeeRowHolder holder;
        if (convertView == null)
        {
            holder = new PayeeRowHolder();
            convertView = this.inflater.inflate(R.layout.bill_pay_scheduled_payment_row, parent, false);
            holder.nickNameView = ((TextView) convertView.findViewById(R.id.bill_pay_payee_nick_name));
            holder.accountView = ((TextView) convertView.findViewById(R.id.bill_pay_payee_account_number));
            holder.amountView = ((TextView) convertView.findViewById(R.id.bill_pay_scheduled_payment_amount));
            convertView.setTag(holder);
        }
        else
        {
            holder = (PayeeRowHolder) convertView.getTag();
        }
        PaymentItemViewModel payment = getItem(position);
        // Style 2 is Typeface.ITALIC and 0 is Typeface.NORMAL. Setting the style on every bind
        // clears italics left over from a recycled pending row.
        if (payment.isPending()) {
            applyStyle(holder, 2);
        } else {
            applyStyle(holder, 0);
        }
        holder.nickNameView.setText(payment.payeeName);
        holder.nickNameView.setContentDescription(payment.payeeName);
        // The masked account number is wrapped in the string_with_leading_space format, and the
        // same result is used for both text and description.
        holder.accountView.setText(DeviceUtils.getString(R.string.string_with_leading_space, new Object[] {DeviceUtils.maskAccountNumber(payment.payeeAccountNumber)}));
        holder.accountView.setContentDescription(DeviceUtils.getString(R.string.string_with_leading_space, new Object[] {DeviceUtils.maskAccountNumber(payment.payeeAccountNumber)}));
        holder.amountView.setText(DeviceUtils.formatCurrency(payment.amount));
        // The visible amount uses the DeviceUtils formatter, while the spoken description uses the
        // AccessibilityUtils formatter.
        holder.amountView.setContentDescription(AccessibilityUtils.formatCurrency(payment.amount));
        return convertView;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        PaymentItemViewModel payment = getItem(position);
        // A new header is inflated only when there is none to reuse. Its text and background are
        // reset on every call.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.bill_pay_list_items_header, parent, false);
        }
        TextView headerText = (TextView) convertView.findViewById(R.id.bill_pay_items_header_text);
        headerText.setText(payment.getDeliveryDescription());
        headerText.setContentDescription(payment.getDeliveryDescription());
        DeviceUtils.setBackground(headerText, ContextCompat.getDrawable(this.context, R.drawable.section_header_gradient_background));
        return convertView;
    }

    @Override
    public final long getHeaderId(int position)
    {
        PaymentItemViewModel payment = getItem(position);
        // Items with equal ids share one header. For example, two non-pending payments with the
        // same delivery description are grouped together, and every pending payment returns 0.
        if (!payment.isPending()) {
            return payment.getDeliveryDescription().hashCode();
        }
        return 0L;
    }

    /**
     * With a null typeface, TextView falls back to the default typeface in the requested style.
     */
    private static void applyStyle(PayeeRowHolder holder, int style)
    {
        holder.nickNameView.setTypeface(null, style);
        holder.accountView.setTypeface(null, style);
        holder.amountView.setTypeface(null, style);
    }

    private static final class PayeeRowHolder
    {
        TextView nickNameView;
        TextView accountView;
        TextView amountView;
    }
}
