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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * This class overrides normal TextView to draw an angled shape with a gradient behind the text.
 * 
 */
public class MyGridFullAccountView extends TextView 
{
	/**
	 * Fixed inputs to the shape geometry in onDraw: baseWidth sets the shape's width and
	 * baseHeight its height, both in dp and then multiplied by density.
	 */
	private final int origin = 0;

	private final int baseWidth = 140;
	private final int baseHeight = 30;

	private final int minWidth = 30;


	private final int shadowColor = 0xFF000000;
	private final int strokeColor = 0xFF000000;
	private final float cornerRadius = 3.0f;
	private final float cornerInset = 3.0f;

	private int bottomInset;
	private int sideInset;

	/**
	 * Held per view and built on its first draw. Nulling fillPaint makes the next draw of this
	 * view rebuild it with the current colour, position and ratios.
	 */
	private Paint fillPaint;
	private Path path;

	/**
	 * Only type 3 draws anything. For other types onDraw also skips super.onDraw, so the text is
	 * not shown either.
	 */
	private int drawType = 3 ;
	private int fiColor;
	private int gradientStartColor;

	private int gradientEndColor;

	private static Paint textPaint;

	/**
	 * ratioX scales the shape height into bottomInset, and ratioY scales its width into sideInset.
	 * Every constructor overwrites these through applyRatios(), so only a later setRatio() keeps
	 * custom values.
	 */
	private float ratioX = 0.233333333333333333333333333f;
	private float ratioY = 0.088888888888888888888888889f;

	/**
	 * 0 puts the triangular notch under the right end, 1 under the left end. Any other value
	 * leaves the path empty.
	 */
	private int position = 1; 

	private final float density = getResources().getDisplayMetrics().density;

	Point anchorStart = new Point();
	Point anchorEnd = new Point();
	private final Rect textBounds = new Rect();
	private Handler handler;

	/**
	 * Constructor that is called when the view is being constructed from an XML file,
	 * supplying attributes that were specified in the XML file.
	 * Initializes the FI color for the gradients.
	 * 
	 * @param context Context The Context the view is running in, through which it can access the current theme, resources, etc. 
	 * @param attrs 		AttributeSet The attributes of the XML tag that is inflating the view.
	 */
	public MyGridFullAccountView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		fiColor = getResources().getColor(R.color.FI_Color);

		applyRatios();
		// Need to make clickable to receive touch events.
		this.setClickable(true);

