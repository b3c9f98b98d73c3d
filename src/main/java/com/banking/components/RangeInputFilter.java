package com.banking.components;

import android.text.InputFilter;
import android.text.Spanned;

import com.banking.utils.DeviceUtils;

/**
 * This is a custom class in order to filter integer input to a range between a minimum and a maximum value (1 to 99)
 */
public final class RangeInputFilter implements InputFilter
{
	private final String tag = "EditTextInputFilter";

	private long minValue = 1;
	private long maxValue = 99;

	public RangeInputFilter()
	{
		super();
	}

	/**
	 * Returning null accepts the edit and "" rejects it. The candidate is the existing text
	 * with the new characters in place of the replaced range: "9" then "9" gives 99 and is accepted,
	 * while a third "9" gives 999 and is rejected. Deletions are accepted. Non-digits fail parsing and are rejected.
	 */
	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned destination, int destinationStart, int destinationEnd)
	{
		try
		{
			if (start == end)
				return null;
			long input = Long.parseLong(destination.subSequence(0, destinationStart).toString()
					+ source.subSequence(start, end).toString()
					+ destination.subSequence(destinationEnd, destination.length()).toString());
			if (isInRange(minValue, maxValue, input))
				return null;
		}
		catch (NumberFormatException numberFormatException)
		{
			numberFormatException.getMessage();
			DeviceUtils.checkLogEnabled();
		}

		return "";
	}

	/**
	 * Inclusive on both ends, and the bound order does not matter.
	 */
	private boolean isInRange(long a, long b, long c)
	{
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
