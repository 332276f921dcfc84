package iaik.security.ec.math.field;

import java.math.BigInteger;
import java.security.spec.ECField;

/**
 * Represents a field of any kind, providing the functionality that is common to all of them.
 */
public interface GenericField extends ECField {

	/**
	 * As an ECField, every implementation must also supply getFieldSize.
	 */
	GenericFieldElement add(GenericFieldElement op1, GenericFieldElement op2);

	GenericFieldElement divide(GenericFieldElement op1, GenericFieldElement op2);

	/**
	 * Elements compare their fields with equals, so implementations need value equality and a
	 * matching hashCode.
	 */
	@Override
	boolean equals(Object other);

	GenericFieldElement exponentiate(GenericFieldElement op1, int exponent);

	GenericFieldElement exponentiate(GenericFieldElement op1, BigInteger exponent);

	GenericFieldElement exponentiateByPowerOf2(GenericFieldElement op1, int exponent);

	Field getBaseField();

	/**
	 * @return the number of elements of this field
	 */
	BigInteger getCardinality();
	
	FieldTypes getFieldType();

	GenericFieldElement getOne();

	GenericFieldElement getZero();

	@Override
	int hashCode();

	GenericFieldElement invert(GenericFieldElement op1);
	
	GenericFieldElement[] invertElements(GenericFieldElement[] op1);

	GenericFieldElement multiply(GenericFieldElement i1, GenericFieldElement i2);

	GenericFieldElement multiply(GenericFieldElement op1, BigInteger op2);
	
	GenericFieldElement multiplyOutOfPlace(GenericFieldElement i1, GenericFieldElement i2);

	GenericFieldElement multiplyOutOfPlace(GenericFieldElement op1, BigInteger op2);

	GenericFieldElement negate(GenericFieldElement op1);

	/**
	 * Constructs a new instance of a field element from a byte array.
	 * @param element the encoded element
	 * @return the new field element instance
	 */
	GenericFieldElement newElement(final byte[] element);

	GenericFieldElement square(GenericFieldElement op1);

	GenericFieldElement squareOutOfPlace(GenericFieldElement op1);

	GenericFieldElement subtract(GenericFieldElement op1, GenericFieldElement op2);

	GenericFieldElement toElement(final byte[] input);

}
