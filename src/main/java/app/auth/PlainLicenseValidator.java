/*
 * A LicenseValidator that works without any license file. It always reports itself valid and
 * holding every session key, and it decrypts requested keys straight from the request. Signing,
 * TLD certificate and serial-number calls each throw INVALID_METHOD_CALL, so callers needing those
 * must hold the Common validator instead. getType returns Default to tell the two apart.
 */
package app.auth;

import java.security.Key;
import java.security.cert.X509Certificate;

final class PlainLicenseValidator implements LicenseValidator {

    private final String validatorMessage = "No valid tester license file given.";

    @Override
    public final Key getKey(KeyRequest request, String referenceName) {
        // All four values must be non-null, but the key is built only from keyData and keyInfo,
        // with no session key involved.
        if (request == null || request.keyData == null || request.data == null || referenceName == null) {
            throw new CryptoException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_CORRECT_PARAMETERS);
        }
        return CryptoHelper.decryptData(request.keyData, request.keyInfo);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final boolean hasSessionKey(String referenceName) {
        // Returns true for any name, so callers that check for a session key first always proceed
        // to getKey.
        return true;
    }

    @Override
    public final byte[] sign(byte[] message, String hashAlgorithm) {
        throw new WrappedException(ErrorCode.INVALID_METHOD_CALL, new Object[]{"LicenseValidatorPlain.routeSign4FZGsec()"});
    }

    @Override
    public final X509Certificate getTldCertificate() {
        throw new WrappedException(ErrorCode.INVALID_METHOD_CALL, new Object[]{"LicenseValidatorPlain.getTLDcert()"});
    }

    @Override
    public final byte[] getCertificateSerialNumber() {
        throw new WrappedException(ErrorCode.INVALID_METHOD_CALL, new Object[]{"LicenseValidatorPlain.getCertSerNo4TD_ID()"});
    }

    @Override
    public final ValidatorType getType() {
        return ValidatorType.Default;
    }
}
