/*
 * Validates a tester license made of a password-protected PKCS12 key store and a PEM file of
 * trusted certificates, then serves key unwrapping and signing from it. initialize drives the
 * sequence: it tries to reach an optional EST-CM service by reflection, sorts the PEM certificates
 * into chain and leaf slots, and opens the key store to collect encryption and system keys. It
 * then verifies each leaf against the root and intermediate, sets licenseValid, and decrypts
 * session keys for the system alias. getKey, hasSessionKey, sign and getTldCertificate all depend
 * on licenseValid. Slot 0 of chainCertificates is reused as scratch for each verification.
 */
package app.auth;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

final class TesterLicenseValidator implements LicenseValidator {

    private static final Logger logger = Logger.getLogger("psdz.log");
    /**
     * Static, so the class lookup and service instance are resolved once and then shared by every
     * instance.
     */
    private static Class estCmClass = null;
    private static EstCmService estCmInstance = null;
    private KeyStore keyStore;
    /**
     * Maps a key reference name to its decrypted session key; loadKeyReferences rebuilds it, and
     * getKey and hasSessionKey read it.
     */
    private Hashtable sessionKeys;
    /**
     * PEM certificates whose subject names the central master release-code office, keyed by serial
     * number, so a repeated serial keeps only the last one read.
     */
    private Hashtable fscsCertificates;
    /**
     * Maps each encryption certificate from the key store to its alias; every certificate here is
     * checked against the chain.
     */
    private Hashtable encryptAliases;
    private TldKeyDecoder tldDecryptor;
    /**
     * Private keys from the key store by alias; findPrivateKey looks them up by substring, not by
     * exact alias.
     */
    private Hashtable tldPrivateKeys;
    private final String licenseFileName = "sec_security.lic";
    private final String certificateFileName = "sec_certificates.pem";
    private final String noLicenseMessage = "No valid tester license file given.";
    private boolean estConnected = false;
    private String tldAlias = "";
    private boolean licenseValid = false;
    /**
     * Slot 2 holds the root, slot 1 the intermediate and slot 0 the leaf under test; verifyChain
     * walks from index 2 down to 0.
     */
    private final X509Certificate[] chainCertificates = new X509Certificate[3];
    private X509Certificate tldCertificate = null;
    private X509Certificate developerCertificate = null;
    private X509Certificate fieldCertificate = null;
    private X509Certificate kisCertificate = null;
    /**
     * Hex of the SHA-1 digest of the coding certificate's encoded public key, filled while the PEM
     * file is read.
     */
    private String developerKeyHex = "";
    private String fieldKeyHex = "";


    private void loadPemCertificates(File certificateFile) {
        // Clears the license flag first, so a failure part-way through a reload leaves the
        // validator invalid.
        licenseValid = false;
        CertificateLoader certs = new CertificateLoader(certificateFile);
        fscsCertificates = new Hashtable<>();
        logger.info("Found " + certs.certificates.size() + " certificates within PEM file.");
        Hashtable certificates = certs.certificates;
        Enumeration certKeys = certificates.keys();
        while (certKeys.hasMoreElements()) {
            String subject = (String) certKeys.nextElement();
            X509Certificate cert = (X509Certificate) certificates.get(subject);
            // The subject is lower-cased before matching, so the checks below ignore case in the
            // subject. Branch order decides which role a subject containing several markers gets.
            subject = subject.toLowerCase();
            if (subject.indexOf("fzg-root-ca") >= 0) {
                String issuer = cert.getIssuerDN().getName();
                // A root certificate whose issuer does not name the root is refused outright
                // rather than skipped.
                if (issuer.indexOf("fzg-root-ca") < 0) {
                    throw new WrappedException(ErrorCode.ROOT_CERTIFICATE_IS_NOT_SELF_SIGNED_ISSUER_IS_SUBJECT_IS, new Object[]{issuer, "fzg-root-ca"});
                } else {
                    chainCertificates[2] = cert;
                }
            } else if (subject.indexOf("fzgsec-ca") >= 0) {
                chainCertificates[1] = cert;
            } else if (subject.indexOf("codier-sign") >= 0) {
                byte[] digest = CryptoHelper.sha1(cert.getPublicKey().getEncoded());
                // Coding-sign certificates are split by the start of the subject: uid=develop
                // fills the developer slot and uid=field fills the field slot; any other UID is
                // logged and dropped.
                if (subject.startsWith("uid=develop")) {
                    developerKeyHex = ByteConverter.toHex(digest);
                    developerCertificate = cert;
                } else if (subject.startsWith("uid=field")) {
                    fieldKeyHex = ByteConverter.toHex(digest);
                    fieldCertificate = cert;
                } else {
                    logger.warning("Found a coding certficate with an wrong UID in Subject: " + subject);
                }
            } else if (subject.indexOf("kis-sign") >= 0) {
                kisCertificate = cert;
            } else if (subject.indexOf("zentrale master freischaltcodestelle") >= 0) {
                logger.info("Found a FSCS certificate: " + subject);
                fscsCertificates.put(cert.getSerialNumber(), cert);
            } else {
                // Subjects matching none of the markers are ignored, apart from the warning.
                logger.warning("Certificate is not listed as trusted certificates! This certificate is not used! SubjectCN is: " + subject);
            }
        }
    }

