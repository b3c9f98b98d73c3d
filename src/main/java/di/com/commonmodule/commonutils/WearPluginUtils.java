package di.com.commonmodule.commonutils;

/**
 * Encodes the int payloads that the phone and the watch exchange in Wearable messages
 * (/setPermission status codes, /sendError error types).
 */
public final class WearPluginUtils {

    /**
     * The /setPermission code the phone sends when the watch may show balances (9 means not
     * permitted, 10 quick balance or wear not enabled).
     */
    public static final int PERMISSION_ENABLED = 11;

    private WearPluginUtils() {
    }

    /**
     * Four bytes, most significant first.
     */
    public static byte[] toByta(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Reads the bytes most significant first, so toByta's four bytes and a one-byte payload both
     * decode. null or empty gives 0.
     */
    public static int toInt(byte[] data) {
        int value = 0;
        if (data != null) {
            for (byte b : data) {
                value = (value << 8) | (b & 0xff);
            }
        }
        return value;
    }

    /**
     * Reads a /setPermission payload: true only for PERMISSION_ENABLED.
     */
    public static boolean toBoolean(byte[] data) {
        return toInt(data) == PERMISSION_ENABLED;
    }
}
