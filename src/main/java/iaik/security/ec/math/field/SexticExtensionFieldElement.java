/*
 * Represents an element of a sextic extension as six PrimeCharacteristicFieldElement coefficients
 * held in an array, together with its SexticOverQuadraticTowerExtensionField. Arithmetic,
 * including the Uni and sparse multiplication variants, is forwarded to that field with this
 * element as the first operand. The field therefore decides how each result is computed and
 * whether this object is changed, except for addBase, which goes through a static method of the
 * field class. Equality, hashing, the one and zero tests, coefficient access, cloning and printing
 * are computed here by reading indices 0 to 5 directly. These methods expect the array to have at
 * least six entries and every slot to be non-null.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Instances of this class represent the elements of a sextic extension field.
 */
public final class SexticExtensionFieldElement extends PolynomialFieldElement
{
  /** The field this element belongs to. */
  private final SexticOverQuadraticTowerExtensionField field;

  /** The coefficients of this element. */
  final PrimeCharacteristicFieldElement[] coefficients;

  /**
   * Construct a {@link SexticExtensionFieldElement} whose six coefficients are still null.
   * 
   * @param ownField
   *          The sextic extension field this element belongs to.
   */
  SexticExtensionFieldElement(final SexticOverQuadraticTowerExtensionField ownField)
  {
    field = ownField;
    // The six slots start null, so clone, equals, hashCode, isOne, isZero and toString throw
    // NullPointerException, and getValue returns null, until the slots are filled.
    coefficients = new PrimeCharacteristicFieldElement[6];
  }

  /**
   * Construct a {@link SexticExtensionFieldElement} with the given values.
   * 
   * @param ownField
   *          The field this element belongs to.
   * @param coefficients
   *          The coefficients of this element.
   */
  SexticExtensionFieldElement(final SexticOverQuadraticTowerExtensionField ownField,
      final PrimeCharacteristicFieldElement[] coefficients)
  {
    field = ownField;
    // The caller's array is kept by reference, not copied, so a write into it from either side
    // changes this element; it needs at least six entries, because index 5 is read directly by
    // equals, hashCode, clone and the others.
    this.coefficients = coefficients;
  }

  @Override
  public final SexticExtensionFieldElement add(final GenericFieldElement other)
  {
    return field.add(this, other);
  }

  @Override
  public final SexticExtensionFieldElement addBase(final GenericFieldElement other)
  {
    // The argument must be a PrimeFieldElement or the cast throws ClassCastException, and the sum
    // comes from the static SexticOverQuadraticTowerExtensionField.addToConstantTerm, not from the
    // field instance.
    return SexticOverQuadraticTowerExtensionField.addToConstantTerm(this, (PrimeFieldElement) other);
  }

  @Override
  public final SexticExtensionFieldElement addOutOfPlace(final ExtensionFieldElement other)
  {
    return field.addOutOfPlace(this, other);
  }

  @Override
  public final SexticExtensionFieldElement addOutOfPlace(final GenericFieldElement other)
  {
    // The cast makes the compiler pick the field's PrimeCharacteristicFieldElement overload; other
    // argument types throw ClassCastException.
    return field.addOutOfPlace(this, (PrimeCharacteristicFieldElement) other);
  }

  @Override
  public final SexticExtensionFieldElement addOutOfPlace(final PrimeCharacteristicFieldElement other)
  {
    return field.addOutOfPlace(this, other);
  }

  @Override
  public final SexticExtensionFieldElement applyFrobenius(final int r)
  {
    return field.applyFrobenius(this, r);
  }

  @Override
  public final SexticExtensionFieldElement clone()
  {
    // Each of the six coefficients is cloned into a new array, so the copy owns its coefficients
    // while sharing the field reference.
    final PrimeCharacteristicFieldElement[] clonedCoefficients = new PrimeCharacteristicFieldElement[] {
        coefficients[0].clone(), coefficients[1].clone(), coefficients[2].clone(), coefficients[3].clone(),
        coefficients[4].clone(), coefficients[5].clone() };
    return new SexticExtensionFieldElement(field, clonedCoefficients);
  }