		setFiColor(fiColor);
	} 

	/**
	 * Constructor intended for programmatic use. Initializes the FI color for the gradients.
	 * 
	 * @param context Context The Context the view is running in, through which it can access the current theme, resources, etc. 
	 */
	public MyGridFullAccountView(Context context) 
	{
		super(context);
		fiColor = getResources().getColor(R.color.FI_Color);

		applyRatios();
		// Need to make clickable to receive touch events.
		this.setClickable(true);

		setFiColor(fiColor);
	}

	/**
	 * Constructor that is called when the view is being constructed from an XML file,
	 * supplying attributes that were specified in the XML file.
	 * Initializes the FI color for the gradients.
	 * 
	 * @param context Context The Context the view is running in, through which it can access the current theme, resources, etc. 
	 * @param attrs 		AttributeSet The attributes of the XML tag that is inflating the view.
	 * @param defStyle int Some styling information, such as the theme.
	 */
	public MyGridFullAccountView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		fiColor = getResources().getColor(R.color.FI_Color);

		applyRatios();
		// Need to make clickable to receive touch events.
		this.setClickable(true);

		setFiColor(fiColor);
	}

	/**
	 * Applies the landscape ratios for landscape mode, in order for the text
	 * and the shape to have correct placement and looks.
	 */
	private void applyRatios()
	{
		// At density 2 the shape is 280 x 60 px. Portrait gives bottomInset = (int)(60 * 0.2333) =
		// 13 and sideInset = (int)(280 * 0.0889) = 24. Landscape gives 14 and 20.
		if (DeviceUtils.isLandscape())
		{
			ratioX = 0.2413793f;
			ratioY = 0.0738255f;
		}
		else
		{
			ratioX = 0.233333333f;
			ratioY = 0.088888889f;
		}
	}

	/**
	 * Sets the current FI color which will be used for the shape. Calculates the start and end color for the gradients.
	 * 
	 * @param fiColor (int) The RGB red, green, blue integer that represents the color that will be applied for the shape.
	 */
	public void setFiColor(int fiColor)
	{
		this.fiColor = fiColor;
		// Forces full opacity but keeps the RGB, e.g. 0x80336699 becomes 0xFF336699. Start and end
		// are equal, so the gradient paints one solid colour. A new colour shows only after the
		// shape is rebuilt.
		gradientStartColor = (0xFF000000 | (this.fiColor & 0x00FFFFFF));
		gradientEndColor = gradientStartColor;
	}

	/**
	 * Sets the position (0 or 1), used to determine how the shape should be drawn.
	 * @param position (int) The shape position.
	 */
	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * Sets the draw type; the view is only drawn for type 3.
	 * 
	 * @param type (int) The draw type.
	 */
	public void setDrawType(int type)
	{
		this.drawType = type;
	}

	/**
	 * Sets custom ratios for X and Y, used to determine how the shape should be drawn.
	 * 
	 * @param x (float) The X ratio.
	 * @param y (float) The Y ratio.
	 */ 
	public void setRatio(float x, float y)
	{
		this.ratioX = x;
		this.ratioY = y;
	}


	/**
	 * Draws the angled shape with the gradient colors on the given canvas,
	 * the pressed overlay when the view is pressed, and the text.
	 *  	
	 *  	@param canvas Canvas The canvas on which the shape is being drawn. 
	 */
	@Override
	public void onDraw(Canvas canvas)
	{

		if (drawType == 3)
		{
			// STAMP BUILDING ONLY ONCE, IF NOT ALREADY BUILT.
			if (fillPaint == null || path == null)
			{
				int width = (int) (baseWidth * density);
				int height = (int) (baseHeight * density);

				int shadowSize = getPaddingTop();

				int leftPadding = getPaddingLeft();

				// Changes to position, ratios or colour take effect only when this block runs
				// again.
				bottomInset = (int) (height * ratioX);
				sideInset = (int) (width * ratioY);

				fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				fillPaint.setStrokeWidth(1.0f);
				fillPaint.setColor(fiColor);
				fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				fillPaint.setAntiAlias(true);

				Point a = new Point();
				Point b = new Point();
				Point c = new Point();
				Point d = new Point();
				Point e = new Point();
				Point f = new Point();

				path = new Path();
				path.setFillType(Path.FillType.EVEN_ODD);

				switch (position) 
				{
				case 0:
				{
					// Body with rounded top corners and a rounded bottom-left corner. Its bottom
					// edge stops sideInset from the right, where triangle c-d-e hangs down to the
					// full height.
					a.set(leftPadding + origin, shadowSize + origin);
					b.set(leftPadding + origin + width, shadowSize + origin);
					c.set(leftPadding + origin + width, shadowSize + origin + height - bottomInset);
					d.set(leftPadding + origin + width - sideInset, shadowSize + origin + height);
					e.set(leftPadding + origin + width - sideInset, shadowSize + origin + height - bottomInset);
					f.set(leftPadding + origin, shadowSize + origin + height - bottomInset);


					// The gradient spans the shape's bounding box from top-left to bottom-right.
					fillPaint.setShader(new LinearGradient(leftPadding + origin, shadowSize + origin, leftPadding + origin
							+ width, shadowSize + origin + height, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR));

					// draw the path.
					path.moveTo(a.x, a.y + cornerRadius);
					path.cubicTo(a.x, a.y + cornerRadius, a.x, a.y, a.x + cornerInset, a.y);
					path.lineTo(b.x - cornerInset, b.y);
					path.cubicTo(b.x - cornerInset, b.y, b.x, b.y, b.x, b.y + cornerRadius);
					path.lineTo(c.x, c.y);
					path.lineTo(d.x, d.y);
					path.lineTo(e.x, e.y);
					path.lineTo(f.x + cornerInset, f.y);
					path.cubicTo(f.x + cornerInset, f.y, f.x, f.y, f.x, f.y - cornerRadius);
					path.lineTo(a.x, a.y + cornerRadius);
					path.close();

					anchorStart.set((int) (f.x + cornerInset), (int) (f.y - cornerRadius));
					anchorEnd.set((int) (c.x - cornerRadius), (int) (c.y - cornerRadius));
					break;
				}

				case 1:
				{
					// Mirror of position 0: the top corners and bottom-right corner are rounded,
					// and triangle d-e-f hangs under the left end.
					a.set(leftPadding + origin, shadowSize + origin);
					b.set(leftPadding + origin + width, shadowSize + origin);
					c.set(leftPadding + origin + width, shadowSize + origin + height - bottomInset);
					d.set(leftPadding + origin + sideInset, shadowSize + origin + height - bottomInset);
					e.set(leftPadding + origin + sideInset, shadowSize + origin + height);
					f.set(leftPadding + origin, shadowSize + origin + height - bottomInset);


					fillPaint.setShader(new LinearGradient(leftPadding + origin, shadowSize + origin, leftPadding + origin
							+ width, shadowSize + origin + height, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR));

					// draw the path.
					path.moveTo(a.x, a.y + cornerRadius);
					path.cubicTo(a.x, a.y + cornerRadius, a.x, a.y, a.x + cornerInset, a.y);
					path.lineTo(b.x - cornerInset, b.y);
					path.cubicTo(b.x - cornerInset, b.y, b.x, b.y, b.x, b.y + cornerRadius);
					path.lineTo(c.x, c.y - cornerRadius);
					path.cubicTo(c.x, c.y - cornerRadius, c.x, c.y, c.x - cornerRadius, c.y);
					path.lineTo(d.x, d.y);
					path.lineTo(e.x, e.y);
					path.lineTo(f.x, f.y);
					path.lineTo(a.x, a.y + cornerRadius);
					path.close();

					anchorStart.set((int) (f.x + cornerInset), (int) (f.y - cornerRadius));
					anchorEnd.set((int) (c.x - cornerRadius), (int) (c.y - cornerRadius));
					break;
				}
				default:
					break;
				}
			}

			// STAMP DRAWING, ON EACH CALL, BUT BUILT BEFORE.
			canvas.drawPath(path, fillPaint);

			// TEXT DRAWING, ON EACH CALL.
			float textSize = super.getTextSize();
			String text = super.getText().toString();

			// Built once and shared, using the first view's text size and typeface. It is
			// transparent, so the drawText below leaves no visible mark; the visible text comes
			// from super.onDraw.
			if (textPaint == null)
			{
				textPaint = new Paint();
				textPaint.setColor(Color.TRANSPARENT);
				textPaint.setStrokeWidth(0.1f * textSize);
				textPaint.setTextSize(textSize);
				textPaint.setFlags(super.getPaintFlags());
				textPaint.setTypeface(super.getTypeface());
			}

			// Get text height for centering the text by height.
			super.getPaint().getTextBounds(text, 0, text.length(), textBounds);

			// While pressed, every draw posts another invalidate 30 ms later, so the overlay keeps
			// being redrawn until isPressed() turns false.
			if (isPressed())
			{
				Paint drawPaint = new Paint();
				drawPaint.setColor(getResources().getColor(R.color.hololight_pressed_color));

				canvas.drawPath(path, drawPaint);

				// Invalidate the view shortly after, so that it is redrawn
				// once the pressed state changes.
				if (handler == null)
				{
					// Created lazily during drawing, so it binds to the UI thread's Looper.
					handler = new Handler();
				}
				handler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						MyGridFullAccountView.this.invalidate();
					}
				}, 30);
			}

			canvas.drawText(text, 0.5f * super.getWidth() * density, 0.5f * (super.getHeight() + textBounds.height()) * density, textPaint);
			// Shifts the TextView's own text down one pixel. save/restore keeps the shift from
			// leaking into later drawing on this canvas.
			canvas.save();
			canvas.translate(0, 1);
			super.onDraw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Resets the shape fill paint and redraws the view on each touch event.
	 * 
	 * @param event MotionEvent The played motion.
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Forces the next draw of this view to rebuild its shape.
		fillPaint = null;
		invalidate();
		return super.onTouchEvent(event);
	}

	/**
	 * Overriden method that is called during layout when the view's size has changed. This method is called on Android's UI Thread.
	 *  It resets the shape fill paint by nulling it.
	 *  
	 * @param w int Current width of this view.
	 * @param h int Current height of this view.
	 * @param oldw int Old width of this view.
	 * @param oldh int Old height of this view.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The shape is sized from fixed dp values rather than w and h. A rebuild here only picks
		// up changed colour, position, ratios or padding.
		fillPaint = null;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
