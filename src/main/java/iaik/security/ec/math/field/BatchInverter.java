package iaik.security.ec.math.field;

/**
 * Utility class for the inversion of multiple field elements. Only one inversion
 * operation is performed in total, at the expense of additional multiplications.
 */
final class BatchInverter {

    /**
     * The array must be non-empty, since v[0] is read unconditionally. Example for a0,a1:
     * u=1/(a0*a1), result[1]=a0*u, then u*a1 gives 1/a0.
     */
    static GenericFieldElement[] invertAll(GenericFieldElement[] elements) {
        final int num = elements.length;
        GenericFieldElement[] v = new GenericFieldElement[num]; // prefix products
        GenericFieldElement[] result = new GenericFieldElement[num];
        v[0] = elements[0];
        for (int i = 1; i < num; i++) {
            v[i] = v[i - 1].multiplyOutOfPlace(elements[i]);
        }
        // only one inversion operation
        GenericFieldElement u = v[num - 1].clone().invert(); // u = 1/(a_0...a_{num-1})
        for (int i = num - 1; i > 0; i--) {
            // a_i^-1 = v_{i-1}u
            result[i] = u.multiplyOutOfPlace(v[i - 1]);
            // u = u*a_i
            u = u.multiply(elements[i]);
        }
        result[0] = u;
        return result;
    }

}
