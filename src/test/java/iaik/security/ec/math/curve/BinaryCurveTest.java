/*
 * Builds the standard binary curves through BinaryWeierstrassCurveFactory for every
 * BinaryCurveTypes value with the addon on and off, then compares multiplication, simultaneous
 * multiplication, ECDSA-style verification, point arithmetic and SEC1 encoding with Bouncy
 * Castle's points on the same curve. The curve helper changes the global addon switch, which
 * restoreAddon resets after every test. Points move between the two libraries through the point
 * and assertPoint helpers of PrimeCurveTest. Scalars come from a seeded Random, so each curve
 * always gets the same values.
 */
package iaik.security.ec.math.curve;

import static iaik.security.ec.math.curve.PrimeCurveTest.assertPoint;
import static iaik.security.ec.math.curve.PrimeCurveTest.jdk;
import static iaik.security.ec.math.curve.PrimeCurveTest.point;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.BinaryFieldByIrreducibleFactory;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.Stream;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.field.PolynomialExtensionField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Standard binary curves built through {@link BinaryWeierstrassCurveFactory} in every coordinate
 * representation, with the addon (Koblitz curves with tau-adic recoding) on and off, checked
 * against Bouncy Castle.
 */
class BinaryCurveTest {

  /**
   * Koblitz curves with a = 0 and a = 1, random curves with a = 1 and a general a, and a Koblitz
   * curve whose degree selects the other precomputations.
   */
  private static final String[] NAMES = {
      "sect233k1", "sect163k1", "sect233r1", "sect193r1", "sect409k1"};

  /**
   * The cross product of the five curve names, every BinaryCurveTypes value, and the addon on and
   * off.
   */
  static Stream<Arguments> curvesAndAddon() {
    return Arrays.stream(NAMES).flatMap(n -> Arrays.stream(BinaryCurveTypes.values())
        .flatMap(t -> Stream.of(true, false).map(addon -> Arguments.of(n, t, addon))));
  }

  private static final boolean ADDON = ECCelerate.isAddonAvailable();

  @AfterEach
  void restoreAddon() {
    ECCelerate.setAddonEnabled(ADDON);
  }

  /** Builds the curve with the addon set as given, which stays so for the rest of the test. */
  private static EllipticCurve curve(X9ECParameters x9, BinaryCurveTypes type, boolean addon)
      throws Exception {
    // The field modulus is a bit mask of the exponents in Bouncy Castle's reduction polynomial;
    // for sect163k1, x^163 + x^7 + x^6 + x^3 + 1 sets bits 163, 7, 6, 3 and 0.
    BigInteger modulus = BigInteger.ZERO;
    for (int e : ((PolynomialExtensionField) x9.getCurve().getField()).getMinimalPolynomial()
        .getExponentsPresent()) {
      modulus = modulus.setBit(e);
    }
    // Switched before the factory call so the curve is built with the addon in the requested
    // state.
    ECCelerate.setAddonEnabled(addon);
    return BinaryWeierstrassCurveFactory.getCurve(type,
        BinaryFieldByIrreducibleFactory.getField(modulus), x9.getCurve().getA().toBigInteger(),
        x9.getCurve().getB().toBigInteger(), x9.getN(), null, null);
  }

  /** Small, random and order-sized scalars, and one above the order. */
  private static BigInteger[] scalars(BigInteger n) {
    // Seeded with the order's bit length so each curve gets the same random scalars on every run.
    Random rnd = new Random(n.bitLength());
    // n - 1 gives -G, and n + 5 goes past the order; the expected values reduce it mod n, so it
    // must give 5·G.
    return new BigInteger[] {BigInteger.ONE, BigInteger.TWO, BigInteger.valueOf(0xB7),
        new BigInteger(n.bitLength() - 1, rnd), new BigInteger(n.bitLength() - 1, rnd),
        n.subtract(BigInteger.ONE), n.add(BigInteger.valueOf(5))};
  }

