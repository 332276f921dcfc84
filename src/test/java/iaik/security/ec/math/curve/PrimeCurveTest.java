/*
 * Builds the standard prime curves from Bouncy Castle's parameter tables in each coordinate
 * representation of PrimeCurveTypes, and compares every operation with Bouncy Castle's own result.
 * Conversion between the two libraries goes through the JDK's affine ECPoint, in jdk, point and
 * assertPoint. A neutral point is matched to Bouncy Castle's infinity. The tests cover scalar
 * multiplication under each recoding and precomputation setting, simultaneous multiplication with
 * and without the addon, the ECDSA compare helper, the point-addition cases, encodings, and the
 * refusal of points off the curve. Scalars come from a seeded Random, so every run uses the same
 * values.
 */
package iaik.security.ec.math.curve;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.errorhandling.DecodingException;
import iaik.security.ec.math.field.PrimeFieldByPrimeFactory;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.Stream;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Standard prime curves built through {@link PrimeWeierstrassCurveFactory} in every coordinate
 * representation, checked against Bouncy Castle.
 */
class PrimeCurveTest {

  /** NIST curves (special fields, a = -3), a = 0 (secp256k1) and a general a (brainpool). */
  private static final String[] NAMES = {
      "P-192", "P-224", "P-256", "P-384", "P-521", "secp256k1", "brainpoolP256r1"};

  /** The GLV endomorphism of secp256k1: lambda * (x, y) = (beta * x, y). */
  private static final BigInteger BETA =
      new BigInteger("7ae96a2b657c07106e64479eac3434e99cf0497512f58995c1396c28719501ee", 16);
  /**
   * BETA and LAMBDA are given to the curve factory only when the curve is secp256k1.
   */
  private static final BigInteger LAMBDA =
      new BigInteger("5363ad4cc05c30e0a5261c028812645a122e22ea20816678df02967c1b23bd72", 16);

  /**
   * Every curve name crossed with every coordinate representation.
   */
  static Stream<Arguments> curves() {
    return Arrays.stream(NAMES).flatMap(
        n -> Arrays.stream(PrimeCurveTypes.values()).map(t -> Arguments.of(n, t)));
  }

  /**
   * Each (name, type) pair is run twice, with the addon enabled and with it disabled.
   */
  static Stream<Arguments> curvesAndAddon() {
    return curves().flatMap(a -> Stream.of(true, false).map(
        addon -> Arguments.of(a.get()[0], a.get()[1], addon)));
  }

  private static EllipticCurve curve(X9ECParameters x9, String name, PrimeCurveTypes type)
      throws Exception {
    // Only secp256k1 gets the endomorphism constants. All other curves pass null for both.
    boolean glv = name.equals("secp256k1");
    // The field, a, b and order n all come from Bouncy Castle's parameters, so both libraries work
    // on the same curve.
    return PrimeWeierstrassCurveFactory.getCurve(type,
        PrimeFieldByPrimeFactory.getField(x9.getCurve().getField().getCharacteristic()),
        x9.getCurve().getA().toBigInteger(), x9.getCurve().getB().toBigInteger(), x9.getN(),
        glv ? BETA : null, glv ? LAMBDA : null);
  }

  static java.security.spec.ECPoint jdk(org.bouncycastle.math.ec.ECPoint p) {
    // normalize brings the point to affine form. Bouncy Castle's affine coordinates are only
    // defined on a normalized point.
    p = p.normalize();
    return new java.security.spec.ECPoint(p.getAffineXCoord().toBigInteger(),
        p.getAffineYCoord().toBigInteger());
  }

  static ECPoint point(EllipticCurve curve, org.bouncycastle.math.ec.ECPoint p) {
    // Goes through the JDK point type, so the new point starts from affine coordinates.
    return curve.newPoint(jdk(p));
  }

  static void assertPoint(org.bouncycastle.math.ec.ECPoint expected, ECPoint actual) {
    // Infinity has no affine coordinates, so it is matched by isNeutralPoint instead.
    if (expected.isInfinity()) {
      assertTrue(actual.isNeutralPoint());
    } else {
      // Compares on a clone, so the caller's point is not converted by the check.
      assertEquals(jdk(expected), actual.clone().toJDKECPoint());
    }
  }

