/*
 * Lists remote deposit checks under sticky section headers. getHeaderId groups the rows: every
 * submitted check shares one id, undated checks share Long.MAX_VALUE, and all other checks share
 * an id per local day of their transaction date. getHeaderView draws the header text for a row to
 * match that grouping: Pending, a localized day, or nothing. getView fills each cell with the
 * amount, a warning when the amount changed, the status, a short date for pending checks and an
 * image marker.
 */
package com.banking.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.tab.components.FontUtils;
import com.banking.utils.AccessibilityUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.DateUtils;
import com.banking.utils.RemoteDepositUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter used to populate the check history list.
 */
public final class RemoteDepositHistoryAdapter
    extends ArrayAdapter<RemoteDepositTransaction> implements StickyListHeadersAdapter {

  private final Context context;

  private LayoutInflater inflater;

  /**
   * Constructor.
   *
   * @param context
   *     The context
   * @param checks
   *     The list of checks to display
   */
  public RemoteDepositHistoryAdapter(final Context context, final List<RemoteDepositTransaction> checks) {
    // Resource id 0 is passed because getView inflates its own layout, so the ArrayAdapter's
    // default view creation is not relied on.
    super(context, 0, checks);
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final CheckHistoryRowHolder holder;
    RemoteDepositTransaction check = getItem(position);

    if (convertView == null) {

      convertView = inflater.inflate(R.layout
          .rdc_check_history_item_cell, parent, false);

      holder = new CheckHistoryRowHolder();

      holder.amountText = (TextView) convertView.findViewById(R.id.check_amount);
      holder.dateText = (TextView) convertView.findViewById(R.id.check_date);
      holder.statusText = (TextView) convertView.findViewById(R.id.check_status);
      holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
      holder.warningImage = (ImageView) convertView.findViewById(R.id.check_warning);

      // The font is applied only when a cell is created, and reused cells keep it.
      Typeface typeface = FontUtils.loadFontByIndex(context, 13);

      holder.amountText.setTypeface(typeface);
      holder.dateText.setTypeface(typeface);
      holder.statusText.setTypeface(typeface);

      convertView.setTag(holder);

    } else {
      holder = (CheckHistoryRowHolder) convertView.getTag();
    }

    String amount = check.getSubmittedAmount() != null ?
            DeviceUtils.formatCurrency(check.getSubmittedAmount().getAmount()) : null;

    String currentAmount = check.getCurrentAmount() != null ?
            DeviceUtils.formatCurrency(check.getCurrentAmount().getAmount()) : null;

    // The amounts are compared as formatted text, ignoring case. If the current amount differs
    // from the submitted one, the warning shows and the current amount is displayed; for example,
    // submitted 100 and current 95 show 95 with the warning. A null submitted amount with a
    // current amount also shows the warning.
    if (null != currentAmount && (! currentAmount.equalsIgnoreCase(amount))) {
      holder.warningImage.setVisibility(View.VISIBLE);
      amount = currentAmount;
    } else {
      holder.warningImage.setVisibility(View.GONE);
    }

    holder.amountText.setText(amount);
    holder.amountText.setContentDescription(DeviceUtils.getStringResource(R.string.amount_accessibility)
            + AccessibilityUtils.formatCurrency(amount));

    holder.statusText.setText(RemoteDepositUtils.getStatusText(check.getStatus()));
    holder.statusText.setTextColor(RemoteDepositUtils.getStatusColor(context, check.getStatus()));

    // Only submitted checks show a date in the cell. Other checks are already grouped under a
    // dated header.
    if (check.getStatus() == RemoteDepositStatus.SUBMITTED) {
      Date transactionDate = check.getTransactionDate();
      String formattedDate = "";
      if (transactionDate != null) {
        // The date is formatted to ISO year-month-day and then reformatted to two-digit month, day
        // and year.
        String transactionDateStr = DateUtils.formatLocalized(transactionDate, "yyyy-MM-dd");
        formattedDate = DateUtils.reformatIsoDate(transactionDateStr, "MM/dd/yy");
      }
      holder.dateText.setText(formattedDate);
      holder.dateText.setVisibility(View.VISIBLE);
    } else {
      holder.dateText.setVisibility(View.GONE);
    }

    // The image marker follows the check's has-image flag and is set both ways, because cells are
    // reused.
    if (!check.isHasImage()) {
      holder.checkImage.setVisibility(View.GONE);
    } else {
      holder.checkImage.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  @Override
  public long getHeaderId(int position) {
    RemoteDepositTransaction check = getItem(position);
    // All submitted checks return this one id, so they gather under a single Pending header.
    if (check.getStatus() == RemoteDepositStatus.SUBMITTED) {
      return RemoteDepositStatus.SUBMITTED.ordinal();
    }

    if (check.getTransactionDate() != null) {
      // Header id is derived from the local start of the transaction's day
      org.joda.time.LocalDate date = org.joda.time.LocalDate.fromDateFields(check.getTransactionDate());
      // The Date constructor takes years since 1900 and a zero-based month in the default time
      // zone. Month 3, day 5 therefore becomes Date(year - 1900, 2, 5) at local midnight.
      int day = date.getDayOfMonth();
      final java.util.Date endOfDay =
              new java.util.Date(date.getYear() - 1900,
                      date.getMonthOfYear() - 1, day);
      org.joda.time.LocalDate thisDayDateTime = org.joda.time.LocalDate.fromDateFields(endOfDay);
      final int compare = thisDayDateTime.compareTo(date);
      java.util.Date calculatednEndOfDay;
      // If that midnight lands on an earlier local day, the loop steps forward one hour at a time
      // until the local date matches. It then walks back one second at a time until the day of
      // month changes, and adds one second. The result is the first second of that day.
      if (compare < 0) {
        calculatednEndOfDay = endOfDay;
        // Step forward an hour at a time until the local date matches
        while (!thisDayDateTime.equals(date)) {
          calculatednEndOfDay.setTime(calculatednEndOfDay.getTime() + 3600000L);
          thisDayDateTime = org.joda.time.LocalDate.fromDateFields(calculatednEndOfDay);
        }
        // Roll back to the first second of the day
        while (calculatednEndOfDay.getDate() == day) {
          calculatednEndOfDay.setTime(calculatednEndOfDay.getTime() - 1000);
        }
        calculatednEndOfDay.setTime(calculatednEndOfDay.getTime() + 1000);
      } else if (thisDayDateTime.equals(date)) {
        // When the date matches, the zone's DST savings are subtracted, and the result is kept
        // only if it stays on the same day. In a zone with zero savings this is midnight itself.
        calculatednEndOfDay = new java.util.Date(endOfDay.getTime() - TimeZone.getDefault().getDSTSavings());
        if (calculatednEndOfDay.getDate() != day) {
          calculatednEndOfDay = endOfDay;
        }
      } else {
        calculatednEndOfDay = endOfDay;
      }
      // Returns epoch milliseconds, so checks on the same local day share one header id.
      return calculatednEndOfDay.getTime();
    } else {
      // All undated checks share this id and so share one header.
      return Long.MAX_VALUE;
    }
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    RemoteDepositTransaction check = getItem(position);
    if (convertView == null) {
      // A new header view is inflated only when no view is given for reuse.
      convertView = inflater.inflate(R.layout.account_list_header, parent, false);
    }
    TextView text = (TextView) convertView.findViewById(R.id.account_info_header);
    if (check.getStatus() == RemoteDepositStatus.SUBMITTED) {
      text.setText(R.string.Pending);
      // The content description repeats the visible text for accessibility.
      text.setContentDescription(context.getString(R.string.Pending));
    } else {
      Date date = check.getTransactionDate();
      if (date != null) {
        // The date pattern is localized from the "EEE, MMM d" form, giving a weekday, month and
        // day label.
        String dateStr = DateUtils.formatLocalized(date, DateUtils.getLocalizedDatePattern(context, "EEE, MMM d"));
        text.setText(dateStr);
        text.setContentDescription(dateStr);
      } else {
        // Clears both values so a reused header does not keep an earlier date.
        text.setText("");
        text.setContentDescription("");
      }
    }

    // The gradient background is reapplied on every call, for new and reused headers alike.
    DeviceUtils.setBackground(text, ContextCompat.getDrawable(context, R.drawable.section_header_gradient_background));
    return convertView;
  }

  /**
   * View holder class for the check history list cells.
   */
  private static final class CheckHistoryRowHolder {
    TextView amountText;
    TextView dateText;
    TextView statusText;
    ImageView checkImage;
    ImageView warningImage;
  }
}
