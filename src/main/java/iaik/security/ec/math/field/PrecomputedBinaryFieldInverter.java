package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Inversion and division in binary fields.
 */
final class PrecomputedBinaryFieldInverter implements FieldElementOp {

    private final BinaryField a;

    private final int b;

    private final BinaryPolynomial c;

    private final PrecomputationData d;

    // lowest middle exponent of the reduction polynomial
    private final int e;

    /**
     * Creates a new instance of this inverter, precomputing data from the reduction
     * polynomial for use in the extended Euclid algorithm.
     *
     * @param field the field of the operands.
     */
    public PrecomputedBinaryFieldInverter(BinaryField field) {
        this.a = field;
        this.b = field.getM();
        this.c = field.getIrreducible();
        this.d = c.precomputeSecondary();
        int[] midTerms = this.a.getMidTermsOfReductionPolynomial();
        // Taking the last entry relies on the mid-terms being listed in descending order.
        this.e = midTerms[midTerms.length - 1];
    }

    /**
     * Computes {@code dividend/divisor} modulo the reduction polynomial with a binary
     * extended Euclid algorithm.
     *
     * @param dividend the initial value for {@code g1}.
     * @param divisor the value to divide by.
     * @return the division result.
     */
    private BinaryPolynomial extendedEuclid(BinaryPolynomial dividend, BinaryPolynomial divisor) {
        BinaryPolynomial g2 = BinaryPolynomial.zero();
        BinaryPolynomial u = c.copy();
        int degV = divisor.degree();
        // degU starts at the field degree m.
        int degU = b;
        int shift = divisor.lowestSetBitBelow(degV);
        BinaryPolynomial v = divisor;
        BinaryPolynomial g1 = dividend;
        int totalShift = 0;
        while (true) {
            // Every shift applied to v and g2 is added to totalShift, so the factor it introduces
            // can be removed before returning.
            if (shift > 0) {
                degV -= shift;
                v = v.shiftRightInPlace(shift);
                g2 = g2.shiftLeftGrowInPlace(shift);
                totalShift += shift;
            }
            // The loop ends only when v reaches degree 0.
            if (degV == 0) {
                if (totalShift != 0) {
                    // remove the accumulated shifts, at most e bits per step
                    for (; totalShift > e; totalShift -= e) {
                        g1 = g1.copy().truncateInPlace(e).multiplyPrecomputed(d).addInPlace(g1)
                            .shiftRightInPlace(e);
                    }
                    g1 = g1.copy().truncateInPlace(totalShift).multiplyPrecomputed(d)
                        .addInPlaceWithFlag(g1, false).shiftRightInPlace(totalShift);
                }
                return g1;
            }
            // if v has the lower degree, the roles of (u, g2) and (v, g1) are swapped
            // before adding
            BinaryPolynomial addend;
            BinaryPolynomial addendFactor;
            int newDegU;
            // If v has lower degree it is added into u; otherwise u and v swap roles, along with
            // g2 and g1, so the higher-degree polynomial is always reduced.
            if (degV < degU) {
                addend = v;
                addendFactor = g1;
                newDegU = degV;
            }
            else {
                newDegU = degU;
                degU = degV;
                addend = u;
                u = v;
                addendFactor = g2;
                g2 = g1;
            }
            v = u.addInPlace(addend);
            if (degU == newDegU) {
                // leading terms cancelled, so the degree has to be recomputed
                degU--;
                degU = v.degreeBelow(degU);
            }
            shift = v.lowestSetBitBelow(degU);
            // The cofactors follow the same additions as u and v, which keeps the relation between
            // them intact.
            g1 = g2.addInPlace(addendFactor);
            g2 = addendFactor;
            u = addend;
            degV = degU;
            degU = newDegU;
        }
    }

    /**
     * Inverts the given element and stores the result in it.
     *
     * @param value the value to invert.
     * @return the result of the computation.
     */
    public final BinaryFieldElement invert(BinaryFieldElement value) {
        // Inversion reuses the division routine, and the result replaces the element's polynomial
        // in place.
        value.value = extendedEuclid(BinaryPolynomial.one(), value.value);
        return value;
    }

    /**
     * Divides {@code dividend} by {@code divisor}, and stores the result in {@code dividend}.
     *
     * @param dividend the value to divide.
     * @param divisor the value to divide by.
     * @return the result of the computation.
     */
    public final BinaryFieldElement divide(BinaryFieldElement dividend, BinaryFieldElement divisor) {
        // The quotient overwrites dividend. The divisor's polynomial is changed too, so callers pass
        // a clone (BinaryField.divide does).
        dividend.value = extendedEuclid(dividend.value, divisor.value);
        return dividend;
    }

    @Override
    public final FieldElement apply(FieldElement elem) {
        return invert((BinaryFieldElement) elem);
    }

    @Override
    public final FieldElement apply(FieldElement elem, FieldElement elem2) {
        return divide((BinaryFieldElement) elem, (BinaryFieldElement) elem2);
    }
}
