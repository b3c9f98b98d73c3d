// Stand-in for the Wear UI library's two-way pager (library not served): shows one page at a time.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
    private FragmentGridPagerAdapter adapter;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new adapter starts on its first row; null empties the pager. */
    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null && adapter.getRowCount() > 0) {
            setCurrentItem(0, 0);
        }
    }

    public FragmentGridPagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int row, int column) {
        if (adapter != null && row < adapter.getRowCount() && column < adapter.getColumnCount(row)) {
            adapter.show(getId(), row, column);
        }
    }
}
