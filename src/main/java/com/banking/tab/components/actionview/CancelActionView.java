package com.banking.tab.components.actionview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.banking.R;
import com.banking.components.actionview.BaseSelectableActionView;
import com.banking.utils.DeviceUtils;

/**
 * Base action view for cancel buttons. Shows the landscape or portrait
 * cancel text supplied by the subclass.
 * 
 */
public abstract class CancelActionView extends BaseSelectableActionView {

    /**
     * Constructor with context and xml attributes.
     */
	public CancelActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These run from the base constructor, so subclass fields are not yet initialized;
        // implementations must return constants.
        int landscapeTextId = getLandscapTextID();
        int portraitTextId = getPortraitTextID();

        // The header view must exist once super returns, or setText fails; orientation is read
        // once here and not again on rotation.
        TextView cancelHeaderTxt = (TextView) findViewById(R.id.txt_cancelHeader);
        if (DeviceUtils.isLandscape()) {
            cancelHeaderTxt.setText(landscapeTextId);
        } else {
            cancelHeaderTxt.setText(portraitTextId);
        }
    }

    /**
     * Constructor with context.
     */
    public CancelActionView(Context context) {
        this(context, null);
    }

    /**
     * @return landscape id
     */
    protected abstract int getLandscapTextID();

    /**
     * @return portrait id
     */
    protected abstract int getPortraitTextID();

    @Override
    protected int getLayoutId() {
        return R.layout.ab_cancel_actionview;
    }

}
