package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Represents an element of a field of any kind.
 */
public interface GenericFieldElement extends Cloneable {

	/**
	 * Extends Cloneable and redeclares clone as public, so copies can be made through this
	 * interface.
	 */
	public GenericFieldElement add(GenericFieldElement other);
	
	/**
	 * Adds an element of the base field to this element.
	 *
	 * @param other an element of the base field
	 * @return this + other
	 */ 
	GenericFieldElement addBase(GenericFieldElement other);

	GenericFieldElement addOutOfPlace(GenericFieldElement other);

	GenericFieldElement clone();

	GenericFieldElement divide(GenericFieldElement divisor);

	/**
	 * Redeclared so each element type states value equality; hashCode must agree with it.
	 */
	@Override
	boolean equals(Object other);

	GenericFieldElement exponentiate(int power);

	GenericFieldElement exponentiate(BigInteger powerBig);

	GenericFieldElement exponentiateByPowerOf2(int exponentPower);

	GenericField getField();

	@Override
	public int hashCode();

	GenericFieldElement invert();

	boolean isOne();

	boolean isZero();

	GenericFieldElement multiply(GenericFieldElement op2);
	
	GenericFieldElement multiply(BigInteger scalar);

	/**
	 * Multiplies this element with an element of the base field.
	 *
	 * @param scalar an element of the base field
	 * @return this * scalar
	 * 
	 * @see #multiplyByBaseOutOfPlace(GenericFieldElement)
	 */
	GenericFieldElement multiplyByBase(GenericFieldElement scalar);

	/**
	 * Multiplies this element with an element of the base field, returning a new element.
	 * 
	 * @param op2 an element of the base field
	 * @return this * op2
	 * 
	 * @see #multiplyByBase(GenericFieldElement)
	 */
	GenericFieldElement multiplyByBaseOutOfPlace(GenericFieldElement op2);

	GenericFieldElement multiplyOutOfPlace(GenericFieldElement op2);

	GenericFieldElement multiplyOutOfPlace(BigInteger op2);

	/**
	 * May return this same instance, as BinaryFieldElement does.
	 */
	GenericFieldElement negate();

	/**
	 * Like the other methods without OutOfPlace in their name, may overwrite this element;
	 * squareOutOfPlace is the form meant to keep it.
	 */
	GenericFieldElement square();

	GenericFieldElement squareOutOfPlace();

	GenericFieldElement squareRoot();

	GenericFieldElement subtract(GenericFieldElement op2);

	GenericFieldElement subtractOutOfPlace(GenericFieldElement op2);
	
	public byte[] toByteArray();
	
	@Override
	String toString();

}
