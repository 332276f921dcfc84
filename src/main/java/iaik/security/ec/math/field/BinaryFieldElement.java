/*
 * Wraps a BinaryPolynomial together with the BinaryField it belongs to, and forwards nearly every
 * arithmetic, exponentiation and encoding request to that field, passing itself as the first
 * operand. The add overload with an inPlace flag and the two precomputation getters go to static
 * BinaryField helpers, and the rest go to the field instance. Only value can change after
 * construction: it is not final and is package-visible, so BinaryField can read and replace the
 * polynomial behind an element. Bit queries, the zero and one tests and BigInteger conversion read
 * the polynomial directly.
 */
package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

import java.math.BigInteger;

/**
 * Represents an element of a binary field.
 */
public final class BinaryFieldElement implements FieldElement {

    /**
     * Final, and part of both equals and hashCode, so two elements with equal polynomials but
     * different fields never compare equal.
     */
    private final BinaryField field;
    BinaryPolynomial value; // package-visible for BinaryField

    /**
     * Stores valueIn by reference without copying it, so the element and the caller hold the same
     * polynomial object.
     */
    BinaryFieldElement(final BinaryField fieldIn, final BinaryPolynomial valueIn)
    {
    	field = fieldIn;
    	value = valueIn;
    }
    
    BinaryFieldElement(final BinaryField fieldIn, final BigInteger valueIn)
    {
    	field = fieldIn;
    	value = new BinaryPolynomial(valueIn);
    }
    
    BinaryFieldElement(final BinaryField fieldIn, final long[] valuesIn)
    {
    	this(fieldIn, new BinaryPolynomial(valuesIn, BinaryPolynomial.degreeOf(valuesIn)));
    }
    

	
	/**
	 * Unlike the other add overloads, calls the static BinaryField.add and passes the caller's
	 * inPlace flag through.
	 */
	public final BinaryFieldElement add(final BinaryFieldElement other, final boolean inPlace)
	{
		return BinaryField.add(this, other, inPlace);
	}
	
	@Override
	public final BinaryFieldElement add(final GenericFieldElement other)
	{
		return field.add(this, other);
	}
	
	/**
	 * Calls the same field.add as add, so adding a base element behaves exactly like adding any
	 * other element.
	 */
	@Override
	public final BinaryFieldElement addBase(final GenericFieldElement element)
	{
		return field.add(this, element);
	}

	@Override
	public final BinaryFieldElement addOutOfPlace(final GenericFieldElement other)
	{
		return field.addOutOfPlace(this, other);
	}

	/**
	 * Shares the field but wraps value.copy() instead of value, so the clone does not hold this
	 * element's polynomial object.
	 */
	@Override
	public final BinaryFieldElement clone()
	{
		return new BinaryFieldElement(field, value.copy());
	}

	@Override
	public final BinaryFieldElement divide(final GenericFieldElement divisor)
	{
		return field.divide(this, divisor);
	}

	@Override
	public final boolean equals(Object object)
	{
		if (object == this) {
			return true;
		}
		// Requires exactly this class before the cast, so an object of any other class compares
		// unequal.
		if (object == null || object.getClass() != BinaryFieldElement.class) {
			return false;
		}
		BinaryFieldElement other = (BinaryFieldElement) object;
		return this.field.equals(other.field) && this.value.equals(other.value);
	}

	@Override
	public final BinaryFieldElement exponentiate(final int power)
	{
		return field.exponentiate(this, power);
	}

	@Override
	public final BinaryFieldElement exponentiate(final BigInteger powerBig)
	{
		return field.exponentiate(this, powerBig);
	}

	@Override
	public final BinaryFieldElement exponentiateByPowerOf2(final int exponentPower)
	{
		return field.exponentiateByPowerOf2(this, exponentPower);
	}

	@Override
	public final int getBit(final int idx) {
		return value.bitAt(idx);
	}
	
	public final PrecomputationData getExtendedPrecomputationData()
	{
		return BinaryField.getExtendedPrecomputationData(this);
	}
	
	@Override
	public final BinaryField getField()
	{
		return field;
	}
	
	public final PrecomputationData getPrecomputationData()
	{
		return BinaryField.getPrecomputationData(this);
	}

	public final int getTrace()
	{
		return field.getTrace(this);
	}

	@Override
	public final int hashCode()
	{
		// Shifts the field hash left by 16 bits and adds the polynomial hash; equal elements have
		// equal field and value, so their hashes agree.
		return (field.hashCode() << 16) + value.hashCode();
	}

	@Override
	public final BinaryFieldElement invert()
	{
		return field.invert(this);
	}

	@Override
	public final boolean isOne()
	{
		return value.isOne();
	}

	@Override
	public final boolean isZero()
	{
		return value.isZero();
	}

	public final BinaryFieldElement multiply(final PrecomputationData precomputationData)
	{
		return field.multiply(this, precomputationData);
	}

	@Override
	public final BinaryFieldElement multiply(final GenericFieldElement other)
	{
		return field.multiply(this, other);
	}

	@Override
	public final BinaryFieldElement multiply(final BigInteger scalar)
	{
		return field.multiply(this, scalar);
	}

	@Override
	public final BinaryFieldElement multiplyByBase(final GenericFieldElement otherIn)
	{
		// Routes to the general multiply; multiplyByBaseOutOfPlace below does the same with
		// multiplyOutOfPlace.
		return this.multiply(otherIn);
	}

	@Override
	public final BinaryFieldElement multiplyByBaseOutOfPlace(final GenericFieldElement otherIn)
	{
		return this.multiplyOutOfPlace(otherIn);
	}

	public final BinaryFieldElement multiplyOutOfPlace(final PrecomputationData precomputationData)
	{
		return field.multiplyOutOfPlace(this, precomputationData);
	}

	@Override
	public final BinaryFieldElement multiplyOutOfPlace(final GenericFieldElement other)
	{
		return field.multiplyOutOfPlace(this, other);
	}

	@Override
	public final BinaryFieldElement multiplyOutOfPlace(final BigInteger scalar)
	{
		return field.multiplyOutOfPlace(this, scalar);
	}

	@Override
	public final BinaryFieldElement negate() {
		// In a binary field every element is its own additive inverse, so the same object is
		// returned instead of a new one.
		return this;
	}

	@Override
	public final BinaryFieldElement square()
	{
		return field.square(this);
	}

	@Override
	public final BinaryFieldElement squareOutOfPlace()
	{
		return field.squareOutOfPlace(this);
	}

	@Override
	public final BinaryFieldElement squareRoot()
	{
		return field.squareRoot(this);
	}

	@Override
	public final BinaryFieldElement subtract(final GenericFieldElement other)
	{
		return field.subtract(this, other);
	}

	@Override
	public final BinaryFieldElement subtractOutOfPlace(final GenericFieldElement other)
	{
		return field.subtractOutOfPlace(this, other);
	}

	@Override
	public final boolean testBit(final int idx) {
		// Reads the same bit as getBit, but as a boolean from hasBit instead of an int from bitAt.
		return value.hasBit(idx);
	}

	@Override
	public final BigInteger toBigInteger() {
		return value.toBigInteger();
	}

	@Override
	public final byte[] toByteArray() {
		return field.toByteArray(this);
	}

	@Override
	public final String toString() {
		// Zero and one print as 0 and 1; any other value prints through the polynomial's own
		// toString.
		return isZero() ? "0" : isOne() ? "1" : value.toString();
	}

}
