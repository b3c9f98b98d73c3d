/*
 * Static Android helpers for a banking client that format and mask amounts, phone and account
 * numbers and addresses, read resources with device- and layout-specific substitutions, combine
 * resource flags with server configurations into feature switches, and query device, OS and
 * display traits. Several answers depend on cached state: checkAmazonDevice and checkTabletLayout
 * fill the static device flags that isAmazon, shouldUseTabletLayout and getStringResource only
 * read. DRS values stored through setDrsResponse and setTabletDrs take precedence over the screen
 * size. Per-user feature tracking runs after login: updateFeatureFlags fills
 * SessionState.enabledFeatures and prunes the stored lists, and syncFeatureLists and
 * recordNewFeature give each unknown feature a date a week ahead. shouldShowFeature returns false
 * until that date and then calls markFeatureKnown, and getNewFeatureCount counts the names that
 * are still before their date.
 */
package com.banking.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.banking.R;
import com.banking.activities.fragment.AccountHistoryFragment;
import com.banking.config.FiConfigurationProvider;
import com.banking.config.UserConfigurationProvider;
import com.banking.controller.IFSApplication;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.model.JSON.userConfiguration.CrossSellConfiguration;
import com.banking.model.JSON.userConfiguration.MobileCashConfiguration;
import com.banking.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.model.JSON.userConfiguration.PurchaseRewardsConfiguration;
import com.banking.model.JSON.userConfiguration.SettingsConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.common.Account;
import com.banking.model.datacontainer.common.Address;
import com.banking.model.datacontainer.history.HistoryItem;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.session.SessionState;
import com.di.httpsim.Parser;
import com.di.mobilesdk.errors.WrappedException;
import com.di.mobilesdk.util.VersionUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Static helpers that reach resources and system services through one application Context held in
 * appContext. Per-user feature state lives in a NamedPreferenceStore keyed by
 * VaultHelper.hashDefaultUser(). "user_known_feature" and "user_new_feature" hold comma-separated
 * feature names, and each new feature also has a key of its own name holding a date string.
 * Feature names therefore must not contain commas or equal either list key.
 */
public final class DeviceUtils {

    /**
     * Shared pattern for the feature dates. recordNewFeature and syncFeatureLists write with it
     * through MutableDateTime.toString, and dateFormatter below repeats the same text to parse
     * those dates in shouldShowFeature, so both must change together or stored dates stop parsing.
     * The hyphen before Z is a literal character placed in front of the zone offset.
     */
    public static String dateTimePattern = "yyyy-MM-dd'T'HH:mm:ss-Z";

    /**
     * Joda formatters are immutable and thread-safe, so one shared instance can serve every
     * caller; parseDateTime throws IllegalArgumentException for text that does not follow the
     * pattern.
     */
    public static org.joda.time.format.DateTimeFormatter dateFormatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss-Z");

    /**
     * UTF-8 url encoding support
     */
    public static String urlEncode(String text) {

        // Encodes in form style, so "a b&c" becomes "a+b%26c". Any failure other than a missing
        // UTF-8 charset, such as a null text, returns null instead of throwing.
        String strUTF = null;
        try {
            strUTF = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            getBooleanResource(R.bool.enable_log);
            // Only the missing-charset case escapes, as an unchecked exception; UTF-8 is a charset
            // every Java platform must support, so this path is not expected to run.
            throw new RuntimeException("CMA supports UTF-8 encoding!");
        } catch (Exception e) {
            getBooleanResource(R.bool.enable_log);
        }

        return strUTF;
    }

    private static Context appContext = null;

    /**
     * Replaces any earlier value, null included. After a null is set, getContext falls back to
     * IFSApplication again, while methods that read appContext directly fail with
     * NullPointerException.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Falls back to IFSApplication.getAppContext() once and caches the result. Methods that read
     * appContext directly, such as dialPhone, getString and getStringResource, skip this
     * fallback, so setContext or an earlier getContext call must come first.
     */
    public static Context getContext() {
        if (appContext == null)
            appContext = IFSApplication.getAppContext();
        return appContext;
    }


    public static Intent createWebIntent(String urlString) {
        String url = urlString;
        if (!url.contains("http"))
            url = "http://" + url;
        String cmaQueryParameters = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class).getWebsite().getQueryParameters();
        if(cmaQueryParameters != null && cmaQueryParameters.trim().length() > 0 ) {
            if (url.contains("?"))
                url = url + "&" + cmaQueryParameters;
            else
                url = url + "?" + cmaQueryParameters;
        }

