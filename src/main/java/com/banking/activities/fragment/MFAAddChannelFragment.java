/*
 * Lets the user enter a mobile number with a country dial code and register it as a new SMS or
 * voice contact for multi-factor authentication. Views are wired in onActivityCreated through
 * setupViews, and the host intent extras set the header text and flags. A text-me or call-me tap
 * validates the number and sends an InitOOBwithNewDestInfoObj request. Static fields hold the
 * chosen country, the saved number, the channel, the duplicate-number message and the last request
 * type. These values pass from the submit to the error check in handlePendingError and to
 * onDialogDismissed, which starts the poll-status activity. onPrepareFragment resets most of that
 * static state.
 */
package com.banking.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.R;
import com.banking.activities.MFAPollStatusActivity;
import com.banking.adapters.CountryAdapter;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.PhoneNumberEditText;
import com.banking.config.FiConfigurationProvider;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.InitOOBDataContainer;
import com.banking.model.datacontainer.MFADataContainer;
import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.request.beans.InitOOBwithNewDestInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CountryUtils;
import com.banking.utils.CountryUtils.Country;

import java.util.ArrayList;

public class MFAAddChannelFragment extends MFABaseFragment implements AdapterView.OnItemClickListener
{   
    /**
     * Shared list loaded once when the class loads; the country adapter is built from it.
     */
    private static final ArrayList<Country> countries = CountryUtils.getCountries();
    /**
     * Static and public, so the chosen country outlives fragment recreation and can be read
     * elsewhere. onPrepareFragment does not reset it, while onActivityCreated sets it to the
     * default and then to any saved country.
     */
    public static Country selectedCountry = CountryUtils.defaultCountry;
    /**
     * Raw number from the input, kept across instances; onDialogDismissed sends it to the
     * poll-status activity.
     */
    protected static String savedPhoneNumber;
    /**
     * True after a text-me tap and false after a call-me tap; passed on to the poll-status
     * activity.
     */
    private static boolean isSmsChannel;
    private static String duplicateMessage;
    /**
     * -1 means no request has been sent yet; handlePendingError looks up errors by this type.
     */
    private static int lastRequestType = -1;
    
    /**
     * Set only from the keyIdType extra in the number-update case. When it is present,
     * onDialogDismissed also rewrites the stored number list.
     */
    private String idType;
    
    private Button countryCodeButton;
    private Button textMeButton;
    private Button callMeButton;
    private CountryAdapter countryAdapter;
    private ListView countryCodeList;
    PhoneNumberEditText mobileNumberInput;
    
    /**
     * Default flag for the new contact; it is true unless the update case supplies isDefault.
     */
    private boolean isDefault;
    
    @Override
    public void onCreate ( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }
    
    @Override
    public View onCreateView ( final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState )
    {
        // Inflate the layout for this fragment
        this.rootView = createInflater( inflater ).inflate( R.layout.mfa_no_number_layout, null );
        return this.rootView;
    }
    
    @Override
    public void onActivityCreated ( final Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        getActivity().getWindow().setSoftInputMode( 241 );
        
        // Starting from the default lets a country saved in the bundle replace it. Without a
        // bundle, the default replaces any country left by an earlier instance.
        updateCountry( CountryUtils.defaultCountry );
        
        if ( null != savedInstanceState )
        {
            final Country country = savedInstanceState.getParcelable( "KEY_SELECTED_COUNTRY" );
            if ( null != country )
            {
                this.updateCountry( country );
            }
        }

        // The updateCountry calls above run before setupViews finds the views, so their null
        // guards skip the UI and only selectedCountry changes. setupViews applies that country to
        // the views afterwards.
        this.setupViews();
    }

