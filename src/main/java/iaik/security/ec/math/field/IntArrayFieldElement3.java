/*
 * Implements fixed-size unsigned multiword arithmetic for MultiWordInteger on little-endian arrays
 * of 32-bit words, with word 0 the least significant. Single-width values use 18 words, while
 * square and multiply leave a 34-word product in place of the old array. Many overrides delegate
 * to a public method, which calls a private static kernel that takes the result object first, so
 * one kernel serves both in-place calls (result is this) and out-of-place calls (result is a fresh
 * object). addWords, addWordsTruncated, highWordsCopy and shiftLeftByBits index words up to 33, so
 * they work only on an array of that length, such as the one square or multiply leaves behind. The
 * kernels are unrolled, and carries and borrows travel through a long accumulator.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Holds its value in the inherited words array. Operations either rewrite that array in place or
 * replace it with a new one, so a caller holding the old array no longer sees the value after
 * square or multiply.
 */
final class IntArrayFieldElement3 extends MultiWordInteger {

    /**
     * Private constructor
     */
    private IntArrayFieldElement3() {
        // Empty
    }


    IntArrayFieldElement3(final BigInteger integer) {
        // A zero value gets an all-zero 18-word array directly; any other value is converted by
        // the inherited wordsFromBytes from the BigInteger's big-endian two's-complement bytes.
        words = (integer.signum() != 0)
                ? wordsFromBytes(integer.toByteArray())
                : new int[18];
    }


    /**
     * Constructor.
     *
     * @param bytes
     */
    IntArrayFieldElement3(final byte[] bytes) {
        words = wordsFromBytes(bytes);
    }


    /**
     * Constructor.
     *
     * @param words
     */
    IntArrayFieldElement3(final int[] words) {
        // Keeps the given array itself, so later in-place operations on this object also change
        // the caller's array.
        this.words = words;
    }


    /**
     * Add the given values and store the result in {@code res}.
     *
     * @param res
     *            The result to store the sum in.
     * @param x
     *            The first summand.
     * @param y
     *            The second summand.
     * @return {@code res} after modification
     */
    private static IntArrayFieldElement3 add(final IntArrayFieldElement3 res,
                                             final MultiWordInteger x,
                                             final MultiWordInteger y) {
        // res may be the same object as x or y: each step reads word k of both operands before it
        // writes word k of res, so sharing an array does not disturb later steps.
        final int[] resWords = res.words;
        final int[] xWords = x.words;
        final int[] yWords = y.words;

        // Masking with 0xffffffffL reads each word as unsigned, and the long holds the 33-bit sum
        // whose part above bit 32 is the carry into the next word. Example: 0xFFFFFFFF + 1 gives
        // 2^32, so word 0 becomes 0 and a carry of 1 goes into word 1.
        long sum = (xWords[0] & 0xffffffffL) + (yWords[0] & 0xffffffffL);
        resWords[0] = (int) sum;
        sum = (sum >>> 32) + (xWords[1] & 0xffffffffL) + (yWords[1] & 0xffffffffL);
        resWords[1] = (int) sum;
        sum = (sum >>> 32) + (xWords[2] & 0xffffffffL) + (yWords[2] & 0xffffffffL);
        resWords[2] = (int) sum;
        sum = (sum >>> 32) + (xWords[3] & 0xffffffffL) + (yWords[3] & 0xffffffffL);
        resWords[3] = (int) sum;
        sum = (sum >>> 32) + (xWords[4] & 0xffffffffL) + (yWords[4] & 0xffffffffL);
        resWords[4] = (int) sum;
        sum = (sum >>> 32) + (xWords[5] & 0xffffffffL) + (yWords[5] & 0xffffffffL);
        resWords[5] = (int) sum;
        sum = (sum >>> 32) + (xWords[6] & 0xffffffffL) + (yWords[6] & 0xffffffffL);
        resWords[6] = (int) sum;
        sum = (sum >>> 32) + (xWords[7] & 0xffffffffL) + (yWords[7] & 0xffffffffL);
        resWords[7] = (int) sum;
        sum = (sum >>> 32) + (xWords[8] & 0xffffffffL) + (yWords[8] & 0xffffffffL);
        resWords[8] = (int) sum;
        sum = (sum >>> 32) + (xWords[9] & 0xffffffffL) + (yWords[9] & 0xffffffffL);
        resWords[9] = (int) sum;
        sum = (sum >>> 32) + (xWords[10] & 0xffffffffL) + (yWords[10] & 0xffffffffL);
        resWords[10] = (int) sum;
        sum = (sum >>> 32) + (xWords[11] & 0xffffffffL) + (yWords[11] & 0xffffffffL);
        resWords[11] = (int) sum;
        sum = (sum >>> 32) + (xWords[12] & 0xffffffffL) + (yWords[12] & 0xffffffffL);
        resWords[12] = (int) sum;
        sum = (sum >>> 32) + (xWords[13] & 0xffffffffL) + (yWords[13] & 0xffffffffL);
        resWords[13] = (int) sum;
        sum = (sum >>> 32) + (xWords[14] & 0xffffffffL) + (yWords[14] & 0xffffffffL);
        resWords[14] = (int) sum;
        sum = (sum >>> 32) + (xWords[15] & 0xffffffffL) + (yWords[15] & 0xffffffffL);
        resWords[15] = (int) sum;
        sum = (sum >>> 32) + (xWords[16] & 0xffffffffL) + (yWords[16] & 0xffffffffL);
        resWords[16] = (int) sum;
        sum = (sum >>> 32) + (xWords[17] & 0xffffffffL) + (yWords[17] & 0xffffffffL);
        // The carry out of word 17 is dropped, so the sum is taken modulo 2^576.
        resWords[17] = (int) sum;

        return res;
    }


