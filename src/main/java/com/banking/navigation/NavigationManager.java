/*
 * Builds the navigation menu from configuration and opens what a chosen item points to. getItems
 * picks one of two lists by login state and fills it once from the FI or user navigation
 * configuration. addSections matches each link id, ignoring case, against NavigationDestination
 * titles indexed in appsByName. It builds built-in items through createItem and SSO, public or app
 * items from the link type. launchItem repeats the same id lookup to pick an activity or a dynamic
 * action. setBadge and applyBadge attach badge counts, and one lazily created instance holds the
 * lists and the index.
 */
package com.banking.navigation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.banking.R;
import com.banking.activities.AccountDetailActivity;
import com.banking.activities.BillPayActivity;
import com.banking.activities.ForgotPasswordActivity;
import com.banking.activities.LocationActivity;
import com.banking.activities.MCWActivity;
import com.banking.activities.MessagesActivity;
import com.banking.activities.P2PActivity;
import com.banking.activities.PRListActivity;
import com.banking.activities.RDCGetStartedActivity;
import com.banking.activities.RDCNoCameraActivity;
import com.banking.activities.SSOBrowserActivity;
import com.banking.activities.SettingsActivity;
import com.banking.activities.TransferActivity;
import com.banking.activities.fragment.dialogs.ConfirmationDialogFragment;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.config.FiConfigurationProvider;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.IFSActivityController;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.navigation.NavigationConfiguration;
import com.banking.model.JSON.navigation.NavigationLink;
import com.banking.model.JSON.navigation.NavigationSection;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.pushcampaign.PushServiceProvider;
import com.banking.session.SessionState;
import com.banking.utils.AlertDialogUtils;
import com.banking.utils.AppConstants;
import com.banking.utils.BillPayUtils;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PermissionHelper;
import com.banking.utils.PurchaseRewardsUtils;
import com.di.mobilesdk.errors.SdkException;
import com.di.mobilesdk.util.DeviceCapabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public final class NavigationManager {

    /**
     * Created on the first getInstance call and then reused, so the item lists on it persist
     * between calls.
     */
    private static NavigationManager instance;
    /**
     * Items for a logged-in session, filled from the user configuration the first time they are
     * requested while empty.
     */
    public final ArrayList<NavigationItem> items = new ArrayList<>();
    /**
     * Maps each lower-cased destination title to its destination, so "billpay" gives BILL_PAY;
     * DYNAMIC has no title and is left out.
     */
    public Map<String, NavigationDestination> appsByName = new HashMap<>();
    /**
     * Items used while logged out, filled from the FI configuration and kept apart from the
     * logged-in list.
     */
    private final ArrayList<NavigationItem> cachedItems = new ArrayList<>();


    NavigationManager () {
        indexApps();
    }


    public static NavigationManager getInstance () {
        if (instance == null) {
            instance = new NavigationManager();
        }

        return instance;
    }


    /**
     * Lower-casing titles lets ids such as "BILLPAY" or "BillPay" find the same destination, since
     * every lookup lower-cases the id too.
     */
    private void indexApps () {
        for (final NavigationDestination app : NavigationDestination.values()) {
            if (app.title != null) {
                appsByName.put(app.title.toLowerCase(), app);
            }
        }
    }


    /**
     * The chosen list is filled only while it is empty, so once filled it keeps its items for
     * later calls; nothing in this class empties it.
     */
    public final ArrayList<NavigationItem> getItems () {
        return (!SessionState.getInstance().loggedIn) ?
                loadItems(cachedItems) :
                loadItems(items);
    }


    /**
     * Fills an empty list from the configuration that matches the current login state, and returns
     * the same list object it was given.
     */
    private ArrayList<NavigationItem> loadItems (final ArrayList<NavigationItem> list) {
        if (list.isEmpty()) {
            if (!SessionState.getInstance().loggedIn) {
                addSections(list, FiConfigurationProvider.getFiConfiguration(NavigationConfiguration.class).getNavigationSections());
            } else {
                addSections(list, UserConfigurationProvider.getUserConfiguration(NavigationConfiguration.class).getNavigationSections());
            }
        }

        return list;
    }


    /**
     * Each link becomes at most one item. Links are skipped without a placeholder when their id
     * matches no destination and their type is unknown, or when their item is unavailable or its
     * feature is switched off.
     */
    private void addSections (final ArrayList<NavigationItem> list, final List<NavigationSection> sections) {
        if (!sections.isEmpty()) {
            for (int i = 0; i < sections.size(); i++) {
                final NavigationSection section = sections.get(i);
                final List<NavigationLink> links = section.getLinks();
                // Only the first section of a logged-in menu is DEFAULT; later logged-in sections
                // and every logged-out section are DYNAMIC.
                final SectionType sectionType = ((i == 0) && (SessionState.getInstance().loggedIn)) ?
                        SectionType.DEFAULT :
                        SectionType.DYNAMIC;
                final SectionInfo names = new SectionInfo(section.getId(), section.getLabel(), sectionType);

                for (final NavigationLink link : links) {
                    // An id that matches no destination title gives null here and is handled like
                    // an explicit DYNAMIC link.
                    final NavigationDestination destination = appsByName.get(link.getId().toLowerCase());
                    NavigationItem item = null;

                    if (destination == NavigationDestination.DYNAMIC || destination == null) {
                        // Link types are compared with the enum labels ignoring case, so "sso",
                        // "Public" and "APP" all match; a Standard or unknown type leaves item
                        // null.
                        if (link.getType().equalsIgnoreCase(NavigationLinkType.SSO.toString())) {
                            item = new SsoLinkItem(names, link);
                        } else if (link.getType().equalsIgnoreCase(NavigationLinkType.PUBLIC.toString())) {
                            item = new NavigationLinkItem(names, link);
                        } else if (link.getType().equalsIgnoreCase(NavigationLinkType.APP.toString())) {
                            item = new AppNavigationItem(names, link);
                        }

                        if (item != null) {
                            // App links are dropped when unavailable and also when the extra
                            // device check in this condition is true; SSO and public links need
                            // only isAvailable.
                            if (NavigationLinkType.APP == item.getType()) {
                                if (!item.isAvailable() || DeviceUtils.isAmazon()) {
                                    item = null;
                                }
                            } else if (!item.isAvailable()) {
                                item = null;
                            }
                        }
                    } else {
                        // Known destinations go through createItem, which returns null when the
                        // feature is off, and such links are then skipped.
                        item = createItem(names, destination);
                    }

                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
    }


    /**
     * Returns a CategoryItem for a built-in destination, or null when that destination's feature
     * check fails. A null or DYNAMIC type reaches the default case and also gives null. ACCOUNTS
     * and SETTINGS have no check.
     */
    public static NavigationItem createItem (final SectionInfo entry, NavigationDestination type) {
        if (type == null) {
            type = NavigationDestination.DYNAMIC;
        }

        NavigationItem item = null;

        switch (type) {
            case ACCOUNTS:
            case SETTINGS:
                item = createStandardItem(entry, type);
                break;

            case TRANSFERS:
                if (DeviceUtils.isTransferEnabled()) {
                    item = createStandardItem(entry, type);
                }
                break;

            case MESSAGES:
                item = createStandardItem(entry, type);
                // Messages always get an item, badged with the controller's notification count; a
                // negative count leaves the badge fields at 0.
                item = setBadge(item, R.drawable.bimg, IFSActivityController.getNotificationBadgeCount());
                break;

            case BILL_PAY:
                if (DeviceUtils.getBooleanResource(R.bool.bill_pay_enabled)) {
                    item = createStandardItem(entry, type);
                }
                break;

            case RDC:
                if (DeviceUtils.getBooleanResource(R.bool.deposit_enabled)) {
                    item = createStandardItem(entry, type);

                    // A tablet layout without a camera drops the deposit item. A phone layout
                    // without a camera keeps it, and launchItem later opens the no-camera screen.
                    if (DeviceUtils.shouldUseTabletLayout() && !DeviceUtils.hasCamera()) {
                        item = null;
                    }
                }
                break;

            case P2P:
                if (DeviceUtils.isP2PEnabled()) {
                    item = createStandardItem(entry, type);
                }
                break;

            case REWARDS:
                if (DeviceUtils.isPurchaseRewardsEnabled()) {
                    // Rewards items get the offer-count badge through applyBadge.
                    item = applyBadge(createStandardItem(entry, type));
                }
                break;

            case MOBILE_CASH:
                if (DeviceUtils.isMobileCashEnabled()) {
                    item = createStandardItem(entry, type);
                }
                break;

            case LOCATIONS:
                if (DeviceCapabilities.hasMapsApi()) {
                    item = createStandardItem(entry, type);
                }
                break;

            case RECOVER_CREDENTIALS:
                if (DeviceUtils.isCredentialRecoveryEnabled()) {
                    item = createStandardItem(entry, type);
                }
                break;

            case MARKETING_FEED:
                if (DeviceUtils.isMarketingNotificationsEnabled()) {
                    item = createStandardItem(entry, type);
                }
                break;

            default:
                break;
        }

        return item;
    }


    /**
     * Sets the grey badge with the offer count, then sets the count to 0 when purchase rewards are
     * not enabled while keeping the badge icon. A null item is returned as null.
     */
    public static NavigationItem applyBadge (final NavigationItem item) {
        if (item != null) {
            setBadge(item, R.drawable.badge_grey_background, PurchaseRewardsUtils.getOfferCount());

            if (!PurchaseRewardsUtils.getEnabled()) {
                item.badgeCount = 0;
            }
        }

        return item;
    }


    private static NavigationItem createStandardItem (final SectionInfo section, final NavigationDestination destination) {
        return new CategoryItem(section, destination);
    }


    /**
     * Looks up the destination by the item's lower-cased id, as addSections does. It either builds
     * an intent that is started at the end, or starts or shows something directly and leaves
     * intent null. Ids with no match run the DYNAMIC branch, where the item's link type and
     * availability choose the action.
     */
    public final void launchItem (final IFSActivityController controller, final NavigationItem item) {
        NavigationDestination destination = appsByName.get(item.getId().toLowerCase());

        if (destination == null) {
            destination = NavigationDestination.DYNAMIC;
        }

        Intent intent = null;

        switch (destination) {
            case ACCOUNTS:
                intent = new Intent(controller, AccountDetailActivity.class);
                break;

            case TRANSFERS:
                // The transfer flag is checked again at launch, so nothing opens while it is off,
                // even for an item built while it was on.
                if (DeviceUtils.isTransferEnabled()) {
                    intent = new Intent(controller, TransferActivity.class);
                }
                break;

            case BILL_PAY:
                // Bill pay has its own availability check at launch; when it fails, a dialog that
                // cannot be cancelled explains why and no activity starts.
                if (BillPayUtils.isBillPayAvailable()) {
                    intent = new Intent(controller, BillPayActivity.class);
                } else {
                    showDialog(controller,
                            DeviceUtils.getStringResource(R.string.AlertTitle_Sorry),
                            DeviceUtils.getStringResource(R.string.AlertMessage_BillNotPresent));
                }
                break;

            case RDC:
                // Deposit picks its screen by camera presence at launch: the get-started screen
                // with a camera, the no-camera screen without one.
                if (DeviceUtils.hasCamera()) {
                    intent = new Intent(controller, RDCGetStartedActivity.class);
                } else {
                    intent = new Intent(controller, RDCNoCameraActivity.class);
                }
                break;

            case MESSAGES:
                intent = new Intent(controller, MessagesActivity.class);
                break;

            case SETTINGS:
                intent = new Intent(controller, SettingsActivity.class);
                break;

            case MOBILE_CASH:
                intent = new Intent(controller, MCWActivity.class);
                break;

            case LOCATIONS:
                intent = new Intent(controller, LocationActivity.class);
                intent.putExtra("MoreOptionsActivity", true);
                break;

            case P2P:
                intent = new Intent(controller, P2PActivity.class);
                break;


            case REWARDS:
                intent = new Intent(controller, PRListActivity.class);
                break;

            case RECOVER_CREDENTIALS:
                // Opened as the More list opens it: the recovery page with the offering id header.
                final HashMap<String, String> recoveryHeaders = new HashMap<>();
                recoveryHeaders.put("offering_id", DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
                intent = new Intent(controller, ForgotPasswordActivity.class);
                intent.putExtra("WEBVIEW_REQUEST_URL", FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getCredentialRecovery().getUrl());
                intent.putExtra("KEY_WEBVIEW_REQUEST_HEADER", recoveryHeaders);
                break;

            case MARKETING_FEED:
                // Shows the feed, then runs on into DYNAMIC because there is no break, where the
                // item's own type and availability are also checked.
                PushServiceProvider.getService(DeviceUtils.getContext()).showFeed();

            case DYNAMIC:
                final NavigationTarget target = item.getTarget();

                // An SSO link needs a user id, an Authorization value from the OAuth signer and a
                // non-empty URL. If any of these fails, the back-end error alert is shown and
                // nothing opens.
                if (NavigationLinkType.SSO == item.getType() && item.isAvailable()) {
                    Analytics.trackPageWithSuffix(TrackingPage.TRACK_SSO_LINK, item.getLabel());
                    final String url = target.uri.toString();
                    final String title = item.getLabel();

                    if (SessionState.getInstance().userId == null) {
                        DeviceUtils.checkLogEnabled();
                        AlertDialogUtils.showError(controller, R.string.AlertMessage_BackendServerError);
                        break;
                    } else {
                        String headerAuthorization = "";

                        try {
                            final Vault vault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
                            // Signs with HMAC-SHA1 using the consumer key and secret from the
                            // preferred vault and the session's OAuth token and secret. It signs
                            // over the signature URL formatted with the fiid resource and the user
                            // id. Any exception from the vault or the signer ends the launch.
                            String accessUrl = OAuthSigner.buildAccessUrl(SignatureMethod.HMAC_SHA_1,
                                    vault.readValue("ConsumerKey"),
                                    vault.readValue("ConsumerSecret"),
                                    SessionState.getInstance().oauthToken,
                                    SessionState.getInstance().oauthTokenSecret,
                                    DeviceUtils.getString(R.string.sso_signature_url,
                                            DeviceUtils.getStringResource(R.string.fiid),
                                            SessionState.getInstance().userId), 0);

                            headerAuthorization = accessUrl;
                        } catch (final Exception e) {
                            new StringBuilder("Error getting authorization string for SSO: ").append(e.getMessage());
                            DeviceUtils.checkLogEnabled();
                            AlertDialogUtils.showError(controller, R.string.AlertMessage_BackendServerError);
                            break;
                        }

                        try {
                            if (!TextUtils.isEmpty(url)) {
                                final Intent newintent = new Intent(controller, SSOBrowserActivity.class);
                                newintent.putExtra("key_launch_screen", "navigation_screen");
                                newintent.putExtra("KEY_SSO_REQUEST_URL", url);

                                // The headers go to SSOBrowserActivity as an intent extra beside
                                // the URL and title. Each launch puts a new UUID in the
                                // transaction-id header and adds the user id, fiid resource,
                                // session id and signed Authorization value.
                                final HashMap<String, String> headers = new HashMap<>();
                                headers.put("Connection", "Keep-Alive");
                                headers.put("guid", SessionState.getInstance().userId);
                                headers.put("diid", DeviceUtils.getStringResource(R.string.fiid));
                                headers.put("intuit_offeringid", DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
                                headers.put("intuit_tid", DeviceUtils.generateUUID());
                                headers.put("Authorization", headerAuthorization);
                                headers.put("user-agent", DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE));
                                headers.put("intuit_sessionId", SessionState.getInstance().intuitSessionId);
                                headers.put("Content-Type", "text/plain");

                                newintent.putExtra("KEY_SSO_REQUEST_HEADER", headers);
                                newintent.putExtra("KEY_SSO_WEBVIEW_TITLE", title);
                                newintent.putExtra("KEY_SSO_SHOW_CHROME_ALERT", false);
                                controller.startActivity(newintent);
                                // The browser activity has already been started, so intent stays
                                // null and the shared start at the end is skipped.
                                intent = null;
                            } else {
                                DeviceUtils.checkLogEnabled();
                                AlertDialogUtils.showError(controller, R.string.AlertMessage_BackendServerError);
                                break;
                            }
                        } catch (final SdkException e) {
                            new StringBuilder("DI Exception on getUserAgent").append(e.getMessage());
                            DeviceUtils.checkLogEnabled();
                            AlertDialogUtils.showError(controller, R.string.AlertMessage_BackendServerError);
                        }
                    }
                } else if (NavigationLinkType.PUBLIC == item.getType() && item.isAvailable()) {
                    Analytics.trackPageWithSuffix(TrackingPage.TRACK_PUBLIC_LINK, item.getLabel());

                    if ("tel".equalsIgnoreCase(target.uri.getScheme())) {
                        if (DeviceUtils.hasTelephony()) {
                            final String phoneNumber = target.uri.getSchemeSpecificPart();

                            if (!TextUtils.isEmpty(phoneNumber)) {
                                if (DeviceUtils.hasTelephony()) {
                                    // If PermissionHelper reports no earlier request and
                                    // CALL_PHONE is denied, it asks with request code 5 and does
                                    // not dial on this tap; otherwise it dials and tracks the
                                    // call.
                                    if (!PermissionHelper.isPermissionRequested() && PermissionHelper.isPermissionDenied(controller, Manifest.permission.CALL_PHONE)) {
                                        PermissionHelper.requestPermission(controller, Manifest.permission.CALL_PHONE, 5);
                                    } else {
                                        DeviceUtils.dialPhone(phoneNumber);
                                        Analytics.trackEvent(AnalyticsEvent.CALL);
                                    }
                                }
                            }
                        } else {
                            // Without telephony, the number (the URI's scheme-specific part) is
                            // shown in a dialog titled with the item label.
                            showDialog(controller, item.getLabel(), target.uri.getSchemeSpecificPart());
                        }
                    } else if ("mailto".equalsIgnoreCase(target.uri.getScheme())) {
                        // The scheme-specific part of a mailto URI is the only recipient; subject
                        // and body come from string resources.
                        final String emailId = target.uri.getSchemeSpecificPart();
                        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, controller.getResources().getString(R.string.emailsub));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, controller.getResources().getString(R.string.emailbody));

                        final String sendMail = DeviceUtils.getStringResource(R.string.sendmail);
                        controller.startActivity(Intent.createChooser(emailIntent, sendMail));
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, target.uri);
                    }
                } else if (NavigationLinkType.APP == item.getType() && item.isAvailable()) {
                    // The app opens directly when the package manager has a launch intent for the
                    // target package. When it returns null, a store page link built from the
                    // package name is opened instead through the final start.
                    final PackageManager pm = controller.getPackageManager();
                    final Intent launchIntent = pm.getLaunchIntentForPackage(target.packageName);

                    // app is not installed
                    if (launchIntent == null) {
                        Analytics.trackPage(TrackingPage.TRACK_APP_CONNECT_STORE_VIEW);
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DeviceUtils.getString(R.string.google_play_store_external_app_link, target.packageName)));

                        break;
                    } else {
                        Analytics.trackPageWithSuffix(TrackingPage.TRACK_APP_CONNECT_LINK, item.getLabel());
                        controller.startActivity(launchIntent);
                    }
                }
                break;

            default:
                break;
        }

        // Only an intent still set here is started; any Throwable from startActivity is caught, so
        // a failed start does not leave this method.
        if (intent != null) {
            try {
                controller.startActivity(intent);
            } catch (final Throwable t) {
                new StringBuilder("Start activity from navigation failed: (").append(item.getId()).append(") ")
                        .append(t.getMessage());
                DeviceUtils.checkLogEnabled();
            }
        }
    }


    /**
     * With setCancelable(false), back presses and outside taps cannot dismiss the dialog; it is
     * tagged with this class's name in the fragment manager.
     */
    private void showDialog (final IFSActivityController controller, final String title, final String body) {
        final ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstanceWithIcon(title, -1, body, null);
        final FragmentManager fragmentManager = controller.getSupportFragmentManager();
        dialog.setCancelable(false);
        dialog.show(fragmentManager, this.getClass().getName());
    }


    /**
     * Changes nothing unless the item is non-null, the icon is positive and the count is zero or
     * more, so a count of -1 keeps the earlier badge. Returns the same item so calls can be
     * chained.
     */
    public static NavigationItem setBadge (final NavigationItem item, final int icon, final int count) {
        if (item != null && icon > 0 && count >= 0) {
            item.badgeIconRes = icon;
            item.badgeCount = count;
        }

        return item;
    }


    /**
     * toString returns the configuration label, which addSections compares, ignoring case, with
     * each link's type string.
     */
    public enum NavigationLinkType {
        STANDARD("Standard"),
        SSO("SSO"),
        PUBLIC("Public"),
        APP("App");

        private final String label;


        NavigationLinkType (final String label) {
            this.label = label;
        }


        @Override
        public final String toString () {
            return this.label;
        }

    }


    public enum SectionType {
        DEFAULT("Default"),
        DYNAMIC("Dynamic");

        private String label;


        SectionType (final String label) {
            this.label = label;
        }

    }


    /**
     * Built-in menu destinations. title is the key appsByName uses for link ids, and labelRes and
     * iconRes hold the string and drawable resources.
     */
    public enum NavigationDestination {

        ACCOUNTS("Accounts", NavigationLinkType.STANDARD, R.string.navigation_accounts, R.drawable.account_icon),
        TRANSFERS("Transfers", NavigationLinkType.STANDARD, R.string.navigation_transfer, R.drawable.transfer_icon),
        BILL_PAY("BillPay", NavigationLinkType.STANDARD, R.string.navigation_paybills, R.drawable.billpay_icon),
        RDC("RDC", NavigationLinkType.STANDARD, R.string.navigation_depositcheck, R.drawable.deposit_icon),
        P2P("P2P", NavigationLinkType.STANDARD, R.string.navigation_paypeople, R.drawable.popmoney_icon),
        MOBILE_CASH("MobileCash", NavigationLinkType.STANDARD, R.string.navigation_mobile_cash, R.drawable.icon_mcw),
        REWARDS("Rewards", NavigationLinkType.STANDARD, R.string.navigation_rewards, R.drawable.purchasereward_icon),
        MESSAGES("Messages", NavigationLinkType.STANDARD, R.string.navigation_center, R.drawable.messages),
        SETTINGS("Settings", NavigationLinkType.STANDARD, R.string.navigation_settings, R.drawable.settings_icon),
        LOCATIONS("Locations", NavigationLinkType.STANDARD, R.string.navigation_locations, R.drawable.location_icon),
        RECOVER_CREDENTIALS("RecoverCredentials", NavigationLinkType.STANDARD, R.string.forgot_password_label, R.drawable.ic_recover_credentials),
        MARKETING_FEED("Interact", NavigationLinkType.STANDARD, R.string.navigation_marketing_feed, R.drawable.interact),
        /**
         * DYNAMIC has no title, type or resources, so it is never indexed and is reached only as
         * the fallback for ids that match nothing.
         */
        DYNAMIC(null, null, -1, -1);


        public final String title;
        final int labelRes;
        final int iconRes;
        private final NavigationLinkType navigationType;


        NavigationDestination (final String title, final NavigationLinkType type, final int label, final int icon) {
            this.title = title;
            this.navigationType = type;
            this.labelRes = label;
            this.iconRes = icon;
        }

    }

}
