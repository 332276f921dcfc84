/*
 * Tests the ECCelerate "EC" KeyFactory by sending keys through it and through the JDK's SunEC
 * factory in both directions. X.509 and PKCS#8 encodings must be read by either side, translated
 * JDK keys must keep their point and scalar, and a key spec taken from a key must rebuild it.
 * Point compression is a shared provider setting that is switched off for the whole class and
 * restored afterwards. Separate tests read back an explicitly encoded binary-curve key here and in
 * Bouncy Castle, and feed malformed specs and encodings that must each raise
 * InvalidKeySpecException.
 */
package iaik.security.ec.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.TestKeys;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.ECPoint;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * KeyFactory "EC": encodings and key specs round-trip with the JDK's KeyFactory; invalid keys are
 * refused.
 */
class ECKeyFactoryTest {

  /**
   * The provider's factory under test. The jdk field holds the SunEC factory that serves as the
   * reference.
   */
  private static KeyFactory factory;

  private static KeyFactory jdk;

  /**
   * Holds the point compression setting found before the tests, which restore writes back.
   */
  private static boolean compression;

  @BeforeAll
  static void install() throws Exception {
    ECCelerate.addAsProvider();
    // Passing the provider object picks this provider's implementation even if another EC provider
    // is registered ahead of it.
    factory = KeyFactory.getInstance("EC", ECCelerate.getInstance());
    jdk = KeyFactory.getInstance("EC", "SunEC");
    // the JDK reads uncompressed points only
    compression = ECCelerate.isPointCompressionEnabled();
    ECCelerate.enablePointCompression(false);
  }

  @AfterAll
  static void restore() {
    ECCelerate.enablePointCompression(compression);
  }

  @ParameterizedTest
  @ValueSource(strings = { "secp256r1", "secp521r1" })
  void encodingsRoundTripWithTheJdk(final String curve) throws Exception {
    final KeyPair ours = TestKeys.generate(curve, ECCelerate.getInstance());
    final java.security.interfaces.ECPublicKey jdkPub = (java.security.interfaces.ECPublicKey) jdk
        .generatePublic(new X509EncodedKeySpec(ours.getPublic().getEncoded()));
    // Byte equality shows that both sides write the same DER for the same public key, not merely
    // equivalent keys.
    assertArrayEquals(jdkPub.getEncoded(), ours.getPublic().getEncoded());
    assertEquals(ours.getPublic(), factory.generatePublic(new X509EncodedKeySpec(jdkPub.getEncoded())));
    // ECPublicKey.parse is a second way into the same decoding, checked here on the JDK's bytes.
    assertEquals(ours.getPublic(), ECPublicKey.parse(jdkPub.getEncoded()));

    // Private keys are compared only by their scalar s, both after the JDK reads this provider's
    // PKCS#8 bytes and after this provider reads the JDK's.
    final BigInteger s = ((ECPrivateKey) ours.getPrivate()).getS();
    final java.security.interfaces.ECPrivateKey jdkPriv = (java.security.interfaces.ECPrivateKey) jdk
        .generatePrivate(new PKCS8EncodedKeySpec(ours.getPrivate().getEncoded()));
    assertEquals(s, jdkPriv.getS());
    assertEquals(s, ((ECPrivateKey) factory.generatePrivate(new PKCS8EncodedKeySpec(jdkPriv.getEncoded()))).getS());

    // keys of the JDK translate, and their key specs come back as equal keys
    final KeyPair theirs = TestKeys.sunEC(curve);
    final ECPublicKey pub = (ECPublicKey) factory.translateKey(theirs.getPublic());
    assertEquals(((java.security.interfaces.ECPublicKey) theirs.getPublic()).getW(), pub.getW());
    assertEquals(pub.getW(), ((ECPublicKey) factory.generatePublic(
        factory.getKeySpec(pub, java.security.spec.ECPublicKeySpec.class))).getW());
    final ECPrivateKey priv = (ECPrivateKey) factory.translateKey(theirs.getPrivate());
    assertEquals(((java.security.interfaces.ECPrivateKey) theirs.getPrivate()).getS(), priv.getS());
    assertEquals(priv.getS(), ((ECPrivateKey) factory.generatePrivate(
        factory.getKeySpec(priv, java.security.spec.ECPrivateKeySpec.class))).getS());
  }

