/*
 * Round-trips messages through the provider's "ECIES" Cipher on prime and binary curves with the
 * default and with explicit parameter specs. It checks that each encryption uses a new ephemeral
 * key, that changed or cut-short ciphertexts fail the MAC, and that getOutputSize sizes the output
 * buffers correctly. It also rebuilds the default ciphertext from its parts with SunEC, SunJCE and
 * Bouncy Castle's KDF2. Every Cipher comes from the cipher helper, so each test works on freshly
 * initialised instances.
 */
package iaik.security.ec.ecies;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.common.X963KDFParameterSpec;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.TestKeys;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Cipher "ECIES" through the JCA.
 */
class ECIESTest {

  private static final byte[] MESSAGE = "a message for ECIES".getBytes(StandardCharsets.UTF_8);

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
  }

  private static KeyPair keyPair(final String curve) throws Exception {
    // Key pairs come from the provider itself, so they work on the binary curve as well.
    return TestKeys.generate(curve, ECCelerate.getInstance());
  }

  /**
   * A null spec is passed straight to init; the tests that use null are the ones that rely on the
   * provider's default settings.
   */
  private static Cipher cipher(final int mode, final java.security.Key key, final ECIESParameterSpec spec)
      throws Exception {
    final Cipher cipher = Cipher.getInstance("ECIES", ECCelerate.getInstance());
    cipher.init(mode, key, spec);
    return cipher;
  }

  /**
   * Cases: the default on P-256; P-384 with a SHA-384 KDF, AES-CBC with a 32-byte key, HMAC-SHA384
   * with a 48-byte key and extra bytes; an XOR stream with key length 0 and HMAC-SHA256; and the
   * default on a binary curve.
   */
  static Stream<Arguments> specs() {
    return Stream.of(
        Arguments.of("secp256r1", null),
        Arguments.of("secp384r1", new ECIESParameterSpec(new X963KDFParameterSpec(AlgorithmID.sha384),
            "AES/CBC/PKCS5Padding", 32, "HmacSHA384", 48, new byte[] { 1, 2, 3 })),
        Arguments.of("secp256r1", new ECIESParameterSpec(null, "XOR", 0, "HmacSHA256", 32, null)),
        // a binary curve
        Arguments.of("sect283k1", null));
  }

  @ParameterizedTest
  @MethodSource("specs")
  void decryptsWhatItEncrypted(final String curve, final ECIESParameterSpec spec) throws Exception {
    final KeyPair kp = keyPair(curve);
    final Cipher encryptor = cipher(Cipher.ENCRYPT_MODE, kp.getPublic(), spec);
    final byte[] first = encryptor.doFinal(MESSAGE);
    // The same encryptor is reused, because doFinal leaves the Cipher ready for the next message.
    final byte[] second = encryptor.doFinal(new byte[100]);
    // each message gets its own ephemeral key R
    assertFalse(Arrays.equals(first, 0, 20, second, 0, 20));

    // Each ciphertext gets its own decryptor, so neither decryption depends on state left over
    // from the other.
    assertArrayEquals(MESSAGE, cipher(Cipher.DECRYPT_MODE, kp.getPrivate(), spec).doFinal(first));
    assertArrayEquals(new byte[100], cipher(Cipher.DECRYPT_MODE, kp.getPrivate(), spec).doFinal(second));
  }

  @Test
  void changedCiphertextFailsItsMac() throws Exception {
    final KeyPair kp = keyPair("secp256r1");
    for (final ECIESParameterSpec spec : new ECIESParameterSpec[] { new ECIESParameterSpec(),
        new ECIESParameterSpec(null, "XOR", 0, "HmacSHA256", 32, null) }) {
      // Both specs end with a 32-byte HMAC-SHA256 tag.
      final byte[] ciphertext = cipher(Cipher.ENCRYPT_MODE, kp.getPublic(), spec).doFinal(MESSAGE);
      // the last byte of the encrypted message, before the 32-byte MAC
      ciphertext[ciphertext.length - 33] ^= 1;
      assertThrows(BadPaddingException.class,
          () -> cipher(Cipher.DECRYPT_MODE, kp.getPrivate(), spec).doFinal(ciphertext));
      // Cutting the ciphertext to 40 bytes leaves less than an encoded point plus a tag, and this
      // too must show up as BadPaddingException.
      assertThrows(BadPaddingException.class,
          () -> cipher(Cipher.DECRYPT_MODE, kp.getPrivate(), spec).doFinal(Arrays.copyOf(ciphertext, 40)));
    }
  }

  /** Right after init, getOutputSize sizes the caller's buffer in both directions. */
  @Test
  void doFinalFillsABufferOfTheOutputSize() throws Exception {
    final KeyPair kp = keyPair("secp256r1");
    // the default spec, and a MAC key shorter than the MAC's tag
    for (final ECIESParameterSpec spec : new ECIESParameterSpec[] { null,
        new ECIESParameterSpec(null, "AES/CBC/PKCS5Padding", 16, "HmacSHA256", 16, null) }) {
      final Cipher encryptor = cipher(Cipher.ENCRYPT_MODE, kp.getPublic(), spec);
      // getOutputSize is asked before any data is processed, as the test's doc requires.
      final byte[] ciphertext = new byte[encryptor.getOutputSize(MESSAGE.length)];
      assertEquals(ciphertext.length, encryptor.doFinal(MESSAGE, 0, MESSAGE.length, ciphertext, 0));
      // A second encryption uses a new ephemeral key but must come out at the same length.
      assertEquals(ciphertext.length, encryptor.doFinal(MESSAGE).length);

      final Cipher decryptor = cipher(Cipher.DECRYPT_MODE, kp.getPrivate(), spec);
      // Decryption's output size may be larger than the plaintext, so only the returned length of
      // the buffer is compared.
      final byte[] plaintext = new byte[decryptor.getOutputSize(ciphertext.length)];
      final int length = decryptor.doFinal(ciphertext, 0, ciphertext.length, plaintext, 0);
      assertArrayEquals(MESSAGE, Arrays.copyOf(plaintext, length));
    }
  }

  /**
   * With the default spec the ciphertext is R || AES-128-CBC(k1, m) || HMAC-SHA256(k2, c), where k1
   * || k2 is the X9.63 KDF (SHA-256) of the ECDH secret, computed here with SunEC and Bouncy
   * Castle.
   */
  @Test
  void defaultCiphertextFollowsSec1() throws Exception {
    final KeyPair kp = keyPair("secp256r1");
    final byte[] ciphertext = cipher(Cipher.ENCRYPT_MODE, kp.getPublic(), null).doFinal(MESSAGE);
    // The last 32 bytes are the HMAC-SHA256 tag.
    final int end = ciphertext.length - 32;
    // R is compressed or not, as the provider's switch says
    final int rLength = ciphertext[0] == 4 ? 65 : 33;
    final byte[] body = Arrays.copyOfRange(ciphertext, rLength, end);

    // Bouncy Castle decodes the ephemeral point R and normalizes it so its affine coordinates can
    // be read.
    final org.bouncycastle.math.ec.ECPoint point = ECNamedCurveTable.getByName("secp256r1").getCurve()
        .decodePoint(Arrays.copyOf(ciphertext, rLength)).normalize();
    final KeyFactory jdk = KeyFactory.getInstance("EC", "SunEC");
    // The recipient's private key is moved into SunEC through its PKCS#8 encoding, so the ECDH
    // step runs in an independent implementation.
    final ECPrivateKey priv = (ECPrivateKey) jdk.generatePrivate(new PKCS8EncodedKeySpec(kp.getPrivate().getEncoded()));
    final PublicKey r = jdk.generatePublic(new ECPublicKeySpec(new ECPoint(point.getAffineXCoord().toBigInteger(),
        point.getAffineYCoord().toBigInteger()), priv.getParams()));
    final KeyAgreement ecdh = KeyAgreement.getInstance("ECDH", "SunEC");
    ecdh.init(priv);
    ecdh.doPhase(r, true);
    final KDF2BytesGenerator kdf2 = new KDF2BytesGenerator(new SHA256Digest());
    // No shared info; 48 bytes of output split into a 16-byte AES key (bytes 0 to 15) and a
    // 32-byte HMAC key (bytes 16 to 47).
    kdf2.init(new KDFParameters(ecdh.generateSecret(), null));
    final byte[] keys = new byte[48];
    kdf2.generateBytes(keys, 0, keys.length);

    final Mac hmac = Mac.getInstance("HmacSHA256", "SunJCE");
    hmac.init(new SecretKeySpec(keys, 16, 32, "HmacSHA256"));
    // The tag covers only the encrypted body, not R.
    assertArrayEquals(Arrays.copyOfRange(ciphertext, end, ciphertext.length), hmac.doFinal(body));
    final Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
    // Decryption with an all-zero IV must recover the message.
    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
    assertArrayEquals(MESSAGE, aes.doFinal(body));
  }
}
