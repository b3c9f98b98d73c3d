package com.banking.tab.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;

import com.banking.R;

/**
 * Utilities class for loading custom fonts in {@link TextView TextView}. 
 * 
 *
 */
public final class FontUtils 
{
	/**
	 *  Parses the font attribute from XML file and returns loaded font as  {@link Typeface Typeface}.
	 *  If font attribute doesn't exist it will return null.
	 *  
	 *  @param context Context the current context
	 *  @param attrs LayoutInflaters attributes from where we can get font info
	 *  
	 *  @return Typeface the custom font or null
	 */
	public static Typeface loadFontFromAttributes(Context context, AttributeSet attrs) 
	{
		// Stays null when the attribute is absent, is not a number, or is outside 0 to 15, leaving
		// the view's typeface unchanged.
		Typeface customFont = null;
		// Read attributes from XML.
		TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.MyCustomWidget);
		for (int idx = 0, count = arr.getIndexCount(); idx < count; ++idx) 
		{
			int attrIdx = arr.getIndex(idx);
			
			// Only the first attribute of MyCustomWidget is read. Its value must be a decimal font
			// index.
			if (attrIdx == 0) 
			{
				String fontIndex = arr.getString(attrIdx);
				try
				{
					customFont = loadFontByIndex(context, Integer.parseInt(fontIndex));
				}
				catch (NumberFormatException ex)
				{
					// Ignore values that are not a font index.
				}
			}
		}
		arr.recycle();
		return customFont;
	}
	
	/**
	 *  Load {@link Typeface Typeface} used by our TextView by index provided in attributes.
	 *  
	 *  @param context Context the current context
	 *  @param index int index of the custom font, from 0 to 15.
	 *  
	 *  @return Typeface the custom font to be assigned to our TextView or null
	 */
	public static Typeface loadFontByIndex(Context context, int index)
	{
		Typeface customFont = null;
		// Indices 0 to 15 each map to one bundled Roboto face; any other index returns null. These
		// numbers appear in XML attributes and setTextAppearance calls, so reordering the cases
		// changes existing layouts.
		switch (index)
		{
			case 0 :
				customFont = ResourcesCompat.getFont(context, R.font.robotoblack);
				break;
			case 1 :
				customFont = ResourcesCompat.getFont(context, R.font.robotoblackitalic);
				break;
			case 2 :
				customFont = ResourcesCompat.getFont(context, R.font.robotobold);
				break;
			case 3 :
				customFont = ResourcesCompat.getFont(context, R.font.robotoboldcondensed);
				break;
			case 4 :
				customFont = ResourcesCompat.getFont(context, R.font.robotoboldcondenseditalic);
				break;
			case 5 :
				customFont = ResourcesCompat.getFont(context, R.font.robotobolditalic);
				break;
			case 6 :
				customFont = ResourcesCompat.getFont(context, R.font.robotocondensed);
				break;
			case 7 :
				customFont = ResourcesCompat.getFont(context, R.font.robotocondenseditalic);
				break;
			case 8 :
				customFont = ResourcesCompat.getFont(context, R.font.robotoitalic);
				break;
			case 9 :
				customFont = ResourcesCompat.getFont(context, R.font.robotolight);
				break;
			case 10 :
				customFont = ResourcesCompat.getFont(context, R.font.robotolightitalic);
				break;
			case 11 :
				customFont = ResourcesCompat.getFont(context, R.font.robotomedium);
				break;
			case 12 :
				customFont = ResourcesCompat.getFont(context, R.font.robotomediumitalic);
				break;
			case 13 :
				customFont = ResourcesCompat.getFont(context, R.font.robotoregular);
				break;
			case 14 :
				customFont = ResourcesCompat.getFont(context, R.font.robotothin);
				break;
			case 15 :
				customFont = ResourcesCompat.getFont(context, R.font.robotothinitalic);
				break;
		}
		return customFont;
	}
}
