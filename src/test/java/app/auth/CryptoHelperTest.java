/*
 * Tests CryptoHelper by building keys from bytes plus a numeric key type, then checking its HMAC,
 * signature, decryption and unwrap results against reference computations from JDK providers and
 * Bouncy Castle. Key pairs come from generate, and the tests share only the constant challenge
 * bytes. The parameterized cases pair a key type with a byte length, for example type 3 with 24
 * bytes for DESede.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.provider.ECCelerate;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CryptoHelperTest {

    private static final byte[] DATA = "challenge".getBytes();

    /**
     * RSA keys of the JDK, EC keys of the library's provider: once that provider is installed
     * first, SunEC's generator can't start, as it asks the first provider for its parameters.
     */
    private static KeyPair generate(String algorithm, int size) throws Exception {
        // EC pairs come from the library's provider and all other algorithms from SunRsaSign, as
        // the comment above explains.
        KeyPairGenerator generator = "EC".equals(algorithm)
            ? KeyPairGenerator.getInstance(algorithm, ECCelerate.getInstance())
            : KeyPairGenerator.getInstance(algorithm, "SunRsaSign");
        generator.initialize(size);
        return generator.generateKeyPair();
    }

    @ParameterizedTest
    @CsvSource({"2, 8, DES", "3, 24, DESede", "5, 16, AES", "7, 32, AES"})
    void buildKeyMakesSecretKeys(int keyType, int length, String algorithm) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) 7);
        assertEquals(new SecretKeySpec(bytes, algorithm), CryptoHelper.buildKey(bytes, keyType));
    }

    @Test
    void buildKeyReadsPkcs8AndRawRsaKeys() throws Exception {
        RSAPrivateKey rsa = (RSAPrivateKey) generate("RSA", 1024).getPrivate();
        // Type 20 takes the PKCS#8 encoding that getEncoded returns for the JDK's RSA private key.
        RSAPrivateKey built = (RSAPrivateKey) CryptoHelper.buildKey(rsa.getEncoded(), 20);
        assertEquals(rsa.getPrivateExponent(), built.getPrivateExponent());
        assertEquals(rsa.getModulus(), built.getModulus());

        // Key type 0: d || n, 128 bytes each, both in reversed order of 4-byte words.
        byte[] raw = new byte[256];
        // unsigned pads d to 128 bytes, and reverseWords then reverses the order of its 4-byte
        // groups.
        System.arraycopy(reverseWords(unsigned(rsa.getPrivateExponent(), 128)), 0, raw, 0, 128);
        System.arraycopy(reverseWords(unsigned(rsa.getModulus(), 128)), 0, raw, 128, 128);
        RSAPrivateKey rawKey = (RSAPrivateKey) CryptoHelper.buildKey(raw, 0);
        assertEquals(rsa.getPrivateExponent(), rawKey.getPrivateExponent());
        assertEquals(rsa.getModulus(), rawKey.getModulus());
    }

    @Test
    void buildKeyReadsPkcs8EcKeys() throws Exception {
        KeyPair pair = generate("EC", 256);
        java.security.interfaces.ECPrivateKey built =
                (java.security.interfaces.ECPrivateKey) CryptoHelper.buildKey(pair.getPrivate().getEncoded(), 40);
        assertEquals(((java.security.interfaces.ECPrivateKey) pair.getPrivate()).getS(), built.getS());
    }

    @ParameterizedTest
    @CsvSource({
        "2, 7, KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED",
        "20, 63, KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED",
        "9, 16, KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED",
        "0, 12, KEY_LENGTH_FOR_KEY_TYPE_IS_NOT_SUPPORTED",
        "-1, 16, INVALID_KEY_TYPE_COULDN_T_RETURN_A_VALID_ALGORITHM_NAME",
        "20, 64, INVALID_KEY_VALUE_COULDN_T_GENERATE_A_KEY_OUT_OF_IT"})
    void buildKeyRefuses(int keyType, int length, ErrorCode code) {
        CryptoException ex = assertThrows(CryptoException.class, () -> CryptoHelper.buildKey(new byte[length], keyType));
        assertEquals(code.getMessage(), ex.getMessage());
    }

    @Test
    void macOrSignMacsSecretKeysAndSignsWithPrivateKeys() throws Exception {
        byte[] secret = new byte[16];
        Arrays.fill(secret, (byte) 3);
        HMac reference = new HMac(new SHA256Digest());
        reference.init(new KeyParameter(secret));
        reference.update(DATA, 0, DATA.length);
        byte[] expected = new byte[32];
        reference.doFinal(expected, 0);
        // Key type 5 with digest name SHA256 is expected to give HMAC-SHA256, the 32 bytes
        // computed above with Bouncy Castle.
        assertArrayEquals(expected, CryptoHelper.macOrSign(5, CryptoHelper.buildKey(secret, 5), DATA, "SHA256"));

        KeyPair rsa = generate("RSA", 1024);
        // With key type 20 and an RSA private key, the result must verify as SHA256withRSA.
        byte[] signature = CryptoHelper.macOrSign(20, rsa.getPrivate(), DATA, "SHA256");
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(rsa.getPublic());
        verifier.update(DATA);
        assertTrue(verifier.verify(signature));
    }

    @Test
    void signEcdsaGivesRAndSThatTheJdkVerifies() throws Exception {
        KeyPair pair = generate("EC", 256);
        Key key = CryptoHelper.buildKey(pair.getPrivate().getEncoded(), 40);
        byte[] signature = CryptoHelper.signEcdsa(key, "SHA-256", DATA);
        // For a 256-bit curve, r and s take 32 bytes each, concatenated as in the P1363 format the
        // SunEC verifier below reads.
        assertEquals(64, signature.length);
        Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format", "SunEC");
        verifier.initVerify(pair.getPublic());
        verifier.update(DATA);
        assertTrue(verifier.verify(signature));
    }

    @Test
    void signRsaPssVerifiesWithAPssVerifier() throws Exception {
        KeyPair rsa = generate("RSA", 1024);
        byte[] signature = CryptoHelper.signRsaPss(rsa.getPrivate(), "SHA-256", DATA);
        Signature verifier = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
        // The verifier only accepts a signature made with SHA-256, MGF1 over SHA-256, a 32-byte
        // salt and trailer field 1, so signRsaPss must use these same settings.
        verifier.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        verifier.initVerify(rsa.getPublic());
        verifier.update(DATA);
        assertTrue(verifier.verify(signature));
    }

    @ParameterizedTest
    @CsvSource({ "AES, 16, 16", "AES, 32, 16", "DESede, 24, 8" })
    void decryptDataAndUnwrapKeyInvertAnEncryption(String algorithm, int keyLength, int blockSize) throws Exception {
        SecretKeySpec kek = new SecretKeySpec(new byte[keyLength], algorithm);
        Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding", "SunJCE");
        cipher.init(Cipher.ENCRYPT_MODE, kek, new IvParameterSpec(new byte[blockSize]));
        // Encryption uses CBC with PKCS5 padding and an all-zero IV of one block, so decryptData
        // has to invert exactly that setup.
        assertArrayEquals(DATA, CryptoHelper.decryptData(cipher.doFinal(DATA), kek));

        byte[] wrapped = new byte[24];
        Arrays.fill(wrapped, (byte) 0x5A);
        KeyRequest request = new KeyRequest();
        // doFinal returns the cipher to its initialized state, so this second encryption also uses
        // the zero IV. Key type 4 asks unwrapKey to turn the 24 decrypted bytes into a DESede key.
        request.hexData = HexFormat.of().formatHex(cipher.doFinal(wrapped));
        request.keyType = 4;
        assertEquals(new SecretKeySpec(wrapped, "DESede"), CryptoHelper.unwrapKey(request, kek));
    }

    @Test
    void unwrapKeyTakesAnRsaKeyEncryptionKey() throws Exception {
        KeyPair rsa = generate("RSA", 1024);
        // The 24 zero bytes are RSA encrypted with PKCS#1 v1.5 padding under the public key, and
        // unwrapKey gets the private key as the key-encryption key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        cipher.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        KeyRequest request = new KeyRequest();
        request.hexData = HexFormat.of().formatHex(cipher.doFinal(new byte[24]));
        request.keyType = 4;
        assertEquals(new SecretKeySpec(new byte[24], "DESede"), CryptoHelper.unwrapKey(request, rsa.getPrivate()));
    }

    /**
     * BigInteger.toByteArray is two's complement and can carry a leading sign byte. A 1024-bit
     * modulus gives 129 bytes, and only the last 128 are copied. Shorter values are left-padded
     * with zeros.
     */
    private static byte[] unsigned(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[length];
        int n = Math.min(length, bytes.length);
        System.arraycopy(bytes, bytes.length - n, out, length - n, n);
        return out;
    }

    /**
     * Only the order of the 4-byte groups is reversed, not the bytes inside each group. With 8
     * bytes, bytes 0 to 3 move to positions 4 to 7. The input length must be a multiple of 4.
     */
    private static byte[] reverseWords(byte[] input) {
        byte[] out = new byte[input.length];
        for (int i = 0; i < input.length; i += 4) {
            System.arraycopy(input, i, out, input.length - 4 - i, 4);
        }
        return out;
    }
}
