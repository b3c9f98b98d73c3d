// Stand-in for the Wear UI library's layout stub (library not served): its layout is inflated inline.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The children come from the layout file itself, so they are there already. */
    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        if (listener != null) {
            listener.onLayoutInflated(this);
        }
    }
}
