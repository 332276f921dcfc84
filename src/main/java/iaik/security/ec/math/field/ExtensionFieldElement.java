/*
 * Declares the element operations of an extension field, narrowing results to
 * ExtensionFieldElement so that chained calls stay typed. It adds access to the coefficients, the
 * norm, the Frobenius and conjugation maps, and small constant multiples. Many of its methods have
 * a counterpart on ExtensionField that takes the element as its first operand.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Represents an element of an extension field.
 */
public interface  ExtensionFieldElement extends PrimeCharacteristicFieldElement {

	/**
	 * Returns a prime field element, the same kind of value that ExtensionField.getNorm produces.
	 */
	PrimeFieldElement getNorm();

    ExtensionFieldElement add(final GenericFieldElement op2);
	
    ExtensionFieldElement addBase(final GenericFieldElement op2);
    
    ExtensionFieldElement addOutOfPlace(final GenericFieldElement op2);

    ExtensionFieldElement subtract(final GenericFieldElement op2);

    /**
     * Two overloads exist, one for ExtensionFieldElement and one for any GenericFieldElement;
     * addOutOfPlace has the same pair.
     */
    ExtensionFieldElement subtractOutOfPlace(final ExtensionFieldElement op2);

    ExtensionFieldElement subtractOutOfPlace(final GenericFieldElement op2);

    ExtensionFieldElement multiplyByBase(final GenericFieldElement scalar);

    ExtensionFieldElement multiplyOutOfPlace(final GenericFieldElement op2);

    ExtensionFieldElement addOutOfPlace(final ExtensionFieldElement i2);

    ExtensionFieldElement applyFrobenius(final int i);

    ExtensionFieldElement conjugate(final int op2);

    ExtensionFieldElement conjugate();

    ExtensionFieldElement divide(final GenericFieldElement op2);

    /**
     * Multiplies this element with {@code 1/2}.
     */
	ExtensionFieldElement divideBy2();
	
    ExtensionFieldElement exponentiate(final BigInteger op2);
    
    /**
     * Returns one coefficient as a PrimeCharacteristicFieldElement, so in a tower that coefficient
     * may itself be an extension element; getValuesRecursive instead returns PrimeFieldElement
     * values.
     */
    PrimeCharacteristicFieldElement getValue(final int index);

    ExtensionFieldElement invert();

    ExtensionFieldElement multiply(final GenericFieldElement op2);
	
	ExtensionFieldElement multiply(final BigInteger op2);

    /**
     * Multiplies this element with {@code 2}.
     */
	ExtensionFieldElement multiplyBy2();

    /**
     * Multiplies this element with {@code 3}.
     */
	ExtensionFieldElement multiplyBy3();

    ExtensionFieldElement multiplyByAdjointRoot();

    /**
     * Multiplies this element with {@code 2^exponent}.
     */
	ExtensionFieldElement multiplyByPowerOf2(int exponent);

    ExtensionFieldElement negate();

    PrimeFieldElement[] getValuesRecursive();

    GenericFieldElement[] getValues();

    ExtensionFieldElement square();

    ExtensionFieldElement squareOutOfPlace();

    ExtensionFieldElement squareRoot();

    ExtensionFieldElement clone();

	/**
	 * Returns Object rather than a fixed type, matching ExtensionField.toBigIntegers.
	 */
	Object toBigIntegers();

	@Override
	public byte[] toByteArray();

}
