/*
 * Checks prime-field arithmetic against BigInteger arithmetic mod p. Each test gets a field from
 * one of the factories: by prime, by bit length, or from a and b with p = a^2 + 3b^2. It passes
 * that field, its p and a seeded Random to checkArithmetic, which runs each operation on three
 * random residues plus p-1, 1 and 0 and compares the result with BigInteger. Fixed seeds make
 * every case repeatable. badInputIsRefused separately checks the exceptions for a non-prime p,
 * out-of-range elements and division by zero.
 */
package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Prime-field arithmetic checked against BigInteger mod p, for fields reached through the
 * factories the curves use.
 */
class PrimeFieldTest {

  private static final BigInteger TWO = BigInteger.valueOf(2);

  /**
   * One prime per word size the field selector offers (160 ... 640 bits), p mod 8 cycling
   * through 3, 5 and 1 so that each square-root algorithm is used.
   */
  static IntStream wordSizes() {
    // Sixteen word counts, 5 to 20 words of 32 bits each.
    return IntStream.rangeClosed(5, 20);
  }

  @ParameterizedTest
  @MethodSource("wordSizes")
  void genericPrimeFieldsMatchBigInteger(int words) {
    Random rnd = new Random(words);
    // words % 3 picks the wanted p mod 8. For example, 5 gives 1, 6 gives 3 and 7 gives 5, so
    // consecutive sizes rotate through the three cases.
    int residue = new int[] {3, 5, 1}[words % 3];
    // setBit forces the top bit, so the start value has exactly 32*words - 5 bits (155 for words =
    // 5), a few bits below the word boundary.
    BigInteger p = new BigInteger(32 * words - 5, rnd).setBit(32 * words - 6);
    // Steps from prime to prime until the low three bits, which are p mod 8 because p is positive,
    // equal the chosen residue.
    do {
      p = p.nextProbablePrime();
    } while ((p.intValue() & 7) != residue);
    checkArithmetic(PrimeFieldByPrimeFactory.getField(p), p, rnd);
  }

  /** The NIST primes P-192 ... P-521. */
  private static final String[] NIST = {
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001",
      "FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF",
      "1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"};

  /**
   * The secp160k1 ... secp256k1 primes 2^n - c with a 33-bit c, and 2^288 - c of that form, which
   * takes the generic field.
   */
  private static final String[] SPECIAL = {
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFEE37",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFE56D",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F",
      "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFF57"};

  static Stream<String> specialPrimes() {
    return Stream.concat(Stream.of(NIST), Stream.of(SPECIAL));
  }

  @ParameterizedTest
  @MethodSource("specialPrimes")
  void specialPrimeFieldsMatchBigInteger(String hex) {
    BigInteger p = new BigInteger(hex, 16);
    AbstractPrimeField field = PrimeFieldByPrimeFactory.getField(p);
    // Only the NIST strings are checked for identity with the bit-length factory's field.
    // assertSame requires the very same instance, not just an equal one.
    if (Arrays.asList(NIST).contains(hex)) {
      // the curves' factory hands a NIST prime on to the dedicated field of its size
      assertSame(PrimeFieldByBitLengthFactory.getField(p.bitLength()), field);
    }
    // Seeding with the bit length gives each prime its own repeatable values.
    checkArithmetic(field, p, new Random(p.bitLength()));
  }

