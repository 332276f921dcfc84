/*
 * Narrows the operations of GenericField to FieldElement results and adds what a concrete finite
 * field needs beyond them. These additions are creating elements from a BigInteger or bytes,
 * taking square roots, and encoding the field as an ASN.1 SEQUENCE and its elements as bytes.
 */
package iaik.security.ec.math.field;

import iaik.asn1.SEQUENCE;

import java.math.BigInteger;

/**
 * Represents a finite field.
 * 
 * Provides the routines for all the computations via operators on field elements, such as:
 * <ul>
 * <li>Operators
 * <li>Field element creation and encoding
 * </ul>
 */
public interface Field extends GenericField {

	FieldElement add(final GenericFieldElement op1, final GenericFieldElement op2);

	FieldElement divide(final GenericFieldElement op1, final GenericFieldElement divisor);

	FieldElement exponentiate(final GenericFieldElement op1, final BigInteger exponent);

	FieldElement exponentiateByPowerOf2(final GenericFieldElement op1, final int exponentPower);

	FieldElement getOne();

	FieldElement getZero();

	FieldElement invert(final GenericFieldElement op1);

	FieldElement multiply(final GenericFieldElement i1, final GenericFieldElement i2);

	FieldElement multiply(final GenericFieldElement op1, final BigInteger scalar);
	
	FieldElement multiplyOutOfPlace(final GenericFieldElement i1, final GenericFieldElement i2);

	FieldElement multiplyOutOfPlace(final GenericFieldElement op1, final BigInteger scalar);

	FieldElement negate(final GenericFieldElement op1);

	/**
	 * Builds an element from its BigInteger form, alongside the byte-array overload below.
	 */
	FieldElement newElement(final BigInteger serialisedElement);

	FieldElement newElement(final byte[] bytes);

	FieldElement square(final GenericFieldElement op1);

	FieldElement squareOutOfPlace(final GenericFieldElement op1);

	/**
	 * Takes a FieldElement, not a GenericFieldElement like the other operations.
	 */
	FieldElement squareRoot(final FieldElement op1);
	
	FieldElement subtract(final GenericFieldElement op1, final GenericFieldElement op2);

	SEQUENCE toASN1Object();

	byte[] toByteArray(final FieldElement value);

}
