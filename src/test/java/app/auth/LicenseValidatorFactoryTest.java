/*
 * Runs LicenseValidatorFactory.createValidator against temporary license and certificate
 * directories and checks which error each setup gives. With no license it returns the Default
 * validator. A license without the PEM file fails with ZD_FILE_NOT_FOUND, and with the PEM present
 * an undecryptable license fails with UNABLE_TO_DECRYPT_TLD. After the Default validator is
 * created, MsmResponseBuilder rejects a seed that is not 20 bytes long and refuses a 20-byte seed.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseValidatorFactoryTest {

    @TempDir
    Path licenseDir;

    @TempDir
    Path certificateDir;

    /**
     * Compares messages only, so the same helper checks both CryptoException and WrappedException
     * against an ErrorCode's text.
     */
    private static void assertCode(ErrorCode code, CodedException ex) {
        assertEquals(code.getMessage(), ex.getMessage());
    }

    /**
     * Copies the certificate file from the test resources beside this class, so the license check
     * can get past the certificate lookup.
     */
    private void copyPem() throws Exception {
        Files.copy(Path.of(getClass().getResource("sec_certificates.pem").toURI()),
                certificateDir.resolve("sec_certificates.pem"));
    }

    @Test
    void withoutALicenseThePlainValidatorServesAndMsmResponsesAreRefused() {
        LicenseValidator validator = LicenseValidatorFactory.createValidator(licenseDir.toFile(), certificateDir.toFile());
        assertEquals(ValidatorType.Default, validator.getType());
        // A 19-byte seed fails the length check with a CryptoException, while a 20-byte seed
        // passes it and fails later as a call the Default validator does not allow.
        assertCode(ErrorCode.INVALID_PARAMETER_SEED_INVALID_LENGTH_OF_MSM_SEED,
                assertThrows(CryptoException.class, () -> MsmResponseBuilder.buildMsmResponse(new byte[19])));
        assertCode(ErrorCode.INVALID_METHOD_CALL,
                assertThrows(WrappedException.class, () -> MsmResponseBuilder.buildMsmResponse(new byte[20])));
    }

    @Test
    void aWellFormedLicenseStopsAtTheLicenceCheck() throws Exception {
        copyPem();
        // The body decodes from Base64 but is no valid encrypted license, so the factory finds
        // both files and only then fails, at decryption.
        Files.writeString(licenseDir.resolve("sec_security.lic"), "<tld pid=\"4711\">MIIBAA==</tld>");
        assertCode(ErrorCode.UNABLE_TO_DECRYPT_TLD, assertThrows(CryptoException.class,
                () -> LicenseValidatorFactory.createValidator(licenseDir.toFile(), certificateDir.toFile())));
    }

    @Test
    void aMissingPemOrLicenseIsRefused() throws Exception {
        // Before the PEM is copied, the missing certificate file is reported even though a license
        // file exists.
        Files.writeString(licenseDir.resolve("sec_security.lic"), "<tld pid=\"4711\">MIIBAA==</tld>");
        assertCode(ErrorCode.ZD_FILE_NOT_FOUND, assertThrows(CryptoException.class,
                () -> LicenseValidatorFactory.createValidator(licenseDir.toFile(), certificateDir.toFile())));

        copyPem();
        // This path names a file that does not exist, so TesterLicenseValidator cannot find its
        // license even though the PEM is now present.
        File noLicense = licenseDir.resolve("empty").toFile();
        assertCode(ErrorCode.TESTER_LICENSE_FILE_NOT_FOUND, assertThrows(CryptoException.class,
                () -> new TesterLicenseValidator().initialize(noLicense, certificateDir.toFile())));
    }
}
