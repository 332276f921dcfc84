package iaik.security.ec.math.field;

import iaik.security.ec.common.Constants;
import iaik.security.ec.common.Util;

import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Represents GF(p^2) as GF(p)[x]/(x^2 - r), an element being a + b*x with a the real and b the
 * imaginary part. Multiplication, squaring and the norm go through a strategy picked by r.
 */
public final class QuadraticExtensionField extends AbstractExtensionField2 {

  /**
   * Whether the characteristic p satisfies p = 3 mod 4.
   */
  private final boolean primeIs3Mod4;

  /**
   * Arithmetic specialized for the chosen non-residue.
   */
  private final ArithmeticStrategy arithmetic;

  /**
   * The inverse of the non-residue.
   */
  private final PrimeFieldElement nonResidueInverse;

  /**
   * Creates a quadratic extension of the given prime field.
   * 
   * @param field
   *          the prime field to extend
   * 
   * @param quadraticNonResidue
   *          a quadratic non-residue modulo the prime
   * 
   */
  QuadraticExtensionField(final AbstractPrimeField field,
      final BigInteger quadraticNonResidue) {
    // A negative non-residue is lifted by adding p (e.g. -2 becomes p - 2) before the parent
    // stores it. The residue check can only follow, because the super call must come first.
    super(field, field.newElement(positiveMod(field.getP(), quadraticNonResidue)));

    // If r were a residue, x^2 - r would factor and the ring would not be a field.
    if (field.jacobi(quadraticNonResidue) != -1) {
      throw new IllegalArgumentException(
          "quadraticNonResidue is not a quadratic non-residue modulo the prime");
    }

    // intValue keeps the low 32 bits of p, which is enough to read p mod 4 (and p mod 8 in
    // findNonResidue).
    this.primeIs3Mod4 = (field.getP().intValue() & 3) == 3;

    // Only the exact values -1 and -2 select the specialised strategies. The same residue passed
    // as p - 1 or p - 2 uses the generic one.
    if (quadraticNonResidue.equals(Constants.BIG_M1)) {
      this.arithmetic = new MinusOneArithmetic(this);
    } else if (quadraticNonResidue.equals(Constants.BIG_M2)) {
      this.arithmetic = new MinusTwoArithmetic(this);
    } else {
      this.arithmetic = new GenericNonResidueArithmetic(this);
    }

    // Computed once, for square roots of real elements that have no root in GF(p).
    this.nonResidueInverse = (PrimeFieldElement) getNonResidue().invert();
  }

  /**
   * Decide for a field modulus {@code p} which element {@code b} is used as nonResidue in
   * GF(p^2) = Z/p[b].
   * 
   * @param field
   *          the base prime field
   * @return nonResidue b
   */
  static BigInteger findNonResidue(AbstractPrimeField field) {
    BigInteger nonResidue;
    if ((field.getP().intValue() & 3) == 3) {
      // -1 is a non-residue if p = 3 mod 4 since legendre(-1, p) = (-1)**((p-1)/2)
      nonResidue = Constants.BIG_M1;
    } else if ((field.getP().intValue() & 7) == 5) {
      /*
       * 2 and -2 are non-residues for p = 5 mod 8
       */
      nonResidue = Constants.BIG_M2;
    } else {
      // Reached only for p = 1 mod 8, where 2 and -1 are residues, so the search starts at 3. It
      // steps through primes because the smallest non-residue is always prime: a product of
      // residues is a residue. Candidates stop below ceil(sqrt(p)) + 1.
      BigInteger check = Util.sqrt(field.getP()).setScale(0, RoundingMode.CEILING).toBigInteger()
          .add(Constants.BIG_1);
      nonResidue = Constants.BIG_3;
      while (nonResidue.compareTo(check) < 0) {
        if (field.jacobi(nonResidue) == -1) { // is non-residue?
          return nonResidue;
        } else {
          nonResidue = nonResidue.nextProbablePrime();
        }
      }
      // No candidate below the bound was a non-residue.
      throw new IllegalArgumentException("Unable to find quadratic non-residue for given prime field.");
    }
    return nonResidue;
  }

  /**
   * Adds the modulus until the value is non-negative. Any value above -modulus needs one step.
   * Non-negative values come back unchanged, even when not below the modulus.
   */
  private static BigInteger positiveMod(BigInteger modulus, BigInteger value) {
    while (value.signum() < 0) {
      value = modulus.add(value);
    }
    return value;
  }

