package com.banking.p2p;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PActivity;
import com.banking.activities.fragment.P2PPaymentDetailFragment;
import com.banking.listeners.ViewFactory;
import com.banking.model.datacontainer.p2p.P2PActivitiesSubHeaderEnum;
import com.banking.utils.DeviceUtils;

/**
 * The to-do summary row of the P2P activities list: the count of holds the user has to clear
 * outside the app. A tap opens the to-do details, which P2PPaymentDetailFragment shows when its
 * payment id is this class's name.
 */
public final class P2POnHoldFragment implements ViewFactory {

    // the to-do count shown in the row
    private final int todoCount;
    // the holds among them that are of the on-hold type
    public int typeOnHoldCount;

    public P2POnHoldFragment(Integer todoCount) {
        this.todoCount = todoCount;
    }

    @Override
    public final View createView(Context parent) {
        TextView row = new TextView(parent);
        row.setText(DeviceUtils.getQuantityString(R.plurals.p2p_todo_detail_subheader, todoCount, todoCount));
        return row;
    }

    @Override
    public final View bindHeaderView(View view, Context parent) {
        TextView header = (view instanceof TextView) ? (TextView) view : new TextView(parent);
        header.setText(P2PItem.getSectionTitle(P2PActivitiesSubHeaderEnum.TODO));
        return header;
    }

    @Override
    public final void openDetails(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("P2P_PAYMENT_ID", P2POnHoldFragment.class.getName());
        bundle.putInt("P2P_WEB_ON_HOLD_COUNT", typeOnHoldCount);
        ((P2PActivity) activity).pushFragment(DeviceUtils.getStringResource(R.string.p2p_activities_tab_tag),
                P2PPaymentDetailFragment.class, bundle);
    }

    @Override
    public final long getSectionId() {
        return P2PActivitiesSubHeaderEnum.TODO.ordinal();
    }
}
