/*
 * Narrows the GenericFieldElement operations to FieldElement results and adds bit access and
 * conversion to BigInteger.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Represents an element of a finite field.
 */
public interface FieldElement extends GenericFieldElement {

    FieldElement addBase(GenericFieldElement op2);
    
    FieldElement multiplyByBase(GenericFieldElement scalar);

    FieldElement add(final GenericFieldElement op2);

    FieldElement subtract(final GenericFieldElement op2);

    FieldElement clone();

    FieldElement divide(final GenericFieldElement divisor);

    FieldElement exponentiate(final BigInteger exponent);

    /**
     * Returns the bit as an int, while testBit below returns the bit at the same position as a
     * boolean.
     */
    int getBit(int position);

    FieldElement invert();

    FieldElement multiply(final GenericFieldElement op2);
    
    FieldElement multiply(final BigInteger scalar);

    FieldElement multiplyByBaseOutOfPlace(GenericFieldElement scalar);

    FieldElement multiplyOutOfPlace(final GenericFieldElement op2);

    FieldElement multiplyOutOfPlace(final BigInteger scalar);

    FieldElement negate();

    FieldElement square();

    FieldElement squareOutOfPlace();

    FieldElement squareRoot();

    boolean testBit(int position);

    BigInteger toBigInteger();

}
