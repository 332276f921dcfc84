/*
 * Opens a tester license file and exposes its payload as an InputStream plus a pid string. The
 * constructor first tries to read the file as XML whose root carries a pid attribute and Base64
 * text. If that parse throws a CodedException, it falls back to streaming the raw file bytes.
 * Callers read through getStream and getPid, then call reset to close the stream and restore the
 * defaults.
 */
package app.auth;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;

public final class LicenseFile {
    private InputStream stream;
    private static final Logger LOGGER = Logger.getLogger("psdz.log");
    /**
     * Stays "0" unless the XML root supplies a pid attribute; reset returns it to "0".
     */
    private String pid = "0";

    public LicenseFile(final File tldFile) {
        if (tldFile == null) {
            throw new CryptoException(ErrorCode.NULL_ARGUMENT_ISN_T_ALLOWED);
        } else if (!tldFile.exists()) {
            throw new CryptoException(ErrorCode.TESTER_LICENSE_FILE_NOT_FOUND, new Object[]{tldFile.getAbsolutePath()});
        } else if (!tldFile.isFile()) {
            throw new CryptoException(ErrorCode.TESTER_LICENSE_FILE_IS_NOT_A_REAL_FILE, new Object[]{tldFile.getAbsolutePath()});
        } else {
            this.stream = null;

            try {
                Document doc = XmlCrypto.parseXmlFile(tldFile, (EntityResolver)null);
                Element root = doc.getDocumentElement();
                if (root == null) {
                    throw new CryptoException(ErrorCode.INVALID_TLD_STRUCTUR);
                }

                this.pid = root.getAttributes().getNamedItem("pid").getNodeValue();
                // Only the root's first child is read, so the Base64 text must come before any
                // other child node; surrounding whitespace is trimmed.
                String base64 = root.getFirstChild().getNodeValue().trim();


                // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
                // is caught below and wrapped.
                this.stream = new ByteArrayInputStream(Base64.decode(base64, 0));
            } catch (CodedException ex) {
                // Not a usable XML TLD: fall back to reading the file as raw binary.
                try {
                    // stream is still null here, because it is assigned only as the last step of
                    // the try block.
                    if (this.stream == null) {
                        this.stream = new FileInputStream(tldFile);
                    }
                } catch (FileNotFoundException ex2) {
                    LicenseFile.LOGGER.warning("Unable to open binary TLD file.");
                    throw new WrappedException(ErrorCode.ERROR_DURING_ENCODING_TLD_BASE64, ex2);
                }
            } catch (IllegalArgumentException ex3) {
                LicenseFile.LOGGER.warning("Unable to decode tld base64 encoded data.");
                throw new WrappedException(ErrorCode.ERROR_DURING_ENCODING_TLD_BASE64, ex3);
            }

        }
    }

    public final String getPid() {
        return this.pid;
    }

    public final InputStream getStream() {
        return this.stream;
    }

    public final void reset() {
        this.pid = "0";
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (Exception ex) {
        }

        this.stream = null;
    }
}