        Uri uri = Uri.parse(url);

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void dialPhone(String number) {
        // From Android 6.0 the CALL_PHONE permission is granted at runtime, so it is checked first
        // and the call is silently skipped when it is missing; older releases grant it at install
        // time, so the else branch starts the call directly.
        if (isMarshmallowOrLater()) {
            int hasCallPerm = appContext.checkSelfPermission(android.Manifest.permission.CALL_PHONE);
            if (hasCallPerm == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                // The intent is started from appContext rather than from an Activity, and the
                // platform requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }

    }


    /**
     * A null container returns false. A non-null one must carry a non-null error code, since each
     * comparison calls equals on it, and the code must equal one of the six listed strings
     * exactly, with no trimming.
     */
    public static boolean isIgnorableError(ErrorDataContainer err) {
        if (err != null &&
                (err.getErrorCode().equals("25141")
                        || err.getErrorCode().equals("25143")
                        || err.getErrorCode().equals("25144")
                        || err.getErrorCode().equals("25105")
                        || err.getErrorCode().equals("26345")
                        || err.getErrorCode().equals("25140")
                )) {
            return true;
        }
        return false;
    }


    /**
     * Empty, whitespace-only, "n/a" and "*n/a" (in any case) all give an empty string. Otherwise
     * the result is an asterisk plus the last four characters: "123456789" gives "*6789", and a
     * short value such as "12" gives "*12".
     */
    public static String maskAccountNumber(String number) {
        if (!TextUtils.isEmpty(number) && (TextUtils.getTrimmedLength(number) != 0)
                && (!number.equalsIgnoreCase("n/a")) && (!number.equalsIgnoreCase("*n/a"))) {
            if (number.length() > 4)
                return "*" + number.substring(number.length() - 4, number.length());
            else
                return "*" + number;
        }
        return "";
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String formatCurrency(String currJSON) {
        try {
            if (!TextUtils.isEmpty(currJSON)) {
                DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance();
                // Setting the currency also fixes the fraction digits at that currency's two
                // places, whatever the default locale would use.
                df.setCurrency(Currency.getInstance(Locale.US));
                // DecimalFormatSymbols.getInstance exists only from API level 9, hence the guard;
                // with it, the separators follow US rules regardless of the device locale.
                if (android.os.Build.VERSION.SDK_INT >= 9)
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                String currencySymbol = getCurrencySymbol();
                // Explicit prefixes and suffixes replace those from the locale pattern. The symbol
                // therefore comes from the currencyFormat resource, and negative values get a
                // leading minus rather than the pattern's own negative form.
                df.setNegativePrefix("-" + currencySymbol);
                df.setNegativeSuffix("");
                df.setPositiveSuffix("");
                df.setPositivePrefix(currencySymbol);

                return df.format(Double.parseDouble(currJSON.trim()));
            }
        } catch (Exception ex) {
        }

        return currJSON;
    }

    /**
     * Only a parsed value strictly above zero counts: "0.01" is true, while "0", "-3", empty, null
     * and unparsable text are all false.
     */
    public static boolean isPositiveAmount(String currJSON) {
        try {
            if (!TextUtils.isEmpty(currJSON) && (Double.parseDouble(currJSON.trim()) > 0.00)) {
                return true;
            }
        } catch (Exception ex) {
            getBooleanResource(R.bool.enable_log);
        }

        return false;
    }

    /**
     * Whitespace around the number is trimmed first, so " 3.5 " gives 3.5; null, empty and
     * unparsable text all leave the initial 0.
     */
    public static float parseFloatOrZero(String number) {
        float result = 0.0f;
        try {
            if (!TextUtils.isEmpty(number)) {
                result = Float.parseFloat(number.trim());
            }
        } catch (Exception ex) {
            getBooleanResource(R.bool.enable_log);
        }
        return result;
    }


    /**
     * getStringResource returns null when the lookup fails, so both a missing resource and a blank
     * one fall back to "$".
     */
    public static String getCurrencySymbol() {
        String symbol = getStringResource(R.string.currencyFormat);
        if (symbol != null && symbol.trim().length() > 0)
            return symbol;

        return "$";
    }

    public static String getString(int resourceId, Object... formatArgs) {
        // Reads appContext directly, without the getContext fallback. Resources.getString(int,
        // Object...) applies the arguments as String.format would.
        return appContext.getResources().getString(resourceId, formatArgs);
    }

    /**
     * The quantity only chooses the plural form; if the chosen text shows the number, it must also
     * be passed among formatArgs.
     */
    public static String getQuantityString(int resourceId, int quantity, Object... formatArgs) {
        return appContext.getResources().getQuantityString(resourceId, quantity, formatArgs);
    }

    /**
     * Returns the string resource, using the Amazon and tablet variants of the app ids where needed.
     */
    public static String getStringResource(int id) {
        // Only four ids are remapped, chosen first by isAmazon and then by shouldUseTabletLayout;
        // every other id is looked up unchanged. The tablet check reads PreferenceStore and cached
        // flags, so the same id can resolve to a different string after checkAmazonDevice,
        // checkTabletLayout, setDrsResponse or setDrsOverride has run.
        int new_id = id;

        if ((isAmazon())) {
            if (shouldUseTabletLayout()) {
                if (id == R.string.intuit_appid_val)
                    new_id = R.string.amazon_tablet_intuit_appid_val;
                else if (id == R.string.clientAppCode_val)
                    new_id = R.string.amazon_tablet_clientAppCode_val;
                else if (id == R.string.intuit_offeringid_val)
                    new_id = R.string.amazon_tablet_intuit_offeringid_val;
                else if (id == R.string.app_token)
                    new_id = R.string.amazon_tablet_app_token;

            } else {
                if (id == R.string.intuit_appid_val)
                    new_id = R.string.amazon_intuit_appid_val;
                else if (id == R.string.clientAppCode_val)
                    new_id = R.string.amazon_clientAppCode_val;
                else if (id == R.string.intuit_offeringid_val)
                    new_id = R.string.amazon_intuit_offeringid_val;
                else if (id == R.string.app_token)
                    new_id = R.string.amazon_app_token;
            }
        } else {
            if (shouldUseTabletLayout()) {
                if (id == R.string.intuit_appid_val)
                    new_id = R.string.tablet_intuit_appid_val;
                else if (id == R.string.clientAppCode_val)
                    new_id = R.string.tablet_clientAppCode_val;
                else if (id == R.string.intuit_offeringid_val)
                    new_id = R.string.tablet_intuit_offeringid_val;
                else if (id == R.string.app_token)
                    new_id = R.string.tablet_app_token;

            } else {
                // The plain phone branch maps each id to itself, so in this case the lookup uses
                // the id as passed.
                if (id == R.string.intuit_appid_val)
                    new_id = R.string.intuit_appid_val;
                else if (id == R.string.clientAppCode_val)
                    new_id = R.string.clientAppCode_val;
                else if (id == R.string.intuit_offeringid_val)
                    new_id = R.string.intuit_offeringid_val;
                else if (id == R.string.app_token)
                    new_id = R.string.app_token;
            }
        }


        String myStringResource = null;
        // Any failure, such as an id with no string behind it, is swallowed and null is returned,
        // so callers that dereference the result need a valid id.
        try {
            myStringResource = appContext.getResources().getString(new_id);
        } catch (Exception err) {
            getBooleanResource(R.bool.enable_log);
        }
        return myStringResource;
    }


    /**
     * Goes through getContext, so the IFSApplication fallback applies here. An unknown id makes
     * Resources throw NotFoundException, which several feature checks below catch as Throwable.
     */
    public static boolean getBooleanResource(int id) {
        return getContext().getResources().getBoolean(id);
    }

    public static int getIntegerResource(int id) {
        return getContext().getResources().getInteger(id);
    }

    public static void checkLogEnabled() {
        getBooleanResource(R.bool.enable_log);
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @return address or null
     */
    public static String getLocalIpAddress() {

        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {

                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }

        return null;
    }


    /*
     * Setting screen config based orientation
     */
    public static boolean isLandscape() {
        // The orientation is read from the live configuration on every call, so the answer follows
        // rotation without any caching.
        return appContext.getResources().getConfiguration().orientation == 2;
    }


    public static boolean isSystemErrorMessage(String str) {
        // The test is whether the configured message contains str, not the reverse, so any
        // fragment of that message, including an empty string, returns true.
        return getStringResource(R.string.system_error_with_server_msg).contains(str);
    }

    public static boolean hasActivePurchaseRewards() {
        // The user configuration and the stored "hasActivePR" flag must both be true; the
        // configuration check runs first and short-circuits the preference read.
        return isPurchaseRewardsEnabled() && PreferenceStore.getBoolean("hasActivePR");
    }

    public static boolean isPurchaseRewardsEnabled() {
        final PurchaseRewardsConfiguration rewards = UserConfigurationProvider.getUserConfiguration(PurchaseRewardsConfiguration.class);

        return rewards.isEnabled();
    }

    /**
     * A missing or unreadable p2p_enabled resource counts as false. The user configuration is
     * still read in that case, and both must be true.
     */
    public static boolean isP2PEnabled() {

        boolean enabled = false;

        try {
            enabled = DeviceUtils.getBooleanResource(R.bool.p2p_enabled);


        } catch (Throwable e) {

        }
        return UserConfigurationProvider.getUserConfiguration(P2PConfiguration.class).isEnabled() && enabled;
    }

    public static boolean isP2PEnabledNow() {

        return isP2PEnabled();
    }

    public static boolean isCrossSellEnabled() {

        return UserConfigurationProvider.getUserConfiguration(CrossSellConfiguration.class).isEnabled();
    }


    /**
     * The result depends only on the push_enabled resource, and a missing resource counts as
     * false.
     */
    public static boolean isPushEnabled() {

        boolean enabled = false;
        Context ctx = DeviceUtils.getContext();

        if (ctx != null) {
            ctx.getPackageName().concat(".permission.C2D_MESSAGE");
        }
        try {
            enabled = DeviceUtils.getBooleanResource(R.bool.push_enabled);

        } catch (Throwable e) {
        }
        return enabled;
    }

    /**
     * Four conditions must all hold: the mcw_enabled resource, a device for which isAmazon is
     * false, a withdrawal range with a maximum of at least 20, and the configuration's own enabled
     * flag. A maximum of exactly 20 passes, and a missing withdrawal range fails.
     */
    public static boolean isMobileCashEnabled() {

        boolean enabled = false;

        try {
            enabled = DeviceUtils.getBooleanResource(R.bool.mcw_enabled);

        } catch (Throwable e) {

        }
        final boolean phoneOnly = !isAmazon();
        final MobileCashConfiguration mcwConfig = UserConfigurationProvider.getUserConfiguration(MobileCashConfiguration.class);
        final boolean mcwEnabled = mcwConfig.getWithdrawalAmount() != null && mcwConfig.getWithdrawalAmount().getMaximum() >= 20;
        return enabled && phoneOnly && mcwEnabled && mcwConfig.isEnabled();
    }

    /**
     * When no context can be obtained the answer defaults to true; otherwise the transfer_enabled
     * resource decides.
     */
    public static boolean isTransferEnabled() {
        Context ctx = DeviceUtils.getContext();
        if (ctx != null) {
            return DeviceUtils.getBooleanResource(R.bool.transfer_enabled);
        }

        return true;
    }


    /**
     * A configuration without an add-payee section counts as disabled; otherwise the shut-off
     * switch decides.
     */
    public static boolean isAddPayeeDisabled() {
        BillPayConfiguration.BillPayAddPayeeConfig config = UserConfigurationProvider.getUserConfiguration(BillPayConfiguration.class).getAddPayee();
        return config == null || config.isShutOffSwitch();
    }


    /**
     * fileContents must be Base64 text: it is decoded, and the resulting bytes, not the text, are
     * written. MODE_PRIVATE without MODE_APPEND replaces any existing file of that name in the
     * app's private storage. The stream is closed in the finally block even when the write fails,
     * and I/O errors are not passed on to the caller.
     */
    public static void writeFile(String filename, String fileContents) {
        try {
            FileOutputStream fos = appContext.openFileOutput(filename,
                    Context.MODE_PRIVATE);
            try {
                byte[] data = org.apache.commons.codec.binary.Base64.decodeBase64(fileContents.getBytes());
                fos.write(data, 0, data.length);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            getBooleanResource(R.bool.enable_log);
        } catch (IOException e) {
            getBooleanResource(R.bool.enable_log);
        }
    }

    /**
     * The result is "not expired" only when the "checkImagingDaysToExpire" setting exists and
     * DateUtils.daysBetween(now, expDate) is below it. With a setting of 30, a result of 10
     * returns false and a result of 30 returns true. A missing setting always reports expired, and
     * the setting must parse as an int.
     */
    public static boolean isCheckImagingExpired(Date expDate) {
        Date currDate = new Date();
        if (ConfigStorage.getStringOrDefault(0, "checkImagingDaysToExpire") != null) {
            int daysToExpire = Integer.parseInt(ConfigStorage.getStringOrDefault(0, "checkImagingDaysToExpire"));
            if (DateUtils.daysBetween(currDate, expDate) < daysToExpire) {
                return false;
            }
        }
        return true;
    }

    /**
     * Already formatted input is returned as is. Otherwise separators are stripped and the length
     * picks the case. "123-456-7890" becomes "1234567890" and then "(123) 456-7890"; longer
     * numbers return the original input with "*" replaced by "x"; shorter ones return the stripped
     * text.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (isPhoneNumberFormatted(phoneNumber)) {
            return phoneNumber;
        } else {
            String strippedNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
            if (strippedNumber.length() == 10) {
                String parts[] = new String[4];
                parts[0] = strippedNumber.substring(0, 3);
                parts[1] = strippedNumber.substring(3, 6);
                parts[2] = "-";
                parts[3] = strippedNumber.substring(6, strippedNumber.length());
                // Stars survive stripSeparators, so they are turned into "x" here as well; ten
                // characters ending in "*" give a result ending in "x".
                return ("(" + parts[0] + ") " + parts[1] + parts[2] + parts[3]).replace("*", "x");
            } else if (strippedNumber.length() > 10) {
                return phoneNumber.replace("*", "x");
            } else {
                return strippedNumber;
            }
        }
    }

    /**
     * Accepts text of the form "(123) 456-7890", or the same preceded by "1". The area and
     * exchange groups may hold any number of digits, only whitespace may separate ")" from the
     * exchange, and the last group must be exactly four digits. Both patterns are compiled anew on
     * each call.
     */
    public static boolean isPhoneNumberFormatted(String phoneNumber) {

        Pattern p = Pattern.compile("(\\()(\\d+)(\\))(\\s*)(\\d+)(-)(\\d{4})",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        Pattern p1 = Pattern.compile("(1)(\\()(\\d+)(\\))(\\s*)(\\d+)(-)(\\d{4})",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        // Input starting with "1" is checked only against the pattern with the leading "1", so
        // that digit must be followed directly by "(".
        if(phoneNumber.startsWith("1")) {
            Matcher m1 = p1.matcher(phoneNumber);
            return m1.matches();

        } else {
            Matcher m = p.matcher(phoneNumber);
            return m.matches();

        }
    }

    /**
     * Separators are stripped first, then every character but the last four becomes "*":
     * "123-456-7890" gives "******7890". Input of four characters or fewer after stripping is
     * returned unmasked.
     */
    public static String maskAllButLast4(String input) {

        String stripped = PhoneNumberUtils.stripSeparators(input);
        final int totalLength = stripped.length();
        final int unmaskedLength = 4;
        final StringBuilder sb = new StringBuilder(totalLength);

        if (unmaskedLength < totalLength) {
            int maskStop = totalLength - unmaskedLength;

            for (int i = 0; i < maskStop; i++) {
                sb.append("*");
            }
        }

        // Math.max keeps the start index at zero for short input, so "12" yields "12" instead of
        // throwing.
        sb.append(stripped.substring(Math.max(0, totalLength - unmaskedLength)));

        return sb.toString();
    }


    public static Drawable getDrawable(int rid) {
        return appContext.getResources().getDrawable(rid);
    }


    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }


    /**
     * Method to create User Agent headers.
     *
     * @throws com.di.mobilesdk.errors.WrappedException
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static String getUserAgent(AppConstants.DeviceType agentType) throws WrappedException {
        // Builds "<app name>[ <label>]/<version> <bundle id text> <device family text> (<product>;
        // <hardware>; <model>; <phone details text>)". Only WEAR and WIDGET add a label; every
        // other type, MOBILE included, leaves the name bare.
        StringBuilder result = new StringBuilder();
        try {
            StringBuilder appName = new StringBuilder(getStringResource(R.string.app_name));

            switch (agentType) {
                case WEAR:
                    appName.append(" ").append(AppConstants.DeviceType.WEAR.label);
                    break;
                case WIDGET:
                    appName.append(" ").append(AppConstants.DeviceType.WIDGET.label);
                    break;
            }
            result.append(appName.toString());
            // app version number
            result.append("/").append(VersionUtils.getAppVersion(getContext()));
            // Target identifier
            result.append(" ").append(getString(R.string.BundleID, appContext.getPackageName()));
            result.append(" ").append(getString(R.string.BundleDeviceFamily, getStringResource(R.string.bundle_device_family_value)));
            result.append(" (").append(Build.PRODUCT);

            // Hardware is included only above API level 8, so on older releases the parenthesis
            // holds only the product, model and phone details.
            if (android.os.Build.VERSION.SDK_INT > 8)
                result.append("; ").append(Build.HARDWARE);

            result.append("; ").append(Build.MODEL);
            result.append("; ").append(getString(R.string.PhoneDetails, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)).append(")");

            getStringResource(R.string.user_agent);

            getBooleanResource(R.bool.enable_log);

        } catch (WrappedException e) {
            getBooleanResource(R.bool.enable_log);
        }
        return result.toString();
    }

    /**
     * Returns the manifest versionName of this package, or "" if the package lookup fails.
     */
    public static String getAppVersionName() {
        String appVersionName = "";
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            getBooleanResource(R.bool.enable_log);
        }
        return appVersionName;
    }

    /**
     * The comparison is reversed (date2 against date1), so sorting with it puts later dates first.
     * A null date is replaced by a fixed early date, so nulls sort after every real date: with
     * date1 a real date and date2 null, date2 is earlier, the result is negative, and date1 stays
     * first.
     */
    public static int compareDates(Date date1, Date date2) {
        if (date1 == null) {
            date1 = new Date("1540/Nov/25"); // set the oldest date
        }
        if (date2 == null) {
            date2 = new Date("1540/Nov/25"); // set the oldest date
        }
        if (date1 != null && date2 != null)
            return date2.compareTo(date1);
        return 0;
    }

    /**
     * If either string is null the pair compares as equal; otherwise the result follows the
     * natural, case-sensitive String order.
     */
    public static int compareStrings(String string1, String string2) {
        if (string1 != null && string2 != null)
            return string1.compareTo(string2);
        return 0;
    }

    /**
     * As in compareDates, the order is reversed: the result is 1 when the second version is
     * greater, -1 when it is smaller and 0 when they are equal, so "1.5" against "2.0" gives 1.
     */
    public static int compareVersions(String versionName1, String versionName2) {
        return compareNumericStrings(versionName1, versionName2);
    }

    /**
     * Null or empty strings count as "0.0". Text that Double.parseDouble rejects, such as "1.2.3",
     * leaves the result at 0, the same as for equal versions.
     */
    private static int compareNumericStrings(String numericString1,
                                             String numericString2) {
        int integerResult = 0;

        numericString1 = (isEmptyString(numericString1) == true ? "0.0"
                : numericString1);
        numericString2 = (isEmptyString(numericString2) == true ? "0.0"
                : numericString2);

        try {
            double double1 = Double.parseDouble(numericString1);
            double double2 = Double.parseDouble(numericString2);
            if (double1 == double2)
                return 0;
            integerResult = double2 > double1 ? 1 : -1;
        } catch (NumberFormatException e) {

            getBooleanResource(R.bool.enable_log);
        }

        return integerResult;

    }

    /**
     * Only null and zero length count; a string of spaces is not empty here.
     */
    public static boolean isEmptyString(String str) {
        return (((null == str) || (str.length() <= 0)) ? true : false);
    }

    /**
     * This method and getScreenHeight return pixel sizes of the default display, read on every
     * call, so width and height swap when the screen rotates.
     */
    public static int getScreenWidth() {
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        int result = 0;
        Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        result = size.y;

        return result;
    }


    /**
     * The text is replaced by the piece between the first and second colon, but only when the part
     * before the first colon has no space. "Error: bad input" gives " bad input" with its leading
     * space kept, "Card error: x" stays unchanged, and "a:b:c" gives "b". "Code:" gives "" because
     * the split limit of -1 keeps trailing empty pieces.
     */
    public static String extractAfterColon(String str) {
        if (str != null && str.contains(":")) {
            String[] arr = str.split(":", -1);

            if (arr[0].split(" ").length <= 1) {
                str = arr[1];
            }
        }

        return str;
    }

    /**
     * A null account gives false, and the transaction must not be null. The account type must be
     * "CHECKING" or "MONEY_MARKET" ignoring case, the transaction must report an image, and the
     * session must have checkImageSupported set.
     */
    public static boolean isCheckImageAvailable(HistoryItem transaction, Account account) {

        final boolean checkingOrMMA = (account != null) && (account.getAccountType().equalsIgnoreCase("CHECKING") || account.getAccountType().equalsIgnoreCase("MONEY_MARKET"));
        return checkingOrMMA && transaction.hasCheckImage() && SessionState.getInstance().checkImageSupported;
    }

    /**
     * Boolean.parseBoolean accepts only "true", in any case, so any other value disables imaging.
     * When imaging is enabled and a format is configured, the format must equal one of the
     * CheckImageFormat names ignoring case; with no format configured, the enabled value stands.
     */
    public static boolean isCheckImagingEnabled() {
        String value = ConfigStorage.getStringOrDefault(0, "checkImagingEnabled");
        boolean returnVal = false;
        if (value != null) {
            returnVal = Boolean.parseBoolean(ConfigStorage.getStringOrDefault(0, "checkImagingEnabled"));
        }
        if (returnVal) {
            String imageFormat = ConfigStorage.getStringOrDefault(0, "checkImagingFormat");
            if (imageFormat != null) {
                boolean formatSupported = false;
                for (AccountHistoryFragment.CheckImageFormat checkFormat : AccountHistoryFragment.CheckImageFormat.getAll()) {
                    if (imageFormat.equalsIgnoreCase(checkFormat.name())) {
                        formatSupported = true;
                    }
                }
                returnVal = formatSupported;
            }
        }
        getBooleanResource(R.bool.enable_log);
        return returnVal;
    }

    /**
     * Only two drawables have tablet variants, and they are used only under the tablet layout;
     * every other id is returned as passed.
     */
    public static int getTabletDrawable(int drawableId) {
        if (!shouldUseTabletLayout()) return drawableId;
        switch (drawableId) {
            case R.drawable.currentloc:
                return R.drawable.currentloc_tab;
            case R.drawable.icon_dialog_alert:
                return R.drawable.icon_dialog_alert_tab;
            default:
                return drawableId;
        }
    }

    @SuppressLint("NewApi")
    public static void setBackground(View iv, Drawable d) {
        iv.setBackgroundDrawable(d);
    }

    /**
     * A leading "DI", matched case-sensitively, becomes "0": "DI12345" gives "012345", and "DI"
     * alone gives "0". Null and any other text are returned unchanged.
     */
    public static String normalizeDiPrefix(String diid) {
        if ((diid != null) && (diid.startsWith("DI")))
            diid = ("0" + diid.substring(2));
        return diid;
    }

    /**
     * supported_language is a comma-separated list of language codes, trimmed item by item. When
     * it lists the language of the device's default locale, that whole locale, country included,
     * is returned; otherwise the result is Locale.US. For "en, es", a device set to Spanish
     * (Mexico) gets that locale, and one set to French gets Locale.US.
     */
    public static Locale getSupportedLocale() {
        Locale loc = Locale.US;
        String suplang = getStringResource(R.string.supported_language).trim();
        String[] languageArray = suplang.split(",");
        if (languageArray != null) {
            for (int i = 0; i < languageArray.length; i++) {
                String lang = languageArray[i].trim();
                if (lang.equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    loc = Locale.getDefault();
                    break;
                }
            }
        }
        return loc;
    }

    /**
     * Only "zh" is widened to the script tag "zh-Hant"; every other language is passed on bare, so
     * a Spanish (Mexico) locale gives "es".
     */
    public static String getLanguageCode() {
        Locale locDef = getSupportedLocale();
        String languageFromLocale = locDef.getLanguage();
        String languageCode = languageFromLocale;
        if ("zh".equalsIgnoreCase(languageFromLocale)) {
            languageCode = "zh-Hant";
        }
        return languageCode;
    }

    /**
     * A single bus shared across the app, created on the first call to getEventBus.
     */
    private static com.squareup.otto.Bus eventBus;

    public static com.squareup.otto.Bus getEventBus() {
        if (eventBus == null) {
            // ThreadEnforcer.ANY lets subscribers register and events be posted from any thread;
            // handlers then run on the thread that posted.
            eventBus = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.ANY);
        }
        return eventBus;
    }

    /**
     * Returns true if eyeprint is enabled; always false on tablets.
     */
    public static boolean isEyeprintEnabled() {
        if (shouldUseTabletLayout())
            return false;

        boolean enabled = false;
        try {
            enabled = getBooleanResource(R.bool.eyeprint_enabled);
        } catch (Throwable throwable) {
            // Handle could not read the value
        }
        return enabled;
    }

    /**
     * Returns true if marketing notifications are enabled
     */
    public static boolean isMarketingNotificationsEnabled() {
        return getBooleanResource(R.bool.marketing_notifications_enabled);
    }


    /**
     * Post login update of the enabled feature list and the stored feature lists
     */
    public static void updateFeatureFlags() {
        // Does nothing while logged out. Every block adds a name to session.enabledFeatures only when
        // it is absent, so repeated calls leave no duplicates.
        if (!SessionState.getInstance().loggedIn) return;

        // Names are only ever appended. Nothing here removes a feature from the session list, so
        // one that stops qualifying stays listed for as long as that list lives.
        SessionState session = SessionState.getInstance();
        if (isPushEnabled() && !session.enabledFeatures.contains("push_notification_feature"))
            session.enabledFeatures.add("push_notification_feature");

        if (DeviceUtils.isEyeprintEnabled()) {
            if (!session.enabledFeatures.contains("eyeprint_feature")) {
                session.enabledFeatures.add("eyeprint_feature");
            }
        }

        if (QuickBalanceManager.getInstance().isQuickBalanceEnabled()) {
            if (!session.enabledFeatures.contains("quick_balance_feature"))
                session.enabledFeatures.add("quick_balance_feature");
            if (!session.enabledFeatures.contains("quick_balance_sort_feature"))
                session.enabledFeatures.add("quick_balance_sort_feature");
        }

        // The widget feature is never added on devices where isAmazon is true.
        if (!isAmazon() && QuickBalanceManager.getInstance().isWidgetEnabled()) {
            if (!session.enabledFeatures.contains("quick_balance_widget_feature"))
                session.enabledFeatures.add("quick_balance_widget_feature");
        }
        if (QuickBalanceManager.getInstance().isWearEnabled()) {
            if (!session.enabledFeatures.contains("wear_feature"))
                session.enabledFeatures.add("wear_feature");
        }

        // Fingerprint needs both the configuration switch and available hardware, checked in that
        // order.
        if (FingerprintLoginManager.getInstance().isFingerprintEnabledInConfig()) {

            if (FingerprintLoginManager.getInstance().isFingerprintAvailable()) {
                if (!session.enabledFeatures.contains("fingerprint_feature"))
                    session.enabledFeatures.add("fingerprint_feature");
            }
        }
        if (DeviceUtils.isMobileCashEnabled()) {

            if (!session.enabledFeatures.contains("mcw_feature"))
                session.enabledFeatures.add("mcw_feature");
        }

        if (DeviceUtils.isMySettingsAvailable(DeviceUtils.getMySettingsConfiguration())) {
            if (!session.enabledFeatures.contains("my_settings_feature"))
                session.enabledFeatures.add("my_settings_feature");
        }

        // These four names are added unconditionally on every logged-in call.
        if (!session.enabledFeatures.contains("transactions_search_feature"))
            session.enabledFeatures.add("transactions_search_feature");

        if (!session.enabledFeatures.contains("edit_payee_feature"))
            session.enabledFeatures.add("edit_payee_feature");

        if (!session.enabledFeatures.contains("external_broker_feature"))
            session.enabledFeatures.add("external_broker_feature");

        if (!session.enabledFeatures.contains("account_detail_feature"))
            session.enabledFeatures.add("account_detail_feature");

        if (BillPayUtils.isBillPayEnabled()) {
            if (!session.enabledFeatures.contains("bill_pay_feature"))
                session.enabledFeatures.add("bill_pay_feature");

            if (!session.enabledFeatures.contains("bill_pay_edit_payment_feature"))
                session.enabledFeatures.add("bill_pay_edit_payment_feature");
        }

        if (TransferUtils.isScheduledTransfersEnabled())
        {
            if (!session.enabledFeatures.contains("edit_recurring_transfer_feature"))
                session.enabledFeatures.add("edit_recurring_transfer_feature");
        }

        if (PurchaseRewardsUtils.hasActiveRewards()) {
            if (!session.enabledFeatures.contains("purchase_reward_feature"))
                session.enabledFeatures.add("purchase_reward_feature");
        }


        // On a fresh install every currently enabled feature is written as already known, so none
        // of them is later recorded as new and dated. The method then returns before the pruning
        // below. The app_state value must be present, since equals is called on it.
        if (PreferenceStore.getString("app_state").equals("new_install")) {
            new NamedPreferenceStore(VaultHelper.hashDefaultUser()).putString("user_known_feature", TextUtils.join(",", SessionState.getInstance().enabledFeatures));
            // When the purchase-rewards login prompt applies, that one name is taken back out of
            // the known list. syncFeatureLists then records it as new, and it gets a date like any
            // unseen feature.
            if (PurchaseRewardsUtils.shouldShowLoginPrompt() && SessionState.getInstance().loggedIn) {
                // Remove the purchase reward feature from the known list
                NamedPreferenceStore UKF_FeatureSP = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
                String PurchaseRewardFeatureName = "purchase_reward_feature";
                if (!TextUtils.isEmpty("user_known_feature")) {
                    List<String> featureListTemp = DeviceUtils.loadFeatureList("user_known_feature");
                    if (featureListTemp != null && !featureListTemp.isEmpty() && featureListTemp.contains(PurchaseRewardFeatureName)) {
                        boolean updateRequired = false;
                        // Every case-insensitive match is removed, not just the first.
                        for (ListIterator<String> iter = featureListTemp.listIterator(); iter.hasNext(); ) {
                            String userkey = iter.next();
                            if (!TextUtils.isEmpty(PurchaseRewardFeatureName) && PurchaseRewardFeatureName.equalsIgnoreCase(userkey)) {
                                iter.remove();
                                updateRequired = true;
                            }
                        }
                        if (updateRequired) {
                            String featureList = TextUtils.join(",", featureListTemp);
                            // An emptied list deletes the key instead of storing "", because
                            // loadFeatureList would split "" into a list holding one empty name.
                            if (!featureList.isEmpty())
                                // Save back to the SharedPreferences if its not empty
                                UKF_FeatureSP.putString("user_known_feature", featureList);
                            else
                                // If empty, remove the SharedPreferences
                                UKF_FeatureSP.remove("user_known_feature");
                        }
                    }
                }
            }
            return;
        }
        // On later logins both stored lists are cut down to the names still in enabledFeatures. A
        // feature that is dropped and enabled again later is no longer known, so syncFeatureLists
        // records it as new again.
        if (SessionState.getInstance().loggedIn) {
            // Worked example: with enabled features [a, c], known list "a,b" and new list "b,c",
            // the stored lists become known "a" and new "c", and b's date key, if present, is
            // deleted.
            NamedPreferenceStore sharedPref = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
            List<String> features = SessionState.getInstance().enabledFeatures;
            if (features != null) {
                // Drop stored known features that are no longer enabled
                List<String> knownFeatureTemp = DeviceUtils.loadFeatureList("user_known_feature");
                if (knownFeatureTemp != null && !knownFeatureTemp.isEmpty()) {
                    boolean knownUpdated = false;
                    for (ListIterator<String> iter = knownFeatureTemp.listIterator(); iter.hasNext(); ) {
                        if (!features.contains(iter.next())) {
                            iter.remove();
                            knownUpdated = true;
                        }
                    }
                    if (knownUpdated) {
                        String featureList = TextUtils.join(",", knownFeatureTemp);
                        if (!TextUtils.isEmpty(featureList))
                            sharedPref.putString("user_known_feature", featureList);
                        else
                            sharedPref.remove("user_known_feature");
                    }
                }

                // Drop stored new features that are no longer enabled, together with their dates
                List<String> newFeatureTemp = DeviceUtils.loadFeatureList("user_new_feature");
                if (newFeatureTemp != null && !newFeatureTemp.isEmpty()) {
                    boolean newUpdated = false;
                    for (ListIterator<String> iter = newFeatureTemp.listIterator(); iter.hasNext(); ) {
                        String feature = iter.next();
                        if (!features.contains(feature)) {
                            iter.remove();
                            if (sharedPref.contains(feature))
                                sharedPref.remove(feature);
                            newUpdated = true;
                        }
                    }
                    if (newUpdated) {
                        String featureList = TextUtils.join(",", newFeatureTemp);
                        if (!TextUtils.isEmpty(featureList))
                            sharedPref.putString("user_new_feature", featureList);
                        else
                            sharedPref.remove("user_new_feature");
                    }
                }
            }
        }
    }

    /**
     * Syncs the stored known and new feature lists with the enabled features
     */
    public static void syncFeatureLists() {
        // Acts only while logged in with a non-null enabledFeatures. Example: with enabledFeatures [a, b,
        // c], known list "a" and no new list stored, user_new_feature becomes "b,c", keys b and c
        // each get a date string, and a gets none.
        if (!SessionState.getInstance().loggedIn)
            return;
        // Nothing is stored unless a user is logged in and the session has an enabled-feature
        // list.
        NamedPreferenceStore sharedPref = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
        List<String> features = SessionState.getInstance().enabledFeatures;
        if (features == null)
            return;

        // Arrays.asList gives fixed-size snapshots that are read once. Every edit instead goes
        // through loadFeatureList, which reloads the stored value into a fresh LinkedList each
        // time.
        List<String> knownFeatureList = null;
        if (sharedPref.getString("user_known_feature") != null)
            knownFeatureList = Arrays.asList(sharedPref.getString("user_known_feature").split(","));
        List<String> newFeatureList = null;
        if (sharedPref.getString("user_new_feature") != null)
            newFeatureList = Arrays.asList(sharedPref.getString("user_new_feature").split(","));
        // Example for this branch: enabled [a, b, c], known "a", new "b". The key a is deleted and
        // the new list is rewritten unchanged. b is already new, so recordNewFeature keeps its
        // existing date. c is appended, giving "b,c", and gets a date a week ahead.
        if ((newFeatureList != null && !newFeatureList.isEmpty())) {
            for (final String feature : features) {
                if (knownFeatureList != null && !knownFeatureList.isEmpty()) {
                    if (knownFeatureList.contains(feature)) {
                        // remove the key if exists
                        if (sharedPref.contains(feature))
                            sharedPref.remove(feature);

                        // A known feature is no longer new
                        List<String> newFeatureTemp = DeviceUtils.loadFeatureList("user_new_feature");
                        if (newFeatureTemp != null && !newFeatureTemp.isEmpty()) {
                            for (ListIterator<String> iter = newFeatureTemp.listIterator(); iter.hasNext(); ) {
                                String feat = iter.next();
                                // Removal stops at the first match, so a name stored twice keeps
                                // one copy.
                                if (feat.equals(feature)) {
                                    iter.remove();
                                    break;
                                }
                            }

                            // The list is written back even when no entry was removed.
                            String featureList = TextUtils.join(",", newFeatureTemp);
                            if (!TextUtils.isEmpty(featureList))
                                // Save back to the SharedPreferences if its not empty
                                sharedPref.putString("user_new_feature", featureList);
                            else
                                // If empty, remove the SharedPreferences
                                sharedPref.remove("user_new_feature");
                        }

                    } else {
                        recordNewFeature(feature);
                    }
                } else {
                    recordNewFeature(feature);
                }
            }

        } else {
            // No new features stored yet: every feature that is not known becomes new
            String tempNewFeatureList = "";
            for (final String feature : features) {
                if (knownFeatureList != null && !knownFeatureList.isEmpty()) {
                    if (!knownFeatureList.contains(feature)) {
                        tempNewFeatureList += feature + ",";
                        sharedPref.putString(feature, oneWeekFromNow().toString(dateTimePattern));
                    }
                } else {
                    tempNewFeatureList += feature + ",";
                    sharedPref.putString(feature, oneWeekFromNow().toString(dateTimePattern));
                }
            }
            // The loop leaves a trailing comma, which is removed here: "b,c," is stored as "b,c".
            // If every enabled feature is already known, nothing is written and no dates are set.
            if (!tempNewFeatureList.isEmpty()) {
                int indexOfFinalComma = tempNewFeatureList.lastIndexOf(",");
                tempNewFeatureList = tempNewFeatureList.substring(0, indexOfFinalComma);
                sharedPref.putString("user_new_feature", tempNewFeatureList);
            }
        }
    }

    /**
     * Adds the feature to the new feature list and stores its date
     */
    private static void recordNewFeature(String feature) {
        // Its only calls in this class come from syncFeatureLists, which has already checked the
        // same logged-in state.
        if (!SessionState.getInstance().loggedIn)
            return;
        NamedPreferenceStore sharedPref = new NamedPreferenceStore(VaultHelper.hashDefaultUser());

        // A name already in the list is left alone, so its stored date is not pushed back; only a
        // newly added name gets a date a week from now. The else branch starts the list with this
        // single name.
        if (sharedPref.getString("user_new_feature") != null) {


            List<String> newFeatureTemp = DeviceUtils.loadFeatureList("user_new_feature");
            if (newFeatureTemp != null && !newFeatureTemp.isEmpty()) {
                // Add the key only if its not already existing
                if (!newFeatureTemp.contains(feature)) {
                    newFeatureTemp.add(feature);
                    String featureList = TextUtils.join(",", newFeatureTemp);
                    // Save back to the SharedPreferences
                    sharedPref.putString("user_new_feature", featureList);
                    sharedPref.putString(feature, oneWeekFromNow().toString(dateTimePattern));
                }
            }
        } else {
            sharedPref.putString("user_new_feature", feature);
            sharedPref.putString(feature, oneWeekFromNow().toString(dateTimePattern));
        }
    }

    /**
     * Returns true if the feature can be shown on UI
     */
    public static boolean shouldShowFeature(String feature) {
        // While logged out every feature is shown, and nothing in storage is read or changed.
        if (!SessionState.getInstance().loggedIn)
            return true;

        NamedPreferenceStore sharedPref = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
        String text = sharedPref.getString(feature);
        if (text != null) {
            // Compare the current date with the date stored for the feature
            org.joda.time.DateTime dt = dateFormatter.parseDateTime(text);
            // Before the stored date the method returns false. At or after it, the feature is
            // added to the known list and shown; its date key stays in storage, and
            // syncFeatureLists can delete it later once the name is known. With a date stored a
            // week ahead, a call three days later returns false and one eight days later returns
            // true. A name with no date key is always shown.
            if (new org.joda.time.DateTime().compareTo(dt) < 0)
                return false;
            else {
                markFeatureKnown(feature);
                return true;
            }
        }
        return true;
    }

    /**
     * Appends the name if it is absent, or starts the known list with it. The feature's date key
     * and its place in the new list are left untouched.
     */
    public static void markFeatureKnown(String feature) {
        if (!SessionState.getInstance().loggedIn)
            return;

        NamedPreferenceStore sharedPref = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
        List<String> knownFeatureTemp = DeviceUtils.loadFeatureList("user_known_feature");
        if (knownFeatureTemp != null && !knownFeatureTemp.isEmpty()) {
            // Add the key only if its not already existing
            if (!knownFeatureTemp.contains(feature)) {
                knownFeatureTemp.add(feature);
                String featureList = TextUtils.join(",", knownFeatureTemp);
                // Save back to the SharedPreferences
                sharedPref.putString("user_known_feature", featureList);
            }
        } else {
            sharedPref.putString("user_known_feature", feature);
        }
    }

    /**
     * Load the feature list of a user from Sharedpref
     */
    private static List<String> loadFeatureList(String key) {
        // Null is returned for an empty key, for a key not handled below, and when no value is
        // stored.
        List<String> finalFeatureList = null;
        // A switch on a null String throws NullPointerException, so this empty check also guards
        // the switch.
        if (TextUtils.isEmpty(key)) {
            return finalFeatureList;
        }
        switch (key) {
            case "user_known_feature":
            case "user_new_feature":
                // If the user is a valid user
                if (!TextUtils.isEmpty(VaultHelper.hashDefaultUser())) {
                    NamedPreferenceStore sharedPref = new NamedPreferenceStore(VaultHelper.hashDefaultUser());
                    if (sharedPref.getString(key) != null)
                        finalFeatureList = new LinkedList<>(Arrays.asList(sharedPref.getString(key).split(",")));
                }
                break;
            case "app_enabled_feature":
                // Returns the session's own list, not a copy, so any change made to it alters
                // SessionState.enabledFeatures.
                finalFeatureList = SessionState.getInstance().enabledFeatures;
                break;
        }

        return finalFeatureList;
    }

    /**
     * The current local date-time plus seven calendar days, which is the date until which
     * shouldShowFeature returns false for a new feature.
     */
    private static org.joda.time.MutableDateTime oneWeekFromNow() {
        org.joda.time.MutableDateTime date = new org.joda.time.MutableDateTime();
        date.addDays(7);
        return date;
    }

    /**
     * Counts the features of the list for which shouldShowFeature returns false
     */
    private static int countFailedFeatures(final String userNewFeature) {
        // Calls shouldShowFeature for each name, so names whose date has passed are also added to
        // the known list as a side effect. Null gives 0. With "b,c", where b's date has passed and
        // c's is still ahead, the count is 1 and b becomes known.
        int failCount = 0;

        if (userNewFeature != null) {
            String[] featureKeys = userNewFeature.split(",");

            for (String s : featureKeys) {
                if (!shouldShowFeature(s)) {
                    failCount++;
                }

            }
        }
        return failCount;
    }

    /**
     * Returns the number of stored new features for which shouldShowFeature returns false
     */
    public static int getNewFeatureCount() {
        int count = 0;
        // Only an app_state of "app_relaunch" syncs the lists before counting. Any other state,
        // including a missing key, counts only when purchase rewards are active and does not sync
        // first.
        boolean appRelaunch = (PreferenceStore.containsKey("app_state") && PreferenceStore.getString("app_state").equals("app_relaunch")) ? true : false;
        if (appRelaunch) {
            DeviceUtils.syncFeatureLists();
            count = DeviceUtils.countFailedFeatures(new NamedPreferenceStore(VaultHelper.hashDefaultUser()).getString("user_new_feature"));
        } else {
            if (PurchaseRewardsUtils.hasActiveRewards()) {
                count = DeviceUtils.countFailedFeatures(new NamedPreferenceStore(VaultHelper.hashDefaultUser()).getString("user_new_feature"));
            }
        }
        return count;
    }

    /**
     * available() is taken as the whole asset size, and readFully fills that many bytes. Any
     * failure leaves data as an empty string, which is still handed to the parser, and the
     * parser's result is returned. The bytes are decoded with the platform default charset.
     */
    public static boolean loadSimulatorResponses() {

        String data = "";
        try {
            InputStream inputStream = appContext.getAssets().open("httpsim-demo-responses.cfg");
            DataInputStream demoData = new DataInputStream(inputStream);
            try {
                byte[] bytes = new byte[demoData.available()];
                demoData.readFully(bytes);

                data = new String(bytes);
            } finally {
                demoData.close();
            }
        } catch (Exception ex) {
        }
        return Parser.getInstance().parse(data);
    }

    /**
     * Create a temporary file with the current date time stamp
     *
     * @throws IOException
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = DateUtils.formatDate(new Date(), "yyyyMMdd_HHmmss");
        // File.createTempFile inserts a generated number between the timestamp prefix and ".jpg",
        // so two calls within the same second still get distinct files in the public Pictures
        // directory. Despite the throws clause, an IOException during creation is caught and null
        // is returned.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    timeStamp,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            getBooleanResource(R.bool.enable_log);
        }

        return image;
    }

    /**
     * The fallback is 1, not 0, and the input is not trimmed. "7" gives 7, while " 7", "abc" and
     * null all give 1, since Integer.parseInt throws NumberFormatException for null as well.
     */
    public static int parseIntOrDefault(String strNum) {
        int nbr = 1;
        try {
            nbr = Integer.parseInt(strNum);
        } catch (NumberFormatException nfe) {
            nbr = 1;
        }
        return nbr;
    }

    public static boolean isHttpSimProd() {
        // True only when the environment_httpsim resource equals "prod" exactly; a null or
        // different resource gives false.
        String environment = "prod";
        return !TextUtils.isEmpty(environment) && environment.equals(getStringResource(R.string.environment_httpsim));
    }


    public static void vibrate(Context ctx) {
        // Requires the VIBRATE permission in the manifest.
        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 200 milliseconds
        v.vibrate(200);
    }


    public static boolean isCredentialRecoveryEnabled() {

        FISpecificConfiguration FISpecificConfig = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        // Recovery counts as enabled only when its flag is set and a URL is configured; the
        // configuration's credential-recovery section must exist.
        return FISpecificConfig.getCredentialRecovery().isCredentialRecoveryEnabled() &&
                !TextUtils.isEmpty(FISpecificConfig.getCredentialRecovery().getUrl());
    }

    /**
     * Both parts are required: "tel:" alone fails, while "tel:123" passes.
     */
    public static boolean isValidUri(Uri uri) {
        return uri.getScheme() != null && !TextUtils.isEmpty(uri.getSchemeSpecificPart());
    }

  /**
   * A string that is not a mailto URI makes MailTo.parse throw; the exception is caught and
   * nothing is sent. Each non-empty field becomes an extra. "to" and "cc" are passed as
   * one-element arrays, so several comma-separated addresses stay a single entry. The chooser,
   * titled with the sendmail string, lets the user pick the app.
   */
  public static void sendEmail(String strUri, Activity activity){


      MailTo mt = null;
      try {
        mt = MailTo.parse(strUri);
      } catch(Exception e) {
        getBooleanResource(R.bool.enable_log);
      }

    if (mt != null) {
      String to = mt.getTo();
      String cc = mt.getCc();
      String subject = mt.getSubject();
      String body = mt.getBody();

      Intent it = new Intent(Intent.ACTION_SEND);
      it.setType("text/plain");

      if (!TextUtils.isEmpty(to)) {
        it.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
      }
      if (!TextUtils.isEmpty(cc)) {
        it.putExtra(Intent.EXTRA_CC, new String[]{cc});
      }
      if (!TextUtils.isEmpty(subject)) {
        it.putExtra(Intent.EXTRA_SUBJECT, subject);
      }
      if (!TextUtils.isEmpty(body)) {
        it.putExtra(Intent.EXTRA_TEXT, body);
      }
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(Intent.createChooser(it, DeviceUtils.getStringResource(R.string.sendmail)));
    }
  }

    public static void openUri(Uri uri, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an intent that no app can handle throws ActivityNotFoundException, so
        // resolveActivity is checked first, and in that case the method silently does nothing.
        if(intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static SettingsConfiguration.MySettingsConfiguration getMySettingsConfiguration() {
        SettingsConfiguration settings = UserConfigurationProvider.getUserConfiguration(SettingsConfiguration.class);

        return settings.getMySettingsConfiguration();
    }

    /**
     * Requires the enabled flag and a non-empty URL text; settings and its URL must not be null.
     */
    public static boolean isMySettingsAvailable(SettingsConfiguration.MySettingsConfiguration settings) {
        boolean isAvailable = settings.isEnabled() && !TextUtils.isEmpty(settings.getMySettingsURL().toString());
        getBooleanResource(R.bool.enable_log);
        return isAvailable;
    }

    /**
     * Falls back to the default title resource when the configuration's label is missing or empty.
     */
    public static String getMySettingsTitle() {
        SettingsConfiguration.MySettingsConfiguration settings = getMySettingsConfiguration();

        String title = settings.getLabel();
        title = TextUtils.isEmpty(title) ? getContext().getString(R.string.my_settings_default_title) : title;

        return title;
    }

    /**
     * Each non-empty street line ends with a newline, city, state and postal code each end with a
     * space, and trim removes the trailing separator. Lines "L1", city "C", state "S", postal "P"
     * and country "K" give "L1\nC S P\nK"; without a country the result is "L1\nC S P", and with
     * only a country it is "K". A null address gives "".
     */
    public static String formatAddress(Address address){
        if(address == null) return "";
        StringBuilder display = new StringBuilder();
        StringBuilder address1 = new StringBuilder();
        List<String> addr = Arrays.asList(address.getAddress1(), address.getAddress2(), address.getAddress3());
        for (String s : addr) {
            if (!TextUtils.isEmpty(s)) {
                address1.append(s);
                address1.append("\n");
            }
        }

        List<String> location = Arrays.asList(address.getCity(), address.getState(), address.getPostalCode());
        for (String s : location) {
            if (!TextUtils.isEmpty(s)) {
                address1.append(s);
                address1.append(" ");
            }
        }
        //If there is a country append it separately
        if(!TextUtils.isEmpty(address.getCountry())) {
            if(!TextUtils.isEmpty(address1))
                display.append(new StringBuilder(address1.toString().trim() + "\n" + address.getCountry()));
            else display.append(new StringBuilder(address.getCountry()));
        } else
            display.append(new StringBuilder(address1.toString().trim()));

        return display.toString();
    }


    /**
     * matches() requires the whole string to be a web URL by the platform's Patterns.WEB_URL, not
     * just to contain one.
     */
    public static boolean isValidWebUrlString(String strUri){
        return strUri != null && !strUri.isEmpty() && Patterns.WEB_URL.matcher(strUri).matches();
    }

    public static boolean isValidWebUrl(URL url){
        return url != null && !TextUtils.isEmpty(url.toString()) && Patterns.WEB_URL.matcher(url.toString()).matches();
    }

    /**
     * The regex must not be null: Pattern.compile(null) throws NullPointerException, which is not
     * a PatternSyntaxException.
     */
    public static boolean isValidRegex(String regex) {
        boolean regexValid = true;
        try {
            Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            regexValid = false;
        }
        return regexValid;
    }

    /**
     * Compares the application's process name from the manifest with the name of the running
     * process that has this pid. If the running-process list is null or lacks this pid,
     * currentProcess stays null and the result is false.
     */
    public static boolean isMainProcess(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;//App not found
        }
        String mainProcess = packageInfo.applicationInfo.processName;

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos =  manager.getRunningAppProcesses();
        String currentProcess = null;
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
                if (processInfo.pid == pid) {
                    currentProcess = processInfo.processName;
                    break;
                }
            }
        }

        return mainProcess.equals(currentProcess);
    }

    /**
     * Checks whether a string resource exists for an error code
     */
    public static boolean hasErrorStringResource(ErrorDataContainer error) {
        // The error code is used as a resource name. The result is true only when a string
        // resource with exactly that name exists in this package, since getIdentifier returns 0
        // otherwise; a null error or a null code gives false.
        boolean hasErrorString = false;
        int resourceId   = 0;
        if(error != null && error.getErrorCode() != null) {
            String errorCode = error.getErrorCode();
            resourceId   = getContext().getResources().getIdentifier(errorCode, "string", getContext().getPackageName());
        }

        if(resourceId != 0) {
            hasErrorString = true;
        }
        return hasErrorString;
    }

    /**
     * A null view or token returns false without touching the input method service; the flag value
     * 0 asks for the default behaviour.
     */
    public static boolean showKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) DeviceUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(v != null) return imm.showSoftInput(v, 0);
        else return false;
    }
    public static boolean hideKeyboard(IBinder windowToken){
        InputMethodManager imm = (InputMethodManager)DeviceUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(windowToken != null) return imm.hideSoftInputFromWindow(windowToken, 0);
        else return false;
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown; a
     * missing service leads to a NullPointerException, which is caught here.
     */
    public static void toggleKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) DeviceUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
        } catch (NullPointerException e) {
            getBooleanResource(R.bool.enable_log);
        }
    }

    /**
     * Returns the url for the adaptive design service
     */
    public static URL getAdaptiveConversionUrl() {
        // Read straight from the institution configuration, whose adaptive-conversion section must
        // exist.
        FISpecificConfiguration config = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class);
        return config.getAdaptiveConversion().getUrl();
    }

    /**
     * Return the headers that we use for SSO
     * @return Map of headers
     * @throws com.di.mobilesdk.errors.WrappedException
     */
    public static HashMap<String, String> buildSsoHeaders() throws WrappedException {
        // The Authorization value is an HMAC-SHA1 OAuth signature over the sso_signature_url text
        // formatted with fiid and the session user id. It uses the consumer key and secret from
        // the vault plus the session token and secret. If signing fails, the header is still put
        // with a null value, which HashMap accepts. The tid header is a new random UUID on every
        // call, and the user agent is built as MOBILE, so it carries no label.
        Vault vault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
        String authString = null;
        try{
            authString = OAuthSigner.buildAccessUrl(
                    SignatureMethod.HMAC_SHA_1,
                    vault.readValue("ConsumerKey"),
                    vault.readValue("ConsumerSecret"),
                    SessionState.getInstance().oauthToken,
                    SessionState.getInstance().oauthTokenSecret,
                    getString(R.string.sso_signature_url,
                            getStringResource(R.string.fiid),
                            SessionState.getInstance().userId), 0);
        } catch (Exception e){
            getBooleanResource(R.bool.enable_log);
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Connection", "Keep-Alive");
        headers.put("guid", SessionState.getInstance().userId);
        headers.put("diid", DeviceUtils.getStringResource(R.string.fiid));
        headers.put("intuit_offeringid", DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
        headers.put("intuit_tid", UUID.randomUUID().toString());
        headers.put("Authorization", authString);
        headers.put("user-agent", getUserAgent(AppConstants.DeviceType.MOBILE));
        headers.put("intuit_sessionId", SessionState.getInstance().intuitSessionId);
        headers.put("Content-Type","text/plain");
        return headers;
    }

    /**
     * isTablet is set only by checkTabletLayout, and only when no DRS response is stored;
     * isAmazonDevice is set only by checkAmazonDevice, and drsDisabled only by setDrsOverride. All
     * start false, so until those run the phone layout and the non-isAmazon string ids are used.
     */
    private static boolean isTablet = false, isAmazonDevice = false, drsDisabled;

    private static boolean layoutChecked;

    private static byte layoutState = -1;

    /**
     * Null means not yet checked; hasTelephony fills it on the first call that gets past the
     * package-manager check.
     */
    private static Boolean hasTelephony;

    public static boolean isDevice = false, isPhone = false, isFirstRun = false;

    public static int displayMode = 1;

    public static String GSF_PACKAGE = "com.google.android.gsf";

    /**
     * This method tells the caller whether it should use the Tablet layout or not,
     * based on the DRS response, values we store in preference store, and the
     * current device size as determine by checkTabletLayout(context)
     * 
     * @return true if we should use the tablet layout
     */
    public static boolean shouldUseTabletLayout() {
        //  always need phone in drs override situation
        if (drsDisabled) {
            // The override wins over everything below, so setDrsOverride(true) forces the phone
            // layout even after a stored DRS response asked for tablet. Without an override,
            // drsResponse true with tabletDrs false also gives the phone layout on a large screen.
            // With no DRS response, the answer is the cached isTablet, which is false until
            // checkTabletLayout has run.
            return false;
        }
        //  if DRS response was received
        if (PreferenceStore.getBoolean("drsResponse")) {
            //  use that value to determine the layout
            return PreferenceStore.getBoolean("tabletDrs");
        } else {
            //  device size determines
            return isTablet;
        }
    }

    public static boolean isAmazon() {
        return isAmazonDevice;
    }

    /**
     * Only the xlarge size class counts here, whereas checkTabletLayout treats both large and
     * xlarge screens as tablets.
     */
    public static boolean isXLargeScreen(final Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * A stored DRS response is returned as is, and isTablet is left untouched. Only without a
     * response does the screen size class update the cached isTablet that shouldUseTabletLayout
     * reads: large and xlarge set it to true, and normal and small set it to false.
     */
    public static boolean checkTabletLayout(final Context context) {
        //a received DRS response decides the layout
        if (PreferenceStore.getBoolean("drsResponse")) {
            return PreferenceStore.getBoolean("tabletDrs");
        }

        //otherwise check current layout size (SIZE_XLARGE || SIZE_LARGE)
        final Configuration configuration = context.getResources().getConfiguration();
        if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            isTablet = true;
        } else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isTablet = true;
        } else {
            isTablet = false;
        }
        return isTablet;
    }

    /**
     * Requires checkAmazonDevice to have set isAmazonDevice, plus an exact match of Build.MODEL
     * against the literal; a null model gives false.
     */
    public static boolean isKindleFire() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        final boolean isAmazon = (model != null && model.contentEquals("KFJWI")) ? true : false;

        return isAmazonDevice && isAmazon;
    }

    /**
     * A case-sensitive, exact match of Build.MANUFACTURER against the literal. The outcome is
     * cached in isAmazonDevice, which isAmazon, isKindleFire, getStringResource,
     * isMobileCashEnabled and updateFeatureFlags then rely on.
     */
    public static boolean checkAmazonDevice() {
        final String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.contentEquals("Amazon")) {
            isAmazonDevice = false;
        } else {
            isAmazonDevice = true;
        }
        return isAmazonDevice;
    }

    /**
     * The package-manager feature check comes first. Before Android 6.0 a positive answer is
     * confirmed by opening the camera and releasing it at once so that it stays free for others.
     * Camera.open returns null when there is no back-facing camera and throws when the camera is
     * busy or fails, and both cases give false. From 6.0 on, the feature flag alone decides.
     */
    public static boolean hasCamera() {
        boolean hasCamera = false;
        try {
            hasCamera = DeviceUtils.getContext()
                    .getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (final Exception e) {

        }
        if (hasCamera && !isMarshmallowOrLater()) {
            try {
                final Camera camera = Camera.open();
                if (camera == null) {
                    return false;
                }
                camera.release();
            } catch (final RuntimeException e) {
                return false;
            }
        }
        return hasCamera;
    }

    public static boolean hasTelephony() {
        // The answer is cached for the life of the process, so a SIM inserted later is not
        // noticed. A missing telephony service or an absent SIM gives false; a null package
        // manager returns false without caching, so a later call tries again.
        if (hasTelephony == null) {
            final TelephonyManager telephonyManager = (TelephonyManager) DeviceUtils.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null == telephonyManager) {
                hasTelephony = false;
                return hasTelephony;
            }
            if (TelephonyManager.SIM_STATE_ABSENT == telephonyManager.getSimState()) {
                hasTelephony = false;
                return hasTelephony;
            }
            final PackageManager pm = DeviceUtils.getContext().getPackageManager();
            if (pm == null) {
                return false;
            }
            try {
                // hasSystemFeature is called by reflection, and any failure or non-Boolean result
                // is cached as false.
                final Class<?>[] parameterTypes = new Class[] { String.class };
                final Method hasSystemFeatureMethod = pm.getClass().
                        getMethod("hasSystemFeature", parameterTypes);
                final Object retVal = hasSystemFeatureMethod.invoke(pm,
                        new String(PackageManager.FEATURE_TELEPHONY));
                if (retVal instanceof Boolean) {
                    hasTelephony = (Boolean) retVal;
                } else {
                    hasTelephony = false;
                }
            } catch (final Exception e) {
                hasTelephony = false;
            }
        }
        return hasTelephony;
    }

    public static String getAndroidId() {
        final String androidId = Settings.Secure.getString(DeviceUtils.getContext()
                .getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // When the secure setting yields null, the fixed fallback text is returned, so every such
        // device reports the same id.
        return null == androidId
                ? "EXAMPLEMOBILEBANKING"
                : androidId;
    }

    public static void setDrsOverride(final boolean mIsPhoneLargeScreen) {
        // True forces the phone layout in shouldUseTabletLayout, whatever the DRS response or the
        // screen size says.
        drsDisabled = mIsPhoneLargeScreen;
    }

    /**
     * Get an appropriate context for use with dialogs.  On Honeycomb and later this
     * will simply be the passed in context, as this version of Android can use the
     * Holo theme. On pre-Honeycomb, we'll return a ContextThemeWrapper with the
     * Gingerbread, light theme applied.
     * 
     * @param context
     *        this should be an Activity or ApplicationContext.  Something that can
     *        be used as a theme wrapper.
     * @return
     *         Context
     */
    public static Context getDialogContext(final Context context) {
        if (Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT) {
            return new ContextThemeWrapper(context, R.style.AB_LightDialogStyle);
        } else {
            return context;
        }
    }

    /**
     * Gets the alert dialog icon for the current OS version.
     * 
     * @return
     *         The alert icon resource id
     */
    public static int getAlertIcon() {
        return Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT
                ? R.drawable.icon_dialog_alert
                : R.drawable.icon_dialog_alert_holo_light;
    }

    /**
     * Check whether the current device is running OS version Honeycomb (Build 11) or later.
     * 
     * @return
     *         True if the current device is Honeycomb or later, false otherwise.
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT;
    }

    /**
     * Check whether the current device is running OS version before Honeycomb (Build 11).
     * 
     * @return
     *         True if the current device is an OS before Honeycomb, false otherwise.
     */
    public static boolean isPreHoneycomb() {
        return Build.VERSION_CODES.HONEYCOMB > Build.VERSION.SDK_INT;
    }

    /**
     * Tells if the device is on Android 6.0 or newer.
     * Marshmallow being the common codename associated with Android 6.0.
     *
     * @return
     * True if the phone is on Android 6.0 or newer.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }

    /**
     * Sets the drs resp value
     * @param drsResponseValue
     *             true to set
     */
    public static void setDrsResponse(final boolean drsResponseValue) {
        // The value is persisted, so it survives restarts; shouldUseTabletLayout and
        // checkTabletLayout consult tabletDrs only while this flag is true.
        PreferenceStore.putBoolean("drsResponse", drsResponseValue);
    }
    
    /**
     * Sets the tablet drs value
     * @param tablet
     *             true to set
     */
    public static void setTabletDrs(final Boolean tablet) {
        // Unboxing means a null argument throws NullPointerException.
        PreferenceStore.putBoolean("tabletDrs", tablet.booleanValue());
    }

    public static float dpToPx(Context context) {
        // The dp amount is fixed at 4 and is not a parameter; on a screen with density 2.0 the
        // method returns 8.0 pixels.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    /**
     * The in-app mobile mitigation (one-time code) flow of P2P runs on phones; the tablet layout
     * offers the call to the FI instead.
     */
    public static boolean isMobileMitigationSupported() {
        // Follows shouldUseTabletLayout exactly, so setDrsOverride(true) makes this true even on a
        // large screen.
        return !shouldUseTabletLayout();
    }
}