  /**
   * Check if all elements of a prime field elements are {@code 0}.
   * 
   * @param b
   *          the prime field element array to test
   * 
   * @return {@code true}, if all elements of {@code b} are {@code 0}; {@code false}, otherwise
   */
  private static boolean isAllZero(final PrimeFieldElement[] b) {
    // An empty array counts as all zero.
    boolean result = false;
    for (final PrimeFieldElement element : b) {
      if (!element.isZero()) {
        return result;
      }
    }

    result = true;
    return result;
  }

  /**
   * Changes a in place; a is expected monic. When b is monic of degree 1, subtracting b's constant
   * from a's second-highest coefficient is the step a - x^(n-1)*b. That step cancels a's leading
   * term, which is then dropped. If every lower coefficient is zero the result is empty, which
   * isAllZero treats as zero.
   */
  private static PrimeFieldElement[] reduceRemainder(final PrimeFieldElement[] a,
      final PrimeFieldElement[] b) {
    final PrimeFieldElement[] result;

    // b is monic of degree 1: subtract its constant term from the second highest coefficient of a
    if (b.length == 2) {
      a[a.length - 2] = a[a.length - 2].subtract(b[b.length - 2]);
    }

    // drop the highest coefficient and any zero coefficients directly below it
    int l = a.length - 1;
    while ((l > 0) && a[l - 1].isZero()) {
      --l;
    }

    result = new PrimeFieldElement[l];
    System.arraycopy(a, 0, result, 0, l);

    return result;
  }

  /**
   * Index of the highest non-zero coefficient, or 0 when all are zero.
   */
  private static int findLeadingIndex(final PrimeFieldElement[] a) {
    // find leading coefficient
    int k = a.length - 1;
    while (a[k].isZero() && (k > 0)) {
      --k;
    }

    return k;
  }

  /**
   * In GF(p^2) the p-power Frobenius maps a + b*x to a - b*x, since x^p = r^((p-1)/2)*x = -x for a
   * non-residue r.
   */
  @Override
  public final QuadraticExtensionFieldElement applyFrobenius(final ExtensionFieldElement a, final int k) {
    return this.conjugate(a, k);
  }

  @Override
  public final PrimeFieldElement getNorm(final ExtensionFieldElement a) {
    return this.arithmetic.norm((QuadraticExtensionFieldElement) a);
  }

  /**
   * Returns 1 for a non-zero square, -1 for a non-square and 0 for zero.
   */
  @Override
  public final int getQuadraticCharacter(final PrimeCharacteristicFieldElement b) {
    int sign;

    /*
     * The quadratic character is computed with a Euclidean-style algorithm on the coefficient
     * representation of b and the modulus polynomial x^d - r, where r is the non-residue.
     */

    // polynomial a(y) represented as coefficient array p
    int degree = this.degree;
    // Cloned so that the in-place scaling of p's coefficients below does not reach b.
    PrimeFieldElement[] p = ((PolynomialFieldElement) b.clone()).getValuesRecursive();
    // modulus poly m(y) represented as coefficient array m
    PrimeFieldElement[] m = new PrimeFieldElement[degree + 1];
    m[degree] = this.baseField.getOne(); // leading coefficient

    // other coefficients are 0
    for (int i = 1; i < degree; i++) {
      m[i] = this.baseField.getZero();
    }

    // constant term is the negated non-residue -r
    m[0] = (PrimeFieldElement) this.getNonResidue().negate();
    // Leading zero coefficients are cut so that p[k] is the true leading coefficient. A zero b
    // leaves one zero coefficient, so the loop is skipped.
    int k = findLeadingIndex(p);
    if (k != (p.length - 1)) {
      PrimeFieldElement[] aux = new PrimeFieldElement[k + 1];
      System.arraycopy(p, 0, aux, 0, aux.length);
      p = aux;
    }

    sign = 1;

    // apply Euclidean GCD Algorithm
    while (!isAllZero(p)) {
      PrimeFieldElement pk = p[k];
      PrimeFieldElement piv = pk.clone().invert();

      // Only coefficients below k are scaled. The leading one is set to one afterwards, which
      // saves a multiplication.
      for (int j = 0; j < k; j++) {
        p[j] = p[j].multiply(piv);
      }

      /*
       * multiply sign by legendre symbol of the leading coefficient; only required in case of
       * odd degree
       */
      if ((degree & 1) == 1) {
        sign *= pk.getQuadraticCharacter();
      }

      // leading coefficient is now 1
      p[k] = this.baseField.getOne();

      // special cases where p = 3 mod 4 and m(x) = x + d -> sign = (-1/p)
      if (this.primeIs3Mod4 && (degree == 1) && (k == 1)) {
        sign = -sign;
      }

      // check if done with euclid algorithm
      degree = p.length - 1;
      // degree now belongs to p, which becomes the next modulus, so the odd-degree test in the
      // next round uses that polynomial.
      if (degree == 0) {
        // got degree 0 polynomial
        return sign;
      }

      // otherwise continue
      PrimeFieldElement[] remainder = reduceRemainder(m, p);

      // swap p and m
      m = p;
      p = remainder;
      k = p.length - 1;
    }

    // Reached when the remainder vanishes, including for a zero input.
    return 0;
  }

