/*
 * Checks the provider's ECDSA signatures against SunEC in both directions, against Bouncy Castle
 * for every Signature service and alias the provider registers, and between the DER and Plain
 * (r||s) formats. The sign and verify helpers each use a fresh Signature object; plainToDer
 * converts Plain output into the DER form that SunEC and Bouncy Castle's NONEwithECDSA read. The
 * remaining tests cover truncation of a digest longer than the order, rejection of altered inputs,
 * and reuse of a verifier after a rejected signature.
 */
package iaik.security.ec.ecdsa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.provider.ECCelerate;
import iaik.security.ec.provider.TestKeys;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * ECDSA through the JCA, checked against the JDK's SunEC and Bouncy Castle.
 */
class ECDSATest {

  private static final byte[] MESSAGE = "message to be signed".getBytes(StandardCharsets.UTF_8);

  private static Provider provider;

  private static Provider sunEC;

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
    provider = ECCelerate.getInstance();
    sunEC = Security.getProvider("SunEC");
  }

  /**
   * Signs data in one pass on a fresh Signature from the given provider.
   */
  static byte[] sign(final String alg, final Provider p, final PrivateKey key, final byte[] data)
      throws GeneralSecurityException {
    final Signature signer = Signature.getInstance(alg, p);
    signer.initSign(key);
    signer.update(data);
    return signer.sign();
  }

  /**
   * Verifies in one pass on a fresh Signature, returning false for a signature that does not
   * match.
   */
  static boolean verify(final String alg, final Provider p, final PublicKey key, final byte[] data,
      final byte[] signature) throws GeneralSecurityException {
    final Signature verifier = Signature.getInstance(alg, p);
    verifier.initVerify(key);
    verifier.update(data);
    return verifier.verify(signature);
  }

  /** Splits r||s at the middle and DER-encodes the two halves. */
  private static byte[] plainToDer(final byte[] plain) throws Exception {
    // The input must hold r and s at equal width; each half is read with signum 1 so a leading
    // high bit does not make the integer negative.
    final int half = plain.length / 2;
    return new DERSequence(new ASN1Integer[] {
        new ASN1Integer(new BigInteger(1, Arrays.copyOf(plain, half))),
        new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(plain, half, plain.length))) })
        .getEncoded();
  }

  @ParameterizedTest
  @CsvSource({ "secp256r1, SHA256withECDSA", "secp256r1, SHA1withECDSA", "secp256r1, NONEwithECDSA",
      "secp384r1, SHA384withECDSA", "secp384r1, SHA224withECDSA", "secp521r1, SHA512withECDSA" })
  void derSignaturesInteroperateWithSunEC(final String curve, final String alg) throws Exception {
    final KeyPair ours = TestKeys.generate(curve, provider);
    // Signed here, verified by SunEC.
    assertTrue(verify(alg, sunEC, ours.getPublic(), MESSAGE,
        sign(alg, provider, ours.getPrivate(), MESSAGE)));

    // Then signed by SunEC with its own key pair, verified here.
    final KeyPair theirs = TestKeys.sunEC(curve);
    assertTrue(verify(alg, provider, theirs.getPublic(), MESSAGE,
        sign(alg, sunEC, theirs.getPrivate(), MESSAGE)));
  }

  /**
   * Every Signature row of the provider, and each of its aliases and OIDs, signs; Bouncy Castle
   * verifies the result over the row's digest. On P-521 no digest needs truncating.
   */
  @Test
  void everySignatureRowVerifiesWithBouncyCastle() throws Exception {
    final KeyPair kp = TestKeys.generate("secp521r1", provider);
    // The same public key imported into Bouncy Castle through its X.509 encoding.
    final PublicKey bcKey = KeyFactory.getInstance("EC", TestKeys.BC)
        .generatePublic(new X509EncodedKeySpec(kp.getPublic().getEncoded()));
    int rows = 0;
    // Only services of type Signature are exercised; each one must first verify its own signature
    // before Bouncy Castle checks it.
    for (final Provider.Service service : provider.getServices()) {
      if (!service.getType().equals("Signature")) {
        continue;
      }
      rows++;
      final String alg = service.getAlgorithm();
      byte[] signature = sign(alg, provider, kp.getPrivate(), MESSAGE);
      assertTrue(verify(alg, provider, kp.getPublic(), MESSAGE, signature), alg);

      // The digest name is the prefix before "with", mapped to JCA spelling: "SHA256withECDSA"
      // gives "SHA256" and then "SHA-256", "SHA" gives "SHA-1", and names that match neither rule
      // pass through unchanged.
      String digest = alg.substring(0, alg.indexOf("with"));
      digest = digest.equals("SHA") ? "SHA-1" : digest.matches("SHA\\d+") ? "SHA-" + digest.substring(3) : digest;
      // NONE rows sign the message bytes directly, so the message itself stands in for the hash.
      final byte[] hash = digest.equals("NONE") ? MESSAGE
          : MessageDigest.getInstance(digest, TestKeys.BC).digest(MESSAGE);
      if (alg.endsWith("Plain")) {
        signature = plainToDer(signature);
      }
      // Bouncy Castle's NONEwithECDSA treats the bytes it is given as the digest, so it checks
      // only the ECDSA step of each row.
      assertTrue(verify("NONEwithECDSA", TestKeys.BC, bcKey, hash, signature), alg);
    }
    // Guards against the loop passing without checking anything, for example if services stopped
    // being listed as type Signature.
    assertTrue(rows >= 20, "rows: " + rows);

    // Aliases, OIDs included, are stored as provider properties named
    // "Alg.Alias.Signature.<alias>"; each one is checked only against the provider itself.
    for (final String name : provider.stringPropertyNames()) {
      if (name.startsWith("Alg.Alias.Signature.")) {
        final String alias = name.substring("Alg.Alias.Signature.".length());
        assertTrue(verify(alias, provider, kp.getPublic(), MESSAGE,
            sign(alias, provider, kp.getPrivate(), MESSAGE)), alias);
      }
    }
  }

  @Test
  void plainSignatureIsRAndSOfTheSameSignature() throws Exception {
    final KeyPair ours = TestKeys.generate("secp256r1", provider);
    final byte[] plain = sign("SHA256withECDSAPlain", provider, ours.getPrivate(), MESSAGE);
    // Converting the Plain signature to DER is enough for SunEC to accept it, which shows the
    // Plain bytes are the same r and s.
    assertTrue(verify("SHA256withECDSA", sunEC, ours.getPublic(), MESSAGE, plainToDer(plain)));

    final KeyPair theirs = TestKeys.sunEC("secp256r1");
    // SunEC's P1363 format is r||s at fixed width, which the Plain verifier accepts as is.
    final byte[] p1363 = sign("SHA256withECDSAinP1363Format", sunEC, theirs.getPrivate(), MESSAGE);
    assertTrue(verify("SHA256withECDSAPlain", provider, theirs.getPublic(), MESSAGE, p1363));
  }

  /** A digest longer than the order is truncated to the order's bit length, as Bouncy Castle does. */
  @Test
  void plainSignatureTruncatesALongerDigest() throws Exception {
    final KeyPair kp = TestKeys.generate("secp256r1", provider);
    final PublicKey bcKey = KeyFactory.getInstance("EC", TestKeys.BC)
        .generatePublic(new X509EncodedKeySpec(kp.getPublic().getEncoded()));
    // SHA-512 gives 512 bits against a 256-bit order, so both sides must keep the leftmost 256
    // bits for the signature to verify.
    assertTrue(verify("SHA512withPLAIN-ECDSA", TestKeys.BC, bcKey, MESSAGE,
        sign("SHA512withECDSAPlain", provider, kp.getPrivate(), MESSAGE)));
  }

  @ParameterizedTest
  @CsvSource({ "SHA256withECDSA", "SHA256withECDSAPlain" })
  void changedMessageSignatureOrKeyFails(final String alg) throws Exception {
    final KeyPair kp = TestKeys.generate("secp256r1", provider);
    final byte[] signature = sign(alg, provider, kp.getPrivate(), MESSAGE);

    final byte[] otherMessage = MESSAGE.clone();
    // Flips the lowest bit of the first message byte.
    otherMessage[0] ^= 1;
    assertFalse(verify(alg, provider, kp.getPublic(), otherMessage, signature));

    final byte[] otherSignature = signature.clone();
    // The last byte belongs to s in both formats, so only s changes.
    otherSignature[otherSignature.length - 1] ^= 1;
    assertFalse(verify(alg, provider, kp.getPublic(), MESSAGE, otherSignature));

    // A freshly generated key pair on the same curve.
    assertFalse(verify(alg, provider, TestKeys.generate("secp256r1", provider).getPublic(), MESSAGE, signature));
  }

  /** Zero r and s fail, the same verifier then verifies the next message, and an odd length is refused. */
  @Test
  void verifierIsReusedAfterAnOutOfRangeOrOddSignature() throws Exception {
    final KeyPair kp = TestKeys.generate("secp256r1", provider);
    final byte[] signature = sign("SHA256withECDSAPlain", provider, kp.getPrivate(), MESSAGE);
    final Signature verifier = Signature.getInstance("SHA256withECDSAPlain", provider);
    verifier.initVerify(kp.getPublic());
    verifier.update(MESSAGE);
    // An all-zero signature of the right length gives r = s = 0, outside [1, n-1], and is rejected
    // with false rather than an exception.
    assertFalse(verifier.verify(new byte[signature.length]));
    // verify resets the Signature object, so the message must be fed again before each check.
    verifier.update(MESSAGE);
    assertTrue(verifier.verify(signature));
    verifier.update(MESSAGE);
    // One byte too many (65 for P-256) cannot be split into r and s of equal width, so verify
    // throws.
    assertThrows(SignatureException.class, () -> verifier.verify(Arrays.copyOf(signature, signature.length + 1)));
  }
}
