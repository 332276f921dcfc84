/*
 * Represents an element of a two-part extension field as a real part and an imaginary part, each a
 * PrimeCharacteristicFieldElement, together with the AbstractExtensionField2 it belongs to. All
 * arithmetic is forwarded to that field object with this element as the first operand, so the
 * field decides how each result is computed and whether a new object is returned. The one
 * exception is addBase, which uses a static method of the field class. Equality, hashing, the one
 * and zero tests, part access, cloning and printing are worked out here from the two parts. An
 * element built with the field-only constructor has null parts, and both must be assigned before
 * any method that reads them is called.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Instances of this class represent the elements of a quadratic extension field.
 */
public final class QuadraticExtensionFieldElement extends PolynomialFieldElement
{
  /** The field this {@link QuadraticExtensionFieldElement} belongs to. */
  private final AbstractExtensionField2 field;

  /** The real part is the element at index 0. */
  PrimeCharacteristicFieldElement realPart;

  /** The imaginary part is the element at index 1. */
  PrimeCharacteristicFieldElement imaginaryPart;

  /**
   * Construct a {@link QuadraticExtensionFieldElement} with null values for the real and imaginary parts.
   * 
   * @param ownField
   *          The field this {@link QuadraticExtensionFieldElement} belongs to
   */
  QuadraticExtensionFieldElement(final AbstractExtensionField2 ownField)
  {
    // Both parts are package-private and start null here, so equals, hashCode, clone, isOne,
    // isZero and toString throw NullPointerException until both are assigned.
    field = ownField;
    realPart = null;
    imaginaryPart = null;
  }

  /**
   * Construct a {@link QuadraticExtensionFieldElement} with the given values for the real and imaginary parts.
   * 
   * @param ownField
   *          The field this {@link QuadraticExtensionFieldElement} belongs to
   * @param realPart
   *          The real part of the element.
   * @param imaginaryPart
   *          The imaginary part of the element.
   */
  QuadraticExtensionFieldElement(final AbstractExtensionField2 ownField, final PrimeCharacteristicFieldElement realPart,
      final PrimeCharacteristicFieldElement imaginaryPart)
  {
    // The given part objects themselves are stored, not copies, so this element shares them with
    // the caller.
    field = ownField;
    this.realPart = realPart;
    this.imaginaryPart = imaginaryPart;
  }

  /**
   * Construct a {@link QuadraticExtensionFieldElement} with the given values for the real and imaginary parts.
   * 
   * @param ownField
   *          The field this {@link QuadraticExtensionFieldElement} belongs to.
   * @param realPart
   *          The real component of the element.
   * @param imaginaryPart
   *          The imaginary part of the element.
   */
  QuadraticExtensionFieldElement(final AbstractExtensionField2 ownField, final BigInteger realPart,
      final BigInteger imaginaryPart)
  {
    // Each BigInteger is first made into a base-field element through getBaseField().newElement,
    // then the part-taking constructor is used; arguments (3, 5) give base-field parts built from
    // 3 and 5.
    this(ownField, ownField.getBaseField().newElement(realPart), ownField.getBaseField().newElement(imaginaryPart));
  }

