/*
 * Supplies one section of push campaign settings. The list holds a single MarketingSettingItem
 * built with the controller. Each row is drawn as a title and a switch whose change listener is
 * the item itself, so toggles go straight to it. Every row shares one header with a constant id
 * and the marketing settings title, which lets it sit as a section inside CompositeListAdapter.
 */
package com.banking.pushcampaign.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;
import com.banking.pushcampaign.ui.list.items.MarketingSettingItem;
import com.banking.pushcampaign.ui.list.items.PushCampaignItem;
import com.banking.utils.DeviceUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.Arrays;
import java.util.List;

public final class PushSettingsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final BaseScreenFragment controller;
    private final List<PushCampaignItem> items;

    public PushSettingsAdapter(Context context, BaseScreenFragment controller) {
        this.context = context;
        // The inflater is fetched once from the context's system service and reused for headers
        // and rows.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.controller = controller;
        // Arrays.asList gives a fixed-size list; getCount and getItem read it directly.
        items = Arrays.asList(new PushCampaignItem[]{
                new MarketingSettingItem(this.controller)
        });
    }

    @Override
    public final View getHeaderView(int index, View convertView, ViewGroup parent) {
        // A recycled header view is only rebound, not inflated again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.push_notification_list_header, null);
        }
        TextView accountGroupNameText = (TextView) convertView.findViewById(R.id.account_name_header);
        accountGroupNameText.setText(this.context.getString(R.string.marketing_setting_header));

        DeviceUtils.setBackground(accountGroupNameText, this.context.getResources().getDrawable(R.drawable.section_header_gradient_background));
        return convertView;
    }

    @Override
    public final long getHeaderId(final int position) {
        // The same id for every position places all rows under one header.
        return 6006006L;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so it is only unique within this section.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.push_campaign_list_cell, null);
        }

        TextView eventTypeText = (TextView) convertView.findViewById(R.id.event_type_text);
        eventTypeText.setText(items.get(position).getTitle());

        Switch eventTypeSwitch = (Switch) convertView.findViewById(R.id.channel_switch);
        eventTypeSwitch.setChecked(items.get(position).isChecked());
        // The listener is set on every bind, so a recycled switch reports to the item now at this
        // position.
        eventTypeSwitch.setOnCheckedChangeListener(items.get(position));

        return convertView;
    }
}
