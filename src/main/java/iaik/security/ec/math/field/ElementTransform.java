package iaik.security.ec.math.field;

/**
 * A transformation of prime field elements.
 */
interface ElementTransform {

    /**
     * Transforms a prime field element.
     * @param coordinate The element to transform.
     * @return The transformed element.
     */
    PrimeFieldElement transform(PrimeFieldElement coordinate);
}
