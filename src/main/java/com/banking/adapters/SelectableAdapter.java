/*
 * Base spinner adapter whose subclasses build the closed and drop-down views; getItem and
 * getItemId return null and 0, so item data lives in the subclass. A drop-down tap sets clicked,
 * reports the view's tag to selectionListener, then forwards the click to the parent ListView.
 */
package com.banking.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.banking.listeners.PositionListener;

/**
 * Adapter for the spinner
 */
public abstract class SelectableAdapter extends BaseAdapter
{
    protected Context context;
    protected boolean clicked;
    protected int selectedPosition;



    public SelectableAdapter(Context context)
    {
        super();
        this.context = context;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // createView receives only the recycled view, not the position, so it must work out what
        // to show from its own state.
        View view = createView(convertView);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View view = newDropDownView(position, convertView);

        // The drop-down view must carry an Integer tag holding its position and sit directly in a
        // ListView, and selectionListener must be set before any tap, since all three are used
        // without checks.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clicked = true;

                // notify the listener of the newly selected position
                selectionListener.onPositionChanged((Integer)v.getTag());

                //do the click
                ListView lv = (ListView)v.getParent();
                lv.performItemClick(null, (Integer)v.getTag(), v.getId());
            }
        });

        return view;
    }

    public void setClicked(boolean clicked)
    {
        this.clicked = clicked;
    }

    public void setPosition (int position)
    {
        this.selectedPosition = position;
    }

    public abstract View newDropDownView(int position, View convertView);
    public abstract View createView(View convertView);

    public PositionListener selectionListener;
}
