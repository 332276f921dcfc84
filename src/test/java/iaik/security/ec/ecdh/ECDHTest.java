/*
 * Checks the provider's ECDH and ECDHwithCofactor key agreements against SunEC on three prime
 * curves, and checks that a parameter spec with an X9.63 KDF turns the raw secret into the same
 * key that Bouncy Castle's KDF2 derives. The providers are looked up once in install and shared by
 * every test, each of which builds fresh KeyAgreement objects through the agree helper or by hand.
 * A last test offers a peer key on a different curve and expects it to be refused.
 */
package iaik.security.ec.ecdh;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.asn1.structures.AlgorithmID;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.X963KDFParameterSpec;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.TestKeys;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.KeyAgreement;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * ECDH through the JCA, checked against the JDK's SunEC and Bouncy Castle's KDF2.
 */
class ECDHTest {

  /**
   * The ECCelerate instance, passed explicitly to every getInstance call so that each lookup
   * reaches it whatever its position in the provider list.
   */
  private static Provider provider;

  /**
   * The JDK's SunEC provider, or null if the running JDK has none, in which case the getInstance
   * calls taking it throw IllegalArgumentException.
   */
  private static Provider sunEC;

  @BeforeAll
  static void install() {
    // Registers ECCelerate globally before its instance is fetched, so name-based lookups
    // elsewhere can also find it.
    ECCelerate.addAsProvider();
    provider = ECCelerate.getInstance();
    sunEC = Security.getProvider("SunEC");
  }

  /**
   * Runs a full two-party agreement on a fresh KeyAgreement: init with the own private key, a
   * single last phase with the peer's public key, then the raw shared secret.
   */
  private static byte[] agree(final String alg, final Provider p, final PrivateKey own,
      final PublicKey other) throws GeneralSecurityException {
    final KeyAgreement ka = KeyAgreement.getInstance(alg, p);
    ka.init(own);
    ka.doPhase(other, true);
    return ka.generateSecret();
  }

  @ParameterizedTest
  @ValueSource(strings = { "secp256r1", "secp384r1", "secp521r1" })
  void secretEqualsSunECs(final String curve) throws Exception {
    final KeyPair ours = TestKeys.generate(curve, provider);
    final KeyPair theirs = TestKeys.sunEC(curve);
    // SunEC computes from the other side (their private key, our public key), so equal secrets
    // show that both directions of the agreement meet.
    final byte[] expected = agree("ECDH", sunEC, theirs.getPrivate(), ours.getPublic());

    assertArrayEquals(expected, agree("ECDH", provider, ours.getPrivate(), theirs.getPublic()));
    // the cofactor of these curves is 1
    assertArrayEquals(expected, agree("ECDHwithCofactor", provider, ours.getPrivate(), theirs.getPublic()));
  }

  @Test
  void kdfSpecDerivesTheX963KeyOfTheSecret() throws Exception {
    final KeyPair a = TestKeys.generate("secp256r1", provider);
    final KeyPair b = TestKeys.generate("secp256r1", provider);
    // The raw secret z, computed first so the KDF output can be recomputed from it independently.
    final byte[] z = agree("ECDH", provider, a.getPrivate(), b.getPublic());
    final byte[] sharedInfo = { 1, 2, 3 };

    final KeyAgreement ka = KeyAgreement.getInstance("ECDH", provider);
    // 192 bits of KDF output is 24 bytes, exactly a DESede key, and the same shared info is handed
    // to Bouncy Castle below so both derivations use identical input.
    ka.init(a.getPrivate(), new ECDHParameterSpec(((ECPrivateKey) a.getPrivate()).getParams(),
        new X963KDFParameterSpec(AlgorithmID.sha256, 192, sharedInfo)));
    ka.doPhase(b.getPublic(), true);
    final byte[] key = ka.generateSecret("DESede").getEncoded();

    // KDF2 with SHA-256 hashes z, a 32-bit counter starting at 1 and the shared info, the same
    // construction as the X9.63 KDF, so its first 24 bytes must match the provider's key.
    final KDF2BytesGenerator kdf2 = new KDF2BytesGenerator(new SHA256Digest());
    kdf2.init(new KDFParameters(z, sharedInfo));
    final byte[] expected = new byte[24];
    kdf2.generateBytes(expected, 0, expected.length);
    // DESede keys carry parity in the lowest bit of each byte
    for (int i = 0; i < key.length; i++) {
      // Clearing bit 0 on both sides makes the comparison ignore whatever parity adjustment the
      // DESede key went through.
      key[i] &= (byte) 0xFE;
      expected[i] &= (byte) 0xFE;
    }
    assertArrayEquals(expected, key);
  }

  @Test
  void peerKeyOnAnotherCurveIsRefused() throws Exception {
    final KeyAgreement ka = KeyAgreement.getInstance("ECDH", provider);
    ka.init(TestKeys.generate("secp256r1", provider).getPrivate());
    final PublicKey other = TestKeys.generate("secp384r1", provider).getPublic();
    // The private key is on secp256r1 and the peer key on secp384r1, so the mismatch is only
    // detected in doPhase.
    assertThrows(InvalidKeyException.class, () -> ka.doPhase(other, true));
  }
}
