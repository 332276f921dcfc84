/*
 * Fixed-size unsigned integer arithmetic on little-endian arrays of 32-bit words: word 0 is least
 * significant, normal values use 12 words (operands are read from words 0..10, word 11 takes
 * overflow), and double-length products use 22. The multiply and square kernels build a fresh
 * 22-word array and swap it into the result, and only then can the methods that read words 12..21
 * be used: shiftLeftBits, addHighInPlace, carryIntoHighInPlace and extractHighCopy. The public
 * overrides map MultiWordInteger's operations onto in-place variants, which pass this as the
 * result, or out-of-place variants with a fresh 12-word result. Unsigned words are widened with &
 * 0xFFFFFFFFL and carried through a long via t >>> 32. State is the mutable words array, plus the
 * inherited modified flag that subtraction sets.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Between operations an instance's words array holds 12 entries, or 22 right after a multiply or
 * square; each method below assumes one of these lengths and indexes it directly, so a shorter
 * array fails with ArrayIndexOutOfBoundsException.
 */
final class WordFieldElement extends MultiWordInteger 
{
    /**
     * Leaves words null; only multiplyNew and squareCopy use it, and their kernels assign a new
     * 22-word array before anything reads words.
     */
    private WordFieldElement() { }
    

    /**
     * A null argument fails at signum(). Zero gets a fresh 12-word all-zero array, and any other
     * value is converted by the inherited wordsFromBytes from the big-endian two's-complement
     * bytes that toByteArray returns.
     */
    WordFieldElement(BigInteger internal) 
    {
        if (internal.signum() != 0)
            words = wordsFromBytes(internal.toByteArray());
        else 
            words = new int[12];
    }


    /**
     * The inherited wordsFromBytes does the whole conversion, so the length and byte order it
     * expects apply here.
     */
    WordFieldElement(byte[] internal) 
    {
        words = wordsFromBytes(internal);
    }

    
    /**
     * Keeps the caller's array itself, so in-place operations on this element write straight into
     * that array; most methods here need at least 12 entries.
     */
    WordFieldElement(int[] words) 
    {
        this.words = words;
    }


    /**
     * @return {@code result = left + right}
     */
    private static WordFieldElement addInto(
        WordFieldElement result, MultiWordInteger left, MultiWordInteger right) 
    {
        // Word i of both inputs is read before out[i] is written, and no later step reads index i
        // again, so result may be the same object as left or right, which is how addInPlace works.
        int[] lw = left.words;
        int[] rw = right.words;
        int[] out = result.words;

        long t;

        // t holds a sum of up to 33 bits, and t >>> 32 is the carry of 0 or 1 into the next word;
        // e.g. 0xFFFFFFFF + 1 gives out[0] = 0 and carry 1.
        out[0] = (int) (
            (t = (lw[0] & 0xFFFFFFFFL) + (rw[0] & 0xFFFFFFFFL))
        );
        out[1] = (int) (
            (t = (t >>> 32) + (lw[1] & 0xFFFFFFFFL) + (rw[1] & 0xFFFFFFFFL))
        );
        out[2] = (int) (
            (t = (t >>> 32) + (lw[2] & 0xFFFFFFFFL) + (rw[2] & 0xFFFFFFFFL))
        );
        out[3] = (int) (
            (t = (t >>> 32) + (lw[3] & 0xFFFFFFFFL) + (rw[3] & 0xFFFFFFFFL))
        );
        out[4] = (int) (
            (t = (t >>> 32) + (lw[4] & 0xFFFFFFFFL) + (rw[4] & 0xFFFFFFFFL))
        );
        out[5] = (int) (
            (t = (t >>> 32) + (lw[5] & 0xFFFFFFFFL) + (rw[5] & 0xFFFFFFFFL))
        );
        out[6] = (int) (
            (t = (t >>> 32) + (lw[6] & 0xFFFFFFFFL) + (rw[6] & 0xFFFFFFFFL))
        );
        out[7] = (int) (
            (t = (t >>> 32) + (lw[7] & 0xFFFFFFFFL) + (rw[7] & 0xFFFFFFFFL))
        );
        out[8] = (int) (
            (t = (t >>> 32) + (lw[8] & 0xFFFFFFFFL) + (rw[8] & 0xFFFFFFFFL))
        );
        out[9] = (int) (
            (t = (t >>> 32) + (lw[9] & 0xFFFFFFFFL) + (rw[9] & 0xFFFFFFFFL))
        );
        out[10] = (int) (
            (t = (t >>> 32) + (lw[10] & 0xFFFFFFFFL) + (rw[10] & 0xFFFFFFFFL))
        );
        // Whatever carry remains after word 11 is dropped, so the sum is taken modulo 2^384.
        out[11] = (int) (
            (t = (t >>> 32) + (lw[11] & 0xFFFFFFFFL) + (rw[11] & 0xFFFFFFFFL))
        );

        return result;
    }


    /**
     * @return {@code result = operand * operand} as a 22-word value
     */
    static WordFieldElement square(WordFieldElement result, WordFieldElement operand) 
    {
        // Only words 0..10 of the operand are read, so its word 11 has no effect on the product.
        final int[] ow = operand.words;
        // Results go to a fresh array, and ow keeps pointing at the operand's old array, so
        // squareSelf can pass the same object as result and operand.
        final int[] rw = new int[22];

        long t;
        long m;

        // cross products ow[i] * ow[j] with i < j
        m = ow[0] & 0xFFFFFFFFL;
        // First pass, row i: ow[i]*ow[j] for every j > i is added into rw[i+j], and the row's
        // final carry is written into rw[i+11], which no earlier row has touched. rw[0] stays zero
        // because no cross product lands there. Each step is at most (2^32-1) + (2^32-1)^2 +
        // (2^32-1) = 2^64-1, so it fits a long read as unsigned, and that is why the carry is
        // taken with >>> and not >>.
        rw[1]  = (int) (t = (ow[1] & 0xFFFFFFFFL) * m);
        rw[2]  = (int) (t = (t >>> 32) + (ow[2] & 0xFFFFFFFFL) * m);
        rw[3]  = (int) (t = (t >>> 32) + (ow[3] & 0xFFFFFFFFL) * m);
        rw[4]  = (int) (t = (t >>> 32) + (ow[4] & 0xFFFFFFFFL) * m);
        rw[5]  = (int) (t = (t >>> 32) + (ow[5] & 0xFFFFFFFFL) * m);
        rw[6]  = (int) (t = (t >>> 32) + (ow[6] & 0xFFFFFFFFL) * m);
        rw[7]  = (int) (t = (t >>> 32) + (ow[7] & 0xFFFFFFFFL) * m);
        rw[8]  = (int) (t = (t >>> 32) + (ow[8] & 0xFFFFFFFFL) * m);
        rw[9]  = (int) (t = (t >>> 32) + (ow[9] & 0xFFFFFFFFL) * m);
        rw[10] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (t >>> 32));
        rw[11] = (int) (t >>> 32);

