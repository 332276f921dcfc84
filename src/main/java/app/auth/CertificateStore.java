package app.auth;

import java.security.cert.X509Certificate;

/**
 * Certificates the library would carry for TLD files whose entries hold only one certificate. This
 * build ships none of them, so every name is refused and such a TLD cannot be read.
 */
final class CertificateStore {

    static X509Certificate getCertificate(String name) {
        throw new CryptoException(ErrorCode.IT_WAS_NOT_POSSIBLE_TO_READ_COMPLETE_CERTIFICATE_CHAIN_FROM, name);
    }
}