  @Override
  public final QuadraticExtensionFieldElement add(final GenericFieldElement other)
  {
    return field.add(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement addBase(final GenericFieldElement other)
  {
    // The argument must be a PrimeFieldElement or the cast throws ClassCastException, and the sum
    // is produced by the static AbstractExtensionField2.addToBase rather than by the field
    // instance.
    return AbstractExtensionField2.addToBase(this, (PrimeFieldElement) other);
  }

  @Override
  public final QuadraticExtensionFieldElement addOutOfPlace(final ExtensionFieldElement other)
  {
    return field.addOutOfPlace(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement addOutOfPlace(final GenericFieldElement other)
  {
    // The cast makes the compiler choose the field's addOutOfPlace overload for
    // PrimeCharacteristicFieldElement; any other argument type throws ClassCastException.
    return field.addOutOfPlace(this, (PrimeCharacteristicFieldElement) other);
  }

  @Override
  public final QuadraticExtensionFieldElement addOutOfPlace(final PrimeCharacteristicFieldElement other)
  {
    return field.addOutOfPlace(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement applyFrobenius(final int r)
  {
    return field.applyFrobenius(this, r);
  }

  @Override
  public final QuadraticExtensionFieldElement clone()
  {
    // Both parts are cloned so the copy has its own part objects, while the field reference is
    // shared.
    return new QuadraticExtensionFieldElement(field, realPart.clone(), imaginaryPart.clone());
  }

  @Override
  public final QuadraticExtensionFieldElement conjugate()
  {
    return field.conjugate(this);
  }

  @Override
  public final QuadraticExtensionFieldElement conjugate(final int r)
  {
    return field.conjugate(this, r);
  }

  @Override
  public final QuadraticExtensionFieldElement divide(final GenericFieldElement other)
  {
    return field.divide(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement divideBy2()
  {
    return field.divideBy2(this);
  }

  @Override
  public final boolean equals(final Object other)
  {
    boolean result = true;
    if (other != this)
    {
      // Only the exact class matches, not a subclass; after that the fields must be equal and then
      // both parts, so 2 + 3i equals only an element of an equal field whose parts equal 2 and 3.
      if ((other == null) || (other.getClass() != QuadraticExtensionFieldElement.class))
      {
        result = false;
      }
      else
      {
        final QuadraticExtensionFieldElement otherFieldElement = (QuadraticExtensionFieldElement) other;
        if (!field.equals(otherFieldElement.field))
        {
          result = false;
        }
        else if (!realPart.equals(otherFieldElement.realPart)
            || !imaginaryPart.equals(otherFieldElement.imaginaryPart))
        {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public final QuadraticExtensionFieldElement exponentiate(final int exponent)
  {
    // The field's result is cast back to this type; a field that returned another element type
    // would make the cast throw ClassCastException.
    return (QuadraticExtensionFieldElement) field.exponentiate(this, exponent);
  }

  @Override
  public final QuadraticExtensionFieldElement exponentiate(final BigInteger exponent)
  {
    return (QuadraticExtensionFieldElement) field.exponentiate(this, exponent);
  }

  @Override
  public final QuadraticExtensionFieldElement exponentiateByPowerOf2(final int exponent)
  {
    return (QuadraticExtensionFieldElement) field.exponentiateByPowerOf2(this, exponent);
  }

  @Override
  public final AbstractExtensionField2 getField()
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
    PrimeCharacteristicFieldElement value = null;
    // Index 0 gives the real part and 1 the imaginary part; any other index, such as 2 or -1,
    // throws IllegalArgumentException.
    switch (index)
    {
      case 0:
        value = realPart;
        break;
      case 1:
        value = imaginaryPart;
        break;
      default:
        throw new IllegalArgumentException("Index is out of bounds");
    }
    return value;
  }

  @Override
  public final GenericFieldElement[] getValues()
  {
    // A new two-entry array is built on each call, but its entries are this element's own part
    // objects, not copies.
    return new GenericFieldElement[] { realPart, imaginaryPart };
  }

  @Override
  public final int hashCode()
  {
    // The shifts spread the three hash codes before they are added, and int arithmetic wraps on
    // overflow; with field, real and imaginary hashes 1, 2 and 3 the result is 16777216 + 131072 +
    // 3 = 16908291.
    return (field.hashCode() << 24) + (realPart.hashCode() << 16) + imaginaryPart.hashCode();
  }

  @Override
  public final QuadraticExtensionFieldElement invert()
  {
    return field.invert(this);
  }

  @Override
  public final boolean isOne()
  {
    // One means a real part of one and an imaginary part of zero, that is 1 + 0i; 1 + 1i is not
    // one.
    return realPart.isOne() && imaginaryPart.isZero();
  }

  @Override
  public final boolean isZero()
  {
    return realPart.isZero() && imaginaryPart.isZero();
  }

  @Override
  public final QuadraticExtensionFieldElement multiply(final GenericFieldElement other)
  {
    return field.multiply(this, other);
  }

  /**
   * This is an overload taking a PrimeFieldElement, not an override, and multiplyByBase reaches it
   * through its cast.
   */
  public final QuadraticExtensionFieldElement multiply(final PrimeFieldElement other)
  {
    return field.multiply(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement multiply(final BigInteger other)
  {
    return field.multiply(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy2()
  {
    return field.multiplyBy2(this);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy2OutOfPlace()
  {
    return field.multiplyBy2OutOfPlace(this);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy3()
  {
    return field.multiplyBy3(this);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyBy3OutOfPlace()
  {
    return field.multiplyBy3OutOfPlace(this);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByAdjointRoot()
  {
    return field.multiplyByAdjointRoot(this);
  }

  public final QuadraticExtensionFieldElement multiplyByAdjointRootOutOfPlace()
  {
    return field.multiplyByAdjointRootOutOfPlace(this);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByBase(final GenericFieldElement other)
  {
    // The cast selects multiply(PrimeFieldElement) instead of multiply(GenericFieldElement); an
    // argument that is not a PrimeFieldElement throws ClassCastException.
    return multiply((PrimeFieldElement) other);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByBaseOutOfPlace(final GenericFieldElement other)
  {
    // As in multiplyByBase, the cast routes the call to the multiplyOutOfPlace(PrimeFieldElement)
    // overload.
    return multiplyOutOfPlace((PrimeFieldElement) other);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByPowerOf2(final int r)
  {
    return field.multiplyByPowerOf2(this, r);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyByPowerOf2OutOfPlace(final int r)
  {
    return field.multiplyByPowerOf2OutOfPlace(this, r);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement other)
  {
    return field.multiplyOutOfPlace(this, other);
  }

  public final QuadraticExtensionFieldElement multiplyOutOfPlace(final PrimeFieldElement other)
  {
    return field.multiplyOutOfPlace(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement multiplyOutOfPlace(final BigInteger other)
  {
    return field.multiplyOutOfPlace(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement negate()
  {
    return field.negate(this);
  }

  @Override
  public final QuadraticExtensionFieldElement square()
  {
    return field.square(this);
  }

  @Override
  public final QuadraticExtensionFieldElement squareOutOfPlace()
  {
    return field.squareOutOfPlace(this);
  }

  @Override
  public final QuadraticExtensionFieldElement squareRoot()
  {
    return field.squareRoot(this);
  }

  @Override
  public final QuadraticExtensionFieldElement squareRoot(final boolean oddFlag)
  {
    return field.squareRoot(this, oddFlag);
  }

  @Override
  public final QuadraticExtensionFieldElement subtract(final GenericFieldElement other)
  {
    return field.subtract(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement subtractOutOfPlace(final ExtensionFieldElement other)
  {
    return field.subtractOutOfPlace(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement subtractOutOfPlace(final GenericFieldElement other)
  {
    return field.subtractOutOfPlace(this, other);
  }

  @Override
  public final QuadraticExtensionFieldElement subtractOutOfPlace(final PrimeCharacteristicFieldElement other)
  {
    return field.subtractOutOfPlace(this, other);
  }

  @Override
  public final Object toBigIntegers()
  {
    // The conversion is left to the field, so the shape of the returned Object is set there.
    return field.toBigIntegers(this);
  }

  @Override
  public final String toString()
  {
    // The output is the real part, " + ", the imaginary part and then "i", so parts printing as 3
    // and 5 give "3 + 5i".
    return realPart.toString() + " + " + imaginaryPart.toString() + "i";
  }
}
