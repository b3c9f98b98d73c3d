/*
 * Draws the camera-preview overlay: it shades the area outside a capture frame taken from the
 * shared display configuration and strokes the frame border. When a mode is active, it also fills
 * and outlines the quadrilateral formed by four externally set corner points, once all four lie
 * beyond an inner target box and form near-right angles. Detection and timing run inside onDraw,
 * so callers must update the public corner points and trigger redraws for anything to advance. A
 * good match stays on screen for 400 ms after the last good frame. In auto mode (0) a held match
 * runs a 3-2-1 countdown that fires the listener with a null event; in manual mode (1) a short tap
 * inside the frame fires it with the up event. Frame geometry is computed on the first draw, so
 * taps are ignored until the view has been drawn once.
 */
package com.banking.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.banking.R;
import com.banking.checkmodel.DisplayInfo;
import com.banking.checkmodel.DisplayRegistry;
import com.banking.tab.components.FontUtils;

/**
 * A view that overlays camera preview to draw the finder rectangle in "Take Photo" view
 */
public class CameraViewOverlay extends View implements View.OnTouchListener {

	/**
	 * Mode passed to setCameraMode; only mode 0 drives the countdown in onDraw.
	 */
	private int cameraMode;
	/**
	 * When false, onDraw skips corner detection and only shades and borders the frame;
	 * setCameraMode sets it true for modes 0 and 1 and false for mode 2.
	 */
	public boolean modeActive;

	/**
	 * Shared display configuration supplying density, frameRect (the view size) and scaledBounds
	 * (the frame as fractions of the view).
	 */
	private DisplayInfo config;

	private Context context;

	private Paint paint;
	private Path cornerPath;
	private Path framePath;

	/**
	 * Frame bounds in view pixels, set on the first draw; until then all four are 0, so the strict
	 * inside test in onTouch rejects every tap.
	 */
	private int frameLeft;
	private int frameTop;
	private int frameBottom;
	private int frameRight;

	private int borderColor;
	private int backgroundColor;
	private int cornerFillColor;
	private int cornerStrokeColor;
	private int textColor;
	private int countdownColor;

	private float cornerStrokeWidth;
	private float borderStrokeWidth;

	/**
	 * Fixed from the configuration's frameRect at construction; onMeasure reports these whatever
	 * the parent's measure specs are.
	 */
	private int viewWidth;
	private int viewHeight;

	private int textGap;

	/**
	 * Shading rectangles around the frame; each stays null when the frame reaches that edge of the
	 * view, and the side rectangles span only the frame's height so they never overlap the top and
	 * bottom ones.
	 */
	private Rect topRect;
	private Rect bottomRect;
	private Rect leftRect;
	private Rect rightRect;
	/**
	 * The frame inset by 20% on each side horizontally and 30% vertically; a corner counts only
	 * when it lies on or beyond its matching edges of this box.
	 */
	private Rect innerFrame;

	private boolean actionTextVisible;
	private String message;
	private String countdownText;
	private int actionTextY;

	/**
	 * Time until which the last accepted match keeps being drawn, or -1 when there is none.
	 */
	private long detectionDeadline;
	/**
	 * Time from which countdown digits are measured, or -1 when no countdown is armed.
	 */
	private long countdownStartMillis;

	/**
	 * Where the last ACTION_DOWN landed; ACTION_CANCEL resets it to (0,0), which fails the strict
	 * inside test so the following up cannot fire.
	 */
	private Point touchDown;
	/**
	 * Cleared as soon as a tap fires, so each enabling allows one shot; setEnableTouch or
	 * setCameraMode(1) turns it back on.
	 */
	private boolean touchEnabled;

	private TakePictureListener pictureListener;

	// Corner points supplied from outside this view
	public Point topLeft;
	/**
	 * onDraw treats any corner with x or y of 0 or less as not found.
	 */
	public Point topRight;
	public Point bottomLeft;
	public Point bottomRight;

	/**
	 * Snapshot of the last accepted corners; this is what gets drawn while the hold lasts, even if
	 * the live points have moved, and a zero in detectedTopLeft means there is nothing to draw.
	 */
	private Point detectedTopLeft;
	private Point detectedTopRight;
	private Point detectedBottomLeft;
	private Point detectedBottomRight;

	private int actionFontSize;
	private int countdownFontSize;
	private int shadowColor;

