/*
 * Implements fixed-length unsigned arithmetic on numbers held as little-endian arrays of 32-bit
 * words: twelve value words plus a thirteenth word that takes carries, and 24-word arrays for full
 * products and squares. Private static kernels take a result element and either write into its
 * array or replace it. Public wrappers get in-place behaviour by passing this as the result and
 * out-of-place behaviour by passing a fresh element, and the overridden MultiWordInteger methods
 * only forward to those wrappers. Multiplying or squaring swaps in a 24-word array, which the
 * methods reading words 13 to 23 require; the two halving additions then fold the upper half back
 * into words 0 to 12. Subtraction reports its final borrow through the inherited modified flag.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Word 0 is least significant. A plain element uses thirteen words, with word 12 holding bits
 * carried or shifted out of word 11. After multiplyInto or squareInto the same element holds a
 * 24-word product until one of the folding methods brings it back to thirteen significant words.
 * Several predicates and copies look only at words 0 to 11, so a nonzero word 12 is invisible to
 * them.
 */
final class IntArrayFieldElement2 extends MultiWordInteger
{

    /**
     * Leaves words unassigned. It is used only where multiplyInto or squareInto immediately
     * installs a fresh 24-word array as the result's words.
     */
    private IntArrayFieldElement2()
    {
    }

    /**
     * Zero gets a fresh all-zero 13-word array directly. Any other value goes through toByteArray,
     * which yields the big-endian two's-complement bytes, and then through the inherited
     * wordsFromBytes conversion, which decides the array length.
     */
    IntArrayFieldElement2(BigInteger value)
    {
        this.words = (value.signum() != 0 ? wordsFromBytes(value
            .toByteArray()) : new int[13]);
    }

    /**
     * The layout and length of the array come entirely from the inherited wordsFromBytes
     * conversion.
     */
    IntArrayFieldElement2(byte bytes[])
    {
        this.words = wordsFromBytes(bytes);
    }

    /**
     * The array is stored by reference, not copied, so later writes by the caller show through in
     * this element and the reverse. Kernels that write into words assume at least thirteen
     * entries.
     */
    IntArrayFieldElement2(int words[])
    {
        this.words = words;
    }

    /**
     * Adds words 0 to 12 of both operands into result's existing array. The carry out of word 12
     * is dropped, so the sum is taken modulo 2 to the power 416. Each index is read before it is
     * written, so result may be the same element as left or right; multiplyInPlaceBy relies on
     * this. Both operands need at least thirteen words.
     */
    private static IntArrayFieldElement2 addInto(IntArrayFieldElement2 result,
                                                 MultiWordInteger left, MultiWordInteger right)
    {
        int out[] = result.words;
        int lhs[] = left.words;
        int rhs[] = right.words;
        // The cast to long sign-extends, and the mask turns the word back into its unsigned value.
        // For example, 0xFFFFFFFF becomes 4294967295 instead of -1.
        long x = (long) lhs[0] & 0xffffffffL;
        long y = (long) rhs[0] & 0xffffffffL;
        // Two unsigned words plus a carry are at most 2^33 - 1, so the long never overflows and
        // sum >>> 32 is always 0 or 1.
        long sum = x + y + 0L;
        out[0] = (int) sum;
        x = (long) lhs[1] & 0xffffffffL;
        y = (long) rhs[1] & 0xffffffffL;
        // The previous column's carry is taken from bit 32 onward; only the low 32 bits of sum
        // were stored in the previous word.
        sum = (sum >>> 32) + (x + y);
        out[1] = (int) sum;
        x = (long) lhs[2] & 0xffffffffL;
        y = (long) rhs[2] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[2] = (int) sum;
        x = (long) lhs[3] & 0xffffffffL;
        y = (long) rhs[3] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[3] = (int) sum;
        x = (long) lhs[4] & 0xffffffffL;
        y = (long) rhs[4] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[4] = (int) sum;
        x = (long) lhs[5] & 0xffffffffL;
        y = (long) rhs[5] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[5] = (int) sum;
        x = (long) lhs[6] & 0xffffffffL;
        y = (long) rhs[6] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[6] = (int) sum;
        x = (long) lhs[7] & 0xffffffffL;
        y = (long) rhs[7] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[7] = (int) sum;
        x = (long) lhs[8] & 0xffffffffL;
        y = (long) rhs[8] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[8] = (int) sum;
        x = (long) lhs[9] & 0xffffffffL;
        y = (long) rhs[9] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[9] = (int) sum;
        x = (long) lhs[10] & 0xffffffffL;
        y = (long) rhs[10] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[10] = (int) sum;
        x = (long) lhs[11] & 0xffffffffL;
        y = (long) rhs[11] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        out[11] = (int) sum;
        x = (long) lhs[12] & 0xffffffffL;
        y = (long) rhs[12] & 0xffffffffL;
        // The carry produced here is never stored, which is where the result wraps modulo 2 to the
        // power 416.
        sum = x + y + (sum >>> 32);
        out[12] = (int) sum;
        return result;
    }