  /** Without the named-curve OID, a key on a pentanomial curve carries its field as X9.62 has it. */
  @Test
  void explicitPentanomialKeyIsReadBack() throws Exception {
    final KeyPair kp;
    // The default OID encoding is static, so finally turns it back on even if generation throws.
    // While it is off, the key's parameters are written out in full instead of as a curve name.
    ECParameterSpec.setDefaultOIDEncoding(false);
    try {
      kp = TestKeys.generate("sect163r2", ECCelerate.getInstance());
    } finally {
      ECParameterSpec.setDefaultOIDEncoding(true);
    }
    final X509EncodedKeySpec encoded = new X509EncodedKeySpec(kp.getPublic().getEncoded());
    final ECPoint w = ((ECPublicKey) kp.getPublic()).getW();
    assertEquals(w, ((ECPublicKey) factory.generatePublic(encoded)).getW());
    // Bouncy Castle decodes the same bytes to the same point, which ties the explicit binary-field
    // encoding to a second reader.
    assertEquals(w, ((java.security.interfaces.ECPublicKey) KeyFactory.getInstance("EC", TestKeys.BC)
        .generatePublic(encoded)).getW());
  }

  @Test
  void invalidKeysAndEncodingsAreRefused() throws Exception {
    final KeyPair kp = TestKeys.generate("secp256r1", ECCelerate.getInstance());
    final ECPublicKey pub = (ECPublicKey) kp.getPublic();
    final ECParameterSpec params = pub.getParams();
    final ECPoint w = pub.getW();

    // Adding one to y keeps x but gives a point expected to lie off the curve, so the spec must be
    // refused.
    final ECPoint offCurve = new ECPoint(w.getAffineX(), w.getAffineY().add(BigInteger.ONE));
    assertThrows(InvalidKeySpecException.class,
        () -> factory.generatePublic(new java.security.spec.ECPublicKeySpec(offCurve, params)));
    // A valid secp256r1 point paired with secp384r1 parameters must also fail, so the point is
    // checked against the curve it is given.
    final ECParameterSpec p384 = ECStandardizedParameterFactory.getParametersByName("secp384r1");
    assertThrows(InvalidKeySpecException.class,
        () -> factory.generatePublic(new java.security.spec.ECPublicKeySpec(w, p384)));

    // With compression off, the last byte belongs to y, so flipping its low bit moves y by one and
    // the encoded point off the curve.
    final byte[] changedPoint = pub.getEncoded();
    changedPoint[changedPoint.length - 1] ^= 1;
    assertThrows(InvalidKeySpecException.class,
        () -> factory.generatePublic(new X509EncodedKeySpec(changedPoint)));
    // Bytes that are not a public key encoding at all must also raise InvalidKeySpecException.
    assertThrows(InvalidKeySpecException.class,
        () -> factory.generatePublic(new X509EncodedKeySpec(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x01 })));

    // A scalar equal to the group order n lies outside the range 1 to n-1 and must be refused.
    assertThrows(InvalidKeySpecException.class,
        () -> factory.generatePrivate(new java.security.spec.ECPrivateKeySpec(params.getOrder(), params)));
    // Cutting the PKCS#8 encoding to its first 20 bytes leaves an incomplete structure that must
    // not decode.
    final byte[] truncated = kp.getPrivate().getEncoded();
    assertThrows(InvalidKeySpecException.class,
        () -> factory.generatePrivate(new PKCS8EncodedKeySpec(java.util.Arrays.copyOf(truncated, 20))));
  }
}