  @ParameterizedTest
  @MethodSource("curvesAndAddon")
  void multiplyByEachRecodingAndPrecomputation(String name, BinaryCurveTypes type, boolean addon)
      throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, type, addon);
    ECPoint g = point(curve, x9.getG());
    for (ScalarRecoding recoding : ScalarRecoding.values()) {
      // Every recoding is tried on the same curve, with all scalars for each.
      curve.setPrecomputationMode(recoding);
      for (BigInteger k : scalars(x9.getN())) {
        assertPoint(x9.getG().multiply(k.mod(x9.getN())), curve.multiplyPoint(g, k));
      }
    }
    for (PrecomputationMethod method : PrecomputationMethod.values()) {
      // precompute must run after each change of method, because multiplyPrecomputedPoint
      // multiplies the point precomputed last.
      curve.setMultiplyAlgorithm(method);
      curve.precompute(g);
      for (BigInteger k : scalars(x9.getN())) {
        assertPoint(x9.getG().multiply(k.mod(x9.getN())), curve.multiplyPrecomputedPoint(k));
      }
    }
  }

  /** Verifies a signature of Bouncy Castle the way ECDSA verification here does. */
  @ParameterizedTest
  @MethodSource("curvesAndAddon")
  void multiplySimultaneouslyAndVerifyEcdsa(String name, BinaryCurveTypes type, boolean addon)
      throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, type, addon);
    BigInteger n = x9.getN();
    BigInteger[] s = scalars(n);
    org.bouncycastle.math.ec.ECPoint bcQ = x9.getG().multiply(s[3]);
    ECPoint g = point(curve, x9.getG());
    ECPoint q = point(curve, bcQ);
    // Checks s[4]·G + s[2]·Q, where Q = s[3]·G.
    assertPoint(x9.getG().multiply(s[4]).add(bcQ.multiply(s[2])),
        curve.multiplySimultaneously(g, s[4], q, s[2]));
    // G is precomputed on the curve before the helper is created and used.
    curve.precompute(g);

    ECDSASigner signer = new ECDSASigner();
    signer.init(true, new ECPrivateKeyParameters(s[3], new ECDomainParameters(x9)));
    // A fixed 20-byte hash, at most 160 bits, shorter than every order used here, so ECDSA uses it
    // without truncation.
    byte[] hash = new byte[20];
    new Random(7).nextBytes(hash);
    BigInteger[] rs = signer.generateSignature(hash);
    BigInteger e = new BigInteger(1, hash);
    // With w = s^-1 mod n, verification checks that the x-coordinate of (e·w)·G + (r·w)·Q, reduced
    // mod n, equals r.
    BigInteger w = rs[1].modInverse(n);
    ECDSAMultiplySimultaneouslyAndCompareHelper helper =
        new ECDSAMultiplySimultaneouslyAndCompareHelper(curve);
    helper.precomputeSecondPoint(q);
    assertTrue(helper.multiplyAndCompare(e.multiply(w).mod(n), rs[0].multiply(w).mod(n), rs[0]));
    // A hash value off by one changes u1 and must not reproduce r.
    assertFalse(helper.multiplyAndCompare(e.add(BigInteger.ONE).multiply(w).mod(n),
        rs[0].multiply(w).mod(n), rs[0]));
  }

  @ParameterizedTest
  @MethodSource("curvesAndAddon")
  void addDoubleAndSubtract(String name, BinaryCurveTypes type, boolean addon) throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, type, addon);
    BigInteger[] s = scalars(x9.getN());
    org.bouncycastle.math.ec.ECPoint bcP = x9.getG().multiply(s[3]);
    org.bouncycastle.math.ec.ECPoint bcQ = x9.getG().multiply(s[4]);
    ECPoint p = point(curve, bcP);
    ECPoint q = point(curve, bcQ);
    // scaled (affine) operands
    assertPoint(bcP.add(bcQ), p.clone().addPoint(q));
    assertPoint(bcP.add(bcQ), p.clone().mixedAddPoint(q));
    assertPoint(bcP.subtract(bcQ), p.clone().subtractPoint(q));
    assertPoint(bcP.twice(), p.clone().doublePoint());
    // projective operands: 2P + 2Q and 2P + 2P
    ECPoint p2 = p.clone().doublePoint();
    assertPoint(bcP.twice().add(bcQ.twice()), p2.clone().addPoint(q.clone().doublePoint()));
    assertPoint(bcP.twice().twice(), p2.clone().addPoint(p.clone().doublePoint()));
    assertPoint(bcP.twice().add(bcQ), p2.clone().mixedAddPoint(q));
    // the same point, its negation and the neutral point
    assertPoint(bcP.twice(), p.clone().addPoint(p.clone()));
    assertPoint(bcP.twice(), p.clone().mixedAddPoint(p));
    // P + (-P) and P - P must both give the neutral point.
    assertTrue(p.clone().addPoint(p.clone().negatePoint()).isNeutralPoint());
    assertTrue(p.clone().subtractPoint(p).isNeutralPoint());
    // Adding to the neutral point returns P itself.
    assertEquals(p, curve.getNeutralPoint().addPoint(p));
    assertTrue(curve.getNeutralPoint().doublePoint().isNeutralPoint());
    // Scaling changes only the representation, so the scaled point must equal p2.
    assertEquals(p2, curve.scalePoint(p2.clone()));
  }

  @ParameterizedTest
  @MethodSource("curvesAndAddon")
  void encodeAndDecode(String name, BinaryCurveTypes type, boolean addon) throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, type, addon);
    for (BigInteger k : Arrays.copyOfRange(scalars(x9.getN()), 2, 5)) {
      org.bouncycastle.math.ec.ECPoint bcP = x9.getG().multiply(k);
      // a projective point, as multiplication leaves it
      ECPoint p = point(curve, x9.getG()).doublePoint().addPoint(point(curve, bcP.subtract(
          x9.getG().twice())));
      for (PointEncoders encoding : PointEncoders.values()) {
        boolean compressed = encoding == PointEncoders.COMPRESSED;
        byte[] encoded = curve.encodePoint(p, encoding);
        // For every encoder the bytes must match Bouncy Castle's encoding, and decoding must give
        // the point back.
        assertArrayEquals(bcP.getEncoded(compressed), encoded);
        assertPoint(bcP, curve.decodePoint(encoded));
      }
    }
    // an x with no point on the curve: z^2 + z = x + a + b/x^2 has no root
    ECCurve c = x9.getCurve();
    ECFieldElement x = c.fromBigInteger(BigInteger.ONE);
    for (int i = 2; ((ECFieldElement.AbstractF2m) x.add(c.getA()).add(c.getB().divide(
        x.square()))).trace() == 0; i++) {
      x = c.fromBigInteger(BigInteger.valueOf(i));
    }
    // One prefix byte plus ceil(m/8) bytes for x; for m = 233, (233 + 15) >> 3 = 31 bytes.
    byte[] compressed = new byte[c.getFieldSize() + 15 >> 3];
    // Prefix 2 marks a compressed point, so only x is read.
    compressed[0] = 2;
    byte[] xBytes = x.getEncoded();
    System.arraycopy(xBytes, 0, compressed, 1, xBytes.length);
    // Decoding must throw DecodingException rather than return a point.
    assertThrows(DecodingException.class, () -> curve.decodePoint(compressed));
  }
}
