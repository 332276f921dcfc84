/*
 * Shares one four-byte MARKER array with every implementing class.
 */
package app.auth;

public interface Markers {
    byte[] MARKER = new byte[]{-1, -1, -1, -1};
}
