package com.banking.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.banking.tab.components.FontUtils;

/**
 * Amount View.
 */
public class AmountView extends TextView {
  // Fields.
  private float originalTextSize;

  private Context context;

  private TextPaint measurePaint;

  public AmountView(Context context) {
    this(context, null);
  }

  public AmountView (Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AmountView(Context context, AttributeSet attrs, int defStyle) {
    super (context, attrs, defStyle);
    this.context = context;
    // Trial sizes are measured on this copy so the displayed paint only changes through
    // setTextSize.
    this.measurePaint = new TextPaint (getPaint());
    // Preserve the original text size to use it as a maximum value when fitting to the view.
    this.originalTextSize = getTextSize();

    if (attrs != null) {
      setTypeFace(attrs);
    }
  }

  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Customize text size to view.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = getMeasuredHeight();
    // The text is refit to the spec width before the dimension is fixed, keeping the height
    // measured by super.
    fitTextToWidth(getText().toString(), width);
    // Apply new size.
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onTextChanged (final CharSequence text, final int start,
                                final int before, final int after) {
    // getWidth() is 0 before layout, so fitting is skipped here until onMeasure or onSizeChanged
    // runs.
    fitTextToWidth(text.toString(), getWidth());
  }

  @Override
  protected void onSizeChanged (int w, int h, int oldw, int oldh) {
    if (w != oldw || h != oldh) {
      fitTextToWidth(getText().toString(), w);
    }
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);
    // A size that the caller sets is the new maximum when fitting.
    originalTextSize = getTextSize();
  }

  @Override
  public void setTextAppearance(Context context, int resid) {
    super.setTextAppearance(context, resid);
    originalTextSize = getTextSize();
    // Set the font family for the textview.
    Typeface typeface = FontUtils.loadFontByIndex(this.context, resid);
    if (typeface != null) {
      setTypeface(typeface);
    }
  }

  // Private methods.
  private void setTypeFace(AttributeSet attrs) {
    // Set the font family for the textview.
    Typeface typeface = FontUtils.loadFontFromAttributes(this.context, attrs);
    if (typeface != null) {
      setTypeface(typeface);
    }
  }

  private void fitTextToWidth(String text, int widthPixels) {
    // Short-circuit if there's nothing to do like changing an empty text or ending up with a zero width.
    if(widthPixels <= 0 || TextUtils.isEmpty(text)) return;

    int targetWidth = widthPixels - getPaddingLeft() - getPaddingRight();
    // A content width of 4 px or less is skipped; 4 is also the floor of the search.
    if(targetWidth <= 4) return;

    // Use a copy of the original TextPaint to measure the text.
    measurePaint.set(getPaint());
    // initialize the measurePaint to use the original text size.
    measurePaint.setTextSize(originalTextSize);
    // Measure using the copy.
    float textWidth = measurePaint.measureText(text);

    // No need to fit if already smaller than the target width (use the original text size).
    if (textWidth <= targetWidth) {
      // Resetting to the original size lets text that shrank grow back once it fits again.
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
      return;
    }

    // Minimal value for the text size, just so we don't end up in an infinite loop.
    // This value will keep being used to measure the new sizes up but it will probably never be used
    // as the final text size (unless all the target text is enormous).
    float minimumTextSize = 4;
    // Setup the bounds for a binary search of the new text size.
    float hi = originalTextSize;
    float lo = minimumTextSize;
    float threshold = 0.5f;

    // The search halves the range until it is at most 0.5 px. From 40 px the range 36 takes 7
    // steps. Text 200 px wide at 40 px in a 100 px target ends with lo just under 20.
    while ((hi - lo) > threshold) {
      // Test for the middle value and measure against it.
      float size = (hi + lo) / 2;
      measurePaint.setTextSize(size);
      float width = measurePaint.measureText(text);

      if (width >= targetWidth) {
        // Oversized, this is not valid so change the hi value.
        hi = size;
      } else {
        // Smaller option, replace the lo value.
        lo = size;
      }
    }

    // Recalculate gravity
    setGravity(getGravity());

    // Don't miss the last result, get the smaller of the two.
    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
  }
}
