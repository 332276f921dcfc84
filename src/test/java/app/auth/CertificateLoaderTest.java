/*
 * Checks that CertificateLoader keys its certificates by subject name in RFC 1779 form. The
 * expected set comes from parsing the same PEM resource with the JDK's SUN X.509 factory.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CertificateLoaderTest {

    @Test
    void loadsEveryCertificateOfAPemFileBySubject() throws Exception {
        File pem = new File(getClass().getResource("sec_certificates.pem").toURI());
        Set<String> subjects = new HashSet<>();
        try (var in = getClass().getResourceAsStream("sec_certificates.pem")) {
            for (var cert : CertificateFactory.getInstance("X.509", "SUN").generateCertificates(in)) {
                subjects.add(((X509Certificate) cert).getSubjectX500Principal().getName("RFC1779"));
            }
        }
        // A set of two shows the resource holds two distinct subjects, so a loader that kept only
        // one certificate fails the next assertion.
        assertEquals(2, subjects.size());
        assertEquals(subjects, new CertificateLoader(pem).certificates.keySet());
    }
}
