package iaik.security.ec.math.field;

/**
 * The remainder tables of {@link BinaryFieldRootFinder} for the fields of the standardized
 * reduction polynomials, computed when this class is loaded.
 */
final class BinaryFieldRootTables {

    static final long[][][] TABLES_163 = compute(163);

    static final long[][][] TABLES_193 = compute(193);

    static final long[][][] TABLES_233 = compute(233);

    static final long[][][] TABLES_283 = compute(283);

    static final long[][][] TABLES_409 = compute(409);

    static final long[][][] TABLES_571 = compute(571);

    private BinaryFieldRootTables() {
    }

    /**
     * Computes the two tables for the given odd degree: the half-traces of the monomials
     * x^(2i+1) with 2i+1 at most (m-1)/2, and of the monomials x^(2i+s) below m, where s is the
     * smallest odd exponent that {@link BinaryFieldRootFinder} does not fold down.
     *
     * @param m the degree of the field.
     * @return the odd-term table and the even-term table.
     */
    private static long[][][] compute(int m) {
        BinaryField field = new BinaryField(m);
        int minIndex = m - BinaryFieldParams.midTerms(m)[0];
        int degreeSmall = (minIndex & 1) == 0 ? minIndex + 1 : minIndex;
        long[][] oddTerms = new long[(((m - 1) >>> 1) + 1) >>> 1][];
        long[][] evenTerms = new long[(m - degreeSmall) >>> 1][];
        for (int i = 0; i < oddTerms.length; ++i) {
            oddTerms[i] = halfTrace(field, (i << 1) + 1);
        }
        for (int i = 0; i < evenTerms.length; ++i) {
            evenTerms[i] = halfTrace(field, (i << 1) + degreeSmall);
        }
        return new long[][][] { oddTerms, evenTerms };
    }

    /**
     * Computes the half-trace x^e + x^(4e) + x^(16e) + ... + x^(2^(m-1)e) of a monomial.
     *
     * @param field the field.
     * @param exponent the degree of the monomial.
     * @return the words of the half-trace.
     */
    private static long[] halfTrace(BinaryField field, int exponent) {
        BinaryFieldElement power = new BinaryFieldElement(field, BinaryPolynomial.monomial(exponent));
        BinaryFieldElement sum = power.clone();
        for (int i = (field.getM() - 1) >>> 1; i > 0; --i) {
            sum.add(power.square().square());
        }
        return sum.value.words;
    }
}