    /**
     * Computes the square of the given operand and stores the result in
     * {@code res}.
     *
     * @param res
     *            The result returned in this parameter.
     * @param t
     *            The operand used to compute the square.
     * @return {@code res} after modification
     */
    static IntArrayFieldElement3 square(final IntArrayFieldElement3 res,
                                        final IntArrayFieldElement3 t) {

        // Only words 0 to 16 of t enter the product. r is a new array with room for the full
        // 34-word square, so t may be the same object as res.
        final int[] a = t.words;
        final int[] r = new int[34];
        // The first pass adds only the cross products a[i]*a[j] with j > i, placing each at word i
        // + j. No row is needed for word 16, because it has no higher word to pair with.
        addMulRowTail(r, a, a[0] & 0xffffffffL, 0);
        addMulRowTail(r, a, a[1] & 0xffffffffL, 1);
        addMulRowTail(r, a, a[2] & 0xffffffffL, 2);
        addMulRowTail(r, a, a[3] & 0xffffffffL, 3);
        addMulRowTail(r, a, a[4] & 0xffffffffL, 4);
        addMulRowTail(r, a, a[5] & 0xffffffffL, 5);
        addMulRowTail(r, a, a[6] & 0xffffffffL, 6);
        addMulRowTail(r, a, a[7] & 0xffffffffL, 7);
        addMulRowTail(r, a, a[8] & 0xffffffffL, 8);
        addMulRowTail(r, a, a[9] & 0xffffffffL, 9);
        addMulRowTail(r, a, a[10] & 0xffffffffL, 10);
        addMulRowTail(r, a, a[11] & 0xffffffffL, 11);
        addMulRowTail(r, a, a[12] & 0xffffffffL, 12);
        addMulRowTail(r, a, a[13] & 0xffffffffL, 13);
        addMulRowTail(r, a, a[14] & 0xffffffffL, 14);
        addMulRowTail(r, a, a[15] & 0xffffffffL, 15);
        // There are seventeen diagonal terms, one for each input word 0 to 16, and diagonal i owns
        // output words 2i and 2i+1.
        int tMax = 17;
        long carry = 0;
        // vPrev keeps the previous output word so its top bit can be carried into the current word
        // when doubling. It starts at 0 because word 0 has nothing below it.
        int vPrev = 0;
        // Doubles the accumulated cross products and adds the squares of the
        // single words.
        for (int i = 0, p = 0; i < tMax; ++i, p += 2) {
            // Example: a = [1, 1] (value 2^32 + 1). The first pass leaves r[1] = 1. Iteration 0
            // writes r[0] = 1 and doubles r[1] to 2, and iteration 1 writes r[2] = 1, giving 1 +
            // 2*2^32 + 2^64.
            long ai = a[i] & 0xffffffffL;
            long aHat = ai * ai;
            int low = r[p];
            long v = vPrev >>> 31 | low << 1;
            // low << 1 is an int shift that may come out negative. Widening to long sign-extends
            // it, so the mask is needed to add only its 32 bits.
            v &= 0xffffffffL;
            aHat += v + carry;
            r[p] = (int) aHat;
            aHat >>>= 32;
            vPrev = r[p + 1];
            v = low >>> 31 | vPrev << 1;
            v &= 0xffffffffL;
            aHat += v;
            r[p + 1] = (int) aHat;
            // After the last diagonal the carry is not stored; the square of a 17-word value fits
            // in 34 words.
            carry = aHat >>> 32;
        }

        // The array is replaced rather than written into, which is why squareToNew can pass a
        // result object that has no array of its own.
        res.words = r;
        return res;
    }


    /**
     * Computes {@code t} left shifted by {@code i} bits and stores the result
     * in {@code res}.
     *
     * @param res
     *            The result returned in this parameter.
     * @param t
     *            The operand to be shifted.
     * @param i
     *            The shift distance in bits.
     * @return {@code res} after modification
     */
    private static IntArrayFieldElement3 shiftLeftInto(final IntArrayFieldElement3 res,
                                                       final IntArrayFieldElement3 t,
                                                       final int i) {

        // Writes go from word 17 down to word 0, and result word k reads only t words k and k-1,
        // so res may be t without any input word being overwritten before it is read.
        final int[] resWords = res.words;
        final int[] tWords = t.words;
        // Distances 1 to 31 give correct results. Java uses only the low five bits of an int shift
        // count, so i = 0 would make a rightShift of 32 act as a shift of 0.
        final int rightShift = 32 - i;

        // Word 17 of t is not read. The top result word holds only the bits pushed out of word 16.
        // Example with i = 4: bits 28 to 31 of word 16 become bits 0 to 3 of word 17.
        resWords[17] = tWords[16] >>> rightShift;
        resWords[16] = tWords[16] << i | tWords[15] >>> rightShift;
        resWords[15] = tWords[15] << i | tWords[14] >>> rightShift;
        resWords[14] = tWords[14] << i | tWords[13] >>> rightShift;
        resWords[13] = tWords[13] << i | tWords[12] >>> rightShift;
        resWords[12] = tWords[12] << i | tWords[11] >>> rightShift;
        resWords[11] = tWords[11] << i | tWords[10] >>> rightShift;
        resWords[10] = tWords[10] << i | tWords[9] >>> rightShift;
        resWords[9] = tWords[9] << i | tWords[8] >>> rightShift;
        resWords[8] = tWords[8] << i | tWords[7] >>> rightShift;
        resWords[7] = tWords[7] << i | tWords[6] >>> rightShift;
        resWords[6] = tWords[6] << i | tWords[5] >>> rightShift;
        resWords[5] = tWords[5] << i | tWords[4] >>> rightShift;
        resWords[4] = tWords[4] << i | tWords[3] >>> rightShift;
        resWords[3] = tWords[3] << i | tWords[2] >>> rightShift;
        resWords[2] = tWords[2] << i | tWords[1] >>> rightShift;
        resWords[1] = tWords[1] << i | tWords[0] >>> rightShift;
        resWords[0] = tWords[0] << i;

        return res;
    }


    /**
     * Multiplies {@code x} by {@code y} and stores the result in
     * {@code res}.
     *
     * @param res
     *            The result returned in this parameter.
     * @param x
     *            The first operand.
     * @param y
     *            The second operand.
     * @return {@code res} after modification
     */
    private static IntArrayFieldElement3 multiply(final IntArrayFieldElement3 res,
                                                  final IntArrayFieldElement3 x,
                                                  final IntArrayFieldElement3 y) {

        // A fresh 34-word array holds the full product, so x, y and res may all be the same
        // object.
        final int[] r = new int[34];
        final int[] a = x.words;
        final int[] b = y.words;

        // Schoolbook multiplication: row i adds b times a[i] into r starting at word i. Word 17 of
        // a and of b takes no part.
        mulAddRow(r, b, a[0] & 0xffffffffL, 0);
        mulAddRow(r, b, a[1] & 0xffffffffL, 1);
        mulAddRow(r, b, a[2] & 0xffffffffL, 2);
        mulAddRow(r, b, a[3] & 0xffffffffL, 3);
        mulAddRow(r, b, a[4] & 0xffffffffL, 4);
        mulAddRow(r, b, a[5] & 0xffffffffL, 5);
        mulAddRow(r, b, a[6] & 0xffffffffL, 6);
        mulAddRow(r, b, a[7] & 0xffffffffL, 7);
        mulAddRow(r, b, a[8] & 0xffffffffL, 8);
        mulAddRow(r, b, a[9] & 0xffffffffL, 9);
        mulAddRow(r, b, a[10] & 0xffffffffL, 10);
        mulAddRow(r, b, a[11] & 0xffffffffL, 11);
        mulAddRow(r, b, a[12] & 0xffffffffL, 12);
        mulAddRow(r, b, a[13] & 0xffffffffL, 13);
        mulAddRow(r, b, a[14] & 0xffffffffL, 14);
        mulAddRow(r, b, a[15] & 0xffffffffL, 15);
        mulAddRow(r, b, a[16] & 0xffffffffL, 16);

        // The product array replaces res.words, so multiplyCopy can pass a result object without
        // an array.
        res.words = r;
        return res;
    }


