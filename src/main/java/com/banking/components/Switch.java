/*
 * Compound button drawn as a sliding switch: a track drawable with a thumb drawable on top that
 * carries the on or off label. The switch is drawn at the right edge of the view, and the button's
 * own text sits to its left. onMeasure sizes the track from the label widths, onLayout places it
 * by vertical gravity, and onDraw paints track, thumb and label from those cached bounds.
 * thumbPosition links touch, checked state and drawing. Dragging moves it, releasing picks a state
 * from fling velocity or the halfway point, and setChecked and onLayout snap it to either end.
 */
package com.banking.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.banking.R;

public class Switch extends CompoundButton {
    /**
     * Extra drawable state merged in while checked, so the selectors of the thumb and track can
     * style the on position.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private int thumbTextPadding;
    private int switchMinWidth;
    private int switchPadding;
    private CharSequence textOn;
    private CharSequence textOff;
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth;
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    /**
     * Shared scratch rect that is overwritten by each getPadding call, so its contents are only
     * valid right after the call that filled it.
     */
    private final Rect paddingRect = new Rect();
    private TextPaint textPaint;
    /**
     * Cached label layouts; setting either to null forces onMeasure to rebuild it.
     */
    private Layout onTextLayout;
    private Layout offTextLayout;
    private ColorStateList textColors;
    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange().
     */
    private float thumbPosition;
    /**
     * 0 means no gesture, 1 means a press landed on the thumb and has not yet passed the touch
     * slop, and 2 means the thumb is being dragged.
     */
    private int touchMode;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    /**
     * Fed every touch event; on release its horizontal speed decides a fling.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;

    public Switch(final Context context) {
        this(context, null);
    }

    public Switch(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle_di);
    }

    public Switch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.density = getResources().getDisplayMetrics().density;
        // Attributes are read by index: 0 thumb, 1 track, 2 and 3 on and off labels, 4 thumb text
        // padding, 5 text appearance, 6 minimum width, 7 gap between switch and text.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch_di, defStyle, 0);
        this.thumbDrawable = a.getDrawable(0);
        this.trackDrawable = a.getDrawable(1);
        this.textOn = a.getText(2);
        this.textOff = a.getText(3);
        this.thumbTextPadding = a.getDimensionPixelSize(4, 0);
        this.switchMinWidth = a.getDimensionPixelSize(6, 0);
        this.switchPadding = a.getDimensionPixelSize(7, 0);
        final int appearance = a.getResourceId(5, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        a.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        this.touchSlop = config.getScaledTouchSlop();
        this.minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Re-applying the current state places the thumb at the matching end now that the
        // drawables are known.
        setChecked(isChecked());


        // Setting a listener also makes the view clickable; taps still toggle through
        // CompoundButton's own click handling.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally empty
            }
        });
    }

    /**
     * Reads colour (index 1), text size (2), style (3) and typeface (4) from the given appearance
     * resource and applies them to the label paint. When no colour is given, the button's own text
     * colours are used.
     */
    public void setSwitchTextAppearance(final Context context, final int resid) {
        final TypedArray appearance = context.obtainStyledAttributes(resid,
                R.styleable.SwitchTextAppearance);

        ColorStateList colors;
        int ts;
        colors = appearance.getColorStateList(1);
        if (colors != null) {
            this.textColors = colors;
        } else {
// If no color set, use the standard text color
            this.textColors = getTextColors();
        }
        ts = appearance.getDimensionPixelSize(2, 0);
        // The layouts are dropped only for a real size change, since they are measured with the
        // paint's text size.
        if (ts != 0 && (float) ts != this.textPaint.getTextSize()) {
            this.textPaint.setTextSize((float) ts);
            this.onTextLayout = null;
            this.offTextLayout = null;
            requestLayout();
        }
        final int typefaceIndex = appearance.getInt(4, -1);
        final int styleIndex = appearance.getInt(3, -1);
        Typeface tf = null;
        // 1, 2 and 3 pick sans serif, serif and monospace; any other value leaves tf null, which
        // the next call resolves to the default typeface.
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;

            case 2:
                tf = Typeface.SERIF;
                break;

            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }
        setSwitchTypeface(tf, styleIndex);
        appearance.recycle();
    }

    public void setSwitchTypeface(final Typeface tf, int style) {
        // For a positive style, any bold or italic the resolved typeface lacks is faked on the
        // paint. Example: style BOLD_ITALIC (3) with a typeface whose style is BOLD (1) gives need
        // 2, so the text is skewed by -0.25 but not fake-bolded.
        if (style > 0) {
            Typeface typeface;
            if (tf == null) {
                typeface = Typeface.defaultFromStyle(style);
            } else {
                typeface = Typeface.create(tf, style);
            }

            setSwitchTypeface(typeface);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
            int need = style & ~typefaceStyle;
            this.textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            this.textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    public void setSwitchTypeface(final Typeface tf) {
        // Compared by reference, so an equal but different Typeface instance still clears the
        // layouts and triggers a new layout.
        if (this.textPaint.getTypeface() != tf) {
            this.textPaint.setTypeface(tf);
            this.onTextLayout = null;
            this.offTextLayout = null;

            requestLayout();
            invalidate();
        }
    }

    public void setSwitchPadding(final int pixels) {
        this.switchPadding = pixels;
        requestLayout();
    }

    public int getSwitchPadding() {
        return this.switchPadding;
    }

    public void setSwitchMinWidth(final int pixels) {
        this.switchMinWidth = pixels;
        requestLayout();
    }

    public int getSwitchMinWidth() {
        return this.switchMinWidth;
    }

    public void setThumbTextPadding(final int pixels) {
        this.thumbTextPadding = pixels;
        requestLayout();
    }

    public int getThumbTextPadding() {
        return this.thumbTextPadding;
    }

    public void setTrackDrawable(final Drawable splitTrack) {
        this.trackDrawable = splitTrack;
        requestLayout();
    }

    public void setTrackResource(final int resId) {
        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    public Drawable getTrackDrawable() {
        return this.trackDrawable;
    }

    public void setThumbDrawable(final Drawable thumb) {
        this.thumbDrawable = thumb;
        requestLayout();
    }

    public void setThumbResource(final int resId) {
        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }

    public Drawable getThumbDrawable() {
        return this.thumbDrawable;
    }

    public CharSequence getTextOn() {
        return this.textOn;
    }

    public void setTextOn(final CharSequence textOn) {
        this.textOn = textOn;
        this.onTextLayout = null;
        requestLayout();
    }

    public CharSequence getTextOff() {
        return this.textOff;
    }

    public void setTextOff(final CharSequence textOff) {
        this.textOff = textOff;
        this.offTextLayout = null;
        requestLayout();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Text layouts are built when missing and reused until the text or its appearance changes.
        if (this.onTextLayout == null) {
            this.onTextLayout = makeLayout(this.textOn);
        }
        if (this.offTextLayout == null) {
            this.offTextLayout = makeLayout(this.textOff);
        }
        // The track drawable must already be set here, since its padding and height are read
        // without a null check.
        this.trackDrawable.getPadding(this.paddingRect);
        final int maxTextWidth = Math.max(this.onTextLayout.getWidth(), this.offTextLayout.getWidth());
        // Room for two labels side by side, each with thumb text padding on both sides, plus the
        // track padding. Example: label widths 30 and 40, padding 5, track padding 2 and 2 give
        // max(min width, 80 + 20 + 4) = 104, and a thumb width of 40 + 10 = 50.
        final int switchWidth = Math.max(this.switchMinWidth,
                maxTextWidth * 2 + this.thumbTextPadding * 4 + this.paddingRect.left + this.paddingRect.right);
        final int switchHeight = this.trackDrawable.getIntrinsicHeight();

        this.thumbWidth = maxTextWidth + this.thumbTextPadding * 2;

        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredHeight = getMeasuredHeight();
        // The view is raised to at least the track's height so the switch is never clipped
        // vertically.
        if (measuredHeight < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    /**
     * The layout width is the text's desired width rounded up, so each label stays on one line.
     */
    private Layout makeLayout(CharSequence text) {
        return new StaticLayout(text, this.textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(text, this.textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        this.velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                if (isEnabled()) {
                    this.thumbDrawable.getPadding(this.paddingRect);
                    // The thumb position is rounded to the nearest pixel, as onDraw does.
                    int thumbOffset = (int) (this.thumbPosition + 0.5f);
                    // The hit box runs from touchSlop above to touchSlop below the track.
                    // Horizontally it spans from touchSlop left of the thumb to the thumb's padded
                    // right edge, which makes a slightly loose grab easier.
                    final int thumbTop = this.switchTop - this.touchSlop;
                    final int thumbLeft = this.switchLeft + thumbOffset - this.touchSlop;
                    final int thumbRight = thumbLeft + this.thumbWidth +
                            this.paddingRect.left + this.paddingRect.right + this.touchSlop;
                    final int thumbBottom = this.switchBottom + this.touchSlop;
                    if (x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom) {
                        this.touchMode = 1;
                        this.touchDownX = x;
                        this.touchDownY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (this.touchMode) {
                    case 1: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Moving past the touch slop on either axis starts a drag. The parent is
                        // told not to intercept, so a scrolling container cannot take the gesture.
                        // The down point is reset so thumb movement starts from here.
                        if (Math.abs(x - this.touchDownX) > this.touchSlop || Math.abs(y - this.touchDownY) > this.touchSlop) {
                            this.touchMode = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.touchDownX = x;
                            this.touchDownY = y;
                            return true;
                        }
                        break;
                    }
                    case 2: {
                        final float x = ev.getX();
                        final int thumbScrollRange = getThumbScrollRange();
                        // The thumb follows the finger by the distance moved since the last
                        // applied move, clamped to 0 through the scroll range. touchDownX advances
                        // only when the position actually changes.
                        final float thumbScrollOffset = x - this.touchDownX;
                        float thumbPos = Math.min(this.thumbPosition + thumbScrollOffset, thumbScrollRange);
                        thumbPos = Math.max(0, thumbPos);
                        if (thumbPos != this.thumbPosition) {
                            this.thumbPosition = thumbPos;
                            this.touchDownX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.touchMode == 2) {
                    this.touchMode = 0;
                    // A drag ending with ACTION_CANCEL, or on a disabled view, keeps the current
                    // checked state and only snaps the thumb back.
                    final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
                    // Allow super class to handle pressed state, etc.
                    final MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    boolean newState;
                    if (commitChange) {
                        // The velocity is in pixels per second. A horizontal fling faster than the
                        // system minimum wins, with rightward meaning checked. Otherwise the side
                        // of the halfway point decides.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        final float xVel = this.velocityTracker.getXVelocity();
                        if (Math.abs(xVel) > this.minFlingVelocity) {
                            newState = xVel > 0;
                        } else {
                            newState = getTargetCheckedState();
                        }
                    } else {
                        newState = isChecked();
                    }

                    setChecked(newState);
                    return true;
                }
                // Gestures that never became drags reset here and fall through to the parent
                // class, which turns a plain tap into a toggle.
                this.touchMode = 0;
                this.velocityTracker.clear();
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean getTargetCheckedState() {
        // Integer halving: with a range of 50 the switch counts as on once the thumb is at 25 or
        // more.
        return this.thumbPosition >= (getThumbScrollRange() / 2);
    }

    @Override
    public void setChecked(final boolean checked) {
        super.setChecked(checked);
        // The thumb snaps to an end, so any partial drag position is discarded.
        this.thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The scroll range depends on measured widths, so the thumb is re-snapped after each
        // layout.
        this.thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The switch is pinned to the right padding edge; getCompoundPaddingRight keeps the
        // button's text clear of it.
        final int switchRight = getWidth() - getPaddingRight();
        final int switchLeft = switchRight - this.switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + this.switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Example: top padding 4, height 40, bottom padding 4 and switch height 32 give (4
                // + 40 - 4) / 2 - 16 = 4, centring the track in the padded area.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        this.switchHeight / 2;
                switchBottom = switchTop + this.switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - this.switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final Rect padding = this.paddingRect;
        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;

        this.trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        this.trackDrawable.draw(canvas);

        canvas.save();

        this.trackDrawable.getPadding(padding);
        final int switchInnerLeft = switchLeft + padding.left;
        final int switchInnerTop = switchTop + padding.top;
        final int switchInnerRight = switchRight - padding.right;
        final int switchInnerBottom = switchBottom - padding.bottom;
        // The clip uses the track's inner left and right edges but its full height, so the thumb
        // cannot slide past the track padding.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        this.thumbDrawable.getPadding(padding);
        final int thumbPos = (int) (this.thumbPosition + 0.5f);
        // The thumb bounds are widened by the thumb drawable's own padding so its content area is
        // exactly thumbWidth wide.
        final int thumbLeft = switchInnerLeft - padding.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + this.thumbWidth + padding.right;
        this.thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        this.thumbDrawable.draw(canvas);

        // Draw the text on top of the thumb
        if (this.textColors != null) {
            this.textPaint.setColor(this.textColors.getColorForState(getDrawableState(), this.textColors.getDefaultColor()));
        }
        this.textPaint.drawableState = getDrawableState();

        Layout layout = null;
        // The label follows the side the thumb is on rather than the committed state, so it flips
        // as a drag passes halfway.
        if (getTargetCheckedState()) {
            layout = this.onTextLayout;
        } else {
            layout = this.offTextLayout;
        }

        if (layout != null) {
            // The label is centred on the thumb horizontally and on the track's inner area
            // vertically; the translate is undone by the restore below.
            canvas.translate((thumbLeft + thumbRight) / 2 - layout.getWidth() / 2,
                    (switchInnerTop + switchInnerBottom) / 2 - layout.getHeight() / 2);

            layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // The switch width is reserved on the right for the button's text layout. The gap is added
        // only when there is text to separate.
        int padding = super.getCompoundPaddingRight() + this.switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += this.switchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        // CompoundButton's constructor can call setChecked before the drawables and this class's
        // field initialisers have run. Returning early here avoids touching the still-null padding
        // rect.
        if (this.trackDrawable == null) {
            return 0;
        }
        this.trackDrawable.getPadding(this.paddingRect);
        // Track width minus thumb width minus track padding. Example: 104 - 50 - 2 - 2 = 50.
        return this.switchWidth - this.thumbWidth
                - this.paddingRect.left - this.paddingRect.right;
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is requested to hold the checked state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] myDrawableState = getDrawableState();
        if (this.thumbDrawable != null) {
            // The thumb and track share the view's state so their selectors follow pressed,
            // enabled and checked.
            this.thumbDrawable.setState(myDrawableState);
        }
        if (this.trackDrawable != null) {
            this.trackDrawable.setState(myDrawableState);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        // Recognising both drawables lets their invalidations and animations redraw this view.
        return super.verifyDrawable(who) || who == this.thumbDrawable || who == this.trackDrawable;
    }
}