    //CHECKSTYLE:OFF
    public void setupViews ()
    // CHECKSTYLE:ON
    {
        // Header and buttons are set up first so that textMeButton exists when updateCountry runs
        // later in this method.
        this.setupHeaderAndButtons();
        
        // Country Code Selection
        this.countryCodeButton = ( Button ) this.findViewInHost( R.id.button_country_code_selector );
        this.countryCodeButton.setOnClickListener( this );
        // The list and the number field are wired to this fragment's item-click and click
        // handlers. A tap on the number field collapses an open country list.
        this.countryCodeList = ( ListView ) this.findViewInHost( R.id.country_code_list );
        this.countryAdapter = new CountryAdapter( getHostContext(), countries );        
        this.countryCodeList.setAdapter( this.countryAdapter );
        this.countryCodeList.setOnItemClickListener( this );
        this.mobileNumberInput = ( PhoneNumberEditText ) this.findViewInHost( R.id.edt_mobile_number );
        this.mobileNumberInput.requestFocus();
        
        this.mobileNumberInput.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public final void onClick ( final View v )
            {
                toggleCountryList();
            }
        });
        
        this.mobileNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                try{
                    // Only an event whose key code is 66 hides the keyboard, and if reading the
                    // event throws, the catch hides it anyway. Returning false leaves the default
                    // editor-action handling in place.
                    if ( 66 == event.getKeyCode() )
                    {
                        final InputMethodManager mgr = ( InputMethodManager ) getHostSystemService( Context.INPUT_METHOD_SERVICE );
                        mgr.hideSoftInputFromWindow( mobileNumberInput.getWindowToken(), 0 );
                    }
                } catch (Exception e) {
                    final InputMethodManager mgr = ( InputMethodManager ) getHostSystemService( Context.INPUT_METHOD_SERVICE );
                    mgr.hideSoftInputFromWindow( mobileNumberInput.getWindowToken(), 0 );
                }
                return false;
            }
        });
        
        // Applies the chosen country now that the button, adapter and input exist.
        this.updateCountry( selectedCountry );
       
        final TextView webFooterInfo = ( TextView ) this.findViewInHost( R.id.web_footer_info );
        
        final String smsNumber = DeviceUtils.getStringResource( R.string.mfa_contact_sms_number );
        // A non-empty terms URL is wrapped in the hyperlink string and appended; a null or empty
        // one adds nothing.
        String footerUrl = FiConfigurationProvider.getFiConfiguration( FISpecificConfiguration.class ).getMfa()
                .getTermsAndConditions().getUrl();
        footerUrl = ( footerUrl == null || footerUrl.length() <= 0 ) ? "" : DeviceUtils.getString(
                R.string.mfa_display_for_hyperlink , new Object[]{footerUrl});
        
        final String footerText = DeviceUtils.getString(R.string.mfa_call_text_info,
                new Object[] { smsNumber, smsNumber} ) + footerUrl;
        
        // The SMS number fills both placeholders of the call text. The text is rendered as HTML
        // with a link movement method so that links in the footer can be tapped.
        webFooterInfo.setMovementMethod(LinkMovementMethod.getInstance());
        webFooterInfo.setText(Html.fromHtml(footerText));
    }

    @Override
    public void onSaveInstanceState ( final Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Restored in onActivityCreated under the same key.
        outState.putParcelable( "KEY_SELECTED_COUNTRY", selectedCountry );
    }
    
    protected final void setupHeaderAndButtons() 
    {
        this.setupCommonViews();
        
        this.textMeButton = ( Button ) this.findViewInHost( R.id.btn_textme );
        this.textMeButton.setOnClickListener( this );
        this.callMeButton = ( Button ) this.findViewInHost( R.id.btn_callme );
        this.callMeButton.setOnClickListener( this );
        
        // Start values used when there are no extras; the intent extras below may change them.
        this.isNumberUpdate = false;
        this.isDefault = true;
        final Intent intent = this.getHostIntent();        
        // Only activityType values 1, 2 and 3 change the screen; any other value, or no extra,
        // keeps the default header.
        if ( intent.hasExtra( "activityType" ) )
            switch ( intent.getIntExtra( "activityType", 0 ) )
            {
                // Case 1 only retitles the header, and only when addNumbers is present.
                case 1:
                    if ( this.getHostIntent().hasExtra( "addNumbers" ) )
                    {
                        final TextView tv = ( TextView ) this.findViewInHost( R.id.txt_header_info );
                        tv.setText( R.string.mfa_add_number );
                        this.isNumberUpdate = true;
                    }
                    break;
                // With a phoneNumber extra this edits an existing number. The number is saved
                // statically and shown formatted in the header, and the isDefault and keyIdType
                // extras are read for the new contact.
                case 2:
                    final Intent in = this.getHostIntent();
                    final boolean hasExtraPhoneNumber = in.hasExtra( "phoneNumber" );
                    if ( hasExtraPhoneNumber ) {
                        final PhoneNumberEditText numberInput = ( PhoneNumberEditText ) this.findViewInHost( R.id.edt_mobile_number );
                        if (numberInput != null) {
                            numberInput.setHint( DeviceUtils.getStringResource( R.string.mfa_enter_mobile ) );
                        }
                        final String phoneNumber = in.getStringExtra( "phoneNumber" );
                        savedPhoneNumber = phoneNumber;
                        this.updateCountry( selectedCountry );
                        final TextView tv = ( TextView ) this.findViewInHost( R.id.txt_header_info );
                        tv.setText( DeviceUtils.getString(R.string.mfa_update, new Object[] { DeviceUtils.formatPhoneNumber( phoneNumber ) } ) );
                        this.isDefault = in.getBooleanExtra( "isDefault", false );
                        this.idType = in.getStringExtra( "keyIdType" );
                        this.isNumberUpdate = true;
                    }
                    break;
                case 3:
                    // Case 3 shows the try-again header only when keyTryAgain is present; the
                    // check after the switch does the same for every activityType.
                    if ( this.getHostIntent().hasExtra( "keyTryAgain" ) )
                    {
                        final TextView tv = ( TextView ) this.findViewInHost( R.id.txt_header_info );
                        tv.setText( R.string.mfa_didnt_get_respose );
                        this.findViewInHost( R.id.header_image_icon ).setVisibility( View.VISIBLE );
                        this.isNumberUpdate = false;
                    }
                    break;
                default:
                    break;
            }
        // This runs after the switch for any activityType, so its HTML-parsed text replaces any
        // header set above.
        if ( intent.hasExtra( "keyTryAgain" ) )
        {
            final TextView tv = ( TextView ) this.findViewInHost( R.id.txt_header_info );
            tv.setText(Html.fromHtml(DeviceUtils.getStringResource(R.string.mfa_didnt_get_respose)));
            
            final ImageView iv = ( ImageView ) this.findViewInHost( R.id.header_image_icon );
            if ( null != iv )
            {
                iv.setVisibility( View.VISIBLE );
            }
        }
    }

    @Override
    public void onClick ( final View v ){
        // Both channel buttons record the channel statically before submitting, so
        // onDialogDismissed later reports the matching one.
        switch ( v.getId() )
        {
            case R.id.btn_textme:
                MFAAddChannelFragment.isSmsChannel = true;
                this.submitWithProtocol( "SMS" );
                break;
            case R.id.btn_callme:
                 MFAAddChannelFragment.isSmsChannel = false;
                 this.submitWithProtocol( "VOICE" );
                 break;
            case R.id.button_country_code_selector:
                // A GONE list expands from zero to full height over 300 ms and shows an up arrow.
                // Any other state goes to toggleCountryList, which collapses the list only when it
                // is VISIBLE.
                if ( countryCodeList.getVisibility() == View.GONE )
                {
                   
                       if ( countryCodeList.getVisibility() != View.VISIBLE )
                       {
                           @SuppressWarnings ( "deprecation")
                           final ScaleAnimation anim = new ScaleAnimation( 1.0f, 1.0f, 0.0f, 1.0f );
                           anim.setDuration( 300 );
                           this.countryCodeList.startAnimation( anim );
                           this.countryCodeButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.up_arrow, 0 );
                           this.countryCodeList.setVisibility( View.VISIBLE );
                       }
                } else {
                    this.toggleCountryList();
                }
                break;
            default:
                super.onClick( v );
                break;
        }
    }

    private void updateCountry ( final Country country )
    {
        // The static selection is always updated. The view updates below run only for views
        // already found, so this can be called before setupViews.
        selectedCountry = country;
        final String code = country.dialCode;
        
        if ( this.countryCodeButton != null && this.textMeButton != null )
        {
            // An empty dial code shows the default country's code on the button instead.
            this.countryCodeButton.setText( !TextUtils.isEmpty( code ) ? code : CountryUtils.defaultCountry.dialCode );
            
            // Text-me is enabled only for the default country; any other country leaves only
            // call-me.
            if ( false == country.equals( CountryUtils.defaultCountry ) )
            {
                this.textMeButton.setEnabled( false );
            }
            
            else 
            {
                this.textMeButton.setEnabled( true );
            }
        }
        
        if ( null != this.countryAdapter )
        {
            this.countryAdapter.setSelectedCountry( country );
        }
        
        if ( null != this.mobileNumberInput )
        {
            // Number formatting is required only for the default country, which matches the format
            // check in submitContact.
            this.mobileNumberInput.setFormattingRequired( country.equals( CountryUtils.defaultCountry ) );
        }
    }
    
    final void toggleCountryList ()
    {
        // Only collapses the list. A visible list shrinks to zero height over 200 ms, the arrow
        // flips down when the animation starts and the list becomes GONE when it ends. A list that
        // is not visible is left as it is.
        if ( this.countryCodeList.getVisibility() == View.VISIBLE )
        {            
            @SuppressWarnings ("deprecation") final ScaleAnimation anim = new ScaleAnimation( 1.0f, 1.0f, 1.0f, 0.0f );
            anim.setDuration( 200 );
            anim.setAnimationListener( new Animation.AnimationListener() {
                @Override
                public final void onAnimationEnd ( final Animation arg0 )
                {
                    countryCodeList.setVisibility( View.GONE );
                }

                @Override
                public final void onAnimationRepeat ( final Animation arg0 )
                {   
                }

                @Override
                public final void onAnimationStart ( final Animation arg0 )
                {
                    countryCodeButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.down_arrow, 0 );
                }
            });
            this.countryCodeList.startAnimation( anim );
        }
    }
    
    protected final void submitContact( final String countryCode, final String phoneNumber, final String originalPhoneNumber, final String protocol )
    {
        // A null or empty original number gets the same invalid-number dialog and tracking as a
        // failed check below.
        if ( null != originalPhoneNumber && originalPhoneNumber.length() > 0 )
        {
            // Because && binds tighter than ||, the number is rejected in two cases: the default
            // country is chosen and the displayed number is not formatted, or the original number
            // starts with the mfanumber555 string, whatever the country.
            if ( MFAAddChannelFragment.selectedCountry.equals( CountryUtils.defaultCountry ) &&
                 false == DeviceUtils.isPhoneNumberFormatted( phoneNumber ) 
                 ||
                 originalPhoneNumber.startsWith( DeviceUtils.getStringResource( R.string.mfanumber555 ) )
                )
            {
                this.showInvalidNumberError( DeviceUtils.getTabletDrawable( R.drawable.icon_dialog_alert ) );
                Analytics.trackPage( TrackingPage.MFA_INVALID_NUMBER );
            }
            
            else 
            {
                // The contact is built as activated, nicknamed with the cellphone string, with the
                // chosen protocol and the raw number. The country code and ID type are set only
                // when present.
                final ContactInfo selectedContactInfo = new ContactInfo();
                selectedContactInfo.setDefault( this.isDefault );
                selectedContactInfo.setActivated( true );
                selectedContactInfo.setNickname( DeviceUtils.getStringResource( R.string.cellphone ) );
                selectedContactInfo.setProtocol( protocol );
                selectedContactInfo.setContactInfo( originalPhoneNumber );
                if ( !TextUtils.isEmpty( countryCode ) )
                {
                    selectedContactInfo.setCountryCode( countryCode );
                }
                // Built now so handlePendingError can show it if the server reports a duplicate.
                MFAAddChannelFragment.duplicateMessage = DeviceUtils.getString(
                                                        R.string.mfa_duplicate_number_msg1,
                                                        new Object[] { DeviceUtils.formatPhoneNumber(
                                                                originalPhoneNumber ) } );
                if (null != this.idType) {
                    selectedContactInfo.setIDType(this.idType);
                }

                final InitOOBwithNewDestInfoObj initOOBRequest = new InitOOBwithNewDestInfoObj();
                initOOBRequest.addContactInfo(selectedContactInfo);
                // Kept so handlePendingError can find the error recorded for this request.
                MFAAddChannelFragment.lastRequestType = initOOBRequest.getRequestType();
                this.sendRequest( initOOBRequest );
            }
        }
        
        else
        {
            showInvalidNumberError( DeviceUtils.getTabletDrawable( R.drawable.icon_dialog_alert ) );
            Analytics.trackPage( TrackingPage.MFA_INVALID_NUMBER );
        }
    }
    
    public void submitWithProtocol( final String protocol )
    {
        // The displayed text feeds the format check, while the original string is what gets stored
        // and sent.
        final String phoneNumber = mobileNumberInput.getText().toString();
        final String originalPhoneNumber = mobileNumberInput.getOriginalString();
        
        // The leading plus is stripped from the dial code, so a button showing "+1" sends "1".
        final String countryCode = countryCodeButton.getText().toString().replace( "+", "" );
        
        this.submitContact( countryCode, phoneNumber, originalPhoneNumber, protocol );
    }

    @Override
    public final void onDialogDismissed()
    {
        // The raw number is read from the input first, so the intent below carries the latest
        // entry.
        saveOriginalPhoneNumber();
        
        final boolean isSite = true;

        // The poll-status activity receives the number, the dial code, the SMS-channel flag and a
        // START_POLL_SERVICE flag that is always true.
        final Intent serviceIntent = new Intent( context, MFAPollStatusActivity.class );
        serviceIntent.putExtra( "phoneNumber", MFAAddChannelFragment.savedPhoneNumber );
        serviceIntent.putExtra( "countryCode", selectedCountry.dialCode );
        
        serviceIntent.putExtra( "keyProtocalStatus", isSmsChannel );        

        serviceIntent.putExtra( "START_POLL_SERVICE", isSite );
        
        // Only the update flow, which set idType, adjusts the stored numbers and forwards an ID
        // type.
        if (idType != null) {
            String addedIDType = null;
            final InitOOBDataContainer dc = (InitOOBDataContainer)SessionState.getInstance().getDataContainer(
                                            InitOOBDataContainer.class.getName());
            
            if (dc != null) {
                // Replace the edited number in the MFA number list with the newly added one.
                final String editedNumber = getHostIntent().getStringExtra("phoneNumber");
                final MFADataContainer mfaContainer = (MFADataContainer)SessionState.getInstance().getDataContainer(
                                            MFADataContainer.class.getName());
                // The edited number comes from the intent's phoneNumber extra; if it is not in the
                // display list, the list is left unchanged.
                final int index = mfaContainer.getDisplayNumberList().indexOf(editedNumber);
                if (index != -1) {
                    final ContactInfo smsInfo = dc.getSMSContactInfo();
                    final ContactInfo callInfo = dc.getCallContactInfo();
                    final String newNumber;
                    // The call contact's number is preferred over the SMS one, and with neither
                    // present nothing is replaced. For example, editing the second entry puts the
                    // new number at index 1, adds both returned contacts and removes the old
                    // number.
                    if (callInfo != null)
                        newNumber = callInfo.getContactInfo();
                    else if (smsInfo != null)
                        newNumber = smsInfo.getContactInfo();
                    else
                        newNumber = null;
                    if (newNumber != null) {
                        mfaContainer.getDisplayNumberList().set(index, newNumber);
                        mfaContainer.addContactInfo(smsInfo);
                        mfaContainer.addContactInfo(callInfo);
                        mfaContainer.removeContactInfo(editedNumber);
                    }
                }
                // The ID type comes from the SMS contact when the SMS channel was used and that
                // contact exists, otherwise from the call contact if there is one. When neither
                // applies, no keyIdType extra is added.
                if (isSmsChannel && dc.getSMSContactInfo() != null)
                    addedIDType = dc.getSMSContactInfo().getIDType();
                else if (dc.getCallContactInfo() != null)
                    addedIDType = dc.getCallContactInfo().getIDType();
            }
            
            if (addedIDType != null)
                serviceIntent.putExtra("keyIdType", addedIDType);
        }
        
        this.launchAndFinish( serviceIntent );
    }
    
    public void saveOriginalPhoneNumber ()
    {
        // Stores the unformatted string rather than the displayed text.
        MFAAddChannelFragment.savedPhoneNumber = mobileNumberInput.getOriginalString();
    }
    
    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        // Also called on destroy, so the static number keeps the last entry after this instance is
        // gone.
        this.saveOriginalPhoneNumber();
    }
    
    @Override
    public final boolean handlePendingError ()
    {
        boolean start = true;
        
        // Only an APP_ERROR with the duplicate number code blocks the pending error dialog. Any other
        // error, or none, returns true.
        final ErrorDataContainer error = SessionState.getInstance().getError( MFAAddChannelFragment.lastRequestType );
        
        // Requires a non-null error code. Both the type and the code are compared ignoring case,
        // and the code is matched against the duplicate_number string resource.
        if ( null != error && null != error.getErrorCode() )
        {
            if (error.getErrorType().equalsIgnoreCase("APP_ERROR"))
            {
                if (error.getErrorCode().equalsIgnoreCase(DeviceUtils.getStringResource(R.string.duplicate_number)))
                {
                    // Shows the message that submitContact built with the formatted number.
                    this.showErrorFull(MFAAddChannelFragment.duplicateMessage, R.string.mfa_alert_title_oops, R.string.AlertButton_OK, DeviceUtils.getTabletDrawable(R.drawable.icon_dialog_alert));
                    start = false;
                }
            }
        }
        
        return start;
    }
    
    @Override
    public final void onPrepareFragment ()
    {
        // Clears the per-flow static state; selectedCountry is kept.
        MFAAddChannelFragment.isSmsChannel = false;
        MFAAddChannelFragment.savedPhoneNumber = null;
        MFAAddChannelFragment.duplicateMessage = null;
        MFAAddChannelFragment.lastRequestType = -1;
        super.onPrepareFragment();
    }
    
    @Override
    public void onItemClick ( final AdapterView<?> parent, final View view, final int position, final long id )
    {
        // Selecting a row sets the country, shows the keyboard on the number field with the cursor
        // at the end, and then collapses the list.
        this.updateCountry( this.countryAdapter.getCountry( position ) );
        
        final InputMethodManager imm = (InputMethodManager) getHostSystemService( Context.INPUT_METHOD_SERVICE );
        imm.showSoftInput( this.mobileNumberInput, 0);
        
        this.mobileNumberInput.setSelection( this.mobileNumberInput.getText().length() );
        this.toggleCountryList();
    }
    
}// End of MFAAddChannelFragment
