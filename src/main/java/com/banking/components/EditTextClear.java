package com.banking.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.banking.R;
import com.banking.controller.IFSApplication;
import com.banking.tab.components.FontUtils;

/**
 * A extension of the android EditText class that rigged to contain a "Clear" button (X)
 * in the Drawable right region, this button is automatically disabled / enabled when 
 * there are any text characters put up within this text area.
 */
public class EditTextClear extends EditText {

	/* private vars */
	private Drawable clearIcon;
	private Drawable searchIcon;
	
	public EditTextClear(Context context) {
		super(context);
		setupStyle(context);
	}
	
	public EditTextClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupStyle(context);
		
		//format text based on configured font
	    if(!this.isInEditMode()) {            
	           Typeface typeface = FontUtils.loadFontFromAttributes(context, attrs);               
	           if(typeface != null)                   
	        	   this.setTypeface(typeface); 
		}   
	}

	public EditTextClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupStyle(context);
		
		//format text based on configured font
	    if(!this.isInEditMode()) {            
	           Typeface typeface = FontUtils.loadFontFromAttributes(context, attrs);               
	           if(typeface != null)                   
	        	   this.setTypeface(typeface); 
		}   
	}

	@TargetApi(16)
	private void setupStyle(final Context context) {
		//handle style based on context
		if(context.getApplicationContext() instanceof IFSApplication) {  
			//iFS Case
			
			//search text
			this.clearIcon = getResources().getDrawable(R.drawable.icon_x);
			this.searchIcon = getResources().getDrawable(R.drawable.icon_search);
						
			this.setHintTextColor(this.getResources().getColor(R.color.search_text_hint_color_light));
			this.setTextColor(this.getResources().getColor(R.color.search_text_color_light));
				
			//set background
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				this.setBackground(this.getResources().getDrawable(R.drawable.textfield_holo_white));
			else
				this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.textfield_holo_white));
					
			
			// setCompoundDrawables draws with the drawable's own bounds, so bounds must be set
			// before updateDrawables runs.
			this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());

			this.searchIcon.setBounds(0, 0, this.searchIcon.getIntrinsicWidth(), this.searchIcon.getIntrinsicHeight());
		}
		
		//update clear icon visibility
		updateDrawables();
			
		this.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final EditTextClear mSelf=EditTextClear.this;
				
				// The null check comes first, which also keeps clearIcon from being touched when
				// no clear icon is shown.
				if(mSelf.getCompoundDrawables()[2] == null) {
					return false;
				}
				else if(event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				else if(event.getX() > mSelf.getWidth() - mSelf.getPaddingRight() - mSelf.clearIcon.getIntrinsicWidth() ) {
					//remove current search query
					mSelf.setText("");

					updateDrawables();
				}
				
				// Always false, so EditText still handles the touch for focus and cursor
				// placement.
				return false;
			}	
			});
			
			//attach text watcher 
			addTextChangedListener(new TextWatcher() {		
				@Override
				public  final void onTextChanged(CharSequence s, int start, int before, int count) {
					updateDrawables();
				}
				
				@Override
				public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public final void afterTextChanged(Editable s) {}
			});
	}
	
	// Search icon on the left while empty, clear icon on the right otherwise
	final void updateDrawables() {
		if(this.getText().toString().equals("")) 
			this.setCompoundDrawables(this.searchIcon, this.getCompoundDrawables()[1], null, this.getCompoundDrawables()[3]);				
		else
			this.setCompoundDrawables(null, this.getCompoundDrawables()[1], this.clearIcon, this.getCompoundDrawables()[3]);				
					
	}
}
