package app.auth;

import java.security.Key;
import java.security.cert.X509Certificate;

/**
 * Checks the tester license and holds the keys it opens. LicenseValidatorFactory creates the one in
 * use: TesterLicenseValidator when a license is given, else PlainLicenseValidator.
 */
public interface LicenseValidator {
    Key getKey(KeyRequest request, String referenceName);

    boolean isValid();

    boolean hasSessionKey(String referenceName);

    byte[] sign(byte[] message, String hashAlgorithm);

    X509Certificate getTldCertificate();

    byte[] getCertificateSerialNumber();

    ValidatorType getType();
}
