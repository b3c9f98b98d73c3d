/*
 * Fills a ListView of payees: each row shows the nickname or name, a masked account number, an
 * e-bill icon for active e-bill payees, and either the last payment's amount and date or a
 * no-recent-payment message. Rows are reused through a tag-held PayeeViewHolder, and the public
 * expandedView field ends up holding the most recently bound row that has last-payment data.
 */
package com.banking.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.payee.Payee;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CurrencyFormatter;
import com.banking.utils.DateUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter to populate the Payee List
 */
public final class PayeeListAdapter extends ArrayAdapter<Payee>
{
	/**
	 * list of payees to display
	 */
	private final List<Payee> payees;
	
	/**
	 * app context
	 */
	private final Context context;

    /**
     * font for all rows
     */
    private final Typeface typeface;

    /**
     * View that was pressed
     */
    public View pressedView;

    /**
     * View that is expanded
     */
    public View expandedView;
		
	/**
	 * Consructor
	 * @param context			app context
	 * @param payees     		list of payees
	 */
	public PayeeListAdapter(Context context, List<Payee> payees)
	{
		// Resource id 0 is passed because getView inflates its own layout, so this adapter's rows
		// do not use the base class's resource.
		super(context, 0, payees);
		
		this.context = context;
		this.payees = payees;
        // One typeface, loaded once, is applied to all three text views on every bind.
        this.typeface = FontUtils.loadFontByIndex(context, 13);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayeeViewHolder payeeHolder;

		if (convertView == null) {
			payeeHolder = new PayeeViewHolder();
			final View payeeCell = LayoutInflater.from(context).inflate(R.layout.bill_pay_existing_payee_list_cell, parent, false);
			payeeHolder.payeeName = (TextView)payeeCell.findViewById(R.id.txtPayeeName);
			payeeHolder.accountNumber = (TextView)payeeCell.findViewById(R.id.txtPayeeAccountNo);
			payeeHolder.lastPayment = (TextView)payeeCell.findViewById(R.id.lastPayment);
			payeeHolder.icon = (ImageView)payeeCell.findViewById(R.id.image_icon);
			payeeCell.setTag(payeeHolder);

			convertView = payeeCell;
		}
		else {
			payeeHolder = (PayeeViewHolder) convertView.getTag();
		}

		// A reused view that was the expanded one is cleared here; it becomes expandedView again
		// below only if the new payee has last-payment data.
		if (convertView.equals(expandedView))
		{
			expandedView = null;
		}

        payeeHolder.payeeName.setTypeface(typeface);

        payeeHolder.accountNumber.setTypeface(typeface);

        payeeHolder.lastPayment.setTypeface(typeface);

        // The row's view id is set to its position, so each bind relabels a recycled view with its
        // new position.
        convertView.setId(position);

        Payee payee = payees.get(position);

		String accountNumber = payee.getPayeeAccNumber();
		String payeeName = payee.getPayeeName();
		String label = payee.getPayeeNickName();
		
		// mask the account number
		if((accountNumber != null) && (!TextUtils.isEmpty(accountNumber.trim())))
		{
			// Null, empty or whitespace-only numbers become an empty string; all others are masked
			// by DeviceUtils.
			accountNumber = DeviceUtils.maskAccountNumber(accountNumber);
		}
		else
		{
			accountNumber = "";
		}

		// An empty nickname is kept; only a null nickname falls back to the payee name.
		if(label == null)
		{
			label = payeeName;
		}

		setTextAndDescription(payeeHolder.payeeName, label);
		setTextAndDescription(payeeHolder.accountNumber, accountNumber);

		if (payee.getEBillStatus() == Payee.EBillStatus.ACTIVE) {
			ImageView imageView = payeeHolder.icon;
			String contentDescription = DeviceUtils.getStringResource(R.string.bill_pay_payee_options_e_bill);

			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.ebill);
			imageView.setContentDescription(contentDescription);
		}
		else {
			payeeHolder.icon.setVisibility(View.GONE);
		}


		// Both date and amount are required; with either missing the line is still shown, carrying
		// the no-recent-payment text instead.
		if(payee.getLastPaymentDate() != null && payee.getLastPaymentAmount() != null)
		{
			payeeHolder.lastPayment.setVisibility(View.VISIBLE);
			
			Date paymentDate = DateUtils.parseIsoDate(payee.getLastPaymentDate());		
			String formattedPaymentAmount = CurrencyFormatter.formatCurrency(payee.getLastPaymentAmount());				
			// An unparsable date gives an empty date part while the amount is still shown; a
			// parsed date uses the device locale's medium style.
			String formattedPaymentDate =  paymentDate != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(paymentDate) : "";
			
			String lastPayment = String.format(context.getString(R.string.lastPayment), formattedPaymentAmount, formattedPaymentDate);
			setTextAndDescription(payeeHolder.lastPayment, lastPayment);

			// Replaces the description set just above with the accessibility wording, built from
			// the same amount and date.
			lastPayment = String.format(context.getString(R.string.lastPayment_accessibility), formattedPaymentAmount, formattedPaymentDate);
			payeeHolder.lastPayment.setContentDescription(lastPayment);

			expandedView = convertView;
		} 
		else 
		{
			String lastPayment  = DeviceUtils.getStringResource(R.string.noRecentPayment);
			payeeHolder.lastPayment.setVisibility(View.VISIBLE);
			setTextAndDescription(payeeHolder.lastPayment, lastPayment);			
		}

		return convertView;
	}

	/**
	 * Set the label and content description on the given TextView.
	 * @param view TextView to populate
	 * @param content Label and content description for the TextView
	 */
	private static void setTextAndDescription(TextView view, String content) {
		view.setText(content);
		view.setContentDescription(content);
	}

	/**
	 * Private holder class for this adapter
	 */
	private static final class PayeeViewHolder {
		TextView payeeName;
		TextView accountNumber;
		TextView lastPayment;
		ImageView icon;
	}
}
