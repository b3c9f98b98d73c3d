/*
 * Adapts a list of account offer redemptions to a spinner. The closed spinner shows the selected
 * account's name and offer count. Each drop-down row shows the member number, masked account
 * number, name, offer count and a radio button marking the selected row. The selection index and
 * context come from SelectableAdapter, and both views format counts through formatOfferCount.
 */
package com.banking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.IFSActivityController;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.utils.DeviceUtils;

import java.util.List;

public final class AccountOfferSpinnerAdapter extends SelectableAdapter
{

	/**
	 * One entry per spinner row; the list is held as given, so getCount and every view read its
	 * current contents.
	 */
	private List<AccountOfferRedemption> accountOffers;

	public AccountOfferSpinnerAdapter(Context ctx, List<AccountOfferRedemption> accOffers)
	{
		super(ctx);
		accountOffers = accOffers;
	}

	@Override
	public final int getCount()
	{
		return accountOffers.size();
	}

	@Override
	public final View createView(View view)
	{
		// A recycled view keeps whichever layout it was first inflated with; the tablet check
		// matters only when a new view is inflated.
		View iView = view;
		if (iView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			if (IFSActivityController.isTabletMode())
			{
				iView = inflater.inflate(R.layout.pr_spinner_layout_tab, null);
			}
			else
				iView = inflater.inflate(R.layout.pr_spinner_layout, null);
		}


		TextView txtAcc_Nmbr = (TextView) iView.findViewById(R.id.Txt_AccountName);
		// Renders the selected entry rather than a position argument, so selectedPosition must be
		// a valid index whenever the closed spinner is drawn. A nickname wins when it has any
		// non-blank character; otherwise the account description is shown.
		String nickname = accountOffers.get(selectedPosition).getAccount().getNickName();
		if (nickname != null && nickname.trim().length() > 0)
		{
			txtAcc_Nmbr.setText(nickname);
		}
		else
		{
			txtAcc_Nmbr.setText(accountOffers.get(selectedPosition).getAccount().getDescription());
		}

		TextView txtOffers = (TextView) iView.findViewById(R.id.txt_pr_offer_count);
		txtOffers.setText(formatOfferCount(accountOffers.get(selectedPosition)));

		return iView;
	}

	@Override
	public final View newDropDownView(int index, View view)
	{
		View iView = view;

		AccountOfferRedemption accOff = accountOffers.get(index);
		Account acc = accOff.getAccount();


		if (iView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(this.context);
			iView = inflater.inflate(R.layout.pr_spinner_dialog_row, null);
		}

		String memberNumber = acc.getDisplayPrimaryMemberNumber();
		// With a member number such as "12" the text starts "12:" followed by the masked account
		// number and a space; with a null member number it starts at the masked number. The
		// nickname or description is appended below.
		String spinnerText = (memberNumber != null ? memberNumber + ":" : "")
				+ DeviceUtils.maskAccountNumber(acc.getDisplayAccNumber()) + " ";

		String accDescription = acc.getDescription();
		String nickname = acc.getNickName();

		if (nickname != null && nickname.trim().length() > 0)
		{
			spinnerText += nickname;
		}
		else
			spinnerText += accDescription;

		TextView txt_spinnerAcNo = (TextView) iView.findViewById(R.id.spinner_account);
		TextView txt_spinnerAcName = (TextView) iView.findViewById(R.id.spinner_accountNumber);
		TextView txt_spinnerOffers = (TextView) iView.findViewById(R.id.spinner_offers);
		txt_spinnerAcName.setVisibility(View.GONE);
		txt_spinnerAcNo.setText(spinnerText);

		txt_spinnerOffers.setText(formatOfferCount(accOff));

		RadioButton selectRow = (RadioButton) iView.findViewById(R.id.listRadio);
		// The radio button is not clickable, so taps reach the drop-down row; with
		// selectedPosition at -1 no row is checked.
		selectRow.setClickable(false);
		if (selectedPosition != -1 && index == selectedPosition)
		{
			selectRow.setChecked(true);
		}
		else
		{
			selectRow.setChecked(false);
		}

		iView.setTag(index); // remember which row this view shows
		return iView;

	}

	private static String formatOfferCount(AccountOfferRedemption accOff)
	{
		String formatedOfferCount;

		// A null offer list counts as zero offers and uses the plural string. Exactly one offer
		// uses no_of_offer, and three offers use no_of_offers with 3.
		if (accOff.getOfferList() != null)
		{
			int offerCount = accOff.getOfferList().size();

			if (offerCount == 1)
			{
				formatedOfferCount = DeviceUtils.getString(R.string.no_of_offer, offerCount);
			}
			else
			{
				formatedOfferCount = DeviceUtils.getString(R.string.no_of_offers, offerCount);
			}
		}
		else
		{
			formatedOfferCount = DeviceUtils.getString(R.string.no_of_offers, 0);
		}
		return formatedOfferCount;
	}

}
