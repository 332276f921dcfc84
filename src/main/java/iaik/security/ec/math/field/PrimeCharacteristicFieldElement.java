/*
 * Declares element-side arithmetic for fields of prime characteristic, where the element itself is
 * the first operand and results come back as PrimeCharacteristicFieldElement. PrimeFieldElement
 * implements each method by handing this element and the argument to its owning field, so the
 * element carries the data and the field carries the algorithms.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

public interface PrimeCharacteristicFieldElement extends GenericFieldElement {

    PrimeCharacteristicFieldElement add(GenericFieldElement summand);

    PrimeCharacteristicFieldElement addBase(GenericFieldElement summand);

    PrimeCharacteristicFieldElement addOutOfPlace(GenericFieldElement summand);

    /**
     * When the argument's static type is PrimeCharacteristicFieldElement, Java selects this more
     * specific overload over the GenericFieldElement one. PrimeFieldElement needs no cast on this
     * path, while its generic overload casts the argument.
     */
    PrimeCharacteristicFieldElement addOutOfPlace(PrimeCharacteristicFieldElement summand);

    /**
     * Narrows Object.clone to this interface type, so copies need no cast.
     */
    PrimeCharacteristicFieldElement clone();

    PrimeCharacteristicFieldElement divide(GenericFieldElement divisor);

    PrimeCharacteristicFieldElement divideBy2();

    PrimeCharacteristicFieldElement exponentiate(int k);

    PrimeCharacteristicFieldElement exponentiate(BigInteger ex);

    PrimeCharacteristicFieldElement exponentiateByPowerOf2(int log2);

    int getQuadraticCharacter();

    PrimeCharacteristicFieldElement invert();

    PrimeCharacteristicFieldElement multiply(GenericFieldElement factor);

    PrimeCharacteristicFieldElement multiply(BigInteger k);

    PrimeCharacteristicFieldElement multiplyBy2();

    PrimeCharacteristicFieldElement multiplyBy2OutOfPlace();

    PrimeCharacteristicFieldElement multiplyBy3();

    PrimeCharacteristicFieldElement multiplyBy3OutOfPlace();

    PrimeCharacteristicFieldElement multiplyByBase(GenericFieldElement z);

    PrimeCharacteristicFieldElement multiplyByBaseOutOfPlace(GenericFieldElement z);

    PrimeCharacteristicFieldElement multiplyByPowerOf2(int log2);

    PrimeCharacteristicFieldElement multiplyByPowerOf2OutOfPlace(int log2);

    PrimeCharacteristicFieldElement multiplyOutOfPlace(GenericFieldElement z);

    PrimeCharacteristicFieldElement multiplyOutOfPlace(BigInteger k);

    PrimeCharacteristicFieldElement negate();

    PrimeCharacteristicFieldElement square();

    PrimeCharacteristicFieldElement squareOutOfPlace();

    PrimeCharacteristicFieldElement squareRoot();

    /**
     * PrimeFieldElement passes this flag to its field's computeSquareRoot as the smaller argument,
     * whereas the no-argument form calls the field's squareRoot.
     */
    PrimeCharacteristicFieldElement squareRoot(boolean b);

    PrimeCharacteristicFieldElement subtract(GenericFieldElement subtrahend);

    PrimeCharacteristicFieldElement subtractOutOfPlace(GenericFieldElement subtrahend);

    PrimeCharacteristicFieldElement subtractOutOfPlace(PrimeCharacteristicFieldElement subtrahend);
}