  @Override
  public final QuadraticExtensionFieldElement getUniformlyRandomElement() {
    return this.newElement(this.baseField.getUniformlyRandomElement(),
        this.baseField.getUniformlyRandomElement());
  }

  @Override
  public final QuadraticExtensionFieldElement getUniformlyRandomNonZeroElement() {
    // A non-zero real part alone makes the element non-zero.
    return this.newElement(this.baseField.getUniformlyRandomNonZeroElement(),
        this.baseField.getUniformlyRandomElement());
  }

  @Override
  public final QuadraticExtensionFieldElement invert(final GenericFieldElement b) {
    if (b.isZero()) {
      throw new IllegalArgumentException("Division by zero.");
    }

    final QuadraticExtensionFieldElement a = (QuadraticExtensionFieldElement) b;
    // The norm a^2 - r*b^2 equals (a + b*x)(a - b*x). It lies in GF(p) and is non-zero for
    // non-zero input because r is a non-residue, so the inverse is the conjugate divided by the
    // norm.
    final PrimeFieldElement norm = this.getNorm(a);
    return this.multiply(this.conjugate(a), norm.invert());
  }

  @Override
  public final QuadraticExtensionFieldElement multiply(final ExtensionFieldElement a,
      final PrimeFieldElement b) {
    // Overwrites a and returns it; multiplyOutOfPlace leaves a unchanged. The multiplyBy2,
    // multiplyBy3 and multiplyByPowerOf2 methods behave the same way.
    final QuadraticExtensionFieldElement result = (QuadraticExtensionFieldElement) a;
    result.realPart = result.realPart.multiplyByBase(b);
    result.imaginaryPart = result.imaginaryPart.multiplyByBase(b);

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiply(final GenericFieldElement a,
      final GenericFieldElement b) {
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) a;
    final QuadraticExtensionFieldElement t = (QuadraticExtensionFieldElement) b;

    return this.arithmetic.multiplyElements(s, t);
  }