    /**
     * Multiply the multiword integer {@code y} by {@code a} as a long value
     * and add the result to {@code x}.
     *
     * @param x
     *            The value to be incremented.
     * @param y
     *            The value to be multiplied.
     * @param a
     *            The multiplier as a long value.
     * @param offset
     *            The start word index.
     */
    private static void mulAddRow(final int[] x, final int[] y, final long a,
                                  final int offset) {

        // One accumulator carries the carry between columns. Old word plus word product plus carry
        // is at most (2^32-1) + (2^32-1)^2 + (2^32-1) = 2^64 - 1, so the unsigned value always
        // fits the long when it is read back with >>>.
        long value = 0;
        value += (x[offset] & 0xffffffffL) + (y[0] & 0xffffffffL) * a;
        x[offset] = (int) value;
        value >>>= 32;
        value += (x[offset + 1] & 0xffffffffL) + (y[1] & 0xffffffffL) * a;
        x[offset + 1] = (int) value;
        value >>>= 32;
        value += (x[offset + 2] & 0xffffffffL) + (y[2] & 0xffffffffL) * a;
        x[offset + 2] = (int) value;
        value >>>= 32;
        value += (x[offset + 3] & 0xffffffffL) + (y[3] & 0xffffffffL) * a;
        x[offset + 3] = (int) value;
        value >>>= 32;
        value += (x[offset + 4] & 0xffffffffL) + (y[4] & 0xffffffffL) * a;
        x[offset + 4] = (int) value;
        value >>>= 32;
        value += (x[offset + 5] & 0xffffffffL) + (y[5] & 0xffffffffL) * a;
        x[offset + 5] = (int) value;
        value >>>= 32;
        value += (x[offset + 6] & 0xffffffffL) + (y[6] & 0xffffffffL) * a;
        x[offset + 6] = (int) value;
        value >>>= 32;
        value += (x[offset + 7] & 0xffffffffL) + (y[7] & 0xffffffffL) * a;
        x[offset + 7] = (int) value;
        value >>>= 32;
        value += (x[offset + 8] & 0xffffffffL) + (y[8] & 0xffffffffL) * a;
        x[offset + 8] = (int) value;
        value >>>= 32;
        value += (x[offset + 9] & 0xffffffffL) + (y[9] & 0xffffffffL) * a;
        x[offset + 9] = (int) value;
        value >>>= 32;
        value += (x[offset + 10] & 0xffffffffL) + (y[10] & 0xffffffffL) * a;
        x[offset + 10] = (int) value;
        value >>>= 32;
        value += (x[offset + 11] & 0xffffffffL) + (y[11] & 0xffffffffL) * a;
        x[offset + 11] = (int) value;
        value >>>= 32;
        value += (x[offset + 12] & 0xffffffffL) + (y[12] & 0xffffffffL) * a;
        x[offset + 12] = (int) value;
        value >>>= 32;
        value += (x[offset + 13] & 0xffffffffL) + (y[13] & 0xffffffffL) * a;
        x[offset + 13] = (int) value;
        value >>>= 32;
        value += (x[offset + 14] & 0xffffffffL) + (y[14] & 0xffffffffL) * a;
        x[offset + 14] = (int) value;
        value >>>= 32;
        value += (x[offset + 15] & 0xffffffffL) + (y[15] & 0xffffffffL) * a;
        x[offset + 15] = (int) value;
        value >>>= 32;
        value += (x[offset + 16] & 0xffffffffL) + (y[16] & 0xffffffffL) * a;
        x[offset + 16] = (int) value;
        // The final carry is assigned, not added. Rows run in increasing offset and the previous
        // row wrote only up to word offset + 16, so this word is still zero.
        x[offset + 17] = (int) (value >>> 32);
    }


    /**
     * Subtract {@code y} from {@code x} and store the result in
     * {@code res}.
     *
     * @param res
     *            Holds after method call the result of the subtraction.
     * @param x
     *            The minuend.
     * @param y
     *            The subtrahend.
     * @return {@code res} after modification
     */
    private static IntArrayFieldElement3 subtract(final IntArrayFieldElement3 res,
                                                  final MultiWordInteger x,
                                                  final MultiWordInteger y) {

        // As in add, word k of both operands is read before word k of res is written, so res may
        // be x or y.
        final int[] r = res.words;
        final int[] xWords = x.words;
        final int[] yWords = y.words;

        // Java long is signed, so a word difference below zero leaves sum negative, and sum >> 63
        // then yields -1 as the borrow, otherwise 0. Example: x = 0 and y = 1 give r[0] =
        // 0xFFFFFFFF, and the borrow of -1 turns every higher word into 0xFFFFFFFF.
        long sum = (xWords[0] & 0xffffffffL) - (yWords[0] & 0xffffffffL);
        r[0] = (int) sum;
        sum = (sum >> 63) + (xWords[1] & 0xffffffffL) - (yWords[1] & 0xffffffffL);
        r[1] = (int) sum;
        sum = (sum >> 63) + (xWords[2] & 0xffffffffL) - (yWords[2] & 0xffffffffL);
        r[2] = (int) sum;
        sum = (sum >> 63) + (xWords[3] & 0xffffffffL) - (yWords[3] & 0xffffffffL);
        r[3] = (int) sum;
        sum = (sum >> 63) + (xWords[4] & 0xffffffffL) - (yWords[4] & 0xffffffffL);
        r[4] = (int) sum;
        sum = (sum >> 63) + (xWords[5] & 0xffffffffL) - (yWords[5] & 0xffffffffL);
        r[5] = (int) sum;
        sum = (sum >> 63) + (xWords[6] & 0xffffffffL) - (yWords[6] & 0xffffffffL);
        r[6] = (int) sum;
        sum = (sum >> 63) + (xWords[7] & 0xffffffffL) - (yWords[7] & 0xffffffffL);
        r[7] = (int) sum;
        sum = (sum >> 63) + (xWords[8] & 0xffffffffL) - (yWords[8] & 0xffffffffL);
        r[8] = (int) sum;
        sum = (sum >> 63) + (xWords[9] & 0xffffffffL) - (yWords[9] & 0xffffffffL);
        r[9] = (int) sum;
        sum = (sum >> 63) + (xWords[10] & 0xffffffffL)
                - (yWords[10] & 0xffffffffL);
        r[10] = (int) sum;
        sum = (sum >> 63) + (xWords[11] & 0xffffffffL)
                - (yWords[11] & 0xffffffffL);
        r[11] = (int) sum;
        sum = (sum >> 63) + (xWords[12] & 0xffffffffL)
                - (yWords[12] & 0xffffffffL);
        r[12] = (int) sum;
        sum = (sum >> 63) + (xWords[13] & 0xffffffffL)
                - (yWords[13] & 0xffffffffL);
        r[13] = (int) sum;
        sum = (sum >> 63) + (xWords[14] & 0xffffffffL)
                - (yWords[14] & 0xffffffffL);
        r[14] = (int) sum;
        sum = (sum >> 63) + (xWords[15] & 0xffffffffL)
                - (yWords[15] & 0xffffffffL);
        r[15] = (int) sum;
        sum = (sum >> 63) + (xWords[16] & 0xffffffffL)
                - (yWords[16] & 0xffffffffL);
        r[16] = (int) sum;
        sum = (sum >> 63) + (xWords[17] & 0xffffffffL)
                - (yWords[17] & 0xffffffffL);
        r[17] = (int) sum;

        // modified is set exactly when a borrow leaves word 17. That happens when y is larger than
        // x as 18-word unsigned values, and the result then wraps modulo 2^576.
        res.modified = sum < 0L;
        return res;
    }


