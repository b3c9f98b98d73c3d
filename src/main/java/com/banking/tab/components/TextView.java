package com.banking.tab.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Custom {@link android.widget.TextView TextView}
 *  Here we can apply custom common cosmetics like font.
 */
public class TextView extends android.widget.TextView
{	
	/**
	 * See {@link android.widget.TextView#TextView(Context, AttributeSet)}
	 * Applies different style: text font.
	 */
	public TextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Fonts come only from XML attributes. The Context-only constructor below keeps the
		// default typeface.
		applyCustomFont(context, attrs);
	}

	/**
	 * See {@link android.widget.TextView#TextView(Context)}
	 */
	public TextView(Context context)
	{
		super(context);
	}

	/**
	 * See {@link android.widget.TextView#TextView(Context, AttributeSet, int)}
	 * Applies different style: text font.
	 */
	public TextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyCustomFont(context, attrs);
	}	

	/**
	 * Applies custom TextView style to this view. 
	 * 
	 * @param context Context The context information.
	 * @param attrs 		AttributeSet The attributes of the XML tag that is inflating the view.
	 */
	private void applyCustomFont(Context context, AttributeSet attrs)
	{
		if (!isInEditMode())			// Skip font loading in the layout editor.
		{
			Typeface customFont = FontUtils.loadFontFromAttributes(context, attrs);
			if (customFont != null) 
			{
				setTypeface(customFont);
			}
		}
	}

	/**
	 * Applies the text appearance and the custom font matching the given value, if any. 
	 * 
	 * @param context Context The context information.
	 * @param resid TextView style selector.
	 */
	@Override
	public void setTextAppearance(Context context, int resid)
	{
		super.setTextAppearance(context, resid);
		// resid is used as the font index. Only 0 to 15 pick a font; other values keep the
		// typeface set by the appearance.
		Typeface customFont = FontUtils.loadFontByIndex(context, resid);
		if (customFont != null) 
		{
			setTypeface(customFont);
		}
	}
}