    /**
     * For every reference whose alias matches the given alias (ignoring case), its session key is
     * RSA-decrypted with the TLD private key and kept under the reference name; getKey unwraps keys
     * with it. Returns with at least one session key or throws.
     */
    private void loadKeyReferences(File keyReferenceFile, String alias) {
        try {
            sessionKeys = new Hashtable<>();
            KeyReferenceStore keyReferences = new KeyReferenceStore(keyReferenceFile);
            // The private key is found through tldAlias, which loadTldKeyStore must already have
            // set; the alias parameter only filters which references are used.
            PrivateKey key = findPrivateKey(tldAlias);
            Enumeration refKeys = keyReferences.references.keys();
            while (refKeys.hasMoreElements()) {
                String refName = (String) refKeys.nextElement();
                KeyReference reference = (KeyReference) keyReferences.references.get(refName);
                if (reference.alias.compareToIgnoreCase(alias) == 0) {
                    // The session key is decrypted in two steps: RSA with the TLD key, then
                    // decryptData with the reference's key info.
                    byte[] sessionKey = CryptoHelper.rsaDecrypt(reference.encryptedKey, key);
                    Key k = CryptoHelper.decryptData(sessionKey, reference.key);
                    try {
                        sessionKeys.put(refName, k);
                    } catch (Exception e) {
                        throw new Exception("Double keyReference entry for same license key." + e.toString());
                    }
                }
            }
            // Records the key-reference file's modification time through the factory only after
            // every matching reference has been decrypted.
            LicenseValidatorFactory.setLastModified(keyReferences.lastModified);
        } catch (Exception e2) {
            // Any failure drops the keys decrypted so far and clears the license flag, so no
            // partial key set stays in use.
            logger.warning("Clearing key reference table!");
            sessionKeys.clear();
            licenseValid = false;
            throw new WrappedException(ErrorCode.ERROR_ANALYSING_KEYREFERENCE_FILE, e2);
        }
        // Reached with an empty table when no reference's alias matched, which is also treated as
        // an invalid license.
        if (sessionKeys == null || sessionKeys.isEmpty()) {
            licenseValid = false;
            throw new WrappedException(ErrorCode.NO_SESSION_KEY_FOUND_FOR_TLD_ACCESS_TO_AUTH_AND_NCD_KEYS_AREN_T_ALLOWED);
        }
    }

