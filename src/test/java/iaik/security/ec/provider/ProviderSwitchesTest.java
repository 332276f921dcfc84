/*
 * Toggles each global switch of the ECCelerate provider and checks that its keys, ECDSA signatures
 * and ECDH secrets still match those of SunEC or Bouncy Castle. The switches are static state, so
 * each test puts its switch back in a finally block, either to the saved value or to false. This
 * keeps later tests on the expected settings. install must run first, because it registers the
 * provider and sets the provider fields that the helpers and tests read.
 */
package iaik.security.ec.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.provider.IAIK;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * The provider's switches: point compression, optimization level, side-channel protection and
 * SP800-57 enforcement. Results are checked against the JDK's SunEC and Bouncy Castle.
 */
class ProviderSwitchesTest {

  private static final byte[] MESSAGE = "switches".getBytes(StandardCharsets.UTF_8);

  /**
   * Set once in install and shared by all tests.
   */
  private static Provider provider;

  private static Provider sunEC;

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
    provider = ECCelerate.getInstance();
    sunEC = java.security.Security.getProvider("SunEC");
  }

  /**
   * One ECDH phase with lastPhase true. Both sides of an agreement must yield equal byte arrays.
   */
  private static byte[] agree(final Provider p, final PrivateKey own, final PublicKey other) throws Exception {
    final KeyAgreement ka = KeyAgreement.getInstance("ECDH", p);
    ka.init(own);
    ka.doPhase(other, true);
    return ka.generateSecret();
  }

  /** Signs and agrees here with keys of both providers; SunEC checks the results. */
  private static void assertSignatureAndAgreementWithSunEC() throws Exception {
    // One pair comes from the provider under test and one uses SunEC's key classes, so the
    // provider must also accept keys it did not create.
    for (final KeyPair kp : new KeyPair[] { TestKeys.generate("secp256r1", provider), TestKeys.sunEC("secp256r1") }) {
      final Signature signer = Signature.getInstance("SHA256withECDSA", provider);
      signer.initSign(kp.getPrivate());
      signer.update(MESSAGE);
      // SunEC verifies the signature made by the provider under test.
      final Signature verifier = Signature.getInstance("SHA256withECDSA", sunEC);
      verifier.initVerify(kp.getPublic());
      verifier.update(MESSAGE);
      assertTrue(verifier.verify(signer.sign()));

      // ECDH symmetry: SunEC computes with the peer's private key and kp's public key, the
      // provider with kp's private key and the peer's public key. Both secrets must be equal.
      final KeyPair peer = TestKeys.sunEC("secp256r1");
      assertArrayEquals(agree(sunEC, peer.getPrivate(), kp.getPublic()),
          agree(provider, kp.getPrivate(), peer.getPublic()));
    }
  }

  @Test
  void pointCompressionSwitchesTheKeyEncoding() throws Exception {
    // Saved so that the finally block can restore whatever setting the other tests run with.
    final boolean before = ECCelerate.isPointCompressionEnabled();
    try {
      for (final boolean compression : new boolean[] { true, false }) {
        ECCelerate.enablePointCompression(compression);
        final PublicKey pub = TestKeys.generate("secp256r1", provider).getPublic();
        final byte[] encoded = pub.getEncoded();
        // For P-256: compressed is 1 prefix byte plus the 32-byte x, giving 33; uncompressed is 1
        // + 2 * 32 = 65.
        assertEquals(compression ? 33 : 65,
            SubjectPublicKeyInfo.getInstance(encoded).getPublicKeyData().getOctets().length);
        // Bouncy Castle decodes the same bytes to the same point, so both encodings are readable
        // by another library.
        final ECPublicKey decoded = (ECPublicKey) KeyFactory.getInstance("EC", TestKeys.BC)
            .generatePublic(new X509EncodedKeySpec(encoded));
        assertEquals(((ECPublicKey) pub).getW(), decoded.getW());
        // A round trip through the provider's own KeyFactory must give a key equal to the
        // original.
        assertEquals(pub, KeyFactory.getInstance("EC", provider).generatePublic(new X509EncodedKeySpec(encoded)));
      }
    } finally {
      ECCelerate.enablePointCompression(before);
    }
  }

  @ParameterizedTest
  @EnumSource(OptimizationLevel.class)
  void everyOptimizationLevelGivesCorrectResults(final OptimizationLevel level) throws Exception {
    // Saved before the try block, so the finally block restores the previous level rather than a
    // default.
    final OptimizationLevel before = ECCelerate.getOptimizationLevel();
    ECCelerate.setOptimizationLevel(level);
    try {
      assertSignatureAndAgreementWithSunEC();
    } finally {
      ECCelerate.setOptimizationLevel(before);
    }
  }

  @Test
  void sideChannelProtectionGivesCorrectResults() throws Exception {
    // The finally block switches protection off instead of restoring an earlier value.
    ECCelerate.enableSideChannelProtection(true);
    try {
      assertSignatureAndAgreementWithSunEC();
    } finally {
      ECCelerate.enableSideChannelProtection(false);
    }
  }

  @Test
  void sp80057EnforcementRefusesWeakRandomsAndCurves() throws Exception {
    ECCelerate.enforceSP80057Recommendations(true);
    try {
      final KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", provider);
      // A plain SecureRandom is refused, and so is the SHA-1 based SP800-90 generator below. The
      // SHA-256 based one is accepted.
      assertThrows(IllegalArgumentException.class, () -> kpg.initialize(256, new SecureRandom()));
      assertThrows(IllegalArgumentException.class,
          () -> kpg.initialize(256, SecureRandom.getInstance("SHA1PRNG-SP80090", IAIK.getInstance())));
      kpg.initialize(256, SecureRandom.getInstance("SHA256PRNG-SP80090", IAIK.getInstance()));
      final KeyPair kp = kpg.generateKeyPair();

      // SHA-256 with a P-256 key must initialise without an exception.
      Signature.getInstance("SHA256withECDSA", provider).initSign(kp.getPrivate());
      // SHA-512 asks for a curve of 256-bit strength; P-256 has 128
      assertThrows(IllegalArgumentException.class,
          () -> Signature.getInstance("SHA512withECDSA", provider).initSign(kp.getPrivate()));
    } finally {
      ECCelerate.enforceSP80057Recommendations(false);
    }
  }
}
