/*
 * Inflates the error-state layout into the given container without attaching it, stores the view
 * in the inherited rootView field and returns it; the class has no other behavior.
 */
package com.banking.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.R;
import com.banking.controller.BaseScreenFragment;

public final class ErrorStateFragment extends BaseScreenFragment{

	public ErrorStateFragment(){

	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle){
		rootView = createInflater(layoutinflater).inflate(R.layout.error_state_fragment_layout, viewgroup, false);
		return rootView;
	}
}
