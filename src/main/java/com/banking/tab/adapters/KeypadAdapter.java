/*
 * Supplies a fixed twelve-key numeric keypad to a grid: digits 1 to 9, a blank key, 0 and a back
 * key. Each key is a Button tagged with its KeyItem, and clickListener is attached to every key
 * except the blank one. The key list is static and shared by all instances.
 */
package com.banking.tab.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.banking.R;
import com.banking.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class KeypadAdapter extends BaseAdapter
{
	/**
	 * List order is the display order, filled once by the static block below.
	 */
	private static List<KeypadAdapter.KeyItem> items = new ArrayList<KeypadAdapter.KeyItem>();

	/**
	 * Read on each getView call, so it should be set before the grid is drawn.
	 */
	public View.OnClickListener clickListener;

	public static final class KeyItem
	{
		public String label;
		public int type;

		protected KeyItem( String label, int type )
		{
			this.label = label;
			this.type = type;
		}
	}

	// type 0: digit key, 1: back key, 2: blank key without click handling
	static
	{
		items.add( new KeyItem( "1", 0 ) );
		items.add( new KeyItem( "2", 0 ) );
		items.add( new KeyItem( "3", 0 ) );

		items.add( new KeyItem( "4", 0 ) );
		items.add( new KeyItem( "5", 0 ) );
		items.add( new KeyItem( "6", 0 ) );

		items.add( new KeyItem( "7", 0 ) );
		items.add( new KeyItem( "8", 0 ) );
		items.add( new KeyItem( "9", 0 ) );

		items.add( new KeyItem(" ", 2 ) );

		items.add( new KeyItem( "0", 0 ) );
		items.add( new KeyItem(" ", 1 ) ) ;
	}

	@Override
	public final Object getItem( final int position )
	{
		return getKeyAt(position);
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final long getItemId( final int position )
	{
		// All ids are 0; items are told apart by the tag set in getView.
		return 0;
	}

	private static KeyItem getKeyAt( final int position )
	{
		return items.get(position);
	}

	@Override
	public final int getItemViewType( final int position )
	{
		// The view type is the key's type, so types must stay within 0 to 2 to fit
		// getViewTypeCount.
		return getKeyAt( position ).type ;
	}

	@Override
	public final int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public final View getView( final int position, final View convertView, final ViewGroup parent)
	{
		KeyItem key = items.get( position ) ;

		final int viewType = getItemViewType( position );

		final LayoutInflater inflater = LayoutInflater.from( DeviceUtils.getContext() ) ;

		View v = convertView;

		if ( v == null )
		{
			switch (viewType)
			{
				case 0:
				case 2:
					v = inflater.inflate( R.layout.money_control_grid_button, null ) ;
					break ;
				case 1:
					v = inflater.inflate( R.layout.money_control_grid_back_button, null ) ;
					break ;
			}
		}

		// Recycled views come only from the same view type, so a blank key never receives the
		// listener.
		if ( viewType != 2 )
		{
			v.setOnClickListener(clickListener);
		}

		((Button)v).setText(key.label);

		// The tag lets the click listener read the pressed key's label and type.
		v.setTag(key) ;

		return v;
	}
}
