/*
 * Backs the navigation drawer's sticky-header list: it binds each NavigationItem to a recycled
 * row, highlights the row whose id matches the selected destination, and groups rows into
 * sections. Section keys are collected once in the constructor from non-DEFAULT items. Header ids,
 * section numbers and positions therefore all refer to that one ordered list, and keys of items
 * added later are never collected. Colours are resolved once up front, and the selected-row
 * background is derived from the FI colour.
 */
package com.banking.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.DeviceUtils;
import com.banking.utils.ThemeUtils;
import com.di.mobilesdk.util.MathUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public final class NavigationAdapter extends ArrayAdapter<NavigationItem> implements SectionIndexer, StickyListHeadersAdapter
{
    /**
     * Holds the distinct section keys in order of first appearance; an index into this list serves
     * as both the section number and the header id.
     */
    private final ArrayList<String> sectionHeaders;
    private Context                 context;
    private String                  gradientTheme;
    private int                     fiColor;
    private int                     selectedBackgroundColor;
    private int                     transparentColor;
    private int                     whiteColor;
    private int                     blackColor;
    private int                     titleColor;
    private List<NavigationItem>    items;
    private LayoutInflater          inflater;
    /**
     * Its title is compared with each row's id; it starts as ACCOUNTS.
     */
    private NavigationManager.NavigationDestination selectedCategory;

    public NavigationAdapter(Context context, List<NavigationItem> items)
    {
        super(context, R.layout.navigation_drawer_item, R.id.navigation_item_name, items);

        sectionHeaders = new ArrayList<String>();
        selectedCategory = NavigationManager.NavigationDestination.ACCOUNTS;

        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (NavigationItem item : this.items)
        {
            // DEFAULT sections get no header entry, and a repeated key is kept only once, so keys
            // A, A, B give the headers [A, B].
            if (item.section.type != NavigationManager.SectionType.DEFAULT && !sectionHeaders.contains(item.section.key))
                sectionHeaders.add(item.section.key);
        }

        whiteColor = context.getResources().getColor(R.color.white);
        blackColor = context.getResources().getColor(R.color.black);
        gradientTheme = ThemeUtils.getGradientTheme(context).toUpperCase();
        fiColor = context.getResources().getColor(R.color.FI_Color);
        transparentColor = context.getResources().getColor(R.color.transparent);
        titleColor = context.getResources().getColor(R.color.navigation_item_title);

        float red = Color.red(fiColor);
        float green = Color.green(fiColor);
        float blue = Color.blue(fiColor);

        // Blend each channel of the FI colour towards white for the selected row
        int resultRed = (int) MathUtils.lerp(red, Color.red(0xffffffff));
        int resultGreen = (int) MathUtils.lerp(green, Color.green(0xffffffff));
        int resultBlue = (int) MathUtils.lerp(blue, Color.blue(0xffffffff));

        // The alpha stays that of the FI colour; only the RGB channels are blended.
        selectedBackgroundColor = Color.argb(Color.alpha(fiColor), resultRed, resultGreen, resultBlue);
    }

    public void setSelectedCategory(NavigationManager.NavigationDestination category)
    {
        // A null argument keeps the current selection; rows show a change the next time getView
        // binds them.
        if (category != null)
            selectedCategory = category;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder;

        if (view == null)
        {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.navigation_drawer_item, null);

            holder.icon = (ImageView) view.findViewById(R.id.navigation_item_icon);
            holder.title = (TextView) view.findViewById(R.id.navigation_item_name);
            holder.counter = (TextView) view.findViewById(R.id.nav_counter);

            // The holder sits under its own tag key because the plain tag is overwritten with the
            // item at the end of each bind, while the keyed slot keeps the holder for reuse.
            view.setTag(R.integer.navigation_item_holder_key, holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag(R.integer.navigation_item_holder_key);
        }

        NavigationItem item = getItem(position);

        String label = item.getLabel();
        holder.title.setText(label);
        holder.title.setContentDescription(label);
        holder.icon.setImageDrawable(item.getIcon());

        // A zero or negative count hides the counter; otherwise the counter's background comes
        // from the item's badgeIconRes.
        if (item.badgeCount > 0)
        {
            String text = Integer.toString(item.badgeCount);
            int drawId = item.badgeIconRes;

            holder.counter.setText(text);
            holder.counter.setContentDescription(text);
            holder.counter.setBackground(getContext().getDrawable(drawId));

            holder.counter.setVisibility(View.VISIBLE);
        }
        else
            holder.counter.setVisibility(View.GONE);

        // CategoryItem ids are destination titles, so this matches the category whose title equals
        // the selected one, ignoring case.
        if (item.getId().equalsIgnoreCase(selectedCategory.title))
        {
            view.setBackgroundColor(selectedBackgroundColor);

            // The selected text colour follows the theme: white when the gradient theme contains
            // the dark value, black otherwise.
            if (gradientTheme.contains(ThemeUtils.ThemeMode.DARK.value))
            {
                holder.title.setTextColor(whiteColor);
                holder.icon.setColorFilter(whiteColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                holder.title.setTextColor(blackColor);
                holder.icon.setColorFilter(whiteColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
        else
        {
            view.setBackgroundColor(transparentColor);
            holder.icon.setColorFilter(fiColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.title.setTextColor(titleColor);
        }

        // Code holding the row can read back its item through getTag().
        view.setTag(item);
        return view;
    }

    @Override
    public int getPositionForSection(int section)
    {
        // Out-of-range section numbers are clamped. With three headers, section 5 becomes 2, and
        // the method returns the index of the first item whose key equals the third header
        // (ignoring case), or 0 if no item's key does.
        if (section >= sectionHeaders.size())
            section = sectionHeaders.size() - 1;
        else if (section < 0)
            section = 0;

        for (int i = 0; i < items.size(); i++)
        {
            NavigationItem item = items.get(i);

            if (sectionHeaders.get(section).equalsIgnoreCase(item.section.key))
                return i;
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // The position is clamped to the list before its item's key is looked up. An item whose
        // key is not among the headers, such as one that appears only in DEFAULT sections, yields
        // -1.
        if (position >= items.size())
            position = items.size() - 1;
        else if (position < 0)
            position = 0;

        NavigationItem item = getItem(position);

        return sectionHeaders.indexOf(item.section.key);
    }

    @Override
    public Object[] getSections()
    {
        return sectionHeaders.toArray(new String[sectionHeaders.size()]);
    }

    @Override
    public long getHeaderId(int position)
    {
        NavigationItem item = getItem(position);

        // Items that share a key share an id and so fall under one header; a key that was never
        // collected gives -1.
        return sectionHeaders.indexOf(item.section.key);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        NavigationItem item = getItem(position);
        View view;

        // DEFAULT sections get an empty, gone view, so no header shows. A section with no label
        // gets a divider, and any other section gets its label on the gradient header background.
        if (NavigationManager.SectionType.DEFAULT == item.section.type)
        {
            view = new View(context);

            view.setVisibility(View.GONE);
        }
        else if (TextUtils.isEmpty(item.getSectionLabel()))
        {
            view = inflater.inflate(R.layout.list_view_item_divider, null);
        }
        else
        {
            view = inflater.inflate(R.layout.navigation_list_header, null);
            TextView header = (TextView) view.findViewById(R.id.navigation_header_info);
            header.setText(item.getSectionLabel());

            DeviceUtils.setBackground(header, context.getResources().getDrawable(R.drawable.navigation_header_gradient_background));
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private static final class ViewHolder
    {
        ImageView   icon;
        TextView    title;
        TextView    counter;
    }
}
