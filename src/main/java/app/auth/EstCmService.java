package app.auth;

/**
 * Implemented by the optional outside EST-CM component, which TesterLicenseValidator looks up by
 * reflection; without it EST stays disconnected.
 */
public interface EstCmService {
    String getVersion();

    /**
     * The EST certificate serial number as hex.
     */
    String getSerialNumber();
}
