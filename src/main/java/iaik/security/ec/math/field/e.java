package iaik.security.ec.math.field;

import iaik.security.ec.math.common.PrecomputationData;

/**
 * Inversion and division in binary fields.
 */
final class e implements U {

    private final BinaryField a;

    private final int b;

    private final n c;

    private final PrecomputationData d;

    // lowest middle exponent of the reduction polynomial
    private final int e;

    /**
     * Creates a new instance of this inverter, precomputing data from the reduction
     * polynomial for use in the extended Euclid algorithm.
     *
     * @param field the field of the operands.
     */
    public e(BinaryField field) {
        this.a = field;
        this.b = field.getM();
        this.c = field.a();
        this.d = c.c();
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
    private n a(n dividend, n divisor) {
        n g2 = n.k();
        n u = c.m();
        int degV = divisor.a();
        // degU starts at the field degree m.
        int degU = b;
        int shift = divisor.f(degV);
        n v = divisor;
        n g1 = dividend;
        int totalShift = 0;
        while (true) {
            // Every shift applied to v and g2 is added to totalShift, so the factor it introduces
            // can be removed before returning.
            if (shift > 0) {
                degV -= shift;
                v = v.e(shift);
                g2 = g2.c(shift);
                totalShift += shift;
            }
            // The loop ends only when v reaches degree 0.
            if (degV == 0) {
                if (totalShift != 0) {
                    // remove the accumulated shifts, at most e bits per step
                    for (; totalShift > e; totalShift -= e) {
                        g1 = g1.m().j(e).a(d).a((ai) g1).e(e);
                    }
                    g1 = g1.m().j(totalShift).a(d).a(g1, false).e(totalShift);
                }
                return g1;
            }
            // if v has the lower degree, the roles of (u, g2) and (v, g1) are swapped
            // before adding
            n addend;
            n addendFactor;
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
            v = u.a((ai) addend);
            if (degU == newDegU) {
                // leading terms cancelled, so the degree has to be recomputed
                degU--;
                degU = v.a(degU);
            }
            shift = v.f(degU);
            // The cofactors follow the same additions as u and v, which keeps the relation between
            // them intact.
            g1 = g2.a((ai) addendFactor);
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
    public final BinaryFieldElement a(BinaryFieldElement value) {
        // Inversion reuses the division routine, and the result replaces the element's polynomial
        // in place.
        value.a = a(n.j(), value.a);
        return value;
    }

    /**
     * Divides {@code dividend} by {@code divisor}, and stores the result in {@code dividend}.
     *
     * @param dividend the value to divide.
     * @param divisor the value to divide by.
     * @return the result of the computation.
     */
    public final BinaryFieldElement a(BinaryFieldElement dividend, BinaryFieldElement divisor) {
        // The quotient overwrites dividend; divisor is only read.
        dividend.a = a(dividend.a, divisor.a);
        return dividend;
    }

    @Override
    public final FieldElement a(FieldElement elem) {
        return a((BinaryFieldElement) elem);
    }

    @Override
    public final FieldElement a(FieldElement elem, FieldElement elem2) {
        return a((BinaryFieldElement) elem, (BinaryFieldElement) elem2);
    }
}