  @Override
  public final QuadraticExtensionFieldElement multiply(final GenericFieldElement b, final BigInteger x) {
    // x is reduced mod p first, so negative or oversized scalars are accepted.
    return this.multiply((QuadraticExtensionFieldElement) b, this.baseField.newElement(x.mod(this.baseField.getP())));
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy2(final PrimeCharacteristicFieldElement a) {
    final QuadraticExtensionFieldElement result = (QuadraticExtensionFieldElement) a;
    result.realPart = result.realPart.multiplyBy2();
    result.imaginaryPart = result.imaginaryPart.multiplyBy2();

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy2OutOfPlace(
      final PrimeCharacteristicFieldElement a) {
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) a;
    final QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
    result.realPart = s.realPart.multiplyBy2OutOfPlace();
    result.imaginaryPart = s.imaginaryPart.multiplyBy2OutOfPlace();

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy3(final PrimeCharacteristicFieldElement a) {
    final QuadraticExtensionFieldElement result = (QuadraticExtensionFieldElement) a;
    result.realPart = result.realPart.multiplyBy3();
    result.imaginaryPart = result.imaginaryPart.multiplyBy3();

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy3OutOfPlace(
      final PrimeCharacteristicFieldElement a) {
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) a;
    final QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
    result.realPart = s.realPart.multiplyBy3OutOfPlace();
    result.imaginaryPart = s.imaginaryPart.multiplyBy3OutOfPlace();

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByAdjointRoot(final ExtensionFieldElement a) {
    // (c + d*x)*x = r*d + c*x, since x^2 = r. c and d hold the old parts because the result
    // overwrites a.
    final QuadraticExtensionFieldElement result = (QuadraticExtensionFieldElement) a;
    final PrimeCharacteristicFieldElement c = result.realPart;
    final PrimeCharacteristicFieldElement d = result.imaginaryPart;

    // multiply non-residue r with the imaginary part
    result.realPart = this.arithmetic.multiplyByNonResidue(d);
    result.imaginaryPart = c;

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByAdjointRootOutOfPlace(
      final ExtensionFieldElement a) {
    // The real part is cloned so that the new element shares no coefficient object with s.
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) a;

    // multiply non-residue r with the imaginary part
    final PrimeCharacteristicFieldElement c = s.realPart.clone();
    final PrimeCharacteristicFieldElement d = this.arithmetic.multiplyByNonResidueOutOfPlace(s.imaginaryPart);
    return new QuadraticExtensionFieldElement(this, d, c);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByPowerOf2(final PrimeCharacteristicFieldElement a,
      final int m) {
    final QuadraticExtensionFieldElement result = (QuadraticExtensionFieldElement) a;
    result.realPart = result.realPart.multiplyByPowerOf2(m);
    result.imaginaryPart = result.imaginaryPart.multiplyByPowerOf2(m);

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByPowerOf2OutOfPlace(
      final PrimeCharacteristicFieldElement a, final int m) {
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) a;
    final QuadraticExtensionFieldElement result = new QuadraticExtensionFieldElement(this);
    result.realPart = s.realPart.multiplyByPowerOf2OutOfPlace(m);
    result.imaginaryPart = s.imaginaryPart.multiplyByPowerOf2OutOfPlace(m);

    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyOutOfPlace(final ExtensionFieldElement a,
      final PrimeFieldElement b) {
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) a;
    // multiply each coefficient with the element b from the prime field
    final PrimeCharacteristicFieldElement c = s.realPart.multiplyByBaseOutOfPlace(b); // result in c is copy
    final PrimeCharacteristicFieldElement d = s.imaginaryPart.multiplyByBaseOutOfPlace(b); // same in d
    return new QuadraticExtensionFieldElement(this, c, d);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement a,
      final GenericFieldElement b) {
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) a;
    final QuadraticExtensionFieldElement t = (QuadraticExtensionFieldElement) b;

    return this.arithmetic.multiplyElementsOutOfPlace(s, t);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement a,
      final BigInteger b) {
    return this.multiplyOutOfPlace((QuadraticExtensionFieldElement) a, this.baseField.newElement(b));
  }

  /**
   * Create a new element from the both coefficients of the quadratic extension polynomial.
   * 
   * @param a
   *          the first coefficient to use (real part)
   * 
   * @param b
   *          the second coefficient to use (imaginary part)
   * 
   * @return the quadratic extension field element 'a + b * sqrt(r)'
   */
  public final QuadraticExtensionFieldElement newElement(final PrimeFieldElement a,
      final PrimeFieldElement b) {
    return new QuadraticExtensionFieldElement(this, a, b);
  }

  @Override
  public final QuadraticExtensionFieldElement newElement(final Object b) {
    if (b == null) {
      throw new NullPointerException("b must not be null!");
    }
    // Expects exactly {real, imaginary}; any other array type fails the cast.
    final BigInteger[] arrayValue = (BigInteger[]) b;

    if (arrayValue.length != 2) {
      throw new IllegalArgumentException("Not a valid field element!");
    }

    return new QuadraticExtensionFieldElement(this,
        this.baseField.newElement(arrayValue[0]),
        this.baseField.newElement(arrayValue[1]));
  }

  @Override
  public final QuadraticExtensionFieldElement newElement(final byte[] byteValue) {
    if (byteValue == null) {
      throw new NullPointerException("bytes must not be null!");
    }

    // Layout is the real part followed by the imaginary part in equal halves, e.g. 64 bytes split
    // into two 32-byte halves.
    if ((byteValue.length & 0x01) != 0) {
      throw new IllegalArgumentException("Not a valid field element!");
    }

    final int l = byteValue.length >>> 1;
    final byte[] u = new byte[l];
    final byte[] v = new byte[l];
    System.arraycopy(byteValue, 0, u, 0, l);
    System.arraycopy(byteValue, l, v, 0, l);

    return new QuadraticExtensionFieldElement(this,
        this.baseField.newElement(u),
        this.baseField.newElement(v));
  }

  @Override
  public final QuadraticExtensionFieldElement newElementFromBaseField(final PrimeFieldElement b) {
    // Embeds GF(p) as the elements with zero imaginary part.
    return new QuadraticExtensionFieldElement(this, b, this.baseField.getZero());
  }

  @Override
  public final QuadraticExtensionFieldElement newElementFromSubField(final PrimeCharacteristicFieldElement b) {
    return this.newElementFromBaseField((PrimeFieldElement) b);
  }

  @Override
  public final QuadraticExtensionFieldElement square(final GenericFieldElement b) {
    return this.arithmetic.squareElement((QuadraticExtensionFieldElement) b);
  }

  @Override
  public final QuadraticExtensionFieldElement squareOutOfPlace(final GenericFieldElement b) {
    return this.arithmetic.squareElementOutOfPlace((QuadraticExtensionFieldElement) b);
  }

  @Override
  public final QuadraticExtensionFieldElement squareRoot(final ExtensionFieldElement b) {
    return this.squareRoot(b, true);
  }

  @Override
  public final QuadraticExtensionFieldElement squareRoot(final ExtensionFieldElement b,
      final boolean checkRoot) {
    // The root is written into b itself. With checkRoot false the character test is skipped and b
    // is taken to be a square.
    final QuadraticExtensionFieldElement result = (QuadraticExtensionFieldElement) b;
    int qr;
    if (checkRoot) {
      qr = this.getQuadraticCharacter(result);
      if (qr == 0) {
        return this.getZero();
      } else if (qr == -1) {
        return null;
      }
    }

    // The real part is cloned so that the fallback below still reads the original value.
    if (result.imaginaryPart.isZero()) {
      // element is from sub-field
      // test if the real part has a square root in the base field
      final PrimeFieldElement a = ((PrimeFieldElement) result.realPart.clone()).squareRoot();
      if (a != null) {
        result.realPart = a;
      } else {
        // otherwise, the square root is a multiple of sqrt(r)
        final PrimeFieldElement c = (PrimeFieldElement) result.realPart.multiplyOutOfPlace(this.nonResidueInverse);
        // A real non-square a divided by the non-residue r is a square e^2. Since (e*x)^2 = e^2*r
        // = a, the root is purely imaginary, and the zero imaginary part moves to the real part.
        final PrimeFieldElement e = this.baseField.computeSquareRoot(c, false);
        result.realPart = result.imaginaryPart;
        result.imaginaryPart = e;
      }
    } else {
      // Write the root as y + z*x, so that y^2 + r*z^2 = a and 2yz = b. The norm is (y^2 -
      // r*z^2)^2, so y^2 = (a ± sqrt(norm))/2, using whichever sign gives a square. Example with p
      // = 7, r = -1 and 4 + 4x: the norm is 32 ≡ 4 with root 2. (4 + 2)/2 = 3 is no square mod 7,
      // but (4 - 2)/2 = 1 is, giving y = 1, z = 4/(2*1) = 2, i.e. 1 + 2x.
      final PrimeFieldElement s = result.getNorm();
      final PrimeFieldElement r = this.baseField.computeSquareRoot(s, false);
      PrimeFieldElement y = ((PrimeFieldElement) result.realPart).addOutOfPlace(r).divideBy2().squareRoot();
      if (y == null) {
        final PrimeFieldElement z = ((PrimeFieldElement) result.realPart).subtractOutOfPlace(r).divideBy2();
        y = this.baseField.computeSquareRoot(z, false);
      }

      result.realPart = y;
      // y is non-zero here because 2yz = b and b is non-zero, so the division is defined.
      result.imaginaryPart = result.imaginaryPart.divide(y.clone()).divideBy2();
    }

    return result;
  }

  @Override
  public final BigInteger[] toBigIntegers(final ExtensionFieldElement b) {
    final QuadraticExtensionFieldElement s = (QuadraticExtensionFieldElement) b;

    // the BigInteger[] returned has 2 values
    // the first entry represents the real part
    // the second entry represents the imaginary part
    final PrimeFieldElement c = (PrimeFieldElement) s.realPart;
    final PrimeFieldElement d = (PrimeFieldElement) s.imaginaryPart;
    return new BigInteger[] { c.toBigInteger(), d.toBigInteger() };
  }

  @Override
  public final QuadraticExtensionFieldElement toElement(final byte[] byteArray) {
    if (byteArray == null) {
      throw new NullPointerException("bytes must not be null!");
    }

    if ((byteArray.length & 0x01) != 0) {
      throw new IllegalArgumentException("Not a valid field element!");
    }

    // Same layout as newElement(byte[]); only the conversion of each half differs.
    final int l = byteArray.length >>> 1;
    final byte[] u = new byte[l];
    final byte[] v = new byte[l];
    System.arraycopy(byteArray, 0, u, 0, l);
    System.arraycopy(byteArray, l, v, 0, l);

    return new QuadraticExtensionFieldElement(this,
        this.baseField.toElement(u),
        this.baseField.toElement(v));
  }

}
