/*
 * Inflates a layout chosen by the caller, fills its list with SummaryState items through a
 * sectioned adapter, sets a title, and returns the view for a dialog to host. The layout must
 * contain views with the ids list and title. itemClickListener is read only while createView runs,
 * so set it first.
 */
package com.banking.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.adapters.SectionedPickerAdapter;
import com.banking.viewmodel.state.SummaryState;

import java.util.ArrayList;

public final class ListDialogBuilder
{
    public Context context;
    public AdapterView.OnItemClickListener itemClickListener = null;

    public ListDialogBuilder(Context context)
    {
        this.context = context;
    }

    public final View createView(String title, int resourceId, ArrayList<SummaryState> items)
    {
        // The layout is inflated with no parent, so its root layout parameters are not applied.
        final View dialogView = LayoutInflater.from(context).inflate(resourceId, null);
        // Displays the actual list
        final ListView list = (ListView) dialogView.findViewById(R.id.list);
        final TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);

        // A null or empty title hides the title view. Otherwise the title gets the gradient header
        // at alpha 80 of 255, about 31 percent opacity.
        if (!TextUtils.isEmpty(title))
        {
            Drawable background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.dialog_header_gradient_background, null);
            if (background != null)
            {
                background.setAlpha(80);
            }

            dialogTitle.setText(title);
            dialogTitle.setContentDescription(title);
            dialogTitle.setBackground(background);
            dialogTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            dialogTitle.setVisibility(View.GONE);
        }

        // Adds data and set adapter for the list
        list.setAdapter(new SectionedPickerAdapter(context, items));

        // A null listener leaves list taps unhandled.
        list.setOnItemClickListener(itemClickListener);

        return dialogView;
    }
}