  @Override
  public final SexticExtensionFieldElement conjugate()
  {
    return field.conjugate(this);
  }

  @Override
  public final SexticExtensionFieldElement conjugate(final int times)
  {
    return field.conjugate(this, times);
  }

  @Override
  public final SexticExtensionFieldElement divide(final GenericFieldElement other)
  {
    return field.divide(this, other);
  }

  @Override
  public final SexticExtensionFieldElement divideBy2()
  {
    return field.divideBy2(this);
  }

  @Override
  public final boolean equals(final Object other)
  {
    boolean result = true;
    if (other != this)
    {
      // Only the exact class matches. Coefficients are then compared index by index, and the chain
      // stops at the first mismatch, so two elements that differ only in coefficient 5 are
      // unequal.
      if ((other == null) || (other.getClass() != SexticExtensionFieldElement.class))
      {
        result = false;
      }
      else
      {
        final SexticExtensionFieldElement otherFieldElement = (SexticExtensionFieldElement) other;
        if (!field.equals(otherFieldElement.field))
        {
          result = false;
        }
        else if (!coefficients[0].equals(otherFieldElement.coefficients[0])
            || !coefficients[1].equals(otherFieldElement.coefficients[1])
            || !coefficients[2].equals(otherFieldElement.coefficients[2])
            || !coefficients[3].equals(otherFieldElement.coefficients[3])
            || !coefficients[4].equals(otherFieldElement.coefficients[4])
            || !coefficients[5].equals(otherFieldElement.coefficients[5]))
        {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public final SexticExtensionFieldElement exponentiate(final int exponent)
  {
    // The field's result is cast back to SexticExtensionFieldElement, and a different returned
    // type would throw ClassCastException.
    return (SexticExtensionFieldElement) field.exponentiate(this, exponent);
  }

  @Override
  public final SexticExtensionFieldElement exponentiate(final BigInteger exponent)
  {
    return (SexticExtensionFieldElement) field.exponentiate(this, exponent);
  }

  @Override
  public final SexticExtensionFieldElement exponentiateByPowerOf2(final int exponent)
  {
    return (SexticExtensionFieldElement) field.exponentiateByPowerOf2(this, exponent);
  }

  /**
   * Compute <code>this ^ exponent</code> using
   * {@link SexticOverQuadraticTowerExtensionField#exponentiateUni}.
   * 
   * @param exponent
   *          The exponent to use.
   * @return The result of the computation.
   */
  public final SexticExtensionFieldElement exponentiateUni(final BigInteger exponent)
  {
    return field.exponentiateUni(this, exponent);
  }

  @Override
  public final SexticOverQuadraticTowerExtensionField getField()
  {
    return field;
  }

  @Override
  public final PrimeFieldElement getNorm()
  {
    return field.getNorm(this);
  }

  @Override
  public final int getQuadraticCharacter()
  {
    return field.getQuadraticCharacter(this);
  }

  @Override
  public final PrimeCharacteristicFieldElement getValue(final int index)
  {
    // Valid indices are 0 through 5; 6 or -1 throws IllegalArgumentException before the array is
    // touched, so no ArrayIndexOutOfBoundsException escapes for those.
    if ((index < 0) || (index >= 6))
    {
      throw new IllegalArgumentException("Index is out of bounds.");
    }
    return coefficients[index];
  }

  @Override
  public final GenericFieldElement[] getValues()
  {
    // The returned array is new, so replacing its entries leaves this element unchanged, but the
    // coefficient objects in it are shared.
    return new GenericFieldElement[] { coefficients[0], coefficients[1], coefficients[2], coefficients[3],
        coefficients[4], coefficients[5] };
  }

  @Override
  public final int hashCode()
  {
    // Each hash is shifted four bits further left than the next and all are combined with XOR.
    // With a field hash of 0 and every coefficient hash 1, the result is 0x100000 ^ 0x10000 ^
    // 0x1000 ^ 0x100 ^ 0x10 ^ 0x1 = 0x111111, which is 1118481.
    return (field.hashCode() << 24) ^
        (coefficients[0].hashCode() << 20) ^
        (coefficients[1].hashCode() << 16) ^
        (coefficients[2].hashCode() << 12) ^
        (coefficients[3].hashCode() << 8) ^
        (coefficients[4].hashCode() << 4) ^
        (coefficients[5].hashCode());
  }

  @Override
  public final SexticExtensionFieldElement invert()
  {
    return field.invert(this);
  }

  @Override
  public final boolean isOne()
  {
    // One means coefficient 0 is one and coefficients 1 to 5 are zero; the && chain stops at the
    // first coefficient that fails.
    return coefficients[0].isOne()
        && coefficients[1].isZero()
        && coefficients[2].isZero()
        && coefficients[3].isZero()
        && coefficients[4].isZero()
        && coefficients[5].isZero();
  }

  @Override
  public final boolean isZero()
  {
    // Zero requires all six coefficients to be zero, and the check stops at the first one that is
    // not.
    return coefficients[0].isZero()
        && coefficients[1].isZero()
        && coefficients[2].isZero()
        && coefficients[3].isZero()
        && coefficients[4].isZero()
        && coefficients[5].isZero();
  }

  @Override
  public final SexticExtensionFieldElement multiply(final GenericFieldElement other)
  {
    return field.multiply(this, other);
  }

  @Override
  public final SexticExtensionFieldElement multiply(final BigInteger other)
  {
    return field.multiply(this, other);
  }

  @Override
  public final SexticExtensionFieldElement multiplyBy2()
  {
    return field.multiplyBy2(this);
  }

  @Override
  public final SexticExtensionFieldElement multiplyBy2OutOfPlace()
  {
    return field.multiplyBy2OutOfPlace(this);
  }

  @Override
  public final SexticExtensionFieldElement multiplyBy3()
  {
    return field.multiplyBy3(this);
  }

  @Override
  public final SexticExtensionFieldElement multiplyBy3OutOfPlace()
  {
    return field.multiplyBy3OutOfPlace(this);
  }

  @Override
  public final SexticExtensionFieldElement multiplyByAdjointRoot()
  {
    return field.multiplyByAdjointRoot(this);
  }

  @Override
  public final SexticExtensionFieldElement multiplyByBase(final GenericFieldElement other)
  {
    // The argument is cast to PrimeFieldElement and passed straight to the field's multiply
    // overload for that type; other argument types throw ClassCastException.
    return field.multiply(this, (PrimeFieldElement) other);
  }

  @Override
  public final PrimeCharacteristicFieldElement multiplyByBaseOutOfPlace(final GenericFieldElement other)
  {
    // Unlike multiplyByBase, the argument is passed uncast to the field's generic
    // multiplyOutOfPlace, and the declared return type is the wider
    // PrimeCharacteristicFieldElement.
    return field.multiplyOutOfPlace(this, other);
  }

  @Override
  public final SexticExtensionFieldElement multiplyByPowerOf2(final int r)
  {
    return field.multiplyByPowerOf2(this, r);
  }

  @Override
  public final SexticExtensionFieldElement multiplyByPowerOf2OutOfPlace(final int r)
  {
    return field.multiplyByPowerOf2OutOfPlace(this, r);
  }

  /**
   * Each sparse product has two forms. This one takes another extension element; the next passes
   * three separate coefficients to the field along with this element.
   */
  public final SexticExtensionFieldElement multiplyDenseSparse023(final ExtensionFieldElement other)
  {
    return field.multiplyDenseSparse023(this, other);
  }

  public final SexticExtensionFieldElement multiplyDenseSparse023(
      final PrimeCharacteristicFieldElement constantCoefficientW0,
      final PrimeCharacteristicFieldElement coefficientW1,
      final PrimeCharacteristicFieldElement coefficientW2)
  {
    return field.multiplyDenseSparse023(this, constantCoefficientW0, coefficientW1, coefficientW2);
  }

  public final SexticExtensionFieldElement multiplyDenseSparse034(final ExtensionFieldElement other)
  {
    return field.multiplyDenseSparse034(this, other);
  }

  /**
   * The three coefficients c0, c3 and c4 go to the field unchanged, in the same order as received.
   */
  public final SexticExtensionFieldElement multiplyDenseSparse034(
      final PrimeCharacteristicFieldElement c0,
      final PrimeCharacteristicFieldElement c3,
      final PrimeCharacteristicFieldElement c4)
  {
    return field.multiplyDenseSparse034(this, c0, c3, c4);
  }

  @Override
  public final SexticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement other)
  {
    return field.multiplyOutOfPlace(this, other);
  }

  @Override
  public final SexticExtensionFieldElement multiplyOutOfPlace(final BigInteger other)
  {
    return field.multiplyOutOfPlace(this, other);
  }

  /**
   * This form and multiplyDenseSparse023 both send this element and the other operand to the
   * field, under different field method names.
   */
  public final SexticExtensionFieldElement multiplySparse023(final ExtensionFieldElement other)
  {
    return field.multiplySparse023(this, other);
  }

  public final SexticExtensionFieldElement multiplySparse023(
      final PrimeCharacteristicFieldElement constantCoefficientW0,
      final PrimeCharacteristicFieldElement coefficientW1,
      final PrimeCharacteristicFieldElement coefficientW2)
  {
    return field.multiplySparse023(this, constantCoefficientW0, coefficientW1, coefficientW2);
  }

  public final SexticExtensionFieldElement multiplySparse034(final ExtensionFieldElement other)
  {
    return field.multiplySparse034(this, other);
  }

  /**
   * This is the coefficient-taking form of multiplySparse034; c0, c3 and c4 are handed to the
   * field as given.
   */
  public final SexticExtensionFieldElement multiplySparse034(
      final PrimeCharacteristicFieldElement c0,
      final PrimeCharacteristicFieldElement c3,
      final PrimeCharacteristicFieldElement c4)
  {
    return field.multiplySparse034(this, c0, c3, c4);
  }

  @Override
  public final SexticExtensionFieldElement negate()
  {
    return field.negate(this);
  }

  @Override
  public final SexticExtensionFieldElement square()
  {
    return field.square(this);
  }

  @Override
  public final SexticExtensionFieldElement squareOutOfPlace()
  {
    return field.squareOutOfPlace(this);
  }

  @Override
  public final SexticExtensionFieldElement squareRoot()
  {
    return field.squareRoot(this);
  }

  @Override
  public final SexticExtensionFieldElement squareRoot(final boolean oddFlag)
  {
    return field.squareRoot(this, oddFlag);
  }

  /**
   * The squaring is done by the field's squareUni.
   */
  public final SexticExtensionFieldElement squareUni()
  {
    return field.squareUni(this);
  }

  @Override
  public final SexticExtensionFieldElement subtract(final GenericFieldElement other)
  {
    return field.subtract(this, other);
  }

  @Override
  public final SexticExtensionFieldElement subtractOutOfPlace(final ExtensionFieldElement other)
  {
    return field.subtractOutOfPlace(this, other);
  }

  @Override
  public final SexticExtensionFieldElement subtractOutOfPlace(final GenericFieldElement other)
  {
    return field.subtractOutOfPlace(this, other);
  }

  @Override
  public final SexticExtensionFieldElement subtractOutOfPlace(final PrimeCharacteristicFieldElement other)
  {
    return field.subtractOutOfPlace(this, other);
  }

  @Override
  public final Object toBigIntegers()
  {
    // The conversion is done by the field, so the shape of the returned Object is decided there.
    return field.toBigIntegers(this);
  }

  @Override
  public final String toString()
  {
    // The six coefficients are printed in index order inside parentheses; coefficients printing as
    // 1 then five 0s give "(1, 0, 0, 0, 0, 0)".
    return "(" + coefficients[0] + ", " + coefficients[1] + ", " + coefficients[2] + ", " +
        coefficients[3] + ", " + coefficients[4] + ", " + coefficients[5] + ")";
  }
}
