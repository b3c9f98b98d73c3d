// Stand-in for the Wear UI library's card scroll view (library not served): a plain frame.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardScrollView extends FrameLayout {
    private boolean expansionEnabled;
    private int expansionDirection;
    private float expansionFactor;

    public CardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpansionEnabled(boolean enabled) {
        expansionEnabled = enabled;
    }

    public void setExpansionDirection(int direction) {
        expansionDirection = direction;
    }

    public void setExpansionFactor(float factor) {
        expansionFactor = factor;
    }
}
