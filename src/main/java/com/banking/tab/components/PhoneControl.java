package com.banking.tab.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.banking.R;
import com.banking.adapters.CountryAdapter;
import com.banking.tab.adapters.KeypadAdapter;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CountryUtils;
import com.banking.utils.CountryUtils.Country;

import java.util.ArrayList;

/**
 * 
 * This class builds up the phone control layout and populates its content.
 */
public class PhoneControl extends LinearLayout implements OnClickListener,
		OnItemClickListener {
	/** View instance reference for laying an existing view in the control. */
	private View contentView = null;
	/**
	 * Static instance for storing selected country, shared by all instances
	 * of the control.
	 */
	private static Country selectedCountry;
	/** Static list for storing countries. */
	private final static ArrayList<Country> countries;
	/** Reference for the default country. */
	private final static Country defaultCountry;

	// Populating the country static list.
	static {
		// The default country is the first entry, so the list must not be empty or class
		// initialisation fails. Number formatting is switched on only for this country.
		countries = CountryUtils.getCountries();
		defaultCountry = countries.get(0);
	}

	/** The adapter for populating the country list. */
	private CountryAdapter countryAdapter;
	/** The button selecting from country list. */
	private Button countryCodeButton;
	/** The list for demonstrating the country list. */
	private ListView countryList;
	/** The adapter for populating the phone control. */
	private KeypadAdapter keypadAdapter;
	/** Instance for input formatting. */
	private PhoneTextView phoneTextView;
	/** Listener for notifying for selected country. */
	private CountrySelectionListener countrySelectionListener;
	/** Context reference for the current control */
	private Context context;

	/**
	 * This interface is for notifying when the user selects a country.
	 * 
	 */
	public interface CountrySelectionListener {
		/**
		 * Called when the user selects a country.
		 * 
		 * @param country
		 *            Country The object that holds information for a country.
		 */
		public void onCountrySelected(Country country);
	}

	/**
	 * {@inheritDoc} Initializes the control views.
	 */
	public PhoneControl(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * {@inheritDoc} Initializes the control views.
	 */
	public PhoneControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * {@inheritDoc} Initializes the control views.
	 */
	public PhoneControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Sets the listener for notifying the object that user manipulated the
	 * control.
	 * 
	 * @param countrySelectionListener
	 *            PhoneControl.CountrySelectionListener The newly set listener.
	 */
	public void setOnCountrySelectionListener(
			CountrySelectionListener countrySelectionListener) {
		// A null argument is ignored, so a listener cannot be cleared here.
		if (countrySelectionListener != null) {
			this.countrySelectionListener = countrySelectionListener;
		}
	}

	/**
	 * Saves the state of the control.
	 * 
	 * @return Parcelable The state of the control, filled by the view.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();

		// Both keys must match those read in onRestoreInstanceState.
		bundle.putParcelable("KEY_INSTANCE_STATE", super.onSaveInstanceState());
		// Store the selected country
		bundle.putParcelable("KEY_SELECTED_COUNTRY", selectedCountry);

		return bundle;
	}

	/**
	 * Restores the view state.
	 * 
	 * @param state
	 *            Parcelable The saved state for restoring the view.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			final Bundle bundle = (Bundle) state;

			// The country is applied before the superclass state, updating the button, the list
			// selection and the formatting mode.
			final Country country = bundle.getParcelable("KEY_SELECTED_COUNTRY");
			setSelectedCountry(country);

			super.onRestoreInstanceState((bundle
					.getParcelable("KEY_INSTANCE_STATE")));
			return;
		}
		super.onRestoreInstanceState(state);
	}

	/**
	 * Returns the formatted text in the control.
	 * 
	 * @return CharSequence The formatted text in the control.
	 */
	public CharSequence getText() {
		return phoneTextView.getText();
	}

	/**
	 * Returns the text in the control without the formatting characters.
	 * 
	 * @return String The non-formatted text.
	 */
	public String getOrginalText() {
		return phoneTextView.getOriginalString();
	}

	/**
	 * Returns the currently selected country object.
	 * 
	 * @return Country The selected country.
	 */
	public Country getCountry() {
		return selectedCountry;
	}

	/**
	 * Sets the specified selected country.
	 * 
	 * @param country
	 *            Country The newly set country.
	 */
	public void setCountry(Country country) {
		// Only replaces the static field shared by all instances. Unlike setSelectedCountry, it
		// does not update the button text, list selection or formatting mode.
		selectedCountry = country;
	}

	/**
	 * Initializes the views in the control.
	 */
	private void initViews() {
		// Inflated with no parent, so the layout root's layout parameters are dropped and addView
		// below uses LinearLayout defaults.
		contentView = LayoutInflater.from(DeviceUtils.getContext()).inflate(
				R.layout.phonecontrol_layout, null);
		phoneTextView = (PhoneTextView) contentView
				.findViewById(R.id.tfrAmntEditTxt);

		countryCodeButton = (Button) contentView
				.findViewById(R.id.button_country_code_selector);
		countryCodeButton.setOnClickListener(this);

		keypadAdapter = new KeypadAdapter();
		// Keypad key clicks arrive in onClick.
		keypadAdapter.clickListener = this;
		((GridView) contentView.findViewById(R.id.moneyGridLayout))
				.setAdapter(keypadAdapter);

		countryList = (ListView) contentView
				.findViewById(R.id.country_code_list);
		countryAdapter = new CountryAdapter(context, countries);
		// Runs on every construction and resets the country shared by all instances to the
		// default. It must stay after the three views it updates are assigned.
		setSelectedCountry(defaultCountry);

		countryList.setAdapter(countryAdapter);

		countryList.setOnItemClickListener(this);

		this.addView(contentView);
	}

	/**
	 * Sets the specified text into the phone control text view.
	 * 
	 * @param text
	 *            String The specified phone number.
	 */
	public void setText(String text) {
		phoneTextView.setNumber(text);
	}

	@Override
	public void onClick(View view) {
		// When the user clicks on the country code button.
		if (view.getId() == R.id.button_country_code_selector) {
			// Any state other than GONE counts as open. hideCountryList then acts only on VISIBLE,
			// so an INVISIBLE list ignores the button.
			if (!(countryList.getVisibility() == ListView.GONE)) {
				hideCountryList();
				return;
			}
			if (!(countryList.getVisibility() == ListView.VISIBLE)) {
				// animating the list
				ScaleAnimation anim = new ScaleAnimation(1, 1, 0, 1f);
				anim.setDuration(300);
				countryList.startAnimation(anim);

				countryCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.up_arrow, 0);
				countryList.setVisibility(LinearLayout.VISIBLE);
			}
			return;
		}
		// Any other click must come from a keypad key whose tag is a KeyItem. Type 1 deletes, type
		// 0 appends its label, and other types do nothing.
		switch (((KeypadAdapter.KeyItem) view.getTag()).type) {
		// Delete key.
		case 1:
			phoneTextView.onKeyInput(null, true);
			return;
		// Number key.
		case 0:
			phoneTextView.onKeyInput(((KeypadAdapter.KeyItem) view.getTag()).label, false);
		}
	}

	/**
	 * Hides the country list with an animation, if it is visible.
	 */
	private void hideCountryList() {
		if (!(countryList.getVisibility() == ListView.VISIBLE)) {
			return;
		}
		// The list stays VISIBLE during the 300 ms shrink and becomes GONE only when the animation
		// ends.
		ScaleAnimation anim = new ScaleAnimation(1, 1, 1, 0);
		anim.setDuration(300);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				countryCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.down_arrow, 0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				countryList.setVisibility(LinearLayout.GONE);
			}
		});
		countryList.startAnimation(anim);
	}

	/**
	 * Method for setting the selected country.
	 * 
	 * @param country
	 *            Country The newly selected country to be set.
	 */
	private void setSelectedCountry(Country country) {
		selectedCountry = country;
		// The country must not be null.
		String dialCode = selectedCountry.dialCode;
		if (countryCodeButton != null) {
			// An empty dial code shows the default country's code instead.
			countryCodeButton.setText(TextUtils.isEmpty(dialCode) ? defaultCountry.dialCode
					: dialCode);
		}
		if (countryAdapter != null) {
			countryAdapter.setSelectedCountry(selectedCountry);
		}
		if (phoneTextView != null) {
			// Formatting is on only when Country.equals matches the default country.
			phoneTextView.setFormattingRequired(defaultCountry
					.equals(selectedCountry));
		}
	}

	/**
	 * Called when the selected item was clicked by the user.
	 * 
	 * @param parent
	 *            AdapterView<?> The parent view of the selected item.
	 * 
	 * @param view
	 *            View The newly selected item.
	 * 
	 * @param position
	 *            int The position of the selected item.
	 * 
	 * @param id
	 *            long The id for the bound data in the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener is told after the view state changes and the hide animation starts.
		setSelectedCountry(countryAdapter.getCountry(position));
		hideCountryList();

		if (countrySelectionListener != null) {
			countrySelectionListener.onCountrySelected(selectedCountry);
		}
	}
}
