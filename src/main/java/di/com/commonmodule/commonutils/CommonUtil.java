package di.com.commonmodule.commonutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

/**
 * This class contains the utilities common for all the modules
 */
public final class CommonUtil {
	/**
	 * The Constant TAG.
	 */
    private final static String TAG = "DIBWearUtils";

    /**
     * The constant DUMMY_DATE which is used to sort the dates if null.
     */
    public static final String DUMMY_DATE = "1540/Nov/25";

    /**
     * Sort ascending.
     */
    public final static int SORT_ASCENDING = 0;

    /**
     * Sort descending.
     */
    public final static int SORT_DESCENDING = 1;
    /**
     * Set once through setApplicationContext. The resource, file and preference helpers
     * dereference it, so calling them before it is set throws NullPointerException.
     */
    private static Context mAppContext;

    public static Bitmap locBitmap;

    /**
     * Sets the application context.
     *
     * @param appContext the new application context
     */
    public static void setApplicationContext(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Gets the application context.
     *
     * @return the application context
     */
    public static Context getApplicationContext() {
        return mAppContext;
    }

    /**
     * Gets the boolean value for corresponding id.
     *
     * @param resId the resource id
     * @return the bool for Id
     */
    public static boolean getBoolForId(int resId) {
        return mAppContext.getResources().getBoolean(resId);
    }

    /**
     * Gets the string value for corresponding id.
     *
     * @param resId the resource id
     * @return the string for Id
     */
    public static String getStringForId(int resId, Object... values) {
        return mAppContext.getResources().getString(resId, values);
    }

    /**
     * Gets the integer value for corresponding id.
     *
     * @param resId the resource id
     * @return the integer for Id
     */
    public static int getIntegerForId(int resId) {
        return mAppContext.getResources().getInteger(resId);
    }

    /**
     * Prints the log.
     *
     * @param tag     the tag
     * @param message the message
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Given a InputStream, returns the string containing the content
     *
     * @param is InputStream to be converted
     * @return String
     * @throws IOException in case of I/O error
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        // The finally block closes the caller's stream even when reading fails, so the stream
        // cannot be reused afterwards. Every line, including the last, gets "\n": "a\r\nb" becomes
        // "a\nb\n".
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } finally {
            is.close();
        }
    }

    /**
     * Returns the locally used ipaddress of the device
     *
     * @return String
     */
    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in interface enumeration order. It returns
        // null when no such address exists or when enumeration throws SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        return null;
    }

