package iaik.security.ec.math.field;

import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.security.ec.common.Constants;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.errorhandling.IllegalArithmeticalOperationException;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.ECFieldFp;

/**
 * Base class of the prime field implementations.
 */
public abstract class AbstractPrimeField extends ECFieldFp
    implements Field, PrimeCharacteristicField {

  /**
   * The Object Identifier (OID) of prime fields.<br>
   * Used to identify a Prime Field if it is encoded in or decoded from ASN.1.
   */
  public static final String PRIME_FIELD_OID = "1.2.840.10045.1.1";

  private SecureRandom random = null;

  final int bitLength;
  final int limbCount;
  final int byteLength;
  final FieldSpec elementFactory;
  final MultiWordInteger modulus;
  final GenericFieldPower exponentiator;
  /**
   * Created lazily by getSqrtHelper.
   */
  CubeTest sqrtHelper;

  private final int radixBits;
  private final MultiWordInteger negModInverse;
  private final MultiWordInteger rSquared;
  private final MultiWordInteger rCubed;

  /**
   * Chosen on the first square root, from p's residue mod 4 and mod 8.
   */
  private ElementTransform sqrtAlgorithm;

  /**
   * Constructs a prime field with <code>p</code> characteristic.
   * 
   * @param p
   *          The characteristic {@code p} of the prime field.
   * @param isEC
   *          If true, a generic exponentiation helper is created.
   */
  AbstractPrimeField(BigInteger p, boolean isEC) {
    super(p);
    bitLength = p.bitLength();
    limbCount = MultiWordInteger.wordCountForBits(bitLength);
    // These are the bytes needed for p: 255 bits give 32, 521 bits give 66.
    byteLength = (bitLength + 7) >>> 3;
    elementFactory = FieldSelector.forBits(limbCount, bitLength);
    radixBits = elementFactory.getBitSize();
    modulus = elementFactory.fromBigInteger(p);
    // Only fields built with isEC true can exponentiate; see exponentiate.
    exponentiator = isEC ? FieldPowerFactory.create() : null;
    // The Montgomery radix R = 2^radixBits comes from the selected word layout, not from
    // bitLength.
    BigInteger modBase = Constants.BIG_0.setBit(radixBits);
    // n' = −(p^−1) mod R, the constant that Montgomery reduction needs. Masking with R − 1 turns
    // the negated inverse into its representative in [0, R). p must be odd, or modInverse throws
    // ArithmeticException because p and R share the factor 2.
    negModInverse = elementFactory.fromBigInteger(getP().modInverse(modBase)
        .negate().and(modBase.subtract(Constants.BIG_1)));
    // R^2 mod p. A Montgomery product with this constant carries a value into Montgomery form.
    BigInteger rr = modBase.modPow(Constants.BIG_2, getP());
    rSquared = elementFactory.fromBigInteger(rr);
    // R^3 mod p, used by binaryInverse when the counted power of two k is below radixBits.
    rCubed = elementFactory.fromBigInteger(rr.multiply(modBase).mod(getP()));
  }

  private PrimeFieldElement tripleInto(PrimeFieldElement result,
      PrimeFieldElement a) {
    MultiWordInteger _a = a.value;
    MultiWordInteger r = _a.doubleOutOfPlace().addToThis(_a);
    if (r.compareMagnitude(modulus) >= 0) {
      r = r.subtractFromThis(modulus);
      if (r.compareMagnitude(modulus) >= 0) {
        r = r.subtractFromThis(modulus);
      }
    }
    result.value = r;
    return result;
  }

  int getBit(MultiWordInteger num, int h) {
    return num.getBit(h);
  }

  /**
   * Calculates the Jacobi Symbol of the element represented by the passed value <code>val</code> in the prime field.
   * 
   * @param val
   *          The <code>BigInteger</code> to compute the Jacobi Symbol for.
   * @return The result of the computation:
   * <ul>
   * <li>(0) if <code>val = 0</code>,</li> 
   * <li>(-1) if <code>val </code> is not a quadratic residue</li> 
   * <li>(1) otherwise</li>
   * </ul>
   */
  final int jacobi(BigInteger val) {

    BigInteger u = val;
    BigInteger v = getP();
    int result = 1;

    // A single addition of p only lifts values not below −p into the non-negative range.
    if (u.signum() < 0) {
      u = u.add(v);
    }
    while (!v.equals(Constants.BIG_1)) {
      // u reaching 0 while v > 1 means val shares a factor with p. For a prime p that makes val a
      // multiple of p, including 0.
      if (u.signum() == 0) {
        return 0;
      }
      int j = u.getLowestSetBit();
      if (j > 0) {
        u = u.shiftRight(j);
      }
      // (2/v) is −1 exactly when v ≡ 3 or 5 (mod 8). Only an odd count of removed factors 2
      // changes the sign.
      int v8 = v.intValue() & 7;
      if ((j & 1) == 1 && (v8 == 3 || v8 == 5)) {
        result = -result;
      }
      // By quadratic reciprocity, swapping u and v flips the sign only when both are 3 mod 4.
      if ((v8 & 3) == 3 && (u.intValue() & 3) == 3) {
        result = -result;
      }
      // Euclid step: u was made odd above, so the new v stays odd, and the loop ends once v
      // reaches 1. Example with p = 7 and val = 2: j = 1 but 7 ≡ 7 (mod 8), so no flip; then u =
      // 1, t = 0, v = 1, result 1. Indeed 3^2 ≡ 2 (mod 7).
      BigInteger t = v.mod(u);
      v = u;
      u = t;
    }
    return result;
  }

  /**
   * Returns a copy of the modulus value.
   * 
   * @return {@code p} as instance of MultiWordInteger. Any modifications
   *         applied to the resulting instance are not reflected in the field's
   *         state.
   */
  final MultiWordInteger copyModulus() {
    return modulus.copy();
  }

  /**
   * Converts from "normal" representation to the Montgomery form, using
   * Montgomery multiplication with R^2 as a multiplicator.
   * 
   * @param elem
   *          The internal representation.
   * 
   * @return The Montgomery representation.
   */
  final MultiWordInteger toMontgomeryForm(MultiWordInteger elem) {
    return montgomeryMultiply(elem, rSquared);
  }

  /**
   * Computes the Montgomery product of the specified operands.
   * 
   * @param op1
   *          The left hand operand.
   * @param op2
   *          The right hand operand.
   * @return The reduced product.
   */
  final MultiWordInteger montgomeryMultiply(MultiWordInteger op1,
      MultiWordInteger op2) {
    return montgomeryReduce(op1.multiplyThis(op2));
  }

  /**
   * Computes the square root of the given field element.
   * 
   * @param e
   *          The input field element.
   * @param verify
   *          If set to true, the method verifies if a given value is actually
   *          a quadratic residue.
   * 
   * @return Square root of {@code e} (if it exists) or null (otherwise).
   */
  final PrimeFieldElement computeSquareRoot(FieldElement e,
      boolean verify) {
    if (sqrtAlgorithm == null) {
      // intValue keeps the low 32 bits, which is enough to read p mod 4 and p mod 8. The choice is
      // made once and kept for the field.
      int p_ = getP().intValue();
      if ((p_ & 3) == 3) {
        sqrtAlgorithm = new Sqrt3Mod4Root(this);
      } else if ((p_ & 7) == 5) {
        sqrtAlgorithm = new Sqrt5Mod8Root(this);
      } else {
        sqrtAlgorithm = new GenericSqrtRoot(this);
      }
    }
    PrimeFieldElement pfe = (PrimeFieldElement) e;
    // Without verification, the chosen algorithm runs on any input and its output is not checked
    // against e.
    if (verify) {
      int j = getQuadraticCharacter(pfe);
      if (j == 0) {
        // Zero is answered with a fresh zero element, not with e itself.
        return getZero();
      } else if (j == -1) {
        return null;
      }
    }

    return sqrtAlgorithm.transform(pfe);
  }

  /**
   * Adds two prime field elements element-wise.
   * 
   * @param op1
   *          The left hand operand.
   * @param op2
   *          The right hand operand.
   */
  @Override
  public final PrimeFieldElement add(GenericFieldElement op1,
      GenericFieldElement op2) {
    PrimeFieldElement r = (PrimeFieldElement) op1;
    MultiWordInteger _op1 = r.value;
    MultiWordInteger _op2 = ((PrimeFieldElement) op2).value;
    MultiWordInteger iter = _op1.addToThis(_op2);
    if (iter.compareMagnitude(modulus) >= 0) {
      iter = iter.subtractFromThis(modulus);
    }
    r.value = iter;
    return r;
  }

  @Override
  public final PrimeFieldElement addOutOfPlace(PrimeCharacteristicFieldElement op1,
      PrimeCharacteristicFieldElement op2) {
    MultiWordInteger _op1 = ((PrimeFieldElement) op1).value;
    MultiWordInteger _op2 = ((PrimeFieldElement) op2).value;
    MultiWordInteger op = _op1.addOutOfPlace(_op2);
    if (op.compareMagnitude(modulus) >= 0) {
      op = op.subtractFromThis(modulus);
    }
    return new PrimeFieldElement(this, op);
  }

  /**
   * Performs a Montgomery reduction of the specified value.
   * 
   * @param val
   *          The value to reduce.
   * 
   * @return The reduced value.
   */
  final MultiWordInteger montgomeryReduce(final MultiWordInteger val) {
    // uses n' = -(p^-1) mod R, followed by a final conditional subtraction
    MultiWordInteger result = negModInverse.multiplyOutOfPlace(val)
        .multiplyThis(modulus).addAndShiftDown(val);
    if (result.compareMagnitude(modulus) >= 0) {
      result = result.subtractFromThis(modulus);
    }
    return result;
  }

  /**
   * Returns the helper used to test for cubic residues, creating it on first
   * use.
   * 
   * @return The helper instance.
   */
  CubeTest getSqrtHelper() {
    CubeTest result = sqrtHelper;
    if (result == null) {
      BigInteger p = getP();
      // For p not 1 mod 3, 3 does not divide p − 1, so cubing permutes the field and every element
      // is a cube. The shared trivial helper covers that case.
      if (p.mod(Constants.BIG_3).equals(Constants.BIG_1)) {
        result = new PrimeCubeTest(this);
        this.sqrtHelper = result;
      } else {
        result = TrivialCubeTest.getInstance();
        this.sqrtHelper = result;
      }
    }
    return result;
  }

  boolean testBit(MultiWordInteger op, int i) {
    return op.testBit(i);
  }

  /**
   * Montgomery reduction variant that is applied to the result of the
   * inversion.
   * 
   * @param val
   *          The value to reduce.
   * 
   * @return The reduced value.
   */
  final MultiWordInteger montgomeryReduceCopy(final MultiWordInteger val) {
    MultiWordInteger result = negModInverse.multiplyOutOfPlace(val)
        .multiplyThis(modulus).addLowAndShiftDown(val);
    if (result.compareMagnitude(modulus) >= 0) {
      result = result.subtractFromThis(modulus);
    }
    return result;
  }

  /**
   * Reduces a value after a shift operation like a multiplication by 2^n to
   * its canonical representative. This is left to the concrete field
   * implementation.
   * 
   * @param val
   *          The element to reduce.
   * 
   * @return The canonical representative
   *         <code>0 <= {@code val} < {@link Field#getCardinality()}</code>.
   */
  abstract MultiWordInteger reduceAfterShift(MultiWordInteger val);

  /**
   * Divides two prime field elements element-wise.
   * 
   * <p>
   * If the divisor is zero, an IllegalArithmeticalOperationException is
   * thrown.
   * </p>
   * 
   * @param op1
   *          The left hand operand.
   * @param op2
   *          The right hand operand.
   * @return The element-wise division of the specified operands.
   */
  @Override
  public final PrimeFieldElement divide(GenericFieldElement op1,
      GenericFieldElement op2) {
    // NPE shall be thrown implicitly
    if (op2.isZero()) {
      throw new IllegalArithmeticalOperationException("Division by zero!");
    }
    // invert overwrites op2 and multiply overwrites op1, so both operands are changed. The zero
    // check above runs first, so neither is touched when it throws.
    return multiply(op1, invert(op2));
  }

  // Halves the value modulo p; odd values are combined with the modulus first.
  @Override
  public final PrimeFieldElement divideBy2(
      final PrimeCharacteristicFieldElement op) {
    PrimeFieldElement result = (PrimeFieldElement) op;
    MultiWordInteger val = ((PrimeFieldElement) op).value;
    result.value = ((val.isOdd() ? val.addToThis(modulus) : val).halveThis());
    return result;
  }

  /**
   * Reduces the product to its canonical representative.
   * 
   * @param val
   *          The value to reduce
   * 
   * @return The result of the reduction, which is the canonical
   *         representative
   *         <code>0 <= {@code val} < {@link Field#getCardinality()}</code>.
   */
  abstract MultiWordInteger reduceProduct(MultiWordInteger val);

  /**
   * Tests the passed object for its equality to <code>this</code>.
   */
  @Override
  public final boolean equals(final Object obj) {
    // Equality is identity only: two instances over the same p are not equal, although their hash
    // codes match.
    return this == obj;
  }

  /**
   * Computes the base element to the power of the specified exponent.
   * 
   * @param elem
   *          The base.
   * 
   * @param exp
   *          The exponent (has to be positive).
   * 
   * @return {@code elem}<sup>{@code exp}</sup>
   * 
   * @see iaik.security.ec.math.field.AbstractPrimeField#exponentiateByPowerOf2(iaik.security.ec.math.field.GenericFieldElement,
   *      int)
   */
  @Override
  public PrimeFieldElement exponentiate(GenericFieldElement elem, int exp) {
    // exponentiator is null for fields built with isEC false, so both exponentiate overloads throw
    // NullPointerException there.
    return (PrimeFieldElement) exponentiator.pow(elem, exp);
  }

  @Override
  public PrimeFieldElement exponentiate(GenericFieldElement elem, BigInteger exp) {
    return (PrimeFieldElement) exponentiator.pow(elem, exp);
  }
  
  /**
   * Performs n successive squarings.
   * 
   * @param e
   *          The base.
   * 
   * @param n
   *          The exponent (has to be positive).
   * 
   * @return {@code e}<sup>1 &lt;&lt; {@code n}</sup>
   */
  @Override
  public final PrimeFieldElement exponentiateByPowerOf2(GenericFieldElement e, int n) {
    PrimeFieldElement tmp = (PrimeFieldElement) e;
    // square works in place, so e itself ends up holding e^(2^n). n = 3 gives e^8, and n ≤ 0
    // returns e unchanged.
    for (int i = 0; i < n; ++i) {
      tmp = square(tmp);
    }
    return tmp;
  }

  /**
   * Computes the multiplicative inverse of the specified operand (in
   * Montgomery form) using a binary extended Euclidean algorithm.
   * 
   * @param u
   *          The operand in Montgomery form.
   * @return The multiplicative inverse in Montgomery form.
   */
  final MultiWordInteger binaryInverse(MultiWordInteger u) {
    MultiWordInteger v = modulus.copy();
    MultiWordInteger r = elementFactory.one();
    MultiWordInteger s = elementFactory.zero();
    boolean current = u.isEven();
    int k = 0;
    boolean prev = false;
    do {
      if (current) {
        // remove the trailing zero bits of u, counting them in k
        int tz = Integer.numberOfTrailingZeros(u.words[0]);
        while (true) {
          if (tz == 1) {
            u = u.halveThis();
            s = s.doubleThis();
            ++k;
          } else if (tz < 32) {
            u = u.shiftRight(tz);
            s = s.shiftLeftThis(tz);
            k += tz;
          } else {
            u = u.shiftDownOneWord();
            s = s.shiftUpOneWord();
            k += 32;
            tz = Integer.numberOfTrailingZeros(u.words[0]);
            if (tz > 0) {
              continue;
            }
          }
          current = false;
          break;
        }
      } else if (prev) {
        // remove the trailing zero bits of v, counting them in k
        int tz = Integer.numberOfTrailingZeros(v.words[0]);
        do {
          if (tz == 1) {
            v = v.halveThis();
            r = r.doubleThis();
            ++k;
            break;
          }
          if (tz < 32) {
            v = v.shiftRight(tz);
            r = r.shiftLeftThis(tz);
            k += tz;
            break;
          }
          // This is the same whole-word step for v when its low word is zero.
          v = v.shiftDownOneWord();
          r = r.shiftUpOneWord();
          k += 32;
          tz = Integer.numberOfTrailingZeros(v.words[0]);
        } while (tz > 0);
        prev = false;
      } else {
        if (v.compareMagnitude(u) >= 0) {
          v = v.subtractFromThis(u).halveThis();
          prev = v.isEven();
          s = s.addToThis(r);
          r = r.doubleThis();
          ++k;
        } else { // u > v
          u = u.subtractFromThis(v).halveThis();
          current = u.isEven();
          r = r.addToThis(s);
          s = s.doubleThis();
          ++k;
        }
      }
    } while (!prev || !v.isZero());
    // the result carries a factor 2^k, which is corrected here
    if (r.compareMagnitude(modulus) >= 0) {
      r = r.subtractFromThis(modulus);
    }
    MultiWordInteger result;
    // The two branches keep the shift (2·radixBits − k) from going negative for small k. With
    // radixBits 256 and k 200, the R^3 branch raises k to 456 and the shift is 56; with k 300, the
    // R^2 branch shifts by 212.
    if (k < radixBits) {
      result = montgomeryMultiply(r, rCubed);
      k += radixBits;
    } else result = montgomeryMultiply(r, rSquared);
    result = result.shiftLeft((radixBits << 1) - k);
    return montgomeryReduce(result);
  }

  PrimeFieldElement wrapElement(MultiWordInteger val) {
    if (val == null) {
      throw new NullPointerException("b must not be null!");
    }
    // Only canonical representatives below p are accepted; newElement and toElement both end here.
    if (!isReduced(val)) {
      throw new IllegalArgumentException("Not a valid field element!");
    }
    return new PrimeFieldElement(this, val);
  }

  /**
   * Gets the implementing class as base field.
   * 
   * @return itself as {@link Field}
   */
  @Override
  public final AbstractPrimeField getBaseField() {
    return this;
  }

  @Override
  public final java.math.BigInteger getCardinality() {
    return getP();
  }

  @Override
  public final FieldTypes getFieldType() {
    return FieldTypes.PRIME_FIELD;
  }

  /**
   * Gets the one element of the field.
   * 
   * @return The unique one element, i.e.:
   *         1 mod {@link #getCardinality()}.
   */
  @Override
  public PrimeFieldElement getOne() {
    return new PrimeFieldElement(this, elementFactory.one());
  }

  @Override
  public final int getQuadraticCharacter(PrimeCharacteristicFieldElement e) {
    return jacobi(((PrimeFieldElement) e).toBigInteger());
  }

  /**
   * Generates a random field element.
   * 
   * @return The random field element
   */
  @Override
  public final PrimeFieldElement getUniformlyRandomElement() {
    // The generator is created on first use, with a strength derived from the field size.
    if (random == null) {
      random = SecurityStrength.getSecureRandom(SecurityStrength
          .getSecurityStrength(bitLength));
    }
    // Draws come from [0, 2^bitLength). Draws at or above p are rejected and drawn again, so every
    // value below p is equally likely.
    BigInteger b;
    do {
      b = new BigInteger(bitLength, random);
    } while (b.compareTo(getP()) >= 0);
    return new PrimeFieldElement(this, elementFactory.fromBigInteger(b));
  }

  @Override
  public final PrimeFieldElement getUniformlyRandomNonZeroElement() {
    PrimeFieldElement e;
    // Rejection loop: each draw is zero with probability 1/p, so it rarely repeats.
    do {
      e = getUniformlyRandomElement();
    } while (e.isZero());
    return e;
  }

  /**
   * Gets the zero element of the field.
   * 
   * @return The unique zero element, i.e.:
   *         0 mod {@link #getCardinality()}.
   */
  @Override
  public PrimeFieldElement getZero() {
    return new PrimeFieldElement(this, elementFactory.zero());
  }

  final boolean isReduced(MultiWordInteger value) {
    return value.compareMagnitude(modulus) < 0;
  }

  /**
   * Returns the hash code of the modulus.
   */
  @Override
  public final int hashCode() {
    return modulus.hashCode();
  }

  BigInteger toBigInteger(MultiWordInteger value) {
    return value.toBigInteger();
  }
  
  @Override
  public PrimeFieldElement invert(GenericFieldElement e) {

    if (e.isZero()) {
      throw new IllegalArithmeticalOperationException("Division by zero!");
    }
    
    final PrimeFieldElement result = (PrimeFieldElement) e;
    result.value = montgomeryReduceCopy(binaryInverse(toMontgomeryForm(result.value)));
    return result;
  }

  @Override
  public final GenericFieldElement[] invertElements(GenericFieldElement[] op) {
    return BatchInverter.invertAll(op);
  }

  public final boolean isQthResidue(PrimeFieldElement e, int q) {
    // Zero counts as a residue for every q and is checked before q. So zero with an unsupported q
    // returns true instead of throwing.
    if (e.isZero()) {
      return true;
    }

    if (q == 2) {
      // A character of 0 (the zero element) or 1 both count as a square.
      return getQuadraticCharacter(e) != -1;
    } else if (q == 3) {
      return getSqrtHelper().isCube(e);
    }
    throw new UnsupportedOperationException(
      "Operation only supported for q==2 or q==3!");
  }

  boolean isOne(MultiWordInteger op) {
    return op.isOne();
  }

  String formatValue(MultiWordInteger val) {
    return val.toString();
  }

  @Override
  public PrimeFieldElement multiply(GenericFieldElement op1, GenericFieldElement op2) {
    PrimeFieldElement re = (PrimeFieldElement) op1;
    re.value = reduceProduct(re.value.multiplyThis(( ((PrimeFieldElement) op2).value)));
    return re;
  }

  @Override
  public PrimeFieldElement multiply(GenericFieldElement op1, BigInteger op2) {
    PrimeFieldElement re = (PrimeFieldElement) op1;
    re.value = reduceProduct(re.value.multiplyThis(elementFactory.fromBigInteger(op2)));
    return re;
  }

  @Override
  public final PrimeFieldElement multiplyBy2(
      final PrimeCharacteristicFieldElement op) {
    PrimeFieldElement re = (PrimeFieldElement) op;
    MultiWordInteger op1 = re.value.doubleThis();
    if (op1.compareMagnitude(modulus) >= 0) {
      op1 = op1.subtractFromThis(modulus);
    }
    re.value = op1;
    return re;
  }
  
  @Override
  public final PrimeFieldElement multiplyBy2OutOfPlace(
      final PrimeCharacteristicFieldElement op) {
    MultiWordInteger re = ((PrimeFieldElement) op).value.doubleOutOfPlace();
    if (re.compareMagnitude(modulus) >= 0) {
      re = re.subtractFromThis(modulus);
    }
    return new PrimeFieldElement(this, re);
  }

  @Override
  public final PrimeFieldElement multiplyBy3(
      final PrimeCharacteristicFieldElement op) {
    // The same element is both source and target, so op is overwritten.
    return tripleInto((PrimeFieldElement) op, (PrimeFieldElement) op);
  }

  @Override
  public final PrimeFieldElement multiplyBy3OutOfPlace(
      final PrimeCharacteristicFieldElement op) {
    // A fresh target leaves op unchanged.
    return tripleInto(new PrimeFieldElement(this), (PrimeFieldElement) op);
  }

  @Override
  public PrimeFieldElement multiplyByPowerOf2(
      final PrimeCharacteristicFieldElement op, int power) {

    PrimeFieldElement re = (PrimeFieldElement) op;
    MultiWordInteger a = re.value;
    a = a.shiftLeftThis(power);
    a = reduceAfterShift(a);

    re.value = a;
    return re;
  }

  @Override
  public PrimeFieldElement multiplyByPowerOf2OutOfPlace(PrimeCharacteristicFieldElement op, int power) {

    MultiWordInteger a = ((PrimeFieldElement) op).value;
    a = reduceAfterShift(a.shiftLeftOutOfPlace(power));

    return new PrimeFieldElement(this, a);
  }

  @Override
  public PrimeFieldElement multiplyOutOfPlace(GenericFieldElement op1,
      GenericFieldElement op2) {
    MultiWordInteger re1 = ((PrimeFieldElement) op1).value;
    MultiWordInteger re2 = ((PrimeFieldElement) op2).value;
    return new PrimeFieldElement(this, reduceProduct(re1.multiplyOutOfPlace(re2)));
  }

  @Override
  public PrimeFieldElement multiplyOutOfPlace(GenericFieldElement op1, BigInteger op2) {
    MultiWordInteger re1 = ((PrimeFieldElement) op1).value;
    MultiWordInteger mwi2 = elementFactory.fromBigInteger(op2);
    return new PrimeFieldElement(this, reduceProduct(mwi2.multiplyThis(re1)));
  }

  @Override
  public final PrimeFieldElement negate(GenericFieldElement op) {
    PrimeFieldElement r;
    // Zero is its own negative. Handling it apart keeps the result from becoming p, which is not
    // canonical.
    if (op.isZero()) {
      r = (PrimeFieldElement) op;
    } else {
      r = (PrimeFieldElement) op;
      MultiWordInteger b = r.value;
      r.value = modulus.subtractOutOfPlace(b);
    }
    return r;
  }

  /**
   * Creates and returns a new Prime Field Element with the specified value.
   * 
   * @param val
   *          The <code>BigInteger</code> to hold.
   * 
   * @return A new PrimeFieldElement with the specified value.
   */
  @Override
  public final PrimeFieldElement newElement(BigInteger val) {
    if (val == null) {
      throw new NullPointerException("b must not be null!");
    }
    // This is only a cheap size filter. For p = 13 (4 bits), the value 14 passes here and is
    // rejected by isReduced in wrapElement.
    if (val.bitLength() > bitLength) {
      throw new IllegalArgumentException("Not a valid field element!");
    }
    return wrapElement(elementFactory.fromBigInteger(val));
  }

  /**
   * Creates and returns a new Prime Field Element for the byte array given.
   * 
   * @param b
   *          The bytes to hold.
   * 
   * @return A new PrimeFieldElement with the specified bytes as value.
   */
  @Override
  public final PrimeFieldElement newElement(byte[] b) {
    if (b == null) {
      throw new NullPointerException("b must not be null!");
    }
    // This is the same coarse filter by length. A 255-bit p allows 32 bytes, and values of that
    // length at or above p are still rejected by wrapElement.
    if (b.length > byteLength) {
      throw new IllegalArgumentException("Not a valid field element!");
    }
    return wrapElement(elementFactory.fromBytes(b));
  }

  @Override
  public PrimeFieldElement square(GenericFieldElement a) {
    PrimeFieldElement re = (PrimeFieldElement) a;
    re.value = reduceProduct(re.value.square());
    return re;
  }

  @Override
  public PrimeFieldElement squareOutOfPlace(GenericFieldElement a) {
    MultiWordInteger re = ((PrimeFieldElement) a).value;
    return new PrimeFieldElement(this, reduceProduct(re.squareOutOfPlace()));
  }

  /**
   * Computes the square root of the specified elements if it exists.
   * 
   * @param e
   *          The element to compute the square root.
   * @return The square root if e has a square root or <code>null</code>
   *         otherwise.
   */
  @Override
  public final PrimeFieldElement squareRoot(FieldElement e) {
    return computeSquareRoot(e, true);
  }

  /**
   * Subtracts two prime field elements element-wise.
   * 
   * @param op1
   *          The left hand operand (strictly reduced to the canonical
   *          representative).
   * @param op2
   *          The right hand operand (strictly reduced to the canonical
   *          representative).
   */
  @Override
  public final PrimeFieldElement subtract(GenericFieldElement op1,
      GenericFieldElement op2) {
    PrimeFieldElement r = (PrimeFieldElement) op1;
    MultiWordInteger b = r.value;
    b = b.subtractFromThis(((PrimeFieldElement) op2).value);
    if (b.isModified()) {
      b = b.addToThis(modulus);
      b.resetModified();
    }
    r.value = b;
    return r;
  }

  /**
   * Subtracts two prime field elements element-wise, returning the result as
   * new element.
   * 
   * @param op1
   *          The left hand operand (strictly reduced to the canonical
   *          representative).
   * @param op2
   *          The right hand operand (strictly reduced to the canonical
   *          representative).
   */
  @Override
  public final PrimeFieldElement subtractOutOfPlace(GenericFieldElement op1, GenericFieldElement op2) {
    MultiWordInteger b = ((PrimeFieldElement) op1).value;
    b = b.subtractOutOfPlace(((PrimeFieldElement) op2).value);
    if (b.isModified()) {
      b = b.addToThis(modulus);
      b.resetModified();
    }
    return new PrimeFieldElement(this, b);
  }

  /**
   * Generates the ASN.1 representation of this Prime Field.
   * 
   * <p>
   * A Prime Field uses the Object Identifier (OID) <br>
   * {@code 1.2.840.10045.1.1}<br>
   * and the specifying parameters are concatenated as:<br>
   * {@code P ::= SEQUENCE{ OID, INTEGER := p}}
   * </p>
   * 
   * @return The Generated ASN.1 representation.
   */
  @Override
  public final SEQUENCE toASN1Object() {
    SEQUENCE ret = new SEQUENCE();
    ret.addComponent(new ObjectID(PRIME_FIELD_OID));
    ret.addComponent(new INTEGER(getP()));
    return ret;
  }

  /**
   * Represents the specified Field Element as byte encoded array of the
   * field's byte length.
   */
  @Override
  public byte[] toByteArray(FieldElement e) {
    // The output always has byteLength bytes, so leading zero bytes are kept; a 521-bit p gives 66
    // bytes.
    return ((PrimeFieldElement) e).value.toBytes(byteLength);
  }

  /**
   * Creates a field element from a byte-encoded array.
   * 
   * <p>
   * In difference to {@link #newElement(byte[])}, the length of
   * <code>b</code> is not restricted; the encoded value is reduced modulo
   * the field's characteristic.
   * </p>
   * 
   * @param b
   *          The bytes to hold.
   * 
   * @return A new Field element with the reduced value.
   */
  @Override
  public PrimeFieldElement toElement(byte[] b) {
    if (b == null) {
      throw new NullPointerException("bytes must not be null!");
    }
    // Signum 1 reads b as an unsigned big-endian number. Reducing mod p makes input of any length
    // acceptable to wrapElement.
    BigInteger bi = new BigInteger(1, b);
    return wrapElement(elementFactory.fromBigInteger(bi.mod(getP())));
  }

  @Override
  public String toString() {
    return "F_" + modulus;
  }

}
