/*
 * Supplies the rows of the quick-balance widget's account list. Each onDataSetChanged call reloads
 * the balances from the session-wide QuickBalanceWidgetDataContainer, and the host then uses
 * getCount and getViewAt to build one cell per balance. A cell shows the available balance with
 * its label when one is present, and otherwise the current balance with a label from AccountUtils.
 * Every cell carries a fill-in intent that the host merges with the list's pending-intent
 * template.
 */
package com.banking.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.banking.R;
import com.banking.activities.SplashActivity;
import com.banking.model.datacontainer.QuickBalanceWidgetDataContainer;
import com.banking.session.SessionState;
import com.banking.utils.AccountUtils;
import com.banking.utils.DeviceUtils;

import di.com.commonmodule.model.AccountBalance;

import java.util.ArrayList;
import java.util.List;

public final class QuickBalanceCellFactory implements RemoteViewsService.RemoteViewsFactory {

	private Context            context;
	/**
	 * Starts empty, so getCount returns 0 until onDataSetChanged finds a container.
	 */
	private List<AccountBalance> balances   = new ArrayList<>();
	private int                appWidgetId;

	public QuickBalanceCellFactory(Context context, Intent intent) {
		this.context = context;
		if (intent != null) {
			// Stays 0 when the intent or the extra is absent.
			appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}
	}

	@Override
	public final int getCount() {
		return balances.size();
	}

	@Override
	public final long getItemId(int id) {
		// The position doubles as the ID.
		return id;
	}

	@Override
	public final RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public final RemoteViews getViewAt(int id) {
		// A position at or past the end returns null instead of throwing, e.g. position 3 when the
		// list holds 3 balances.
		if (id >= balances.size()) {
			return null;
		} else {
			final AccountBalance balance = balances.get(id);
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.quick_balance_widget_cell);
			rv.setTextViewText(R.id.qb_widget_account_name,
					balance.accountName);
			rv.setTextViewText(R.id.qb_widget_account_number,
					balance.accountNumber);
			// Label and value use the same emptiness test, so they always match: an empty
			// availableBalance shows currentBalance beside the AccountUtils label.
			rv.setTextViewText(
					R.id.qb_widget_account_available_label,
					!TextUtils.isEmpty(balance.availableBalance) ? DeviceUtils.getStringResource(
							R.string.deposit_available) : AccountUtils
							.getBalanceLabel(context, balance));
			rv.setTextViewText(
					R.id.qb_widget_account_available_balance,
					!TextUtils.isEmpty(balance.availableBalance) ? balance.availableBalance
							: balance.currentBalance);
			// The bare fill-in intent is merged into the template set on the list by the provider.
			rv.setOnClickFillInIntent(R.id.quick_balance_widget_account_cell, new Intent(context, SplashActivity.class));
			return rv;
		}
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final void onCreate() {
	}

	@Override
	public final void onDataSetChanged() {
		final QuickBalanceWidgetDataContainer dataContainer = (QuickBalanceWidgetDataContainer) SessionState
				.getInstance().getDataContainer(
						QuickBalanceWidgetDataContainer.class.getName());
		// With no container (cleared by the provider), the previous list is kept.
		if (dataContainer != null) {
			balances = dataContainer.getBalances();
		}
	}

	@Override
	public final void onDestroy() {
	}
}
