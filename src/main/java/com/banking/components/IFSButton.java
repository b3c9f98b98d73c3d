/*
 * Button that recolors its state-list background when the configured button color differs from the
 * FI color. For each layered state it replaces the fill layer and the stroke layer with rounded
 * shapes in the button color. Each constructor sets the corner radius (0 dp) and stroke width (3
 * dp) before applyColors reads them. Text color follows the enabled state: applyColors sets it at
 * construction, and setEnabled reapplies it so a disabled button shows the disabled text color.
 */
package com.banking.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.banking.R;

import java.util.Arrays;

public class IFSButton extends Button {
	
	
	/* private vars */
	protected float cornerRadius;
	/**
	 * Stroke layer width in pixels, converted from 3 dp; e.g. 9 px at density 3.
	 */
	protected float strokeWidth;
	protected StateListDrawable stateBackground;
	
	public IFSButton(Context context) {
		super(context);
		// A 0 dp radius converts to 0 px, so the replacement shapes have square corners.
		this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
		this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		applyColors(context);
	}
	
	public IFSButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
		this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		applyColors(context);
	}

	public IFSButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()); 
		this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		applyColors(context);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Always passes the normal text color; applyTextColor substitutes the disabled color when
		// the button is off.
		applyTextColor(this.getResources().getColor(R.color.button_text_color));
	}
	
	protected void applyColors(final Context context) {
		int fiBtnColor = this.getResources().getColor(R.color.FI_Color);
		int btnColor = this.getResources().getColor(R.color.button_color);
		int btnTextColor = this.getResources().getColor(R.color.button_text_color);
		
		//the button color differs from the FI color, so recolor the layers of the state list background
		if(btnColor != fiBtnColor) {
			Drawable background = this.getBackground();
		
			if(background instanceof StateListDrawable) {
				
				this.stateBackground = (StateListDrawable) background;
				// The children are the per-state drawables. The instanceof check below skips any
				// entry that is not a LayerDrawable, null included.
				DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) this.stateBackground.getConstantState();	
				for (Drawable child : drawableContainerState.getChildren()) {
					if (child instanceof LayerDrawable) {
						
						LayerDrawable ld = (LayerDrawable)child;
					
						
						
						//create shape data arrays
						int color = 0xff000000 | btnColor;
						// OR-ing with 0xff000000 forces full opacity. The eight equal radii are
						// the x and y radius of each of the four corners.
						float[] r = new float[8];
						Arrays.fill(r, cornerRadius);
						RoundRectShape rr = new RoundRectShape(r, null, null);					
						
						//create shape drawables
						ShapeDrawable sdBg = new ShapeDrawable(rr);
						
						//fill
						sdBg.getPaint().setColor(color);
						//add to layer
						ld.setDrawableByLayerId(R.id.ifsBtnBkgrd, sdBg);
						
						
						//create shape data arrays
						float[] v = new float[8];
						// A second shape is built because each ShapeDrawable has its own paint.
						// This one is stroked, so only the outline shows.
						Arrays.fill(v, cornerRadius);
						RoundRectShape vv = new RoundRectShape(v, null, null);
						
						//create shape drawables
						ShapeDrawable sdFg = new ShapeDrawable(vv);
						
						//stroke
						Paint paint = sdFg.getPaint();
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(strokeWidth);
						paint.setColor(color);
						//add to layer
						ld.setDrawableByLayerId(R.id.ifsBtnStrk, sdFg);
					}
				}
			}
		}
		//apply textColor
		this.applyTextColor(btnTextColor);
	}
	
	/**
	 * The argument is used only while enabled; a disabled button always gets the disabled text
	 * color.
	 */
	protected void applyTextColor(int color){
		if(this.isEnabled())
			this.setTextColor(color);
		else
			this.setTextColor(this.getResources().getColor(R.color.disabled_btn_text));
	}
}
