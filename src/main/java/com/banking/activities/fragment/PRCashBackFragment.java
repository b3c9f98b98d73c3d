/*
 * Shows a cash-back summary for the account selected in the session's user-offers data. After the
 * view is inflated, onActivityCreated picks the selected plan by index. It then shows a first-use
 * panel when the plan has no redemptions or a total that is not positive. Otherwise it shows a
 * returning-user panel whose three tables list redemptions paid within one month of today, grouped
 * by month offset, with per-month and overall totals. Pressing back closes the host and opens the
 * plan list activity.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.PRListActivity;
import com.banking.model.datacontainer.PRUserOffersDataContainer;
import com.banking.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.model.datacontainer.useroffers.OfferRedemption;
import com.banking.model.datacontainer.useroffers.RedemptionInfo;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class PRCashBackFragment extends AccountSelectFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			LayoutInflater themedInflater = createInflater(inflater);
			// Inflating with a null parent means the XML root's layout params are not resolved
			// against container; the result is stored in the inherited rootView before being
			// returned.
			rootView = themedInflater.inflate(R.layout.pr_cashback_layout,null);
			
			return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestLogoutVisibility(0);
		List<AccountOfferRedemption>  plansList = null;
		List<OfferRedemption> offerList = null;
		
		plansList = ((PRUserOffersDataContainer)SessionState.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName())).getList();
		// The index is used against the container's list below, which is the same list read here,
		// so both lookups refer to the same plan.
		int position = findSelectedAccountIndex(plansList);
		
		PRUserOffersDataContainer dataContainer= (PRUserOffersDataContainer)SessionState.getInstance().
				getDataContainer(PRUserOffersDataContainer.class.getName());
		// Only the next line is guarded by this if; the view lookups after it always run, and
		// offerList stays null when there is no redemption list, which the following check treats
		// as first use.
		if(dataContainer != null && dataContainer.getList() != null &&  dataContainer.getList().get(position).getRedemptionList() != null)
			offerList = dataContainer.getList().get(position).getRedemptionList();
			RelativeLayout layoutReturnUse = (RelativeLayout) findViewInHost(R.id.relativeLayoutReturnUse);
			RelativeLayout layoutFirstUse = (RelativeLayout) findViewInHost(R.id.relativeLayoutFirstUse);

			// Condition for first use if cash back of past three month is null then it should show first user screen else
			// returning user screen.

			if(offerList == null || !(offerList.size() > 0) || ((PRUserOffersDataContainer)SessionState.getInstance()
					.getDataContainer(PRUserOffersDataContainer.class.getName())).getList().get(position).getTotalRedemptionAmount() <= 0.0f) {
				
				// In the first-use branch the total box always shows zero as formatted currency,
				// whatever the plan holds.
				TextView textTotal = (TextView) findViewInHost(R.id.tvTotalCashBack);
				String stringTotal = DeviceUtils.formatCurrency("0.00");
				
				textTotal.setText(stringTotal);
				
				String currentMonth = DateUtils.formatDateAfterMonths(0, "MMMM");
				String next = DateUtils.formatDateAfterMonths(1, "MMMM");
				String last = DateUtils.formatDateAfterMonths(-1, "MMMM");
				
				TextView textWillTVText = (TextView) findViewInHost(R.id.whenWillTVText);
				// Arguments go in the order last, current, current, next; for a current month of
				// March this passes February, March, March, April as full month names from the
				// "MMMM" pattern.
				textWillTVText.setText(DeviceUtils.getString(R.string.Shop_in_december, new Object[]{last, currentMonth, currentMonth, next}));
			
				layoutReturnUse.setVisibility(View.GONE);
				layoutFirstUse.setVisibility(View.VISIBLE);
			
			}else {
				layoutFirstUse.setVisibility(View.GONE);
				layoutReturnUse.setVisibility(View.VISIBLE);

				if (offerList != null) // not first time customer
				{
					// Abbreviated month names are used here; Month1 holds next month, Month2 the
					// current month and Month3 last month.
					String currentMonth = DateUtils.formatDateAfterMonths(0, "MMM");
					String next = DateUtils.formatDateAfterMonths(1, "MMM");
					String last = DateUtils.formatDateAfterMonths(-1, "MMM");
					Date today = new Date();

					TextView tvMon1 = (TextView) findViewInHost(R.id.textViewMonth1);
					TextView tvMon2 = (TextView) findViewInHost(R.id.textViewMonth2);
					TextView tvMon3 = (TextView) findViewInHost(R.id.textViewMonth3);

					tvMon1.setText(DeviceUtils.getString(R.string.to_be_deposited, new Object[]{next}));
					tvMon2.setText(DeviceUtils.getString(R.string.to_be_deposited, new Object[]{currentMonth}));
					tvMon3.setText(DeviceUtils.getString(R.string.deposited_end_of, new Object[]{last}));

					TableLayout tableMonth2 = (TableLayout) findViewInHost(R.id.tableLayoutMonth2);
					tableMonth2.setShrinkAllColumns(true);
					TableLayout tableMonth1 = (TableLayout) findViewInHost(R.id.tableLayoutMonth1);
					tableMonth1.setShrinkAllColumns(true);
					TableLayout tableMonth3 = (TableLayout) findViewInHost(R.id.tableLayoutMonth3);
					tableMonth3.setShrinkAllColumns(true);

					LayoutInflater inflater1 = LayoutInflater.from(context);
					RelativeLayout tableRow;
					TextView column1;
					TextView column2;
					// totalcash only collects entries kept by the one-month window, so it ends up
					// equal to the sum of the three bucket totals.
					float totalcash = 0, totalcashCurrent = 0, totalcashNext = 0, totalcashLast = 0;
					for (OfferRedemption o : offerList) {
						List<RedemptionInfo> l = o.getRedemptionInfo();
						Date paidDate;
						if (l != null) {
							for (RedemptionInfo r : l) {
								// The amount is parsed before the paid date, with surrounding
								// whitespace trimmed.
								float redeemedAmount = Float
										.parseFloat(r.getRedeemedAmount().trim());
								try {
									paidDate = DateUtils.parseIsoWithOffset(r.getPaidDate(), "yyyy-MM-dd");
									// Despite its name, daysDiff holds the result of
									// monthsBetween; the abs check keeps only offsets -1, 0 and 1,
									// so an entry two months away is left out of every total and
									// table.
									int daysDiff = DateUtils.monthsBetween(paidDate, today);
									if (Math.abs(daysDiff) < 2) {
										totalcash += redeemedAmount;
										// A row is inflated for every kept entry, even when the
										// switch below ends up not adding it.
										tableRow = (RelativeLayout) inflater1.inflate(
												R.layout.pr_cashback_table_row, null);
										column1 = (TextView) tableRow
												.findViewById(R.id.textViewColumn1);
										column2 = (TextView) tableRow
												.findViewById(R.id.textViewColumn2);
										column1.setText(o.getMerchantName());
										column2.setText(DeviceUtils.formatCurrency(r.getRedeemedAmount()));

										// If the paid date is in the current month, show it in the current month table,
										// if it is in the next month show it in the next month table,
										// and if it is in the last month show it in the "deposited at end of" table.

										switch (daysDiff) {
											case 0:
												totalcashCurrent += redeemedAmount;
												// A row is only added once the bucket's running
												// total is non-zero; a zero amount arriving first
												// adds no row, and if the bucket stays at zero the
												// placeholder row added after the loop fills that
												// table.
												if (totalcashCurrent == 0)
													break;
												tableMonth2.addView(tableRow);
												break;
											case 1:
												totalcashNext += redeemedAmount;
												if (totalcashNext == 0)
													break;
												tableMonth1.addView(tableRow);
												break;
											case -1:
												totalcashLast += redeemedAmount;
												if (totalcashLast == 0)
													break;
												tableMonth3.addView(tableRow);
												break;
										}
									}
								} catch (ParseException p) {
									// When the paid date cannot be parsed, the entry is skipped:
									// its already parsed amount is not added to any total and no
									// row is shown.
									DeviceUtils.checkLogEnabled();
								}

							}
						}

					}

					// Each bucket whose total is zero gets exactly one no-redemptions row, so no
					// table is left empty.
					if (totalcashCurrent == 0) {
						tableRow = createNoRedemptionRow(inflater1);
						tableMonth2.addView(tableRow);
					}

					if (totalcashNext == 0) {
						tableRow = createNoRedemptionRow(inflater1);
						tableMonth1.addView(tableRow);
					}

					if (totalcashLast == 0) {
						tableRow = createNoRedemptionRow(inflater1);
						tableMonth3.addView(tableRow);
					}

					new StringBuilder("Totalcash == ")
							.append(DeviceUtils.formatCurrency(String.valueOf(totalcash)));
					DeviceUtils.checkLogEnabled();
					new StringBuilder("TotalcashCurrent == ")
							.append(DeviceUtils.formatCurrency(String.valueOf(totalcashCurrent)));
					DeviceUtils.checkLogEnabled();
					new StringBuilder("TotalcashNext == ")
							.append(DeviceUtils.formatCurrency(String.valueOf(totalcashNext)));
					DeviceUtils.checkLogEnabled();

					// build total cash back box
					TextView textTotal = (TextView) findViewInHost(R.id.tvTotalCashBack);
					// Example: 5.00 paid this month and 3.50 last month give totalcashCurrent 5.0,
					// totalcashLast 3.5 and totalcash 8.5, while the next-month table shows only
					// the placeholder row.
					String stringTotal = DeviceUtils.formatCurrency(String.valueOf(totalcash));
					textTotal.setText(stringTotal);

					TextView tvTotalCurrent = (TextView) findViewInHost(R.id.tvTotalMonth2);
					String stringCurrent = (DeviceUtils.formatCurrency(String
							.valueOf(totalcashCurrent)));
					tvTotalCurrent.setText(stringCurrent);

					TextView tvNext = (TextView) findViewInHost(R.id.tvTotalMonth1);
					String stringNext = (DeviceUtils.formatCurrency(String
							.valueOf(totalcashNext)));
					tvNext.setText(stringNext);

					TextView tvTotalLast = (TextView) findViewInHost(R.id.tvTotalMonth3);
					String stringLast = (DeviceUtils.formatCurrency(String.valueOf(totalcashLast)));
					tvTotalLast.setText(stringLast);
					
				}
				}
		
	}
	@Override
	public final boolean onKeyDownHandled(int keyCode, KeyEvent event){
		// The event's own key code is tested rather than the keyCode argument; for back, the host
		// is finished, the plan list activity is started and true marks the key as consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) // Back key pressed
		{	
			finishHost();
			Intent intent = new Intent(context, PRListActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onKeyDownHandled(keyCode, event);
	}
	private static RelativeLayout createNoRedemptionRow(LayoutInflater inflater) {
		// Only the first column is set, so the second column keeps whatever text the row layout
		// defines.
		RelativeLayout tableRow = (RelativeLayout) inflater.inflate(R.layout.pr_cashback_table_row, null);
		TextView column1 = (TextView) tableRow.findViewById(R.id.textViewColumn1);
		column1.setText(DeviceUtils.getStringResource(R.string.no_redemptions));
		return tableRow;
	}
}
