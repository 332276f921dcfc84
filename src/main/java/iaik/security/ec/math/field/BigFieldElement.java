/*
 * Unsigned multi-word arithmetic on little-endian arrays of 32-bit words: words[0] is least
 * significant, words 0 to 8 hold the value and word 9 catches carries and shifted-out bits. Each
 * word is treated as unsigned by masking it with 0xffffffffL inside long arithmetic. Squaring and
 * multiplication build eighteen-word arrays, and addWide, addTruncated and upperWords bring that
 * upper half back down to ten words. Each MultiWordInteger override forwards to a named method,
 * and most operations come as an in-place form writing into this and a fresh-result form, both
 * built on one private static helper that takes the element to write into. equals, isZero and
 * isOne ignore word 9, while compareMagnitude includes it.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Multi-word integer made of nine 32-bit value words plus a carry word.
 * Products are kept in eighteen words.
 */
final class BigFieldElement extends MultiWordInteger {

    /**
     * Private constructor...
     */
    private BigFieldElement() {
        // Leaves words as the superclass constructor sets it; squareNew and multiplyNew use such
        // an element as a target whose words array the product helper then replaces.
        super();
    }


    /**
     * Constructor
     * @param p big integer to set this field element to
     */
    BigFieldElement(BigInteger p) {
        super();
        // Zero is special-cased to a fresh ten-word array and never reaches wordsFromBytes; any
        // other value is passed on as the big-endian two's-complement bytes that toByteArray
        // returns.
        this.words =
                p.signum() != 0 ? wordsFromBytes(p.toByteArray())
                        : new int[10];
    }


    /**
     * Constructor.
     * @param b byte array to interpret as big integer and set this field element to
     */
    BigFieldElement(byte[] b) {
        super();
        // Unlike the BigInteger constructor there is no zero special case here; every byte array
        // goes through wordsFromBytes.
        this.words = wordsFromBytes(b);
    }


    /**
     * Constructor.
     * @param r used as the internal representation for this field element.
     */
    BigFieldElement(int[] r) {
        super();
        // The array is stored as given, not copied, so later writes by the caller show up in this
        // element and the other way round; the helpers index words 0 to 9, so it needs at least
        // ten words.
        this.words = r;
    }