    /**
     * Returns if device is in landscape mode
     *
     * @return boolean
     */
    public static boolean isLandscape() {
        return getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Prefixes the url with "http://" if it does not contain "http"
     *
     * @param urls String
     * @return String
     */
    public static String checkUrl(String urls) {
        String mUrl = urls;
        if (!urls.contains("http")) {
            mUrl = "http://" + urls;
        }
        return mUrl;
    }

    /**
     * Gets the drawable value for corresponding id.
     *
     * @param resId the resource id
     * @return the drawable for Id
     */
    public static Drawable getDrawableForId(int resId) {
        return getApplicationContext().getResources().getDrawable(resId);
    }

    /**
     * Gets the UUID.
     *
     * @return the UUID
     */
    public static String getUUID() {
        final UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Gets the application version
     *
     * @return the app version
     */
    public static String getAppVersion() {
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // version stays empty
        }
        return versionName;
    }

    /**
     * prints time difference between startTime and endTime
     *
     * @param startTime the start time
     * @param endTime   the end time
     * @param tag       the tag
     * @param message   the message
     */
    public static void printTimedifference(long startTime, long endTime, String tag,
            String message) {
        log(tag, message + " : " + String.valueOf(endTime - startTime));
    }

    /**
     * Appends space to input string
     *
     * @param message String
     * @return String
     */
    public static String appendSpace(String message) {
        return (new StringBuffer(message)).append(" ").toString();
    }

    /**
     * Compares dates.
     *
     * @param date      the date1
     * @param date2     the date2
     * @param sortOrder the sort order
     * @return the int
     */
    public static int compareByDate(Date date, Date date2, int sortOrder) {
        int result = 0;
        // use the invalid date format to sort it at last
        if (date == null) {
            // Both null dates become the same DUMMY_DATE, so two nulls compare as equal. Any
            // sortOrder other than SORT_ASCENDING reverses the comparison.
            date = new Date(DUMMY_DATE);
        }
        if (date2 == null) {
            date2 = new Date(DUMMY_DATE);
        }
        if (date != null && date2 != null) {
            if (sortOrder == SORT_ASCENDING) {
                result = date.compareTo(date2);
            } else {
                result = date2.compareTo(date);
            }
        }
        return result;
    }

    /**
     * Compares account names.
     */
    public static int compareByName(String name1, String name2, int sortOrder) {
        int result = 0;
        // If either name is null the result is 0. Any sortOrder other than SORT_ASCENDING swaps
        // the operands.
        if (name1 != null && name2 != null) {
            if (sortOrder == SORT_ASCENDING) {
                result = name1.compareToIgnoreCase(name2);
            } else {
                result = name2.compareToIgnoreCase(name1);
            }
        }
        return result;
    }

    /**
     * Compares account names.
     */
    public static int compareByNameCaseSensitive(String name1, String name2, int sortOrder) {
        int result = 0;
        if (name1 != null && name2 != null) {
            if (sortOrder == SORT_ASCENDING) {
                result = name1.compareTo(name2);
            } else {
                result = name2.compareTo(name1);
            }
        }
        return result;
    }

    /**
     * Compares account amount as double.
     */
    public static int compareByAmount(String availableBalance1, String availableBalance2,
            boolean ascOrder) {
        return compareByAmount(availableBalance1, availableBalance2, ascOrder ? SORT_ASCENDING
                : SORT_DESCENDING);
    }

    /**
     * Compares account amount as double.
     */
    public static int compareByAmount(String availableBalance1, String availableBalance2,
            int sortOrder) {
        // Null or empty amounts count as 0.0, so "" and "0" compare as equal.
        if (isEmpty(availableBalance1)) {
            availableBalance1 = "0.0";
        }
        if (isEmpty(availableBalance2)) {
            availableBalance2 = "0.0";
        }
        int result = 0;
        try {
            final double b1 = Double.parseDouble(availableBalance1);
            final double b2 = Double.parseDouble(availableBalance2);
            // The result is only ever -1, 0 or 1. For example, ascending with b1=5 and b2=3 gives
            // 1, while b1=3 and b2=5 gives -1.
            result = b1 == b2 ? 0 : -1;
            if (result != 0) {
                if (sortOrder == SORT_ASCENDING) {
                    result = b1 > b2 ? 1 : result;
                } else {
                    result = b2 > b1 ? 1 : result;
                }
            }

        } catch (NumberFormatException numberFormatException) {
            // unparsable amounts compare as equal
        }
        return result;
    }

    /**
     * Checks if the string is empty or blank.
     *
     * @param str the str
     * @return true, if is empty
     */
    public static boolean isEmpty(String str) {
        // Only null and "" count as empty. A string of spaces returns false.
        if (str == null) {
            return true;
        }
        return str.length() < 1;
    }

    /**
     * Converts String to long.
     *
     * @param str the str
     * @return the long
     */
    public static long parseLong(String str) {
        // Null, blank, fractional or out-of-range input all return 0, which cannot be told apart
        // from a parsed "0".
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    /**
     * Convert fiid from di format.
     *
     * @param fiid the fiid
     * @return the fiid
     */
    public static String convertFIIDfromDIFormat(String fiid) {
        // "DI123" becomes "0123". Only a leading "DI" is replaced, and null passes through
        // unchanged.
        if (fiid != null && fiid.startsWith("DI")) {
            fiid = "0".concat(fiid.substring(2));
        }
        return fiid;
    }

    /**
     * Generate random key and store in a file. Reads the key from the file if it
     * already exists.
     */

    public static String getKey(Context mContext){

        // The key is created once and kept in the app-private file "BankingFile", so later calls
        // and later launches get the same value. Existence is checked against the application
        // context, but the file is read and written through mContext.
        Log.i(TAG,"Inside GetKey !!");

        String mStrDIBWearKey = null;

        try {
            if (fileExists(CommonUtil.getApplicationContext(),"BankingFile")){
                mStrDIBWearKey = readFile(mContext,"BankingFile");
                // readFile returns "" instead of null when reading fails, so an empty or
                // unreadable file falls through and a new key is made.
                if (!isEmpty(mStrDIBWearKey)){
                    Log.i(TAG,"File Exists & key present");
                    return mStrDIBWearKey;
                }
            }

            SecureRandom mySecureRand = SecureRandom.getInstance("SHA1PRNG");
            // 64 random bytes become a 128-character lowercase hex string.
            byte[] temp = new byte[64];
            mySecureRand.nextBytes(temp);
            mStrDIBWearKey = convertToHex(temp);
            Log.i(TAG,"Random Key Generated- ");
            if (!writeFile(mContext, mStrDIBWearKey, "BankingFile")) {
                return null;
            }
            Log.i(TAG,"Random Key Sent back to Mobile ! ");

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG,"NoSuchAlgorithmException: " + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG,"NoSuchAlgorithmException: " + e.getMessage());
        }

        // Null if an exception occurs before the hex conversion, or if the key could not be stored,
        // so no key is handed out that the next call would replace with another.
        return mStrDIBWearKey;
    }

    /**
     * Convert byte array to Hex
     */
    public static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Each byte yields two hex digits, high nibble first. The mask undoes sign extension,
            // so (byte)0xA5 gives "a5". The do/while runs exactly twice, counted by two_halfs.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Returns false when the file could not be written.
     */
    private static boolean writeFile(Context appContext, String data, String filename) {
        try {
            // MODE_PRIVATE replaces any earlier content of the file. The hex digits are ASCII, so
            // readFile's one-char-per-byte read restores them exactly.
            FileOutputStream fos = appContext.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                fos.write(data.getBytes());
            } finally {
                fos.close();
            }
            Log.d("WearActivity", "Message Received in WearActivity WriteFile:- ");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String readFile(Context appContext, String filename) {
        String outputString = "";
        try {
            FileInputStream fis = appContext.openFileInput(filename);
            // READ STRING OF UNKNOWN LENGTH
            int ch;

            // Each byte becomes one char. This is exact only for single-byte content such as the
            // hex key.
            while ((ch = fis.read()) != -1)
                outputString = outputString + Character.toString((char) ch);

            fis.close();
            Log.d("DIBWearUtils","Message Received in WearActivity readFile:- ");
        } catch (FileNotFoundException e) {
            Log.d("DIBWearUtils", "readFile() File Not Found Exception !! ");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputString;
    }

    public static boolean fileExists(Context context, String filename) {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput writes.
        File file = context.getFileStreamPath(filename);
        if(file == null || !file.exists()) {
            Log.d("DIBWearUtils", "file is null or not exist !!");
            return false;
        }
        Log.d("DIBWearUtils", "file  exist !!");
        return true;
    }


    /**
     * Convert the money format without losing the negative sign
     */
    public static String convertFormatOfMoney(String money) {
        if (money != null) {
            try {
                // With a US default locale, "-1234.5" gives "-$1,234.50" and "12" gives "$12.00".
                // The custom prefixes keep the minus sign in front of the symbol.
                DecimalFormat nf = (DecimalFormat) NumberFormat.getCurrencyInstance();
                nf.setCurrency(Currency.getInstance(Locale.US));
                // DecimalFormatSymbols.getInstance(Locale) exists only from API level 9.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    nf.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                }
                String money_symbol = CommonUtil.getCurrencySymbol();
                nf.setNegativePrefix("-" + money_symbol);
                nf.setNegativeSuffix("");
                nf.setPositiveSuffix("");
                nf.setPositivePrefix(money_symbol);
                // Non-numeric input, or any other exception, returns the input unchanged. Null
                // returns null.
                return nf.format(Double.parseDouble(money.trim()));
            } catch (Exception e) {
                return money;
            }
        } else {
            return money;
        }
    }

    /**
     * Gets currency symbol
     *
     * @return the currency symbol
     */
    public static String getCurrencySymbol() {
        return "$";
    }
}
