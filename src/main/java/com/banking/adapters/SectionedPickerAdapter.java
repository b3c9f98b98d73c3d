package com.banking.adapters;

import android.content.Context;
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
import com.banking.viewmodel.state.SummaryState;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * Picker adapter. This class supports sorted sections.
 */
public final class SectionedPickerAdapter<T extends SummaryState> extends ArrayAdapter
        implements SectionIndexer, StickyListHeadersAdapter {
    /**
     * The collection of items that are being displayed
     */
    private ArrayList<T> items;

    /**
     * The collection of section labels
     */
    private final ArrayList<String> sections = new ArrayList<>();

    /**
     * Context that provides resource information
     */
    private Context context;

    /**
     * LayoutInflater for inflating views
     */
    private LayoutInflater inflater;

    /**
     * Creates a new SectionedPickerAdapter that will load views and string resources from
     * the given Context.
     * @param context Context that provides resource information
     * @param items Items that should be be displayed
     */
    public SectionedPickerAdapter(Context context, ArrayList<T> items) {
        // The base adapter receives the same list, so its count follows that list.
        super(context, R.id.bill_pay_picker_cell_primary_label, items);
        initItems(context, items);
    }

    @Override
    public Object getItem(int position) {
        // Returns the element from the caller's list, which is also the list the base adapter
        // holds.
        return getItemAt(position);
    }

    /**
     * Initializes items, sections, and inflater.
     * @param context Context from which to load resources
     * @param items Items to display
     */
    private void initItems(Context context, ArrayList<T> items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater)this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One section entry per item with a non-empty status, in item order. Repeats are kept, so
        // a status can appear several times. Items without a status get no entry.
        for (T item : items)
        {
            String section = item.getStatus();

            if (!TextUtils.isEmpty(section))
            {
                sections.add(section);
            }
        }
    }

    /**
     * Retrieve the item located at the given position.
     * @param position The position of the item
     * @return The item at the given position
     */
    private T getItemAt(int position) {
        return this.items.get(position);
    }

    /**
     * Get a view that displays the data at the specified position in the data
     * set.
     *
     * @param position
     *            The position of the item within the adapter's data set of the
     *            item whose view we want.
     * @param convertView
     *            The old view to reuse, if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using. If it is not possible to convert this view to display
     *            the correct data, this method can create a new view.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        //If we haven't set up a holder, yet, do that here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bill_pay_picker_item_cell, null);

            PickerViewHolder holder = new PickerViewHolder();
            holder.primaryInfo = (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_primary_info);
            holder.primaryLabel = (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_primary_label);
            holder.secondaryInfo = (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_secondary_info);
            holder.secondaryConjunction = (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_secondary_conjunction);
            holder.secondaryLabel = (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_secondary_label);
            holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);

            convertView.setTag(holder);
        }

        // Views are recycled, so every field below is reset or set on each call, not only when the
        // view is created.
        PickerViewHolder holder = (PickerViewHolder) convertView.getTag();
        T item = getItemAt(position);
        String content;

        //Starting default values, these can be switched but are the default visible state.
        holder.primaryInfo.setVisibility(View.GONE);
        content = item.getTitle();
        // A null or blank title hides the primary line.
        if (content != null && !TextUtils.isEmpty(content.trim()))
        {
            holder.primaryInfo.setVisibility(View.VISIBLE);
            holder.primaryInfo.setText(content);
            holder.primaryInfo.setContentDescription(content);
        }
        holder.primaryLabel.setText(item.getSubtitle());
        holder.primaryLabel.setContentDescription(item.getSubtitle());
        // isVisible controls the e-bill icon. When it is false the icon is hidden, so a recycled
        // row does not keep it.
        if (item.isVisible())
        {
            ImageView imageView = holder.icon;
            content = DeviceUtils.getStringResource(R.string.bill_pay_payee_options_e_bill);

            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ebill);
            imageView.setContentDescription(content);
        }
        else
        {
            holder.icon.setVisibility(View.GONE);
        }
        holder.secondaryLabel.setText(item.getDate());
        holder.secondaryLabel.setContentDescription(item.getDate());
        // secondary info will be the amount
        holder.secondaryInfo.setVisibility(View.GONE);
        holder.secondaryConjunction.setVisibility(View.GONE);
        // The amount and its conjunction appear together, and only for enabled items.
        if(item.isEnabled())
        {
            holder.secondaryInfo.setVisibility(View.VISIBLE);
            holder.secondaryConjunction.setVisibility(View.VISIBLE);
            holder.secondaryInfo.setText(item.getAmount());
            holder.secondaryInfo.setContentDescription(item.getAmount());
        }

        return convertView;
    }

    /**
     * Private holder class for this adapter
     */
    private static final class PickerViewHolder {
        TextView primaryInfo;
        TextView primaryLabel;
        TextView secondaryInfo;
        TextView secondaryConjunction;
        TextView secondaryLabel;
        ImageView icon;
    }

    /**
     * Retrieves the first position of the given section.
     * @param sectionIndex The index of the section.
     * @return The first position of the given section
     */
    @Override
    public int getPositionForSection(final int sectionIndex) {
        int index = sectionIndex;

        // Out-of-range indexes are clamped to the first or last entry. The section list must hold
        // at least one entry.
        if (index >= sections.size())
        {
            index = sections.size() - 1;
        }
        else if (index < 0)
        {
            index = 0;
        }

        String sectionName = sections.get(index);

        // Returns the first item with that status, or 0 when no item has it.
        for (int i=0; i < items.size(); i++)
        {
            T item = items.get(i);

            if (sectionName.equals(item.getStatus()))
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Retrieves the section at the given position
     * @param position The position of the item
     * @return The section at the given position
     */
    @Override
    public int getSectionForPosition(final int position) {
        int index = position;

        if (index >= items.size())
        {
            index = items.size() - 1;
        }
        else if (index < 0)
        {
            index = 0;
        }

        T item = getItemAt(index);
        // indexOf gives the first entry equal to the status, so a repeated status always maps to
        // its first occurrence. A status that is not in the list, such as an empty one, gives -1.
        return sections.indexOf(item.getStatus());
    }

    /**
     * Retrieves the list of sections
     * @return The list of sections
     */
    @Override
    public Object[] getSections() {
        // Repeated entries are returned as they are.
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * Grab the header view.
     * @param position The position of the item
     * @param convertView The previously-rendered view, if any
     * @param parent The ViewGroup holding this view
     * @return The header view
     */
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        T currentItem = getItemAt(position);

        //If we haven't set up the header view, yet, do that here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header_layout, null);
            TextView headerTextView = (TextView) convertView.findViewById(R.id.header_text);

            // The gradient is set only when the header is created. Recycled headers keep it, while
            // the text is set on every call.
            DeviceUtils.setBackground(headerTextView, context.getResources().getDrawable(R.drawable.section_header_gradient_background));
        }

        // a recycled header view must show the current item's section too
        TextView headerTextView = (TextView) convertView.findViewById(R.id.header_text);
        headerTextView.setText(currentItem.getStatus());

        return convertView;
    }

    /**
     * Retrieves the header id
     * @param position Position of the item
     * @return Id of the header
     */
    @Override
    public long getHeaderId(final int position) {
        // Items with equal status share one header. getStatus must be non-null here.
        return getItemAt(position).getStatus().hashCode();
    }
}