    /**
     * Computes the operand left shifted by 1 bit and stores the result in
     * {@code res}.
     *
     * @param res
     *            The result returned in this parameter.
     * @param t
     *            The operand to be shifted.
     * @return {@code res} after modification
     */
    private static IntArrayFieldElement3 shiftLeftOne(final IntArrayFieldElement3 res,
                                                      final IntArrayFieldElement3 t) {

        // Uses the same top-down order as shiftLeftInto with the distance fixed at one, so res may
        // be t. Bit 31 of word 16 moves into word 17, and word 17 of t is not read.
        final int[] resWords = res.words;
        final int[] tWords = t.words;

        resWords[17] = tWords[16] >>> 31;
        resWords[16] = tWords[16] << 1 | tWords[15] >>> 31;
        resWords[15] = tWords[15] << 1 | tWords[14] >>> 31;
        resWords[14] = tWords[14] << 1 | tWords[13] >>> 31;
        resWords[13] = tWords[13] << 1 | tWords[12] >>> 31;
        resWords[12] = tWords[12] << 1 | tWords[11] >>> 31;
        resWords[11] = tWords[11] << 1 | tWords[10] >>> 31;
        resWords[10] = tWords[10] << 1 | tWords[9] >>> 31;
        resWords[9] = tWords[9] << 1 | tWords[8] >>> 31;
        resWords[8] = tWords[8] << 1 | tWords[7] >>> 31;
        resWords[7] = tWords[7] << 1 | tWords[6] >>> 31;
        resWords[6] = tWords[6] << 1 | tWords[5] >>> 31;
        resWords[5] = tWords[5] << 1 | tWords[4] >>> 31;
        resWords[4] = tWords[4] << 1 | tWords[3] >>> 31;
        resWords[3] = tWords[3] << 1 | tWords[2] >>> 31;
        resWords[2] = tWords[2] << 1 | tWords[1] >>> 31;
        resWords[1] = tWords[1] << 1 | tWords[0] >>> 31;
        resWords[0] = tWords[0] << 1;
        return res;
    }


    /**
     * Multiply {@code v} by {@code a} as a long value and add the result
     * to {@code res}.
     *
     * @param res
     *            The value to be incremented.
     * @param v
     *            The value to be multiplied.
     * @param a
     *            The multiplier as a long value.
     * @param offset
     *            The start word index.
     */
    private static void addMulRowTail(final int[] res, final int[] v,
                                      final long a, final int offset) {

        // Starting at j = offset + 1 skips the diagonal term and the pairs handled by earlier
        // rows, so each pair i < j is added once. Its product lands at word offset + j, and the
        // accumulator bound is the same as in mulAddRow.
        long value = 0;
        for (int j = offset + 1; j < 17; ++j) {
            value += (res[offset + j] & 0xffffffffL) + (v[j] & 0xffffffffL) * a;
            res[offset + j] = (int) value;
            value >>>= 32;
        }

        // The carry is assigned rather than added: the previous row put its own carry at offset +
        // 16, so word offset + 17 is still zero.
        res[offset + 17] = (int) value;
    }


    /**
     * Returns the word with the greatest significance.
     *
     * @return The word with the greatest significance.
     */
    public final IntArrayFieldElement3 highWord() {
        // Moves word 17 of this to position 0 of a fresh 18-word value. For an 18-word array this
        // is the value divided by 2^544.
        final int[] srcWords = new int[18];
        srcWords[0] = words[17];
        return new IntArrayFieldElement3(srcWords);
    }


    /**
     * Shifts all words of this integer one position to the right.
     *
     * @return This integer after shifting.
     */
    public final IntArrayFieldElement3 shiftWordsRight() {
        // Runs upward so each word is read before it is overwritten. Words 1 to 16 move down one
        // place, and words 16 and 17 end as zero.
        words[0] = words[1];
        words[1] = words[2];
        words[2] = words[3];
        words[3] = words[4];
        words[4] = words[5];
        words[5] = words[6];
        words[6] = words[7];
        words[7] = words[8];
        words[8] = words[9];
        words[9] = words[10];
        words[10] = words[11];
        words[11] = words[12];
        words[12] = words[13];
        words[13] = words[14];
        words[14] = words[15];
        words[15] = words[16];
        words[16] = 0;
        words[17] = 0;
        return this;
    }


    /**
     * Returns a copy of the lower 17 words of this integer.
     *
     * @return A new integer holding the lower 17 words.
     */
    public final IntArrayFieldElement3 copy17() {
        // Only words 0 to 16 are copied, so word 17 of the copy is zero and the result has 18
        // words even when this holds a 34-word product.
        int[] w = new int[18];
        System.arraycopy(words, 0, w, 0, 17);
        return new IntArrayFieldElement3(w);
    }


    @Override
    public final MultiWordInteger square() {
        // Replaces this object's array with a new 34-word square and returns this.
        return squareInPlace();
    }


    @Override
    public final MultiWordInteger shiftLeftThis(final int exp) {
        // Shifts this object in place by exp bits; the 1 to 31 range of shiftLeftInto applies.
        return shiftLeftByBitsInPlace(exp);
    }


    @Override
    public final MultiWordInteger shiftLeft(final int distance) {
        // Changes this object in place through shiftLeftByBits instead of returning a shifted
        // copy.
        return shiftLeftByBits(distance);
    }


    @Override
    public final MultiWordInteger addAndShiftDown(final MultiWordInteger arg) {
        // Adds in place and shifts the sum down by 17 words; see addWords for the array lengths it
        // needs.
        return addWords(arg);
    }


    @Override
    public final MultiWordInteger multiplyThis(final FieldOperand arg) {
        return multiplyInPlace(arg);
    }


