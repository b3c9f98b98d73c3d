// Stand-in for the Wear UI library's layout stub (library not served): its layout is inflated inline; the listener hears of it once the stub is attached to its window.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
    private OnLayoutInflatedListener mListener;
    private boolean mInflated;

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
    }

    /** The children come from the layout file itself; as on a watch, they count as inflated when the stub is attached. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mInflated && mListener != null) {
            mInflated = true;
            mListener.onLayoutInflated(this);
        }
    }
}