	private Typeface typeface;

	/**
	 * The event is the ACTION_UP of a manual tap, or null when the auto countdown fires.
	 */
	public interface TakePictureListener {
		void onTakePicture(MotionEvent evt);
	}

	public CameraViewOverlay(Context context) {
		super(context);
		initialize(context);
	}

	public CameraViewOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CameraViewOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Shared by all constructors. It reads the configuration, fonts and colors once; the view
	 * starts with no mode active, so nothing is detected until setCameraMode is called.
	 */
	private void initialize(Context context) {
		this.context = context;

		config= (DisplayInfo) DisplayRegistry.getConfigurer(DisplayRegistry.DisplayKind.DISPLAY_INFO);
		
		// Software layer, since onDraw clips with region operations that older
		// hardware-accelerated canvases do not support.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setOnTouchListener(this);
		this.message = "";
		this.modeActive = false;
		// manual mode
		this.cameraMode = 1;
		this.touchDown = new Point(0,0);
		this.touchEnabled = true;
		// -1 means no held match and no armed countdown; onDraw resets both to this value when a
		// hold expires.
		this.detectionDeadline = -1;
		this.countdownStartMillis = -1;
		this.actionFontSize = (int)context.getResources().getDimension(R.dimen.rdc_font_action);
		this.countdownFontSize = (int)context.getResources().getDimension(R.dimen.rdc_font_countdown);		

		// Stroke widths scale with screen density, e.g. 4 px and 2 px at density 2.
		this.borderStrokeWidth = 2.0f * config.density;
		this.cornerStrokeWidth = 1.0f * config.density;

		Rect frame = this.config.frameRect;

		viewWidth = frame.width();
		viewHeight = frame.height();

		topLeft = new Point();
		topRight = new Point();
		bottomLeft = new Point();
		bottomRight = new Point();

		detectedTopLeft = new Point();
		detectedTopRight = new Point();
		detectedBottomLeft = new Point();
		detectedBottomRight = new Point();

		textColor = ContextCompat.getColor(this.context, R.color.overlaytext);
		countdownColor = ContextCompat.getColor(this.context, R.color.overlayCountdown);
		backgroundColor = ContextCompat.getColor(this.context, R.color.overlaybackground);
		borderColor = ContextCompat.getColor(this.context, R.color.overlayborder);
		cornerFillColor = ContextCompat.getColor(this.context, R.color.overlaycornerfill);
		cornerStrokeColor = ContextCompat.getColor(this.context, R.color.overlaycornerstroke);
		shadowColor =  ContextCompat.getColor(this.context, R.color.overlayshadow);

		typeface = FontUtils.loadFontByIndex(this.context, 13);
	}

	/**
	 * Re-arms tapping after a shot without changing the mode or message.
	 */
	public void setEnableTouch() {
		this.touchEnabled = true;
	}

	/**
	 * Action text is drawn only when this is true, the message is non-empty and a match is being
	 * shown.
	 */
	public void setActionTextVisibility(boolean visible) {
		this.actionTextVisible = visible;
	}

	/**
	 * Each call cancels any running countdown and requests a redraw. Values other than 0 to 2
	 * still get stored, but they leave modeActive, the message and touch unchanged.
	 */
	public void setCameraMode(int mode) {
		switch(mode) {
			case 0: // auto
				this.modeActive = true;
				this.message = this.context.getResources().getString(R.string.camera_auto_message);
				this.touchEnabled = false;
				break;
			case 1: // manual
				this.modeActive = true;
				this.message = this.context.getResources().getString(R.string.camera_manual_message);
				this.touchEnabled = true;
				break;
			case 2:
				this.modeActive = false;
				this.message = "";
				this.touchEnabled = false;
				break;
		}
		this.cameraMode = mode;
		countdownText = null;
		countdownStartMillis = -1;
		this.invalidate();
	}

