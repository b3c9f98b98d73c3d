/*
 * When drawType is 3, draws a fixed-size filled outline at the padding offset, then a pressed
 * overlay if the view is pressed, then the superclass drawing shifted one pixel down. Any other
 * drawType draws nothing at all. The path and its paint are built on the first draw and cached.
 * onTouchEvent and onSizeChanged clear the paint, so the next draw rebuilds both from the current
 * color, ratios, position and padding. Position 0 gives a rounded body with a small triangle
 * hanging under its right end, and position 1 puts the triangle under its left end. Other
 * positions leave the path empty.
 */
package com.banking.tab.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.banking.R;

/**
 * TextView drawn on a shape with rounded corners and a cut-off bottom corner
 */
public class MyFullAccountView extends TextView {

    /**
     * Always opaque, because the constructors force the alpha byte to 0xff.
     */
    private int fiColor;
    /**
     * Set during a rebuild for positions 0 and 1 only, three pixels in and three pixels up from
     * the body's bottom corners.
     */
    final Point anchorStart;
    final Point anchorEnd;
    /**
     * Only the value 3 draws anything; every constructor sets it to 3.
     */
    private int drawType;
    /**
     * When the corner offsets are computed, ratioX scales the view height and ratioY scales the
     * width.
     */
    private float ratioX;
    private float ratioY;
    private int position;

    /**
     * Shape size in dp. onDraw multiplies it by density, so at density 2 the shape is 300 by 60
     * pixels, whatever the view's own size is.
     */
    private final int viewWidth = 150;
    private final int viewHeight = 30;
    private final int strokeColor = Color.BLACK;
    private final int shadowColor = Color.BLACK;
    /**
     * Radius of the rounded corners in pixels, not scaled by density.
     */
    private final float cornerRadiusX = 3f;
    private final float cornerRadiusY = 3f;
    /**
     * Both colors are set to the same opaque value, so the gradient paints one solid color.
     */
    private int startColor;
    private int endColor;

    /**
     * Size of the triangle in pixels, recomputed on each rebuild.
     */
    private int cornerOffsetY, cornerOffsetX;
    /**
     * Reused for each text pass; its settings are refreshed on every draw.
     */
    private final Paint textPaint;
    private final Rect textBounds;
    private final float density;

    /**
     * Held per view and built on its first draw after paint is cleared, from this view's
     * position, color, ratios and padding.
     */
    private Path path;
    /**
     * Null means the path and paint are rebuilt on the next draw.
     */
    private Paint paint;

    public MyFullAccountView(Context context) {
        super(context);
        drawType = 3;
        // Defaults shared by all constructors; at density 1 they give corner offsets of 7 and 11
        // pixels.
        ratioX = 0.2413793f;
        ratioY = 0.0738255f;
        density = getResources().getDisplayMetrics().density;
        anchorStart = new Point();
        anchorEnd = new Point();
        position = 0;
        textPaint = new Paint();
        textBounds = new Rect();
        fiColor = getResources().getColor(R.color.FI_Color);
        // Forces full alpha on the resource color.
        fiColor = fiColor | 0xff000000;
        // The paint is still null at this point, so the first draw uses these colors.
        setFiColor(fiColor);
    }

