package com.banking.adapters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.R;
import com.banking.viewmodel.ScheduledTransferViewModel;

import java.util.List;

/**
 * Rows of the scheduled transfers list. Each row is tagged with its model; the row of the
 * selected model is shown in its delete state and kept as expandedView.
 */
public class ScheduledTransferAdapter extends ArrayAdapter<ScheduledTransferViewModel> {
    /** Row of the selected model, or null. */
    public View expandedView;
    /** Row being collapsed after a delete, or null. */
    public View pendingView;
    private final LayoutInflater inflater;

    public ScheduledTransferAdapter(Context context, List<ScheduledTransferViewModel> models) {
        super(context, 0, models);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The row being collapsed is not reused while its height is animated.
        if (row == null || row == pendingView) {
            row = inflater.inflate(R.layout.scheduled_transfer_list_row, parent, false);
        }
        ScheduledTransferViewModel model = getItem(position);
        row.setTag(model);
        setText(row, R.id.srt_row_date, model.nextDate);
        setText(row, R.id.srt_row_amount, model.amount);
        setText(row, R.id.srt_row_from, model.fromAccountLabel);
        setText(row, R.id.srt_row_to, model.toAccountLabel);
        setText(row, R.id.srt_row_summary, model.summary);
        View deleteView = row.findViewById(R.id.srt_row_delete);
        if (deleteView != null) {
            deleteView.setVisibility(model.isSelected ? View.VISIBLE : View.GONE);
        }
        if (model.isSelected) {
            expandedView = row;
            // Shown in its delete state, the row asks to cancel the transfer when tapped.
            model.isEnabled = true;
        } else if (expandedView == row) {
            expandedView = null;
        }
        row.setEnabled(model.isEnabled);
        return row;
    }

    private static void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setContentDescription(text);
        }
    }
}
