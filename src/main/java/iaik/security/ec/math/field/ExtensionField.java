package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Represents a Galois field (GF) that is an extension of another field.
 */
public interface ExtensionField extends PrimeCharacteristicField {

	ExtensionFieldElement getZero();
	
	ExtensionFieldElement getOne();
	
	/**
	 * The prime field at the bottom, while getSubField is the next field down.
	 * getDegreeOverBaseField counts relative to getSubField, not to this field.
	 */
	AbstractPrimeField getBaseField();
	
	ExtensionField getSubField();

	/** Degree of this extension field over the prime field. */
	int getDegree();

	/** Degree of this extension field over its immediate sub-field. */
	int getDegreeOverBaseField();
	
	int getDepth();
	
	/**
	 * Takes only a prime-field element; newElementFromSubField accepts an element of any
	 * sub-field.
	 */
	ExtensionFieldElement newElementFromBaseField(final PrimeFieldElement value);
	
	/**
	 * Creates a field element in this extension field from an element of a sub-field.
	 */
	ExtensionFieldElement newElementFromSubField(final PrimeCharacteristicFieldElement value);
	
	ExtensionFieldElement newElement(final byte[] bytes);

	ExtensionFieldElement newElement(final Object objectArray);
	
	ExtensionFieldElement add(final GenericFieldElement op1, final GenericFieldElement op2);

	ExtensionFieldElement subtract(final GenericFieldElement op1, final GenericFieldElement op2);

	ExtensionFieldElement multiply(ExtensionFieldElement op1, PrimeFieldElement scalar);
	
	ExtensionFieldElement multiply(final GenericFieldElement op1, final GenericFieldElement op2);
	
	ExtensionFieldElement multiply(final GenericFieldElement op1, final BigInteger op2);

	ExtensionFieldElement square(final GenericFieldElement op1);

	ExtensionFieldElement divide(final GenericFieldElement op1, final GenericFieldElement divisor);

	/**
	 * Takes a PrimeCharacteristicFieldElement rather than the GenericFieldElement used by most
	 * other arithmetic methods here.
	 */
	ExtensionFieldElement divideBy2(final PrimeCharacteristicFieldElement op1);

	ExtensionFieldElement getUniformlyRandomElement();
	
	ExtensionFieldElement getUniformlyRandomNonZeroElement();

	ExtensionFieldElement conjugate(final ExtensionFieldElement op1);

	ExtensionFieldElement conjugate(final ExtensionFieldElement op1, final int divisor);
	
	ExtensionFieldElement applyFrobenius(final ExtensionFieldElement op1, final int exponent);

	ExtensionFieldElement exponentiate(final GenericFieldElement op1, final BigInteger exponent);

	ExtensionFieldElement exponentiateByPowerOf2(final GenericFieldElement op1, final int exponent);

	/**
	 * Gets the norm of the given element in the prime field.
	 */
	PrimeFieldElement getNorm(final ExtensionFieldElement op1);

	ExtensionFieldElement invert(final GenericFieldElement op1);

	ExtensionFieldElement multiplyByAdjointRoot(final ExtensionFieldElement op1);

	ExtensionFieldElement negate(final GenericFieldElement op1);

	ExtensionFieldElement squareRoot(final ExtensionFieldElement op1);

	ExtensionFieldElement squareRoot(final ExtensionFieldElement op1, final boolean balanced);

	Object toBigIntegers(ExtensionFieldElement op1);

}
