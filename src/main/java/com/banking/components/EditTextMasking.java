/*
 * Text field that shows a user id with part of it replaced by a configured mask, while keeping the
 * real value aside. setMaskedText stores the real text and displays the masked form.
 * getOriginalString returns the stored value, or else the visible text, swapped for the decrypted
 * saved user name when it still contains the mask. Pressing delete on masked text empties the
 * field. After the first text change, each further change posts to a handler that empties a masked
 * field when the save preference is set. clearedByMask is static, so every instance shares it.
 */
package com.banking.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.CredentialConfiguration;
import com.banking.tab.components.MyEditText;
import com.banking.utils.CryptoUtil;
import com.banking.utils.PreferenceStore;

public class EditTextMasking extends MyEditText implements TextWatcher, View.OnKeyListener{

	private String maskString;
	private int maskLength;
	private static boolean clearedByMask;
	private String originalText;
	private boolean textChangedOnce = false;

	public EditTextMasking(Context context) {
		super(context);
		initMask();
	}

	public EditTextMasking(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMask();
	}

	public EditTextMasking(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMask();
	}

	/**
	 * Runs during construction while maskString is still null, so the configured length always
	 * replaces the initial 4; e.g. length 4 with character '*' builds "****".
	 */
	private void initMask() {
		CredentialConfiguration userIdConfig = FiConfigurationProvider.getFiConfiguration(CredentialConfiguration.class);
		int length = userIdConfig.getUserId().getMask().getLength();
		String maskChar = userIdConfig.getUserId().getMask().getCharacter();
		this.maskLength = 4;

		//build the mask from the configured length and character
		if(maskString == null||
				!maskString.contains(maskChar)||
				maskString.length() != length)
		{
			this.maskLength = length;
			this.maskString = "";
			for(int i = 0; i<maskLength;i++){
				maskString = maskString+maskChar;
			}
		}

		this.setOnKeyListener(this);
		this.addTextChangedListener(this);
	}

	/**
	 * Text with at least maskLength + 1 characters has its first or last maskLength characters
	 * replaced: "johnsmith" with "****" becomes "****smith" when leading and "johns****"
	 * otherwise. Shorter text is shown unchanged.
	 */
	public void setMaskedText(String String){
		this.originalText = String;
		clearedByMask = false;
		if(String.length() >= maskLength+1){
			CredentialConfiguration userIdConfig = FiConfigurationProvider.getFiConfiguration(CredentialConfiguration.class);
			boolean isLeading = userIdConfig.getUserId().getMask().isLeading();;
			if(isLeading){
				String = this.maskString + String.substring(maskLength,String.length());
			}
			else
			{
				String = String.substring(0,String.length()-maskLength)+maskString;
			}
		}
		this.setText(String);
	}
	
	/**
	 * When no real value is stored, it falls back to the visible text and caches it. A masked
	 * display that was not emptied by masking is then replaced with the saved user name if one
	 * exists.
	 */
	public String getOriginalString(){
		
		if(originalText==null||originalText.length()==0){

			originalText = this.getText().toString();

			if(!clearedByMask&&originalText.contains(maskString)){
				String savedString = CryptoUtil.loadDecrypted("username");
				if(!TextUtils.isEmpty(savedString)){
					originalText = savedString;
				}
			}
		}
		return originalText;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		
		// Acts on the key-down of delete; returning false lets the field still handle the key
		// normally.
		if(event.getAction() == KeyEvent.ACTION_DOWN&&keyCode == KeyEvent.KEYCODE_DEL){
			if(this.getText().toString().contains(maskString)&&originalText!=null){
				clearedByMask = true;
				this.setText("");
			}
			// Any delete press drops the stored value, so later reads fall back to the visible
			// text.
			originalText = null;
		}
		
		return false;
	}

	/**
	 * Re-arms the skip, so the next text change does not post to the handler.
	 */
	public void setNotToClear(){
		textChangedOnce=false;	
	}

	/**
	 * Posting defers the clearing to a later pass of this thread's message loop, outside the
	 * text-change callback that triggered it.
	 */
	private Handler saveHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(PreferenceStore.getBoolean("save")){
				if(originalText!=null){
					EditTextMasking.this.setText("");
					clearedByMask = true;
				}
			}
			originalText = null;
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		
		// The first change after construction or setNotToClear is skipped; each later change posts
		// one message.
		if(textChangedOnce){
			saveHandler.sendEmptyMessage(0);
		}
		textChangedOnce=true;		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
