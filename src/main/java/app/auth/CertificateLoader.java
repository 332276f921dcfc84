/*
 * Reads every X.509 certificate in a file into a table keyed by subject distinguished name. The
 * constructor validates the file and then loads it once, at construction. Failures surface as
 * CryptoException or WrappedException, each carrying an error code.
 */
package app.auth;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

public final class CertificateLoader {
    /**
     * Raw Hashtable from subject DN string to Certificate; a later certificate with the same
     * subject name replaces an earlier one.
     */
    Hashtable certificates = new Hashtable();

    /**
     * Checks run in order: null, then missing, then not a regular file, so a directory path fails
     * with the not-a-real-file code.
     */
    public CertificateLoader(File keyStoreFile) {
        if (keyStoreFile == null) {
            throw new CryptoException(ErrorCode.NULL_ARGUMENT_ISN_T_ALLOWED);
        } else if (!keyStoreFile.exists()) {
            throw new CryptoException(ErrorCode.ZD_FILE_NOT_FOUND, new Object[]{keyStoreFile.getAbsolutePath()});
        } else if (!keyStoreFile.isFile()) {
            throw new CryptoException(ErrorCode.ZD_FILE_IS_NOT_A_REAL_FILE, new Object[]{keyStoreFile.getAbsolutePath()});
        } else {
            this.loadCertificates(keyStoreFile);
        }
    }

    private void loadCertificates(File pemFile) {
        FileInputStream pemFileInputStream = null;
        DataInputStream dis = null;

        try {
            pemFileInputStream = new FileInputStream(pemFile);
            dis = new DataInputStream(pemFileInputStream);

            // generateCertificates consumes the whole stream and returns each certificate it
            // finds; the cast holds because an X.509 factory yields X509Certificate objects.
            for (final Certificate newCertificate : CertificateFactory.getInstance("X.509").generateCertificates(dis)) {
                this.certificates.put(((X509Certificate) newCertificate).getSubjectDN().getName(), newCertificate);
            }
        } catch (FileNotFoundException e) {
            throw new CryptoException(ErrorCode.PEM_FILE_WAS_NOT_FOUND, e, new Object[]{pemFile.getAbsolutePath()});
        } catch (CertificateException ex) {
            throw new WrappedException(ErrorCode.ERROR_GENERATING_A_NEW_X509_CERTIFICATES, ex);
        } finally {
            // Close errors are ignored so they never mask an exception thrown from the try block.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ignored) {
                }
            }

            if (pemFileInputStream != null) {
                try {
                    pemFileInputStream.close();
                } catch (IOException ignored) {
                }
            }

        }

    }

}
