package iaik.security.ec.math.field;

/**
 * Multiplication algorithm for binary polynomials given as word arrays.
 */
interface Multiplier {

    /**
     * Creates the product of two polynomials.
     * 
     * @param wordsA   coefficients of the first polynomial.
     * @param wordCountA the number of significant words of the first polynomial.
     * @param wordsB   coefficients of the second polynomial.
     * @param degreeB  the degree of polynomial B
     * @return the new array representing the product of `a` and `b`.
     */
    long[] multiply(long[] wordsA, int wordCountA, long[] wordsB, int degreeB);
}