    /**
     * Computes the sum of the given multiword integers; the carry out of the
     * top word is dropped.
     *
     * @param r the sum will be stored here
     * @param a multiword integer
     * @param b multiword integer
     * @return sum of <code>a</code> and <code>b</code>.
     */
    private static BigFieldElement addInto(BigFieldElement r, MultiWordInteger a, MultiWordInteger b) {
        // Masking a word with this constant widens it to an unsigned value in a long, so two words
        // plus a carry, at most 2^33 - 1, never overflow.
        final long mask = 0xffffffffL;
        int[] ab = r.words;
        int[] ma = a.words;
        int[] mb = b.words;
        // Ripple carry: the low 32 bits of carryD become the result word and carryD >>> 32, which
        // is 0 or 1, flows into the next word. Each index is read before it is written, so r may
        // be the same element as a or b, as addInPlace relies on.
        long carryD = (ma[0] & mask) + (mb[0] & mask);
        ab[0] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[1] & mask) + (mb[1] & mask);
        ab[1] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[2] & mask) + (mb[2] & mask);
        ab[2] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[3] & mask) + (mb[3] & mask);
        ab[3] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[4] & mask) + (mb[4] & mask);
        ab[4] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[5] & mask) + (mb[5] & mask);
        ab[5] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[6] & mask) + (mb[6] & mask);
        ab[6] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[7] & mask) + (mb[7] & mask);
        ab[7] = (int) carryD;
        carryD = (carryD >>> 32) + (ma[8] & mask) + (mb[8] & mask);
        ab[8] = (int) carryD;
        // Word 9 takes the last carry plus both carry words, and anything beyond 32 bits is
        // dropped; ma[9] = 0xffffffff and mb[9] = 1 with no incoming carry give ab[9] = 0 and no
        // error.
        ab[9] = (int) ((carryD >>> 32) + (ma[9] & mask) + (mb[9] & mask));
        return r;
    }


    /**
     * Squares the nine low words of a into an eighteen-word product.
     * @param result the product will be stored here
     * @param a a field element
     * @return a*a.
     */
    static BigFieldElement squareInto(BigFieldElement result, BigFieldElement a) {
        // a.words is captured before result.words is replaced and the product is built in a fresh
        // array, so squareInPlace can pass one element as both arguments. Only words 0 to 8 of a
        // are read; the carry word takes no part.
        int[] m = a.words;
        int[] r = new int[18];
        // a0 is always zero, so adding it changes nothing; m0 holds the current row multiplier
        // m[i] as an unsigned long.
        long carryD, a0 = 0L, m0 = (0xffffffffL & m[0]);
        // Row 0 writes r[0] to r[9] outright, which initialises the fresh array; each later row i
        // adds m[i] times m[0..8] into r[i..i+8] and stores its final carry in r[i+9], a word no
        // earlier row has written.
        carryD = a0 + m0 * (0xffffffffL & m[0]);
        r[0] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1]);
        r[1] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2]);
        r[2] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3]);
        r[3] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4]);
        r[4] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5]);
        r[5] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6]);
        r[6] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8]);
        r[8] = (int) carryD;
        r[9] = (int) (carryD >>> 32);

        // One step adds a 32x32-bit product, the incoming carry and the existing word: at most
        // (2^32 - 1)^2 + 2(2^32 - 1) = 2^64 - 1, which fits the long when read unsigned, which is
        // why the carry is taken with >>> and not >>.
        carryD = a0 + (m0 = (0xffffffffL & m[1]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[1]);
        r[1] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[2]);
        r[2] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[3]);
        r[3] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[4]);
        r[4] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[5]);
        r[5] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[6]);
        r[6] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        r[10] = (int) (carryD >>> 32);

        carryD = a0 + (m0 = (0xffffffffL & m[2]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[2]);
        r[2] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[3]);
        r[3] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[4]);
        r[4] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[5]);
        r[5] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[6]);
        r[6] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[10]);
        r[10] = (int) carryD;
        r[11] = (int) (carryD >>> 32);

        carryD = a0 + (m0 = (0xffffffffL & m[3]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[3]);
        r[3] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[4]);
        r[4] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[5]);
        r[5] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[6]);
        r[6] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[10]);
        r[10] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[11]);
        r[11] = (int) carryD;
        r[12] = (int) (carryD >>> 32);

        carryD = a0 + (m0 = (0xffffffffL & m[4]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[4]);
        r[4] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[5]);
        r[5] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[6]);
        r[6] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[10]);
        r[10] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[11]);
        r[11] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[12]);
        r[12] = (int) carryD;
        r[13] = (int) (carryD >>> 32);

        carryD = a0 + (m0 = (0xffffffffL & m[5]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[5]);
        r[5] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[6]);
        r[6] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[10]);
        r[10] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[11]);
        r[11] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[12]);
        r[12] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[13]);
        r[13] = (int) carryD;
        r[14] = (int) (carryD >>> 32);

        carryD = a0 + (m0 = (0xffffffffL & m[6]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[6]);
        r[6] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[10]);
        r[10] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[11]);
        r[11] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[12]);
        r[12] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[13]);
        r[13] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[14]);
        r[14] = (int) carryD;
        r[15] = (int) (carryD >>> 32);

        carryD = a0 + (m0 = (0xffffffffL & m[7]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[7]);
        r[7] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[10]);
        r[10] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[11]);
        r[11] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[12]);
        r[12] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[13]);
        r[13] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[14]);
        r[14] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[15]);
        r[15] = (int) carryD;
        r[16] = (int) (carryD >>> 32);

        // The last row, for m[8], fills r[17], giving the full 576-bit square of the 288-bit
        // value; each cross product is computed twice rather than once and doubled, so the work
        // equals that of multiplyInto.
        carryD = a0 + (m0 = (0xffffffffL & m[8]))
                * (0xffffffffL & m[0]) + (0xffffffffL & r[8]);
        r[8] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[1])
                + (0xffffffffL & r[9]);
        r[9] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[2])
                + (0xffffffffL & r[10]);
        r[10] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[3])
                + (0xffffffffL & r[11]);
        r[11] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[4])
                + (0xffffffffL & r[12]);
        r[12] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[5])
                + (0xffffffffL & r[13]);
        r[13] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[6])
                + (0xffffffffL & r[14]);
        r[14] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[7])
                + (0xffffffffL & r[15]);
        r[15] = (int) carryD;
        carryD = (carryD >>> 32) + m0 * (0xffffffffL & m[8])
                + (0xffffffffL & r[16]);
        r[16] = (int) carryD;
        r[17] = (int) (carryD >>> 32);

        // The eighteen-word array replaces result.words; the array result held before is not
        // written to.
        result.words = r;
        return result;
    }


    /**
     * r = a << n, taken over the nine low words of a.
     *
     * @param r becomes the result
     * @param a multiword integer
     * @param n amount of bits to shift
     * @return r.
     */
    private static BigFieldElement shiftLeftInto(BigFieldElement r, BigFieldElement a, int n) {
        // ma belongs to the target r and ra to the source a.
        int[] ma = r.words;
        int[] ra = a.words;
        // nRev = 32 - n moves each source word's top n bits down into the low bits of the next
        // result word; for n = 4 and a[0] = 0xf0000000, r[0] gets 0 and r[1] receives 0xf in its
        // low four bits.
        int nRev = 32 - n;
        // Words are written from the top down so that, when r and a are the same element, each
        // source word is read before it is overwritten; the top n bits of word 8 land in word 9,
        // and the old word 9 of a is not used.
        ma[9] = ra[8] >>> nRev;
        ma[8] = (ra[8] << n) | (ra[7] >>> nRev);
        ma[7] = (ra[7] << n) | (ra[6] >>> nRev);
        ma[6] = (ra[6] << n) | (ra[5] >>> nRev);
        ma[5] = (ra[5] << n) | (ra[4] >>> nRev);
        ma[4] = (ra[4] << n) | (ra[3] >>> nRev);
        ma[3] = (ra[3] << n) | (ra[2] >>> nRev);
        ma[2] = (ra[2] << n) | (ra[1] >>> nRev);
        ma[1] = (ra[1] << n) | (ra[0] >>> nRev);
        ma[0] = (ra[0] << n);
        return r;
    }


    /**
     * Multiplies the nine low words of the given field elements into an
     * eighteen-word product.
     * @param r multiplication result will be stored here
     * @param a first field element
     * @param b second field element
     * @return a*b
     */
    private static BigFieldElement multiplyInto(BigFieldElement r, BigFieldElement a, BigFieldElement b) {
        // The product goes into a fresh eighteen-word array handed to r only at the end, so r may
        // be a or b; only words 0 to 8 of each operand are read.
        int[] result = new int[18];
        int[] aval = a.words;
        int[] bval = b.words;

        // Row i takes bval[i] as the multiplier a1 and adds a1 times aval[0..8] into
        // result[i..i+8], storing the row's last carry in result[i+9]; row 0 only initialises
        // words 0 to 9, so a0 here is just zero.
        long carryD, a0 = 0L, a1 = (0xffffffffL & bval[0]);
        carryD = a0 + a1 * (0xffffffffL & aval[0]);
        result[0] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1]);
        result[1] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2]);
        result[2] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3]);
        result[3] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4]);
        result[4] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5]);
        result[5] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6]);
        result[6] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8]);
        result[8] = (int) carryD;
        result[9] = (int) (carryD >>> 32);

        // The bound shown in squareInto holds here too: one word product plus a carry plus an
        // existing word never passes 2^64 - 1, so the unsigned shift recovers the exact carry.
        carryD = a0 + (a1 = (0xffffffffL & bval[1])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[1]);
        result[1] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[2]);
        result[2] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[3]);
        result[3] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[4]);
        result[4] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[5]);
        result[5] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[6]);
        result[6] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        result[10] = (int) (carryD >>> 32);

        carryD = a0 + (a1 = (0xffffffffL & bval[2])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[2]);
        result[2] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[3]);
        result[3] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[4]);
        result[4] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[5]);
        result[5] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[6]);
        result[6] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[10]);
        result[10] = (int) carryD;
        result[11] = (int) (carryD >>> 32);

        carryD = a0 + (a1 = (0xffffffffL & bval[3])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[3]);
        result[3] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[4]);
        result[4] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[5]);
        result[5] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[6]);
        result[6] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[10]);
        result[10] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[11]);
        result[11] = (int) carryD;
        result[12] = (int) (carryD >>> 32);

        carryD = a0 + (a1 = (0xffffffffL & bval[4])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[4]);
        result[4] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[5]);
        result[5] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[6]);
        result[6] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[10]);
        result[10] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[11]);
        result[11] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[12]);
        result[12] = (int) carryD;
        result[13] = (int) (carryD >>> 32);

        carryD = a0 + (a1 = (0xffffffffL & bval[5])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[5]);
        result[5] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[6]);
        result[6] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[10]);
        result[10] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[11]);
        result[11] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[12]);
        result[12] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[13]);
        result[13] = (int) carryD;
        result[14] = (int) (carryD >>> 32);

        carryD = a0 + (a1 = (0xffffffffL & bval[6])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[6]);
        result[6] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[10]);
        result[10] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[11]);
        result[11] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[12]);
        result[12] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[13]);
        result[13] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[14]);
        result[14] = (int) carryD;
        result[15] = (int) (carryD >>> 32);

        carryD = a0 + (a1 = (0xffffffffL & bval[7])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[7]);
        result[7] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[10]);
        result[10] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[11]);
        result[11] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[12]);
        result[12] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[13]);
        result[13] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[14]);
        result[14] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[15]);
        result[15] = (int) carryD;
        result[16] = (int) (carryD >>> 32);

        // After the row for bval[8], result[17] holds the final carry and all eighteen words form
        // the full product of the two nine-word values.
        carryD = a0 + (a1 = (0xffffffffL & bval[8])) * (0xffffffffL & aval[0])
                + (0xffffffffL & result[8]);
        result[8] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[1])
                + (0xffffffffL & result[9]);
        result[9] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[2])
                + (0xffffffffL & result[10]);
        result[10] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[3])
                + (0xffffffffL & result[11]);
        result[11] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[4])
                + (0xffffffffL & result[12]);
        result[12] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[5])
                + (0xffffffffL & result[13]);
        result[13] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[6])
                + (0xffffffffL & result[14]);
        result[14] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[7])
                + (0xffffffffL & result[15]);
        result[15] = (int) carryD;
        carryD = (carryD >>> 32) + a1 * (0xffffffffL & aval[8])
                + (0xffffffffL & result[16]);
        result[16] = (int) carryD;
        result[17] = (int) (carryD >>> 32);

        r.words = result;
        return r;

    }


    /**
     * Computes a - b.
     * @param r the difference will be stored here
     * @param a big multiword integer
     * @param b other multiword integer
     * @return a - b.
     */
    private static BigFieldElement subtractInto(BigFieldElement r, MultiWordInteger a, MultiWordInteger b) {
        // Same layout as addInto over all ten words, with borrows instead of carries.
        final long mask = 0xffffffffL;
        int[] ar = r.words;
        int[] aa = a.words;
        int[] ba = b.words;

        // Each step computes borrow + a[i] - b[i] as a signed long between -2^32 and 2^32 - 1; its
        // low 32 bits are the result word.
        long carryD = (aa[0] & mask) - (ba[0] & mask);
        ar[0] = (int) carryD;

        // carryD >> 63 is an arithmetic shift that gives -1 when the previous step went negative
        // and 0 otherwise, so it is the borrow; 0 - 1 in word 0 gives carryD = -1, r[0] =
        // 0xffffffff and a borrow of -1 into word 1.
        carryD = (carryD >> 63) + (aa[1] & mask) - (ba[1] & mask);
        ar[1] = (int) carryD;

        carryD = (carryD >> 63) + (aa[2] & mask) - (ba[2] & mask);
        ar[2] = (int) carryD;

        carryD = (carryD >> 63) + (aa[3] & mask) - (ba[3] & mask);
        ar[3] = (int) carryD;

        carryD = (carryD >> 63) + (aa[4] & mask) - (ba[4] & mask);
        ar[4] = (int) carryD;

        carryD = (carryD >> 63) + (aa[5] & mask) - (ba[5] & mask);
        ar[5] = (int) carryD;

        carryD = (carryD >> 63) + (aa[6] & mask) - (ba[6] & mask);
        ar[6] = (int) carryD;

        carryD = (carryD >> 63) + (aa[7] & mask) - (ba[7] & mask);
        ar[7] = (int) carryD;

        carryD = (carryD >> 63) + (aa[8] & mask) - (ba[8] & mask);
        ar[8] = (int) carryD;

        carryD = (carryD >> 63) + (aa[9] & mask) - (ba[9] & mask);
        ar[9] = (int) carryD;
        // A borrow out of word 9 means a was smaller than b as ten-word values and the result
        // wrapped modulo 2^320; the flag is set true then and false otherwise, overwriting
        // whatever it held, and it is the only signal of the wrap here.
        r.modified = carryD < 0;
        return r;
    }


    /**
     * r = 2 * a
     */
    private static BigFieldElement doubleInto(BigFieldElement r, BigFieldElement a) {
        // Same shape as shiftLeftInto with n fixed at 1: the top bit of word 8 moves into word 9,
        // the old word 9 of a is ignored, and the top-down order lets r and a be the same element.
        int[] ma = r.words;
        int[] ra = a.words;
        ma[9] = ra[8] >>> 31;
        ma[8] = (ra[8] << 1) | (ra[7] >>> 31);
        ma[7] = (ra[7] << 1) | (ra[6] >>> 31);
        ma[6] = (ra[6] << 1) | (ra[5] >>> 31);
        ma[5] = (ra[5] << 1) | (ra[4] >>> 31);
        ma[4] = (ra[4] << 1) | (ra[3] >>> 31);
        ma[3] = (ra[3] << 1) | (ra[2] >>> 31);
        ma[2] = (ra[2] << 1) | (ra[1] >>> 31);
        ma[1] = (ra[1] << 1) | (ra[0] >>> 31);
        ma[0] = (ra[0] << 1);
        return r;
    }


    /**
     * @return a new element (this[9] 0 0 0 0 0 0 0 0 0).
     */
    public final BigFieldElement highWord() {
        // Moves the carry word down to word 0 of a new ten-word element, so word 9 = 3 gives the
        // value 3; this element is unchanged.
        int[] arr = new int[10];
        arr[0] = words[9];
        return new BigFieldElement(arr);
    }


    /**
     * this = (this[1] this[2] ... this[8] 0 0)
     *
     * @return this.
     */
    public final BigFieldElement shiftWordsDown() {
        // Divides the nine value words by 2^32: word 0 is dropped and words 1 to 8 move down one
        // place. Word 8 and the carry word are cleared, so whatever word 9 held is discarded
        // instead of moving into word 8.
        words[0] = words[1];
        words[1] = words[2];
        words[2] = words[3];
        words[3] = words[4];
        words[4] = words[5];
        words[5] = words[6];
        words[6] = words[7];
        words[7] = words[8];
        words[8] = 0;
        words[9] = 0;
        return this;
    }


    /**
     * @return a copy of the nine low words of this.
     */
    public final BigFieldElement copy10() {
        // Only words 0 to 8 are copied; the carry word and any product words from 9 up come back
        // as zero, so clone and copy of an eighteen-word product keep just its low nine words.
        int[] arr = new int[10];
        System.arraycopy(words, 0, arr, 0, 9);
        return new BigFieldElement(arr);
    }


    /**
     * @return a new element holding words 9 to 17 of this.
     */
    public final BigFieldElement upperWords() {
        // Reads words 9 to 17, so this must hold an eighteen-word product such as squareInto or
        // multiplyInto leave; on a ten-word array System.arraycopy throws
        // IndexOutOfBoundsException. Product word 9 becomes word 0 and the new carry word is zero.
        int[] arr = new int[10];
        System.arraycopy(words, 9, arr, 0, 9);
        return new BigFieldElement(arr);
    }


    /**
     * This type has no scaled addition; every call fails with UnsupportedOperationException.
     */
    @Override
    public final MultiWordInteger addScaled(long value, MultiWordInteger other) {
        throw new UnsupportedOperationException();
    }


    /**
     * addWide adds b and keeps only the upper half of the eighteen-word sum, in place.
     */
    @Override
    public final MultiWordInteger addAndShiftDown(MultiWordInteger other) {
        return this.addWide(other);
    }


    /**
     * multiplyInPlace leaves this holding an eighteen-word product instead of a ten-word value.
     */
    @Override
    public final MultiWordInteger multiplyThis(FieldOperand operand) {
        return this.multiplyInPlace(operand);
    }


    /**
     * addNew writes the ten-word sum into a fresh element and leaves this unchanged.
     */
    @Override
    public final MultiWordInteger addOutOfPlace(MultiWordInteger other) {
        return this.addNew(other);
    }


    /**
     * Maps to shiftLeftWide, which shifts this in place and writes up to word 17, so this must
     * already hold an eighteen-word array.
     */
    @Override
    public final MultiWordInteger shiftLeft(int n) {
        return this.shiftLeftWide(n);
    }


    /**
     * addTruncated adds b's low words only for their carry, unlike addWide, which also adds b's
     * upper half.
     */
    @Override
    public final MultiWordInteger addLowAndShiftDown(MultiWordInteger other) {
        return this.addTruncated(other);
    }


    /**
     * multiplyNew leaves this unchanged and returns the eighteen-word product in a new element.
     */
    @Override
    public final MultiWordInteger multiplyOutOfPlace(FieldOperand operand) {
        return this.multiplyNew(operand);
    }


    /**
     * A clone carries only words 0 to 8; the carry word and any upper product words are not kept.
     */
    @Override
    public final Object clone() {
        return this.copy10();
    }


    /**
     * Orders by unsigned ten-word magnitude, returning -1, 0 or 1 as compareMagnitude does.
     */
    @Override
    public final int compareTo(Object other) {
        // other must be a MultiWordInteger; anything else throws ClassCastException.
        return this.compareMagnitude((MultiWordInteger) other);
    }


    /**
     * Yields words 9 to 17 as a new element, so it applies only to an eighteen-word product.
     */
    @Override
    public final MultiWordInteger upperHalfValue() {
        return this.upperWords();
    }


    /**
     * Drops word 0 and clears the carry word; see shiftWordsDown.
     */
    @Override
    public final MultiWordInteger shiftDownOneWord() {
        return this.shiftWordsDown();
    }


    /**
     * Returns the carry word as a new one-word value without changing this.
     */
    @Override
    public final MultiWordInteger highWordValue() {
        return this.highWord();
    }


    /**
     * squareInPlace gives this a new eighteen-word array holding the square.
     */
    @Override
    public final MultiWordInteger square() {
        return this.squareInPlace();
    }


    /**
     * shiftWordsUp multiplies by 2^32 within ten words, so the old word 9 is lost.
     */
    @Override
    public final MultiWordInteger shiftUpOneWord() {
        return this.shiftWordsUp();
    }


    /**
     * addInPlace keeps ten words and drops the carry out of word 9.
     */
    @Override
    public final MultiWordInteger addToThis(MultiWordInteger other) {
        return this.addInPlace(other);
    }


    /**
     * Halves in place, dropping the lowest bit; see halveInPlace.
     */
    @Override
    public final MultiWordInteger halveThis() {
        return this.halveInPlace();
    }


    /**
     * subtractNew leaves this unchanged and sets the modified flag on the new result.
     */
    @Override
    public final MultiWordInteger subtractOutOfPlace(MultiWordInteger other) {
        return this.subtractNew(other);
    }


    /**
     * doubleNew writes 2 * this into a fresh ten-word element.
     */
    @Override
    public final MultiWordInteger doubleOutOfPlace() {
        return this.doubleNew();
    }


    /**
     * squareNew returns the eighteen-word square in a new element and leaves this unchanged.
     */
    @Override
    public final MultiWordInteger squareOutOfPlace() {
        return this.squareNew();
    }


    /**
     * subtractInPlace sets modified on this when the subtraction borrows out of word 9.
     */
    @Override
    public final MultiWordInteger subtractFromThis(MultiWordInteger other) {
        return this.subtractInPlace(other);
    }


    /**
     * shiftLeftInPlace keeps ten words, unlike shiftLeft above, which uses the eighteen-word
     * layout.
     */
    @Override
    public final MultiWordInteger shiftLeftThis(int n) {
        return this.shiftLeftInPlace(n);
    }


    /**
     * Only shifts within one word are handled; see shiftRightInPlace.
     */
    @Override
    public final MultiWordInteger shiftRight(int bits) {
        return this.shiftRightInPlace(bits);
    }


    @Override
    public final MultiWordInteger shiftLeftOutOfPlace(int n) {
        return this.shiftLeftNew(n);
    }


    /**
     * doubleInPlace moves the top bit of word 8 into word 9.
     */
    @Override
    public final MultiWordInteger doubleThis() {
        return this.doubleInPlace();
    }


    /**
     * Same as clone: only the nine value words are copied.
     */
    @Override
    public final MultiWordInteger copy() {
        return this.copy10();
    }


    @Override
    public final boolean equals(Object obj) {
        // Any object of another class, null included, is unequal.
        if (!(obj instanceof BigFieldElement)) {
            return false;
        }
        // Only the nine low words are compared; the carry word is ignored.
        int[] arr1 = ((BigFieldElement) obj).words;
        // Two elements that differ only in word 9, such as a sum that carried into it, are equal
        // here while compareMagnitude orders them apart.
        return (words[0] == arr1[0]) && (words[1] == arr1[1])
                && (words[2] == arr1[2]) && (words[3] == arr1[3])
                && (words[4] == arr1[4]) && (words[5] == arr1[5])
                && (words[6] == arr1[6]) && (words[7] == arr1[7])
                && (words[8] == arr1[8]);
    }


    @Override
    public final int computeWordCount() {
        // The count includes the carry word and stays 10 even when the array holds an
        // eighteen-word product.
        return 10;
    }


    @Override
    public final int getWord(int k) {
        int word;
        // k is a bit index and k >>> 5 its word; only bit positions 256 to 287, which lie in word
        // 8, take the else branch, and every other k, negative ones included, returns the carry
        // word as it is.
        if (k >>> 5 != 8) {
            word = words[9];
        }
        else {
            k &= 0x1f;
            // The 32-bit window starting at bit k of word 8 takes its top bits from word 9, so k =
            // 4 gives words[8] >>> 4 | words[9] << 28. For k = 0 the upper part is forced to 0,
            // because a shift by 32 would act as a shift by 0 and OR in all of word 9.
            int upper = k != 0 ? words[9] << (32 - k) : 0;
            word = words[8] >>> k | upper;
        }
        return word;
    }


    /**
     * Unsigned comparison, most significant word first.
     */
    @Override
    public final int compareMagnitude(MultiWordInteger b) {
        // Flipping the sign bit maps unsigned order onto signed order: 0xffffffff becomes
        // 0x7fffffff, the largest int, and 0 becomes Integer.MIN_VALUE, so the plain < and > below
        // compare words as unsigned.
        final int mask = 0x80000000;
        int[] ma = this.words;
        int[] mb = b.words;
        // Words are compared from the carry word down and the first differing word decides, so the
        // number of steps depends on where the operands first differ; b needs at least ten words.
        if ((mask ^ ma[9]) < (mask ^ mb[9])) {
            return -1;
        }
        if ((mask ^ ma[9]) > (mask ^ mb[9])) {
            return 1;
        }

        if ((mask ^ ma[8]) < (mask ^ mb[8])) {
            return -1;
        }
        if ((mask ^ ma[8]) > (mask ^ mb[8])) {
            return 1;
        }

        if ((mask ^ ma[7]) < (mask ^ mb[7])) {
            return -1;
        }
        if ((mask ^ ma[7]) > (mask ^ mb[7])) {
            return 1;
        }

        if ((mask ^ ma[6]) < (mask ^ mb[6])) {
            return -1;
        }
        if ((mask ^ ma[6]) > (mask ^ mb[6])) {
            return 1;
        }

        if ((mask ^ ma[5]) < (mask ^ mb[5])) {
            return -1;
        }
        if ((mask ^ ma[5]) > (mask ^ mb[5])) {
            return 1;
        }

        if ((mask ^ ma[4]) < (mask ^ mb[4])) {
            return -1;
        }
        if ((mask ^ ma[4]) > (mask ^ mb[4])) {
            return 1;
        }

        if ((mask ^ ma[3]) < (mask ^ mb[3])) {
            return -1;
        }
        if ((mask ^ ma[3]) > (mask ^ mb[3])) {
            return 1;
        }

        if ((mask ^ ma[2]) < (mask ^ mb[2])) {
            return -1;
        }
        if ((mask ^ ma[2]) > (mask ^ mb[2])) {
            return 1;
        }

        if ((mask ^ ma[1]) < (mask ^ mb[1])) {
            return -1;
        }
        if ((mask ^ ma[1]) > (mask ^ mb[1])) {
            return 1;
        }

        if ((mask ^ ma[0]) < (mask ^ mb[0])) {
            return -1;
        }
        if ((mask ^ ma[0]) > (mask ^ mb[0])) {
            return 1;
        }

        // All ten words are equal, carry word included.
        return 0;

    }


    @Override
    public final boolean isOne() {
        // Only words 0 to 8 are tested, so a nonzero carry word does not stop a value from
        // counting as one; isZero below follows the same rule.
        return (words[0] == 1) && (words[1] == 0) && (words[2] == 0)
                && (words[3] == 0) && (words[4] == 0) && (words[5] == 0)
                && (words[6] == 0) && (words[7] == 0) && (words[8] == 0);
    }


    @Override
    public final boolean isZero() {
        return (words[0] == 0) && (words[1] == 0) && (words[2] == 0)
                && (words[3] == 0) && (words[4] == 0) && (words[5] == 0)
                && (words[6] == 0) && (words[7] == 0) && (words[8] == 0);
    }


    /**
     * this = (this + b) >>> 288, taken over all eighteen words; only the
     * carry of the nine low words is kept.
     */
    public final BigFieldElement addWide(MultiWordInteger b) {

        // Both this and b must hold eighteen words, since words up to index 17 are read from each.
        final long mask = 0xffffffffL;
        int[] ra = this.words;
        int[] mb = b.words;

        // Words 0 to 8 of the sum are never stored: they are added only to push their carry
        // upward, so the low half adds at most 1 to the result.
        long carryD = ((mask & ra[0]) + (mask & mb[0])) >>> 32;
        carryD = (carryD + (mask & ra[1]) + (mask & mb[1])) >>> 32;
        carryD = (carryD + (mask & ra[2]) + (mask & mb[2])) >>> 32;
        carryD = (carryD + (mask & ra[3]) + (mask & mb[3])) >>> 32;
        carryD = (carryD + (mask & ra[4]) + (mask & mb[4])) >>> 32;
        carryD = (carryD + (mask & ra[5]) + (mask & mb[5])) >>> 32;
        carryD = (carryD + (mask & ra[6]) + (mask & mb[6])) >>> 32;
        carryD = (carryD + (mask & ra[7]) + (mask & mb[7])) >>> 32;
        carryD = (carryD + (mask & ra[8]) + (mask & mb[8])) >>> 32;
        // From word 9 on, each sum word is stored nine places lower, so result word i is word i +
        // 9 of the sum and the result is (this + b) >>> 288. The read at index i + 9 always comes
        // before the write at index i, so b may be this.
        carryD = carryD + (mask & ra[9]) + (mask & mb[9]);
        ra[0] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[10]) + (mask & mb[10]);
        ra[1] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[11]) + (mask & mb[11]);
        ra[2] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[12]) + (mask & mb[12]);
        ra[3] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[13]) + (mask & mb[13]);
        ra[4] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[14]) + (mask & mb[14]);
        ra[5] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[15]) + (mask & mb[15]);
        ra[6] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[16]) + (mask & mb[16]);
        ra[7] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[17]) + (mask & mb[17]);
        ra[8] = (int) carryD;
        // The carry out of word 17 becomes the new word 9. Words 10 to 17 of this keep their old
        // values; only words 0 to 9 form the result.
        ra[9] = (int) (carryD >>> 32);

        return this;
    }


    /**
     * this = (this + (nine low words of b)) >>> 288, taken over all eighteen
     * words of this.
     */
    public final BigFieldElement addTruncated(MultiWordInteger b) {
        // Only words 0 to 8 of b are read, so b may be a ten-word element, but this still needs
        // eighteen words.
        final long mask = 0xffffffffL;
        int[] ra = this.words;
        int[] mb = b.words;

        long carryD = ((mask & ra[0]) + (mask & mb[0])) >>> 32;
        carryD = (carryD + (mask & ra[1]) + (mask & mb[1])) >>> 32;
        carryD = (carryD + (mask & ra[2]) + (mask & mb[2])) >>> 32;
        carryD = (carryD + (mask & ra[3]) + (mask & mb[3])) >>> 32;
        carryD = (carryD + (mask & ra[4]) + (mask & mb[4])) >>> 32;
        carryD = (carryD + (mask & ra[5]) + (mask & mb[5])) >>> 32;
        carryD = (carryD + (mask & ra[6]) + (mask & mb[6])) >>> 32;
        carryD = (carryD + (mask & ra[7]) + (mask & mb[7])) >>> 32;
        carryD = (carryD + (mask & ra[8]) + (mask & mb[8])) >>> 32;
        // From here only this's own upper words are added, along with the low half's carry, and
        // moved down nine places; if the low halves together pass 2^288, 1 is added to word 9 of
        // this before it becomes word 0.
        carryD = carryD + (mask & ra[9]);
        ra[0] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[10]);
        ra[1] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[11]);
        ra[2] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[12]);
        ra[3] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[13]);
        ra[4] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[14]);
        ra[5] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[15]);
        ra[6] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[16]);
        ra[7] = (int) carryD;
        carryD = (carryD >>> 32) + (mask & ra[17]);
        ra[8] = (int) carryD;
        ra[9] = (int) (carryD >>> 32);

        return this;
    }


    /**
     * The carry out of word 9 is dropped, as in addInto.
     */
    public final BigFieldElement addNew(MultiWordInteger b) {
        return addInto(new BigFieldElement(new int[10]), this, b);
    }


    public final BigFieldElement shiftLeftInPlace(int n) {
        // Shifts within one word: the top n bits of word 8 go into word 9 and the old word 9 is
        // discarded.
        return shiftLeftInto(this, this, n);
    }


    public final BigFieldElement addInPlace(MultiWordInteger b) {
        // addInto reads each word before writing it, so this can be both target and operand.
        return addInto(this, this, b);
    }


    public final BigFieldElement squareInPlace() {
        // this.words becomes a new eighteen-word array; the previous array is not written to.
        return squareInto(this, this);
    }


    /**
     * Like squareInPlace, replaces this.words with a fresh eighteen-word product of this and
     * operand.
     */
    public final BigFieldElement multiplyInPlace(FieldOperand operand) {
        // operand must be an BigFieldElement; otherwise the cast throws ClassCastException.
        return multiplyInto(this, this, (BigFieldElement) operand);
    }


    /**
     * Shifts the nine low words left by n bits within an eighteen-word array.
     */
    public final BigFieldElement shiftLeftWide(int n) {
        // n is split into whole words, n >>> 5, and a remaining bit count picked out by
        // INDEX_MASK; writes reach index wordShift + 9, so this must hold an eighteen-word array
        // and wordShift can be at most 8.
        int wordShift = n >>> 5;
        int bitShift = INDEX_MASK & n;
        int bitshiftFlipped;
        int[] ma = this.words;

        // Clearing words 10 to 17 first removes any earlier upper product half, so only the nine
        // value words are shifted; the old carry word is never used as a source.
        ma[17] = 0;
        ma[16] = 0;
        ma[15] = 0;
        ma[14] = 0;
        ma[13] = 0;
        ma[12] = 0;
        ma[11] = 0;
        ma[10] = 0;

        // A zero bit shift takes the plain copy branch, because 32 - 0 = 32 would act as a shift
        // by 0 and OR whole words together.
        if (bitShift > 0) {
            bitshiftFlipped = 32 - bitShift;
            // Targets are written from the highest down and each target index is at least its
            // source index, so every source word is read before the in-place writes reach it.
            ma[wordShift + 9] = ma[8] >>> bitshiftFlipped;
            ma[wordShift + 8] = (ma[8] << bitShift)
                    | (ma[7] >>> bitshiftFlipped);
            ma[wordShift + 7] = (ma[7] << bitShift)
                    | (ma[6] >>> bitshiftFlipped);
            ma[wordShift + 6] = (ma[6] << bitShift)
                    | (ma[5] >>> bitshiftFlipped);
            ma[wordShift + 5] = (ma[5] << bitShift)
                    | (ma[4] >>> bitshiftFlipped);
            ma[wordShift + 4] = (ma[4] << bitShift)
                    | (ma[3] >>> bitshiftFlipped);
            ma[wordShift + 3] = (ma[3] << bitShift)
                    | (ma[2] >>> bitshiftFlipped);
            ma[wordShift + 2] = (ma[2] << bitShift)
                    | (ma[1] >>> bitshiftFlipped);
            ma[wordShift + 1] = (ma[1] << bitShift)
                    | (ma[0] >>> bitshiftFlipped);
            ma[wordShift] = (ma[0] << bitShift);
        }
        else {
            ma[wordShift + 8] = ma[8];
            ma[wordShift + 7] = ma[7];
            ma[wordShift + 6] = ma[6];
            ma[wordShift + 5] = ma[5];
            ma[wordShift + 4] = ma[4];
            ma[wordShift + 3] = ma[3];
            ma[wordShift + 2] = ma[2];
            ma[wordShift + 1] = ma[1];
            ma[wordShift] = ma[0];
        }
        // Words below wordShift are cleared last, after the value words have moved up wordShift
        // places.
        for (int i = 0; i < wordShift; ++i) {
            ma[i] = 0;
        }
        return this;
    }


    public final BigFieldElement subtractInPlace(MultiWordInteger b) {
        // Sets modified on this when this was smaller than b.
        return subtractInto(this, this, b);
    }


    public final BigFieldElement shiftWordsUp() {
        // Top-down order lets the words move in place; the old word 9 is overwritten, so a value
        // using all ten words loses its top word.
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


    public final BigFieldElement shiftLeftNew(int n) {
        // The fresh ten-word target leaves this unchanged; as with the in-place form, the top n
        // bits of word 8 go into word 9.
        return shiftLeftInto(new BigFieldElement(new int[10]), this, n);
    }


    public final BigFieldElement shiftRightInPlace(int n) {
        // Each word takes its neighbour's low bits shifted up by comShift. The words go bottom up,
        // so each words[i + 1] is read before it is shifted, and word 9 is zero-filled last; the
        // shift by n itself uses only the low five bits of n, as Java does for int shifts.
        int bitShift = INDEX_MASK & n;
        int comShift = 32 - bitShift;
        this.words[0] = (this.words[0] >>> n) | (this.words[1] << comShift);
        this.words[1] = (this.words[1] >>> n) | (this.words[2] << comShift);
        this.words[2] = (this.words[2] >>> n) | (this.words[3] << comShift);
        this.words[3] = (this.words[3] >>> n) | (this.words[4] << comShift);
        this.words[4] = (this.words[4] >>> n) | (this.words[5] << comShift);
        this.words[5] = (this.words[5] >>> n) | (this.words[6] << comShift);
        this.words[6] = (this.words[6] >>> n) | (this.words[7] << comShift);
        this.words[7] = (this.words[7] >>> n) | (this.words[8] << comShift);
        this.words[8] = (this.words[8] >>> n) | (this.words[9] << comShift);
        this.words[9] >>>= n;
        return this;
    }


    public final BigFieldElement squareNew() {
        // The target comes from the private constructor, and squareInto then gives it the product
        // array.
        return squareInto(new BigFieldElement(), this);
    }


    public final BigFieldElement subtractNew(MultiWordInteger b) {
        // The fresh result carries the modified flag; this is untouched.
        return subtractInto(new BigFieldElement(new int[10]), this, b);
    }


    public final BigFieldElement doubleInPlace() {
        // The top bit of word 8 goes into word 9 and the old carry word is dropped.
        return doubleInto(this, this);
    }


    public final BigFieldElement doubleNew() {
        // this stays unchanged; the doubled value goes into a new ten-word element.
        return doubleInto(new BigFieldElement(new int[10]), this);
    }


    public final BigFieldElement multiplyNew(FieldOperand operand) {
        // The product goes into a fresh element. operand must be an BigFieldElement.
        return multiplyInto(new BigFieldElement(), this, (BigFieldElement) operand);
    }


    public final BigFieldElement halveInPlace() {

        // Divides by 2 in place: each word takes the low bit of the word above as its top bit,
        // bottom up, and the lowest bit of word 0 is dropped; words[1] = 1 with words[0] = 0 gives
        // words[0] = 0x80000000 and words[1] = 0.
        words[0] = (words[0] >>> 1) | (words[1] << 31);
        words[1] = (words[1] >>> 1) | (words[2] << 31);
        words[2] = (words[2] >>> 1) | (words[3] << 31);
        words[3] = (words[3] >>> 1) | (words[4] << 31);
        words[4] = (words[4] >>> 1) | (words[5] << 31);
        words[5] = (words[5] >>> 1) | (words[6] << 31);
        words[6] = (words[6] >>> 1) | (words[7] << 31);
        words[7] = (words[7] >>> 1) | (words[8] << 31);
        words[8] = (words[8] >>> 1) | (words[9] << 31);
        // Word 9 is zero-filled, since no word above it feeds it a bit.
        words[9] >>>= 1;
        return this;
    }

}
