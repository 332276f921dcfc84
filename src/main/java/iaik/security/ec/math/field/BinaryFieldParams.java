/*
 * Maps a supported field degree to its fixed reduction polynomial, either as a full polynomial or
 * as just its middle exponents. Both public lookups go through rowIndex, so an unsupported degree
 * fails with an IllegalArgumentException before the table is read.
 */
package iaik.security.ec.math.field;

final class BinaryFieldParams {

    // per supported degree: the exponents of the nonzero terms of the reduction
    // polynomial in descending order, without the constant term
    private static final int[][] exponents = new int[][] {
            { 163, 7, 6, 3 },
            { 193, 15 }, { 233, 74 }, { 283, 12, 7, 5 },
            { 409, 87 },
            { 571, 10, 5, 2 },
    };

    public static BinaryPolynomial reductionPolynomial(int m) {
        // For m = 163 the row {163, 7, 6, 3} becomes {163, 7, 6, 3, 0}, and the final index 0
        // gives the +1 term.
        int[] sexp = exponents[rowIndex(m)];
        // the additional trailing zero adds the constant term
        int[] exp = new int[sexp.length + 1];
        System.arraycopy(exponents[rowIndex(m)], 0, exp, 0, sexp.length);
        return BinaryPolynomial.fromBitIndices(exp);
    }

    public static int[] midTerms(int m) {
        int[] terms = exponents[rowIndex(m)];
        // A two-entry row is a trinomial with one middle exponent, e.g. {74} for m = 233; any
        // other row has four entries and yields three.
        if (terms.length == 2) {
            return new int[] { terms[1] };
        }
        return new int[] { terms[1], terms[2], terms[3] };
    }

    /**
     * Degree 193 has a table row and works with the other lookups, yet returns false here.
     */
    public static boolean isStandard(int m) {
        switch (m) {
            case 163:
            case 233:
            case 283:
            case 409:
            case 571:
                return true;
            default:
                return false;
        }
    }

    /**
     * The returned indices must follow the row order of the exponents table.
     */
    private static int rowIndex(int m) {
        switch (m) {
            case 163:
                return 0;
            case 193:
                return 1;
            case 233:
                return 2;
            case 283:
                return 3;
            case 409:
                return 4;
            case 571:
                return 5;
            default:
                throw new IllegalArgumentException("invalid degree for a standardized"
                        + " reduction polynomial!");
        }
    }
}
