/*
 * Runs ECDH between this provider and Bouncy Castle on sect233k1 and sect233r1. Each side
 * generates its own key pair, and each public key crosses over as its X.509 encoding, decoded by
 * the receiving side's KeyFactory. Both agreements must then give the same secret. The add-on and
 * point compression are static provider settings that tests may change; after every test, restore
 * puts back the add-on state read at class load and turns compression off. A second test checks
 * compressed public keys in both directions and an agreement made over them.
 */
package iaik.security.ec.ecdh;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECStandardizedParameterFactory;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.provider.ECCelerate;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.interfaces.ECPointEncoder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * ECDH through the JCA on a Koblitz and a random binary curve, checked against Bouncy Castle.
 */
class BinaryCurveEcdhTest {

  /**
   * A single Bouncy Castle instance serves as the reference; it is passed explicitly to each
   * getInstance call and never registered.
   */
  private static final Provider BC = new BouncyCastleProvider();

  /**
   * Read once when the class loads, before any test toggles the setting.
   */
  private static final boolean ADDON = ECCelerate.isAddonAvailable();

  private static Provider provider;

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
    provider = ECCelerate.getInstance();
  }

  @AfterEach
  void restore() {
    ECCelerate.setAddonEnabled(ADDON);
    ECCelerate.enablePointCompression(false);
  }

  /**
   * The named curve, or (addon given) its parameters on a new curve built with the addon on or
   * off; a named curve keeps the curve it was first built with.
   */
  private static AlgorithmParameterSpec parameters(String name, Boolean addon) throws Exception {
    // With no add-on value, the curve is given only by name, so the library uses whatever curve it
    // already built for that name.
    if (addon == null) {
      return new ECGenParameterSpec(name);
    }
    ECParameterSpec named = ECStandardizedParameterFactory.getParametersByName(name);
    EllipticCurve curve = named.getCurve();
    // The add-on is switched before getCurve, so the new curve is built under that setting.
    ECCelerate.setAddonEnabled(addon);
    // The spec reuses the named curve's field, coefficients, generator, order and cofactor, so
    // only the curve object differs.
    return ECParameterSpec.getParameterSpec(
        EllipticCurve.getCurve(curve.getField(), curve.getA(), curve.getB(), named.getOrder()),
        named.getGenerator(), named.getOrder(), named.getCofactor(), null, null);
  }

  private static KeyPair keyPair(Provider p, AlgorithmParameterSpec params) throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", p);
    kpg.initialize(params);
    return kpg.generateKeyPair();
  }

  /**
   * Runs a single-phase agreement: the caller's private key first, then the other side's public
   * key as the last phase.
   */
  private static byte[] agree(String alg, Provider p, PrivateKey own, PublicKey other)
      throws Exception {
    KeyAgreement ka = KeyAgreement.getInstance(alg, p);
    ka.init(own);
    ka.doPhase(other, true);
    return ka.generateSecret();
  }

  /**
   * Decoding with the receiving provider makes each side read the other's encoding rather than
   * reuse its key object.
   */
  private static PublicKey decode(Provider p, byte[] encoded) throws Exception {
    return KeyFactory.getInstance("EC", p).generatePublic(new X509EncodedKeySpec(encoded));
  }

  /** ECDHwithCofactor multiplies by the cofactor too: 4 on sect233k1, 2 on sect233r1. */
  @ParameterizedTest
  @CsvSource({ "sect233k1, , ECDH, ECDH", "sect233k1, true, ECDHwithCofactor, ECCDH",
      "sect233k1, false, ECDH, ECDH", "sect233r1, , ECDHwithCofactor, ECCDH",
      "sect233r1, true, ECDH, ECDH", "sect233r1, false, ECDHwithCofactor, ECCDH" })
  void agreementMatchesBouncyCastle(String curve, Boolean addon, String alg, String bcAlg)
      throws Exception {
    // Each row pairs this provider's algorithm with Bouncy Castle's: ECDHwithCofactor with ECCDH,
    // plain ECDH with ECDH. Which pair matches depends on the curve and the add-on. For example,
    // sect233k1 built with the add-on on needs the cofactor variant, with multiplier 4.
    KeyPair ours = keyPair(provider, parameters(curve, addon));
    KeyPair theirs = keyPair(BC, new ECGenParameterSpec(curve));
    assertArrayEquals(
        agree(bcAlg, BC, theirs.getPrivate(), decode(BC, ours.getPublic().getEncoded())),
        agree(alg, provider, ours.getPrivate(), decode(provider, theirs.getPublic().getEncoded())));
  }

  /** Compressed public keys are written and read here and by Bouncy Castle. */
  @Test
  void compressedKeysOnBinaryCurves() throws Exception {
    for (String curve : new String[] {"sect233k1", "sect233r1"}) {
      KeyPair theirs = keyPair(BC, new ECGenParameterSpec(curve));
      ((ECPointEncoder) theirs.getPublic()).setPointFormat("COMPRESSED");
      // Bouncy Castle's key was switched to compressed output, so decoding it here tests reading
      // the compressed form.
      PublicKey theirsHere = decode(provider, theirs.getPublic().getEncoded());
      assertEquals(((ECPublicKey) theirs.getPublic()).getW(), ((ECPublicKey) theirsHere).getW());

      // Compression is switched on before generating, so this provider writes its own key
      // compressed; restore turns it off again afterwards.
      ECCelerate.enablePointCompression(true);
      KeyPair ours = keyPair(provider, new ECGenParameterSpec(curve));
      byte[] encoded = ours.getPublic().getEncoded();
      // A compressed point on a 233-bit field is one prefix byte plus ceil(233 / 8) = 30 bytes of
      // x, so 31 bytes in all.
      assertEquals(31,
          SubjectPublicKeyInfo.getInstance(encoded).getPublicKeyData().getOctets().length);
      assertEquals(((ECPublicKey) ours.getPublic()).getW(),
          ((ECPublicKey) decode(BC, encoded)).getW());
      // Both agreements use compressed keys after decoding and must still give the same secret.
      assertArrayEquals(agree("ECDH", BC, theirs.getPrivate(), decode(BC, encoded)),
          agree("ECDH", provider, ours.getPrivate(), theirsHere));
    }
  }
}
