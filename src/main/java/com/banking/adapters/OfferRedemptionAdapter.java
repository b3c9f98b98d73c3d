/*
 * Shows offer redemptions as list rows with merchant, message, expiry, an icon, and either an
 * on-card marker or an add-to-card prompt. One adapter instance is shared through getInstance,
 * which swaps in the new offers and refreshes. clearInstance drops it and unhooks it from the
 * shared image loader. The adapter registers itself as the loader's result listener, so each
 * loader result restarts the session timer and redraws the rows.
 */
package com.banking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.components.OfferImageLoader;
import com.banking.listeners.StringResultListener;
import com.banking.model.datacontainer.useroffers.OfferRedemption;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.SessionTimer;

import java.util.List;

public final class OfferRedemptionAdapter
		extends ArrayAdapter<OfferRedemption>
		implements StringResultListener
{
	/**
	 * Kept until clearInstance; later getInstance calls reuse it and keep the context from the
	 * first call.
	 */
	private static OfferRedemptionAdapter instance;

	private Context context;
	private List<OfferRedemption> offers;
	private SessionTimer cacheManager = SessionTimer.getInstance();

	private OfferImageLoader imageLoader;

	public static void clearInstance()
	{
		instance = null;
		OfferImageLoader.getInstance().setListener(null);
	}

	public static OfferRedemptionAdapter getInstance(Context ctx, List<OfferRedemption> date)
	{
		if (instance == null)
		{
			instance = new OfferRedemptionAdapter(ctx, date);
		}
		// getCount and getItem read offers, so replacing it changes the rows even though the
		// superclass still holds the list given at creation.
		instance.offers = date;

		instance.notifyDataSetChanged();
		return instance;
	}

	private OfferRedemptionAdapter(Context ctx, List<OfferRedemption> date)
	{
		super(ctx, 0, 0, date);
		this.offers = date;
		this.context = ctx;

		imageLoader = OfferImageLoader.getInstance();
		imageLoader.init();
		imageLoader.setListener(this);

	}

	@Override
	public final int getCount()
	{
		return offers.size();
	}

	@Override
	public final OfferRedemption getItem(int p)
	{
		return offers.get(p);
	}

	@Override
	public final View getView(int p, View v, ViewGroup parent)
	{

		OfferRedemption offer = offers.get(p);

		// the row is rebuilt when the orientation it was made for has changed
		if ((Boolean)(v != null ? v.getTag() : false) != DeviceUtils.isLandscape())
		{
			v = null;
		}
		View row = v;

		if (row == null)
		{
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.pr_cell_layout, null);

		}

		TextView txt_offer_name = (TextView) row.findViewById(R.id.txt_offer_name);
		txt_offer_name.setText(offer.getMerchantName());

		TextView txt_offer_detail = (TextView) row.findViewById(R.id.txt_offer_detail);
		txt_offer_detail.setText(offer.getPreMessage());

		TextView txt_exp_time = (TextView) row.findViewById(R.id.txt_exp_time);

		txt_exp_time.setText(DateUtils.formatExpiration(offer.getExpiryDate(), offer.getDaysLeft()));

		TextView cartDetail = (TextView) row.findViewById(R.id.cartdetail);

		ImageView offerIcon = (ImageView) row.findViewById(R.id.img_pr_offer_icon);

		imageLoader.display(offer.getImageId(), offerIcon, offer.getId());


		LinearLayout addedLayout = (LinearLayout) row.findViewById(R.id.added_layout);

		// Offers already on the card show the added marker and a Detail label. Every other status
		// hides the marker while keeping its space, and prompts adding to the card type.
		if (offer.getOfferStatus() == OfferRedemption.OFFER_STATUS_ON_CARD)
		{
			addedLayout.setVisibility(View.VISIBLE);
			cartDetail.setText(DeviceUtils.getStringResource(R.string.Detail));
		}
		else
		{
			addedLayout.setVisibility(View.INVISIBLE);
			cartDetail.setText(DeviceUtils.getString(R.string.add_to_card,
					DeviceUtils.getStringResource(R.string.card_type)));
		}

		row.setTag(DeviceUtils.isLandscape());
		return row;
	}

	@Override
	public void onResult(String msg)
	{
		cacheManager.restartTimer();
		notifyDataSetChanged();
	}
}