  /** Small, word-sized, random and order-sized scalars, and one above the order. */
  private static BigInteger[] scalars(BigInteger n) {
    // Seeding with the order's bit length makes each curve's scalars fixed. Indices are s[0..2] =
    // 1, 2, 3, s[3] = 0xB7, s[4] = 2^64 - 1, s[5] and s[6] random below 2^(bitLength-1), s[7] = n
    // - 1 and s[8] = n + 5.
    Random rnd = new Random(n.bitLength());
    return new BigInteger[] {BigInteger.ONE, BigInteger.TWO, BigInteger.valueOf(3),
        BigInteger.valueOf(0xB7), BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE),
        new BigInteger(n.bitLength() - 1, rnd), new BigInteger(n.bitLength() - 1, rnd),
        n.subtract(BigInteger.ONE), n.add(BigInteger.valueOf(5))};
  }

  /** The remainders of 43 and 36 are 7, 1, 0: the basis is found once 1 falls below sqrt(43). */
  @Test
  void decomposerStopsWhenTheRemainderFallsToOne() {
    BigInteger n = BigInteger.valueOf(43), lambda = BigInteger.valueOf(36);
    // Builds the decomposer for n = 43 and lambda = 36.
    ScalarDecomposer2 decomposer = new ScalarDecomposer2(n, lambda);
    // Every k from 0 to 42 must split into k0 + k1*lambda that equals k mod 43, whatever the sizes
    // of the two parts.
    for (int k = 0; k < 43; k++) {
      BigInteger[] parts = decomposer.decompose(BigInteger.valueOf(k));
      assertEquals(BigInteger.valueOf(k), parts[0].add(parts[1].multiply(lambda)).mod(n));
    }
  }

  @ParameterizedTest
  @MethodSource("curves")
  void multiplyByEachRecodingAndPrecomputation(String name, PrimeCurveTypes type) throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, name, type);
    ECPoint g = point(curve, x9.getG());
    // Each recoding is set before the scalar loop, so every scalar is tried under every setting.
    // The expected value uses k mod n, so n + 5 must give the same point as 5G.
    for (ScalarRecoding recoding : ScalarRecoding.values()) {
      curve.setPrecomputationMode(recoding);
      for (BigInteger k : scalars(x9.getN())) {
        assertPoint(x9.getG().multiply(k.mod(x9.getN())), curve.multiplyPoint(g, k));
      }
    }
    for (PrecomputationMethod method : PrecomputationMethod.values()) {
      // precompute(g) must follow the method change, because multiplyPrecomputedPoint takes only a
      // scalar and works on the last precomputed point.
      curve.setMultiplyAlgorithm(method);
      curve.precompute(g);
      for (BigInteger k : scalars(x9.getN())) {
        assertPoint(x9.getG().multiply(k.mod(x9.getN())), curve.multiplyPrecomputedPoint(k));
      }
    }
    // A zero scalar gives the neutral point. A negative scalar is refused.
    assertTrue(curve.multiplyPoint(g, BigInteger.ZERO).isNeutralPoint());
    assertThrows(IllegalArgumentException.class,
        () -> curve.multiplyPoint(g, BigInteger.ONE.negate()));
  }

  /** Without the addon the curve multiplies twice and adds; with it, it uses combined tables. */
  @ParameterizedTest
  @MethodSource("curvesAndAddon")
  void multiplySimultaneouslyAndVerifyEcdsa(String name, PrimeCurveTypes type, boolean addon)
      throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    // Keeps the current addon state so the finally block can restore it for later tests.
    boolean before = ECCelerate.isAddonAvailable();
    ECCelerate.setAddonEnabled(addon);
    try {
      EllipticCurve curve = curve(x9, name, type);
      BigInteger[] s = scalars(x9.getN());
      // Q = s[5]G and R = s[4]G are built by Bouncy Castle and then converted.
      org.bouncycastle.math.ec.ECPoint bcQ = x9.getG().multiply(s[5]);
      org.bouncycastle.math.ec.ECPoint bcR = x9.getG().multiply(s[4]);
      ECPoint g = point(curve, x9.getG());
      ECPoint q = point(curve, bcQ);
      // The expected value s[6]G + s[7]Q for the two-point and precomputed forms.
      org.bouncycastle.math.ec.ECPoint kGlQ = x9.getG().multiply(s[6]).add(bcQ.multiply(s[7]));

      assertPoint(kGlQ, curve.multiplySimultaneously(g, s[6], q, s[7]));
      // The array form pairs scalars and points by index: s[6]G + s[3]Q + s[5]R.
      assertPoint(x9.getG().multiply(s[6]).add(bcQ.multiply(s[3])).add(bcR.multiply(s[5])),
          curve.multiplySimultaneously(new BigInteger[] {s[6], s[3], s[5]},
              new ECPoint[] {g, q, point(curve, bcR)}));
      // G is precomputed here, because the next call takes only G's scalar.
      curve.precompute(g);
      assertPoint(kGlQ, curve.multiplySimultaneouslyWithPrecomputedPoint(s[6], q, s[7]));

      ECDSAMultiplySimultaneouslyAndCompareHelper helper =
          new ECDSAMultiplySimultaneouslyAndCompareHelper(curve);
      // The helper precomputes Q. multiplyAndCompare then computes s[6]G + s[7]Q and compares its
      // x-coordinate with r.
      helper.precomputeSecondPoint(q);
      // r is the affine x of the expected sum reduced mod n, as in ECDSA verification. Adding one
      // must make the comparison fail.
      BigInteger r = kGlQ.normalize().getAffineXCoord().toBigInteger().mod(x9.getN());
      assertTrue(helper.multiplyAndCompare(s[6], s[7], r));
      assertFalse(helper.multiplyAndCompare(s[6], s[7], r.add(BigInteger.ONE)));
    } finally {
      // Restores the state recorded at the start, even when an assertion fails.
      ECCelerate.setAddonEnabled(before);
    }
  }

  @ParameterizedTest
  @MethodSource("curves")
  void addDoubleAndSubtract(String name, PrimeCurveTypes type) throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, name, type);
    BigInteger[] s = scalars(x9.getN());
    org.bouncycastle.math.ec.ECPoint bcP = x9.getG().multiply(s[5]);
    org.bouncycastle.math.ec.ECPoint bcQ = x9.getG().multiply(s[6]);
    ECPoint p = point(curve, bcP);
    ECPoint q = point(curve, bcQ);
    // scaled (affine) operands
    assertPoint(bcP.add(bcQ), p.clone().addPoint(q));
    // mixedAddPoint takes an affine second operand. Here both operands are affine.
    assertPoint(bcP.add(bcQ), p.clone().mixedAddPoint(q));
    assertPoint(bcP.subtract(bcQ), p.clone().subtractPoint(q));
    assertPoint(bcP.twice(), p.clone().doublePoint());
    // projective operands: 2P + 2Q and 2P + 2P
    ECPoint p2 = p.clone().doublePoint();
    // 2P + 2Q with both operands unscaled.
    assertPoint(bcP.twice().add(bcQ.twice()), p2.clone().addPoint(q.clone().doublePoint()));
    // 2P + 2P: equal points in unscaled form must be detected and give 4P.
    assertPoint(bcP.twice().twice(), p2.clone().addPoint(p.clone().doublePoint()));
    // An unscaled 2P plus the affine Q through the mixed addition.
    assertPoint(bcP.twice().add(bcQ), p2.clone().mixedAddPoint(q));
    // the same point, its negation and the neutral point
    assertPoint(bcP.twice(), p.clone().addPoint(p.clone()));
    // P + (-P), and P - P, must give the neutral point.
    assertTrue(p.clone().addPoint(p.clone().negatePoint()).isNeutralPoint());
    assertTrue(p.clone().subtractPoint(p).isNeutralPoint());
    // The neutral point must be an identity on either side, and doubling it must stay neutral.
    assertEquals(p, curve.getNeutralPoint().addPoint(p));
    assertEquals(p, p.clone().addPoint(curve.getNeutralPoint()));
    assertTrue(curve.getNeutralPoint().doublePoint().isNeutralPoint());
    // Scaling must not change which point p2 is.
    assertEquals(p2, curve.scalePoint(p2.clone()));
  }

  @ParameterizedTest
  @MethodSource("curves")
  void encodeAndDecode(String name, PrimeCurveTypes type) throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, name, type);
    // Only the first seven scalars are used: 1, 2, 3, 0xB7, 2^64 - 1 and the two random values.
    // The expected point is kG; the point under test is (k * 2^-1 mod n)G, doubled. Because n is
    // odd, k = 1 gives the scalar (n + 1)/2, and doubling gives (n + 1)G = G.
    for (BigInteger k : Arrays.copyOf(scalars(x9.getN()), 7)) {
      org.bouncycastle.math.ec.ECPoint bcP = x9.getG().multiply(k);
      // a projective point, as doubling leaves it
      ECPoint p = point(curve, x9.getG().multiply(k.multiply(BigInteger.TWO.modInverse(x9.getN()))))
          .doublePoint();
      for (PointEncoders encoding : PointEncoders.values()) {
        // Bouncy Castle takes a compressed flag. The two encodings must match byte for byte, and
        // decoding must return the same point.
        boolean compressed = encoding == PointEncoders.COMPRESSED;
        byte[] encoded = curve.encodePoint(p, encoding);
        assertArrayEquals(bcP.getEncoded(compressed), encoded);
        assertPoint(bcP, curve.decodePoint(encoded));
      }
    }
  }

  @ParameterizedTest
  @MethodSource("curves")
  void pointNotOnCurveIsRefused(String name, PrimeCurveTypes type) throws Exception {
    X9ECParameters x9 = ECNamedCurveTable.getByName(name);
    EllipticCurve curve = curve(x9, name, type);
    BigInteger p = x9.getCurve().getField().getCharacteristic();
    java.security.spec.ECPoint g = jdk(x9.getG());
    // The generator with y + 1 is off the curve, because y^2 changes while x stays the same.
    java.security.spec.ECPoint off =
        new java.security.spec.ECPoint(g.getAffineX(), g.getAffineY().add(BigInteger.ONE));
    assertTrue(curve.containsPoint(g));
    assertFalse(curve.containsPoint(off));
    assertThrows(IllegalArgumentException.class, () -> curve.newPoint(off));

    // Flipping the lowest bit of the uncompressed encoding changes y. The bytes still parse but
    // name a point off the curve, which raises IllegalArgumentException.
    byte[] encoded = x9.getG().getEncoded(false);
    encoded[encoded.length - 1] ^= 1;
    assertThrows(IllegalArgumentException.class, () -> curve.decodePoint(encoded));
    // With the leading format byte set to 0 the bytes no longer parse, and DecodingException is
    // raised instead.
    encoded[0] = 0;
    assertThrows(DecodingException.class, () -> curve.decodePoint(encoded));

    // an x for which x^3 + ax + b has no square root
    BigInteger x = g.getAffineX();
    // Steps x up from the generator's x. For odd p, p >> 1 = (p - 1)/2, so by Euler's criterion
    // the loop stops at the first x whose right-hand side to that power is not 1.
    BigInteger rhs;
    do {
      x = x.add(BigInteger.ONE);
      rhs = x.pow(3).add(x9.getCurve().getA().toBigInteger().multiply(x))
          .add(x9.getCurve().getB().toBigInteger()).mod(p);
    } while (rhs.modPow(p.shiftRight(1), p).equals(BigInteger.ONE));
    // The compressed generator keeps its prefix byte, and the new x overwrites the coordinate
    // bytes, padded to the field length. With no square root for y, decoding must fail.
    byte[] compressed = x9.getG().getEncoded(true);
    byte[] xBytes = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(compressed.length - 1, x);
    System.arraycopy(xBytes, 0, compressed, 1, xBytes.length);
    assertThrows(DecodingException.class, () -> curve.decodePoint(compressed));
  }
}
