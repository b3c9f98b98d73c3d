package com.banking.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.tab.components.TextView;

import java.util.List;

/**
 * Adapter for a list of strings.
 */
public final class StringListAdapter extends RecyclerView.Adapter {

  private List<?> items;
  OnStringSelectedListener listener;
  private int count;

  /**
   * Constructor. Allows an external listener to be notified when one
   * of the list items is selected. The listener will be passed the string value of the
   * item that was selected in the list
   *
   * @param items    The items being selected from
   * @param listener The listener to notify of any selection
   * @param count    The count kept by the adapter
   */
  public StringListAdapter(final List<?> items, final OnStringSelectedListener listener, int count) {
    super();
    this.items = items;
    this.listener = listener;
    this.count = count;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final LayoutInflater inflater =
        LayoutInflater.from(parent.getContext());
    return new StringItemViewHolder(inflater
        .inflate(R.layout.srt_config_bottomsheet_row, parent, false));
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holderGeneric, final int position) {
    final StringItemViewHolder holder = (StringItemViewHolder) holderGeneric;
    // The string is captured at bind time, so a click reports the item last bound to this holder.
    // Items must be non-null because toString is called.
    holder.value = items.get(position).toString();
    holder.textView.setText(holder.value);
    holder.textView.setContentDescription(holder.value);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Notified if any strings have been selected
   */
  public interface OnStringSelectedListener {

    /**
     * Called when one of the list items is selected
     *
     * @param item the item that was selected
     */
    public void onValueSelected(final String item);
  }

  /**
   * RecyclerView ViewHolder to implement the above custom listener.
   */
  public final class StringItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public String value;
    public TextView textView;

    /**
     * Constructor.
     *
     * @param view The view
     */
    public StringItemViewHolder(final View view) {
      super(view);
      // The listener is attached once per holder and reads value at click time, so a recycled
      // holder reports its current item.
      view.setOnClickListener(this);
      textView = (TextView) view.findViewById(R.id.config_text);
    }

    @Override
    public void onClick(final View view) {
      // With a null listener, clicks are ignored.
      if (listener != null) {
        listener.onValueSelected(value);
      }
    }
  }
}