	public void setOnTakePictureListener(TakePictureListener listener) {
		this.pictureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Fires the listener on a short tap: the down point must lie strictly inside the frame and the
	 * up point within 12 dp of it on both axes, e.g. 24 px at density 2. The up point itself may
	 * fall outside the frame.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		//we wont allow this event if this.touchEnabled is set to false
		if (!this.touchEnabled)
			return true;
		
		// Masking strips the pointer index, so pointer-specific variants of an action compare
		// against the base constants.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.touchDown.x = (int)event.getX();
			this.touchDown.y = (int)event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if(this.touchDown.x > frameLeft && this.touchDown.x < frameRight && this.touchDown.y > frameTop && this.touchDown.y < frameBottom) {
				if(Math.abs(this.touchDown.x - (int)event.getX()) <= 12 * this.config.density &&
					Math.abs(this.touchDown.y - (int)event.getY()) <= 12 * this.config.density) {
						// Touch is disabled before the listener runs, so repeated taps cannot fire
						// a second shot.
						this.touchEnabled = false;
						pictureListener.onTakePicture(event);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			this.touchDown.x = this.touchDown.y = 0;
			break;
		}
		// The event is always consumed, even while touch is disabled, so it never reaches views
		// beneath.
		return true;
	}

	/**
	 * Draw upon GFX request
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Read once so that every timing comparison in this frame uses the same instant.
		long now = System.currentTimeMillis();
		int cornersInPlace;

		float density = config.density;

		// Geometry is built only on the first draw; changes to the configuration after that are
		// not picked up.
		if(this.paint == null) {
			// Initialize the paint object
			this.paint = new Paint();

			// Calculate the bounds of the frame area
			RectF frame = this.config.scaledBounds;

			// Example: viewWidth 1000 with scaledBounds left 0.05 and right 0.95 gives frameLeft
			// 50 and frameRight 950.
			this.frameLeft = (int)(viewWidth * frame.left);
			this.frameRight = (int)(viewWidth * frame.right);
			this.frameTop = (int)(viewHeight * frame.top);
			this.frameBottom = (int)(viewHeight * frame.bottom);
			
			this.innerFrame = new Rect();
			// Continuing the example, a frame width of 900 gives inner left 50 + 180 = 230 and
			// inner right 950 − 180 = 770.
			this.innerFrame.left = this.frameLeft + (int)((this.frameRight - this.frameLeft) * 0.2);
			this.innerFrame.top = this.frameTop + (int)((this.frameBottom - this.frameTop) * 0.3);
			this.innerFrame.bottom = this.frameBottom - (int)((this.frameBottom - this.frameTop) * 0.3);
			this.innerFrame.right = this.frameRight - (int)((this.frameRight - this.frameLeft) * 0.2);

			// No clipping required. We're drawing all four rectangles instead
			this.cornerPath = new Path();
			this.framePath = new Path();
			this.framePath.addRect(new RectF(this.frameLeft, this.frameTop, this.frameRight, this.frameBottom), Path.Direction.CW);

			// Calculate the four rectangle drawing areas around the frame
			if(this.frameTop > 0)
				this.topRect = new Rect(0, 0, viewWidth, this.frameTop);
			if(this.frameBottom < viewHeight)
				this.bottomRect = new Rect(0, this.frameBottom, viewWidth, viewHeight);
			if(this.frameLeft > 0)
				this.leftRect = new Rect(0, this.frameTop, this.frameLeft, this.frameBottom);
			if(this.frameRight < viewWidth)
				this.rightRect = new Rect(this.frameRight, this.frameTop, viewWidth, this.frameBottom);

			// Calculate the location of elements based on dpi
			this.textGap = (int)(8.0 * density);
			// Action text baseline sits one font size plus the gap below the vertical center; the
			// countdown digit is drawn the gap above it.
			this.actionTextY = (viewHeight / 2) + this.actionFontSize + this.textGap;
		}

		// Fill the shaded area
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.backgroundColor);

		if(this.topRect != null)
			canvas.drawRect(this.topRect, this.paint);
		if(this.bottomRect != null)
			canvas.drawRect(this.bottomRect, this.paint);
		if(this.leftRect != null)
			canvas.drawRect(this.leftRect, this.paint);
		if(this.rightRect != null)
			canvas.drawRect(this.rightRect, this.paint);

		if(this.modeActive) {
			cornersInPlace = 0;
			// Example: with inner left 230 and inner top 300, a topLeft of (200, 250) counts, but
			// (240, 250) does not.
			if(topLeft.x > 0 && topLeft.y > 0 && topLeft.x <= innerFrame.left && topLeft.y <= innerFrame.top) {
				cornersInPlace++;
			}
			if(bottomLeft.x > 0 && bottomLeft.y > 0 && bottomLeft.x <= innerFrame.left && bottomLeft.y >= innerFrame.bottom) {
				cornersInPlace++;
			}
			if(topRight.x > 0 && topRight.y > 0 && topRight.x >= innerFrame.right && topRight.y <= innerFrame.top) {
				cornersInPlace++;
			}
			if(bottomRight.x > 0 && bottomRight.y > 0 && bottomRight.x >= innerFrame.right && bottomRight.y >= innerFrame.bottom) {
				cornersInPlace++;
			}
			
			if(cornersInPlace == 4) {
				// Each angle is taken at one corner, between the lines to its two neighbouring
				// corners.
				double topLeftAngle = angleAt(topLeft, topRight, bottomLeft);
				double topRightAngle = angleAt(topRight, topLeft, bottomRight);
				double bottomLeftAngle = angleAt(bottomLeft, topLeft, bottomRight);
				double bottomRightAngle = angleAt(bottomRight, topRight, bottomLeft);
				
				
				// Don't continue unless each corner is 90 degrees +/- 5 degrees
				if((topLeftAngle >=85 && topLeftAngle <= 95) &&
				(topRightAngle >=85 && topRightAngle <= 95) &&
				(bottomRightAngle >=85 && bottomRightAngle <= 95) &&
				(bottomLeftAngle >=85 && bottomLeftAngle <= 95)) {				
					// Each good frame pushes the hold 400 ms past now, so a match survives brief
					// dropouts.
					this.detectionDeadline = now + 400;
			
					// The first good match in auto mode arms the countdown to start 400 ms from
					// now; later matches leave it alone because it is no longer -1.
					if(cameraMode == 0 && countdownStartMillis == -1) {
						countdownStartMillis = this.detectionDeadline;
					}

					this.detectedTopLeft.x = topLeft.x;
					this.detectedTopLeft.y = topLeft.y;
					this.detectedTopRight.x = topRight.x;
					this.detectedTopRight.y = topRight.y;
					this.detectedBottomLeft.x = bottomLeft.x;
					this.detectedBottomLeft.y = bottomLeft.y;
					this.detectedBottomRight.x = bottomRight.x;
					this.detectedBottomRight.y = bottomRight.y;
				} else {
					// Angles outside the tolerance count as no match, so only the hold can keep
					// the snapshot alive.
					cornersInPlace = 0;
				}
			}
			// Clear the drawing coords used to create the corner and return if min time has elapsed
			if(now >= this.detectionDeadline && cornersInPlace < 4) {
				// Clear the corner coordinates
				this.detectedTopLeft.x = 0;
				this.detectedTopLeft.y = 0;
				this.detectedTopRight.x = 0;
				this.detectedTopRight.y = 0;
				this.detectedBottomLeft.x = 0;
				this.detectedBottomLeft.y = 0;
				this.detectedBottomRight.x = 0;
				this.detectedBottomRight.y = 0;

				// Returning here also skips the border stroke below, so on such frames only the
				// shading is drawn.
				this.detectionDeadline = -1;
				countdownStartMillis = -1;
				countdownText = null;
				return;
			}

			// Test for auto camera countdown
			if(countdownStartMillis > 0 && now > countdownStartMillis && cornersInPlace == 4 && cameraMode == 0) {
				// Each digit lasts 500 ms. Example: with a start of 1400, draws at 1700, 2000 and
				// 2500 show 3, 2 and 1, and a draw at 2950 fires the listener. Digits only advance
				// while a live match is present.
				if(now - countdownStartMillis < 500) {
					countdownText = "3";
				} else if(now - countdownStartMillis < 1000) {
					countdownText = "2";
				} else if(now - countdownStartMillis < 1500) {
					countdownText = "1";
				} else {
					// Disarmed before the call so this countdown fires once; a later good match
					// arms a new one.
					countdownStartMillis = -1;
					countdownText = "0";
					pictureListener.onTakePicture(null);
				}
			}

			if(this.detectedTopLeft.x != 0 && this.detectedTopLeft.y != 0) {
				// Fill the corners
				this.paint.setColor(this.cornerFillColor);
				this.paint.setStyle(Paint.Style.FILL);

				this.cornerPath.reset();
				this.cornerPath.moveTo(this.detectedTopLeft.x, this.detectedTopLeft.y);
				this.cornerPath.lineTo(this.detectedTopRight.x, this.detectedTopRight.y);
				this.cornerPath.lineTo(this.detectedBottomRight.x, this.detectedBottomRight.y);
				this.cornerPath.lineTo(this.detectedBottomLeft.x, this.detectedBottomLeft.y);
				this.cornerPath.lineTo(this.detectedTopLeft.x, this.detectedTopLeft.y);

				// Clipping out the quadrilateral and filling the frame rectangle paints the frame
				// area outside the detected shape. The clip is then replaced by the frame so that
				// later drawing stays inside it.
				canvas.clipPath(this.cornerPath, Region.Op.DIFFERENCE);
				canvas.drawPath(this.framePath, this.paint);
				canvas.clipPath(this.framePath, Region.Op.REPLACE);

				// Draw lines around the corner area
				this.paint.setColor(this.cornerStrokeColor);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(this.cornerStrokeWidth);
				this.cornerPath.reset();
				this.cornerPath.moveTo(this.detectedTopLeft.x, this.detectedTopLeft.y);
				this.cornerPath.lineTo(this.detectedTopRight.x, this.detectedTopRight.y);
				this.cornerPath.lineTo(this.detectedBottomRight.x, this.detectedBottomRight.y);
				this.cornerPath.lineTo(this.detectedBottomLeft.x, this.detectedBottomLeft.y);
				this.cornerPath.lineTo(this.detectedTopLeft.x, this.detectedTopLeft.y);
				// Outlines the detected quadrilateral on top of the fill.
				canvas.drawPath(this.cornerPath, this.paint);

				if(this.message.length() > 0 && this.actionTextVisible) {

					// Draw the action text with a shadow
					this.paint.setStyle(Paint.Style.FILL);
					this.paint.setColor(this.textColor);
					// Alpha is set after setColor because setColor overwrites the alpha with the
					// color's own.
					this.paint.setAlpha(224);
					this.paint.setAntiAlias(true);

					// Font
					paint.setTypeface(this.typeface);

					// Alignment
					paint.setTextAlign(Paint.Align.CENTER);

					// Text size
					paint.setTextSize(this.actionFontSize);

					// Draw the shadow
					this.paint.setShadowLayer(4.0f * config.density, 1.0f, -1.0f, this.shadowColor);
					canvas.drawText(this.message, viewWidth /2 , this.actionTextY, this.paint);

					if (cameraMode == 0 && this.countdownText != null) {
						this.paint.setColor(this.countdownColor);
						this.paint.setTextSize(this.countdownFontSize);
						// The countdown digit reuses the shadowed paint and is drawn above center,
						// while the action text sits below.
						canvas.drawText(this.countdownText, viewWidth /2 , this.viewHeight/2 -textGap, this.paint);

					}
				}
			}		
		}
		
		// Draw border of capture bounds
		this.paint.setStyle(Paint.Style.STROKE);
	
		this.paint.setColor(this.borderColor);
	
		this.paint.setStrokeWidth(this.borderStrokeWidth);
	
		// Otherwise the text shadow would also be applied to the border stroke.
		this.paint.clearShadowLayer();
		// Reuses cornerPath for the border; this relies on the first-draw setup having created it.
		this.cornerPath.reset();
		this.cornerPath.moveTo(this.frameLeft, this.frameTop);
		this.cornerPath.lineTo(this.frameRight, this.frameTop);
		this.cornerPath.lineTo(this.frameRight, this.frameBottom);
		this.cornerPath.lineTo(this.frameLeft, this.frameBottom);
		this.cornerPath.lineTo(this.frameLeft, this.frameTop);
		canvas.drawPath(this.cornerPath, this.paint);
	
		super.onDraw(canvas);
	}

	// Angle in degrees at vertex between the lines to first and second
	private static double angleAt(Point vertex, Point first, Point second) {
	// The cosine of the angle is the dot product over the product of lengths. Example: vertex
	// (0,0), first (10,0), second (0,10) gives dot 0, so acos(0) = 90°.
	int dotProduct = (first.x - vertex.x) * (second.x - vertex.x) + (first.y - vertex.y) * (second.y - vertex.y);
	double lengths = Math.hypot(first.x - vertex.x, first.y - vertex.y) * Math.hypot(second.x - vertex.x, second.y - vertex.y);
	return Math.acos(dotProduct / lengths) * (180.0 / Math.PI);
	}
}
