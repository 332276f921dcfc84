/*
 * Compares GF(2^m) arithmetic, for the fields with dedicated subclasses and for generic trinomial
 * and pentanomial fields, with Bouncy Castle F2m elements on a curve over the same field. Elements
 * cross between the two libraries as BigInteger bit patterns. Instances of y^2 + y = z are built
 * as z = y^2 + y, so the expected roots are y and y + 1, and the sets from the values helpers
 * compare them without regard to order. Further tests cover the table-based and default root
 * finders, a field whose middle term sits at m - 1, the irreducibility check of the factory, and
 * zero divided by a high power of x.
 */
package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Checks GF(2^m) arithmetic and the solvers of y^2 + y = z against Bouncy Castle's F2m elements.
 */
class BinaryFieldTest {

  private static final BigInteger ONE = BigInteger.ONE;

  /** x^m + x^k1 + ... + 1 as a BigInteger. */
  private static BigInteger poly(int... exponents) {
    // Starts from the constant term 1 and sets one bit per exponent. poly(5, 4) gives x^5 + x^4 +
    // 1 = binary 110001 = 49.
    BigInteger p = ONE;
    for (int e : exponents) {
      p = p.setBit(e);
    }
    return p;
  }

  /**
   * The fields with dedicated subclasses, and generic fields of other trinomials and pentanomials
   * (odd and even degree, middle terms above m/2, lowest middle term above 64).
   */
  static Stream<BinaryField> fields() {
    // Six fields come by bit length, the rest from explicit polynomials. Each test runs once per
    // field.
    return Stream.of(BinaryFieldByBitLengthFactory.getField(163),
      BinaryFieldByBitLengthFactory.getField(233), BinaryFieldByBitLengthFactory.getField(283),
      BinaryFieldByBitLengthFactory.getField(409), BinaryFieldByBitLengthFactory.getField(571),
      BinaryFieldByBitLengthFactory.getField(193),
      BinaryFieldByIrreducibleFactory.getField(poly(193, 15)),
      BinaryFieldByIrreducibleFactory.getField(poly(113, 9)),
      BinaryFieldByIrreducibleFactory.getField(poly(131, 8, 3, 2)),
      BinaryFieldByIrreducibleFactory.getField(poly(163, 84, 9, 1)),
      BinaryFieldByIrreducibleFactory.getField(poly(176, 43, 2, 1)),
      BinaryFieldByIrreducibleFactory.getField(poly(233, 159)),
      BinaryFieldByIrreducibleFactory.getField(poly(239, 158)));
  }

  private static ECCurve reference(BinaryField field) {
    // One middle term builds a trinomial reference, three build a pentanomial. The coefficients a
    // = b = 1 only serve to create the curve; only its field arithmetic is used.
    int[] k = field.getMidTermsOfReductionPolynomial();
    return k.length == 1 ? new ECCurve.F2m(field.getM(), k[0], ONE, ONE)
      : new ECCurve.F2m(field.getM(), k[2], k[1], k[0], ONE, ONE);
  }

  private static BinaryFieldElement random(BinaryField field, Random random) {
    // m random bits give a value below 2^m, which is a polynomial of degree below m and so already
    // reduced.
    return field.newElement(new BigInteger(field.getM(), random));
  }

  /** The values of the two roots found. */
  private static Set<BigInteger> values(BinaryFieldElement[] roots) {
    // Set.of refuses equal elements. The two roots of y^2 + y = z always differ by one, so that
    // never happens for a found pair.
    return Set.of(roots[0].toBigInteger(), roots[1].toBigInteger());
  }

  /** The values of y and y + 1. */
  private static Set<BigInteger> values(BinaryFieldElement y) {
    // In characteristic 2, (y + 1)^2 + (y + 1) = y^2 + y, so y + 1 is the second root.
    return values(new BinaryFieldElement[] { y, y.addOutOfPlace(y.getField().getOne()) });
  }

  @ParameterizedTest
  @MethodSource("fields")
  void arithmeticMatchesReference(BinaryField field) {
    ECCurve curve = reference(field);
    // Seeded with m, so each field sees the same 20 pairs on every run.
    Random random = new Random(field.getM());
    for (int i = 0; i < 20; i++) {
      BinaryFieldElement a = random(field, random);
      BinaryFieldElement b = random(field, random);
      ECFieldElement ra = curve.fromBigInteger(a.toBigInteger());
      ECFieldElement rb = curve.fromBigInteger(b.toBigInteger());
      assertEquals(ra.multiply(rb).toBigInteger(), a.multiplyOutOfPlace(b).toBigInteger());
      assertEquals(ra.square().toBigInteger(), a.squareOutOfPlace().toBigInteger());
      assertEquals(ra.sqrt().toBigInteger(), a.squareRoot().toBigInteger());
      // Trace is available only on Bouncy Castle's binary-field element type, hence the cast.
      assertEquals(((ECFieldElement.AbstractF2m) ra).trace(), a.getTrace());
      // Divides a clone, so a stays intact for the inversion check that follows.
      assertEquals(ra.divide(rb).toBigInteger(), a.clone().divide(b).toBigInteger());
      assertEquals(ra.invert().toBigInteger(), a.invert().toBigInteger());
    }
  }