        // Row 1 begins at rw[3], the lowest index i+j with j > i, and adds to what row 0 left
        // there; rw[12] has no earlier content, so it is set and not added to.
        m = ow[1] & 0xFFFFFFFFL;
        rw[3]  = (int) (t = (rw[3] & 0xFFFFFFFFL) + (ow[2] & 0xFFFFFFFFL) * m);
        rw[4]  = (int) (t = (t >>> 32) + ((rw[4] & 0xFFFFFFFFL) + (ow[3] & 0xFFFFFFFFL) * m));
        rw[5]  = (int) (t = (t >>> 32) + ((rw[5] & 0xFFFFFFFFL) + (ow[4] & 0xFFFFFFFFL) * m));
        rw[6]  = (int) (t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (ow[5] & 0xFFFFFFFFL) * m));
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (ow[6] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[11] & 0xFFFFFFFFL) + (t >>> 32));
        rw[12] = (int) (t >>> 32);

        m = ow[2] & 0xFFFFFFFFL;
        rw[5]  = (int) (t = (rw[5] & 0xFFFFFFFFL) + (ow[3] & 0xFFFFFFFFL) * m);
        rw[6]  = (int) (t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (ow[4] & 0xFFFFFFFFL) * m));
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (ow[5] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (ow[6] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[12] & 0xFFFFFFFFL) + (t >>> 32));
        rw[13] = (int) (t >>> 32);

        m = ow[3] & 0xFFFFFFFFL;
        rw[7]  = (int) (t = (rw[7] & 0xFFFFFFFFL) + (ow[4] & 0xFFFFFFFFL) * m);
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (ow[5] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (ow[6] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[13] & 0xFFFFFFFFL) + (t >>> 32));
        rw[14] = (int) (t >>> 32);

        m = ow[4] & 0xFFFFFFFFL;
        rw[9]  = (int) (t = (rw[9] & 0xFFFFFFFFL) + (ow[5] & 0xFFFFFFFFL) * m);
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (ow[6] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[14] & 0xFFFFFFFFL) + (t >>> 32));
        rw[15] = (int) (t >>> 32);

        m = ow[5] & 0xFFFFFFFFL;
        rw[11] = (int) (t = (rw[11] & 0xFFFFFFFFL) + (ow[6] & 0xFFFFFFFFL) * m);
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[15] & 0xFFFFFFFFL) + (t >>> 32));
        rw[16] = (int) (t >>> 32);

        m = ow[6] & 0xFFFFFFFFL;
        rw[13] = (int) (t = (rw[13] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL) * m);
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = (t >>> 32) + ((rw[15] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m));
        rw[16] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[16] & 0xFFFFFFFFL) + (t >>> 32));
        rw[17] = (int) (t >>> 32);

        m = ow[7] & 0xFFFFFFFFL;
        rw[15] = (int) (t = (rw[15] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL) * m);
        rw[16] = (int) (t = (t >>> 32) + ((rw[16] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m));
        rw[17] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[17] & 0xFFFFFFFFL) + (t >>> 32));
        rw[18] = (int) (t >>> 32);

        m = ow[8] & 0xFFFFFFFFL;
        rw[17] = (int) (t = (rw[17] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL) * m);
        rw[18] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[18] & 0xFFFFFFFFL) + (t >>> 32));
        rw[19] = (int) (t >>> 32);

        m = ow[9] & 0xFFFFFFFFL;
        // The last row has the single product ow[9]*ow[10] and no incoming carry.
        rw[19] = (int) (t = m * (ow[10] & 0xFFFFFFFFL) + (rw[19] & 0xFFFFFFFFL));
        rw[20] = (int) (t >>> 32);

        // double the cross products and add the squares ow[i] * ow[i]
        int prev;
        // Second pass: each rw[k] becomes twice the cross sum plus the carry, and even positions k
        // = 2i also get ow[i]^2. The doubling is a one-bit left shift across words: word k takes
        // next << 1 together with the top bit of the old word k-1 (prev >>> 31). prev and next
        // keep the cross-product words from before they are overwritten, because by then rw[k-1]
        // already holds the final output.
        int next;

        m = ow[0] & 0xFFFFFFFFL;
        next = rw[0];
        // Bound: m*m + a doubled word + the carry is at most (2^32-1)^2 + 2(2^32-1) = 2^64-1, so
        // it still fits. Trace for 2^32+1 (ow[0] = ow[1] = 1): the first pass leaves rw[1] = 1,
        // and this pass gives rw[0] = 1, rw[1] = 2, rw[2] = 1, that is 1 + 2·2^32 + 2^64 =
        // (2^32+1)^2.
        rw[0] = (int) (t = m * m + ((next << 1) & 0xFFFFFFFFL));
        prev = next;
        next = rw[1];
        rw[1] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[1] & 0xFFFFFFFFL;
        next = rw[2];
        rw[2] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[3];
        rw[3] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[2] & 0xFFFFFFFFL;
        next = rw[4];
        rw[4] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[5];
        rw[5] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[3] & 0xFFFFFFFFL;
        next = rw[6];
        rw[6] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[7];
        rw[7] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[4] & 0xFFFFFFFFL;
        next = rw[8];
        rw[8] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[9];
        rw[9] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[5] & 0xFFFFFFFFL;
        next = rw[10];
        rw[10] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[11];
        rw[11] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[6] & 0xFFFFFFFFL;
        next = rw[12];
        rw[12] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[13];
        rw[13] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[7] & 0xFFFFFFFFL;
        next = rw[14];
        rw[14] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[15];
        rw[15] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[8] & 0xFFFFFFFFL;
        next = rw[16];
        rw[16] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[17];
        rw[17] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[9] & 0xFFFFFFFFL;
        next = rw[18];
        rw[18] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        next = rw[19];
        rw[19] = (int) (t = (t >>> 32) + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL));
        prev = next;

        m = ow[10] & 0xFFFFFFFFL;
        next = rw[20];
        rw[20] = (int) (t = (t >>> 32) + (m * m + ((prev >>> 31 | next << 1) & 0xFFFFFFFFL)));
        prev = next;
        // The first pass never writes rw[21], so it is zero here; only the top bit of the old
        // rw[20] and the last carry end up in it.
        rw[21] = (int) ((t >>> 32) + ((prev >>> 31 | rw[21] << 1) & 0xFFFFFFFFL));

        // After this the result's words array has 22 entries.
        result.words = rw;
        return result;
    }


    /**
     * @return {@code result = target << shiftBits}, taking words 0..10 of target into 12 words
     */
    private static WordFieldElement shiftLeftInto(
        WordFieldElement result, WordFieldElement target, int shiftBits) 
    {
        // Words are written from 11 down to 0, so each tw[k] and tw[k-1] is read before rw[k]
        // replaces tw[k]; that lets shiftLeftReduced pass the same object as result and target.
        int[] rw = result.words;
        int[] tw = target.words;

        // Gives the shifted value for shiftBits 1 to 31; s1 is the count that moves a word's top
        // s0 bits down to the bottom of the next word.
        int s0 = shiftBits;
        int s1 = 32 - s0;

        // Word 11 gets only the top s0 bits of word 10, and tw[11] is never read. Example with s0
        // = 4 and tw[10] = 0xF0000001: rw[11] = 0xF and rw[10] = 0x10 | (tw[9] >>> 28).
        rw[11] =  (tw[10] >>> s1);
        rw[10] = ((tw[10] << s0) |
                  (tw[9] >>> s1));
        rw[9] =  ((tw[9] << s0)  |
                  (tw[8] >>> s1));
        rw[8] =  ((tw[8] << s0)  |
                  (tw[7] >>> s1));
        rw[7] =  ((tw[7] << s0)  |
                  (tw[6] >>> s1));
        rw[6] =  ((tw[6] << s0)  |
                  (tw[5] >>> s1));
        rw[5] =  ((tw[5] << s0)  |
                  (tw[4] >>> s1));
        rw[4] =  ((tw[4] << s0)  |
                  (tw[3] >>> s1));
        rw[3] =  ((tw[3] << s0)  |
                  (tw[2] >>> s1));
        rw[2] =  ((tw[2] << s0)  |
                  (tw[1] >>> s1));
        rw[1] = ((tw[1] << s0)   |
                  (tw[0] >>> s1));
        rw[0] = ((tw[0] << s0));

        return result;
    }
    
    
    /**
     * @return {@code result = left * right} as a 22-word value
     */
    private static WordFieldElement multiplyInto(
        WordFieldElement result, WordFieldElement left, WordFieldElement right) 
    {
        // Fresh array: multiplyOperand passes this as both result and left, and reading lw from
        // the old array keeps that correct. Word 11 of either operand is not read.
        final int[] rw = new int[22];
        
        final int[] lw = left.words;
        final int[] rrw = right.words;

        long t;
        long m;

        // word 0
        m = lw[0] & 0xFFFFFFFFL;
        // Row i adds lw[i]*rrw[j] into rw[i+j] and writes its final carry into the untouched
        // rw[i+11]; row 0 stores without adding because the array starts at zero. Example: lw[0] =
        // rrw[0] = 0xFFFFFFFF gives t = 0xFFFFFFFE00000001, so rw[0] = 1 with carry 0xFFFFFFFE
        // into rw[1].
        rw[0]  = (int) (t = (rrw[0] & 0xFFFFFFFFL) * m);
        rw[1]  = (int) (t = (t >>> 32) + (rrw[1] & 0xFFFFFFFFL) * m);
        rw[2]  = (int) (t = (t >>> 32) + (rrw[2] & 0xFFFFFFFFL) * m);
        rw[3]  = (int) (t = (t >>> 32) + (rrw[3] & 0xFFFFFFFFL) * m);
        rw[4]  = (int) (t = (t >>> 32) + (rrw[4] & 0xFFFFFFFFL) * m);
        rw[5]  = (int) (t = (t >>> 32) + (rrw[5] & 0xFFFFFFFFL) * m);
        rw[6]  = (int) (t = (t >>> 32) + (rrw[6] & 0xFFFFFFFFL) * m);
        rw[7]  = (int) (t = (t >>> 32) + (rrw[7] & 0xFFFFFFFFL) * m);
        rw[8]  = (int) (t = (t >>> 32) + (rrw[8] & 0xFFFFFFFFL) * m);
        rw[9]  = (int) (t = (t >>> 32) + (rrw[9] & 0xFFFFFFFFL) * m);
        rw[10] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (t >>> 32));
        rw[11] = (int) (t >>> 32);

        // word 1
        m = lw[1] & 0xFFFFFFFFL;
        // Each step is word + product + carry, at most 2^64-1, the same bound as in square, so the
        // unsigned carry t >>> 32 is never lost.
        rw[1]  = (int) (t = (rw[1] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[2]  = (int) (t = (t >>> 32) + ((rw[2] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[3]  = (int) (t = (t >>> 32) + ((rw[3] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[4]  = (int) (t = (t >>> 32) + ((rw[4] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[5]  = (int) (t = (t >>> 32) + ((rw[5] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[6]  = (int) (t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[11] & 0xFFFFFFFFL) + (t >>> 32));
        rw[12] = (int) (t >>> 32);

        // word 2
        m = lw[2] & 0xFFFFFFFFL;
        rw[2]  = (int) (t = (rw[2] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[3]  = (int) (t = (t >>> 32) + ((rw[3] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[4]  = (int) (t = (t >>> 32) + ((rw[4] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[5]  = (int) (t = (t >>> 32) + ((rw[5] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[6]  = (int) (t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[12] & 0xFFFFFFFFL) + (t >>> 32));
        rw[13] = (int) (t >>> 32);

        // word 3
        m = lw[3] & 0xFFFFFFFFL;
        rw[3]  = (int) (t = (rw[3] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[4]  = (int) (t = (t >>> 32) + ((rw[4] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[5]  = (int) (t = (t >>> 32) + ((rw[5] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[6]  = (int) (t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[13] & 0xFFFFFFFFL) + (t >>> 32));
        rw[14] = (int) (t >>> 32);

        // word 4
        m = lw[4] & 0xFFFFFFFFL;
        rw[4]  = (int) (t = (rw[4] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[5]  = (int) (t = (t >>> 32) + ((rw[5] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[6]  = (int) (t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[14] & 0xFFFFFFFFL) + (t >>> 32));
        rw[15] = (int) (t >>> 32);

        // word 5
        m = lw[5] & 0xFFFFFFFFL;
        rw[5]  = (int) (t = (rw[5] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[6]  = (int) (t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[15] & 0xFFFFFFFFL) + (t >>> 32));
        rw[16] = (int) (t >>> 32);

        // word 6
        m = lw[6] & 0xFFFFFFFFL;
        rw[6]  = (int) (t = (rw[6] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[7]  = (int) (t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = (t >>> 32) + ((rw[15] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[16] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[16] & 0xFFFFFFFFL) + (t >>> 32));
        rw[17] = (int) (t >>> 32);

        // word 7
        m = lw[7] & 0xFFFFFFFFL;
        rw[7]  = (int) (t = (rw[7] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[8]  = (int) (t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = (t >>> 32) + ((rw[15] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[16] = (int) (t = (t >>> 32) + ((rw[16] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[17] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[17] & 0xFFFFFFFFL) + (t >>> 32));
        rw[18] = (int) (t >>> 32);

        // word 8
        m = lw[8] & 0xFFFFFFFFL;
        rw[8]  = (int) (t = (rw[8] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[9]  = (int) (t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = (t >>> 32) + ((rw[15] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[16] = (int) (t = (t >>> 32) + ((rw[16] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[17] = (int) (t = (t >>> 32) + ((rw[17] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[18] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[18] & 0xFFFFFFFFL) + (t >>> 32));
        rw[19] = (int) (t >>> 32);

        // word 9
        m = lw[9] & 0xFFFFFFFFL;
        rw[9]  = (int) (t = (rw[9] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[10] = (int) (t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = (t >>> 32) + ((rw[15] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[16] = (int) (t = (t >>> 32) + ((rw[16] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[17] = (int) (t = (t >>> 32) + ((rw[17] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[18] = (int) (t = (t >>> 32) + ((rw[18] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        rw[19] = (int) (t = m * (rrw[10] & 0xFFFFFFFFL) + (rw[19] & 0xFFFFFFFFL) + (t >>> 32));
        rw[20] = (int) (t >>> 32);

        // word 10
        m = lw[10] & 0xFFFFFFFFL;
        rw[10] = (int) (t = (rw[10] & 0xFFFFFFFFL) + (rrw[0] & 0xFFFFFFFFL) * m);
        rw[11] = (int) (t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (rrw[1] & 0xFFFFFFFFL) * m));
        rw[12] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (rrw[2] & 0xFFFFFFFFL) * m));
        rw[13] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (rrw[3] & 0xFFFFFFFFL) * m));
        rw[14] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (rrw[4] & 0xFFFFFFFFL) * m));
        rw[15] = (int) (t = (t >>> 32) + ((rw[15] & 0xFFFFFFFFL) + (rrw[5] & 0xFFFFFFFFL) * m));
        rw[16] = (int) (t = (t >>> 32) + ((rw[16] & 0xFFFFFFFFL) + (rrw[6] & 0xFFFFFFFFL) * m));
        rw[17] = (int) (t = (t >>> 32) + ((rw[17] & 0xFFFFFFFFL) + (rrw[7] & 0xFFFFFFFFL) * m));
        rw[18] = (int) (t = (t >>> 32) + ((rw[18] & 0xFFFFFFFFL) + (rrw[8] & 0xFFFFFFFFL) * m));
        rw[19] = (int) (t = (t >>> 32) + ((rw[19] & 0xFFFFFFFFL) + (rrw[9] & 0xFFFFFFFFL) * m));
        // Two 11-word factors give a product below 2^704, so the 22 words hold it with nothing cut
        // off.
        rw[20] = (int) (t = (rrw[10] & 0xFFFFFFFFL) * m + (rw[20] & 0xFFFFFFFFL) + (t >>> 32));
        rw[21] = (int) (t >>> 32);

        // After this the result's words array has 22 entries.
        result.words = rw;
        return result;
    }


    /**
     * @return {@code result = left - right}; records in {@code borrow} whether it went below zero
     */
    private static WordFieldElement subtractInto(
        WordFieldElement result, MultiWordInteger left, MultiWordInteger right) 
    {
        long t;

        int[] lw = left.words;
        int[] rw = right.words;
        // Index i of both inputs is read before rrw[i] is written, so in-place subtraction (result
        // same as left) works.
        int[] rrw = result.words;

        // t ranges from -2^32 to 2^32-1; the int cast keeps the low 32 bits, which is the right
        // word modulo 2^32, and t >> 63 in the next step is -1 when t is negative and 0 otherwise,
        // so it acts as the borrow. Example: 0 - 1 gives t = -1, word 0xFFFFFFFF, and borrow -1
        // into word 1.
        t = (lw[0] & 0xFFFFFFFFL) - (rw[0] & 0xFFFFFFFFL);
        rrw[0] = (int) t;
        rrw[1] = (int) (t = (t >> 63) + (lw[1] & 0xFFFFFFFFL) - (rw[1] & 0xFFFFFFFFL));
        rrw[2] = (int) (t = (t >> 63) + (lw[2] & 0xFFFFFFFFL) - (rw[2] & 0xFFFFFFFFL));
        rrw[3] = (int) (t = (t >> 63) + (lw[3] & 0xFFFFFFFFL) - (rw[3] & 0xFFFFFFFFL));
        rrw[4] = (int) (t = (t >> 63) + (lw[4] & 0xFFFFFFFFL) - (rw[4] & 0xFFFFFFFFL));
        rrw[5] = (int) (t = (t >> 63) + (lw[5] & 0xFFFFFFFFL) - (rw[5] & 0xFFFFFFFFL));
        rrw[6] = (int) (t = (t >> 63) + (lw[6] & 0xFFFFFFFFL) - (rw[6] & 0xFFFFFFFFL));
        rrw[7] = (int) (t = (t >> 63) + (lw[7] & 0xFFFFFFFFL) - (rw[7] & 0xFFFFFFFFL));
        rrw[8] = (int) (t = (t >> 63) + (lw[8] & 0xFFFFFFFFL) - (rw[8] & 0xFFFFFFFFL));
        rrw[9] = (int) (t = (t >> 63) + (lw[9] & 0xFFFFFFFFL) - (rw[9] & 0xFFFFFFFFL));
        rrw[10] = (int) (t = (t >> 63) + (lw[10] & 0xFFFFFFFFL) - (rw[10] & 0xFFFFFFFFL));
        rrw[11] = (int) (t = (t >> 63) + (lw[11] & 0xFFFFFFFFL) - (rw[11] & 0xFFFFFFFFL));

        // Sets modified, not a field named borrow. It is true exactly when left < right as 12-word
        // unsigned values, and the words then hold left - right + 2^384; e.g. 0 - 1 makes every
        // word 0xFFFFFFFF.
        result.modified = (t < 0);

        return result;
    }


    private static WordFieldElement doubleInto(WordFieldElement result, WordFieldElement operand) 
    {
        // A one-bit version of shiftLeftInto, written top-down so doubleSelf can work in place.
        // Word 11 of the operand is dropped, and bit 31 of word 10 becomes word 11; e.g. ow[10] =
        // 0x80000000 gives rw[11] = 1.
        int[] rw = result.words;
        int[] ow = operand.words;

        rw[11] =  (ow[10] >>> 31);
        rw[10] = ((ow[10] << 1) |
                  (ow[9] >>> 31));
        rw[9] =  ((ow[9] << 1)  |
                  (ow[8] >>> 31));
        rw[8] =  ((ow[8] << 1)  |
                  (ow[7] >>> 31));
        rw[7] =  ((ow[7] << 1)  |
                  (ow[6] >>> 31));
        rw[6] =  ((ow[6] << 1)  |
                  (ow[5] >>> 31));
        rw[5] =  ((ow[5] << 1)  |
                  (ow[4] >>> 31));
        rw[4] =  ((ow[4] << 1)  |
                  (ow[3] >>> 31));
        rw[3] =  ((ow[3] << 1)  |
                  (ow[2] >>> 31));
        rw[2] =  ((ow[2] << 1)  |
                  (ow[1] >>> 31));
        rw[1] = ((ow[1] << 1)   |
                  (ow[0] >>> 31));
        rw[0] = ((ow[0] << 1));
        return result;
    }


    /**
     * @return new element holding word 11 of this in its lowest word
     */
    public final WordFieldElement extractTopWord() 
    {
        // For a 12-word value this is floor(this / 2^352); words 1..11 of the new element are
        // zero.
        final int[] out = new int[12];
        final int[] in = words;

        out[0] = in[11];

        return new WordFieldElement(out);
    }


    /**
     * @return this {@code >> 32}
     */
    public final WordFieldElement shiftWordsDownInPlace() 
    {
        // Copies from the bottom up, so each word is read before it is overwritten. Word 11 is
        // cleared, not moved into word 10, so the result is (words 0..10) >> 32 and the bits of
        // word 11 are lost.
        final int[] wa = words;
        
        wa[0] = wa[1];
        wa[1] = wa[2];
        wa[2] = wa[3];
        wa[3] = wa[4];
        wa[4] = wa[5];
        wa[5] = wa[6];
        wa[6] = wa[7];
        wa[7] = wa[8];
        wa[8] = wa[9];
        wa[9] = wa[10];
        wa[10] = 0;
        wa[11] = 0;
        
        return this;
    }


    /**
     * @return copy of words [0 : 11), word 11 of the copy is zero
     */
    public final WordFieldElement copy12() 
    {
        final int[] in = words;
        final int[] out = new int[12];

        // Word 11 is not copied, so clone() and copy(), which both go through here, return
        // elements with word 11 zero.
        System.arraycopy(in, 0, out, 0, 11);

        return new WordFieldElement(out);
    }


    @Override
    public final MultiWordInteger addScaled(long factor, MultiWordInteger operand) 
    {
        // This type has no scaled add; any caller gets an exception.
        throw new UnsupportedOperationException();
    }


    @Override
    public final MultiWordInteger addAndShiftDown(MultiWordInteger operand)
    {
        // Both this and operand must hold 22 words.
        return addHighInPlace(operand);
    }


    @Override
    public final MultiWordInteger multiplyThis(FieldOperand operand)
    {
        // The operand must be a WordFieldElement, or the cast throws ClassCastException; this then
        // holds the 22-word product.
        return multiplyOperand(operand);
    }


    @Override
    public final MultiWordInteger shiftLeft(int shiftBits)
    {
        // Goes to the 22-word shift, so this must hold 22 words, unlike shiftLeftThis, which stays
        // within 12.
        return shiftLeftBits(shiftBits);
    }


    @Override
    public final MultiWordInteger addLowAndShiftDown(MultiWordInteger operand)
    {
        // Only words 0..10 of operand are read; this must hold 22 words.
        return carryIntoHighInPlace(operand);
    }


    @Override
    public final MultiWordInteger multiplyOutOfPlace(FieldOperand operand)
    {
        return multiplyNew(operand);
    }


    @Override
    public final MultiWordInteger addOutOfPlace(MultiWordInteger operand)
    {
        return addNew(operand);
    }


    /**
     * @return {@code this *= operand}
     */
    public final WordFieldElement multiplyOperand(FieldOperand operand)
    {
        // this is both result and left; multiplyInto writes to a new array, so reading lw is
        // unaffected.
        return multiplyInto(this, this, (WordFieldElement) operand);
    }


    @Override
    public final Object clone()
    {
        // Built from copy12, not from Object.clone, so word 11 of the clone is zero.
        return copy12();
    }


    @Override
    public final int compareTo(Object operand) 
    {
        // An operand that is not a MultiWordInteger throws ClassCastException.
        return compareMagnitude((MultiWordInteger) operand);
    }


    @Override
    public final MultiWordInteger square()
    {
        // this now holds a 22-word square of its words 0..10.
        return squareSelf();
    }


    @Override
    public final MultiWordInteger addToThis(MultiWordInteger operand)
    {
        return addInPlace(operand);
    }


    /**
     * @return {@code this * operand}
     */
    public final WordFieldElement multiplyNew(FieldOperand operand)
    {
        // The no-arg constructor is enough here because multiplyInto assigns the result's words
        // before returning; this is left unchanged.
        return multiplyInto(new WordFieldElement(), this, (WordFieldElement) operand);
    }


    @Override
    public final MultiWordInteger squareOutOfPlace()
    {
        return squareCopy();
    }


    @Override
    public final MultiWordInteger shiftLeftThis(int shiftBits)
    {
        // Stays within 12 words and overwrites word 11 with the top bits of word 10.
        return shiftLeftReduced(shiftBits);
    }


    @Override
    public final MultiWordInteger subtractFromThis(MultiWordInteger operand)
    {
        return subtractInPlace(operand);
    }


    /**
     * @return {@code true} if words 0..10 are equal; word 11 is not compared
     */
    @Override
    public final boolean equals(Object operand) 
    {
        // A null operand also returns false, since instanceof is false for null.
        if (!(operand instanceof WordFieldElement)) {
            return false;
        }
        final int[] ow = ((WordFieldElement) operand).words;
        
        // compareMagnitude does include word 11, so two elements that differ only there are equal
        // by equals but compare as nonzero.
        if ((words[0]  != ow[0])
            ||  words[1]  != ow[1]
            ||  words[2]  != ow[2]
            ||  words[3]  != ow[3]
            ||  words[4]  != ow[4]
            ||  words[5]  != ow[5]
            ||  words[6]  != ow[6]
            ||  words[7]  != ow[7]
            ||  words[8]  != ow[8]
            ||  words[9]  != ow[9]
            ||  words[10] != ow[10]
            )
        {
            return false;
        }
        
        return true; 
    }


    @Override
    public final int computeWordCount() 
    {
        // Reports 12 even while the array holds 22 words after a product.
        return 12;
    }


    @Override
    public final MultiWordInteger shiftLeftOutOfPlace(int shiftBits)
    {
        return shiftLeftNewCopy(shiftBits);
    }


    @Override
    public final MultiWordInteger subtractOutOfPlace(MultiWordInteger operand)
    {
        return subtractNewCopy(operand);
    }


    /**
     * Unsigned comparison of all 12 words, most significant first.
     */
    @Override
    public final int compareMagnitude(MultiWordInteger operand) 
    {
        // rrw is this and lw the operand, so the result is positive when this is larger.
        final int[] rrw = words;
        final int[] lw = operand.words;
        
        int lt, gt;
        
        // XOR with the sign bit maps unsigned order onto signed order. Example: this word
        // 0x80000000 and operand word 0x7FFFFFFF give gt = 0 and lt = -1, so the method returns 1;
        // a plain signed compare would have ranked 0x80000000 as negative.
        lt =  (lw[11] ^ 0x80000000);
        gt =  (rrw[11] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[10] ^ 0x80000000);
        gt =  (rrw[10] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[9] ^ 0x80000000);
        gt =  (rrw[9] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[8] ^ 0x80000000);
        gt =  (rrw[8] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[7] ^ 0x80000000);
        gt =  (rrw[7] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[6] ^ 0x80000000);
        gt =  (rrw[6] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[5] ^ 0x80000000);
        gt =  (rrw[5] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[4] ^ 0x80000000);
        gt =  (rrw[4] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[3] ^ 0x80000000);
        gt =  (rrw[3] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[2] ^ 0x80000000);
        gt =  (rrw[2] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
        
        lt =  (lw[1] ^ 0x80000000);
        gt =  (rrw[1] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else if (lt > gt)
            return -1;
            
        // Reaching here means words 11..1 matched, so word 0 settles the result, and 0 means all
        // 12 words are equal.
        lt =  (lw[0] ^ 0x80000000);
        gt =  (rrw[0] ^ 0x80000000);
        if (lt < gt)
            return 1;
        else
            return (lt > gt) ?-1 :0;
    }


    @Override
    public final MultiWordInteger shiftRight(int shiftBits)
    {
        // Shifts in place within 12 words.
        return shiftRightInPlace(shiftBits);
    }


    /**
     * @return {@code true} if words 0..10 hold the value one
     */
    @Override
    public final boolean isOne() 
    {
        // Word 11 is not checked, so a set overflow word still counts as one.
        if (words[10] != 0
            ||  words[9] != 0
            ||  words[8] != 0
            ||  words[7] != 0
            ||  words[6] != 0
            ||  words[5] != 0
            ||  words[4] != 0
            ||  words[3] != 0
            ||  words[2] != 0
            ||  words[1] != 0)
            return false;
        
        if (words[0] != 1)
            return false;

        return true;
    }


    /**
     * @return the 32 bits starting at bit {@code index} if it lies in word 10, else word 11
     */
    @Override
    public final int getWord(int index) 
    {
        // Bits 320..351 are word 10; for any other index, negative ones included, the whole of
        // word 11 is returned.
        final int values[] = words;
        
        if (index >>> 5 != 10)
            return values[11];
            
        // Example with index 330: word 10 is selected, shiftBits = 10, and the result is (w10 >>>
        // 10) | (w11 << 22), bits 330..361.
        final int shiftBits = index & 0x1F;
        // The zero case is needed because an int shift of 32 acts as a shift of 0 in Java, which
        // would OR all of word 11 into the result.
        final int highBits = (shiftBits == 0) ? 0 : values[11] << (32 - shiftBits);
        return (values[10] >>> shiftBits) | highBits;
    }


    /**
     * Adds the upper halves (words 11..21) of two 22-word values, including the carry
     * out of the lower halves, and stores the result in words 0..11.
     */
    public final WordFieldElement addHighInPlace(MultiWordInteger operand)
    {
        // Both arrays need 22 words. The result is floor((this + operand) / 2^352) in words 0..11,
        // and words 12..21 of this are left as they were.
        final int[] rw = words;
        final int[] ow = operand.words;

        // carry out of words 0..10
        long t = (rw[0] & 0xFFFFFFFFL) + (ow[0] & 0xFFFFFFFFL);
        t = (t >>> 32) + ((rw[1] & 0xFFFFFFFFL) + (ow[1] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[2] & 0xFFFFFFFFL) + (ow[2] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[3] & 0xFFFFFFFFL) + (ow[3] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[4] & 0xFFFFFFFFL) + (ow[4] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[5] & 0xFFFFFFFFL) + (ow[5] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (ow[6] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (ow[10] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[11] & 0xFFFFFFFFL) + (ow[11] & 0xFFFFFFFFL));
        // rw[0] gets the sum of word 11. Each rw[k] is written only after rw[k+11] has been read,
        // and later steps read only higher indices, so the in-place shift never overwrites a word
        // still needed.
        rw[0] = (int) t;
        rw[1] = (int) (t = (t >>> 32) + ((rw[12] & 0xFFFFFFFFL) + (ow[12] & 0xFFFFFFFFL)));
        rw[2] = (int) (t = (t >>> 32) + ((rw[13] & 0xFFFFFFFFL) + (ow[13] & 0xFFFFFFFFL)));
        rw[3] = (int) (t = (t >>> 32) + ((rw[14] & 0xFFFFFFFFL) + (ow[14] & 0xFFFFFFFFL)));
        rw[4] = (int) (t = (t >>> 32) + ((rw[15] & 0xFFFFFFFFL) + (ow[15] & 0xFFFFFFFFL)));
        rw[5] = (int) (t = (t >>> 32) + ((rw[16] & 0xFFFFFFFFL) + (ow[16] & 0xFFFFFFFFL)));
        rw[6] = (int) (t = (t >>> 32) + ((rw[17] & 0xFFFFFFFFL) + (ow[17] & 0xFFFFFFFFL)));
        rw[7] = (int) (t = (t >>> 32) + ((rw[18] & 0xFFFFFFFFL) + (ow[18] & 0xFFFFFFFFL)));
        rw[8] = (int) (t = (t >>> 32) + ((rw[19] & 0xFFFFFFFFL) + (ow[19] & 0xFFFFFFFFL)));
        rw[9] = (int) (t = (t >>> 32) + ((rw[20] & 0xFFFFFFFFL) + (ow[20] & 0xFFFFFFFFL)));
        rw[10] = (int) (t = (t >>> 32) + ((rw[21] & 0xFFFFFFFFL) + (ow[21] & 0xFFFFFFFFL)));
        rw[11] = (int) (t >>> 32);

        return this;
    }


    /**
     * @return {@code true} if words 0..10 are zero
     */
    @Override
    public final boolean isZero() 
    {
        if (words[10] != 0
            ||  words[9] != 0
            ||  words[8] != 0
            ||  words[7] != 0
            ||  words[6] != 0
            ||  words[5] != 0
            ||  words[4] != 0
            ||  words[3] != 0
            ||  words[2] != 0
            ||  words[1] != 0)
            return false;
        
        if (words[0] != 0)
            return false;

        return true;
    }


    /**
     * Moves the upper half (words 11..21) of this 22-word value into words 0..11,
     * adding the carry out of the sum of the lower halves of this and operand.
     */
    public final WordFieldElement carryIntoHighInPlace(MultiWordInteger operand)
    {
        // this needs 22 words, but operand is read only in words 0..10, so a 12-word operand is
        // enough. The result is floor((this + (operand mod 2^352)) / 2^352).
        final int[] rw = words;
        final int[] ow = operand.words;

        // carry out of words 0..10
        long t = (rw[0] & 0xFFFFFFFFL) + (ow[0] & 0xFFFFFFFFL);
        t = (t >>> 32) + ((rw[1] & 0xFFFFFFFFL) + (ow[1] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[2] & 0xFFFFFFFFL) + (ow[2] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[3] & 0xFFFFFFFFL) + (ow[3] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[4] & 0xFFFFFFFFL) + (ow[4] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[5] & 0xFFFFFFFFL) + (ow[5] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[6] & 0xFFFFFFFFL) + (ow[6] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[7] & 0xFFFFFFFFL) + (ow[7] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[8] & 0xFFFFFFFFL) + (ow[8] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[9] & 0xFFFFFFFFL) + (ow[9] & 0xFFFFFFFFL));
        t = (t >>> 32) + ((rw[10] & 0xFFFFFFFFL) + (ow[10] & 0xFFFFFFFFL));
        // From word 11 on, only this contributes; the operand's upper words are never read.
        t = (t >>> 32) + (rw[11] & 0xFFFFFFFFL);
        // Same write order as addHighInPlace: every upper word is read before its target lower
        // word is written.
        rw[0] = (int) t;
        rw[1] = (int) (t = (t >>> 32) + (rw[12] & 0xFFFFFFFFL));
        rw[2] = (int) (t = (t >>> 32) + (rw[13] & 0xFFFFFFFFL));
        rw[3] = (int) (t = (t >>> 32) + (rw[14] & 0xFFFFFFFFL));
        rw[4] = (int) (t = (t >>> 32) + (rw[15] & 0xFFFFFFFFL));
        rw[5] = (int) (t = (t >>> 32) + (rw[16] & 0xFFFFFFFFL));
        rw[6] = (int) (t = (t >>> 32) + (rw[17] & 0xFFFFFFFFL));
        rw[7] = (int) (t = (t >>> 32) + (rw[18] & 0xFFFFFFFFL));
        rw[8] = (int) (t = (t >>> 32) + (rw[19] & 0xFFFFFFFFL));
        rw[9] = (int) (t = (t >>> 32) + (rw[20] & 0xFFFFFFFFL));
        rw[10] = (int) (t = (t >>> 32) + (rw[21] & 0xFFFFFFFFL));
        rw[11] = (int) (t >>> 32);

        return this;
    }


    /**
     * @return {@code this <<= shiftBits}, taking words 0..10 into 12 words
     */
    public final WordFieldElement shiftLeftReduced(int shiftBits)
    {
        // Same object as result and target, which the top-down order of shiftLeftInto allows.
        return shiftLeftInto(this, this, shiftBits);
    }


    public final WordFieldElement addNew(MultiWordInteger operand)
    {
        // The result is a fresh 12-word element and this is unchanged; any carry past word 11 is
        // lost.
        return addInto(new WordFieldElement(new int[12]), this, operand);
    }


    @Override
    public final MultiWordInteger doubleThis()
    {
        return doubleSelf();
    }


    public final WordFieldElement shiftLeftNewCopy(int shiftBits)
    {
        // this is unchanged; the shift lands in a fresh 12-word element.
        return shiftLeftInto(new WordFieldElement(new int[12]), this, shiftBits);
    }


    /**
     * @return {@code this += operand}
     */
    public final WordFieldElement addInPlace(MultiWordInteger operand)
    {
        // addInto reads each word before writing it, so this can be both result and input.
        return addInto(this, this, operand);
    }


    @Override
    public final MultiWordInteger doubleOutOfPlace()
    {
        return doubleCopy();
    }


    /**
     * @return {@code this << shiftBits} over 22 words
     */
    public final WordFieldElement shiftLeftBits(int shiftBits)
    {
        // Writes up to words[21], so this must hold 22 words, as after a multiply or square, or an
        // ArrayIndexOutOfBoundsException follows.
        final int[] wa = words;

        // s0 is the bit part of the shift (masked by the inherited INDEX_MASK), and n = shiftBits
        // / 32 is the number of whole words to move.
        final int s0 = shiftBits & INDEX_MASK;
        final int n = shiftBits >>> 5;
        
        // The upper words are cleared first so that old product words above the shifted value do
        // not stay; the source is only words 0..10, and the top target index 11+n must not pass
        // 21, so n is at most 10.
        wa[21] = 0;
        wa[20] = 0;
        wa[19] = 0;
        wa[18] = 0;
        wa[17] = 0;
        wa[16] = 0;
        wa[15] = 0;
        wa[14] = 0;
        wa[13] = 0;
        wa[12] = 0;

        // Both branches write from the top index down, and every later read is at an index below
        // the one just written, so the in-place move never reads a word it has already changed.
        if (s0 > 0) {
            
            final int s1 = 32 - s0;

            // Example with n = 1 and s0 = 8: word 10's top 8 bits go to word 12, word 0 << 8 goes
            // to word 1, and the loop below then clears word 0.
            wa[11 + n]  =  (wa[10] >>> s1);
            wa[10 + n] = ((wa[10] << s0) |
                          (wa[9] >>> s1));
            wa[9 + n] =  ((wa[9] << s0)  |
                          (wa[8] >>> s1));
            wa[8 + n] =  ((wa[8] << s0)  |
                          (wa[7] >>> s1));
            wa[7 + n] =  ((wa[7] << s0)  |
                          (wa[6] >>> s1));
            wa[6 + n] =  ((wa[6] << s0)  |
                          (wa[5] >>> s1));
            wa[5 + n] =  ((wa[5] << s0)  |
                          (wa[4] >>> s1));
            wa[4 + n] =  ((wa[4] << s0)  |
                          (wa[3] >>> s1));
            wa[3 + n] =  ((wa[3] << s0)  |
                          (wa[2] >>> s1));
            wa[2 + n] =  ((wa[2] << s0)  |
                          (wa[1] >>> s1));
            wa[1 + n] = ((wa[1] << s0)   |
                          (wa[0] >>> s1));
            wa[0 + n] = ((wa[0] << s0));

        } else {
            
            // A move by whole words: for n of 1 or more, word 11+n stays zero from the clearing
            // above, and for shiftBits 0 nothing moves and word 11 keeps its old content.
            wa[10 + n] = wa[10];
            wa[9 + n] = wa[9];
            wa[8 + n] = wa[8];
            wa[7 + n] = wa[7];
            wa[6 + n] = wa[6];
            wa[5 + n] = wa[5];
            wa[4 + n] = wa[4];
            wa[3 + n] = wa[3];
            wa[2 + n] = wa[2];
            wa[1 + n] = wa[1];
            wa[0 + n] = wa[0];

        }

        // Words below n still hold source bits and become the zero fill.
        for (int ns = 0; ns < n; ++ns)
            wa[ns] = 0;
        
        return this;
    }


    /**
     * @return {@code this -= operand}
     */
    public final WordFieldElement subtractInPlace(MultiWordInteger operand)
    {
        // Also sets modified when this was smaller than operand.
        return subtractInto(this, this, operand);
    }


    @Override
    public final MultiWordInteger shiftUpOneWord()
    {
        return shiftWordsUpInPlace();
    }


    /**
     * @return {@code this >>>= shiftBits}
     */
    public final WordFieldElement shiftRightInPlace(int shiftBits)
    {
        // Works from word 0 upward, so each step reads wa[k+1] before that word is changed.
        final int[] wa = words;

        // s1 moves the low bits of the next higher word up to the top of the current word. A Java
        // int shift uses only the low 5 bits of its count, so wa[k] >>> shiftBits acts as a shift
        // by shiftBits mod 32.
        final int s1 = 32 - (shiftBits & INDEX_MASK);

        wa[0] = (wa[0] >>> shiftBits) | (wa[1] << s1);
        wa[1] = (wa[1] >>> shiftBits) | (wa[2] << s1);
        wa[2] = (wa[2] >>> shiftBits) | (wa[3] << s1);
        wa[3] = (wa[3] >>> shiftBits) | (wa[4] << s1);
        wa[4] = (wa[4] >>> shiftBits) | (wa[5] << s1);
        wa[5] = (wa[5] >>> shiftBits) | (wa[6] << s1);
        wa[6] = (wa[6] >>> shiftBits) | (wa[7] << s1);
        wa[7] = (wa[7] >>> shiftBits) | (wa[8] << s1);
        wa[8] = (wa[8] >>> shiftBits) | (wa[9] << s1);
        wa[9] = (wa[9] >>> shiftBits) | (wa[10] << s1);
        wa[10] = (wa[11] << s1) | (wa[10] >>> shiftBits);
        // Zeros enter from the top, so this is a logical, unsigned shift.
        wa[11] >>>= shiftBits;
        
        return this;
    }


    public final WordFieldElement subtractNewCopy(MultiWordInteger operand)
    {
        // this is unchanged; modified is set on the new element, not on this.
        return subtractInto(new WordFieldElement(new int[12]), this, operand);
    }


    @Override
    public final MultiWordInteger halveThis()
    {
        return halveInPlace();
    }


    @Override
    public final MultiWordInteger shiftDownOneWord()
    {
        return shiftWordsDownInPlace();
    }


    @Override
    public final MultiWordInteger highWordValue()
    {
        return extractTopWord();
    }


    @Override
    public final MultiWordInteger upperHalfValue()
    {
        return extractHighCopy();
    }


    @Override
    public final MultiWordInteger copy()
    {
        return copy12();
    }

    
    /**
     * @return {@code this *= this}
     */
    public final WordFieldElement squareSelf() 
    {
        // The array is swapped for a 22-word one, and word 11 takes no part in the input.
        return square(this, this);
    }


    /**
     * @return {@code this * this}
     */
    public final WordFieldElement squareCopy() 
    {
        // The no-arg constructor is enough here because square assigns the result's words; this is
        // unchanged.
        return square(new WordFieldElement(), this);
    }


    /**
     * @return {@code this *= 2}
     */
    public final WordFieldElement doubleSelf() 
    {
        // doubleInto writes top-down, so this can be both result and operand.
        return doubleInto(this, this);
    }


    /**
     * @return {@code 2 * this}
     */
    public final WordFieldElement doubleCopy() 
    {
        // this is unchanged; the doubled value lands in a fresh 12-word element.
        return doubleInto(new WordFieldElement(new int[12]), this);
    }


    /**
     * @return {@code this << 32}
     */
    public final WordFieldElement shiftWordsUpInPlace() 
    {
        // Copies from the top down so every word is read before it is overwritten. The old word 11
        // is lost, so the result is this << 32 modulo 2^384.
        final int[] wa = words;
        
        wa[11] = wa[10];
        wa[10] = wa[9];
        wa[9] = wa[8];
        wa[8] = wa[7];
        wa[7] = wa[6];
        wa[6] = wa[5];
        wa[5] = wa[4];
        wa[4] = wa[3];
        wa[3] = wa[2];
        wa[2] = wa[1];
        wa[1] = wa[0];
        wa[0] = 0;
        
        return this;
    }


    /**
     * @return {@code this >>>= 1}
     */
    public final WordFieldElement halveInPlace()
    {
        // Works from the bottom up, each word taking bit 0 of the next before that word shifts;
        // bit 0 of word 0 is lost. Example: words [1, 1, 0, ...] become [0x80000000, 0, ...], so
        // 2^32+1 becomes 2^31.
        final int[] rrw = words;

        rrw[0] = ((rrw[1] << 31) | (rrw[0] >>> 1));
        rrw[1] = ((rrw[2] << 31) | (rrw[1] >>> 1));
        rrw[2] = ((rrw[3] << 31) | (rrw[2] >>> 1));
        rrw[3] = ((rrw[4] << 31) | (rrw[3] >>> 1));
        rrw[4] = ((rrw[5] << 31) | (rrw[4] >>> 1));
        rrw[5] = ((rrw[6] << 31) | (rrw[5] >>> 1));
        rrw[6] = ((rrw[7] << 31) | (rrw[6] >>> 1));
        rrw[7] = ((rrw[8] << 31) | (rrw[7] >>> 1));
        rrw[8] = ((rrw[9] << 31) | (rrw[8] >>> 1));
        rrw[9] = ((rrw[10] << 31) | (rrw[9] >>> 1));
        rrw[10] = ((rrw[11] << 31) | (rrw[10] >>> 1));
        rrw[11] = (rrw[11] >>> 1);

        return this;
    }


    /**
     * @return new element holding words 11..21 of this in its words 0..10
     */
    public final WordFieldElement extractHighCopy() 
    {
        // Needs a 22-word array, as after a product; the new element is floor(this / 2^352) in
        // words 0..10, with word 11 zero.
        final int[] in = words;
        final int[] out = new int[12];

        System.arraycopy(in, 11, out, 0, 11);

        return new WordFieldElement(out);
    }
}
