/*
 * Shows a bottom sheet dialog that opens fully expanded rather than at its peek height.
 */
package com.banking.components;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.banking.R;

public final class BottomSheetDialog extends android.support.design.widget.BottomSheetDialog
{
	public BottomSheetDialog(Context context)
	{
		super(context);
	}

	@Override
	public final void show()
	{
		super.show();
		final View bottomSheet = findViewById(R.id.design_bottom_sheet);
		// The state change is posted so it runs after the sheet view has been attached and laid
		// out.
		bottomSheet.post(new Runnable()
		{
			@Override
			public final void run()
			{
				// 3 is the expanded state
				BottomSheetBehavior.from(bottomSheet).setState(3);
			}
		});
	}
}
