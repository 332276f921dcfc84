/*
 * Adds nothing but a logger; behaviour comes from LicenseBase and Markers.
 */
package app.auth;

import java.util.logging.Logger;

public final class MarkerSet extends LicenseBase implements Markers {
    private static final Logger LOGGER = Logger.getLogger("psdz.log");

    public MarkerSet() {
    }
}
