/*
 * Declares the operations of a field whose characteristic is a prime. Each operation takes
 * elements as GenericFieldElement or PrimeCharacteristicFieldElement and returns a
 * PrimeCharacteristicFieldElement, so results stay in the prime-characteristic element type.
 * PrimeFieldElement forwards most of its own operations to same-named methods of its field object,
 * so the arithmetic is carried out on the field side rather than in the element.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

public interface PrimeCharacteristicField extends GenericField {

    PrimeCharacteristicFieldElement add(GenericFieldElement x, GenericFieldElement y);

    /**
     * Each of add, subtract, multiplyBy2, multiplyBy3 and multiplyByPowerOf2 has a separately
     * declared OutOfPlace variant. addOutOfPlace is the only one of these that narrows both
     * operands to PrimeCharacteristicFieldElement.
     */
    PrimeCharacteristicFieldElement addOutOfPlace(PrimeCharacteristicFieldElement x, PrimeCharacteristicFieldElement y);

    PrimeCharacteristicFieldElement divide(GenericFieldElement x, GenericFieldElement y);

    PrimeCharacteristicFieldElement divideBy2(PrimeCharacteristicFieldElement x);

    /**
     * Takes an exponent of any size as a BigInteger, while the element interface also offers an
     * int overload.
     */
    PrimeCharacteristicFieldElement exponentiate(GenericFieldElement x, BigInteger exp);

    PrimeCharacteristicFieldElement exponentiateByPowerOf2(GenericFieldElement x, int k);

    PrimeCharacteristicFieldElement getOne();

    int getQuadraticCharacter(PrimeCharacteristicFieldElement a);

    PrimeCharacteristicFieldElement getUniformlyRandomElement();

    PrimeCharacteristicFieldElement getUniformlyRandomNonZeroElement();

    PrimeCharacteristicFieldElement getZero();

    PrimeCharacteristicFieldElement invert(GenericFieldElement x);

    PrimeCharacteristicFieldElement multiply(GenericFieldElement x, GenericFieldElement y);

    /**
     * Scalar overload that multiplies an element by the integer k, beside the element-by-element
     * multiply above.
     */
    PrimeCharacteristicFieldElement multiply(GenericFieldElement x, BigInteger k);

    PrimeCharacteristicFieldElement multiplyBy2(PrimeCharacteristicFieldElement x);

    PrimeCharacteristicFieldElement multiplyBy2OutOfPlace(PrimeCharacteristicFieldElement x);

    PrimeCharacteristicFieldElement multiplyBy3(PrimeCharacteristicFieldElement x);

    PrimeCharacteristicFieldElement multiplyBy3OutOfPlace(PrimeCharacteristicFieldElement x);

    PrimeCharacteristicFieldElement multiplyByPowerOf2(PrimeCharacteristicFieldElement x, int k);

    PrimeCharacteristicFieldElement multiplyByPowerOf2OutOfPlace(PrimeCharacteristicFieldElement x, int k);

    PrimeCharacteristicFieldElement negate(GenericFieldElement x);

    /**
     * newElement and toElement both build an element from an octet array. Any difference between
     * them lies in the implementing field.
     */
    PrimeCharacteristicFieldElement newElement(byte[] octets);

    PrimeCharacteristicFieldElement square(GenericFieldElement x);

    PrimeCharacteristicFieldElement subtract(GenericFieldElement x, GenericFieldElement y);

    PrimeCharacteristicFieldElement subtractOutOfPlace(GenericFieldElement x, GenericFieldElement y);

    PrimeCharacteristicFieldElement toElement(byte[] octets);
}