  @Test
  void sumABAndBitLengthFieldsMatchBigInteger() {
    // a = 2^127 + 12345. b starts at 2^100 and rises by one until a^2 + 3b^2 passes
    // isProbablePrime with certainty 100.
    BigInteger a = BigInteger.ONE.shiftLeft(127).add(BigInteger.valueOf(12345));
    BigInteger b = BigInteger.ONE.shiftLeft(100);
    while (!a.pow(2).add(b.pow(2).multiply(BigInteger.valueOf(3))).isProbablePrime(100)) {
      b = b.add(BigInteger.ONE);
    }
    AbstractPrimeField sumAB = PrimeFieldSumABFactory.getField(a, b);
    // The factory must build p in exactly the form a^2 + 3b^2.
    assertEquals(a.pow(2).add(b.pow(2).multiply(BigInteger.valueOf(3))), sumAB.getP());
    checkArithmetic(sumAB, sumAB.getP(), new Random(1));

    // A random 200-bit prime, drawn with seed 2, so the factory's own prime search is covered too.
    AbstractPrimeField random = PrimeFieldByBitLengthFactory.getField(200, new Random(2));
    assertEquals(200, random.getP().bitLength());
    checkArithmetic(random, random.getP(), new Random(3));
  }

  @Test
  void badInputIsRefused() {
    // NIST[2] is the 256-bit entry, so its elements take 32 bytes.
    BigInteger p = new BigInteger(NIST[2], 16);
    AbstractPrimeField field = PrimeFieldByPrimeFactory.getField(p);
    // p + 1 is even, so it cannot be prime.
    assertThrows(IllegalArgumentException.class,
        () -> PrimeFieldByPrimeFactory.getField(p.add(BigInteger.ONE)));
    // 3^2 + 3*3^2 = 36, which is not prime.
    assertThrows(IllegalArgumentException.class,
        () -> PrimeFieldSumABFactory.getField(BigInteger.valueOf(3), BigInteger.valueOf(3)));
    // A prime above 2^700 is larger than any word size the selector offers. The test asks only for
    // some RuntimeException.
    assertThrows(RuntimeException.class,
        () -> PrimeFieldByPrimeFactory.getField(BigInteger.ONE.shiftLeft(700).nextProbablePrime()));
    // Element values must lie in [0, p), so p itself is out of range.
    assertThrows(IllegalArgumentException.class, () -> field.newElement(p));
    // 33 bytes exceed the 32 bytes that a 256-bit element needs.
    assertThrows(IllegalArgumentException.class, () -> field.newElement(new byte[33]));
    assertThrows(IllegalArithmeticalOperationException.class, () -> field.getZero().invert());
    assertThrows(IllegalArithmeticalOperationException.class,
        () -> field.getOne().divide(field.getZero()));
  }

