/*
 * Turns key material given as hex or raw bytes into JCE keys and uses them to unwrap keys, decrypt
 * data, hash, compute HMACs and sign. A numeric key type drives most paths. keyAlgorithmName
 * checks the key length against the type and maps the type to an algorithm name. buildKey then
 * turns the bytes into a secret key or an RSA or EC private key, and unwrapKey, keyFromHex and the
 * keyType overload of decryptData all end in buildKey. Signing goes through macOrSign, signData
 * (via digestForSigning and concatWithLength), signEcdsa or signRsaPss, each of which needs a key
 * of the matching algorithm, and the IAIK and ECCelerate providers are registered once when the
 * class loads.
 */
package app.auth;

import iaik.asn1.ASN1;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs1.RSAPssParameterSpec;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.provider.IAIK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {

    /**
     * Shared by every method here; the signing paths log the hash they sign only when FINE logging
     * is enabled.
     */
    private static final Logger logger = Logger.getLogger("psdz.log");

    static {
        // Runs once at class load, so both providers are registered before any method of the class
        // runs; signEcdsa asks for a provider by name and depends on this registration.
        IAIK.addAsProvider();
        ECCelerate.addAsProvider();
    }

    /**
     * Shared all-zero IVs for decryptData: one for 8-byte block ciphers such as DES and DESede,
     * one for 16-byte blocks such as AES.
     */
    private static final IvParameterSpec zeroIv8 = new IvParameterSpec(new byte[8]);
    private static final IvParameterSpec zeroIv16 = new IvParameterSpec(new byte[16]);

    /**
     * Checks that the key length fits the key type and returns the JCE algorithm name for that
     * type. It throws CryptoException for a null or empty key, a length that does not fit, or an
     * unknown type. The length check runs only for positive types, so type 0 and negative types go
     * straight to the name lookup, where a negative type falls to the default and throws.
     */
    private static String keyAlgorithmName(final int keyId, final byte[] key) {
        if (key == null || key.length == 0) {
            throw new CryptoException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_CORRECT_KEY_TO_CHECK);
        }

        if (keyId > 0) {
            final int realKeyLength = key.length;
            int logicalKeyLength = key.length;

            if (key.length == 0) {
                throw new CryptoException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_CALL_WITH_A_CORRECT_KEY_TO_CHECK);
            }

            boolean isValid = false;
            // Each branch sets isValid from the byte length alone. For example, a 24-byte key
            // passes types 3 and 4 (16 to 24 bytes) and also types 5 to 7 (16 to 32 bytes), while
            // an 8-byte key passes only type 2.
            switch (keyId) {
                case 0: {
                    isValid = false;
                    break;
                }
                // EC key types
                case 40:
                case 41:
                case 42: {
                    // EC and RSA types need at least 64 bytes, so a 63-byte encoded key is
                    // rejected here before any parsing.
                    if (logicalKeyLength >= 64) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                    break;
                }
                // DES
                case 2: {
                    if (logicalKeyLength == 8) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                    break;
                }
                // Triple DES
                case 3:
                case 4: {
                    if (logicalKeyLength >= 16 && logicalKeyLength <= 24) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                    break;
                }
                // AES
                case 5:
                case 6:
                case 7: {
                    if (logicalKeyLength >= 16 && logicalKeyLength <= 32) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                    break;
                }
                // RSA key types
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25: {
                    if (logicalKeyLength >= 64) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                    break;
                }

                default: {
                    // Reached for positive types not listed above, for example 1 or 8; the key is
                    // then rejected by the check below.
                    logger.warning("Keylength for key id " + keyId + " doesn't compare to real key length " + realKeyLength);
                    isValid = false;
                }
            }

            if (!isValid) {
                throw new CryptoException(ErrorCode.KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED, key.length, keyId);
            }
        }


        String algorithm;
        switch (keyId) {
            // Type 0 picks the algorithm from the length. A 128-byte key becomes RSA, 16 to 24
            // bytes become DESede, and exactly 8 bytes become DES. Any other length throws,
            // including exactly 64 bytes, 9 to 15 bytes and 25 to 64 bytes.
            case 0: {
                // Key type 0 is derived from the raw key length
                if (key.length > 64) {
                    algorithm = "RSA";
                    break;
                }
                if (key.length >= 16 && key.length <= 24) {
                    algorithm = "DESede";
                    break;
                }
                if (key.length != 8) {
                    throw new CryptoException(ErrorCode.KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED, key.length, keyId);
                }
                algorithm = "DES";
                break;
            }
            case 5:
            case 6:
            case 7: {
                algorithm = "AES";
                break;
            }
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: {
                algorithm = "RSA";
                break;
            }
            case 2: {
                algorithm = "DES";
                break;
            }
            case 3: {
                algorithm = "DESede";
                break;
            }
            case 4: {
                algorithm = "DESede";
                break;
            }
            case 40:
            case 41:
            case 42: {
                algorithm = "EC";
                break;
            }
            default: {
                throw new CryptoException(ErrorCode.INVALID_KEY_TYPE_COULDN_T_RETURN_A_VALID_ALGORITHM_NAME, keyId);
            }
        }
        return algorithm;
    }

    /**
     * Decrypts the request's hex key data with the key encryption key, then builds a key of the
     * request's keyType from the plain bytes through buildKey. Only the hexData and keyType fields
     * of the request are read.
     */
    public static Key unwrapKey(final KeyRequest aRequest, final Key kek) {
        final byte[] encKey;

        encKey = ByteConverter.fromHex(aRequest.hexData);
        if (encKey == null) {
            throw new CryptoException(ErrorCode.COULDN_T_CONVERT_STRING_HEX_INTO_BYTE_ARRAY_CHECK_HEX_STRIN_IF_REALLY_A_HEX_STRING,
                    aRequest.hexData);
        }

        // The wrapped key is decrypted in CBC mode with a zero IV of one cipher block, or with PKCS#1 padding for an RSA key encryption key
        final String kekAlg;
        Cipher cipher = null;
        kekAlg = kek.getAlgorithm();
        try {
            // compareTo is case-sensitive, so any algorithm name other than exactly "RSA" is
            // treated as a block cipher and used in CBC mode with PKCS#5 padding.
            if (kekAlg.compareTo("RSA") != 0) {
                cipher = Cipher.getInstance(kekAlg + "/CBC/PKCS5Padding");
            } else {
                cipher = Cipher.getInstance(kekAlg + "/ECB/PKCS1Padding");
            }
        } catch (final NoSuchAlgorithmException ex) {
            throw new WrappedException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM_ , ex, kekAlg);
        } catch (final NoSuchPaddingException ex) {
            throw new WrappedException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_DECRYPTION_OF_JCE_PROVIDER, ex, "RSA");
        }

        try {
            // The IV is all zeros and one block long, for example 8 bytes for DESede or 16 for
            // AES, so the wrapped data must have been encrypted with the same zero IV.
            final byte iv[] = new byte[cipher.getBlockSize()];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = 0;
            }
            if (kekAlg.compareTo("RSA") != 0) {
                cipher.init(Cipher.DECRYPT_MODE, kek, new IvParameterSpec(iv));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, kek);
            }
        } catch (final InvalidKeyException ex) {
            throw new WrappedException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_DECRYPTION_OF_JCE_PROVIDER , ex, "RSA");
        } catch (final InvalidAlgorithmParameterException ex) {
            throw new WrappedException(ErrorCode.COULD_NOT_INITIALIZE_CIPHER_OBJECT_WITH_GIVEN_ALGORITHM_ARAMETERS, ex);
        }

        final byte[] tmpkey;
        try {
            // If the key encryption key is wrong, the padding check at the end of decryption can
            // fail; that case is reported as a padding error rather than as a bad key.
            tmpkey = cipher.doFinal(encKey);
        } catch (final IllegalBlockSizeException ex) {
            throw new WrappedException(ErrorCode.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, ex);
        } catch (final BadPaddingException ex) {
            throw new WrappedException(ErrorCode.WRONG_PADDING_FOR_THIS_CRYPTO_ALGORITHM, ex);
        }

        final Key ret;
        ret = buildKey(tmpkey, aRequest.keyType);

        return ret;
    }

    /**
     * A null result from the hex conversion is passed on to buildKey, which rejects it as a null
     * argument.
     */
    public static Key keyFromHex(final String aHex, final int aKeyType) {
        return buildKey(ByteConverter.fromHex(aHex), aKeyType);
    }

    /**
     * Decodes raw bytes into a Key according to keyId. Types 20 to 25 and 40 to 42 expect PKCS#8
     * encoded private keys. Type 0 with more than 64 bytes expects the raw exponent-and-modulus
     * layout handled below. Every other accepted type becomes a SecretKeySpec for the mapped
     * algorithm. Any exception thrown while decoding is wrapped in a CryptoException that names
     * the algorithm.
     */
    public static Key buildKey(final byte[] key, final int keyId) {
        Key ret = null;

        if (key == null || key.length == 0) {
            throw new CryptoException(ErrorCode.NULL_ARGUMENTS_AREN_T_ALLOWED_PLEASE_GIVE_AN_VALID_BYTE_ARRAY_TO_DECODE_A_KEY_OBJECT_FROM_THEM);
        }

        String strAlg;
        strAlg = keyAlgorithmName(keyId, key);

        if (strAlg == null) {
            throw new CryptoException(ErrorCode.INVALID_KEY_TYPE_COULDN_T_GET_KEY_ALGORITHM_NAME_FROM_KEY_TYPE, keyId);
        }

        try {
            // The keyId >= 20 test also sends EC types 40 to 42 into this branch, even though
            // their algorithm name is EC, so they reach the EC decoding below.
            if (strAlg.compareToIgnoreCase("RSA") == 0 || keyId >= 20) {
                // RSA and EC key types are PKCS#8 encoded private keys
                if (strAlg.compareToIgnoreCase("RSA") == 0 && (keyId <= 25 & keyId >= 20)) {
                    KeyFactory kf;
                    KeySpec ks;

                    kf = KeyFactory.getInstance("RSA");
                    ks = new PKCS8EncodedKeySpec(key);
                    ret = kf.generatePrivate(ks);
                }

                if (strAlg.compareToIgnoreCase("EC") == 0 && (keyId <= 42 & keyId >= 40)) {
                    KeyFactory kf;
                    KeySpec ks;

                    kf = KeyFactory.getInstance("EC");
                    ks = new PKCS8EncodedKeySpec(key);
                    ret = kf.generatePrivate(ks);
                }

                // Key type 0 holds the private exponent followed by the modulus, both in reversed word order
                if (strAlg.compareToIgnoreCase("RSA") == 0 && keyId == 0) {
                    BigInteger d, n;
                    byte[] dArray, nArray;
                    final ByteArrayOutputStream bOut;
                    byte[] key1, key2;
                    int idx;

                    // The key is split evenly into d and n: for a 256-byte key, bytes 0 to 127
                    // become d and bytes 128 to 255 become n. Each half must be a multiple of four
                    // bytes, or reverseWords throws.
                    idx = key.length / 2;
                    dArray = new byte[idx];
                    nArray = new byte[idx];
                    bOut = new ByteArrayOutputStream();
                    for (int i = 0; i < idx; i++) {
                        dArray[i] = key[i];
                        nArray[i] = key[idx + i];
                    }

                    key1 = reverseWords(dArray);
                    key2 = reverseWords(nArray);

                    // A leading zero byte stops BigInteger from reading a set top bit as a minus
                    // sign, so both d and n come out positive.
                    bOut.write(0);
                    bOut.write(key1);
                    key1 = bOut.toByteArray();

                    // The reset empties the buffer, so the modulus bytes written next do not
                    // follow the exponent bytes written before.
                    bOut.flush();
                    bOut.reset();

                    bOut.write(0);
                    bOut.write(key2);
                    key2 = bOut.toByteArray();

                    bOut.flush();
                    bOut.reset();

                    bOut.close();

                    n = new BigInteger(key2);
                    d = new BigInteger(key1);

                    // The key holds only the modulus and the private exponent, with no CRT values.
                    RSAPrivateKeySpec privkeyspec = new RSAPrivateKeySpec(n, d);
                    KeyFactory fact = KeyFactory.getInstance("RSA");
                    ret = (RSAPrivateKey) fact.generatePrivate(privkeyspec);
                }
            } else {
                // Symmetric types use the bytes as they are under the mapped name; for example, 16
                // bytes with type 5 give an AES key.
                ret = new SecretKeySpec(key, strAlg);
            }
        } catch (final Exception e) {
            throw new CryptoException(ErrorCode.INVALID_KEY_VALUE_COULDN_T_GENERATE_A_KEY_OUT_OF_IT, e, strAlg);
        }
        return ret;
    }

    /**
     * For asymmetric types or RSA keys, signs with the JCE signature named hashAlg + "with" +
     * algorithm; all other keys get an HMAC named "Hmac" + hashAlg. For example, hashAlg "SHA256"
     * gives "SHA256withRSA" for type 20 and "HmacSHA256" for a type 5 key. The method is
     * synchronized on the class, so concurrent calls run one at a time.
     */
    public synchronized static byte[] macOrSign(final int keyId, final Key key, final byte[] data, final String hashAlg) {
        final byte[] tmp;

        if (data == null || data.length == 0) {
            throw new CryptoException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
        }

        // Asymmetric key types and RSA keys are signed, all other keys produce an HMAC
        if (keyId >= 20 || key.getAlgorithm().compareTo("RSA") == 0) {
            String signAlg;
            Signature sig;

            // The name is derived again from the key type and the key's encoded form, so that
            // encoding must also pass the length check for the type.
            signAlg = keyAlgorithmName(keyId, key.getEncoded());

            signAlg = hashAlg + "with" + signAlg;

            try {
                sig = Signature.getInstance(signAlg);
            } catch (final NoSuchAlgorithmException ex) {
                throw new WrappedException(ErrorCode.SIGNING_ALGORITHM_NOT_SUPPORTED, ex, signAlg);
            }

            try {
                // The cast needs a private key; any other key type fails with a
                // ClassCastException, which is not wrapped.
                sig.initSign((PrivateKey) key);
            } catch (final InvalidKeyException ex) {
                throw new WrappedException(ErrorCode.INVALID_SIGNING_KEY, ex);
            }

            try {
                sig.update(data);
            } catch (final SignatureException ex) {
                throw new WrappedException(ErrorCode.ERROR_DURING_SIGN_PROCESS, ex);
            }

            try {
                tmp = sig.sign();
            } catch (final SignatureException ex) {
                throw new WrappedException(ErrorCode.ERROR_DURING_SIGN_PROCESS, ex);
            }
        } else {
            try {
                final String tmpMAC;
                final Mac mac;

                tmpMAC = "Hmac" + hashAlg;

                mac = Mac.getInstance(tmpMAC);
                // Any failure in looking up or initialising the Mac, or in computing it, is
                // reported as an HMAC failure.
                mac.init(key);

                tmp = mac.doFinal(data);
            } catch (final Exception e) {
                throw new WrappedException(ErrorCode.FAILURE_CALCULATING_GEN_HMAC_RFC2104, e);
            }
        }

        return tmp;
    }

    /**
     * Builds the signature through digestForSigning using the request's keyType and hash
     * algorithm. For an RSA key, concatWithLength then reverses the result word by word and
     * prefixes its length; other keys return the keyed digest unchanged.
     */
    public static byte[] signData(final KeyRequest aRequest, final Key aKey, final byte[] aInput) {
        final byte[] tmp = digestForSigning(aRequest.keyType, aKey,
                aInput, aRequest.algorithm);
        final byte[] ret;
        if ("RSA".equalsIgnoreCase(aKey.getAlgorithm())) {
            ret = concatWithLength(tmp);
        } else {
            ret = tmp;
        }
        return ret;
    }

    /**
     * Converts the hex to bytes and decrypts them with RSA and PKCS#1 padding through rsaDecrypt.
     */
    public static byte[] decryptHex(final String aHex, final PrivateKey aKey) {
        final byte[] encoded;
        encoded = ByteConverter.fromHex(aHex);
        if (encoded == null) {
            throw new CryptoException(ErrorCode.COULDN_T_CONVERT_STRING_HEX_INTO_BYTE_ARRAY_CHECK_HEX_STRIN_IF_REALLY_A_HEX_STRING, aHex);
        }
        return rsaDecrypt(encoded, aKey);
    }

    /**
     * Hashes the input with aAlgorithm, signs that hash with raw ECDSA (NONEwithECDSA, so it is
     * not hashed a second time), and returns r and s as two equal fixed-length fields instead of
     * the DER structure.
     */
    public static byte[] signEcdsa(final Key aKey, final String aAlgorithm, final byte[] aInput) {
        final ECPrivateKey key;
        final byte[] hashValue;
        final byte[] signature;

        if (aInput == null || aInput.length == 0) {
            throw new CryptoException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
        }

        if (!"EC".equalsIgnoreCase(aKey.getAlgorithm())) {
            throw new CryptoException(ErrorCode.INVALID_KEY_ALGORITHM_NOT_SUPPORTED, aAlgorithm);
        }
        try {
            hashValue = hash(aInput, aAlgorithm);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Hash value to be signed: " + ByteConverter.toHex(hashValue));
            }
            // The key must be an ECPrivateKey; the later cast also needs the IAIK implementation
            // of that interface.
            key = (ECPrivateKey) aKey;
            final Signature s = Signature.getInstance("NONEwithECDSA", "IAIK ECCelerate");
            s.initSign(key);
            s.update(hashValue);
            signature = s.sign();
        } catch (final GeneralSecurityException e) {
            throw new WrappedException(ErrorCode.FAILED_TO_SIGN_DATA, e);
        }

        final ByteArrayOutputStream tmpBaos = new ByteArrayOutputStream();
        final byte[] rArray;
        final byte[] sArray;
        final BigInteger r, s;
        final byte[] result;
        int len;

        // Each field is the key length in bytes, rounded up to an even number. A 256-bit key gives
        // 32 bytes per field and a 64-byte result; a 521-bit key gives 65, which is raised to 66.
        len = ((iaik.security.ec.common.ECPrivateKey) key).getKeyLength() / 8;
        if (len % 2 == 1) {
            len++;
        }

        // Convert the DER encoded signature into the fixed length concatenation r || s
        try {
            final ASN1 signObj;

            // The DER signature is a SEQUENCE of two INTEGERs. The byte arrays of r and s may be
            // shorter than len or carry a leading sign byte, so each one is passed through
            // ByteArrays.normalizeLength with len.
            signObj = new ASN1(signature);
            r = (BigInteger) signObj.getComponentAt(0).getValue();
            s = (BigInteger) signObj.getComponentAt(1).getValue();
            rArray = r.toByteArray();
            sArray = s.toByteArray();
            tmpBaos.write(ByteArrays.normalizeLength(rArray, len));
            tmpBaos.write(ByteArrays.normalizeLength(sArray, len));
            result = tmpBaos.toByteArray();
            tmpBaos.close();
        } catch (final Exception ex) {
            // Checked exceptions from parsing or writing are rethrown as they are, not wrapped.
            throw sneakyThrow(ex);
        }

        return result;
    }

    public static byte[] sha1(final byte[] data) {
        return hash(data, "SHA1");
    }

    /**
     * Null data throws CryptoException, while an empty array is hashed normally; an unknown
     * algorithm name is wrapped together with the data in hex.
     */
    public static byte[] hash(final byte[] data, final String aAlgorithm) {
        if (data == null) {
            throw new CryptoException(ErrorCode.NOTHING_TO_HASH);
        }

        try {
            final MessageDigest shaDigest;

            shaDigest = MessageDigest.getInstance(aAlgorithm);
            return shaDigest.digest(data);

        } catch (final NoSuchAlgorithmException ex) {
            throw new WrappedException(ErrorCode.FAILD_TO_GENERATE_HASH_VALUE_FROM_WITH_ALGORTHM, ex,
                    ByteConverter.toHex(data), aAlgorithm);
        }
    }


    /**
     * Decrypts in CBC mode with PKCS#5 padding and a zero IV chosen by block size. A block size of
     * 8, as for DES or DESede, uses zeroIv8, and any other size uses zeroIv16. Every failure is
     * wrapped as a decryption error.
     */
    public static byte[] decryptData(final byte[] data, final Key key) {
        final byte[] tmp;

        try {
            final Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/CBC/PKCS5Padding");
            if (cipher.getBlockSize() == 8) {
                cipher.init(Cipher.DECRYPT_MODE, key, zeroIv8);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key, zeroIv16);
            }

            tmp = cipher.doFinal(data);
        } catch (final Exception e) {
            throw new WrappedException(ErrorCode.UNABLE_TO_DECRYPT_GIVEN_DATA, e);
        }
        return tmp;
    }

    /**
     * Turns key data that is already decrypted (a session key after rsaDecrypt, or the key data of a
     * plain request) into the key of the given key type, as buildKey does.
     */
    public static Key decryptData(final byte[] keyData, final int keyType) {
        return buildKey(keyData, keyType);
    }

    /**
     * Decrypts with RSA and PKCS#1 v1.5 padding; each checked exception is mapped to its own error
     * code.
     */
    static byte[] rsaDecrypt(byte[] data, PrivateKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (final NoSuchAlgorithmException ex) {
            throw new WrappedException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM_, ex, "RSA");
        } catch (final InvalidKeyException ex) {
            throw new WrappedException(ErrorCode.KEY_MISMATCH_COULDN_T_DECRYPT_DATA_WITH_SELECTED_TESTER_KEY, ex);
        } catch (final IllegalBlockSizeException ex) {
            throw new WrappedException(ErrorCode.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, ex);
        } catch (final NoSuchPaddingException ex) {
            throw new WrappedException(ErrorCode.PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM, ex);
        } catch (final BadPaddingException ex) {
            throw new WrappedException(ErrorCode.UNSUFFICIENT_SUPPORT_PADDING, ex);
        }
    }


    /**
     * Builds one X.509 certificate from the bytes through the platform CertificateFactory; a
     * parsing failure becomes a WrappedException.
     */
    public static X509Certificate parseCertificate(final byte[] data) {
        X509Certificate result = null;
        ByteArrayInputStream bIn = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            bIn = new ByteArrayInputStream(data);
            result = (X509Certificate) cf.generateCertificate(bIn);
        } catch (CertificateException e) {
            throw new WrappedException(ErrorCode.ERROR_BUILDING_X509_CERTIFICATE_OF_BYTE_ARRAY);
        }
        finally {
            if (bIn != null) {
                try {
                    bIn.close();
                } catch (IOException e) {
                    //swallow
                }
            }
        }
        return result;
    }


    /**
     * Builds the value that signData returns. For RSA keys or types 20 and above, the hash of the
     * challenge goes into a buffer the size of the modulus, is byte-reversed and is encrypted with
     * raw RSA. For other keys it returns the digest of key, challenge and key again, using the
     * key's encoded bytes.
     */
    private static byte[] digestForSigning(final int keyId, final Key key, final byte[] challenge, final String signAlg) {
        byte[] dataForSign;
        MessageDigest sha = null;

        if (challenge == null || challenge.length == 0) {
            throw new CryptoException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
        }

        try {
            // The hash algorithm name is the request's algorithm field, and it is used for both
            // branches below.
            sha = MessageDigest.getInstance(signAlg);
        } catch (final NoSuchAlgorithmException ex) {
            throw new WrappedException(ErrorCode.HASH_ALGORITHM_NOT_SUPPORTED, ex, signAlg);
        }

        if (keyId >= 20 || key.getAlgorithm().compareTo("RSA") == 0) {
            RSAPrivateKey rsaKey;

            dataForSign = sha.digest(challenge);

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Hash value to be signed: " + ByteConverter.toHex(dataForSign));
            }

            // From here on the key must be an RSA private key.
            rsaKey = (RSAPrivateKey) key;

            // Hash zero padded to the modulus length, encrypted raw in reversed byte order
            final int numberOfBytes = rsaKey.getModulus().bitLength() / 8;
            // With a 2048-bit modulus numberOfBytes is 256, and a 32-byte SHA-256 hash fills bytes
            // 0 to 31 while the rest stay zero. After reverseBytes, the reversed hash sits at the
            // end, so the block read as a big-endian number is small and below the modulus.
            final byte tmpArray[] = new byte[numberOfBytes];

            for (int i = 0; i < dataForSign.length; i++) {
                tmpArray[i] = dataForSign[i];
            }
            for (int i = dataForSign.length; i < numberOfBytes; i++) {
                tmpArray[i] = 0;
            }

            try {
                final Cipher cipher;

                // With no padding, the private key is applied to the prepared block directly, and
                // the result is as long as the modulus.
                cipher = Cipher.getInstance("RSA/ECB/NOPADDING");
                cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
                dataForSign = cipher.doFinal(reverseBytes(tmpArray));
            } catch (final NoSuchAlgorithmException ex) {
                throw new WrappedException(ErrorCode.UNSUFFICIENT_SUPPORT_OF_CRYPTO_ALGORITHM, ex);
            } catch (final InvalidKeyException ex) {
                throw new WrappedException(ErrorCode.KEY_MISMATCH_CHECK_IF_KEY_IS_SUITABLE, ex);
            } catch (final IllegalBlockSizeException ex) {
                throw new WrappedException(ErrorCode.ILLEGAL_BLOCK_SIZE_FOR_EN_AND_DECRYPTION, ex);
            } catch (final NoSuchPaddingException ex) {
                throw new WrappedException(ErrorCode.PADDING_IS_NOT_SUPPORTED_BY_THIS_CRYPTO_ALGORITHM, ex);
            } catch (final BadPaddingException ex) {
                throw new WrappedException(ErrorCode.UNSUFFICIENT_SUPPORT_PADDING, ex);
            }
        } else {
            final byte[] keyBytes;

            // The encoded key wraps the challenge on both sides: a key K and challenge C give the
            // digest of K, C, K. A key with no encoding is rejected.
            keyBytes = key.getEncoded();
            if (keyBytes == null) {
                throw new WrappedException(ErrorCode.INVALID_SIGNATURE_KEY_GIVEN);
            }
            sha.update(keyBytes);
            sha.update(challenge);
            sha.update(keyBytes);
            dataForSign = sha.digest();
        }

        return dataForSign;
    }

    /**
     * Hashes the data with hashAlgo, then signs that hash with the RawRSASSA-PSS signature, which
     * receives the hash instead of the message. The PSS parameters use the same hash for MGF1 and
     * a salt as long as the hash, for example 32 bytes for SHA-256.
     */
    public static byte[] signRsaPss(Key key, String hashAlgo, byte[] data) {
        final byte[] signature;

        if (data == null || data.length == 0) {
            throw new CryptoException(ErrorCode.THERE_IS_NO_DATA_TO_SIGN_ONLY_A_DATA_ARRAY_WITH_CONTENT_CAN_BE_SIGNED);
        }

        if (!"RSA".equalsIgnoreCase(key.getAlgorithm())) {
            throw new CryptoException(ErrorCode.INVALID_KEY_ALGORITHM_NOT_SUPPORTED, hashAlgo);
        }
        try {
            RSAPrivateKey rsaKey = (RSAPrivateKey) key;
            byte[] hashValue = hash(data, hashAlgo);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Hash value to be signed: " + ByteConverter.toHex(hashValue));
            }

            Signature s = Signature.getInstance("RawRSASSA-PSS");
            s.initSign(rsaKey);

            AlgorithmID hashAlgID = AlgorithmID.getAlgorithmID(hashAlgo);
            // The mgf1 identifier is cloned before its parameter is set, so setParameter changes
            // the copy and not the shared constant.
            AlgorithmID mgfAlgID = (AlgorithmID) AlgorithmID.mgf1.clone();
            mgfAlgID.setParameter(hashAlgID.toASN1Object());

            RSAPssParameterSpec parameterSpec = new RSAPssParameterSpec(hashAlgID, mgfAlgID, hashValue.length);

            s.setParameter(parameterSpec);
            s.update(hashValue);

            signature = s.sign();
        } catch (final GeneralSecurityException e) {
            throw new WrappedException(ErrorCode.FAILED_TO_SIGN_DATA, e);
        }

        return signature;
    }

    // Prefixes the word-reversed signature with its length, padded to four bytes
    private static byte[] concatWithLength(final byte[] aInput) {
        final byte[] ret;
        final byte[] sigLen, key1;
        ByteArrayOutputStream bOut = null;

        // The encoded length is left-padded with zero bytes up to four. If encodeLength returns
        // two bytes, two zero bytes precede them; a result of four or more bytes is written
        // unpadded.
        sigLen = ByteConverter.encodeLength(aInput);
        // The signature length must be a multiple of four, or reverseWords throws.
        key1 = reverseWords(aInput);
        try {
            bOut = new ByteArrayOutputStream();
            if (sigLen.length < 4) {
                for (int i = 0; i < (4 - sigLen.length); i++) {
                    bOut.write(0);
                }
            }
            bOut.write(sigLen);
            bOut.write(key1);
            ret = bOut.toByteArray();
        } catch (final IOException ex) {
            throw new CryptoException(ErrorCode.FAILED_TO_CONCATENATE_LENGTH_OF_SIGNATURE_SIGNATURE, ex);
        } finally {
            if (bOut != null) {
                try {
                    bOut.flush();
                    bOut.close();
                } catch (final IOException ex) {
                }
            }
        }
        return ret;
    }

    /**
     * Returns a new array with the byte order reversed; for example, {1, 2, 3} becomes {3, 2, 1}.
     */
    private static byte[] reverseBytes(byte[] array) {
        final byte[] ret;
        ret = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            ret[i] = array[array.length - 1 - i];
        }
        return ret;
    }

    /**
     * Reverses the order of 4-byte words but keeps the byte order inside each word, so 01 02 03 04
     * 05 06 07 08 becomes 05 06 07 08 01 02 03 04. Null or a length that is not divisible by four
     * throws, and an empty array gives an empty result.
     */
    private static byte[] reverseWords(final byte[] aInput) {
        final ByteArrayOutputStream baos;
        final int lwordLength;

        lwordLength = 4;

        if (aInput == null || aInput.length % 4 != 0) {
            throw new CryptoException(ErrorCode.ILLEGAL_PROCESSOR_WORD_LENGTH_WORD_LENGTH_MUST_BE_A_MULTIBLE_OF_8);
        }

        baos = new ByteArrayOutputStream();
        for (int i = (aInput.length - lwordLength); i >= 0; i -= lwordLength) {
            baos.write(aInput, i, lwordLength);
        }

        return baos.toByteArray();
    }

    // Rethrows the given exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception passes through unwrapped.
        // Callers write throw sneakyThrow(ex) so the compiler sees that the method ends there.
        throw (T) thrown;
    }

}
