package app.auth;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML helpers of the license files.
 */
public final class XmlCrypto {

    /**
     * Parses the file; a file that is not well-formed XML (a binary PKCS12 license, for example)
     * or cannot be read throws a CryptoException. The resolver, if given, resolves external
     * entities.
     */
    public static Document parseXmlFile(File file, EntityResolver resolver) {
        final DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new CryptoException(ErrorCode.GETTING_DOCUMENT_BUILDER_FAILD, ex);
        }
        // Reports a parse error by throwing it, without printing it.
        builder.setErrorHandler(new DefaultHandler());
        if (resolver != null) {
            builder.setEntityResolver(resolver);
        }
        try {
            return builder.parse(file);
        } catch (SAXException ex) {
            throw new CryptoException(ErrorCode.SAX_ERROR_PARSING_XML_DOCUMENT, ex);
        } catch (IOException ex) {
            throw new CryptoException(ErrorCode.I_O_ERROR_PARSING_XML_DOCUMENT, ex);
        }
    }
}