    /**
     * Checks a chain ordered leaf first, root last. The root must have equal subject and issuer
     * and verify with its own key. Each later certificate's issuer must equal the previous subject
     * and verify with that certificate's key, and all must be inside their validity dates now. For
     * example, {leaf, fzgsec-ca, root} is checked as root, then fzgsec-ca against root, then leaf
     * against fzgsec-ca. Each entry is re-parsed from its encoding before checking.
     */
    private static void verifyChain(Certificate[] chain) {
        // Now verify the chain
        X509Certificate parent = null;
        String oldSubject = "";
        String subject = "";
        if (chain != null && chain.length != 0) {
            try {
                for (int i = chain.length - 1; i >= 0; i--) {
                    // parse next certificate
                    byte[] certData = chain[i].getEncoded();
                    X509Certificate current = CryptoHelper.parseCertificate(certData);
                    subject = current.getSubjectDN().getName();
                    String issuer = current.getIssuerDN().getName();
                    if (parent == null) {
                        // This is the root certificate: Self signed ?
                        if (subject.compareTo(issuer) != 0) {
                            // Subject and issuer are compared as exact strings, so a difference
                            // only in case or spacing fails here.
                            throw new WrappedException(ErrorCode.SUBJECT_AND_ISSUER_FROM_ROOT_CERTIFICATE_DOESN_T_MATCH, new Object[]{subject, issuer});
                        } else {
                            // Check the digital signature of current
                            // certificate
                            // against itself
                            current.verify(current.getPublicKey());
                            // Certificate digital signature against itself
                            // was OK
                        }
                    } else {
                        if (oldSubject.compareTo(issuer) != 0) {
                            throw new WrappedException(ErrorCode.SUBJECT_OF_PARENT_CERTIFICATE_DOESN_T_MATCH_TO_ISSUER_OF_CLIENT_CERTIFICATE, new Object[]{oldSubject, issuer});
                        }
                        // Check the digital signature of current certificate
                        // against its parent
                        current.verify(parent.getPublicKey());
                    }
                    try {
                        current.checkValidity();
                    } catch (CertificateNotYetValidException ex) {
                        logger.warning("Client Certificate " + subject + " is not yet valid!");
                        // Validity failures are logged and rethrown, and the CertificateException
                        // handler below wraps them.
                        throw ex;
                    } catch (CertificateExpiredException ex2) {
                        logger.warning("Client certificate " + subject + " validity has expired!");
                        throw ex2;
                    }
                    // Next round, current will be parent and the next element
                    // in the chain
                    // becomes next to be checked against its parent
                    parent = current;
                    oldSubject = subject;
                }
            } catch (SignatureException se) {
                throw new WrappedException(ErrorCode.COULDN_T_VERIFY_CLIENT_SIGNATURE_OF_CERTIFICATE, se, new Object[]{subject});
            } catch (NoSuchProviderException nspe) {
                throw new WrappedException(ErrorCode.COULDN_T_USE_JCE_PROVIDER_TO_VERIFY_CERTIFICATE_SIGNATURE, nspe);
            } catch (CertificateException ce) {
                throw new WrappedException(ErrorCode.COULDN_T_CHECK_CERTIFICATE_CHAIN, ce);
            } catch (InvalidKeyException ike) {
                throw new WrappedException(ErrorCode.INVALID_KEY_USED_TO_CHECK_CERTIFICATE_SIGNATURE, ike);
            } catch (NoSuchAlgorithmException nsae) {
                throw new WrappedException(ErrorCode.UNABLE_TO_OPTAIN_CRYPTOGRAPHIKAL_ALGORITHM_TO_CHECK_CERTIFICATE_SIGNATURE, nsae);
            }
            return;
        }
        // Reached only for a null or zero-length chain.
        throw new WrappedException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED);
    }

    /**
     * Scans every alias and keeps the last one containing keyName as a substring. Hashtable
     * enumeration order is unspecified, so if several aliases match, which key wins is not fixed.
     * Throws when none match.
     */
    private PrivateKey findPrivateKey(String keyName) {
        Enumeration keys = tldPrivateKeys.keys();
        PrivateKey key = null;
        while (keys.hasMoreElements()) {
            String str = (String) keys.nextElement();
            if (str != null && str.indexOf(keyName) >= 0) {
                key = (PrivateKey) tldPrivateKeys.get(str);
            }
        }
        if (key != null) {
            return key;
        }
        throw new WrappedException(ErrorCode.TLD_RSA_KEY_WAS_NOT_FOUND_WITHIN_THE_TLD_INVALID_TLD_FILE);
    }

    private void loadTldKeyStore(File licenseFile) {
        // The flag is cleared before loading and in every failure path, so only initialize can set
        // it true again.
        licenseValid = false;
        LicenseFile licenseSrc = new LicenseFile(licenseFile);
        encryptAliases = new Hashtable<>();
        tldPrivateKeys = new Hashtable<>();
        try {
            try {
                tldDecryptor = new TldKeyDecoder();
                // The store password is derived from the license's PID: decrypted by
                // TldKeyDecoder, hashed with SHA1 and hex-encoded. The same password is used for
                // the store and for each key.
                char[] password = ByteConverter.toHex(CryptoHelper.hash(tldDecryptor.decrypt(licenseSrc.getPid()), "SHA1")).toCharArray();
                keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(licenseSrc.getStream(), password);
                Enumeration aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = (String) aliases.nextElement();
                    Certificate[] certs = keyStore.getCertificateChain(alias);
                    // Every alias must carry a certificate chain; a single alias without one fails
                    // the whole load.
                    if (certs == null) {
                        licenseValid = false;
                        throw new WrappedException(ErrorCode.NO_CERTIFICATES_FOUND_IN_TLD);
                    }
                    // When a chain holds only one certificate, it is replaced by the built-in
                    // certificate for codier-encrypt or e-sys aliases. Aliases matching neither
                    // keep their own certificate.
                    if (certs.length == 1) {
                        logger.warning("****** Using workaround for buggy TLD.");
                        if (alias.toLowerCase().indexOf("codier-encrypt") >= 0) {
                            certs[0] = CertificateStore.getCertificate("codier-encrypt");
                        } else if (alias.toLowerCase().indexOf("e-sys") >= 0) {
                            certs[0] = CertificateStore.getCertificate("e-sys");
                        }
                    }
                    String foundAlias = ((X509Certificate) certs[0]).getSubjectDN().toString();
                    // The first certificate's subject must equal the alias, ignoring case, which
                    // ties each key to a named certificate.
                    if (!foundAlias.equalsIgnoreCase(alias)) {
                        String infoMessage = "[Different TLD alias (" + alias + ") and Certificate subject: " + ((X509Certificate) certs[0]).getSubjectDN().toString() + "]";
                        throw new WrappedException(ErrorCode.CERTIFICATE_SUBJECT_IS_NOT_A_WELL_DEFINED_TLD_SUBJECT, new Object[]{infoMessage});
                    }
                    Key key = keyStore.getKey(alias, password);
                    if (key != null) {
                        tldPrivateKeys.put(alias, (PrivateKey) key);
                        // Aliases containing codier-encrypt are collected as encryption keys, and
                        // any other alias containing -sys, which includes e-sys, becomes the
                        // single system key. A later -sys alias replaces an earlier one, and any
                        // other alias aborts the load.
                        if (alias.toLowerCase().indexOf("codier-encrypt") >= 0) {
                            encryptAliases.put((X509Certificate) certs[0], alias);
                        } else if (alias.toLowerCase().indexOf("-sys") >= 0) {
                            tldCertificate = (X509Certificate) certs[0];
                            tldAlias = alias;
                        } else {
                            licenseValid = false;
                            throw new WrappedException(ErrorCode.CERTIFICATE_SUBJECT_IS_NOT_A_WELL_DEFINED_TLD_SUBJECT, new Object[]{alias});
                        }
                    } else {
                        throw new WrappedException(ErrorCode.NO_CRYPTOGRAPHIC_KEYS_FOUND_WITHIN_TLD_INVALID_TLD_FILE);
                    }
                }
            } catch (IllegalArgumentException iae) {
                licenseValid = false;
                throw new CryptoException(ErrorCode.TESTER_LICENSE_FILE_NOT_FOUND, iae, new Object[]{licenseFile.getAbsolutePath()});
            } catch (FileNotFoundException fnfe) {
                licenseValid = false;
                throw new CryptoException(ErrorCode.TESTER_LICENSE_FILE_NOT_FOUND, fnfe, new Object[]{licenseFile.getAbsolutePath()});
            } catch (IOException ioe) {
                licenseValid = false;
                throw new CryptoException(ErrorCode.COULDN_T_READ, ioe, new Object[]{licenseFile.getAbsolutePath()});
            } catch (KeyStoreException kse) {
                licenseValid = false;
                throw new WrappedException(ErrorCode.UNABLE_TO_DECRYPT_TLD, kse, new Object[]{licenseFile.getAbsolutePath()});
            } catch (CertificateException ce) {
                licenseValid = false;
                throw new WrappedException(ErrorCode.UNABLE_TO_DECRYPT_TLD, ce);
            } catch (UnrecoverableKeyException uke) {
                licenseValid = false;
                throw new WrappedException(ErrorCode.UNABLE_TO_DECRYPT_TLD, uke);
            } catch (NoSuchAlgorithmException nsae) {
                licenseValid = false;
                throw new WrappedException(ErrorCode.UNABLE_TO_DECRYPT_TLD, nsae);
            }
        } finally {
            // Runs on success and on every failure so the license source is always reset.
            licenseSrc.reset();
        }
        // A usable store needs at least one encryption key and one system certificate.
        if (encryptAliases.isEmpty() || tldCertificate == null) {
            licenseValid = false;
            throw new WrappedException(ErrorCode.IT_WAS_NOT_POSSIBLE_TO_READ_COMPLETE_CERTIFICATE_CHAIN_FROM, new Object[]{licenseFileName});
        }
        // The system certificate and then each encryption certificate are placed in slot 0 and
        // verified against the intermediate and root loaded from the PEM file. initialize must
        // therefore load the PEM file first.
        chainCertificates[0] = tldCertificate;
        verifyChain(chainCertificates);
        Enumeration aliases2 = encryptAliases.keys();
        while (aliases2.hasMoreElements()) {
            chainCertificates[0] = (X509Certificate) aliases2.nextElement();
            verifyChain(chainCertificates);
        }
        // Slot 0 is cleared so the next verification cannot pick up a stale leaf.
        chainCertificates[0] = null;
    }

    private byte[] readEstSerialNumber() {
        if (!estConnected) {
            throw new RuntimeException("EST-CM isn't connected; unable to read EST certificate serial number.");
        } else {
            try {
                // Throws NoSuchMethodException when the service class lacks getEstSerialNo; the
                // handler below turns that into a RuntimeException, just like a failing service
                // call.
                estCmClass.getMethod("getEstSerialNo");
                // The service returns the serial as hex text, which is converted back to bytes.
                return ByteConverter.fromHex(estCmInstance.getSerialNumber());
            } catch (Exception e) {
                logger.log(Level.WARNING, "EST-CM object may not be initialized or EST is not activated. Unable to read EST certificate serial number!");
                throw new RuntimeException("Unable to read EST certificate serial number.", e);
            }
        }
    }

    @Override
    public final Key getKey(KeyRequest request, String referenceName) {
        Key key;
        // The license flag is checked before the arguments, so an invalid license is reported even
        // for null input.
        if (!licenseValid) {
            throw new WrappedException(ErrorCode.INVALID_CALL_FOR_DECRYPT_WITH_SESSION_KEY, new Object[]{noLicenseMessage});
        } else if ((request != null && request.keyData != null && request.data != null) && referenceName != null) {
            // Plain requests are decrypted directly from keyData and keyInfo. Other requests need
            // a session key stored under referenceName to unwrap the key, and there an empty name
            // is also rejected.
            if (!request.plain) {
                if (!licenseValid) {
                    throw new WrappedException(ErrorCode.INVALID_CALL_FOR_KEY_REFERENCE_KEYS, new Object[]{noLicenseMessage});
                } else if (referenceName == null || referenceName.length() == 0) {
                    throw new CryptoException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED);
                } else {
                    Key tldReference = (Key) sessionKeys.get(referenceName);
                    if (tldReference == null) {
                        throw new CryptoException(ErrorCode.UNABLE_TO_GET_SESSION_KEY_WITH_NAME, new Object[]{referenceName});
                    } else {
                        key = CryptoHelper.unwrapKey(request, tldReference);
                    }
                }
            } else {
                key = CryptoHelper.decryptData(request.keyData, request.keyInfo);
            }
            return key;
        } else {
            throw new CryptoException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_CORRECT_PARAMETERS);
        }
    }

    public final void initialize(File licenseDir, File certificateDirectory) {
        try {
            // The EST-CM connection is optional: any failure only clears estConnected and is
            // logged, and initialization goes on without it.
            Object[] params = new Object[0];
            Class[] paramTypes = new Class[0];
            if (estCmClass == null) {
                estCmClass = Class.forName("com.bmw.est.cm.core.ESTCM", false, Thread.currentThread().getContextClassLoader());
            }
            // getInstance is called with no arguments; the first argument to invoke serves as the
            // receiver, which a static method ignores. The instance is cached in the static field
            // after the first call.
            Method m = estCmClass.getDeclaredMethod("getInstance", paramTypes);
            if (estCmInstance == null) {
                estCmInstance = (EstCmService) m.invoke(params, params);
            }
            String version = estCmInstance.getVersion();
            logger.log(Level.INFO, "Connection to est-cm established (est-cm Version: " + version + ").");
            estConnected = true;
        } catch (ClassNotFoundException e) {
            estConnected = false;
            logger.log(Level.FINE, "CAF / FDL developer mode deactivated. Working with developer signed CAFs / FDLs aren't allowed!");
        } catch (Exception e) {
            estConnected = false;
            logger.log(Level.WARNING, "Unexpected error while connection to est-cm. Working with developer signed CAFs aren't allowed!", e);
        }
        // The PEM file must come before the key store, because loadTldKeyStore verifies against
        // the root and intermediate slots filled here.
        loadPemCertificates(new File(certificateDirectory.getAbsolutePath(), certificateFileName));
        loadTldKeyStore(new File(licenseDir.getAbsolutePath(), licenseFileName));
        // A field coding certificate is required; the developer and KIS certificates are verified
        // only when present.
        if (fieldCertificate == null) {
            licenseValid = false;
            throw new PlainException(ErrorCode.ERROR_CHECKING_CERTIFICATE_CHAIN_NO_CLIENT_CERTIFICATES_WERE_READ);
        }
        chainCertificates[0] = fieldCertificate;
        verifyChain(chainCertificates);
        if (developerCertificate != null) {
            chainCertificates[0] = developerCertificate;
            verifyChain(chainCertificates);
        }
        if (kisCertificate != null) {
            chainCertificates[0] = kisCertificate;
            verifyChain(chainCertificates);
        }
        chainCertificates[0] = null;
        // The flag is set before loadKeyReferences, which can still clear it and throw if no
        // session key is found.
        licenseValid = true;
        if (!isValid()) {
            throw new PlainException(ErrorCode.INVALID_CALL_FOR_INIT_PLEASE_AUTHENTICATE_TESTER_FIRST);
        }
        // Key references are matched against the TLD subject with all spaces removed; for example,
        // a subject "CN=A, O=B" becomes "CN=A,O=B".
        loadKeyReferences(certificateDirectory, tldCertificate.getSubjectDN().toString().replaceAll(" ", ""));
    }

    @Override
    public final boolean isValid() {
        // Reflects the outcome of the last initialize call.
        return licenseValid;
    }

    @Override
    public final boolean hasSessionKey(String referenceName) {
        if (!licenseValid) {
            throw new WrappedException(ErrorCode.INVALID_CALL_VALIDATE_SESSION_KEY_REFERENCE, new Object[]{noLicenseMessage});
        } else if (referenceName == null || referenceName.length() == 0) {
            throw new WrappedException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_NOT_NULL_ARGUMENT);
        } else if (sessionKeys == null || sessionKeys.isEmpty()) {
            // With a valid license but no session keys, this throws instead of returning false.
            throw new WrappedException(ErrorCode.SESSION_KEY_LIST_IS_NULL_OR_CONTAINS_NO_SESSION_KEYS);
        } else {
            return sessionKeys.containsKey(referenceName);
        }
    }

    @Override
    public final byte[] sign(byte[] message, String hashAlgorithm) {
        if (licenseValid) {
            // Signs with the system key found through tldAlias; the length argument and hash name
            // are passed straight to macOrSign.
            PrivateKey key = findPrivateKey(tldAlias);
            return CryptoHelper.macOrSign(20, key, message, hashAlgorithm);
        } else {
            throw new WrappedException(ErrorCode.INVALID_CALL_FOR_CRYPTO_ROUTINES_FOR_MSM, new Object[]{noLicenseMessage});
        }
    }

    @Override
    public final X509Certificate getTldCertificate() {
        // Returns null instead of throwing when the license is invalid; MsmResponseBuilder checks
        // for that null.
        return licenseValid ? tldCertificate : null;
    }

    @Override
    public final byte[] getCertificateSerialNumber() {
        // Prefers the EST certificate serial and falls back to the TLD certificate's serial on any
        // RuntimeException, including when EST-CM is not connected. The license flag is not
        // checked here.
        byte[] certSerNo;
        try {
            certSerNo = readEstSerialNumber();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Got EST certificate serial number: " + ByteConverter.toHex(certSerNo));
            }
        } catch (RuntimeException re) {
            // BigInteger.toByteArray gives the two's-complement form with a sign byte where
            // needed; for example, serial 128 becomes {0x00, 0x80}.
            certSerNo = tldCertificate.getSerialNumber().toByteArray();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Got TLD certificate serial number: " + ByteConverter.toHex(certSerNo));
            }
        }
        return certSerNo;
    }

    @Override
    public final ValidatorType getType() {
        // Common marks this file-backed validator, unlike the Default returned by
        // PlainLicenseValidator.
        return ValidatorType.Common;
    }
}
