// Stand-in for the Wear UI library's card scroll view (library not served): a plain frame with the card frame's expansion settings.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;

public class CardScrollView extends CardFrame {

    public CardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
