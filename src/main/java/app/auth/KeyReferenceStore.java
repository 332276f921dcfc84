package app.auth;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the key reference file sec_keyreference.xml of the certificate directory. Its layout:
 *
 * <pre>
 * &lt;keyReferences&gt;
 *   &lt;keyReference name="REFERENCE_NAME" alias="CN=...,O=..." keyType="5"
 *       encryptedKey="HEX OF THE RSA ENCRYPTED SESSION KEY"/&gt;
 *   ...
 * &lt;/keyReferences&gt;
 * </pre>
 *
 * name is the name getKey and hasSessionKey look the session key up by; alias is the subject DN of
 * the TLD certificate without spaces; keyType is the key type id of the session key (see
 * CryptoHelper.buildKey); encryptedKey is the session key encrypted to the TLD key with RSA
 * PKCS#1 v1.5.
 */
final class KeyReferenceStore {
    private static final String fileName = "sec_keyreference.xml";
    /**
     * Reference name to KeyReference.
     */
    final Hashtable<String, KeyReference> references = new Hashtable<>();
    /**
     * Modification time of the file.
     */
    final long lastModified;

    KeyReferenceStore(File certificateDirectory) {
        File file = new File(certificateDirectory, fileName);
        lastModified = file.lastModified();
        NodeList entries = XmlCrypto.parseXmlFile(file, null).getElementsByTagName("keyReference");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            KeyReference reference = new KeyReference();
            reference.alias = entry.getAttribute("alias");
            reference.encryptedKey = ByteConverter.fromHex(entry.getAttribute("encryptedKey"));
            reference.key = Integer.parseInt(entry.getAttribute("keyType"));
            references.put(entry.getAttribute("name"), reference);
        }
    }
}
