/*
 * Builds the login screen: a pager of login methods, a branding logo read from the Volley cache,
 * deposit-insurance text, and links to sign-up, more options and locations. The username form is
 * always the first page; fingerprint and eyeprint pages are added only when the feature is on and
 * a stored id exists. onResume calls refreshLoginState, which clears and rebuilds the pages, picks
 * the starting page from a restored position or the stored preferred login mode, and recolors the
 * background, insurance text and indicator depending on whether a logo image was found. A local
 * broadcast with a new image URL reruns the logo update, and fragment callbacks (retry,
 * fingerprint result) either move the pager or rebuild it. A downward fling opens quick balance
 * when that feature is switched on and enabled.
 */
package com.banking.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.banking.R;
import com.banking.activities.fragment.EyeprintLoginFragment;
import com.banking.activities.fragment.FingerprintLoginFragment;
import com.banking.activities.fragment.LoginFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;
import com.banking.components.DIViewPager;
import com.banking.components.VolleyManager;
import com.banking.config.FiConfigurationProvider;
import com.banking.controller.HostFragment;
import com.banking.controller.IFSActivityController;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.fingerprint.FingerprintResult;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.utils.DeviceUtils;
import com.banking.utils.KeyboardVisibilityDetector;
import com.banking.utils.LoginSessionHelper;
import com.banking.utils.PreferenceStore;
import com.banking.utils.QuickBalanceManager;
import com.di.mobilesdk.util.DeviceCapabilities;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the login pager and implements the retry and fingerprint-result listener interfaces
 * declared by the eyeprint and fingerprint page fragments.
 */
