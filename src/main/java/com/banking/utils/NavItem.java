/*
 * A navigation entry with an icon, a selected-state icon, a label resource and a sort position,
 * ordered by that position when sorted.
 */
package com.banking.utils;

public final class NavItem implements Comparable {
    public int iconRes;
    public int iconSelectedRes;
    public int labelRes;
    public int order;

    @Override
    public final int compareTo(Object another) {
        NavItem anotherTabItem = (NavItem) another;

        // compareTo never returns 0, and equal order values compare as 1.
        if (this.order < anotherTabItem.order) {
            return -1;
        } else {
            return 1;
        }
    }

    public NavItem(final int iconRes, final int iconSelectedRes, final int labelRes, final int order) {
        this.iconRes = iconRes;
        this.iconSelectedRes = iconSelectedRes;
        this.labelRes = labelRes;
        this.order = order;
    }

    /**
     * Uses the same icon for the normal and selected states.
     */
    public NavItem(final int iconRes, final int labelRes, final int order) {
        this.iconRes = iconRes;
        this.iconSelectedRes = iconRes;
        this.labelRes = labelRes;
        this.order = order;
    }
}