    public MyFullAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawType = 3;
        ratioX = 0.2413793f;
        ratioY = 0.0738255f;
        density = getResources().getDisplayMetrics().density;
        anchorStart = new Point();
        anchorEnd = new Point();
        position = 0;
        textPaint = new Paint();
        textBounds = new Rect();
        fiColor = getResources().getColor(R.color.FI_Color);
        fiColor = fiColor | 0xff000000;
        setFiColor(fiColor);
    }

    public MyFullAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawType = 3;
        ratioX = 0.2413793f;
        ratioY = 0.0738255f;
        density = getResources().getDisplayMetrics().density;
        anchorStart = new Point();
        anchorEnd = new Point();
        position = 0;
        textPaint = new Paint();
        textBounds = new Rect();
        fiColor = getResources().getColor(R.color.FI_Color);
        fiColor = fiColor | 0xff000000;
        setFiColor(fiColor);
    }

    /**
     * Takes effect only when the paint is rebuilt, such as after a touch or size change.
     */
    public void setFiColor(final int fiColor) {
        this.fiColor = fiColor;
        // & binds before |, so the RGB bits are kept and the alpha is forced to 0xff; for example,
        // 0x80336699 becomes 0xff336699.
        startColor = this.fiColor & 0xffffff | 0xff000000;
        endColor = startColor;
    }

    public void setPosition(int position) {
        // Does not invalidate; the new position is used only when the path is next rebuilt.
        this.position = position;
    }

    public void setDrawType(int drawType) {
        // Read on every draw, but this setter does not invalidate the view.
        this.drawType = drawType;
    }

    /**
     * Applies only when the shape is next rebuilt.
     */
    public void setRatio(float wR, float hR) {
        ratioX = wR;
        ratioY = hR;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (drawType == 3) {
            if (paint == null || path == null) {
                final int calcViewWidth = (int) (viewWidth * density);
                final int calcViewHeight = (int) (viewHeight * density);
                final int topOffset = getPaddingTop();
                final int leftOffset = getPaddingLeft();
                // At density 1 with the default ratios, the height 30 × 0.2413793 truncates to 7
                // and the width 150 × 0.0738255 truncates to 11.
                cornerOffsetY = (int) (calcViewHeight * ratioX);
                cornerOffsetX = (int) (calcViewWidth * ratioY);

                // set up the paint properties
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeWidth(1f);
                paint.setColor(fiColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setAntiAlias(true);

                final Point topLeft = new Point();
                final Point topRight = new Point();
                final Point bottomRightTop = new Point();
                final Point bottomRightLeft = new Point();
                final Point bottomLeftRight = new Point();
                final Point bottomLeftBottom = new Point();

                path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);

                // There is no default case, so any other position leaves the new path empty and
                // the paint without a shader.
                switch (position) {
                    // At density 1, with zero padding and offsets of 7 and 11, the points are
                    // (0,0), (150,0), (150,23), (139,30), (139,23) and (0,23). That gives a body
                    // 23 pixels high with a triangle dipping to y 30 under its right end.
                    case 0:

                        topLeft.set(leftOffset, topOffset);
                        topRight.set(leftOffset + calcViewWidth, topOffset);
                        bottomRightTop.set(leftOffset + calcViewWidth, topOffset + calcViewHeight
                                - cornerOffsetY); // main point at right side,
                                                  // bottom
                        bottomRightLeft.set(
                                leftOffset + calcViewWidth - cornerOffsetX, topOffset
                                        + calcViewHeight); // bend at bottom,
                                                           // that dips in
                                                           // towards left
                        bottomLeftRight.set(leftOffset + calcViewWidth - cornerOffsetX, topOffset
                                + calcViewHeight - cornerOffsetY);
                        bottomLeftBottom.set(leftOffset, topOffset + calcViewHeight
                                - cornerOffsetY);

                        // create the linear gradient of the control
                        paint.setShader(new LinearGradient(leftOffset, topOffset, leftOffset
                                + calcViewWidth, topOffset + calcViewHeight, startColor, endColor,
                                Shader.TileMode.MIRROR));
                        // Each rounded corner is a curve from 3 pixels along one edge to 3 pixels
                        // along the other, with its control point at the corner itself.
                        path.moveTo(topLeft.x, topLeft.y + cornerRadiusX);
                        path.cubicTo(topLeft.x, topLeft.y + cornerRadiusX, topLeft.x, topLeft.y,
                                topLeft.x + cornerRadiusX, topLeft.y); // tl
                        path.lineTo(topRight.x - cornerRadiusX, topRight.y); // tr
                        path.cubicTo(topRight.x - cornerRadiusX, topRight.y, topRight.x,
                                topRight.y, topRight.x, topRight.y + cornerRadiusX); // tr

                        // Case 0 rounds the top two corners and the bottom-left corner; the right
                        // side runs straight into the triangle.
                        path.lineTo(bottomRightTop.x, bottomRightTop.y);
                        path.lineTo(bottomRightLeft.x, bottomRightLeft.y);
                        path.lineTo(bottomLeftRight.x, bottomLeftRight.y);
                        path.lineTo(bottomLeftBottom.x + cornerRadiusX, bottomLeftBottom.y); // bottom
                                                                                        // left
                        path.cubicTo(bottomLeftBottom.x + cornerRadiusX, bottomLeftBottom.y,
                                bottomLeftBottom.x, bottomLeftBottom.y,
                                bottomLeftBottom.x, bottomLeftBottom.y - cornerRadiusY);

                        path.lineTo(topLeft.x, topLeft.y + cornerRadiusX);
                        path.close();
                        // With the numbers above, anchorStart is (3,20) and anchorEnd is (147,20).
                        anchorStart.set((int) (bottomLeftBottom.x + cornerRadiusX),
                                (int) (bottomLeftBottom.y - cornerRadiusY));
                        anchorEnd.set((int) (bottomRightTop.x - cornerRadiusX),
                                (int) (bottomRightTop.y - cornerRadiusY));
                        break;
                    // With the same sizes, the points are (0,0), (150,0), (150,23), (11,23),
                    // (11,30) and (0,23). The triangle hangs under the left end, and the top two
                    // corners and the bottom-right corner are rounded.
                    case 1:

                        topLeft.set(leftOffset, topOffset);
                        topRight.set(leftOffset + calcViewWidth, topOffset);

                        bottomRightTop.set(leftOffset + calcViewWidth, topOffset + calcViewHeight
                                - cornerOffsetY); // main point at right side,
                                                  // bottom
                        bottomRightLeft.set(leftOffset + cornerOffsetX, topOffset + calcViewHeight
                                - cornerOffsetY);
                        bottomLeftRight.set(leftOffset + cornerOffsetX, topOffset + calcViewHeight);
                        bottomLeftBottom.set(leftOffset, topOffset + calcViewHeight
                                - cornerOffsetY);

                        // create the linear gradient of the control
                        paint.setShader(new LinearGradient(leftOffset, topOffset, leftOffset
                                + calcViewWidth, topOffset + calcViewHeight, startColor, endColor,
                                Shader.TileMode.MIRROR));
                        path.moveTo(topLeft.x, topLeft.y + cornerRadiusX);
                        path.cubicTo(topLeft.x, topLeft.y + cornerRadiusX, topLeft.x, topLeft.y,
                                topLeft.x + cornerRadiusX, topLeft.y);
                        path.lineTo(topRight.x - cornerRadiusX, topRight.y);
                        path.cubicTo(topRight.x - cornerRadiusX, topRight.y, topRight.x,
                                topRight.y, topRight.x, topRight.y + cornerRadiusX);

                        path.lineTo(bottomRightTop.x, bottomRightTop.y - cornerRadiusY);
                        path.cubicTo(bottomRightTop.x, bottomRightTop.y - cornerRadiusY,
                                bottomRightTop.x, bottomRightTop.y,
                                bottomRightTop.x - cornerRadiusX, bottomRightTop.y);

                        path.lineTo(bottomRightLeft.x, bottomRightLeft.y);
                        path.lineTo(bottomLeftRight.x, bottomLeftRight.y);
                        path.lineTo(bottomLeftBottom.x, bottomLeftBottom.y);
                        path.lineTo(topLeft.x, topLeft.y + cornerRadiusX);
                        path.close();

                        anchorStart.set((int) (bottomLeftBottom.x + cornerRadiusX),
                                (int) (bottomLeftBottom.y - cornerRadiusY));
                        anchorEnd.set((int) (bottomRightTop.x - cornerRadiusX),
                                (int) (bottomRightTop.y - cornerRadiusY));
                        break;
                }

            }

            // draw the outer shape
            canvas.drawPath(path, paint);

            // set up the text paint
            final float originalTextSize = super.getTextSize();
            final String text = super.getText().toString();
            textPaint.setColor(Color.TRANSPARENT);
            textPaint.setStrokeWidth(originalTextSize * 0.1f);
            textPaint.setTextSize(originalTextSize);
            textPaint.setFlags(super.getPaintFlags());
            textPaint.setTypeface(super.getTypeface());

            // Only the height of the bounds is used. The text goes at x equal to half the width
            // and y equal to half of height plus text height, both multiplied by density; for
            // example, width 200, height 40, text height 14 and density 2 give (200, 54).
            super.getPaint().getTextBounds(text, 0, text.length(), textBounds);

            // While the view is pressed, the path is filled again over the base shape with the
            // pressed color, using a new default paint.
            if (isPressed()) {
                Paint histPaint = new Paint();
                histPaint.setColor(getResources().getColor(R.color.header_pressed_color));
                canvas.drawPath(path, histPaint);
            }

            // draw the text with the transparent text paint
            canvas.drawText(text, (super.getWidth() * 0.5f) * density,
                    ((super.getHeight() + textBounds.height()) * 0.5f) * density, textPaint);
            // draw the original text view, shifted down by one pixel
            canvas.save();
            // The save and restore around this shift keep it from affecting later drawing on this
            // canvas.
            canvas.translate(0, 1);
            super.onDraw(canvas);
            canvas.restore();
        }
    }


    /**
     * A touch clears this view's paint, and its next draw rebuilds path and paint.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dropping the paint makes the next draw rebuild the shape
        paint = null;
        // Only the cached paint is cleared, yet the next draw rebuilds both path and paint.
        this.invalidate();
        // The event is still passed on, and the superclass decides the return value.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Forces a rebuild, so the padding is read again; the shape size itself stays fixed in dp.
        paint = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
