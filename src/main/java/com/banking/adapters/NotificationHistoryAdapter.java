/*
 * Shows notification messages in a sticky-header list grouped by each message's section string,
 * and also serves as a SectionIndexer for fast scrolling. The constructor records the distinct
 * sections in first-seen order, and the header and indexer methods map between positions and that
 * list. getView picks one of two row layouts by message type and stores the layout id in the row's
 * tag, so a recycled row is reused only when it came from the same layout.
 */
package com.banking.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.banking.R;
import com.banking.model.datacontainer.common.BaseMessage;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.AppConstants.NotificationType;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the Notification History list view.
 */
public final class NotificationHistoryAdapter extends ArrayAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private Context context;
    private List<BaseMessage> messages;
    /**
     * Holds the distinct section titles in first-seen order. It is filled once in initialize, so
     * messages added later are not reflected here.
     */
    private final ArrayList<String> sections = new ArrayList<String>();
    private LayoutInflater inflater;
    private Typeface unreadTypeface;
    private Typeface readTypeface;

    /**
     * Initialize the {@link ArrayAdapter} class.
     * 
     * @param context    Context of the activity.
     * @param messages    List of {@link BaseMessage} objects.
     */
    public NotificationHistoryAdapter(final Context context, List<BaseMessage> messages) {
        super(context, 0, messages);
        initialize(context, messages);
    }

    /**
     * Initialize class members. 
     * 
     * @param context The application context.
     */
    private void initialize(final Context context, List<BaseMessage> messages) {
        this.context = context;
        this.messages = messages;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Unread and read messages differ only in the typeface of the category text; both
        // typefaces are loaded once here.
        unreadTypeface = FontUtils.loadFontByIndex(context, 11);
        readTypeface = FontUtils.loadFontByIndex(context, 9);

        // The contains check keeps each section once even when its messages are not adjacent; for
        // example, sections A, B, A give the list [A, B].
        for (BaseMessage message : this.messages) {
            String currentSection = message.getSection();
            // Append the strings to certain sections.
            if (!sections.contains(currentSection)) {
                sections.add(currentSection);
            }
        }
    }

    /**
     * Returns the {@link BaseMessage} object for the given position.
     * 
     * @param position    The position of the row.
     * @return The {@link BaseMessage} object.
     */
    private BaseMessage getMessage(final int position) {
        return this.messages.get(position);
    }


    @Override
    public Object getItem(int position) {
        return this.getMessage(position);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        BaseMessage message = getMessage(position);
        View messageView = convertView;

        if (message != null) {
            NotificationType noficationType = message.getMessageType();
            int currentViewId;
            // The no-messages placeholder uses its own layout; every other type uses the regular
            // cell.
            if (NotificationType.NO_MESSAGES_NOTIFICATION != noficationType) {
                currentViewId = R.layout.notification_history_list_cell;
            } else {
                currentViewId = R.layout.notification_history_none_cell;
            }

            // Always (re)inflate the entire view if the row view isn't recyclable.
            boolean recycleView = true;

            if (convertView != null) {
                // Check if the tag holds the expected view layout.
                Object tag = convertView.getTag();
                // A new row is inflated when the recycled view has no tag or came from the other
                // layout. The tag is an Integer layout id, compared with the boxed currentViewId.
                recycleView = tag == null || !(tag.equals(currentViewId));

            }

            if (recycleView) {
                messageView = inflater.inflate(currentViewId, parent, false);
                // The tag isn't set when recycleView, we have to set it!
                messageView.setTag(currentViewId);
            }

            // Only regular cells are filled with data; the placeholder layout is shown as
            // inflated.
            if (messageView.getTag().equals(R.layout.notification_history_list_cell)) {
                TextView notificationText = (TextView) messageView.findViewById(R.id.notification_text);
                TextView notificationCategory = (TextView) messageView.findViewById(R.id.notification_category);
                
                notificationCategory.setText(message.getNotificationCategory());
                if (message.isUnreadState()) {
                    notificationCategory.setTypeface(unreadTypeface);    
                } else {
                    notificationCategory.setTypeface(readTypeface);
                }
                notificationText.setText(message.getNotificationText());
            }
        }

        // A null message returns the recycled view unchanged, and that view may itself be null.
        return messageView;
    }

    @Override
    public long getHeaderId(int position) {
        BaseMessage message = getMessage(position);
        if (message != null) {
            // Rows share a sticky header when their section strings hash the same; a null message
            // maps to header id 0.
            return message.getSection().hashCode();
        } else {
            return (long) 0;
        }
    }

    @Override
    public View getHeaderView(final int position, final View convertView,
            final ViewGroup parent) {

        View headerView = convertView;

        BaseMessage message = getMessage(position);
        if (message != null) {
            TextView infoHeader;
            View topHeaderLine;

            // Reuse the header view when possible.
            if (headerView == null) {
                headerView = inflater.inflate(
                        R.layout.notification_history_list_header, parent, false);
            }

            infoHeader = (TextView) headerView.findViewById(R.id.notification_history_info_header);
            topHeaderLine = headerView.findViewById(R.id.notification_history_header_top);
            // An empty section collapses both the title and the top rule with GONE.
            if (!TextUtils.isEmpty(message.getSection())) {
                topHeaderLine.setVisibility(View.VISIBLE);
                infoHeader.setVisibility(View.VISIBLE);
                infoHeader.setText(message.getSection());
                infoHeader.setContentDescription(message.getSection());
                Drawable gradient_Background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.section_header_gradient_background, null);
                DeviceUtils.setBackground(infoHeader, gradient_Background);
            } else {
                topHeaderLine.setVisibility(View.GONE);
                infoHeader.setVisibility(View.GONE);
            }
        }
        return headerView;
    }

    /**
     * {@inheritDoc}
     * Returns the position of the first message in the given section.
     */
    @Override
    public int getPositionForSection(final int section) {

        int newSection = section;
        // The requested index is clamped into the section list; for example, with 3 sections a
        // request for 5 uses section 2, and -1 uses section 0.
        if (section >= sections.size()) {
            newSection = sections.size() - 1;
        } else if (section < 0) {
            newSection = 0;
        }

        for (int i = 0; i < messages.size(); i++) {
            BaseMessage message = messages.get(i);

            // Matching ignores case, and the first matching message gives the position. With no
            // messages the loop is skipped and 0 is returned.
            if (sections.get(newSection).equalsIgnoreCase(
                    message.getSection())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     * Returns the section index of the message at the given position.
     */
    @Override
    public int getSectionForPosition(final int position) {

        int newPosition = position;
        // Positions past either end are clamped to the first or last message before the lookup.
        if (position >= messages.size()) {
            newPosition = messages.size() - 1;
        } else if (position < 0) {
            newPosition = 0;
        }

        BaseMessage message = getMessage(newPosition);
        if (message != null) {
            // indexOf yields -1 for a section that was not recorded when the adapter was built.
            return sections.indexOf(message.getSection());
        } else {
            return 0;
        }
    }

    /**
     * {@inheritDoc}
     * Returns the section titles.
     */
    @Override
    public Object[] getSections() {
        return sections.toArray(new String[sections.size()]);
    }
}
