// Stand-in for the Wear UI library's fragment grid adapter (library not served).
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** Puts the page's fragment into the pager's container. */
    void show(int containerId, int row, int column) {
        Fragment fragment = getFragment(row, column);
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }
}
