/*
 * Builds the reply to an MSM challenge by signing a 20-byte seed with the license validator
 * inherited from LicenseBase, using SHA1, and then appending the DER-encoded TLD certificate.
 * Checks run in a fixed order: missing seed, wrong length, license validity and certificate
 * presence. Each failure maps to its own error code, so a bad seed is reported even when no
 * license is loaded.
 */
package app.auth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public final class MsmResponseBuilder extends LicenseBase {

    public static byte[] buildMsmResponse(byte[] pSeed) {
        ByteArrayOutputStream lowerBytes = new ByteArrayOutputStream();
        if (pSeed == null || pSeed.length == 0) {
            throw new CryptoException(ErrorCode.INVALID_PARAMETER_SEED_GET_FIRST_SEED_FROM_MSM);
        } else if (pSeed.length != 20) {
            throw new CryptoException(ErrorCode.INVALID_PARAMETER_SEED_INVALID_LENGTH_OF_MSM_SEED, new Object[]{Integer.valueOf(pSeed.length)});
        } else if (!validator.isValid()) {
            throw new PlainException(ErrorCode.INVALID_CALL_SIGNING_MSM_CHALLENGE_PLEASE_CHECK_TESTER_LICENSE_VALIDITY_FIRST);
        } else {
            // getTldCertificate on the file-backed validator returns null whenever its license
            // flag is false, which is what this null check catches.
            X509Certificate cert = validator.getTldCertificate();
            if (cert == null) {
                throw new WrappedException(ErrorCode.LICENSE_KEY_IS_NOT_INITIALISED_OR_NOT_VALID);
            } else {
                byte[] signed = validator.sign(pSeed, "SHA1");
                try {
                    byte[] answer = cert.getEncoded();
                    // The reply is the signature bytes followed directly by the certificate bytes,
                    // with no length field between them, so a reader must know the signature size
                    // to split them.
                    lowerBytes.write(signed);
                    lowerBytes.write(answer);
                    signed = lowerBytes.toByteArray();
                    lowerBytes.flush();
                    lowerBytes.close();
                    return signed;
                } catch (IOException ioe) {
                    throw new WrappedException(ErrorCode.ERROR_BUILDING_RESPONSE_FOR_MSM, ioe);
                } catch (CertificateEncodingException ex) {
                    throw new WrappedException(ErrorCode.ERROR_ENCODING_TESTER_LICENSE_CERTIFICATE, ex);
                }
            }
        }
    }
}