  @ParameterizedTest
  @MethodSource("fields")
  void solveEquationFindsBothRoots(BinaryField field) {
    ECCurve curve = reference(field);
    Random random = new Random(field.getM());
    for (int i = 0; i < 10; i++) {
      BinaryFieldElement y = random(field, random);
      // Built from a chosen y, so z always has roots and they are known in advance.
      BinaryFieldElement z = y.squareOutOfPlace().add(y);
      assertEquals(values(y), values(field.solveEquation(z)));
      // Only for odd m, where Bouncy Castle's half-trace gives a root of y^2 + y = z. That root
      // and the root plus one must match y and y + 1.
      if ((field.getM() & 1) != 0) {
        ECFieldElement h = ((ECFieldElement.AbstractF2m) curve.fromBigInteger(z.toBigInteger()))
          .halfTrace();
        assertEquals(values(y), Set.of(h.toBigInteger(), h.addOne().toBigInteger()));
      }
    }
    // An element of trace one has no roots.
    BinaryFieldElement traceOne = field.getTraceOneElement();
    // Confirms with Bouncy Castle that the element has trace 1. A trace-1 right-hand side has no
    // roots, so solveEquation must return null.
    assertEquals(1, ((ECFieldElement.AbstractF2m) curve.fromBigInteger(traceOne.toBigInteger()))
      .trace());
    assertNull(field.solveEquation(traceOne));
  }

  /** The table root finder (addon on) and the default one (addon off) give the same roots. */
  @ParameterizedTest
  @ValueSource(ints = { 163, 193, 233, 283, 409, 571 })
  void tableRootFinderAgreesWithDefault(int m) {
    BinaryField field = BinaryFieldByBitLengthFactory.getField(m);
    // Loads the addon tables for this bit length. The first two entries feed the table-based
    // finder.
    long[][][] tables = AddonFactory.loadTables(m);
    BinaryFieldRoots withTables = AddonFactory.create(field, tables[0], tables[1]);
    BinaryFieldRoots byDefault = new DefaultBinaryFieldRoots(field);
    Random random = new Random(m);
    for (int i = 0; i < 20; i++) {
      BinaryFieldElement y = random(field, random);
      BinaryFieldElement z = y.squareOutOfPlace().add(y);
      // Each finder gets its own copy of z, so neither sees the other's input.
      assertEquals(values(y), values(withTables.findRoots(z.clone())));
      assertEquals(values(y), values(byDefault.findRoots(z.clone())));
    }
  }

  /**
   * x^127 + x^126 + 1 (whose middle term Bouncy Castle's F2m does not reduce): the trace is x + x^2
   * + ... + x^(2^126), and y^2 + y = z has roots exactly when it is zero.
   */
  @Test
  void traceWithMiddleTermAtMMinusOneDecidesTheRoots() {
    // The field of x^127 + x^126 + 1.
    BinaryField field = BinaryFieldByIrreducibleFactory.getField(poly(127, 126));
    Random random = new Random(127);
    for (int i = 0; i < 10; i++) {
      BinaryFieldElement z = random(field, random);
      // trace starts as z. Each of the 126 passes adds term.square(). If squaring works in place,
      // term runs through z^2, z^4, ..., z^(2^126).
      BinaryFieldElement trace = z.clone();
      BinaryFieldElement term = z.clone();
      for (int j = 1; j < 127; j++) {
        trace.add(term.square());
      }
      // The trace is 0 or 1, so the low bits of the summed element must equal getTrace.
      assertEquals(trace.toBigInteger().intValue(), z.getTrace());
      BinaryFieldElement[] roots = field.solveEquation(z);
      // solveEquation returns null exactly when the trace is one. Any root it finds must satisfy
      // r^2 + r = z.
      assertEquals(trace.isOne(), roots == null);
      if (roots != null) {
        assertEquals(z, roots[0].squareOutOfPlace().add(roots[0]));
      }
    }
  }

  @Test
  void irreducibleFactoryChecksPolynomial() {
    // The pentanomial x^163 + x^7 + x^6 + x^3 + 1 must resolve to the very instance the bit-length
    // factory returns for 163.
    assertSame(BinaryFieldByBitLengthFactory.getField(163),
      BinaryFieldByIrreducibleFactory.getField(poly(163, 7, 6, 3)));
    // x^5 + x^4 + 1 = (x^2 + x + 1)(x^3 + x + 1)
    assertThrows(IllegalArgumentException.class,
      () -> BinaryFieldByIrreducibleFactory.getField(poly(5, 4)));
  }

  /** 0 divided by an element with 64 or more low zero bits is 0 (fields using BinaryFieldInverter). */
  @ParameterizedTest
  @ValueSource(ints = { 163, 283, 571 })
  void zeroDividedByMultipleOfHighPowerOfXIsZero(int m) {
    // x^70 has 70 low zero bits, more than the 64 the test's comment names. Dividing zero by it
    // must still give zero.
    BinaryField field = BinaryFieldByBitLengthFactory.getField(m);
    assertTrue(field.getZero().divide(field.newElement(ONE.shiftLeft(70))).isZero());
  }
}
