/*
 * Shows the regDD text on an expandable, scrollable watch card. The grid adapter passes the text
 * as an argument under REGG_DD, and onCreate reads it before onCreateView puts it into the label
 * after the two stars, the same prefix the balance cards use.
 */
package com.banking.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.CardFrame;
import android.support.wearable.view.CardScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;

public class CardCustomRegDDFragment extends Fragment {
    private static final String TAG = "DIBCardCustRegDDFrag";
    /**
     * The key is "regDD", the same literal the balance card uses for its boolean flag, but here it
     * carries the text itself.
     */
    public static String REGG_DD = "regDD";

    private String mRegDD;
    private String mDisclaimerStars = "**";

    private CardFrame mCardFrame = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or null argument becomes an empty string, so the label then shows only the
        // stars.
        mRegDD = getArguments().getString(REGG_DD, "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.regdd_card, container, false);

        CardScrollView cardScrollView = (CardScrollView) v.findViewById(R.id.card_scroll_view);
        cardScrollView.setVisibility(View.VISIBLE);
        // The scroll view and the card frame get the same expansion settings (enabled, direction
        // 1, factor 10), so the card can grow to fit long text.
        cardScrollView.setExpansionEnabled(true);
        cardScrollView.setExpansionDirection(1);
        cardScrollView.setExpansionFactor(10);

        mCardFrame = (CardFrame) v.findViewById(R.id.regDDCardFrame);
        mCardFrame.setExpansionEnabled(true);
        mCardFrame.setExpansionDirection(1);
        mCardFrame.setExpansionFactor(10);

        TextView dateLable = (TextView) v.findViewById(R.id.regdd_lable);
        dateLable.setText(mDisclaimerStars+mRegDD);
        return v;
    }
}
