package com.banking.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.R;
import com.banking.utils.DeviceUtils;

import java.util.List;

/**
 * RecyclerView adapter for an array of objects toString()'d onto TextViews.
 */
public final class TextArrayAdapter extends RecyclerView.Adapter {

  /**
   * The item list.
   */
  private List<?> items;

  /**
   * The ID of the layout to lay out each text view in the holder.
   */
  private int rowLayoutId;

  /**
   * The ID of the TextView in the item layout.
   */
  int textViewId;

  /**
   * The click listener.
   */
  OnItemClickListener listener;

  /**
   * Constructor.
   *
   * @param items    The items
   * @param listener The click listener
   */
  public TextArrayAdapter(final List<?> items,
                          final OnItemClickListener listener) {
    super();
    this.items = items;
    // Every holder uses this layout and text id; textViewId is read when each holder is built.
    this.rowLayoutId = R.layout.list_row_text_item;
    this.textViewId = R.id.text;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    final LayoutInflater inflater =
        LayoutInflater.from(parent.getContext());
    return new TextItemViewHolder<>(inflater
        .inflate(rowLayoutId, parent, false));
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holderGeneric, final int position) {
    final TextItemViewHolder holder = (TextItemViewHolder) holderGeneric;
    // Items must be non-null, because toString is called on them for both text and description.
    holder.item = items.get(position);
    holder.textView.setText(holder.item.toString());
    holder.textView.setContentDescription(holder.item.toString());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Notified when an item is clicked.
   */
  public interface OnItemClickListener<T> {

    /**
     * Called when the item is clicked.
     *
     * @param item the selected item
     */
    public void onItemClick(final T item);
  }

  /**
   * View holder that displays the objectToString of the object using a TextView.
   *
   * @param <T>
   *            The object type
   */
  public final class TextItemViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    //The selected/clicked item
    public T item;
    public TextView textView;

    /**
     * Constructor.
     *
     * @param view The view
     */
    public TextItemViewHolder(final View view) {
      super(view);
      view.setOnClickListener(this);
      textView = (TextView) view.findViewById(textViewId);

      // Holder creation fails fast. An id of 0 means the root view must itself be a TextView. A
      // missing view raises RuntimeException, and a view of the wrong type raises
      // IllegalStateException wrapping the cast error.
      try {
        // If no ID was specified, then view should be a TextView
        if (textViewId == 0) {
          textView = (TextView) view;
        } else {
          // An ID was specified, so try and find a view using it
          textView = (TextView) view.findViewById(textViewId);
          if (textView == null) {
            // No view was found with the specified ID
            throw new RuntimeException("Failed to find view with ID " +
                textViewId + " in item layout");
          }
        }
      } catch (ClassCastException e) {
        // The configured ID belongs to some other kind of view
        DeviceUtils.checkLogEnabled();
        throw new IllegalStateException("TextArrayRecyclerViewAdapter requires the resource ID to be a TextView", e);
      }
    }

    @Override
    public void onClick(final View view) {
      // With a null listener, clicks are ignored; otherwise the item last bound to this holder is
      // passed on.
      if (listener != null) {
        listener.onItemClick(item);
      }
    }
  }
}
