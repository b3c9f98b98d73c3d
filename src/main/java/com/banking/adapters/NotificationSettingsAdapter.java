/*
 * Lists notification subscription links grouped into sticky sections by account. Each row has a
 * switch for push delivery and, when push is on and the link has a condition, shows that
 * condition. The constructor derives section titles and section indices from the links once; the
 * SectionIndexer and header methods then map between rows and sections through them. Each link
 * gets one cached ChannelListener: flipping its switch writes pushOn, reports the link to the
 * LinkListener and redraws the list, while tapping an editable threshold posts a
 * SubscriptionUpdatedEvent on the event bus.
 */
package com.banking.adapters;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.Switch;
import android.widget.TextView;

import com.banking.R;
import com.banking.events.SubscriptionUpdatedEvent;
import com.banking.notifications.LinkListener;
import com.banking.notifications.NotificationHelper;
import com.banking.notifications.SubscriptionLink;
import com.banking.utils.DeviceUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NotificationSettingsAdapter extends ArrayAdapter implements SectionIndexer,
		StickyListHeadersAdapter
{
	// the links are separated into sections, so we store that separation, and
	// keep track of a section for each position in the list and vice versa
	private final List<String> sectionTitles; // the titles of each section
	/**
	 * Maps each account identifier to its section index in first-seen order, which getHeaderId
	 * returns as the sticky header id.
	 */
	private final Map<String, Integer> sectionPositions; // the index of each
															// section


	private final Context context;
	private final LayoutInflater inflater;

	// we need to know for each ChannelListener which link it controls and which
	// cell it is tied to
	private final List<ChannelListener> listeners;

	public final List<SubscriptionLink> links;
	/**
	 * Maps account identifiers to the display names used for headers and accessibility text.
	 */
	private final SimpleArrayMap<String, String> accountNames;
	/**
	 * Receives every link whose push flag a switch toggle changes.
	 */
	final LinkListener notificationManager;

	public NotificationSettingsAdapter(Context context, LinkListener notificationManager,
			List<SubscriptionLink> links, SimpleArrayMap<String, String> accountNames)
	{
		super(context, 0, links);
		this.notificationManager = notificationManager;
		this.links = links;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.sectionTitles = new ArrayList<>();
		this.sectionPositions = new HashMap<>();

		this.listeners = new ArrayList<>();

		this.accountNames = accountNames;

		// position counts only new accounts, so links for accounts A, A, B yield titles [A, B] and
		// section indices A→0, B→1; repeated identifiers add nothing.
		int position = 0;
		for (SubscriptionLink link : links)
		{
			if (!sectionTitles.contains(link.accountIdentifier))
			{
				this.sectionTitles.add(link.accountIdentifier);
				this.sectionPositions.put(link.accountIdentifier, position);
				position++;
			}
		}
	}

	private SubscriptionLink getLink(int index)
	{
		return links.get(index);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = inflater.inflate(R.layout.push_notification_list_cell, null);
		}

		SubscriptionLink link = getLink(position);
		// Links without an editable threshold show their condition as a read-only label; links
		// with one show it in a clickable target that starts editing through the listener.
		if (!link.condition.hasThreshold())
		{
			final boolean pushOn = link.pushOn;
			final boolean conditionless = link.condition.isConditionless();
			final String eventLabel = NotificationHelper.getEventLabel(link.eventType, context);

			// get all other views
			TextView typeTextView = (TextView) view.findViewById(R.id.event_type_text);
			typeTextView.setText(NotificationHelper.getEventName(link.eventType, context));

			ChannelListener listener = getListener(link);
			// The cached listener is rebound to the row it is now shown at, since list views
			// recycle cells across positions.
			listener.position = position;

			Switch channelSwitch = (Switch) view.findViewById(R.id.channel_switch);
			// Detaching first keeps setChecked from firing the listener this recycled cell held
			// for a different link.
			channelSwitch.setOnCheckedChangeListener(null);

			TextView conditionLabel;

			channelSwitch.setChecked(pushOn);
			channelSwitch.setOnCheckedChangeListener(listener);

			TextView conditionTarget = (TextView) view.findViewById(R.id.condition_target);
			conditionTarget.setOnClickListener(null);
			// Clearing the target undoes state a recycled cell may carry from a threshold row.
			conditionTarget.setText("");
			conditionTarget.setVisibility(View.GONE);

			// Update the content description of the views
			String accountName = accountNames.get(link.accountIdentifier);
			channelSwitch.setContentDescription(accountName);

			LinearLayout conditionLayout =
					(LinearLayout) view.findViewById(R.id.condition_layout);
			// the condition is only shown while push is on and the link has a
			// condition
			if (pushOn && !conditionless)
			{
				// isChecked equals pushOn here, since setChecked ran above, so this chooses the
				// accessibility text by the switch state.
				int descId =
						channelSwitch.isChecked() ? R.string.notifications_accessibility_visible_switch_on
								: R.string.notifications_accessibility_visible_switch_off;

				conditionLabel = (TextView) view.findViewById(R.id.condition_label);

				if (!TextUtils.isEmpty(eventLabel))
				{
					conditionLabel.setVisibility(View.VISIBLE);
					// The label text is the event label, a space and the threshold, or just the
					// threshold when there is no event label.
					conditionLabel.setText(eventLabel + " " + link.condition.getThreshold());
				}
				else
				{
					conditionLabel.setText(link.condition.getThreshold());
					conditionLabel.setVisibility(View.VISIBLE);
				}
				// The whole row gets one spoken description combining account name, event name and
				// the condition text.
				String desc =
						DeviceUtils.getString(descId, accountName,

								typeTextView.getText(), conditionLabel.getText());

				view.setContentDescription(desc);

				conditionLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				int descId =
						channelSwitch.isChecked() ? R.string.notifications_accessibility_switch_on
								: R.string.notifications_accessibility_switch_off;

				conditionLayout.setVisibility(View.GONE);
				String desc = DeviceUtils.getString(descId, accountName, typeTextView.getText());
				view.setContentDescription(desc);
			}
		}
		else
		{
			final boolean pushOn = link.pushOn;
			final boolean conditionless = link.condition.isConditionless();
			final String eventLabel = NotificationHelper.getEventLabel(link.eventType, context);

			// get all other views
			TextView typeTextView = (TextView) view.findViewById(R.id.event_type_text);
			typeTextView.setText(NotificationHelper.getEventName(link.eventType, context));

			ChannelListener listener = getListener(link);
			listener.position = position;

			Switch channelSwitch = (Switch) view.findViewById(R.id.channel_switch);
			channelSwitch.setOnCheckedChangeListener(null);

			TextView conditionLabel;

			channelSwitch.setChecked(pushOn);
			channelSwitch.setOnCheckedChangeListener(listener);

			TextView conditionTarget = (TextView) view.findViewById(R.id.condition_target);
			// The target's click listener is cleared on every bind and set again only when the
			// threshold is editable and shown.
			conditionTarget.setOnClickListener(null);

			// Update the content description of the views
			String accountName = accountNames.get(link.accountIdentifier);
			channelSwitch.setContentDescription(accountName);

			LinearLayout conditionLayout =
					(LinearLayout) view.findViewById(R.id.condition_layout);
			// the condition is only shown while push is on and the link has a
			// condition
			if (pushOn && !conditionless)
			{
				int descId =
						channelSwitch.isChecked() ? R.string.notifications_accessibility_edit_switch_on
								: R.string.notifications_accessibility_edit_switch_off;


				conditionLabel = (TextView) view.findViewById(R.id.condition_label);

				if (!TextUtils.isEmpty(eventLabel))
				{
					conditionLabel.setVisibility(View.VISIBLE);
					conditionLabel.setText(eventLabel);
				}
				else
				{
					// Without an event label, the label is hidden and the threshold stands alone
					// in the target.
					conditionLabel.setText("");
					conditionLabel.setVisibility(View.GONE);
				}
				conditionTarget.setText(link.condition.getThreshold());
				// Tapping the threshold runs ChannelListener.onClick for this link.
				conditionTarget.setOnClickListener(listener);
				conditionTarget.setVisibility(View.VISIBLE);
				conditionTarget.setEnabled(true);


				conditionLayout.setVisibility(View.VISIBLE);

				// Update the content description of the views
				String desc =
						DeviceUtils.getString(descId, accountName, typeTextView.getText(),
								conditionLabel.getText(), conditionTarget.getText());

				view.setContentDescription(desc);

				// The target gets its own description so it can be announced apart from the row as
				// an editable value.
				desc =
						DeviceUtils.getString(R.string.notifications_accessibility_edit, accountName,
								typeTextView.getText(), conditionLabel.getText(),
								conditionTarget.getText());

				conditionTarget.setContentDescription(desc);
			}
			else
			{
				int descId =
						channelSwitch.isChecked() ? R.string.notifications_accessibility_switch_on
								: R.string.notifications_accessibility_switch_off;

				// Disabling and hiding the target here also resets a recycled cell that last
				// showed an editable threshold.
				conditionTarget.setEnabled(false);
				conditionTarget.setVisibility(View.GONE);
				conditionTarget.setText("");
				conditionLayout.setVisibility(View.GONE);
				// Update the content description of the views
				String desc =
						DeviceUtils.getString(descId, accountName, typeTextView.getText());

				view.setContentDescription(desc);
			}
		}

		return view;
	}

	@Override
	public final Object[] getSections()
	{
		// Section titles are the account identifiers in the order they first appear in links.
		return sectionTitles.toArray(new String[sectionTitles.size()]);
	}

	@Override
	public final int getPositionForSection(int section)
	{
		// Out-of-range sections are clamped to the first or last one. The method returns the first
		// link whose account matches the title, ignoring case, or 0 if none matches.
		if (section >= sectionTitles.size())
			section = sectionTitles.size() - 1;
		else if (section < 0)
			section = 0;

		for (int i = 0; i < links.size(); i++)
		{
			SubscriptionLink link = links.get(i);
			if (sectionTitles.get(section).equalsIgnoreCase(
					link.accountIdentifier))
			{
				return i;
			}
		}
		return 0;
	}

	@Override
	public final int getSectionForPosition(int position)
	{
		// Clamps position into the list before looking up which section its account belongs to.
		if (position >= links.size())
			position = links.size() - 1;
		else if (position < 0)
			position = 0;
		SubscriptionLink link = getLink(position);
		return this.sectionTitles.indexOf(link.accountIdentifier);
	}

	@Override
	public final Object getItem(int position)
	{
		return getLink(position);
	}

	@Override
	public final View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		SubscriptionLink link = getLink(position);
		if (view == null)
		{
			view = inflater.inflate(R.layout.push_notification_list_header, null);
		}
		TextView accountNameView = (TextView) view.findViewById(R.id.account_name_header);
		String accountName = accountNames.get(link.accountIdentifier);
		accountNameView.setText(accountName);
		accountNameView.setContentDescription(accountName);

		// The background is set again on each bind, whether the header is recycled or not.
		DeviceUtils.setBackground(accountNameView,
				context.getResources().getDrawable(R.drawable.section_header_gradient_background));
		return view;

	}

	@Override
	public final long getHeaderId(int position)
	{
		SubscriptionLink link = getLink(position);
		// Rows of one account return the same section index, so they share a header id and one
		// header.
		Integer i = this.sectionPositions.get(link.accountIdentifier);
		return i.intValue();
	}

	/**
	 * One instance per link, cached by getListener, so a recycled cell rebinding the same link
	 * reuses the same listener.
	 */
	private final class ChannelListener implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener
	{

		SubscriptionLink link;
		int position;
		private NotificationSettingsAdapter adapter;
		private boolean pending;

		public ChannelListener(NotificationSettingsAdapter adapter, SubscriptionLink link)
		{

			this.adapter = adapter;
			this.link = link;
			this.pending = false;
		}


		@Override
		public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
		{
			if (link != null)
			{
				// don't do anything if we consumed the change
				if (link.pushOn != isChecked)
				{
					// apply change
					link.pushOn = isChecked;
					// The manager learns the new value before the redraw, and the redraw reruns
					// getView so the condition area appears or disappears with the new push state.
					adapter.notificationManager.onLinkUpdated(link);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public final void onClick(View v)
		{
			// Posts the link as an event on the event bus. The adapter itself changes nothing
			// on click.
			if (link != null)
			{
				link.condition.getThreshold();
				DeviceUtils.checkLogEnabled();
				DeviceUtils.getEventBus().post(
						new SubscriptionUpdatedEvent(link));
			}
		}
	}

	private ChannelListener getListener(SubscriptionLink link)
	{
		// Searches linearly by link equality. On a miss, a new listener is created and kept;
		// entries are never removed, so the list grows to one per distinct link ever bound.
		Iterator<ChannelListener> i = listeners.iterator();
		ChannelListener listenerToReturn = null;
		while (listenerToReturn == null && i.hasNext())
		{
			ChannelListener listener = i.next();
			if (listener.link.equals(link))
			{
				listenerToReturn = listener;
			}
		}
		if (listenerToReturn == null)
		{
			listenerToReturn = new ChannelListener(this, link);
			listeners.add(listenerToReturn);
		}

		return listenerToReturn;
	}

}
