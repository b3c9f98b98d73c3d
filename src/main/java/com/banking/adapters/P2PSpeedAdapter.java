/*
 * Lists transfer delivery speeds in a send-money popup, one row per P2PTransferSpeed showing the
 * speed name and, when there is one, its fee. Rows are recycled, tagged with their speed, and set
 * in a typeface loaded once in the constructor.
 */
package com.banking.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.p2p.P2PTransferSpeed;
import com.banking.tab.components.FontUtils;

import java.util.List;

public final class P2PSpeedAdapter extends ArrayAdapter {
	private final Context context;
	private final Typeface typeface;
	private final LayoutInflater inflater;
	private final List<P2PTransferSpeed> speeds;
    
    public P2PSpeedAdapter(Context ctx, List<P2PTransferSpeed> transferSpeeds) {
        // getView inflates its own row layout, so the id passed to the superclass is not used for
        // inflation here.
        super(ctx, R.id.speedInfo, transferSpeeds);
        this.speeds = transferSpeeds;
        this.context = ctx;
        this.typeface = FontUtils.loadFontByIndex(this.context, 13);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public Object getItem(int position) {
        return this.getSpeed(position);
    }
    
    private P2PTransferSpeed getSpeed(int position) {
        return this.speeds.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final P2PTransferSpeed speed = getSpeed(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.p2p_sendmoney_popup_deliverspeed_list_row, null);
        }

        // The tag lets a click handler read back the chosen speed from the row.
        convertView.setTag(speed);
        TextView speedInfoView = (TextView)convertView.findViewById(R.id.speedInfo);
        speedInfoView.setTypeface(this.typeface);
        String displaySpeedName = speed.getDeliverySpeed().transferSpeed;
        String feeAmount = speed.getFeeAmount();        
        // getFeeAmount must not be null. An empty fee shows the name alone; otherwise, for
        // example, "Standard" with "$1.00" shows "Standard ($1.00)".
        if(feeAmount.isEmpty())
        {
        	speedInfoView.setText(displaySpeedName);
        }
        else
        {
        	speedInfoView.setText(displaySpeedName + " (" + feeAmount + ")");
        }
        return convertView;
    }
}
