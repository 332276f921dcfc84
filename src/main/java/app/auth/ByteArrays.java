/*
 * Fits a byte array to an exact length, failing with an IOException when a surplus leading byte is
 * neither 0 nor 1.
 */
package app.auth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrays {
    // Strips leading 0/1 bytes down to len, then left-pads with zeros up to len.
    public static byte[] normalizeLength(byte[] bytes, int len) throws IOException {
        // Works on a clone, so the caller's array is never changed; e.g. {0,1,7} with len 2 drops
        // the 0 to give {1,7}, and {5} with len 3 is padded to {0,0,5}.
        for(bytes = bytes.clone(); bytes.length > len; bytes = Arrays.copyOfRange(bytes, 1, bytes.length)) {
            if (bytes[0] != 0 && bytes[0] != 1) {
                throw new IOException("Leading bytes(s) not 'null'!");
            }
        }

        while (bytes.length < len) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            out.write(bytes);
            bytes = out.toByteArray();
            out.close();
        }

        return bytes;
    }
}
