/*
 * Binds a list of Account objects to ListView rows, one account row per entry. getView reuses a
 * recycled row when it gets one and tags the row with its Account. It then fills in the name, the
 * display number and one balance: the available balance when the account reports one, and the
 * current balance otherwise.
 */
package com.banking.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.common.Account;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.CurrencyFormatter;

import java.util.List;

public final class AccountAdapter extends BaseAdapter{
	private List<Account> accounts;
	private Context context;
	
	public AccountAdapter(List<Account> accounts, Context ctx){
		this.accounts = accounts;
		this.context = ctx;
	}
	
	@Override
	public int getCount() {
		return accounts.size();
	}
	
	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the slot rather than the account if the
		// list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mcw_accounts_row, null);
		}
		
		// Forced visible on every bind, so a recycled row shows whatever visibility it last had.
		convertView.findViewById(R.id.account_row_layout).setVisibility(View.VISIBLE);
		TextView accountDisplayId = (TextView) convertView.findViewById(R.id.account_number);
		TextView accountType = (TextView) convertView.findViewById(R.id.account_name);
		TextView accountBalance = (TextView) convertView.findViewById(R.id.account_amount);
		
		Account account = accounts.get(position);
		convertView.setTag(account);
		String nickName = account.getNickName();
		// An empty or null nickname falls back to the account description.
		accountType.setText(TextUtils.isEmpty(nickName)?account.getDescription():nickName);
		accountDisplayId.setText(account.getDisplayAccNumber());
		
		if(account.hasAvailableBalance()){
			accountBalance.setText(CurrencyFormatter.formatCurrency(account.getAvailableBalance()));
			// The content description gets its own accessibility format of the same amount, while
			// the visible text uses the currency formatter.
			accountBalance.setContentDescription(AccessibilityUtils.formatCurrency(account.getAvailableBalance()));
		}else{
			accountBalance.setText(CurrencyFormatter.formatCurrency(account.getCurrentBalance()));
			accountBalance.setContentDescription(AccessibilityUtils.formatCurrency(account.getCurrentBalance()));
		}
		
		return convertView;
	}	
}