  /**
   * Every pair of test values goes through the binary operations, and every single value through
   * the unary ones. Each result is compared via toBigInteger with the BigInteger value reduced mod
   * p.
   */
  private static void checkArithmetic(AbstractPrimeField field, BigInteger p, Random rnd) {
    List<BigInteger> values = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      // The 8 extra random bits before reducing mod p make the values spread almost evenly over
      // [0, p).
      values.add(new BigInteger(p.bitLength() + 8, rnd).mod(p));
    }
    // p-1, 1 and 0 force the wrap-around and zero cases that random values almost never hit.
    values.add(p.subtract(BigInteger.ONE));
    values.add(BigInteger.ONE);
    values.add(BigInteger.ZERO);
    // A random exponent of up to p's bit length, shared by all values.
    BigInteger e = new BigInteger(p.bitLength(), rnd);
    for (BigInteger x : values) {
      for (BigInteger y : values) {
        // A fresh element is built for every call, so no check depends on the state an earlier
        // operation left in an element.
        assertEquals(x.add(y).mod(p), el(field, x).add(el(field, y)).toBigInteger());
        assertEquals(x.add(y).mod(p), el(field, x).addOutOfPlace(el(field, y)).toBigInteger());
        assertEquals(x.subtract(y).mod(p), el(field, x).subtract(el(field, y)).toBigInteger());
        assertEquals(x.subtract(y).mod(p),
            el(field, x).subtractOutOfPlace(el(field, y)).toBigInteger());
        assertEquals(x.multiply(y).mod(p), el(field, x).multiply(el(field, y)).toBigInteger());
        assertEquals(x.multiply(y).mod(p),
            el(field, x).multiplyOutOfPlace(el(field, y)).toBigInteger());
        // Multiplies by y given as a plain BigInteger rather than as a field element.
        assertEquals(x.multiply(y).mod(p), el(field, x).multiply(y).toBigInteger());
      }
      BigInteger x2 = x.multiply(x).mod(p);
      assertEquals(x2, el(field, x).square().toBigInteger());
      assertEquals(x2, el(field, x).squareOutOfPlace().toBigInteger());
      // Reducing p - x mod p makes the negation of 0 equal 0, not p.
      assertEquals(p.subtract(x).mod(p), el(field, x).negate().toBigInteger());
      assertEquals(x.shiftLeft(1).mod(p), el(field, x).multiplyBy2().toBigInteger());
      assertEquals(x.shiftLeft(1).mod(p), el(field, x).multiplyBy2OutOfPlace().toBigInteger());
      assertEquals(x.multiply(BigInteger.valueOf(3)).mod(p),
          el(field, x).multiplyBy3OutOfPlace().toBigInteger());
      assertEquals(x.shiftLeft(7).mod(p), el(field, x).multiplyByPowerOf2(7).toBigInteger());
      assertEquals(x.shiftLeft(3).mod(p),
          el(field, x).multiplyByPowerOf2OutOfPlace(3).toBigInteger());
      // p is odd, so 2 has an inverse. For example, with p = 7 and x = 3: 3 * 4 mod 7 = 5, and 2 *
      // 5 = 10 ≡ 3.
      assertEquals(x.multiply(TWO.modInverse(p)).mod(p), el(field, x).divideBy2().toBigInteger());
      assertEquals(x.modPow(e, p), el(field, x).exponentiate(e).toBigInteger());
      assertEquals(x.modPow(BigInteger.valueOf(65537), p),
          el(field, x).exponentiate(65537).toBigInteger());
      assertEquals(x.equals(BigInteger.ONE), el(field, x).isOne());
      assertEquals(x.signum() == 0, el(field, x).isZero());
      // The encoding is read back as an unsigned magnitude, so leading zero bytes do not change
      // the value.
      assertEquals(x, new BigInteger(1, el(field, x).toByteArray()));
      if (x.signum() != 0) {
        assertEquals(x.modInverse(p), el(field, x).invert().toBigInteger());
        // If p mod 3 is not 1, cubing is a bijection and every nonzero x is a cube. Otherwise x is
        // a cube exactly when x^((p-1)/3) = 1.
        BigInteger cubeTest = x.modPow(p.subtract(BigInteger.ONE).divide(BigInteger.valueOf(3)), p);
        assertEquals(!p.mod(BigInteger.valueOf(3)).equals(BigInteger.ONE) || cubeTest.equals(BigInteger.ONE),
            el(field, x).isQthResidue(3));
      }
      // the root of x^2 squares back; a non-residue has no root
      PrimeFieldElement root = el(field, x2).squareRoot();
      // x2 is a square by construction. Only root^2 is compared, so either of the two roots
      // passes.
      assertEquals(x2, root.square().toBigInteger());
      if (x.signum() != 0) {
        // For nonzero x, a nonzero square times a non-residue is itself a non-residue, so
        // squareRoot must return null.
        assertNull(el(field, x2.multiply(nonResidue(p)).mod(p)).squareRoot());
      }
    }
  }

  /**
   * Euler's criterion: for odd p, p >> 1 equals (p-1)/2. The loop returns the first n ≥ 2 with
   * n^((p-1)/2) ≠ 1. For p = 7: 2^3 ≡ 1, but 3^3 = 27 ≡ 6, so it returns 3.
   */
  private static BigInteger nonResidue(BigInteger p) {
    BigInteger n = TWO;
    while (n.modPow(p.shiftRight(1), p).equals(BigInteger.ONE)) {
      n = n.add(BigInteger.ONE);
    }
    return n;
  }

  private static PrimeFieldElement el(AbstractPrimeField field, BigInteger v) {
    return field.newElement(v);
  }
}
