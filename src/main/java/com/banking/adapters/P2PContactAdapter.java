/*
 * Lists person-to-person contacts in a sticky-header, fast-scroll list, grouped into the three
 * categories that getCategoryTitle names. Every add path re-sorts the whole list with
 * ContactComparator, and the resulting notifyDataSetChanged rebuilds the section titles from the
 * sorted entries. This keeps headers and the section indexer in step with the contents. Each row
 * is freshly inflated with the layout for its category, and tapping its edit arrow reports the
 * entry to listener.
 */
package com.banking.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.banking.R;
import com.banking.controller.IFSApplication;
import com.banking.listeners.ContactPickListener;
import com.banking.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.model.datacontainer.p2p.P2PContactEntry;
import com.banking.p2p.ContactComparator;
import com.banking.p2p.P2PUtils;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public final class P2PContactAdapter extends ArrayAdapter implements SectionIndexer, StickyListHeadersAdapter {
    /**
     * Static and shared by every instance, so all adapters sort contacts in the same order.
     */
    private static Comparator<P2PContactEntry> contactComparator = new ContactComparator(); 
    
    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled only by notifyDataSetChanged, so it stays empty until the first add or other change
     * notification.
     */
    private ArrayList<String> sections = new ArrayList<String>();
    /**
     * The target size for recent-contact photos, derived from the small profile icon drawable.
     */
    private float imageSize;
    private int rightPadding;
    private int recentPadding;
    
    public ContactPickListener listener;
    
    public P2PContactAdapter(Context ctx) {
        super(ctx, 0);
        this.context = ctx;
        
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageSize = P2PUtils.drawableSize(this.context.getResources().getDrawable(R.drawable.p2p_profile_icon_small));
        
        Resources resources = this.context.getResources(); 
        // 15 dp and 5 dp are converted to whole pixels for the current density; for example, at
        // density 2.0 they become 30 and 10.
        this.rightPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
        this.recentPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
    }
    
    @Override
    public void add(Object item) {
        P2PContactEntry entry = (P2PContactEntry)item;
        
        // A null entry is dropped with no change; otherwise the whole list is re-sorted after each
        // single add.
        if (entry != null) {
            super.add(item);
            this.sort(contactComparator);
        }
    }
    
    @Override
    @SuppressLint("NewApi")
    public void addAll(Object[] items) {
        P2PContactEntry[] entries = (P2PContactEntry[])items;
        
        if (null != entries && entries.length > 0) {
        	// ArrayAdapter has no bulk addAll before Honeycomb, so there each entry is added one
        	// by one, and each add may notify observers before the final sort.
        	if (DeviceUtils.isHoneycombOrLater()) {
        		super.addAll(items);
        	} else {
        		for(P2PContactEntry entry:entries)
        		{
        			super.add(entry);
        		}
        	}
            this.sort(contactComparator);
        }
    }
    
    @Override  
    @SuppressLint("NewApi")
    public void addAll(Collection collection) {
    	// Works like the array form: null or empty input is ignored, and the list is sorted once
    	// after all entries are in.
    	if (null != collection && collection.size() > 0) {
        	if (DeviceUtils.isHoneycombOrLater()) {
        		super.addAll(collection);
        	} else {
        		for(Object entry:collection)
        		{
        			super.add((P2PContactEntry)entry);
        		}
        	}
            this.sort(contactComparator);
        }
    }
    
    @Override
    public Object[] getSections() {
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        int listSection = section;
        
        // The section index is clamped; for example, with 2 sections a request for 4 uses index 1.
        // With no entries the loop never runs and 0 is returned.
        if (section >= sections.size()) {
            listSection = sections.size() - 1;
        } 
        else if (section < 0){
        	listSection = 0;
        }
        
        int total = this.getCount();
        int position = 0;
        for (int i = 0; i < total; i++) {
            P2PContactEntry entry = (P2PContactEntry)getItem(i);
            // Entries are matched by their category title, ignoring case, and the first match is
            // the section's start position.
            if (sections.get(listSection).equalsIgnoreCase(getCategoryTitle(entry.getCategory()))) {
                position = i;
                break;
            }
        }
        
        return position;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        int listPosition = position;
        
        if (position >= this.getCount()) {
            listPosition = this.getCount() - 1;
        } 
        else if (position < 0){
        	listPosition = 0;
        }
        
        P2PContactEntry entry = (P2PContactEntry)getItem(listPosition);
        // After clamping, the position maps to the index of its entry's category title in the
        // rebuilt section list.
        return sections.indexOf(getCategoryTitle(entry.getCategory()));
    }

    @Override
    public long getHeaderId(int position) {
        P2PContactEntry entry = (P2PContactEntry)getItem(position);
        // The header id is the category's enum ordinal, so every entry of one category shares a
        // header.
        return entry.getCategory().ordinal(); 
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View headerView = convertView;
        
        // Get the entry 
        P2PContactEntry entry = (P2PContactEntry)getItem(position);
        
        if (headerView == null) {
            // A header is inflated only when no recycled one is given; the title and gradient
            // background are set on every call.
            headerView = inflater.inflate(R.layout.p2pcontact_list_header, null);
        }

        TextView textView = (TextView)headerView.findViewById(R.id.contact_info_header);
        String title = getCategoryTitle(entry.getCategory());
        textView.setText(title);
        
        IFSApplication application = (IFSApplication)context.getApplicationContext(); 
        Drawable gradient_Background = application.getResources().getDrawable(R.drawable.section_header_gradient_background);
        DeviceUtils.setBackground(textView, gradient_Background);
        
        return headerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused for a non-null entry: each call inflates a fresh row, so the
        // layout always matches the entry's category.
        final P2PContactEntry entry = (P2PContactEntry)getItem(position);
        if (entry != null) { 
            View entryView = null; 
            if (P2PContactCategoryEnum.RECENT_CONTACT == entry.getCategory()) {
                entryView = inflater.inflate(R.layout.p2precent_list_cell, null);
                if (DeviceUtils.isLandscape()) {
                    // In landscape only the right padding changes: 5 dp for recent contacts and 15
                    // dp for other rows.
                    entryView.setPadding(entryView.getPaddingLeft(), entryView.getPaddingTop(), this.recentPadding, entryView.getPaddingBottom());
                }
                // A photo is shown only when the entry has an image URI and scaling to imageSize
                // yields a bitmap; otherwise the layout's own image stays.
                if (entry.getImageUri() != null) {
                    Bitmap bm = P2PUtils.loadContactPhoto(context, entry.getImageUri());
                    Bitmap scaled = P2PUtils.scaleBitmap(bm, this.imageSize);
                    if (scaled != null) {
                        ImageView thumbnail = (ImageView)entryView.findViewById(R.id.contact_contactimage);
                        thumbnail.setImageBitmap(scaled);
                    }
                }
            } else {
                entryView = inflater.inflate(R.layout.p2pcontact_list_cell, null);
                if (DeviceUtils.isLandscape()) {
                    entryView.setPadding(entryView.getPaddingLeft(), entryView.getPaddingTop(), this.rightPadding, entryView.getPaddingBottom());
                }
            }
            
            Typeface typeface = FontUtils.loadFontByIndex(context, 13);
            TextView firstNameView = (TextView)entryView.findViewById(R.id.contact_firstname);
            TextView lastNameView = (TextView)entryView.findViewById(R.id.contact_lastname);
            TextView contactInfoView = (TextView)entryView.findViewById(R.id.contact_info);
            firstNameView.setText(entry.getFirstName());
            firstNameView.setTypeface(typeface);
            lastNameView.setText(entry.getLastName());
            lastNameView.setTypeface(typeface);
            contactInfoView.setText(entry.getContactTokenInfo());
            contactInfoView.setTypeface(typeface);
            
            ImageView ivEdit= (ImageView)entryView.findViewById(R.id.edit_arrow_btn);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; when none is set, the edit tap is ignored.
                    if (listener != null) {
                        listener.onContactEditRequested(entry);
                    }
                }
            });
            
            return entryView;
        } 
        else {
            // A null entry returns the recycled view unchanged.
            return convertView;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // ArrayAdapter calls this after add and sort when notify-on-change is on, so sections
        // follow additions. Titles are rebuilt in first-seen order of the sorted list.
        super.notifyDataSetChanged();
        
        sections.clear();
        int total = this.getCount();
        for (int i = 0; i < total; i++) {
            P2PContactEntry entry = (P2PContactEntry)getItem(i);
            String sectionTitle = getCategoryTitle(entry.getCategory());
            
            if (!sections.contains(sectionTitle)) {
                sections.add(sectionTitle);
            }
        }
    }
    
    /**
     * Maps each category to its string resource; any category not listed here gives null.
     */
    private static String getCategoryTitle(P2PContactCategoryEnum category) {
        String title = null;
        
        switch (category) {
        case RECENT_CONTACT:
            title = DeviceUtils.getStringResource(R.string.p2p_recent_contacts);
            break;
        case POPMONEY_CONTACT:
            title = DeviceUtils.getStringResource(R.string.p2p_popmoney_contacts);
            break;
        case LOCAL_CONTACT:
            title = DeviceUtils.getStringResource(R.string.p2p_phone_contacts);
            break;
        default:
            break;
        }
        
        return title;
    }
}
