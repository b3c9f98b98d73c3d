package com.banking.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.banking.listeners.ViewFactory;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * Generic Custom Adapter class which loads the ViewFactory instances and manipulates it for display.
 */
public final class ListRowAdapter extends ArrayAdapter<ViewFactory> implements StickyListHeadersAdapter {
	/**
	 * Each ViewFactory builds and binds its own views, so this adapter holds no layouts of its
	 * own.
	 */
	private final Context context;

	/**
	 * Adapters can be instantiated with a list of datatype ViewFactory
	 * @param context Context required to inflate the Layouts.
	 * @param rows Rows passed to instantiate the adapter.
	 */
	public ListRowAdapter(Context context, List<ViewFactory> rows) {
		super(context, 0, rows);
		this.context = context;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewFactory factory = getItem(position);
		// convertView is ignored, and createView runs for every row that is shown.
		return factory.createView(context);
	}

	@Override
	public long getHeaderId(int position) {
		ViewFactory factory = getItem(position);
		// The header id comes from the factory's section id. Rows sharing that id share one sticky
		// header.
		return factory.getSectionId();
	}

	@Override
	public View getHeaderView(final int position, final View convertView,
			final ViewGroup parent) {
		ViewFactory factory = getItem(position);
		// The recycled header view is passed to bindHeaderView, so the factory decides whether to reuse
		// it.
		return factory.bindHeaderView(convertView, context);
	}
}
