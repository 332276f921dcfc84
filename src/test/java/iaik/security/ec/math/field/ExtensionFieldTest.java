package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * F_p^2 and F_p^12 (a sextic tower over F_p^2) over BN primes p = 36x^4 + 36x^3 + 24x^2 + 6x + 1,
 * checked against the fields' own definitions.
 */
class ExtensionFieldTest {

  private static BigInteger bnPrime(BigInteger x) {
    return BigInteger.valueOf(36).multiply(x.pow(4)).add(BigInteger.valueOf(36).multiply(x.pow(3)))
        .add(BigInteger.valueOf(24).multiply(x.pow(2))).add(BigInteger.valueOf(6).multiply(x)).add(BigInteger.ONE);
  }

  /** The first BN-form prime from x on (stepping by 2) whose value mod 8 is {@code residue}. */
  private static BigInteger bnPrime(BigInteger x, int residue) {
    while (!bnPrime(x).isProbablePrime(100) || (bnPrime(x).intValue() & 7) != residue) {
      x = x.add(BigInteger.valueOf(2));
    }
    return bnPrime(x);
  }

  /**
   * The BN prime of x = -(2^62 + 2^55 + 1) (p = 3 mod 4, non-residue -1) and BN-form primes with
   * p = 5 mod 8 (non-residue -2) and p = 1 mod 8 (a searched non-residue).
   */
  static Stream<BigInteger> bnPrimes() {
    BigInteger x = BigInteger.ONE.shiftLeft(62).add(BigInteger.ONE.shiftLeft(55));
    return Stream.of(bnPrime(x.add(BigInteger.ONE).negate()), bnPrime(x, 5), bnPrime(x, 1));
  }

  @ParameterizedTest
  @MethodSource("bnPrimes")
  void quadraticExtensionFollowsItsDefinitions(BigInteger p) {
    ExtensionField f2 = ExtensionFieldFactory.getField(PrimeFieldByPrimeFactory.getField(p), 2);
    checkField(f2, p, 2, 1);
    // square roots square back
    ExtensionFieldElement square = f2.getUniformlyRandomElement().square();
    assertEquals(square, square.clone().squareRoot().square());
  }

  @Test
  void sexticTowerFollowsItsDefinitions() {
    BigInteger p = bnPrimes().findFirst().get();
    ExtensionField f2 = ExtensionFieldFactory.getField(PrimeFieldByPrimeFactory.getField(p), 2);
    ExtensionField f12 = ExtensionFieldFactory.getField(PrimeFieldByPrimeFactory.getField(p), 12);
    assertTrue(f12 == ExtensionFieldFactory.getField(f2, 6));
    // one is a square and a cube, so it cannot build the tower
    assertThrows(IllegalArgumentException.class, () -> ExtensionFieldFactory.getField(f2, f2.getOne(), 6));
    checkField(f12, p, 12, 2);

    ExtensionFieldElement a = f12.getUniformlyRandomNonZeroElement();
    assertEquals(a.clone().applyFrobenius(6).applyFrobenius(1), a.clone().applyFrobenius(7));
    // a^((p^6 - 1)(p^2 + 1)) lies in the cyclotomic subgroup, where compressed squaring works
    ExtensionFieldElement t = a.clone().conjugate(3).divide(a);
    SexticExtensionFieldElement g = (SexticExtensionFieldElement) t.clone().applyFrobenius(2).multiply(t);
    assertEquals(g.exponentiate(BigInteger.valueOf(6)), g.clone().exponentiateUni(BigInteger.valueOf(6)));
  }

  private static void checkField(ExtensionField field, BigInteger p, int degree, int frobeniusPerConjugate) {
    ExtensionFieldElement a = field.getUniformlyRandomNonZeroElement();
    ExtensionFieldElement b = field.getUniformlyRandomNonZeroElement();
    // a * a^-1 = 1 and (a*b)^-1 = a^-1 * b^-1
    assertTrue(a.multiplyOutOfPlace(a.clone().invert()).isOne());
    ExtensionFieldElement ab = a.multiplyOutOfPlace(b);
    assertEquals(a.clone().invert().multiply(b.clone().invert()), ab.clone().invert());
    assertEquals(ab, a.clone().multiply(b));
    assertEquals(ab, ab.clone().divide(b).multiply(b));
    // squaring is multiplying by itself
    assertEquals(a.multiplyOutOfPlace(a), a.squareOutOfPlace());
    assertEquals(a.multiplyOutOfPlace(a), a.clone().square());
    // the Frobenius map raises to p; one conjugation is frobeniusPerConjugate Frobenius maps
    assertEquals(a.exponentiate(p), a.clone().applyFrobenius(1));
    assertEquals(a.exponentiate(p.pow(3)), a.clone().applyFrobenius(3));
    assertEquals(a.exponentiate(p.pow(frobeniusPerConjugate)), a.clone().conjugate());
    assertEquals(a, a.clone().applyFrobenius(degree));
    // a zero element is refused
    assertThrows(IllegalArgumentException.class, () -> field.getZero().invert());
    assertThrows(IllegalArgumentException.class, () -> a.clone().divide(field.getZero()));
  }
}
