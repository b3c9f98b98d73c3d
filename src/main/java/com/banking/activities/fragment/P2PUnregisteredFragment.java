/*
 * Shows the screen for users not enrolled in P2P: a title, intro text, an enroll button and a head
 * graphic, with the head and a dollar sign tinted in the FI color. The count of dollar positions
 * depends on orientation: five in landscape, otherwise computed from screen width, and one dollar
 * image is placed at the last position. When animatedViews is set, onResume fades its images in
 * with a 100 ms stagger. Tapping enroll logs an analytics page, opens the registration activity
 * and closes this screen.
 */
package com.banking.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.P2PRegistrationActivity;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.controller.BaseScreenFragment;
import com.banking.tab.components.FontUtils;
import com.banking.utils.DeviceUtils;

public class P2PUnregisteredFragment extends BaseScreenFragment implements View.OnClickListener {

    private Button enrollButton;
    private ImageView[] animatedViews;
    /**
     * Number of 12dp slots in the dollar row; lastIndex is one less and marks the slot where the
     * dollar image sits.
     */
    private int dollarCount;
    private int lastIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater layoutInflater = createInflater(inflater);
        this.rootView = layoutInflater.inflate(R.layout.p2p_unregistered_layout, null);
        enrollButton = (Button) findViewInHost(R.id.Btn_P2PEnroll);
        enrollButton.setOnClickListener(this);
        
        return this.rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        requestLogoutVisibility(0);
        Typeface titleFont = FontUtils.loadFontByIndex(context, 13);
        Typeface textFont = FontUtils.loadFontByIndex(context, 9);
        ((TextView) findViewInHost(R.id.text_title)).setTypeface(titleFont);
        ((TextView) findViewInHost(R.id.text_top)).setTypeface(textFont);                
        enrollButton.setTypeface(textFont);
        
        final boolean isLandscape = DeviceUtils.isLandscape();
        int color = getResources().getColor(R.color.FI_Color);
        Drawable headDrawable = getResources().getDrawable(R.drawable.p2p_not_enrolled_head);

        // The head and the dollar sign both get the FI color with SRC_IN mode.
        headDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int headWidth = headDrawable.getIntrinsicWidth();
        ImageView headView = (ImageView) findViewInHost(R.id.p2p_head);
        headView.setImageDrawable(headDrawable);
        int headLeft = headView.getPaddingLeft();
        if (!isLandscape) { 
            // In portrait the head is pushed right by 20% of its intrinsic width; for example a
            // 200 px head with 10 px left padding ends up with 50 px.
            headLeft += (int) (((double) headWidth) * 0.2d );
            headView.setPadding(headLeft, headView.getPaddingTop(), headView.getPaddingRight(), headView.getPaddingBottom());
        }
        
        // Slots are 12dp apart, and the dollar image sits 4dp below the top of its holder.
        int dollarPadding = dpToPx(12);
        int startPadding = dpToPx(4);
        Bitmap dollarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.p2p_not_enrolled_dollar_sign);
        int dollarWidth = dollarBitmap.getWidth();
        
        if (isLandscape) {
            dollarCount = 5;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            DeviceUtils.checkLogEnabled();
            (getActivity() == null ? null : getActivity().getWindowManager()).getDefaultDisplay().getMetrics(displaymetrics);

            int screenWidth = displaymetrics.widthPixels;
            int space = screenWidth - headWidth;
            // Takes half the space beside the head, adds the head's left padding and subtracts
            // half a dollar width. For example, a 1080 px screen, a 300 px head, a headLeft of 60
            // and a 40 px dollar give 390 + 60 - 20 = 430 px.
            int allowedSpace = space / 2 + headLeft - dollarWidth / 2;
            // Integer division drops the remainder: 430 px at density 3 (36 px slots) gives 11
            // slots. Space smaller than one slot gives 0, which makes lastIndex -1 and the left
            // margin negative.
            dollarCount = allowedSpace / dollarPadding;
        }
        
        lastIndex = dollarCount - 1;
        
        FrameLayout layout = (FrameLayout) findViewInHost(R.id.p2p_anim_holder);
        
        // The tint is applied to a new BitmapDrawable wrapping a mutable copy of the decoded
        // dollar bitmap.
        Drawable dollarDrawableNew = new BitmapDrawable(dollarBitmap.copy(dollarBitmap.getConfig(), true));
        
        ImageView image = new ImageView(getActivity());
        image.setVisibility(View.VISIBLE);
        dollarDrawableNew.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        image.setImageDrawable(dollarDrawableNew);
        
        // The view is sized to the bitmap's pixel dimensions with left gravity, so leftMargin
        // alone sets its horizontal position.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dollarBitmap.getWidth(), dollarBitmap.getHeight(), Gravity.LEFT);
        // Places the dollar at the last slot; 11 slots of 36 px put it 360 px from the left.
        params.leftMargin = (dollarCount - 1) * dollarPadding;
        params.topMargin = startPadding;
        
        layout.addView(image, params);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animatedViews != null) {
            for (int i = 0; i < animatedViews.length; i++) {
                ImageView view = animatedViews[i];
                if (view != null) {
                    // Passing false lets each child animation keep its own interpolator.
                    AnimationSet set = new AnimationSet(false);
                    Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.p2p_unenrolled_fade_in);
                    Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.p2p_unenrolled_fade_out);
                    set.addAnimation(in);
                    // Every view except the last fades in and then out; the last one only fades
                    // in, and its listener makes it visible as the animation starts so it stays
                    // shown.
                    if (i != lastIndex) {
                        set.addAnimation(out);
                    } else {
                        set.setAnimationListener(new VisibleOnStartListener(view));
                    }
                    // Starts are staggered by index: the first view waits 200 ms, the fourth 500
                    // ms.
                    set.setStartOffset(200 + i * 100);
                    view.startAnimation(set);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        Analytics.trackPage(TrackingPage.TRACK_POPMONEY_USER_REGISTRATION);
        // The host is finished after registration starts, so Back does not return to this screen.
        startActivity(new Intent(getHostContext(), P2PRegistrationActivity.class));
        finishHost();

    }

    /**
     * Makes its target view visible when the animation starts, so a view that was hidden stays
     * shown after its fade-in.
     */
    final class VisibleOnStartListener implements Animation.AnimationListener {

        private ImageView targetView;

        public VisibleOnStartListener(ImageView targetView) {
            super();
            this.targetView = targetView;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            if (targetView != null) {
                targetView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
    
    /**
     * Rounds dp times the display density to whole pixels; 12dp at density 2.625 is 31.5, which
     * rounds to 32 px.
     */
    private int dpToPx(int dp) {
        float density = getHostContext().getResources().getDisplayMetrics().density;
        return Math.round((float)dp * density);
    }

}
