package com.banking.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.banking.R;

/**
 * Overlay borders around the image.
 */
public  class BorderOverlayImageView  extends AppCompatImageView {
  // Fields.
  private Rect borderRect;
  private Paint overlayPaint;
  private Xfermode defaultXfermode;
  private PorterDuffXfermode clearXfermode;

  public BorderOverlayImageView(Context context) {
    super(context);
    initPaints();
  }

  public BorderOverlayImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public BorderOverlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  public void setRect(Rect rect) {
    // A null rect removes the window. postInvalidate lets this be called off the UI thread.
    this.borderRect = rect;
    postInvalidate();
  }

  // Overridden methods.
  @Override
  public void onDraw(Canvas canvas) {
    // The overlay color covers the whole view, image included. The rect is then cleared to fully
    // transparent, leaving a window onto whatever lies behind the view.
    super.onDraw(canvas);
    // Make sure to use default Xfermode.
    // Make sure top fill canvas with our paint.
    overlayPaint.setXfermode(defaultXfermode);
    canvas.drawPaint(overlayPaint);

    // Render an alpha mask with target border rect.
    if (borderRect != null) {
      // Make sure tp use clear Xfermode.
      overlayPaint.setXfermode(clearXfermode);
      canvas.drawRect(borderRect, overlayPaint);
    }
  }

  // Private methods.
  private void initPaints() {
    this.borderRect = null;
    // With a software layer, CLEAR erases pixels only in this view's own layer.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // Initialize graphic elements.
    overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    overlayPaint.setColor(this.getResources().getColor(R.color.misnap_overlay_color));
    overlayPaint.setStyle(Paint.Style.FILL);
    // The paint's initial Xfermode is kept so each draw restores normal painting after the
    // previous CLEAR pass.
    defaultXfermode = overlayPaint.getXfermode();
    clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
  }
}
