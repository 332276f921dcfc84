/*
 * Signs with the provider's ECDSA on the sect283k1 Koblitz curve and the sect283r1 random curve
 * and verifies with Bouncy Castle's ECDSASigner, then lets Bouncy Castle sign and the provider
 * verify. Each CSV row picks a curve, the addon switch (or none, for the plain named-curve spec)
 * and either the DER or the Plain r||s signature format. The parameters helper flips a global
 * addon switch as a side effect, which restoreAddon undoes after every test.
 */
package iaik.security.ec.ecdsa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECStandardizedParameterFactory;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.BigIntegers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * ECDSA through the JCA on a Koblitz and a random binary curve, checked against Bouncy Castle.
 */
class BinaryCurveEcdsaTest {

  /**
   * Fixed message shared by every row.
   */
  private static final byte[] MESSAGE = "message to be signed".getBytes(StandardCharsets.UTF_8);

  /**
   * Captured once when the class loads, so every test can put the global switch back to this
   * starting value.
   */
  private static final boolean ADDON = ECCelerate.isAddonAvailable();

  private static Provider provider;

  @BeforeAll
  static void install() {
    ECCelerate.addAsProvider();
    provider = ECCelerate.getInstance();
  }

  @AfterEach
  void restoreAddon() {
    // The addon switch is global provider state; restoring it after each test keeps the results
    // independent of the order in which the rows run.
    ECCelerate.setAddonEnabled(ADDON);
  }

  /**
   * The named curve, or (addon given) its parameters on a new curve built with the addon on or
   * off; a named curve keeps the curve it was first built with.
   */
  static AlgorithmParameterSpec parameters(String name, Boolean addon) throws Exception {
    // An empty CSV field arrives as a null Boolean, which selects the standard named-curve spec
    // and leaves the switch untouched.
    if (addon == null) {
      return new ECGenParameterSpec(name);
    }
    ECParameterSpec named = ECStandardizedParameterFactory.getParametersByName(name);
    EllipticCurve curve = named.getCurve();
    // Set before EllipticCurve.getCurve, so the newly built curve is created with the addon in the
    // requested state.
    ECCelerate.setAddonEnabled(addon);
    // The curve is rebuilt from the named curve's field, coefficients and order, while the
    // generator, order and cofactor are reused unchanged.
    return ECParameterSpec.getParameterSpec(
        EllipticCurve.getCurve(curve.getField(), curve.getA(), curve.getB(), named.getOrder()),
        named.getGenerator(), named.getOrder(), named.getCofactor(), null, null);
  }

  /**
   * Signs here and verifies with Bouncy Castle's ECDSASigner, then the other way round, with a key
   * pair generated here. SHA-256 needs no truncating on these 283-bit curves.
   */
  @ParameterizedTest
  @CsvSource({ "sect283k1, , SHA256withECDSA", "sect283k1, true, SHA256withECDSA",
      "sect283k1, false, SHA256withECDSAPlain", "sect283r1, , SHA256withECDSAPlain",
      "sect283r1, true, SHA256withECDSAPlain", "sect283r1, false, SHA256withECDSA" })
  void signaturesInteroperateWithBouncyCastle(String curve, Boolean addon, String alg)
      throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", provider);
    kpg.initialize(parameters(curve, addon));
    KeyPair kp = kpg.generateKeyPair();
    // Bouncy Castle's parameters for the same name, used to check that the key pair generated here
    // lies on that standard curve.
    X9ECParameters x9 = ECNamedCurveTable.getByName(curve);
    ECDomainParameters domain = new ECDomainParameters(x9);
    java.security.spec.ECPoint w = ((ECPublicKey) kp.getPublic()).getW();
    // Bouncy Castle's ECDSASigner works on a digest, so SHA-256 of the message is computed here
    // for both directions.
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(MESSAGE);
    boolean plain = alg.endsWith("Plain");

    Signature signer = Signature.getInstance(alg, provider);
    signer.initSign(kp.getPrivate());
    signer.update(MESSAGE);
    byte[] signature = signer.sign();
    BigInteger r;
    BigInteger s;
    if (plain) {
      // Plain signatures are r and s of equal width laid end to end; for example, a 72-byte
      // signature gives r from bytes 0 to 35 and s from bytes 36 to 71, both read as unsigned.
      int half = signature.length / 2;
      r = new BigInteger(1, Arrays.copyOf(signature, half));
      s = new BigInteger(1, Arrays.copyOfRange(signature, half, signature.length));
    } else {
      // Otherwise the signature is a DER SEQUENCE of two INTEGERs, r first and then s.
      ASN1Sequence seq = ASN1Sequence.getInstance(signature);
      r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
      s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
    }
    ECDSASigner bc = new ECDSASigner();
    // The public point is rebuilt on Bouncy Castle's curve from the affine coordinates of the
    // provider's public key.
    bc.init(false, new ECPublicKeyParameters(
        x9.getCurve().createPoint(w.getAffineX(), w.getAffineY()), domain));
    assertTrue(bc.verifySignature(hash, r, s));

    // Bouncy Castle now signs with the same private scalar, for the provider to verify.
    bc.init(true, new ECPrivateKeyParameters(((ECPrivateKey) kp.getPrivate()).getS(), domain));
    BigInteger[] rs = bc.generateSignature(hash);
    // The Plain format pads r and s to the byte length of the order; for example, an order of 282
    // bits gives (282 + 7) / 8 = 36 bytes each.
    int length = (x9.getN().bitLength() + 7) / 8;
    Signature verifier = Signature.getInstance(alg, provider);
    verifier.initVerify(kp.getPublic());
    verifier.update(MESSAGE);
    // Bouncy Castle's r and s are encoded in whichever format the row's algorithm expects before
    // the provider verifies them.
    assertTrue(verifier.verify(plain
        ? org.bouncycastle.util.Arrays.concatenate(BigIntegers.asUnsignedByteArray(length, rs[0]),
            BigIntegers.asUnsignedByteArray(length, rs[1]))
        : new DERSequence(new ASN1Integer[] {new ASN1Integer(rs[0]), new ASN1Integer(rs[1])})
            .getEncoded()));
  }
}
