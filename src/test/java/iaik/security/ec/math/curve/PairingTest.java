/*
 * Builds Barreto-Naehrig pairings in several ways and checks them by algebra alone. pairings()
 * crosses each way of building with every pairing type; the test then raises the pairing of the
 * two generators to random scalars and compares the result with pairings of scaled points, and a
 * neutral point must pair to one. Other tests cover the map from the second group to the first,
 * the curve coefficient types, hashing to points of both groups, and refused parameters.
 * primeAndOrder gives the BN254 prime and order for a direct field check of hashed first-group
 * points.
 */
package iaik.security.ec.math.curve;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import iaik.security.ec.math.field.ExtensionFieldElement;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Named;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Pairings on Barreto-Naehrig curves built through {@link AtePairingOverBarretoNaehrigCurveFactory},
 * checked for bilinearity and non-degeneracy, and hashing to BN curve points.
 */
class PairingTest {

  /** The seed of BN_P254: x = -(2^62 + 2^55 + 1), curve y^2 = x^3 + 2. */
  private static final BigInteger BN254_SEED =
      BigInteger.ONE.shiftLeft(62).add(BigInteger.ONE.shiftLeft(55)).add(BigInteger.ONE).negate();

  /** p = 36x^4 + 36x^3 + 24x^2 + 6x + 1 and n = p - 6x^2 for the BN seed x. */
  private static BigInteger[] primeAndOrder(BigInteger x) {
    // The polynomial is evaluated directly in BigInteger, so a negative seed works as well. For x
    // = 1 it gives p = 36 + 36 + 24 + 6 + 1 = 103.
    BigInteger p = BigInteger.valueOf(36).multiply(x.pow(4).add(x.pow(3)))
        .add(BigInteger.valueOf(24).multiply(x.pow(2))).add(BigInteger.valueOf(6).multiply(x)).add(BigInteger.ONE);
    // The order is p + 1 - t with trace t = 6x^2 + 1. For x = 1 this is n = 103 - 6 = 97. The
    // prime is element 0 and the order is element 1.
    return new BigInteger[] {p, p.subtract(BigInteger.valueOf(6).multiply(x.pow(2)))};
  }

  /**
   * Listed sizes with an M-twist (160) and a C4D6 curve (190), a name (D-twist), a seed the
   * library searches parameters for, and a seed with its C4D6 coefficients c = d = 1.
   */
  static Stream<Arguments> pairings() {
    // Each lambda builds its pairing only when a test case applies it to a type. The Named label
    // becomes the display name of the parameterized case.
    Stream<Named<Function<PairingTypes, Pairing>>> sources = Stream.of(
        Named.of("160 bits", t -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(t, 160)),
        Named.of("190 bits", t -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(t, 190,
            PrimeCurveTypes.PROJECTIVE)),
        Named.of("BN_P254", t -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(t, "BN_P254")),
        Named.of("seed", t -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(t,
            new BigInteger("6882f5c17d", 16))),
        Named.of("seed, c, d", t -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(t, BN254_SEED,
            BigInteger.ONE, BigInteger.ONE, BarretoNaehrigCurveCDType.C4D6, PrimeCurveTypes.EXTENDED_JACOBIAN)));
    // Crosses the five sources with every PairingTypes value. Each argument pair is (type, named
    // source), in the order the test method takes them.
    return sources.flatMap(s -> Arrays.stream(PairingTypes.values()).map(t -> Arguments.of(t, s)));
  }

  @ParameterizedTest
  @MethodSource("pairings")
  void pairingIsBilinearAndNonDegenerate(PairingTypes type, Function<PairingTypes, Pairing> source) {
    Pairing pairing = source.apply(type);
    assertEquals(type, pairing.getType());
    BigInteger n = pairing.getGroup1().getOrder();
    // Seeding with the order's bit length makes the scalars the same on every run for a given
    // curve.
    Random rnd = new Random(n.bitLength());
    // With bitLength - 1 random bits, a is below 2^(bitLength-1), which is at most n. So a and b
    // are already reduced scalars.
    BigInteger a = new BigInteger(n.bitLength() - 1, rnd);
    BigInteger b = new BigInteger(n.bitLength() - 1, rnd);
    ECPoint p = pairing.getGroup1().getGenerator();
    ECPoint q = pairing.getGroup2().getGenerator();
    ECPoint ap = p.clone().multiplyPoint(a);
    ECPoint bq = q.clone().multiplyPoint(b);
    ExtensionFieldElement one = pairing.getTargetGroup().getOne();

    ExtensionFieldElement e = pairing.pair(p, q);
    // Non-degeneracy: the generators must not pair to one.
    assertNotEquals(one, e);
    // e^n = 1 shows the pairing value lies in the order-n subgroup of the target group.
    assertEquals(one, e.clone().exponentiate(n));
    ExtensionFieldElement eab = e.clone().exponentiate(a.multiply(b));
    // Bilinearity in both arguments at once: e(aP, bQ) must equal e(P, Q)^(ab).
    assertEquals(eab, pairing.pair(ap, bq));
    // the array forms, with a neutral point among the points of G1
    assertArrayEquals(new ExtensionFieldElement[] {e.clone().exponentiate(b), eab, one},
        pairing.pair(new ECPoint[] {p, ap, pairing.getGroup1().getNeutralPoint()}, bq));
    // One G1 point against several G2 points yields one value per G2 point, in order: e(aP, Q) =
    // e^a and e(aP, bQ) = e^(ab).
    assertArrayEquals(new ExtensionFieldElement[] {e.clone().exponentiate(a), eab},
        pairing.pair(ap, new ECPoint[] {q, bq}));
    // A neutral point in either argument must pair to the identity of the target group.
    assertEquals(one, pairing.pair(pairing.getGroup1().getNeutralPoint(), q));
    assertEquals(one, pairing.pair(p, pairing.getGroup2().getNeutralPoint()));
  }