    @Override
    public final MultiWordInteger addScaled(final long scalar, final MultiWordInteger arg) {
        // Not supported by this type: every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    @Override
    public final MultiWordInteger addLowAndShiftDown(final MultiWordInteger arg) {
        // Adds only the low 17 words of arg, then shifts down by 17 words; see addWordsTruncated.
        return addWordsTruncated(arg);
    }


    @Override
    public final MultiWordInteger multiplyOutOfPlace(final FieldOperand arg) {
        return multiplyCopy(arg);
    }


    @Override
    public final MultiWordInteger addOutOfPlace(final MultiWordInteger arg) {
        return addToNew(arg);
    }


    public final IntArrayFieldElement3 multiplyInPlace(final FieldOperand op) {
        // The cast throws ClassCastException for any other FieldOperand. multiply builds a new
        // product array, so op may be this object.
        return multiply(this, this, (IntArrayFieldElement3) op);
    }


    public final IntArrayFieldElement3 multiplyCopy(final FieldOperand op) {
        // The private constructor leaves words unset, which works here because multiply assigns
        // res.words itself.
        return multiply(new IntArrayFieldElement3(), this, (IntArrayFieldElement3) op);
    }


    @Override
    public final MultiWordInteger subtractFromThis(final MultiWordInteger op) {
        return subtractInPlaceChecked(op);
    }


    @Override
    public final MultiWordInteger subtractOutOfPlace(final MultiWordInteger op) {
        // Leaves this object unchanged and returns the difference in a new 18-word value whose
        // modified flag records the borrow.
        return subtractToNew(op);
    }


    @Override
    public final MultiWordInteger shiftRight(final int distance) {
        // Shifts this object in place and returns it.
        return shiftRightByBits(distance);
    }


    @Override
    public final MultiWordInteger shiftDownOneWord() {
        // Shifts this object in place by one word, with zeros filling the top two words.
        return shiftWordsRight();
    }


    @Override
    public final MultiWordInteger highWordValue() {
        return highWord();
    }


    @Override
    public final MultiWordInteger upperHalfValue() {
        // Reads words 17 to 33, so this must hold a 34-word array.
        return highWordsCopy();
    }


    @Override
    public final MultiWordInteger squareOutOfPlace() {
        return squareToNew();
    }


    @Override
    public final MultiWordInteger shiftLeftOutOfPlace(final int bits) {
        return shiftLeftToNew(bits);
    }


    @Override
    public final MultiWordInteger copy() {
        // The copy keeps words 0 to 16 only, as described at copy17.
        return copy17();
    }


    @Override
    public final MultiWordInteger doubleThis() {
        return doubleOneInPlace();
    }


    @Override
    public final MultiWordInteger doubleOutOfPlace() {
        return doubleOneToNew();
    }


    @Override
    public final MultiWordInteger shiftUpOneWord() {
        return shiftWordsLeftInPlace();
    }


    @Override
    public final MultiWordInteger halveThis() {
        return shiftRightOneInPlace();
    }


    public final IntArrayFieldElement3 squareInPlace() {
        return square(this, this);
    }


    public final IntArrayFieldElement3 squareToNew() {
        // As with multiplyCopy, square assigns the new array, so the result object needs no array
        // beforehand.
        return square(new IntArrayFieldElement3(), this);
    }


    public final IntArrayFieldElement3 doubleOneInPlace() {
        return shiftLeftOne(this, this);
    }


    public final IntArrayFieldElement3 doubleOneToNew() {
        // A zeroed 18-word array is supplied because shiftLeftOne writes into res.words instead of
        // replacing it.
        return shiftLeftOne(new IntArrayFieldElement3(new int[18]), this);
    }


    public final IntArrayFieldElement3 addInPlaceChecked(final MultiWordInteger val) {
        return add(this, this, val);
    }


    public final IntArrayFieldElement3 addToNew(final MultiWordInteger val) {
        // The sum goes into a new zeroed 18-word array, and this object is left unchanged.
        return add(new IntArrayFieldElement3(new int[18]), this, val);
    }


    public final IntArrayFieldElement3 subtractInPlaceChecked(final MultiWordInteger val) {
        // Subtracts in place; modified on this object then tells whether the result wrapped.
        return subtract(this, this, val);
    }


    public final IntArrayFieldElement3 subtractToNew(final MultiWordInteger val) {
        return subtract(new IntArrayFieldElement3(new int[18]), this, val);
    }


    public final IntArrayFieldElement3 shiftWordsLeftInPlace() {
        // Runs from the top down so each word moves before it is overwritten. The old word 17 is
        // dropped and word 0 becomes zero, which multiplies by 2^32 modulo 2^576.
        words[17] = words[16];
        words[16] = words[15];
        words[15] = words[14];
        words[14] = words[13];
        words[13] = words[12];
        words[12] = words[11];
        words[11] = words[10];
        words[10] = words[9];
        words[9] = words[8];
        words[8] = words[7];
        words[7] = words[6];
        words[6] = words[5];
        words[5] = words[4];
        words[4] = words[3];
        words[3] = words[2];
        words[2] = words[1];
        words[1] = words[0];
        words[0] = 0;
        return this;
    }


    public final IntArrayFieldElement3 shiftRightOneInPlace() {
        // Runs upward so word k + 1 is read before it changes, and the top word is filled with
        // zero, which halves the unsigned value and drops bit 0. Example: words [3, 1] become
        // [0x80000001, 0].
        words[0] = words[0] >>> 1 | words[1] << 31;
        words[1] = words[1] >>> 1 | words[2] << 31;
        words[2] = words[2] >>> 1 | words[3] << 31;
        words[3] = words[3] >>> 1 | words[4] << 31;
        words[4] = words[4] >>> 1 | words[5] << 31;
        words[5] = words[5] >>> 1 | words[6] << 31;
        words[6] = words[6] >>> 1 | words[7] << 31;
        words[7] = words[7] >>> 1 | words[8] << 31;
        words[8] = words[8] >>> 1 | words[9] << 31;
        words[9] = words[9] >>> 1 | words[10] << 31;
        words[10] = words[10] >>> 1 | words[11] << 31;
        words[11] = words[11] >>> 1 | words[12] << 31;
        words[12] = words[12] >>> 1 | words[13] << 31;
        words[13] = words[13] >>> 1 | words[14] << 31;
        words[14] = words[14] >>> 1 | words[15] << 31;
        words[15] = words[15] >>> 1 | words[16] << 31;
        words[16] = words[16] >>> 1 | words[17] << 31;
        words[17] >>>= 1;
        return this;
    }


    /**
     * Returns a new integer holding the 17 words starting at word index 17.
     *
     * @return A new integer holding the upper words.
     */
    public final IntArrayFieldElement3 highWordsCopy() {
        // Copies words 17 to 33 into positions 0 to 16 of a fresh 18-word value. This needs a
        // 34-word array and gives the value divided by 2^544.
        int[] w = new int[18];
        System.arraycopy(words, 17, w, 0, 17);
        return new IntArrayFieldElement3(w);
    }


    public final IntArrayFieldElement3 shiftLeftByBitsInPlace(final int n) {
        // Passes this object as both result and operand, so shiftLeftInto's range of 1 to 31 bits
        // applies.
        return shiftLeftInto(this, this, n);
    }


    public final IntArrayFieldElement3 shiftLeftToNew(final int n) {
        // The zeroed 18-word array is required because shiftLeftInto writes into res.words.
        return shiftLeftInto(new IntArrayFieldElement3(new int[18]), this, n);
    }


    public final IntArrayFieldElement3 shiftLeftByBits(final int nBits) {
        // nBytes is nBits divided by 32, the whole-word part of the distance. remainder is the
        // part kept by INDEX_MASK and shifted within words. Example: nBits = 40 gives nBytes = 1.
        final int nBytes = nBits >>> 5;
        final int remainder = nBits & INDEX_MASK;

        // Words 18 to 33 are cleared first, so positions the shifted value does not reach read as
        // zero. This needs a 34-word array, such as a product from square or multiply.
        words[33] = 0;
        words[32] = 0;
        words[31] = 0;
        words[30] = 0;
        words[29] = 0;
        words[28] = 0;
        words[27] = 0;
        words[26] = 0;
        words[25] = 0;
        words[24] = 0;
        words[23] = 0;
        words[22] = 0;
        words[21] = 0;
        words[20] = 0;
        words[19] = 0;
        words[18] = 0;
        if (remainder > 0) {
            final int rightShift = 32 - remainder;
            // Writes go from the highest target down, and target nBytes + k is never below source
            // k, so each source word is read before anything overwrites it. nBytes + 17 must stay
            // at most 33, so nBytes may be at most 16.
            words[nBytes + 17] = words[16] >>> rightShift;
            words[nBytes + 16] = words[16] << remainder | words[15] >>> rightShift;
            words[nBytes + 15] = words[15] << remainder | words[14] >>> rightShift;
            words[nBytes + 14] = words[14] << remainder | words[13] >>> rightShift;
            words[nBytes + 13] = words[13] << remainder | words[12] >>> rightShift;
            words[nBytes + 12] = words[12] << remainder | words[11] >>> rightShift;
            words[nBytes + 11] = words[11] << remainder | words[10] >>> rightShift;
            words[nBytes + 10] = words[10] << remainder | words[9] >>> rightShift;
            words[nBytes + 9] = words[9] << remainder | words[8] >>> rightShift;
            words[nBytes + 8] = words[8] << remainder | words[7] >>> rightShift;
            words[nBytes + 7] = words[7] << remainder | words[6] >>> rightShift;
            words[nBytes + 6] = words[6] << remainder | words[5] >>> rightShift;
            words[nBytes + 5] = words[5] << remainder | words[4] >>> rightShift;
            words[nBytes + 4] = words[4] << remainder | words[3] >>> rightShift;
            words[nBytes + 3] = words[3] << remainder | words[2] >>> rightShift;
            words[nBytes + 2] = words[2] << remainder | words[1] >>> rightShift;
            words[nBytes + 1] = words[1] << remainder | words[0] >>> rightShift;
            words[nBytes] = words[0] << remainder;
        } else {
            // With no bit remainder the words move up by nBytes as whole words. The shifting path
            // cannot cover this case, because a rightShift of 32 would act as a shift of 0 in
            // Java.
            words[nBytes + 16] = words[16];
            words[nBytes + 15] = words[15];
            words[nBytes + 14] = words[14];
            words[nBytes + 13] = words[13];
            words[nBytes + 12] = words[12];
            words[nBytes + 11] = words[11];
            words[nBytes + 10] = words[10];
            words[nBytes + 9] = words[9];
            words[nBytes + 8] = words[8];
            words[nBytes + 7] = words[7];
            words[nBytes + 6] = words[6];
            words[nBytes + 5] = words[5];
            words[nBytes + 4] = words[4];
            words[nBytes + 3] = words[3];
            words[nBytes + 2] = words[2];
            words[nBytes + 1] = words[1];
            words[nBytes + 0] = words[0];
        }

        // Clears the nBytes lowest words, which the move left holding their old values.
        for (int i = 0; i < nBytes; i++) {
            words[i] = 0;
        }

        return this;
    }


    public final IntArrayFieldElement3 shiftRightByBits(final int nBits) {
        // Runs upward so word k + 1 is read before it is overwritten. Each word keeps its own bits
        // shifted down and takes the low bits of the next word at its top, while word 17 is filled
        // with zeros from above.
        final int rightShift = 32 - (nBits & INDEX_MASK);
        words[0] = words[0] >>> nBits | words[1] << rightShift;
        words[1] = words[1] >>> nBits | words[2] << rightShift;
        words[2] = words[2] >>> nBits | words[3] << rightShift;
        words[3] = words[3] >>> nBits | words[4] << rightShift;
        words[4] = words[4] >>> nBits | words[5] << rightShift;
        words[5] = words[5] >>> nBits | words[6] << rightShift;
        words[6] = words[6] >>> nBits | words[7] << rightShift;
        words[7] = words[7] >>> nBits | words[8] << rightShift;
        words[8] = words[8] >>> nBits | words[9] << rightShift;
        words[9] = words[9] >>> nBits | words[10] << rightShift;
        words[10] = words[10] >>> nBits | words[11] << rightShift;
        words[11] = words[11] >>> nBits | words[12] << rightShift;
        words[12] = words[12] >>> nBits | words[13] << rightShift;
        words[13] = words[13] >>> nBits | words[14] << rightShift;
        words[14] = words[14] >>> nBits | words[15] << rightShift;
        words[15] = words[15] >>> nBits | words[16] << rightShift;
        words[16] = words[16] >>> nBits | words[17] << rightShift;
        words[17] >>>= nBits;
        return this;
    }


    @Override
    public final int compareMagnitude(final MultiWordInteger val) {
        // Words are compared from most to least significant, and the first word that differs
        // decides. XOR with 0x80000000 flips the sign bit, mapping unsigned order onto signed int
        // order.
        int yWord = val.words[17] ^ 0x80000000;
        // Example: 0 becomes 0x80000000, the smallest int, and 0xFFFFFFFF becomes 0x7FFFFFFF, the
        // largest, so 0xFFFFFFFF correctly compares above 1.
        int xWord = words[17] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[16] ^ 0x80000000;
        xWord = words[16] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[15] ^ 0x80000000;
        xWord = words[15] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[14] ^ 0x80000000;
        xWord = words[14] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[13] ^ 0x80000000;
        xWord = words[13] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[12] ^ 0x80000000;
        xWord = words[12] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[11] ^ 0x80000000;
        xWord = words[11] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[10] ^ 0x80000000;
        xWord = words[10] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[9] ^ 0x80000000;
        xWord = words[9] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[8] ^ 0x80000000;
        xWord = words[8] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[7] ^ 0x80000000;
        xWord = words[7] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[6] ^ 0x80000000;
        xWord = words[6] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[5] ^ 0x80000000;
        xWord = words[5] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[4] ^ 0x80000000;
        xWord = words[4] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[3] ^ 0x80000000;
        xWord = words[3] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[2] ^ 0x80000000;
        xWord = words[2] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[1] ^ 0x80000000;
        xWord = words[1] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        yWord = val.words[0] ^ 0x80000000;
        xWord = words[0] ^ 0x80000000;
        if (xWord < yWord) {
            return -1;
        }
        if (xWord > yWord) {
            return 1;
        }

        // Reached only when words 0 to 17 of both values match.
        return 0;
    }


    @Override
    public final boolean isOne() {
        // Checks words 0 to 16 only; word 17 is not examined.
        return words[0] == 1
                && words[1] == 0
                && words[2] == 0
                && words[3] == 0
                && words[4] == 0
                && words[5] == 0
                && words[6] == 0
                && words[7] == 0
                && words[8] == 0
                && words[9] == 0
                && words[10] == 0
                && words[11] == 0
                && words[12] == 0
                && words[13] == 0
                && words[14] == 0
                && words[15] == 0
                && words[16] == 0;
    }


    @Override
    public final int getWord(final int i) {
        // Only an i whose quotient by 32 is 16 takes the windowed path; any other i returns word
        // 17 as it stands.
        if ((i >>> 5) != 16) {
            return words[17];
        }

        // j is the bit offset within word 16. Example: i = 520 gives j = 8, and the result is
        // words[17] << 24 | words[16] >>> 8, the 32 bits starting at bit 520. j = 0 is handled
        // apart because a shift by 32 would act as a shift of 0.
        final int j = i & 0x1F;
        return (j == 0) ? words[16] : (words[17] << (32 - j)) | (words[16] >>> j);
    }


    public final IntArrayFieldElement3 addWords(final MultiWordInteger val) {
        // this and val both need at least 34 words. The first steps sum words 0 to 17 and keep
        // only the carry, and each later sum is written 17 places lower. The result is (this +
        // val) divided by 2^544, with the final carry in word 17.
        final int[] yWords = val.words;

        long X = (words[0] & 0xffffffffL) + (yWords[0] & 0xffffffffL);
        X = (X >>> 32) + (words[1] & 0xffffffffL)
                + (yWords[1] & 0xffffffffL);
        X = (X >>> 32) + (words[2] & 0xffffffffL)
                + (yWords[2] & 0xffffffffL);
        X = (X >>> 32) + (words[3] & 0xffffffffL)
                + (yWords[3] & 0xffffffffL);
        X = (X >>> 32) + (words[4] & 0xffffffffL)
                + (yWords[4] & 0xffffffffL);
        X = (X >>> 32) + (words[5] & 0xffffffffL)
                + (yWords[5] & 0xffffffffL);
        X = (X >>> 32) + (words[6] & 0xffffffffL)
                + (yWords[6] & 0xffffffffL);
        X = (X >>> 32) + (words[7] & 0xffffffffL)
                + (yWords[7] & 0xffffffffL);
        X = (X >>> 32) + (words[8] & 0xffffffffL)
                + (yWords[8] & 0xffffffffL);
        X = (X >>> 32) + (words[9] & 0xffffffffL)
                + (yWords[9] & 0xffffffffL);
        X = (X >>> 32) + (words[10] & 0xffffffffL)
                + (yWords[10] & 0xffffffffL);
        X = (X >>> 32) + (words[11] & 0xffffffffL)
                + (yWords[11] & 0xffffffffL);
        X = (X >>> 32) + (words[12] & 0xffffffffL)
                + (yWords[12] & 0xffffffffL);
        X = (X >>> 32) + (words[13] & 0xffffffffL)
                + (yWords[13] & 0xffffffffL);
        X = (X >>> 32) + (words[14] & 0xffffffffL)
                + (yWords[14] & 0xffffffffL);
        X = (X >>> 32) + (words[15] & 0xffffffffL)
                + (yWords[15] & 0xffffffffL);
        X = (X >>> 32) + (words[16] & 0xffffffffL)
                + (yWords[16] & 0xffffffffL);
        X = (X >>> 32) + (words[17] & 0xffffffffL)
                + (yWords[17] & 0xffffffffL);
        // Word k is written only after word k + 17 has been read, and words 0 to 17 were already
        // consumed, so writing into the array being read does not disturb later steps.
        words[0] = (int) X;
        X = (X >>> 32) + (words[18] & 0xffffffffL)
                + (yWords[18] & 0xffffffffL);
        words[1] = (int) X;
        X = (X >>> 32) + (words[19] & 0xffffffffL)
                + (yWords[19] & 0xffffffffL);
        words[2] = (int) X;
        X = (X >>> 32) + (words[20] & 0xffffffffL)
                + (yWords[20] & 0xffffffffL);
        words[3] = (int) X;
        X = (X >>> 32) + (words[21] & 0xffffffffL)
                + (yWords[21] & 0xffffffffL);
        words[4] = (int) X;
        X = (X >>> 32) + (words[22] & 0xffffffffL)
                + (yWords[22] & 0xffffffffL);
        words[5] = (int) X;
        X = (X >>> 32) + (words[23] & 0xffffffffL)
                + (yWords[23] & 0xffffffffL);
        words[6] = (int) X;
        X = (X >>> 32) + (words[24] & 0xffffffffL)
                + (yWords[24] & 0xffffffffL);
        words[7] = (int) X;
        X = (X >>> 32) + (words[25] & 0xffffffffL)
                + (yWords[25] & 0xffffffffL);
        words[8] = (int) X;
        X = (X >>> 32) + (words[26] & 0xffffffffL)
                + (yWords[26] & 0xffffffffL);
        words[9] = (int) X;
        X = (X >>> 32) + (words[27] & 0xffffffffL)
                + (yWords[27] & 0xffffffffL);
        words[10] = (int) X;
        X = (X >>> 32) + (words[28] & 0xffffffffL)
                + (yWords[28] & 0xffffffffL);
        words[11] = (int) X;
        X = (X >>> 32) + (words[29] & 0xffffffffL)
                + (yWords[29] & 0xffffffffL);
        words[12] = (int) X;
        X = (X >>> 32) + (words[30] & 0xffffffffL)
                + (yWords[30] & 0xffffffffL);
        words[13] = (int) X;
        X = (X >>> 32) + (words[31] & 0xffffffffL)
                + (yWords[31] & 0xffffffffL);
        words[14] = (int) X;
        X = (X >>> 32) + (words[32] & 0xffffffffL)
                + (yWords[32] & 0xffffffffL);
        words[15] = (int) X;
        X = (X >>> 32) + (words[33] & 0xffffffffL)
                + (yWords[33] & 0xffffffffL);
        words[16] = (int) X;
        words[17] = (int) (X >>> 32);

        return this;
    }


    @Override
    public final boolean isZero() {
        // Like isOne, this checks only words 0 to 16.
        return words[0] == 0
                && words[1] == 0
                && words[2] == 0
                && words[3] == 0
                && words[4] == 0
                && words[5] == 0
                && words[6] == 0
                && words[7] == 0
                && words[8] == 0
                && words[9] == 0
                && words[10] == 0
                && words[11] == 0
                && words[12] == 0
                && words[13] == 0
                && words[14] == 0
                && words[15] == 0
                && words[16] == 0;
    }


    /**
     * Only words 0 to 16 of val are added, so val may have 18 words while this must have 34. From
     * word 17 on only the carry travels through this array.
     */
    public final IntArrayFieldElement3 addWordsTruncated(final MultiWordInteger val) {
        final int[] yWords = val.words;

        long X = (words[0] & 0xffffffffL) + (yWords[0] & 0xffffffffL);
        X = (X >>> 32) + (words[1] & 0xffffffffL)
                + (yWords[1] & 0xffffffffL);
        X = (X >>> 32) + (words[2] & 0xffffffffL)
                + (yWords[2] & 0xffffffffL);
        X = (X >>> 32) + (words[3] & 0xffffffffL)
                + (yWords[3] & 0xffffffffL);
        X = (X >>> 32) + (words[4] & 0xffffffffL)
                + (yWords[4] & 0xffffffffL);
        X = (X >>> 32) + (words[5] & 0xffffffffL)
                + (yWords[5] & 0xffffffffL);
        X = (X >>> 32) + (words[6] & 0xffffffffL)
                + (yWords[6] & 0xffffffffL);
        X = (X >>> 32) + (words[7] & 0xffffffffL)
                + (yWords[7] & 0xffffffffL);
        X = (X >>> 32) + (words[8] & 0xffffffffL)
                + (yWords[8] & 0xffffffffL);
        X = (X >>> 32) + (words[9] & 0xffffffffL)
                + (yWords[9] & 0xffffffffL);
        X = (X >>> 32) + (words[10] & 0xffffffffL)
                + (yWords[10] & 0xffffffffL);
        X = (X >>> 32) + (words[11] & 0xffffffffL)
                + (yWords[11] & 0xffffffffL);
        X = (X >>> 32) + (words[12] & 0xffffffffL)
                + (yWords[12] & 0xffffffffL);
        X = (X >>> 32) + (words[13] & 0xffffffffL)
                + (yWords[13] & 0xffffffffL);
        X = (X >>> 32) + (words[14] & 0xffffffffL)
                + (yWords[14] & 0xffffffffL);
        X = (X >>> 32) + (words[15] & 0xffffffffL)
                + (yWords[15] & 0xffffffffL);
        X = (X >>> 32) + (words[16] & 0xffffffffL)
                + (yWords[16] & 0xffffffffL);
        X = (X >>> 32) + (words[17] & 0xffffffffL);
        // The stored result is (this + low 17 words of val) divided by 2^544, with the carry out
        // of word 33 in word 17.
        words[0] = (int) X;
        X = (X >>> 32) + (words[18] & 0xffffffffL);
        words[1] = (int) X;
        X = (X >>> 32) + (words[19] & 0xffffffffL);
        words[2] = (int) X;
        X = (X >>> 32) + (words[20] & 0xffffffffL);
        words[3] = (int) X;
        X = (X >>> 32) + (words[21] & 0xffffffffL);
        words[4] = (int) X;
        X = (X >>> 32) + (words[22] & 0xffffffffL);
        words[5] = (int) X;
        X = (X >>> 32) + (words[23] & 0xffffffffL);
        words[6] = (int) X;
        X = (X >>> 32) + (words[24] & 0xffffffffL);
        words[7] = (int) X;
        X = (X >>> 32) + (words[25] & 0xffffffffL);
        words[8] = (int) X;
        X = (X >>> 32) + (words[26] & 0xffffffffL);
        words[9] = (int) X;
        X = (X >>> 32) + (words[27] & 0xffffffffL);
        words[10] = (int) X;
        X = (X >>> 32) + (words[28] & 0xffffffffL);
        words[11] = (int) X;
        X = (X >>> 32) + (words[29] & 0xffffffffL);
        words[12] = (int) X;
        X = (X >>> 32) + (words[30] & 0xffffffffL);
        words[13] = (int) X;
        X = (X >>> 32) + (words[31] & 0xffffffffL);
        words[14] = (int) X;
        X = (X >>> 32) + (words[32] & 0xffffffffL);
        words[15] = (int) X;
        X = (X >>> 32) + (words[33] & 0xffffffffL);
        words[16] = (int) X;
        words[17] = (int) (X >>> 32);

        return this;
    }


    @Override
    public final int computeWordCount() {
        // Reports 18 even when a product has left a 34-word array in place.
        return 18;
    }


    @Override
    public final boolean equals(final Object obj) {
        // Any object that is not an IntArrayFieldElement3, null included, is unequal. Only words 0
        // to 16 are compared.
        if (!(obj instanceof IntArrayFieldElement3)) {
            return false;
        }
        final int[] objWords = ((IntArrayFieldElement3) obj).words;
        return words[0] == objWords[0]
                && words[1] == objWords[1]
                && words[2] == objWords[2]
                && words[3] == objWords[3]
                && words[4] == objWords[4]
                && words[5] == objWords[5]
                && words[6] == objWords[6]
                && words[7] == objWords[7]
                && words[8] == objWords[8]
                && words[9] == objWords[9]
                && words[10] == objWords[10]
                && words[11] == objWords[11]
                && words[12] == objWords[12]
                && words[13] == objWords[13]
                && words[14] == objWords[14]
                && words[15] == objWords[15]
                && words[16] == objWords[16];
    }


    @Override
    public final Object clone() {
        // Returns a copy made through copy17, so word 17 of the clone is zero.
        return copy17();
    }


    @Override
    public final int compareTo(final Object obj) {
        // A non-MultiWordInteger argument throws ClassCastException; the order is the unsigned
        // magnitude order of compareMagnitude.
        return compareMagnitude((MultiWordInteger) obj);
    }


    @Override
    public final MultiWordInteger addToThis(final MultiWordInteger val) {
        // Adds val into this object's own array, and the carry out of word 17 is dropped.
        return addInPlaceChecked(val);
    }
}
