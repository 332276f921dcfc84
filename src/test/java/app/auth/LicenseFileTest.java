/*
 * Checks that LicenseFile reads a license in one of two forms. An XML element gives the id in its
 * pid attribute and the body as Base64 text, and a file that is not XML gives its raw bytes with
 * the id "0". Each test writes the file into a temporary directory, reads the stream to the end
 * and then calls reset.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseFileTest {

    /**
     * The same seven bytes are written in both forms, so each test can compare the stream byte for
     * byte.
     */
    private static final byte[] BODY = {0x30, (byte) 0x82, 0x01, 0x00, 0x02, 0x01, 0x03};

    @TempDir
    Path dir;

    @Test
    void readsAnXmlLicenseWithPidAndBase64Body() throws Exception {
        // The Base64 text sits between newlines inside the element, so the reader must strip that
        // whitespace before decoding.
        File file = Files.writeString(dir.resolve("sec_security.lic"),
                "<tld pid=\"4711\">\n" + Base64.getMimeEncoder().encodeToString(BODY) + "\n</tld>").toFile();
        LicenseFile license = new LicenseFile(file);
        assertEquals("4711", license.getPid());
        assertArrayEquals(BODY, license.getStream().readAllBytes());
        license.reset();
    }

    @Test
    void fallsBackToTheRawBytesOfAFileThatIsNotXml() throws Exception {
        File file = Files.write(dir.resolve("sec_security.lic"), BODY).toFile();
        LicenseFile license = new LicenseFile(file);
        // With no XML element to read, the pid falls back to "0" while the body is still returned
        // unchanged.
        assertEquals("0", license.getPid());
        assertArrayEquals(BODY, license.getStream().readAllBytes());
        license.reset();
    }
}