  @Test
  void onlyType2MapsTheSecondGroupToTheFirst() {
    Pairing pairing = AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_2, 160);
    BigInteger k = BigInteger.valueOf(0x1234567);
    // Maps kQ to kP for a fixed k. This checks that the map sends the G2 generator to the G1
    // generator and respects scalar multiples.
    assertEquals(pairing.getGroup1().getGenerator().clone().multiplyPoint(k),
        pairing.applyIsomorphism(pairing.getGroup2().getGenerator().clone().multiplyPoint(k)));
    Pairing type3 = AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_3, 160);
    // A type 3 pairing has no such map, and the call must throw.
    assertThrows(UnsupportedOperationException.class,
        () -> type3.applyIsomorphism(type3.getGroup2().getGenerator()));
  }

  /** Same seed, c = 2 and d = 1: C4D6 gives b = 17, C64D4 gives b = 68, two different curves. */
  @Test
  void cdTypesWithTheSameCoefficientsGiveTheirOwnPairing() {
    BigInteger seed = BigInteger.valueOf(1099511635209L);
    // Builds one pairing for each coefficient type from the same seed, c and d. The message names
    // the failing type.
    for (BarretoNaehrigCurveCDType cdType : BarretoNaehrigCurveCDType.values()) {
      Pairing pairing = AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_3, seed,
          BigInteger.TWO, BigInteger.ONE, cdType, PrimeCurveTypes.EXTENDED_JACOBIAN);
      ECPoint p = pairing.getGroup1().getGenerator();
      ECPoint q = pairing.getGroup2().getGenerator();
      BigInteger a = BigInteger.valueOf(0x1234567);
      // Checks linearity in the first argument only: e(P, Q)^a against e(aP, Q).
      assertEquals(pairing.pair(p, q).exponentiate(a), pairing.pair(p.clone().multiplyPoint(a), q),
          cdType.name());
    }
  }

  /** G1 is checked against y^2 = x^3 + 2 over the BN254 prime, G2 (over F_p^2) by the curve itself. */
  @ParameterizedTest
  @MethodSource("groups")
  void hashToPointIsOnTheCurveAndRepeatable(boolean firstGroup) {
    Pairing pairing = AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_3, "BN_P254");
    EllipticCurve curve = firstGroup ? pairing.getGroup1() : pairing.getGroup2();
    byte[] message = {0x0a, 0x0b, (byte) 0xcd};
    // The first group is the curve over the base field; the second is over the extension field.
    ECPoint h = curve.hashToPoint(message);

    assertTrue(curve.isScaledTo(h.getCoordinate()));
    // Multiplying by the group order must give the neutral point, so the hashed point lies in the
    // prime-order group.
    assertTrue(h.clone().multiplyPoint(curve.getOrder()).isNeutralPoint());
    // A fresh copy of the bytes must hash to the same point, so the result depends only on the
    // byte values.
    assertEquals(h, curve.hashToPoint(message.clone()));
    // the string form takes the bytes in hexadecimal
    assertEquals(h, curve.hashToPoint("0a0BcD"));
    // Dropping the last byte must give a different point.
    assertNotEquals(h, curve.hashToPoint(new byte[] {0x0a, 0x0b}));
    if (firstGroup) {
      BigInteger[] pn = primeAndOrder(BN254_SEED);
      // Checks that the first group's order equals p - 6x^2 for the BN254 seed.
      assertEquals(pn[1], curve.getOrder());
      java.security.spec.ECPoint w = h.clone().toJDKECPoint();
      // Checks y^2 = x^3 + 2 mod p on the affine coordinates, independently of the library's curve
      // code.
      assertEquals(w.getAffineY().modPow(BigInteger.TWO, pn[0]),
          w.getAffineX().pow(3).add(BigInteger.TWO).mod(pn[0]));
    }
  }

  static Stream<Boolean> groups() {
    // true selects the first group and false the second.
    return Stream.of(true, false);
  }

  @Test
  void unknownNameAndNonPositiveBitLengthAreRefused() {
    // An unknown curve name, a zero bit length and a negative bit length must all raise
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_3, "BN_P999"));
    assertThrows(IllegalArgumentException.class,
        () -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_2, 0));
    assertThrows(IllegalArgumentException.class,
        () -> AtePairingOverBarretoNaehrigCurveFactory.getPairing(PairingTypes.TYPE_3, -254,
            PrimeCurveTypes.PROJECTIVE));
  }
}
