package iaik.security.ec.ecies;

import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.common.KDFParameterSpec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameters of the ECIES cipher (SEC 1, section 5.1): the key derivation function, the symmetric
 * cipher and the MAC.
 * <p>
 * The no-argument constructor gives the defaults:
 * <ul>
 * <li>key agreement: ECDH (always);</li>
 * <li>key derivation: the ANSI X9.63 KDF with SHA-256;</li>
 * <li>symmetric cipher: "AES/CBC/PKCS5Padding" with a 16-byte key and a zero IV;</li>
 * <li>MAC: "HmacSHA256" with a 32-byte key and no MAC encoding parameter.</li>
 * </ul>
 * The cipher name "XOR" selects the stream mode, where the derived key stream masks the message.
 */
public final class ECIESParameterSpec implements AlgorithmParameterSpec {

    /** The KDF parameters, or {@code null} for the X9.63 KDF with the default digest. */
    private final KDFParameterSpec kdfParams;

    /** The transformation of the symmetric cipher, or "XOR". */
    private final String symmetricCipherName;

    /** The symmetric key length in bytes. */
    private final int cipherKeyLength;

    /** The name of the MAC algorithm. */
    private final String macName;

    /** The MAC key length in bytes. */
    private final int macLength;

    /** Data appended to the ciphertext before the MAC is computed, or {@code null}. */
    private final byte[] macEncodingParameter;

    /**
     * Creates the default parameters: X9.63 KDF with SHA-256, AES-128 in CBC mode with PKCS#5
     * padding and HMAC-SHA-256 with a 32-byte key.
     */
    public ECIESParameterSpec () {
        this(null, "AES/CBC/PKCS5Padding", 16, "HmacSHA256", 32, null);
    }

    /**
     * Creates ECIES parameters.
     *
     * @param kdfParams The KDF parameters, or {@code null} for the X9.63 KDF with SHA-256.
     * @param symmetricCipherName A cipher transformation taking an IV (e.g.
     *                            "AES/CBC/PKCS5Padding"), or "XOR".
     * @param cipherKeyLength The symmetric key length in bytes (ignored for "XOR").
     * @param macName The MAC algorithm name, e.g. "HmacSHA256".
     * @param macLength The MAC key length in bytes.
     * @param macEncodingParameter Data appended to the ciphertext for the MAC, or {@code null}.
     */
    public ECIESParameterSpec (final KDFParameterSpec kdfParams, final String symmetricCipherName,
                               final int cipherKeyLength, final String macName, final int macLength,
                               final byte[] macEncodingParameter) {
        this.kdfParams = kdfParams;
        this.symmetricCipherName = symmetricCipherName;
        this.cipherKeyLength = cipherKeyLength;
        this.macName = macName;
        this.macLength = macLength;
        this.macEncodingParameter = macEncodingParameter == null ? null : macEncodingParameter.clone();
    }

    /**
     * Returns the digest of the default X9.63 KDF: SHA-256.
     *
     * @return The AlgorithmID of SHA-256.
     */
    public static AlgorithmID getDefaultKDFMessageDigest () {
        return (AlgorithmID) AlgorithmID.sha256.clone();
    }

    /**
     * Returns the name of the key agreement ECIES uses: "ECDH".
     *
     * @return "ECDH".
     */
    public static String getKeyAgreementName () {
        return "ECDH";
    }

    /**
     * @return The KDF parameters, or {@code null} for the default X9.63 KDF.
     */
    public KDFParameterSpec getKDFParams () {
        return kdfParams;
    }

    /**
     * @return The symmetric cipher transformation, or "XOR".
     */
    public String getSymmetricCipherName () {
        return symmetricCipherName;
    }

    /**
     * @return The symmetric key length in bytes.
     */
    public int getCipherKeyLength () {
        return cipherKeyLength;
    }

    /**
     * @return The MAC algorithm name.
     */
    public String getMacName () {
        return macName;
    }

    /**
     * @return The MAC key length in bytes.
     */
    public int getMacLength () {
        return macLength;
    }

    /**
     * @return The MAC encoding parameter, or {@code null}.
     */
    public byte[] getMacEncodingParameter () {
        return macEncodingParameter == null ? null : macEncodingParameter.clone();
    }
}
