package app.auth;

import java.math.BigInteger;
import java.util.HexFormat;

/**
 * Conversions between byte arrays, hex strings and length fields.
 */
public final class ByteConverter {

    /**
     * Upper-case hex, two digits per byte; {0x0A, 0xFF} gives "0AFF".
     */
    public static String toHex(byte[] data) {
        return HexFormat.of().withUpperCase().formatHex(data);
    }

    /**
     * Either case is read; null is returned for null, an odd length or a non-hex digit.
     */
    public static byte[] fromHex(String hex) {
        try {
            return hex == null ? null : HexFormat.of().parseHex(hex);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * The length of data as big-endian bytes, as few as hold it with a sign bit, e.g. 128 gives
     * {0x00, 0x80}; callers pad it to four bytes.
     */
    public static byte[] encodeLength(byte[] data) {
        return BigInteger.valueOf(data.length).toByteArray();
    }
}
