/*
 * Draws a web view with its corners cut to a radius read from XML. On each draw the page is
 * rendered into an offscreen bitmap, and a cached alpha mask the size of the canvas erases the
 * corners. The result is then copied to the real canvas. When the canvas has no area, or bitmap
 * creation rejects its size, the page is drawn directly with no rounding.
 */
package com.banking.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.banking.R;

public class RoundedCornerWebView extends WebView {
    /**
     * Corner radius in pixels, read from the first styleable attribute; 0 when the attribute is
     * absent.
     */
    private float cornerRadius;
    private Paint bitmapPaint;
    private Paint clearPaint;
    /**
     * Cached mask, rebuilt only when it is missing or the canvas size changes, so the radius is
     * applied only at rebuild time.
     */
    private Bitmap maskBitmap;

    public RoundedCornerWebView(final Context context) {
        super(context);
    }

    public RoundedCornerWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor reads the radius and creates the paints; the other two leave the
     * radius at 0 and both paints null.
     */
    public RoundedCornerWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RoundedCornerWebView, 0, 0);

        try {
            this.cornerRadius = a.getDimension(0, 0);
        } finally {
            a.recycle();
        }

        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLEAR zeroes the destination pixels the mask covers instead of blending colour onto
        // them.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.setWillNotDraw(false); // to opt-in for onDraw
    }

    @Override
    public void draw(final Canvas canvas) {
        try {
            if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
                // draw the webview to a bitmap
                Bitmap bitmap;
                Canvas bitmapCanvas;
                bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
                // The view is drawn into the offscreen canvas first so the corners can be erased
                // before anything reaches the screen.
                super.draw(bitmapCanvas);

                // then apply the mask bitmap
                if (this.maskBitmap == null || this.maskBitmap.getWidth() != canvas.getWidth()
                        || this.maskBitmap.getHeight() != canvas.getHeight()) {
                    final int width = canvas.getWidth();
                    final int height = canvas.getHeight();

                    this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
                    final Canvas maskCanvas = new Canvas(this.maskBitmap);
                    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                    // The mask starts fully opaque, then CLEAR punches out the rounded rectangle,
                    // leaving alpha only in the four corner areas outside it.
                    paint.setColor(0xffffffff);
                    maskCanvas.drawRect(0F, 0F, width, height, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    maskCanvas.drawRoundRect(new RectF(0, 0, width, height), this.cornerRadius,
                            this.cornerRadius, paint);
                }
                // Drawing the mask with the clearing paint makes the page bitmap transparent in
                // those corner areas.
                bitmapCanvas.drawBitmap(this.maskBitmap, 0F, 0F, this.clearPaint);

                canvas.drawBitmap(bitmap, 0, 0, this.bitmapPaint);
                return;
            }
        } catch (IllegalArgumentException e) {
            // Bitmap creation rejects invalid sizes with IllegalArgumentException; in that case
            // the page is drawn unrounded rather than not at all.
            super.draw(canvas);
            return;
        }
        super.draw(canvas);
    }
}
