package iaik.security.ec.math.field;

/**
 * Reduction of binary polynomials modulo the reduction polynomial of a binary field.
 */
final class FrobeniusHelper implements ElementMap {

    private final long[] a;

    private final int b, d, c;

    public FrobeniusHelper(BinaryField field) {
        this.a = field.getIrreducible().words;
        this.b = field.getM();
        // Start bound for the first degree scan: a product of two reduced polynomials has degree
        // at most 2(m-1). For m=163 this is 324.
        this.d = (b - 1) << 1;
        this.c = field.getMidTermsOfReductionPolynomial()[0];
    }

    /**
     * Reduction method utilized by the {@link #reduce(BinaryPolynomial)} method.
     *
     * @param polynomial the polynomial to be reduced.
     * @param irr the words of the reduction polynomial.
     * @param m the degree of the field.
     * @param t the highest middle exponent of the reduction polynomial.
     * @return the reduced polynomial.
     */
    static BinaryPolynomial frobeniusPower(BinaryPolynomial polynomial, long[] irr, int m, int t) {
        // Assumes the input has degree at most 2(m-1), such as a product of two reduced elements,
        // because the degree search starts there.
        return frobeniusPower(polynomial, irr, m, (m - 1) << 1, t);
    }

    /**
     * Reduction method utilized by the {@link #reduce(BinaryPolynomial)} method.
     *
     * @param toReduce the polynomial to be reduced.
     * @param irr the words of the reduction polynomial.
     * @param m the degree of the field.
     * @param firstReduce the degree limit up to which the degree of the polynomial is
     * initially reduced to.
     * @param t the highest middle exponent of the reduction polynomial.
     * @return the reduced polynomial.
     */
    private static BinaryPolynomial frobeniusPower(BinaryPolynomial toReduce, long[] irr, int m,
            int firstReduce, int t) {

        // A negative degree means the polynomial is zero.
        int toReduceDegree = toReduce.degreeBelow(firstReduce);
        long[] words = toReduce.words;
        if (toReduceDegree < m) {
            // no reduction is needed, but we update the number of words used by the
            // polynomial
            if (words.length > irr.length) {
                if (toReduceDegree < 0) {
                    toReduce = BinaryPolynomial.zero();
                }
                else {
                    // Only the words the degree needs are kept. For example, degree 100 keeps
                    // (100>>>6)+1 = 2 words.
                    toReduce.words = BinaryPolynomial.resizeWords(words, (toReduceDegree >>> 6) + 1);
                }
            }
        }
        else {
            if (toReduceDegree == m) {
                // At degree exactly m, a single addition of the reduction polynomial is enough.
                words = BinaryPolynomial.xorWords(words, irr, true);
            }
            else {
                int irrLen = irr.length;
                long[] shifted = new long[irrLen];
                System.arraycopy(irr, 0, shifted, 0, irrLen);
                shifted = BinaryPolynomial.flipBit(shifted, m);
                while (toReduceDegree > m) {
                    // min is kept above degree-(m-t), so the folded terms, of degree at most
                    // degree-m+t, fall below min. Example: m=163, t=7 and degree 324 give min =
                    // 324-156+1 = 169.
                    int min = Math.max(m, toReduceDegree - (m - t) + 1);
                    // the split below works on a copy of the current words
                    int len = words.length;
                    long[] temp = new long[len];
                    System.arraycopy(words, 0, temp, 0, len);
                    long[] overflowed = BinaryPolynomial.truncateBits(temp, min);
                    long[] toAdd = BinaryPolynomial.shiftRight(words, min);
                    len = shifted.length;
                    temp = new long[len];
                    System.arraycopy(shifted, 0, temp, 0, len);
                    long[] step = BinaryPolynomial.shiftLeftGrowing(temp, t, min - m);
                    // Word count for degree min-m+t. For example, 169-163+7 = 13 fits in 1 word.
                    int multSize = ((min - m + t) >>> 6) + 1;
                    words =
                            BinaryPolynomial.xorWords(BinaryPolynomial.primaryPrecomp.multiply(step,
                                    multSize, toAdd, Math.max(toReduceDegree - min, -1)),
                                    overflowed, false);
                    // The loop ends only once the rescanned degree is at most m.
                    toReduceDegree = BinaryPolynomial.degreeUpTo(words, toReduceDegree);
                }
                if (toReduceDegree == m) {
                    // the result still has the degree of the reduction polynomial,
                    // so we do a last operation with the unshifted reduction polynomial
                    words = BinaryPolynomial.xorWords(words, irr, true);
                    toReduceDegree--;
                }
            }
            // The word array is trimmed to the final degree, as in the no-reduction path.
            toReduce.words = BinaryPolynomial.resizeWords(words, (toReduceDegree >>> 6) + 1);
        }
        return toReduce;
    }

    @Override
    public final FieldOperand apply(FieldOperand operand) {
        return reduce((BinaryPolynomial) operand);
    }

    /**
     * Reduces the given polynomial modulo the reduction polynomial of the field given in
     * the constructor of this class.
     *
     * @param polynomial the polynomial to be reduced.
     * @return the reduction result.
     */
    public final BinaryPolynomial reduce(BinaryPolynomial polynomial) {
        return frobeniusPower(polynomial, a, b, d, c);
    }
}