    // Squares a 12-word value into a new 24-word array: cross products first,
    // then doubled and the diagonal squares added.
    static IntArrayFieldElement2 squareInto(IntArrayFieldElement2 result,
                                            IntArrayFieldElement2 value)
    {
        // In squareSelf, result and value are the same element. This local keeps the old 12-word
        // array in reach after result.words is replaced at the end, so all reads still see the
        // input.
        int src[] = value.words;
        // A fresh zeroed array is needed because the rows below add into words written by earlier
        // rows. prod[0] and prod[23] are not touched until the doubling pass.
        int prod[] = new int[24];
        // First row: src[0] times src[j] for j from 1 to 11 lands at prod[j], since the column
        // index of a product is the sum of the two word indices.
        long w = (long) src[0] & 0xffffffffL;
        // A 32-by-32-bit product plus a carry below 2^32 is at most 2^64 - 2^32, so it fits in 64
        // bits. Shifting with >>> treats the long as unsigned even when bit 63 is set.
        long acc = w * ((long) src[1] & 0xffffffffL) + 0L;
        prod[1] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[2] & 0xffffffffL);
        prod[2] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[3] & 0xffffffffL);
        prod[3] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[4] & 0xffffffffL);
        prod[4] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[5] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[6] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[7] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[8] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[9] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[10] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) src[11] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        // The last carry of the row goes into a word no earlier row reached, so it is assigned
        // rather than added.
        prod[12] = (int) acc;
        // acc is below 2^32 here, so this shift leaves 0 and the next row starts with no carry.
        acc = acc >>> 32;
        // Row i covers only the products src[i]*src[j] with j > i, which begin at column 2i+1. For
        // example, src[1]*src[2] is added into prod[3]. Each product is counted once here and
        // doubled later.
        w = (long) src[1] & 0xffffffffL;
        // An existing word, a product and a carry together are at most (2^32-1) + (2^32-1)^2 +
        // (2^32-1) = 2^64 - 1, which is the most an unsigned 64-bit value can hold.
        acc += ((long) prod[3] & 0xffffffffL) + w * ((long) src[2] & 0xffffffffL);
        prod[3] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[4] & 0xffffffffL) + w * ((long) src[3] & 0xffffffffL);
        prod[4] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[5] & 0xffffffffL) + w * ((long) src[4] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) src[5] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) src[6] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) src[7] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) src[8] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        prod[13] = (int) acc;
        acc = acc >>> 32;
        // Row 2 begins at column 5 and ends by assigning its carry to prod[14], the same pattern
        // as row 1 shifted by two columns.
        w = (long) src[2] & 0xffffffffL;
        acc += ((long) prod[5] & 0xffffffffL) + w * ((long) src[3] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) src[4] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) src[5] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) src[6] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) src[7] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) src[8] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        prod[14] = (int) acc;
        acc = acc >>> 32;
        w = (long) src[3] & 0xffffffffL;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) src[4] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) src[5] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) src[6] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) src[7] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) src[8] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        prod[15] = (int) acc;
        acc = acc >>> 32;
        // Row 4 begins at column 9. Each later row is one product shorter, because j runs from i+1
        // to 11.
        w = (long) src[4] & 0xffffffffL;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) src[5] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) src[6] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) src[7] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) src[8] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        prod[16] = (int) acc;
        acc = acc >>> 32;
        w = (long) src[5] & 0xffffffffL;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) src[6] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) src[7] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) src[8] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        prod[17] = (int) acc;
        acc = acc >>> 32;
        w = (long) src[6] & 0xffffffffL;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) src[7] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) src[8] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        prod[18] = (int) acc;
        acc = acc >>> 32;
        w = (long) src[7] & 0xffffffffL;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) src[8] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[18] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[18] = (int) acc;
        acc = acc >>> 32;
        prod[19] = (int) acc;
        acc = acc >>> 32;
        w = (long) src[8] & 0xffffffffL;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) src[9] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[18] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[18] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[19] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[19] = (int) acc;
        acc = acc >>> 32;
        prod[20] = (int) acc;
        acc = acc >>> 32;
        w = (long) src[9] & 0xffffffffL;
        acc += ((long) prod[19] & 0xffffffffL) + w * ((long) src[10] & 0xffffffffL);
        prod[19] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[20] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[20] = (int) acc;
        acc = acc >>> 32;
        prod[21] = (int) acc;
        acc = acc >>> 32;
        // The final row holds the single product src[10]*src[11]. After it the cross-product sum
        // fills prod[1] to prod[22], and prod[23] is still zero.
        w = (long) src[10] & 0xffffffffL;
        acc += ((long) prod[21] & 0xffffffffL) + w * ((long) src[11] & 0xffffffffL);
        prod[21] = (int) acc;
        acc = acc >>> 32;
        prod[22] = (int) acc;
        acc = acc >>> 32;
        // double the cross products (using the words before they are overwritten) and add the squares
        w = (long) src[0] & 0xffffffffL;
        // prev and next carry the original, undoubled words from one step to the next. Each
        // doubled word needs the top bit of the word below it, which would be gone if that word
        // had already been overwritten.
        int prev = prod[0];
        // prev is prod[0], which the cross-product pass left at zero, so this adds src[0] squared
        // to nothing but zero.
        acc = acc + (w * w + ((prev << 1 | 0) & 0xffffffffL));
        prod[0] = (int) acc;
        acc = acc >>> 32;
        int next = prod[1];
        // Odd columns get only the doubled cross-product word. The high half of the preceding
        // square is already inside acc as carry. For example, prev = 0x80000000 and next = 1 give
        // 1 | 2 = 3.
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[1] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[1] & 0xffffffffL;
        next = prod[2];
        // Even column 2i receives src[i] squared plus the doubled word. The carry coming in from
        // an odd column is at most 1, so this sum stays below 2^64.
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[2] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[3];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[3] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[2] & 0xffffffffL;
        next = prod[4];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[4] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[5];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[5] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[3] & 0xffffffffL;
        next = prod[6];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[6] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[7];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[7] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[4] & 0xffffffffL;
        next = prod[8];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[8] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[9];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[9] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[5] & 0xffffffffL;
        next = prod[10];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[10] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[11];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[11] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[6] & 0xffffffffL;
        next = prod[12];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[12] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[13];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[13] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[7] & 0xffffffffL;
        next = prod[14];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[14] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[15];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[15] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[8] & 0xffffffffL;
        next = prod[16];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[16] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[17];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[17] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[9] & 0xffffffffL;
        next = prod[18];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[18] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[19];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[19] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[10] & 0xffffffffL;
        next = prod[20];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[20] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        next = prod[21];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[21] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        w = (long) src[11] & 0xffffffffL;
        // The last square is added at column 22. Its high half flows through acc into column 23.
        next = prod[22];
        acc = acc + (w * w + ((prev >>> 31 | next << 1) & 0xffffffffL));
        prod[22] = (int) acc;
        acc = acc >>> 32;
        prev = next;
        // prod[23] was never written by the cross-product pass, so next is zero. The stored word
        // is just the top bit of the doubled prod[22] plus the carry, and no carry can leave the
        // square of a 384-bit value.
        next = prod[23];
        acc += (prev >>> 31 | next << 1) & 0xffffffffL;
        prod[23] = (int) acc;
        // The element now carries a 24-word array. Thirteen-word methods see only its low words
        // until a folding method is applied.
        result.words = prod;
        return result;
    }

    /**
     * Shifts words 0 to 11 of value left by i bits into words 0 to 12 of result; the old word 12
     * of value is not read. i must be 1 to 31. Java uses only the low five bits of an int shift
     * count, so for i = 0 the complement 32 would act as 0 and neighbouring words would be ORed
     * together.
     */
    private static IntArrayFieldElement2 shiftLeftInto(
                                                       IntArrayFieldElement2 result,
                                                       IntArrayFieldElement2 value,
                                                       int i)
    {
        int out[] = result.words;
        int src[] = value.words;
        int j = 32 - i;
        // Words are produced from the top down. Each output index k reads only source indices k
        // and k-1, so when result and value are the same element no source word is overwritten
        // before it is read.
        out[12] = src[11] >>> j;
        out[11] = src[11] << i | src[10] >>> j;
        out[10] = src[10] << i | src[9] >>> j;
        out[9] = src[9] << i | src[8] >>> j;
        out[8] = src[8] << i | src[7] >>> j;
        out[7] = src[7] << i | src[6] >>> j;
        out[6] = src[6] << i | src[5] >>> j;
        out[5] = src[5] << i | src[4] >>> j;
        out[4] = src[4] << i | src[3] >>> j;
        out[3] = src[3] << i | src[2] >>> j;
        out[2] = src[2] << i | src[1] >>> j;
        // src[1] is captured before out[1] is written, which matters when out and src are the same
        // array.
        int k = src[1] << i;
        out[1] = src[0] >>> j | k;
        out[0] = src[0] << i;
        return result;
    }

    // Schoolbook product of two 12-word values into a new 24-word array.
    private static IntArrayFieldElement2 multiplyInto(IntArrayFieldElement2 result,
                                                      IntArrayFieldElement2 left,
                                                      IntArrayFieldElement2 right)
    {
        // The product is built in a new zeroed array, not in result's own array. This lets
        // multiplyInPlace pass this as both result and left without the rows clobbering input
        // words.
        int prod[] = new int[24];
        int lhs[] = left.words;
        int rhs[] = right.words;
        // Row 0 stores lhs[0] times each rhs word directly into prod[0] to prod[11], with its
        // final carry at prod[12]. No earlier partial sums exist to add.
        long w = (long) lhs[0] & 0xffffffffL;
        long acc = w * ((long) rhs[0] & 0xffffffffL) + 0L;
        prod[0] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[1] & 0xffffffffL);
        prod[1] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[2] & 0xffffffffL);
        prod[2] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[3] & 0xffffffffL);
        prod[3] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[4] & 0xffffffffL);
        prod[4] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[5] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[6] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[7] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[8] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[9] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[10] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += w * ((long) rhs[11] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        prod[12] = (int) acc;
        acc = acc >>> 32;
        // Row i adds lhs[i]*rhs[j] into prod[i+j] and assigns its final carry to prod[i+12], which
        // no earlier row reached. An existing word, a product and a carry never exceed 2^64 - 1,
        // so the unsigned shift keeps every column exact.
        w = (long) lhs[1] & 0xffffffffL;
        acc += ((long) prod[1] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[1] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[2] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[2] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[3] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[3] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[4] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[4] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[5] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        prod[13] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[2] & 0xffffffffL;
        acc += ((long) prod[2] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[2] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[3] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[3] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[4] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[4] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[5] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        prod[14] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[3] & 0xffffffffL;
        acc += ((long) prod[3] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[3] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[4] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[4] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[5] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        prod[15] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[4] & 0xffffffffL;
        acc += ((long) prod[4] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[4] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[5] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        prod[16] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[5] & 0xffffffffL;
        acc += ((long) prod[5] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[5] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        prod[17] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[6] & 0xffffffffL;
        acc += ((long) prod[6] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[6] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        prod[18] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[7] & 0xffffffffL;
        acc += ((long) prod[7] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[7] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[18] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[18] = (int) acc;
        acc = acc >>> 32;
        prod[19] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[8] & 0xffffffffL;
        acc += ((long) prod[8] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[8] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[18] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[18] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[19] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[19] = (int) acc;
        acc = acc >>> 32;
        prod[20] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[9] & 0xffffffffL;
        acc += ((long) prod[9] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[9] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[18] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[18] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[19] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[19] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[20] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[20] = (int) acc;
        acc = acc >>> 32;
        prod[21] = (int) acc;
        acc = acc >>> 32;
        w = (long) lhs[10] & 0xffffffffL;
        acc += ((long) prod[10] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[10] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[18] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[18] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[19] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[19] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[20] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[20] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[21] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL);
        prod[21] = (int) acc;
        acc = acc >>> 32;
        prod[22] = (int) acc;
        acc = acc >>> 32;
        // Last row: adds lhs[11] times each rhs word into prod[11] to prod[22], and the remaining
        // carry becomes prod[23].
        w = (long) lhs[11] & 0xffffffffL;
        acc += ((long) prod[11] & 0xffffffffL) + w * ((long) rhs[0] & 0xffffffffL);
        prod[11] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[12] & 0xffffffffL) + w * ((long) rhs[1] & 0xffffffffL);
        prod[12] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[13] & 0xffffffffL) + w * ((long) rhs[2] & 0xffffffffL);
        prod[13] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[14] & 0xffffffffL) + w * ((long) rhs[3] & 0xffffffffL);
        prod[14] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[15] & 0xffffffffL) + w * ((long) rhs[4] & 0xffffffffL);
        prod[15] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[16] & 0xffffffffL) + w * ((long) rhs[5] & 0xffffffffL);
        prod[16] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[17] & 0xffffffffL) + w * ((long) rhs[6] & 0xffffffffL);
        prod[17] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[18] & 0xffffffffL) + w * ((long) rhs[7] & 0xffffffffL);
        prod[18] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[19] & 0xffffffffL) + w * ((long) rhs[8] & 0xffffffffL);
        prod[19] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[20] & 0xffffffffL) + w * ((long) rhs[9] & 0xffffffffL);
        prod[20] = (int) acc;
        acc = acc >>> 32;
        acc += ((long) prod[21] & 0xffffffffL) + w * ((long) rhs[10] & 0xffffffffL);
        prod[21] = (int) acc;
        acc = acc >>> 32;
        // Same column step as the others, with the terms added in a different order; addition is
        // unchanged by the ordering.
        acc = ((long) prod[22] & 0xffffffffL) + w * ((long) rhs[11] & 0xffffffffL) + acc;
        prod[22] = (int) acc;
        acc = acc >>> 32;
        prod[23] = (int) acc;
        // result now owns a 24-word array. In multiplyInPlace, this element's old 13-word array is
        // simply no longer referenced.
        result.words = prod;
        return result;
    }

    /**
     * Subtracts words 0 to 12 of right from those of left into result's existing array, modulo 2
     * to the power 416. Each index is read before it is written, so result may alias either
     * operand; subtractFrom passes this twice.
     */
    private static IntArrayFieldElement2 subtractInto(IntArrayFieldElement2 result,
                                                      MultiWordInteger left, MultiWordInteger right)
    {
        int out[] = result.words;
        int lhs[] = left.words;
        int rhs[] = right.words;
        long x = (long) lhs[0] & 0xffffffffL;
        long y = (long) rhs[0] & 0xffffffffL;
        // Each column difference lies between -2^32 and 2^32 - 1. The int cast keeps the low 32
        // bits, which is the correct wrapped word. For example, 0 - 1 = -1 stores 0xFFFFFFFF.
        long diff = x - y;
        out[0] = (int) diff;
        x = (long) lhs[1] & 0xffffffffL;
        y = (long) rhs[1] & 0xffffffffL;
        // The arithmetic shift of a negative long gives -1, otherwise 0, so the borrow is
        // subtracted from the next column without a branch.
        diff = (diff >> 63) + (x - y);
        out[1] = (int) diff;
        x = (long) lhs[2] & 0xffffffffL;
        y = (long) rhs[2] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[2] = (int) diff;
        x = (long) lhs[3] & 0xffffffffL;
        y = (long) rhs[3] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[3] = (int) diff;
        x = (long) lhs[4] & 0xffffffffL;
        y = (long) rhs[4] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[4] = (int) diff;
        x = (long) lhs[5] & 0xffffffffL;
        y = (long) rhs[5] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[5] = (int) diff;
        x = (long) lhs[6] & 0xffffffffL;
        y = (long) rhs[6] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[6] = (int) diff;
        x = (long) lhs[7] & 0xffffffffL;
        y = (long) rhs[7] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[7] = (int) diff;
        x = (long) lhs[8] & 0xffffffffL;
        y = (long) rhs[8] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[8] = (int) diff;
        x = (long) lhs[9] & 0xffffffffL;
        y = (long) rhs[9] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[9] = (int) diff;
        x = (long) lhs[10] & 0xffffffffL;
        y = (long) rhs[10] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[10] = (int) diff;
        x = (long) lhs[11] & 0xffffffffL;
        y = (long) rhs[11] & 0xffffffffL;
        diff = (diff >> 63) + (x - y);
        out[11] = (int) diff;
        x = (long) lhs[12] & 0xffffffffL;
        y = (long) rhs[12] & 0xffffffffL;
        diff = x - y + (diff >> 63);
        out[12] = (int) diff;
        // The final difference is negative exactly when right exceeded left as 13-word unsigned
        // numbers. The flag records this, and the stored words are then the wrapped
        // two's-complement result. For example, 0 - 1 gives thirteen words of 0xFFFFFFFF and
        // modified set to true.
        result.modified = diff < 0L;
        return result;
    }

    /**
     * Doubles words 0 to 11 into words 0 to 12; word 12 of value is ignored, so its old content is
     * lost. Top-down order lets result and value be the same element, because each output word k
     * reads only source words k and k-1.
     */
    private static IntArrayFieldElement2 doubleInto(IntArrayFieldElement2 result,
                                                    IntArrayFieldElement2 value)
    {
        int out[] = result.words;
        int src[] = value.words;
        out[12] = src[11] >>> 31;
        out[11] = src[11] << 1 | src[10] >>> 31;
        out[10] = src[10] << 1 | src[9] >>> 31;
        out[9] = src[9] << 1 | src[8] >>> 31;
        out[8] = src[8] << 1 | src[7] >>> 31;
        out[7] = src[7] << 1 | src[6] >>> 31;
        out[6] = src[6] << 1 | src[5] >>> 31;
        out[5] = src[5] << 1 | src[4] >>> 31;
        out[4] = src[4] << 1 | src[3] >>> 31;
        out[3] = src[3] << 1 | src[2] >>> 31;
        out[2] = src[2] << 1 | src[1] >>> 31;
        out[1] = src[1] << 1 | src[0] >>> 31;
        out[0] = src[0] << 1;
        return result;
    }

    /**
     * Returns word 12 as a new element whose value is that single word. For example, a carry of 1
     * in word 12 gives an element equal to one.
     */
    public final IntArrayFieldElement2 highWord()
    {
        int words[] = new int[13];
        words[0] = this.words[12];
        return new IntArrayFieldElement2(words);
    }

    /**
     * Shifts words 1 to 11 down one place, dividing the low twelve words by 2^32 and dropping word
     * 0. Word 12 is not moved into word 11; both are set to zero. Ascending order reads each word
     * before it is overwritten.
     */
    public final IntArrayFieldElement2 shiftWordsDown()
    {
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
        words[11] = 0;
        words[12] = 0;
        return this;
    }

    /**
     * Copies only words 0 to 11 into a fresh 13-word array, so word 12 of the copy is zero. For a
     * 24-word product, the upper half is not carried over.
     */
    public final IntArrayFieldElement2 copy13()
    {
        int words[] = new int[13];
        System.arraycopy(this.words, 0, words, 0, 12);
        return new IntArrayFieldElement2(words);
    }

    /**
     * This element type offers no scaled addition; every call throws.
     */
    @Override
    public final MultiWordInteger addScaled(long l, MultiWordInteger other)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Forwards to addInPlace, which needs both this and other to hold 24-word arrays.
     */
    @Override
    public final MultiWordInteger addAndShiftDown(MultiWordInteger other)
    {
        return addInPlace(other);
    }

    /**
     * The operand must be an IntArrayFieldElement2, or the cast in multiplyInPlace throws
     * ClassCastException. Afterwards this holds a 24-word product.
     */
    @Override
    public final MultiWordInteger multiplyThis(FieldOperand operand)
    {
        return multiplyInPlace(operand);
    }

    /**
     * Forwards to shiftLeftBits, which writes up to word 23 and so needs a 24-word array in this
     * element.
     */
    @Override
    public final MultiWordInteger shiftLeft(int i)
    {
        return shiftLeftBits(i);
    }

    /**
     * Forwards to addWithoutReduction: this must hold 24 words and other at least 12.
     */
    @Override
    public final MultiWordInteger addLowAndShiftDown(MultiWordInteger other)
    {
        return addWithoutReduction(other);
    }

    /**
     * Leaves this unchanged and returns a new element holding the 24-word product.
     */
    @Override
    public final MultiWordInteger multiplyOutOfPlace(FieldOperand operand)
    {
        return productNew(operand);
    }

    /**
     * Forwards to multiplyNewFrom, which computes the 13-word sum of this and other into a new
     * element.
     */
    @Override
    public final MultiWordInteger addOutOfPlace(MultiWordInteger other)
    {
        return multiplyNewFrom(other);
    }

    /**
     * this is passed as both result and left. multiplyInto reads the old words through its local
     * reference and then installs the new product array, so the input is not corrupted
     * mid-computation.
     */
    public final IntArrayFieldElement2 multiplyInPlace(FieldOperand operand)
    {
        return multiplyInto(this, this, (IntArrayFieldElement2) operand);
    }

    /**
     * Returns a fresh element built by copy13 instead of calling Object.clone, so no
     * CloneNotSupportedException can arise and word 12 is not copied.
     */
    @Override
    public final Object clone()
    {
        return copy13();
    }

    /**
     * A non-MultiWordInteger argument fails with ClassCastException. The ordering is that of
     * compareMagnitude over thirteen words.
     */
    @Override
    public final int compareTo(Object obj)
    {
        return compareMagnitude((MultiWordInteger) obj);
    }

    /**
     * Squares in place; this ends up holding a 24-word array.
     */
    @Override
    public final MultiWordInteger square()
    {
        return squareSelf();
    }

    /**
     * Forwards to multiplyInPlaceBy, which adds other into this over thirteen words and drops any
     * carry beyond word 12.
     */
    @Override
    public final MultiWordInteger addToThis(MultiWordInteger other)
    {
        return multiplyInPlaceBy(other);
    }

    /**
     * The new element starts with no array; multiplyInto installs the 24-word product as its
     * words, and this stays unchanged.
     */
    public final IntArrayFieldElement2 productNew(FieldOperand operand)
    {
        return multiplyInto(new IntArrayFieldElement2(),
            this, (IntArrayFieldElement2) operand);
    }

    /**
     * Leaves this unchanged and returns a new element holding the 24-word square.
     */
    @Override
    public final MultiWordInteger squareOutOfPlace()
    {
        return squareNew();
    }

    /**
     * Shifts this left in place by i bits within thirteen words, with i between 1 and 31 as
     * shiftLeftInto requires.
     */
    @Override
    public final MultiWordInteger shiftLeftThis(int i)
    {
        return shiftLeftInPlace(i);
    }

    /**
     * Subtracts other from this in place and sets modified when the result wrapped below zero.
     */
    @Override
    public final MultiWordInteger subtractFromThis(MultiWordInteger other)
    {
        return subtractFrom(other);
    }

    /**
     * instanceof is false for null, so equals(null) returns false. Other element types are never
     * equal, even with the same words.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof IntArrayFieldElement2)) {
            return false;
        }
        // The other element needs at least twelve words, and word 12 is ignored by this
        // comparison.
        int other[] = ((IntArrayFieldElement2) obj).words;
        // Only words 0..11 are compared; word 12 is ignored.
        return words[0] == other[0] && words[1] == other[1] && words[2] == other[2] && words[3] == other[3] && words[4] == other[4] && words[5] == other[5] && words[6] == other[6] && words[7] == other[7] && words[8] == other[8] && words[9] == other[9] && words[10] == other[10] && words[11] == other[11];
    }

    /**
     * Reports 13 even while the element holds a 24-word product array.
     */
    @Override
    public final int computeWordCount()
    {
        return 13;
    }

    /**
     * Returns a shifted copy in a fresh 13-word array and leaves this unchanged.
     */
    @Override
    public final MultiWordInteger shiftLeftOutOfPlace(int i)
    {
        return shiftLeftCopy(i);
    }

    /**
     * Returns this minus other in a fresh 13-word array; modified is set on the new element, not
     * on this.
     */
    @Override
    public final MultiWordInteger subtractOutOfPlace(MultiWordInteger other)
    {
        return subtractCopy(other);
    }

    /**
     * Compares thirteen words as unsigned numbers, from word 12 down, and returns at the first
     * difference. Flipping the sign bit maps unsigned order onto signed int order. For example,
     * 0xFFFFFFFF becomes 0x7FFFFFFF, the largest int, while 1 becomes 0x80000001, a negative int,
     * so 0xFFFFFFFF correctly compares as larger. Other needs at least thirteen words.
     */
    @Override
    public final int compareMagnitude(MultiWordInteger other)
    {
        int j = words[12] ^ 0x80000000;
        int k = other.words[12] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[11] ^ 0x80000000;
        k = other.words[11] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[10] ^ 0x80000000;
        k = other.words[10] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[9] ^ 0x80000000;
        k = other.words[9] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[8] ^ 0x80000000;
        k = other.words[8] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[7] ^ 0x80000000;
        k = other.words[7] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[6] ^ 0x80000000;
        k = other.words[6] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[5] ^ 0x80000000;
        k = other.words[5] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[4] ^ 0x80000000;
        k = other.words[4] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[3] ^ 0x80000000;
        k = other.words[3] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[2] ^ 0x80000000;
        k = other.words[2] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[1] ^ 0x80000000;
        k = other.words[1] ^ 0x80000000;
        if (j < k)
            return -1;
        if (j > k)
            return 1;
        j = words[0] ^ 0x80000000;
        k = other.words[0] ^ 0x80000000;
        if (j < k)
            return -1;
        // All higher words were equal, so word 0 alone decides between 1 and 0.
        boolean greater = false;
        if (j > k)
            greater = true;
        return greater ? 1 : 0;
    }

    /**
     * Forwards to shiftRightInPlace, which shifts within thirteen words and does not move whole
     * words.
     */
    @Override
    public final MultiWordInteger shiftRight(int i)
    {
        return shiftRightInPlace(i);
    }

    /**
     * Word 12 is not checked, so an element with a nonzero carry word still reports one if words 0
     * to 11 read as 1.
     */
    @Override
    public final boolean isOne()
    {
        return words[0] == 1 && words[1] == 0 && words[2] == 0 && words[3] == 0 && words[4] == 0 && words[5] == 0 && words[6] == 0 && words[7] == 0 && words[8] == 0 && words[9] == 0 && words[10] == 0 && words[11] == 0;
    }

    /**
     * Returns a 32-bit window only for bit positions in word 11: if i >>> 5 is 11, the result is
     * bits i to i+31 taken across words 11 and 12. Every other i returns word 12 whole. For
     * example, i = 360 gives index 11 and offset 8, so bits 8 to 39 of the pair are returned.
     */
    @Override
    public final int getWord(int i)
    {
        int j;
        if (i >>> 5 != 11)
        {
            j = words[12];
        } else
        {
            i &= 0x1f;
            // Word 12 is placed in the upper half of a long and word 11 is masked into the lower
            // half. The right shift then slides a 32-bit window over the pair, and the int cast
            // keeps its low 32 bits.
            j = (int) ((((long) words[12] << 32) | ((long) words[11] & 0xffffffffL)) >>> i);
        }
        return j;
    }

    // Adds a 24-word value; only the carry out of the lower twelve words is kept,
    // the upper twelve words of the sum and the final carry become the result.
    public final IntArrayFieldElement2 addInPlace(MultiWordInteger other)
    {
        // Both arrays need at least 24 words, so this is meant to follow a multiplication or
        // squaring. Words 13 to 23 of this keep their old contents after the call.
        int src[] = other.words;
        long x = (long) words[0] & 0xffffffffL;
        long y = (long) src[0] & 0xffffffffL;
        // Words 0 to 11 of the sum are not stored, because the result is the sum divided by 2 to
        // the power 384; only the running carry survives these columns.
        long sum = x + y + 0L;
        x = (long) words[1] & 0xffffffffL;
        y = (long) src[1] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[2] & 0xffffffffL;
        y = (long) src[2] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[3] & 0xffffffffL;
        y = (long) src[3] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[4] & 0xffffffffL;
        y = (long) src[4] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[5] & 0xffffffffL;
        y = (long) src[5] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[6] & 0xffffffffL;
        y = (long) src[6] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[7] & 0xffffffffL;
        y = (long) src[7] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[8] & 0xffffffffL;
        y = (long) src[8] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[9] & 0xffffffffL;
        y = (long) src[9] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[10] & 0xffffffffL;
        y = (long) src[10] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[11] & 0xffffffffL;
        y = (long) src[11] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[12] & 0xffffffffL;
        y = (long) src[12] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        // Sum word 12 + k lands in word k. Index 12 + k is always read before index k is written,
        // and words 0 to 11 were consumed in the first loop, so writing in place does not disturb
        // later columns.
        words[0] = (int) sum;
        x = (long) words[13] & 0xffffffffL;
        y = (long) src[13] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[1] = (int) sum;
        x = (long) words[14] & 0xffffffffL;
        y = (long) src[14] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[2] = (int) sum;
        x = (long) words[15] & 0xffffffffL;
        y = (long) src[15] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[3] = (int) sum;
        x = (long) words[16] & 0xffffffffL;
        y = (long) src[16] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[4] = (int) sum;
        x = (long) words[17] & 0xffffffffL;
        y = (long) src[17] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[5] = (int) sum;
        x = (long) words[18] & 0xffffffffL;
        y = (long) src[18] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[6] = (int) sum;
        x = (long) words[19] & 0xffffffffL;
        y = (long) src[19] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[7] = (int) sum;
        x = (long) words[20] & 0xffffffffL;
        y = (long) src[20] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[8] = (int) sum;
        x = (long) words[21] & 0xffffffffL;
        y = (long) src[21] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[9] = (int) sum;
        x = (long) words[22] & 0xffffffffL;
        y = (long) src[22] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[10] = (int) sum;
        x = (long) words[23] & 0xffffffffL;
        y = (long) src[23] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        words[11] = (int) sum;
        // The final carry goes into word 12. The result then spans words 0 to 12, the usual
        // thirteen-word layout.
        words[12] = (int) (sum >>> 32);
        return this;
    }

    @Override
    public final boolean isZero()
    {
        // Like isOne, this ignores word 12, so an element whose only set bits are in word 12
        // reports zero.
        return words[0] == 0 && words[1] == 0 && words[2] == 0 && words[3] == 0 && words[4] == 0 && words[5] == 0 && words[6] == 0 && words[7] == 0 && words[8] == 0 && words[9] == 0 && words[10] == 0 && words[11] == 0;
    }

    // Adds a 12-word value to the lower half; only its carry is kept and
    // propagated into the upper twelve words, which become the result.
    public final IntArrayFieldElement2 addWithoutReduction(MultiWordInteger other)
    {
        // this must hold at least 24 words, and other only 12. Words 13 to 23 of this remain
        // unchanged after the call.
        int src[] = other.words;
        long x = (long) words[0] & 0xffffffffL;
        long y = (long) src[0] & 0xffffffffL;
        long sum = x + y + 0L;
        x = (long) words[1] & 0xffffffffL;
        y = (long) src[1] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[2] & 0xffffffffL;
        y = (long) src[2] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[3] & 0xffffffffL;
        y = (long) src[3] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[4] & 0xffffffffL;
        y = (long) src[4] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[5] & 0xffffffffL;
        y = (long) src[5] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[6] & 0xffffffffL;
        y = (long) src[6] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[7] & 0xffffffffL;
        y = (long) src[7] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[8] & 0xffffffffL;
        y = (long) src[8] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[9] & 0xffffffffL;
        y = (long) src[9] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[10] & 0xffffffffL;
        y = (long) src[10] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        x = (long) words[11] & 0xffffffffL;
        y = (long) src[11] & 0xffffffffL;
        sum = (sum >>> 32) + (x + y);
        // other has no upper half, so from column 12 on only the carry is added to this element's
        // own words.
        x = (long) words[12] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[0] = (int) sum;
        x = (long) words[13] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[1] = (int) sum;
        x = (long) words[14] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[2] = (int) sum;
        x = (long) words[15] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[3] = (int) sum;
        x = (long) words[16] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[4] = (int) sum;
        x = (long) words[17] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[5] = (int) sum;
        x = (long) words[18] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[6] = (int) sum;
        x = (long) words[19] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[7] = (int) sum;
        x = (long) words[20] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[8] = (int) sum;
        x = (long) words[21] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[9] = (int) sum;
        x = (long) words[22] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[10] = (int) sum;
        x = (long) words[23] & 0xffffffffL;
        sum = (sum >>> 32) + x;
        words[11] = (int) sum;
        // The carry out of word 23 becomes word 12, leaving the folded result in words 0 to 12.
        words[12] = (int) (sum >>> 32);
        return this;
    }

    /**
     * In-place use works because shiftLeftInto writes from the top word down.
     */
    public final IntArrayFieldElement2 shiftLeftInPlace(int i)
    {
        return shiftLeftInto(this, this, i);
    }

    /**
     * Computes the sum, not a product, of this and other into a new 13-word element; any carry
     * beyond word 12 is lost and this is unchanged.
     */
    public final IntArrayFieldElement2 multiplyNewFrom(MultiWordInteger other)
    {
        return addInto(new IntArrayFieldElement2(new int[13]), this, other);
    }

    /**
     * Doubles in place; the old word 12 is discarded and replaced by the top bit of word 11.
     */
    @Override
    public final MultiWordInteger doubleThis()
    {
        return doubleSelf();
    }

    /**
     * The new element starts all zero, and only words 0 to 12 are filled by the shift.
     */
    public final IntArrayFieldElement2 shiftLeftCopy(int i)
    {
        return shiftLeftInto(new IntArrayFieldElement2(new int[13]), this, i);
    }

    /**
     * Adds other into this over thirteen words and drops any carry beyond word 12; this is an
     * addition despite the name.
     */
    public final IntArrayFieldElement2 multiplyInPlaceBy(MultiWordInteger other)
    {
        return addInto(this, this, other);
    }

    /**
     * Returns twice the low twelve words in a fresh 13-word element, leaving this unchanged.
     */
    @Override
    public final MultiWordInteger doubleOutOfPlace()
    {
        return doubleNew();
    }

    /**
     * In-place subtraction; a true modified flag means other was larger and the words hold the
     * wrapped difference.
     */
    public final IntArrayFieldElement2 subtractFrom(MultiWordInteger other)
    {
        return subtractInto(this, this, other);
    }

    /**
     * Shifts words 0 to 11 left by i bits into a 24-word array. i >>> 5 counts whole words, so 70
     * >>> 5 = 2, and the masked remainder is the bit offset within a word. The whole-word count
     * must not exceed 11, or the top write goes past index 23.
     */
    public final IntArrayFieldElement2 shiftLeftBits(int i)
    {
        int j = i >>> 5;
        i &= INDEX_MASK;
        // Words 13 to 23 are cleared first, so any of them not reached by the shifted value end up
        // zero.
        words[23] = 0;
        words[22] = 0;
        words[21] = 0;
        words[20] = 0;
        words[19] = 0;
        words[18] = 0;
        words[17] = 0;
        words[16] = 0;
        words[15] = 0;
        words[14] = 0;
        words[13] = 0;
        // A zero bit offset takes the plain word move. Otherwise the complement would be 32, which
        // Java reduces to 0 for int shifts, and neighbouring words would be ORed together.
        if (i > 0)
        {
            int k = 32 - i;
            // Writes go from the top down. Destination index j + m is never below source index m,
            // so each source word is read before any write can reach it.
            words[j + 12] = words[11] >>> k;
            words[j + 11] = words[11] << i | words[10] >>> k;
            words[j + 10] = words[10] << i | words[9] >>> k;
            words[j + 9] = words[9] << i | words[8] >>> k;
            words[j + 8] = words[8] << i | words[7] >>> k;
            words[j + 7] = words[7] << i | words[6] >>> k;
            words[j + 6] = words[6] << i | words[5] >>> k;
            words[j + 5] = words[5] << i | words[4] >>> k;
            words[j + 4] = words[4] << i | words[3] >>> k;
            words[j + 3] = words[3] << i | words[2] >>> k;
            words[j + 2] = words[2] << i | words[1] >>> k;
            // This local refers to the same array as the field, so the last two writes still land
            // in this element.
            int words[] = this.words;
            int second = words[1];
            words[j + 1] = words[0] >>> k | second << i;
            words[j + 0] = words[0] << i;
        } else
        {
            // With no bit offset, words simply move up by j places. Index j + 12 is not written in
            // this branch, so for j = 0 the old word 12 is left as it was.
            words[j + 11] = words[11];
            words[j + 10] = words[10];
            words[j + 9] = words[9];
            words[j + 8] = words[8];
            words[j + 7] = words[7];
            words[j + 6] = words[6];
            words[j + 5] = words[5];
            words[j + 4] = words[4];
            words[j + 3] = words[3];
            words[j + 2] = words[2];
            words[j + 1] = words[1];
            words[j + 0] = words[0];
        }
        // Word indices below j received no shifted data and are cleared.
        for(int n = 0; n < j; n++)
            words[n] = 0;

        return this;
    }

    /**
     * Subtracts into a fresh 13-word element; the borrow flag is set on that element, and this is
     * unchanged.
     */
    public final IntArrayFieldElement2 subtractCopy(MultiWordInteger other)
    {
        return subtractInto(new IntArrayFieldElement2(new int[13]), this, other);
    }

    /**
     * Multiplies by 2^32 within thirteen words; the old word 12 is lost.
     */
    @Override
    public final MultiWordInteger shiftUpOneWord()
    {
        return shiftWordsUpSelf();
    }

    /**
     * Shifts all thirteen words right by i bits, with word 12 shifting in zeros at the top.
     * Ascending order lets each word read its upper neighbour before that neighbour changes. The
     * count is a within-word shift, and the masked bit count must be nonzero, since a complement
     * of 32 acts as 0 in Java int shifts.
     */
    public final IntArrayFieldElement2 shiftRightInPlace(int i)
    {
        int j = 32 - (i & INDEX_MASK);
        words[0] = words[0] >>> i | words[1] << j;
        words[1] = words[1] >>> i | words[2] << j;
        words[2] = words[2] >>> i | words[3] << j;
        words[3] = words[3] >>> i | words[4] << j;
        words[4] = words[4] >>> i | words[5] << j;
        words[5] = words[5] >>> i | words[6] << j;
        words[6] = words[6] >>> i | words[7] << j;
        words[7] = words[7] >>> i | words[8] << j;
        words[8] = words[8] >>> i | words[9] << j;
        words[9] = words[9] >>> i | words[10] << j;
        words[10] = words[10] >>> i | words[11] << j;
        int words[] = this.words;
        // The low part of word 11 is taken before word 11 is rewritten with the bits coming down
        // from word 12.
        int k = words[11] >>> i;
        words[11] = words[12] << j | k;
        int topWords[] = words;
        // The unsigned shift fills the top of word 12 with zeros, so the value is divided by 2^i
        // and never sign-extended.
        topWords[12] = topWords[12] >>> i;
        return this;
    }

    @Override
    public final MultiWordInteger halveThis()
    {
        // Halves in place over all thirteen words, dropping bit 0 of word 0.
        return halveSelf();
    }

    @Override
    public final MultiWordInteger shiftDownOneWord()
    {
        // Divides the low twelve words by 2^32 in place; word 12 is cleared rather than shifted
        // down.
        return shiftWordsDown();
    }

    @Override
    public final MultiWordInteger highWordValue()
    {
        // Returns the carry word as a separate single-word element; this is not modified.
        return highWord();
    }

    @Override
    public final MultiWordInteger upperHalfValue()
    {
        // Returns words 12 to 23 as a new element, so this must hold a 24-word array.
        return upperHalfCopy();
    }

    @Override
    public final MultiWordInteger copy()
    {
        // Copies only words 0 to 11; word 12 of the copy is zero.
        return copy13();
    }

    public final IntArrayFieldElement2 squareSelf()
    {
        // The result is this element, now holding a 24-word array.
        return squareInto(this, this);
    }

    public final IntArrayFieldElement2 squareNew()
    {
        // this keeps its own words; the new element receives the 24-word square.
        return squareInto(new IntArrayFieldElement2(), this);
    }

    public final IntArrayFieldElement2 doubleSelf()
    {
        // Word 12 of this is ignored as input and overwritten with the top bit of word 11.
        return doubleInto(this, this);
    }

    public final IntArrayFieldElement2 doubleNew()
    {
        // The result is a fresh 13-word element; this is unchanged.
        return doubleInto(new IntArrayFieldElement2(new int[13]), this);
    }

    /**
     * Moves every word up one place from the top down, so each word is copied before it is
     * overwritten. Word 11 becomes word 12, the old word 12 is lost and word 0 becomes zero.
     */
    public final IntArrayFieldElement2 shiftWordsUpSelf()
    {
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

    /**
     * Divides the thirteen-word value by two in place. Each word takes the low bit of the word
     * above as its new top bit. For example, word 1 = 1 and word 0 = 0 give word 0 = 0x80000000
     * and word 1 = 0. Ascending order reads each upper neighbour before it changes.
     */
    public final IntArrayFieldElement2 halveSelf()
    {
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
        int words[] = this.words;
        // Word 12 has no upper neighbour, so it only shifts, and the unsigned shift brings in a
        // zero at the top.
        words[12] = words[12] >>> 1;
        return this;
    }

    /**
     * Copies words 12 to 23 into words 0 to 11 of a new 13-word element, whose word 12 stays zero.
     * This element must hold at least 24 words.
     */
    public final IntArrayFieldElement2 upperHalfCopy()
    {
        int words[] = new int[13];
        System.arraycopy(this.words, 12, words, 0, 12);
        return new IntArrayFieldElement2(words);
    }
}
