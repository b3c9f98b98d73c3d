/*
 * Turns one payment into a list row, a section header and a detail screen. The section follows
 * from the payment status and gives both the header text and the numeric section id, so rows with
 * the same id share one header. A tap opens the payment's detail fragment on the activities tab
 * and passes it the payment id.
 */
package com.banking.p2p;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.activities.fragment.P2PPaymentDetailFragment;
import com.banking.model.datacontainer.p2p.P2PActivitiesSubHeaderEnum;
import com.banking.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.model.datacontainer.p2p.P2PPaymentTypeEnum;
import com.banking.listeners.ViewFactory;
import com.banking.utils.DeviceUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A payment row of the P2P activities list: who, how much, its status and date. Rows are grouped
 * under a header by their section (to do, pending, history); a tap opens the payment's details.
 */
public final class P2PItem implements ViewFactory {

    private final P2PPaymentDataContainer payment;

    public P2PItem(P2PPaymentDataContainer payment) {
        this.payment = payment;
    }

    @Override
    public final View createView(Context parent) {
        // A new view is built on every call; no view is reused.
        LinearLayout row = new LinearLayout(parent);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(parent);
        // A received payment names the sender; any other payment names the contact it was sent to.
        String who = (P2PPaymentTypeEnum.RECEIVER == payment.getPaymentType())
                ? payment.getSenderName() : payment.getSentToContact();
        // Always uses the US currency format, whatever the device locale: 12.5 shows as $12.50,
        // and a missing amount gives an empty string.
        String amount = (payment.getAmount() != null && payment.getAmount().getAmount() != null)
                ? NumberFormat.getCurrencyInstance(Locale.US).format(payment.getAmount().getAmount()) : "";
        title.setText((who != null ? who : "") + "  " + amount);
        row.addView(title);
        TextView status = new TextView(parent);
        // Uses the medium date style of the device's default locale. A missing date or status
        // becomes an empty string, so the line can be just the two spaces.
        String date = (payment.getSendDate() != null)
                ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(payment.getSendDate()) : "";
        status.setText((payment.getStatus() != null ? payment.getStatus().description : "") + "  " + date);
        row.addView(status);
        return row;
    }

    @Override
    public final View bindHeaderView(View view, Context parent) {
        // Reuses the passed view only when it is a TextView; otherwise a new TextView is returned.
        TextView header = (view instanceof TextView) ? (TextView) view : new TextView(parent);
        header.setText(getSectionTitle(getSection()));
        return header;
    }

    @Override
    public final void openDetails(Activity activity) {
        Bundle bundle = new Bundle();
        // The detail fragment receives the payment id under this key.
        bundle.putString("P2P_PAYMENT_ID", payment.getId());
        ((P2PActivity) activity).pushFragment(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag),
                P2PPaymentDetailFragment.class, bundle);
    }

    @Override
    public final long getSectionId() {
        return getSection().ordinal();
    }

    private P2PActivitiesSubHeaderEnum getSection() {
        // A payment without a status is filed under history.
        if (payment.getStatus() == null) {
            return P2PActivitiesSubHeaderEnum.HISTORY;
        }
        switch (payment.getStatus()) {
            case ON_HOLD:
                return P2PActivitiesSubHeaderEnum.TODO;
            case PENDING:
            case IN_PROGRESS:
                return P2PActivitiesSubHeaderEnum.PENDING;
            // Any status not listed above falls into history.
            default:
                return P2PActivitiesSubHeaderEnum.HISTORY;
        }
    }

    /**
     * Header text of a section of the activities list.
     */
    static String getSectionTitle(P2PActivitiesSubHeaderEnum section) {
        // HISTORY has no case of its own; it gets the completed text from the default branch.
        switch (section) {
            case TODO:
                return DeviceUtils.getStringResource(R.string.p2p_status_on_hold);
            case PENDING:
                return DeviceUtils.getStringResource(R.string.p2p_status_in_progress);
            default:
                return DeviceUtils.getStringResource(R.string.p2p_status_completed);
        }
    }
}
