package app.auth;

import java.io.File;

/**
 * Creates the license validator and hands it to LicenseBase.validator.
 */
public final class LicenseValidatorFactory {
    /**
     * Modification time of the key reference file last read.
     */
    private static long lastModified;

    /**
     * Crypto mode when licenseDir holds sec_security.lic: a TesterLicenseValidator initialized with
     * the license and the certificate directory (sec_certificates.pem, sec_keyreference.xml); it
     * throws if the license is not valid, and the previous validator stays. Plain mode otherwise: a
     * PlainLicenseValidator.
     */
    public static LicenseValidator createValidator(File licenseDir, File certificateDirectory) {
        final LicenseValidator created;
        if (new File(licenseDir, "sec_security.lic").isFile()) {
            TesterLicenseValidator tester = new TesterLicenseValidator();
            tester.initialize(licenseDir, certificateDirectory);
            created = tester;
        } else {
            created = new PlainLicenseValidator();
        }
        LicenseBase.validator = created;
        return created;
    }

    static void setLastModified(long time) {
        lastModified = time;
    }
}