public class LoginActivity extends IFSActivityController
        implements EyeprintLoginFragment.LoginRetryListener, FingerprintLoginFragment.FingerprintLoginListener {

    private View loginParent;
    private ScrollView scrollView;
    private DIViewPager loginPager;
    private ImageView brandLogo;
    private TextView depositInsuranceText;
    private LoginPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private View signUpLink;
    private View moreLink;
    private View locationsLink;
    private GestureDetector gestureDetector;
    /**
     * -1 means there is no restored pager position. onRestoreInstanceState sets it to the saved
     * index, and refreshLoginState uses it once and then resets it to -1.
     */
    private int pendingPagePosition = -1;
    /**
     * Pager position 0, which is the username page because refreshLoginState always adds that page
     * first. It is used when a page id is not found and after some fingerprint errors.
     */
    private int defaultPagePosition = 0;
    /**
     * Incremented on each onResume and carried across recreation through the saved state.
     * isLoginAllowed is true only while it equals 1.
     */
    private int activityStartCount = 0;

    /**
     * Resolved once in onCreate and reused by updateBrandLogo, refreshLoginState and the indicator
     * coloring.
     */
    private int whiteColor;
    private int blackColor;
    private int fiColor;
    private int fiPrimaryTextColor;

    /**
     * These are kinds of page passed to addLoginPage, not pager positions. Example: with
     * fingerprint disabled and eyeprint enabled, the eyeprint page ends up at position 1, not 2.
     */
    private final int usernamePageIndex = 0;
    private final int fingerprintPageIndex = 1;
    private final int eyeprintPageIndex = 2;

    private final class SignUpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
            startActivity(intent);
        }
    }

    private final class MoreOptionsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), MoreOptionsActivity.class);
            startActivity(intent);
        }
    }

    private final class LocationsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
            intent.putExtra("MoreOptionsActivity", false);
            startActivity(intent);
        }
    }

    /**
     * Keeps an ordered list of page descriptors. refreshLoginState removes and clears entries in
     * pages directly, then appends new ones through addPage.
     */
    public final class LoginPagerAdapter extends FragmentStatePagerAdapter {
        final ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
        private final Context context;

        public LoginPagerAdapter(final IFSActivityController context) {
            super(context.getSupportFragmentManager());
            this.context = context;
        }

        /**
         * Each append notifies the pager and redraws the indicator so the dot count follows
         * pages.size(). pageIndicator must already be assigned, which onCreate does before any
         * refresh can run.
         */
        public void addPage(final Class<?> fragmentClass, int pageId) {
            final PageInfo pageInfo = new PageInfo(fragmentClass, pageId);
            pages.add(pageInfo);
            notifyDataSetChanged();
            pageIndicator.invalidate();
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment of the page's class with null arguments and registers it
            // through attachFragment under the page id. refreshLoginState later passes that same
            // id to removeFragmentById.
            final PageInfo pageInfo = pages.get(position);
            final Fragment fragment = Fragment.instantiate(context, pageInfo.fragmentClass.getName(),
                                                           pageInfo.arguments);
            attachFragment((HostFragment) fragment, pageInfo.pageId);
            return fragment;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Linear scan in page order; the result is the number of pages before the first one with
         * pageId, or defaultPagePosition when no page has it. Example: pages [login, eyeprint]
         * give 1 for the eyeprint id.
         */
        public int getPagePosition(int pageId) {
            int pos = 0;
            for (PageInfo p : pages) {
                if (p.pageId == pageId) {
                    break;
                }
                pos++;
            }
            return pos < pages.size() ? pos : defaultPagePosition;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing fragment as gone on
            // notifyDataSetChanged, so a rebuilt page list recreates the pages instead of reusing
            // fragments at their old positions.
            return POSITION_NONE;
        }


        /**
         * Immutable descriptor that pairs a fragment class with the resource id used to attach and
         * later remove that page's fragment.
         */
        final class PageInfo {
            final int pageId;
            final Class<?> fragmentClass;
            final Bundle arguments;

            PageInfo(final Class<?> fragmentClass, int pageId) {
                this.pageId = pageId;
                this.fragmentClass = fragmentClass;
                arguments = null;
            }
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.login_activity_layout, null);

        actionBarWrapper.setTitleResId(R.string.navigation_login);

        // The detector only receives events from dispatchTouchEvent, and only when the quick
        // balance conditions there are met.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                                   final float velocityX, final float velocityY) {
                try {
                    // A vertical travel of more than 5000 pixels in either direction stops
                    // handling without opening anything.
                    if (Math.abs(e2.getY() - e1.getY()) > 5000) {
                        return false;
                    }

                    // User swipes down, display quick balance
                    if ((Math.abs(e2.getX() - e1.getX()) < 100) && ((e2.getY() - e1.getY()) > 50) && (Math.abs(velocityY) > 10)) {
                        // Example: a fling that moves 40 px sideways and 120 px down at 300 px/s
                        // passes all three checks. An upward fling gives a negative Y difference
                        // and fails.
                        final Intent intent = new Intent(getApplicationContext(), QuickBalanceActivity.class);
                        startActivity(intent);
                    }
                }
                catch (Exception e) {
                }
                return false;
            }

            @Override
            public boolean onDown(final MotionEvent event) {
                // Returning true from onDown lets GestureDetector keep tracking the gesture so
                // that onFling can be reported.
                return true;
            }
        });

        whiteColor = ContextCompat.getColor(this, R.color.white);
        blackColor = ContextCompat.getColor(this, R.color.black);
        fiColor = ContextCompat.getColor(this, R.color.FI_Color);
        fiPrimaryTextColor = ContextCompat.getColor(this, R.color.FI_Primary_Text);

        loginParent = findViewById(R.id.loginParent);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        loginPager = (DIViewPager) findViewById(R.id.loginpager);

        brandLogo = (ImageView) findViewById(R.id.imageBrandLogin);
        depositInsuranceText = (TextView) findViewById(R.id.deposit_insurance_systems_textview);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        actionBarWrapper.setHomeAsUp(false);

        this.pagerAdapter = new LoginPagerAdapter(this);
        loginPager.setAdapter(this.pagerAdapter);
        // Up to two pages on each side stay created, so all three login pages at most remain alive
        // while any one of them is shown.
        loginPager.setOffscreenPageLimit(2);
        // The indicator is bound to the pager, so refreshLoginState can select pages by calling
        // setCurrentItem on the indicator.
        pageIndicator.setViewPager(loginPager);

        IntentFilter filter = new IntentFilter("login_image_receiver");
        // Paired with the unregisterReceiver call in onDestroy. Broadcasts sent while the activity
        // exists can refresh the logo.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginImageReceiver, filter);

        KeyboardVisibilityDetector keyboardVisibilityDetector = new KeyboardVisibilityDetector(loginParent);
        // The listener moves the scroll view up while the keyboard is open. See keyboardListener.
        keyboardVisibilityDetector.addListener(keyboardListener);

        final View menuLayout = findViewById(R.id.login_menu);
        signUpLink = findViewById(R.id.sign_up_link);
        moreLink = menuLayout.findViewById(R.id.more_link);
        locationsLink = menuLayout.findViewById(R.id.locations_link);
        moreLink.setOnClickListener(new MoreOptionsClickListener());
        locationsLink.setOnClickListener(new LocationsClickListener());

        // The locations link is shown only when the device reports maps support.
        if (DeviceCapabilities.hasMapsApi()) {
            locationsLink.setVisibility(View.VISIBLE);
        } else {
            locationsLink.setVisibility(View.GONE);
        }

        FISpecificConfiguration fiSpecificConfiguration = FiConfigurationProvider
                .getFiConfiguration(FISpecificConfiguration.class);
        // The sign-up link and its click handler are set up only when the configuration holds a
        // non-empty mobile registration URL. Otherwise the link is removed from layout.
        if (!TextUtils.isEmpty(fiSpecificConfiguration.getMobileRegistration().getUrl())) {
            signUpLink.setVisibility(View.VISIBLE);
            signUpLink.setOnClickListener(new SignUpClickListener());
        } else {
            signUpLink.setVisibility(View.GONE);
        }
    }

    // Callbacks
    private BroadcastReceiver loginImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty URL leaves the current logo unchanged. Otherwise the logo is
            // looked up in the Volley cache under that URL.
            final String loginImageURL = intent.getStringExtra("login_image_url");
            if (!TextUtils.isEmpty(loginImageURL)) { // Login Image available get the Login Bitmap
                updateBrandLogo(loginImageURL);
            }
        }
    };

    @Override
    public final void onRetryRequested() {
        // Sends the user back to position 0, the username page, which is always added first.
        if (loginPager != null) {
            loginPager.setCurrentItem(usernamePageIndex);
        }
    }

    @Override
    public final void onAuthResult(final FingerprintResult result) {
        switch (result.status) {
            case ALTERNATE_CREDENTIALS_DELETE:
                // Rebuilds the pages, so the fingerprint page is left out if its stored id is no
                // longer present.
                refreshLoginState();
                break;
            case AUTHENTICATION_ERROR:
                // Only error code 7 moves the indicator back to the default page. Other
                // authentication errors leave the current page as it is.
                if (result.errorCode == 7) {
                    // Switch back to the default page.
                    pageIndicator.setCurrentItem(defaultPagePosition);
                }
                break;
            case SERVER_ERROR:
                pageIndicator.setCurrentItem(defaultPagePosition);
                break;
            case AUTHENTICATION_KEY_INVALIDATED:
                final String message = result.errorMessage;
                final AlertDialog.Builder builder = new AlertDialog.Builder(DeviceUtils.getDialogContext(this));
                builder.setTitle(R.string.Dialog_Error_Msg_Title)
                        .setMessage(message)
                        .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                refreshLoginState();
                                dialog.dismiss();
                            }
                        });
                final AlertDialog dialog = builder.create();
                // Neither back nor an outside touch closes the dialog, so OK is the only way out,
                // and OK always rebuilds the pager.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBarWrapper.setTitleResId(R.string.navigation_login);
        // Counted before refreshLoginState, so isLoginAllowed already reflects this resume when
        // the pages are rebuilt.
        activityStartCount++;

        refreshLoginState();

        Analytics.start(this);
        Analytics.trackPage(TrackingPage.LOGIN);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.flush();

        // Applies a fade to the transition that pauses this screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginImageReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager position and the start count so a recreated activity restores both the
        // selected page and the isLoginAllowed state.
        outState.putInt("LOGIN_BOX_POS_KEY", loginPager.getCurrentItem());
        outState.putInt("ACTIVITY_START_COUNT", activityStartCount);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        pendingPagePosition = savedInstanceState.getInt("LOGIN_BOX_POS_KEY", 0);
        activityStartCount = savedInstanceState.getInt("ACTIVITY_START_COUNT", 0);

        // Fragments recreated by the FragmentManager are re-registered under the same ids that
        // getItem uses. This lets the next refreshLoginState remove them by id.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment f : fragmentList) {
            if (f instanceof LoginFragment) {
                attachFragment((HostFragment) f, R.id.login_fragment_id);
            } else if (f instanceof EyeprintLoginFragment) {
                attachFragment((HostFragment) f, R.id.eyeprint_login_fragment_id);
            } else if (f instanceof FingerprintLoginFragment) {
                attachFragment((HostFragment) f, R.id.fingerprint_login_fragment_id);
            }
        }
        // Runs last, after pendingPagePosition has been set. The onResume that follows consumes it
        // in refreshLoginState.
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Package local methods
    final void refreshLoginState() {
        // Set the background color and overlay text
        updateBrandLogo(PreferenceStore.getStringOrDefault("current_url", ""));

        // Handle migration of old property.
        if (PreferenceStore.containsKey("login_to_display")) {
            // Copies the legacy value to the new key and deletes the old key, so this migration
            // runs at most once.
            PreferenceStore.putString("preferred_login_mode", PreferenceStore.getString("login_to_display"));
            PreferenceStore.removeKey("login_to_display");
        }

        // Each biometric page needs both the feature switch and a stored id. Example: fingerprint
        // enabled in configuration but no fingerprint_id stored means no fingerprint page.
        boolean isEyeprintEnabled =
                DeviceUtils.isEyeprintEnabled() && PreferenceStore.containsKey("eyeprint_id");
        FingerprintLoginManager.getInstance();
        boolean isFingerprintEnabled = FingerprintLoginManager.isFingerprintEnabledInConfig() &&
                                     PreferenceStore.containsKey("fingerprint_id");

        // Drop the fragments of all current pages before rebuilding the pager
        for (int i = 0; i < pagerAdapter.pages.size(); i++) {
            // Each old page's fragment is removed by its id before the list is cleared, so the
            // pager can rebuild from an empty list.
            LoginPagerAdapter.PageInfo pageInfo = pagerAdapter.pages.get(i);
            removeFragmentById(pageInfo.pageId);
        }
        pagerAdapter.pages.clear();
        // The username page goes first, so position 0 (defaultPagePosition) always points to it.
        addLoginPage(usernamePageIndex);
        if (isFingerprintEnabled) {
            addLoginPage(fingerprintPageIndex);
        }

        if (isEyeprintEnabled) {
            addLoginPage(eyeprintPageIndex);
        }

        // INVISIBLE rather than GONE hides the indicator when only the username page exists, but
        // it still takes up its space in the layout.
        boolean hasExtraPages = isFingerprintEnabled || isEyeprintEnabled;

        if (hasExtraPages) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.INVISIBLE);
        }

        // pageId holds a pager position here, not a fragment id. A restored position wins over the
        // stored preferred mode. Example: mode "eyeprint_login" with pages [username, eyeprint]
        // gives 1. If the eyeprint page is absent, getPagePosition returns 0.
        int pageId = defaultPagePosition;
        if (pendingPagePosition == -1 && PreferenceStore.containsKey("preferred_login_mode")) {
            if (PreferenceStore.getString("preferred_login_mode").equals("username_login")) {
                pageId = pagerAdapter.getPagePosition(R.id.login_fragment_id);
            } else if (PreferenceStore.getString("preferred_login_mode").equals("fingerprint_login")) {
                pageId = pagerAdapter.getPagePosition(R.id.fingerprint_login_fragment_id);
            } else if (PreferenceStore.getString("preferred_login_mode").equals("eyeprint_login")) {
                pageId = pagerAdapter.getPagePosition(R.id.eyeprint_login_fragment_id);
            }
        } else if (pendingPagePosition != -1) {
            pageId = pendingPagePosition;
            pendingPagePosition = -1;
        }

        // Setting the item through the indicator also moves the bound pager.
        pageIndicator.setCurrentItem(pageId);

        // The configured list is split on commas and each entry is trimmed below. Example: "FDIC,
        // NCUA" gives FDIC then NCUA. Unknown entries are ignored, and a repeated entry appends
        // its text twice.
        String[] participatingInsuranceSystems = DeviceUtils.getStringResource(R.string.deposit_insurance_systems)
                .trim().split(",");
        String customInsuranceSystem = DeviceUtils.getStringResource(R.string.deposit_insurance_systems_custom).trim();

        String textDepositInsuranceText = "";
        String accessibilityDepositInsuranceText = "";

        if (participatingInsuranceSystems != null && participatingInsuranceSystems.length > 0) {
            for (String insuranceSystem : participatingInsuranceSystems) {
                insuranceSystem = insuranceSystem.trim();
                if (!TextUtils.isEmpty(insuranceSystem)) {
                    if (insuranceSystem.equalsIgnoreCase("NCUA")) {
                        // Display text gets a trailing space between systems, but the
                        // accessibility text is joined without a separator.
                        textDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_text_NCUA) + " ";
                        accessibilityDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_accessiblity_text_NCUA);
                    }
                    if (insuranceSystem.equalsIgnoreCase("FDIC")) {
                        textDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_text_FDIC) + " ";
                        accessibilityDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_accessiblity_text_FDIC);
                    }
                    if (insuranceSystem.equalsIgnoreCase("EHL")) {
                        textDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_text_EHL) + " ";
                        accessibilityDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_text_EHL);
                    }
                    if (insuranceSystem.equalsIgnoreCase("EHO")) {
                        textDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_text_EHO) + " ";
                        accessibilityDepositInsuranceText += DeviceUtils
                                .getStringResource(R.string.deposit_insurance_systems_text_EHO);
                    }
                    // A custom entry is used only when its trimmed text is longer than one
                    // character.
                    if (insuranceSystem.equalsIgnoreCase("CUSTOM") &&
                        customInsuranceSystem.length() > 1) {
                        textDepositInsuranceText += customInsuranceSystem;
                        accessibilityDepositInsuranceText += customInsuranceSystem;
                    }
                }
            }
        }
        LoginSessionHelper.StringPair stringPair = new LoginSessionHelper.StringPair(textDepositInsuranceText,
                                                                                     accessibilityDepositInsuranceText);

        // When no system matched, the text, description and visibility of the view are left as
        // they were.
        if (!TextUtils.isEmpty(stringPair.first)) { // Means we have insurance text i.e.
            // FDIC,NCUA,EHL,EHO for display
            depositInsuranceText.setText(stringPair.first);
            depositInsuranceText.setContentDescription(stringPair.second);
            depositInsuranceText.setVisibility(View.VISIBLE);

            // updateBrandLogo ran at the start of this method, so the logo visibility checked
            // here is current. Dark text goes over the white logo background, white text over the
            // institution color.
            if (isBrandLogoVisible()) {
                // Overrides the color updateBrandLogo set: black over the white background when a
                // logo is shown, white over the institution color when it is not.
                depositInsuranceText.setTextColor(blackColor);
            } else {
                depositInsuranceText.setTextColor(whiteColor);
            }
        }

        // Indicator dots use the institution color on the white logo background and white on the
        // institution-colored background.
        if (isBrandLogoVisible()) {
            pageIndicator.setFillColor(fiColor);
        } else {
            pageIndicator.setFillColor(whiteColor);
        }
    }

    /**
     * Maps a page kind to its fragment class and id. Any other value adds nothing.
     */
    private void addLoginPage(int id) {
        switch (id) {
            case usernamePageIndex:
                pagerAdapter.addPage(LoginFragment.class, R.id.login_fragment_id);
                break;
            case fingerprintPageIndex:
                pagerAdapter.addPage(FingerprintLoginFragment.class, R.id.fingerprint_login_fragment_id);
                break;
            case eyeprintPageIndex:
                pagerAdapter.addPage(EyeprintLoginFragment.class, R.id.eyeprint_login_fragment_id);
                break;
        }
    }

    private final KeyboardVisibilityDetector.KeyboardListener keyboardListener =
            new KeyboardVisibilityDetector.KeyboardListener() {
        @Override
        public void onKeyboardShown() {
            // Shift the content up by a quarter of the screen height.
            if (!DeviceUtils.shouldUseTabletLayout() &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && isBrandLogoVisible()) {
                // Half the screen height divided by two is a quarter. Example: a 1920 px screen
                // gives a translation of -480.
                scrollView.setTranslationY(
                        -(int) (DeviceUtils.getScreenHeight() * 0.5F / 2f));
            }
        }

        @Override
        public void onKeyboardHidden() {
            // Uses the same three conditions as onKeyboardShown before resetting the translation.
            if (!DeviceUtils.shouldUseTabletLayout() &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && isBrandLogoVisible()) {
                scrollView.setTranslationY(0f);
            }
        }
    };

    private void updateBrandLogo(final String imageUrl) {
        // The image is read only from the Volley disk cache. A cache miss shows no logo and uses
        // the institution color scheme.
        final Cache.Entry cacheEntry = VolleyManager.getInstance().requestQueue.getCache().get(imageUrl);
        final byte[] imageBytes;
        if (cacheEntry != null) {
            imageBytes = cacheEntry.data;
        } else {
            imageBytes = null;
        }
        // The bitmap currently shown is recycled before any new one is decoded.
        final BitmapDrawable drawable = ((BitmapDrawable) brandLogo.getDrawable());
        Bitmap bm = null;
        if (drawable != null) {
            bm = drawable.getBitmap();
        }
        if (bm != null) {
            bm.recycle();
        }
        if (imageBytes != null && imageBytes.length > 0) {
            brandLogo.setVisibility(View.VISIBLE);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the image size. LoginSessionHelper turns that size into a
            // sample size, and the second pass decodes the scaled, mutable bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            options.inSampleSize = LoginSessionHelper.calculateSampleSize(options);
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            final Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            brandLogo.setImageBitmap(image);
            // The logo case uses a white background with black insurance text. The else branch
            // uses the institution color with its primary text color. isBrandLogoVisible later
            // reads this visibility.
            loginParent.setBackgroundColor(whiteColor);
            depositInsuranceText.setTextColor(blackColor);
        } else {
            brandLogo.setVisibility(View.GONE);
            loginParent.setBackgroundColor(fiColor);
            depositInsuranceText.setTextColor(fiPrimaryTextColor);
        }
    }

    private boolean isBrandLogoVisible() {
        // Logo visibility, as set by the last updateBrandLogo call, decides the color scheme and
        // the keyboard shift.
        return brandLogo.getVisibility() == View.VISIBLE;
    }

    @Override
    public final boolean isLoginAllowed() {
        // True only when the start count is exactly 1. A second resume, including one restored
        // from saved state, disallows login.
        return activityStartCount == 1;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // The normal dispatch always runs first. When quick balance is enabled, switched on and
        // qb_enabled_id is stored, the detector's result replaces the value returned.
        boolean result = super.dispatchTouchEvent(ev);
        QuickBalanceManager.getInstance();
        if (QuickBalanceManager.isQuickBalanceEnabled()) {
            QuickBalanceManager.getInstance();
            if (QuickBalanceManager.isQuickBalanceOn() && PreferenceStore.containsKey("qb_enabled_id")) {
                result = gestureDetector.onTouchEvent(ev);
            }
        }
        return result;
    }

    @Override
    protected final boolean useContentLayout() {
        return true;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.login_activity_layout;
    }

}
