/*
 * Implements fixed-size unsigned arithmetic on 15-word (480-bit) values kept in 16-word int
 * arrays, where word 15 takes the overflow of additions, doublings and left shifts. Products and
 * squares go into fresh 30-word arrays, and the wide operations (the high-half additions, the wide
 * left shift and the upper-half copy) read those 30 words and bring a result back into the low 16
 * words. Each operation that MultiWordInteger declares is forwarded to an in-place method that
 * overwrites this element or an out-of-place method that fills a fresh element. Both forms call
 * one static kernel that takes the destination and the operands. Every word is read as unsigned by
 * masking it with 0xffffffffL into a long, so each carry or borrow is the upper half of that long.
 */
package iaik.security.ec.math.field;

import java.math.BigInteger;

/**
 * Internal field element class backed by 16 32-bit integer values (30 values
 * for unreduced products).
 */
final class IntFieldElement extends MultiWordInteger {

    /**
     * Leaves words unassigned, so an element made here is only usable after multiplyWords or
     * multiplyWide store their fresh 30-word array in it.
     */
    private IntFieldElement() {
	super();
    }

    /**
     * A zero value gets a 16-word zero array directly; any other value is passed to wordsFromBytes
     * as the big-endian two's-complement bytes that toByteArray returns, which may begin with a
     * zero sign byte.
     */
    IntFieldElement(BigInteger p_value) {
	words = p_value.signum() != 0 ? wordsFromBytes(p_value.toByteArray()) : new int [16];
    }

    /**
     * Hands the byte array to wordsFromBytes as given; how many words result depends on that
     * helper.
     */
    IntFieldElement(byte[] p_bytes) {
	words = wordsFromBytes(p_bytes);
    }

    /**
     * Keeps the caller's array itself, not a copy, so later in-place operations on this element
     * write into that same array.
     */
    IntFieldElement(int[] p_words) {
	this.words = p_words;
    }

    /**
     * Delegates to copy15, so the clone has word 15 set to zero and, for a 30-word product, holds
     * only words 0 to 14.
     */
    @Override
    public final Object clone() {
	return copy15();
    }

    /**
     * Adds all 16 words of A and B with a rippling carry into _this.words, and any carry out of
     * word 15 is lost. Each index is read before it is written, so _this may be A or B.
     */
    private static IntFieldElement addLimbs(IntFieldElement _this, MultiWordInteger A, MultiWordInteger B) {
	int[] wC = _this.words;
	int[] wA = A.words;
	int[] wB = B.words;

	/* @formatter:off */
	long c = (((wA[ 0] & 0xffffffffL) + (wB[ 0] & 0xffffffffL)))             ; wC[ 0] = (int)c;
	// A masked word plus a masked word plus a carry of 0 or 1 fits in 33 bits, and c >>> 32 passes
	// that carry to the next word. For example, 0xffffffff + 0x00000001 gives c = 0x100000000, so
	// the word becomes 0 and the carry is 1.
	c      = (((wA[ 1] & 0xffffffffL) + (wB[ 1] & 0xffffffffL)) + (c >>> 32)); wC[ 1] = (int)c;
	c      = (((wA[ 2] & 0xffffffffL) + (wB[ 2] & 0xffffffffL)) + (c >>> 32)); wC[ 2] = (int)c;
	c      = (((wA[ 3] & 0xffffffffL) + (wB[ 3] & 0xffffffffL)) + (c >>> 32)); wC[ 3] = (int)c;
	c      = (((wA[ 4] & 0xffffffffL) + (wB[ 4] & 0xffffffffL)) + (c >>> 32)); wC[ 4] = (int)c;
	c      = (((wA[ 5] & 0xffffffffL) + (wB[ 5] & 0xffffffffL)) + (c >>> 32)); wC[ 5] = (int)c;
	c      = (((wA[ 6] & 0xffffffffL) + (wB[ 6] & 0xffffffffL)) + (c >>> 32)); wC[ 6] = (int)c;
	c      = (((wA[ 7] & 0xffffffffL) + (wB[ 7] & 0xffffffffL)) + (c >>> 32)); wC[ 7] = (int)c;
	c      = (((wA[ 8] & 0xffffffffL) + (wB[ 8] & 0xffffffffL)) + (c >>> 32)); wC[ 8] = (int)c;
	c      = (((wA[ 9] & 0xffffffffL) + (wB[ 9] & 0xffffffffL)) + (c >>> 32)); wC[ 9] = (int)c;
	c      = (((wA[10] & 0xffffffffL) + (wB[10] & 0xffffffffL)) + (c >>> 32)); wC[10] = (int)c;
	c      = (((wA[11] & 0xffffffffL) + (wB[11] & 0xffffffffL)) + (c >>> 32)); wC[11] = (int)c;
	c      = (((wA[12] & 0xffffffffL) + (wB[12] & 0xffffffffL)) + (c >>> 32)); wC[12] = (int)c;
	c      = (((wA[13] & 0xffffffffL) + (wB[13] & 0xffffffffL)) + (c >>> 32)); wC[13] = (int)c;
	c      = (((wA[14] & 0xffffffffL) + (wB[14] & 0xffffffffL)) + (c >>> 32)); wC[14] = (int)c;
	c      = (((wA[15] & 0xffffffffL) + (wB[15] & 0xffffffffL)) + (c >>> 32)); wC[15] = (int)c;
	/* @formatter:on */
	return _this;
    }

    /**
     * Squares the low 15 words of value into a new 30-word array and stores it in w; the name says
     * multiply, but only value's own words are used. It first sums every cross product a[i]*a[j]
     * with i < j, then doubles that sum with a one-bit shift and adds each square a[i]*a[i] at
     * word 2i.
     */
    final static IntFieldElement multiplyWide(IntFieldElement w, IntFieldElement value) {
	int[] a = value.words;
	// This array is separate from value's, so w may be value itself. Words 0 and 29 stay zero
	// through the cross-product phase.
	int[] wW = new int[30];

	/* @formatter:off */
	long temp   = (a[0] & 0xffffffffL);
	// First row: a[0]*a[j] lands at word j for j from 1 to 14, and its last carry goes to word 15.
	long carry  = 0;
	carry      += (a[ 1] & 0xffffffffL) * temp;                      wW[ 1] = (int)carry;
	carry       = (a[ 2] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 2] = (int)carry;
	carry       = (a[ 3] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 3] = (int)carry;
	carry       = (a[ 4] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 4] = (int)carry;
	carry       = (a[ 5] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 5] = (int)carry;
	carry       = (a[ 6] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 6] = (int)carry;
	carry       = (a[ 7] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 7] = (int)carry;
	carry       = (a[ 8] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 8] = (int)carry;
	carry       = (a[ 9] & 0xffffffffL) * temp + (carry >>> 32);     wW[ 9] = (int)carry;
	carry       = (a[10] & 0xffffffffL) * temp + (carry >>> 32);     wW[10] = (int)carry;
	carry       = (a[11] & 0xffffffffL) * temp + (carry >>> 32);     wW[11] = (int)carry;
	carry       = (a[12] & 0xffffffffL) * temp + (carry >>> 32);     wW[12] = (int)carry;
	carry       = (a[13] & 0xffffffffL) * temp + (carry >>> 32);     wW[13] = (int)carry;
	carry       = (a[14] & 0xffffffffL) * temp + (carry >>> 32);     wW[14] = (int)carry;
	// Word 15 is stored, not added, because no earlier row has written it.
	wW[15]      = (int)(carry >>> 32);

	// Row for a[1]: a[1]*a[j] is added at word 1+j, starting at word 3. In general row i starts at
	// word 2i+1, ends at word i+14 and writes its carry into the untouched word i+15.
	temp  = (a[1] & 0xffffffffL);
	// A word below 2^32, a carry below 2^32 and a product of two 32-bit words add up to at most
	// 2^64-1, so the unsigned long never overflows and >>> 32 reads the carry correctly.
	carry = ((wW[3] & 0xffffffffL)   + (a[2] & 0xffffffffL) * temp);    wW[3] = (int)carry;
	carry = ((wW[4] & 0xffffffffL) +  (carry >>> 32) + (a[3] & 0xffffffffL) * temp);    wW[4] = (int)carry;
	carry = ((wW[5] & 0xffffffffL) +  (carry >>> 32) + (a[4] & 0xffffffffL) * temp);    wW[5] = (int)carry;
	carry = ((wW[6] & 0xffffffffL) +  (carry >>> 32) + (a[5] & 0xffffffffL) * temp);    wW[6] = (int)carry;
	carry = ((wW[7] & 0xffffffffL) +  (carry >>> 32) + (a[6] & 0xffffffffL) * temp);    wW[7] = (int)carry;
	carry = ((wW[8] & 0xffffffffL) +  (carry >>> 32) + (a[7] & 0xffffffffL) * temp);    wW[8] = (int)carry;
	carry = ((wW[9] & 0xffffffffL) +  (carry >>> 32) + (a[8] & 0xffffffffL) * temp);    wW[9] = (int)carry;
	carry = ((wW[10] & 0xffffffffL) + (carry >>> 32) + (a[9] & 0xffffffffL) * temp);   wW[10] = (int)carry;
	carry = ((wW[11] & 0xffffffffL) + (carry >>> 32) + (a[10] & 0xffffffffL) * temp);  wW[11] = (int)carry;
	carry = ((wW[12] & 0xffffffffL) + (carry >>> 32) + (a[11] & 0xffffffffL) * temp);  wW[12] = (int)carry;
	carry = ((wW[13] & 0xffffffffL) + (carry >>> 32) + (a[12] & 0xffffffffL) * temp);  wW[13] = (int)carry;
	carry = ((wW[14] & 0xffffffffL) + (carry >>> 32) + (a[13] & 0xffffffffL) * temp);  wW[14] = (int)carry;
	carry = ((wW[15] & 0xffffffffL) + (carry >>> 32) + (a[14] & 0xffffffffL) * temp);  wW[15] = (int)carry;
	wW[16] = (int)(carry >>> 32);

	// Row for a[2]: it adds a[2]*a[j] for j from 3 to 14 at words 5 to 16, with its carry going to
	// word 17.
	temp  = (a[2] & 0xffffffffL);
	carry = ((wW[5] & 0xffffffffL) +  (a[3] & 0xffffffffL) * temp);     wW[5] = (int)carry;
	carry = ((wW[6] & 0xffffffffL) +  (carry >>> 32) + (a[4] & 0xffffffffL) * temp);    wW[6] = (int)carry;
	carry = ((wW[7] & 0xffffffffL) +  (carry >>> 32) + (a[5] & 0xffffffffL) * temp);    wW[7] = (int)carry;
	carry = ((wW[8] & 0xffffffffL) +  (carry >>> 32) + (a[6] & 0xffffffffL) * temp);    wW[8] = (int)carry;
	carry = ((wW[9] & 0xffffffffL) +  (carry >>> 32) + (a[7] & 0xffffffffL) * temp);    wW[9] = (int)carry;
	carry = ((wW[10] & 0xffffffffL) + (carry >>> 32) + (a[8] & 0xffffffffL) * temp);   wW[10] = (int)carry;
	carry = ((wW[11] & 0xffffffffL) + (carry >>> 32) + (a[9] & 0xffffffffL) * temp);   wW[11] = (int)carry;
	carry = ((wW[12] & 0xffffffffL) + (carry >>> 32) + (a[10] & 0xffffffffL) * temp);  wW[12] = (int)carry;
	carry = ((wW[13] & 0xffffffffL) + (carry >>> 32) + (a[11] & 0xffffffffL) * temp);  wW[13] = (int)carry;
	carry = ((wW[14] & 0xffffffffL) + (carry >>> 32) + (a[12] & 0xffffffffL) * temp);  wW[14] = (int)carry;
	carry = ((wW[15] & 0xffffffffL) + (carry >>> 32) + (a[13] & 0xffffffffL) * temp);  wW[15] = (int)carry;
	carry = ((wW[16] & 0xffffffffL) + (carry >>> 32) + (a[14] & 0xffffffffL) * temp);  wW[16] = (int)carry;
	wW[17] = (int)(carry >>> 32);

	// Each later row is one product shorter and starts two words higher, because its first pair is
	// a[i]*a[i+1] at word 2i+1.
	temp  = (a[3] & 0xffffffffL);
	carry = ((wW[7] & 0xffffffffL) +  (a[4] & 0xffffffffL) * temp);     wW[7] = (int)carry;
	carry = ((wW[8] & 0xffffffffL) +  (carry >>> 32) + (a[5] & 0xffffffffL) * temp);    wW[8] = (int)carry;
	carry = ((wW[9] & 0xffffffffL) +  (carry >>> 32) + (a[6] & 0xffffffffL) * temp);    wW[9] = (int)carry;
	carry = ((wW[10] & 0xffffffffL) + (carry >>> 32) + (a[7] & 0xffffffffL) * temp);   wW[10] = (int)carry;
	carry = ((wW[11] & 0xffffffffL) + (carry >>> 32) + (a[8] & 0xffffffffL) * temp);   wW[11] = (int)carry;
	carry = ((wW[12] & 0xffffffffL) + (carry >>> 32) + (a[9] & 0xffffffffL) * temp);   wW[12] = (int)carry;
	carry = ((wW[13] & 0xffffffffL) + (carry >>> 32) + (a[10] & 0xffffffffL) * temp);  wW[13] = (int)carry;
	carry = ((wW[14] & 0xffffffffL) + (carry >>> 32) + (a[11] & 0xffffffffL) * temp);  wW[14] = (int)carry;
	carry = ((wW[15] & 0xffffffffL) + (carry >>> 32) + (a[12] & 0xffffffffL) * temp);  wW[15] = (int)carry;
	carry = ((wW[16] & 0xffffffffL) + (carry >>> 32) + (a[13] & 0xffffffffL) * temp);  wW[16] = (int)carry;
	carry = ((wW[17] & 0xffffffffL) + (carry >>> 32) + (a[14] & 0xffffffffL) * temp);  wW[17] = (int)carry;
	wW[18] = (int)(carry >>> 32);

	temp  = (a[4] & 0xffffffffL);
	carry = ((wW[9] & 0xffffffffL) +  (a[5] & 0xffffffffL) * temp);    wW[9] = (int)carry;
	carry = ((wW[10] & 0xffffffffL) + (carry >>> 32) + (a[6] & 0xffffffffL) * temp);   wW[10] = (int)carry;
	carry = ((wW[11] & 0xffffffffL) + (carry >>> 32) + (a[7] & 0xffffffffL) * temp);   wW[11] = (int)carry;
	carry = ((wW[12] & 0xffffffffL) + (carry >>> 32) + (a[8] & 0xffffffffL) * temp);   wW[12] = (int)carry;
	carry = ((wW[13] & 0xffffffffL) + (carry >>> 32) + (a[9] & 0xffffffffL) * temp);   wW[13] = (int)carry;
	carry = ((wW[14] & 0xffffffffL) + (carry >>> 32) + (a[10] & 0xffffffffL) * temp);  wW[14] = (int)carry;
	carry = ((wW[15] & 0xffffffffL) + (carry >>> 32) + (a[11] & 0xffffffffL) * temp);  wW[15] = (int)carry;
	carry = ((wW[16] & 0xffffffffL) + (carry >>> 32) + (a[12] & 0xffffffffL) * temp);  wW[16] = (int)carry;
	carry = ((wW[17] & 0xffffffffL) + (carry >>> 32) + (a[13] & 0xffffffffL) * temp);  wW[17] = (int)carry;
	carry = ((wW[18] & 0xffffffffL) + (carry >>> 32) + (a[14] & 0xffffffffL) * temp);  wW[18] = (int)carry;
	wW[19] = (int)(carry >>> 32);

	temp  = (a[5] & 0xffffffffL);
	carry = ((wW[11] & 0xffffffffL) +  (a[6] & 0xffffffffL) * temp);   wW[11] = (int)carry;
	carry = ((wW[12] & 0xffffffffL) + (carry >>> 32) + (a[7] & 0xffffffffL) * temp);   wW[12] = (int)carry;
	carry = ((wW[13] & 0xffffffffL) + (carry >>> 32) + (a[8] & 0xffffffffL) * temp);   wW[13] = (int)carry;
	carry = ((wW[14] & 0xffffffffL) + (carry >>> 32) + (a[9] & 0xffffffffL) * temp);   wW[14] = (int)carry;
	carry = ((wW[15] & 0xffffffffL) + (carry >>> 32) + (a[10] & 0xffffffffL) * temp);  wW[15] = (int)carry;
	carry = ((wW[16] & 0xffffffffL) + (carry >>> 32) + (a[11] & 0xffffffffL) * temp);  wW[16] = (int)carry;
	carry = ((wW[17] & 0xffffffffL) + (carry >>> 32) + (a[12] & 0xffffffffL) * temp);  wW[17] = (int)carry;
	carry = ((wW[18] & 0xffffffffL) + (carry >>> 32) + (a[13] & 0xffffffffL) * temp);  wW[18] = (int)carry;
	carry = ((wW[19] & 0xffffffffL) + (carry >>> 32) + (a[14] & 0xffffffffL) * temp);  wW[19] = (int)carry;
	wW[20] = (int)(carry >>> 32);

	temp  = (a[6] & 0xffffffffL);
	carry = ((wW[13] & 0xffffffffL) +   (a[7] & 0xffffffffL) * temp);  wW[13] = (int)carry;
	carry = ((wW[14] & 0xffffffffL) +  (carry >>> 32) + (a[8] & 0xffffffffL) * temp);  wW[14] = (int)carry;
	carry = ((wW[15] & 0xffffffffL) +  (carry >>> 32) + (a[9] & 0xffffffffL) * temp);  wW[15] = (int)carry;
	carry = ((wW[16] & 0xffffffffL) +  (carry >>> 32) + (a[10] & 0xffffffffL) * temp); wW[16] = (int)carry;
	carry = ((wW[17] & 0xffffffffL) +  (carry >>> 32) + (a[11] & 0xffffffffL) * temp); wW[17] = (int)carry;
	carry = ((wW[18] & 0xffffffffL) +  (carry >>> 32) + (a[12] & 0xffffffffL) * temp); wW[18] = (int)carry;
	carry = ((wW[19] & 0xffffffffL) +  (carry >>> 32) + (a[13] & 0xffffffffL) * temp); wW[19] = (int)carry;
	carry = ((wW[20] & 0xffffffffL) +  (carry >>> 32) + (a[14] & 0xffffffffL) * temp); wW[20] = (int)carry;
	wW[21] = (int)(carry >>> 32);

	temp  = (a[7] & 0xffffffffL);
	carry = ((wW[15] & 0xffffffffL) + (a[8] & 0xffffffffL) * temp);     wW[15] = (int)carry;
	carry = ((wW[16] & 0xffffffffL) +  (carry >>> 32) + (a[9] & 0xffffffffL) * temp);  wW[16] = (int)carry;
	carry = ((wW[17] & 0xffffffffL) +  (carry >>> 32) + (a[10] & 0xffffffffL) * temp); wW[17] = (int)carry;
	carry = ((wW[18] & 0xffffffffL) +  (carry >>> 32) + (a[11] & 0xffffffffL) * temp); wW[18] = (int)carry;
	carry = ((wW[19] & 0xffffffffL) +  (carry >>> 32) + (a[12] & 0xffffffffL) * temp); wW[19] = (int)carry;
	carry = ((wW[20] & 0xffffffffL) +  (carry >>> 32) + (a[13] & 0xffffffffL) * temp); wW[20] = (int)carry;
	carry = ((wW[21] & 0xffffffffL) +  (carry >>> 32) + (a[14] & 0xffffffffL) * temp); wW[21] = (int)carry;
	wW[22] = (int)(carry >>> 32);

	temp  = (a[8] & 0xffffffffL);
	carry = ((wW[17] & 0xffffffffL) +   (a[9] & 0xffffffffL) * temp);  wW[17] = (int)carry;
	carry = ((wW[18] & 0xffffffffL) +  (carry >>> 32) + (a[10] & 0xffffffffL) * temp); wW[18] = (int)carry;
	carry = ((wW[19] & 0xffffffffL) +  (carry >>> 32) + (a[11] & 0xffffffffL) * temp); wW[19] = (int)carry;
	carry = ((wW[20] & 0xffffffffL) +  (carry >>> 32) + (a[12] & 0xffffffffL) * temp); wW[20] = (int)carry;
	carry = ((wW[21] & 0xffffffffL) +  (carry >>> 32) + (a[13] & 0xffffffffL) * temp); wW[21] = (int)carry;
	carry = ((wW[22] & 0xffffffffL) +  (carry >>> 32) + (a[14] & 0xffffffffL) * temp); wW[22] = (int)carry;
	wW[23] = (int)(carry >>> 32);

	temp  = (a[9] & 0xffffffffL);
	carry = ((wW[19] & 0xffffffffL) + (a[10] & 0xffffffffL) * temp);   wW[19] = (int)carry;
	carry = ((wW[20] & 0xffffffffL) +  (carry >>> 32) + (a[11] & 0xffffffffL) * temp); wW[20] = (int)carry;
	carry = ((wW[21] & 0xffffffffL) +  (carry >>> 32) + (a[12] & 0xffffffffL) * temp); wW[21] = (int)carry;
	carry = ((wW[22] & 0xffffffffL) +  (carry >>> 32) + (a[13] & 0xffffffffL) * temp); wW[22] = (int)carry;
	carry = ((wW[23] & 0xffffffffL) +  (carry >>> 32) + (a[14] & 0xffffffffL) * temp); wW[23] = (int)carry;
	wW[24] = (int)(carry >>> 32);

	// Row for a[10]: it adds a[10]*a[j] for j from 11 to 14 at words 21 to 24, with its carry
	// going to word 25.
	temp  = (a[10] & 0xffffffffL);
	carry = ((wW[21] & 0xffffffffL) +  (a[11] & 0xffffffffL) * temp);    wW[21] = (int)carry;
	carry = ((wW[22] & 0xffffffffL) + (carry >>> 32) + (a[12] & 0xffffffffL) * temp);   wW[22] = (int)carry;
	carry = ((wW[23] & 0xffffffffL) + (carry >>> 32) + (a[13] & 0xffffffffL) * temp);   wW[23] = (int)carry;
	carry = ((wW[24] & 0xffffffffL) + (carry >>> 32) + (a[14] & 0xffffffffL) * temp);   wW[24] = (int)carry;
	wW[25] = (int)(carry >>> 32);

	temp  = (a[11] & 0xffffffffL);
	carry = ((wW[23] & 0xffffffffL) +  (a[12] & 0xffffffffL) * temp);     wW[23] = (int)carry;
	carry = ((wW[24] & 0xffffffffL) +  (carry >>> 32) + (a[13] & 0xffffffffL) * temp);   wW[24] = (int)carry;
	carry = ((wW[25] & 0xffffffffL) +  (carry >>> 32) + (a[14] & 0xffffffffL) * temp);   wW[25] = (int)carry;
	wW[26] = (int)(carry >>> 32);

	temp  = (a[12] & 0xffffffffL);
	carry = ((wW[25] & 0xffffffffL) + (a[13] & 0xffffffffL) * temp);    wW[25] = (int)carry;
	carry = ((wW[26] & 0xffffffffL) + (carry >>> 32) + (a[14] & 0xffffffffL) * temp); wW[26] = (int)carry;
	wW[27] = (int)(carry >>> 32);

	// Last row: the only pair left is a[13]*a[14] at word 27, with its carry going to word 28.
	// a[14]*a[14] is a square and is added in the next phase.
	temp  = (a[13] & 0xffffffffL);
	carry = ((wW[27] & 0xffffffffL) + (a[14] & 0xffffffffL) * temp); wW[27] = (int)carry;
	wW[28] = (int)(carry >>> 32);

	// double the cross products and add the squares of the single words
	int prev;
	// Doubling phase: word k of the doubled cross-product sum is (prev >>> 31) | (cur << 1), where
	// the top bit of word k-1 moves into bit 0. For example, prev = 0x80000001 and cur = 2 give 1
	// | 4 = 5.
	int cur;
	// Even words 2i also take a[i]*a[i], while odd words take only the doubled word and the
	// incoming carry.
	temp  = (a[0] & 0xffffffffL);
	prev  = wW[0];
	// Word 0 is still zero here, so this step yields just a[0]*a[0]; for a[0] = 3 the word becomes
	// 9 with no carry.
	carry = temp * temp + ((prev << 1) & 0xffffffffL);                                           wW[ 0] = (int)carry;
	cur   = wW[1];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[ 1] = (int)carry;
	temp  = (a[1] & 0xffffffffL);  prev = cur; cur = wW[2];
	// A square of at most (2^32-1)^2, plus a shifted word and a carry that are each below 2^32, is
	// at most 2^64-1, so the sum still fits in the unsigned long.
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[ 2] = (int)carry;
	prev  = cur; cur = wW[3];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[ 3] = (int)carry;
	temp  = (a[2] & 0xffffffffL);  prev = cur; cur = wW[4];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[ 4] = (int)carry;
	prev  = cur; cur = wW[5];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[ 5] = (int)carry;
	temp  = (a[3] & 0xffffffffL);  prev = cur; cur = wW[6];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[ 6] = (int)carry;
	prev  = cur; cur = wW[7];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[ 7] = (int)carry;
	temp  = (a[4] & 0xffffffffL);  prev = cur; cur = wW[8];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[ 8] = (int)carry;
	prev  = cur; cur = wW[9];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[ 9] = (int)carry;
	temp  = (a[5] & 0xffffffffL);  prev = cur; cur = wW[10];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[10] = (int)carry;
	prev  = cur; cur = wW[11];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[11] = (int)carry;
	temp  = (a[6] & 0xffffffffL);  prev = cur; cur = wW[12];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[12] = (int)carry;
	prev  = cur; cur = wW[13];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[13] = (int)carry;
	temp  = (a[7] & 0xffffffffL);  prev = cur; cur = wW[14];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[14] = (int)carry;
	prev  = cur; cur = wW[15];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[15] = (int)carry;
	temp  = (a[8] & 0xffffffffL);  prev = cur; cur = wW[16];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[16] = (int)carry;
	prev  = cur; cur = wW[17];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[17] = (int)carry;
	temp  = (a[9] & 0xffffffffL);  prev = cur; cur = wW[18];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[18] = (int)carry;
	prev  = cur; cur = wW[19];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[19] = (int)carry;
	temp  = (a[10] & 0xffffffffL); prev = cur; cur = wW[20];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[20] = (int)carry;
	prev  = cur; cur = wW[21];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[21] = (int)carry;
	temp  = (a[11] & 0xffffffffL); prev = cur; cur = wW[22];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[22] = (int)carry;
	prev  = cur; cur = wW[23];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[23] = (int)carry;
	temp  = (a[12] & 0xffffffffL); prev = cur; cur = wW[24];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[24] = (int)carry;
	prev  = cur; cur = wW[25];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[25] = (int)carry;
	temp  = (a[13] & 0xffffffffL); prev = cur; cur = wW[26];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[26] = (int)carry;
	prev  = cur; cur = wW[27];
	carry = (carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL);                       wW[27] = (int)carry;
	temp  = (a[14] & 0xffffffffL); prev = cur; cur = wW[28];
	carry = (carry >>> 32) + (temp * temp + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));       wW[28] = (int)carry;
	prev  = cur; cur = wW[29];
	// Word 29 was never written, so cur << 1 is zero and only the top bit of the old word 28 and
	// the last carry remain. A 480-bit value squared fits in 960 bits, so nothing is cut off here.
	wW[29] = (int)((carry >>> 32) + (((prev >>> 31) | (cur << 1)) & 0xffffffffL));
	/* @formatter:on */
	w.words = wW;
	return w;
    }

    /**
     * Shifts the low 15 words of A left by n bits into words 0 to 15 of w, with the top n bits of
     * word 14 landing in word 15; A's word 15 is never read. Callers keep n between 1 and 31,
     * because Java uses only the low five bits of an int shift count and INV_N = 32 would act as
     * 0.
     */
    private static IntFieldElement shiftLeftBits(final IntFieldElement w, IntFieldElement A, int n) {
	final int[] wA = A.words;
	final int[] wW = w.words;
	// These are the bits that move from each lower word into the next higher word.
	final int INV_N = 32 - n;

	/* @formatter:off */
	wW[15] = (wA[14]) >>> (INV_N);
	// Words are written from the top down, and each one reads only its own index and the one below
	// it, so w may be A.
	wW[14] = (wA[14]) << (n) | (wA[13]) >>> (INV_N);
	wW[13] = (wA[13]) << (n) | (wA[12]) >>> (INV_N);
	wW[12] = (wA[12]) << (n) | (wA[11]) >>> (INV_N);
	wW[11] = (wA[11]) << (n) | (wA[10]) >>> (INV_N);
	wW[10] = (wA[10]) << (n) | (wA[9]) >>> (INV_N);
	wW[9] = (wA[9]) << (n) | (wA[8]) >>> (INV_N);
	wW[8] = (wA[8]) << (n) | (wA[7]) >>> (INV_N);
	wW[7] = (wA[7]) << (n) | (wA[6]) >>> (INV_N);
	wW[6] = (wA[6]) << (n) | (wA[5]) >>> (INV_N);
	wW[5] = (wA[5]) << (n) | (wA[4]) >>> (INV_N);
	wW[4] = (wA[4]) << (n) | (wA[3]) >>> (INV_N);
	wW[3] = (wA[3]) << (n) | (wA[2]) >>> (INV_N);
	wW[2] = (wA[2]) << (n) | (wA[1]) >>> (INV_N);
	wW[1] = (wA[1]) << (n) | (wA[0]) >>> (INV_N);
	wW[0] = (wA[0]) << (n);
	/* @formatter:on */
	return w;
    }

    /**
     * Schoolbook product of the low 15 words of A and B: row i adds wA[i] * wB into the
     * accumulator starting at word i, and the fresh 30-word array then replaces w's array.
     */
    private static IntFieldElement multiplyWords(IntFieldElement w, IntFieldElement A, IntFieldElement B) {
	// A fresh accumulator is needed because w may be A or B, and their arrays must stay unchanged
	// while rows are still being added.
	int[] wW = new int[30];

	final int[] wA = A.words;
	final int[] wB = B.words;
	long a;

	a = wA[0] & 0xffffffffL;
	// Row 0 fills words 0 to 15 of the zeroed array. Each later row adds into words already
	// holding partial sums and puts its carry one word higher than the previous row.
	mulAddRow(wW, wB, a, 0);
	a = wA[1] & 0xffffffffL;
	mulAddRow(wW, wB, a, 1);

	a = wA[2] & 0xffffffffL;
	mulAddRow(wW, wB, a, 2);
	a = wA[3] & 0xffffffffL;
	mulAddRow(wW, wB, a, 3);

	a = wA[4] & 0xffffffffL;
	mulAddRow(wW, wB, a, 4);
	a = wA[5] & 0xffffffffL;
	mulAddRow(wW, wB, a, 5);

	a = wA[6] & 0xffffffffL;
	mulAddRow(wW, wB, a, 6);
	a = wA[7] & 0xffffffffL;
	mulAddRow(wW, wB, a, 7);

	a = wA[8] & 0xffffffffL;
	mulAddRow(wW, wB, a, 8);
	a = wA[9] & 0xffffffffL;
	mulAddRow(wW, wB, a, 9);

	a = wA[10] & 0xffffffffL;
	mulAddRow(wW, wB, a, 10);
	a = wA[11] & 0xffffffffL;
	mulAddRow(wW, wB, a, 11);

	a = wA[12] & 0xffffffffL;
	mulAddRow(wW, wB, a, 12);
	a = wA[13] & 0xffffffffL;
	mulAddRow(wW, wB, a, 13);

	a = wA[14] & 0xffffffffL;
	mulAddRow(wW, wB, a, 14);
	// After row 14 the highest word written is 29, which is the last index of the 30-word array.
	w.words = wW;
	return w;

    }

    /**
     * Adds a * wB[0..14] into wW starting at pos and writes the final carry into wW[pos+15]. This
     * holds because no earlier row, which started at pos-1 or lower, has reached that word.
     */
    private static void mulAddRow(int[] wW, final int[] wB, long a, int pos) {
	// A word, a carry and a 32x32 product add up to at most 2^64-1, the same bound as in the
	// squaring code, so the long never wraps.
	long carry = ((wW[pos] & 0xffffffffL)) + ((wB[0] & 0xffffffffL) * a);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[1] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[2] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[3] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[4] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[5] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[6] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[7] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[8] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[9] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[10] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[11] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[12] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[13] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	carry = ((wW[pos] & 0xffffffffL)) + ((wB[14] & 0xffffffffL) * a) + (carry >>> 32);
	wW[pos++] = (int) carry;
	// The carry is stored, not added, because this word is still zero when rows are added in
	// increasing pos order.
	wW[pos++] = (int) (carry >>> 32);
    }

    /**
     * Subtracts all 16 words of B from A with a rippling borrow into _this.words. The result is
     * modulo 2^512, and modified records whether a borrow left word 15.
     */
    private static IntFieldElement subtractLimbs(IntFieldElement _this, MultiWordInteger A, MultiWordInteger B) {
	int[] wC = _this.words;
	int[] wA = A.words;
	int[] wB = B.words;

	/* @formatter:off */
	long c = (((wA[ 0] & 0xffffffffL) - (wB[ 0] & 0xffffffffL))             ); wC[ 0] = (int)c;
	// c >> 63 is an arithmetic shift, so it gives -1 after a negative difference and 0 otherwise,
	// and adding it subtracts the borrow. For example, A = 0 and B = 1 turn every word into
	// 0xffffffff and leave c at -1.
	c      = (((wA[ 1] & 0xffffffffL) - (wB[ 1] & 0xffffffffL)) + (c >> 63)); wC[ 1] = (int)c;
	c      = (((wA[ 2] & 0xffffffffL) - (wB[ 2] & 0xffffffffL)) + (c >> 63)); wC[ 2] = (int)c;
	c      = (((wA[ 3] & 0xffffffffL) - (wB[ 3] & 0xffffffffL)) + (c >> 63)); wC[ 3] = (int)c;
	c      = (((wA[ 4] & 0xffffffffL) - (wB[ 4] & 0xffffffffL)) + (c >> 63)); wC[ 4] = (int)c;
	c      = (((wA[ 5] & 0xffffffffL) - (wB[ 5] & 0xffffffffL)) + (c >> 63)); wC[ 5] = (int)c;
	c      = (((wA[ 6] & 0xffffffffL) - (wB[ 6] & 0xffffffffL)) + (c >> 63)); wC[ 6] = (int)c;
	c      = (((wA[ 7] & 0xffffffffL) - (wB[ 7] & 0xffffffffL)) + (c >> 63)); wC[ 7] = (int)c;
	c      = (((wA[ 8] & 0xffffffffL) - (wB[ 8] & 0xffffffffL)) + (c >> 63)); wC[ 8] = (int)c;
	c      = (((wA[ 9] & 0xffffffffL) - (wB[ 9] & 0xffffffffL)) + (c >> 63)); wC[ 9] = (int)c;
	c      = (((wA[10] & 0xffffffffL) - (wB[10] & 0xffffffffL)) + (c >> 63)); wC[10] = (int)c;
	c      = (((wA[11] & 0xffffffffL) - (wB[11] & 0xffffffffL)) + (c >> 63)); wC[11] = (int)c;
	c      = (((wA[12] & 0xffffffffL) - (wB[12] & 0xffffffffL)) + (c >> 63)); wC[12] = (int)c;
	c      = (((wA[13] & 0xffffffffL) - (wB[13] & 0xffffffffL)) + (c >> 63)); wC[13] = (int)c;
	c      = (((wA[14] & 0xffffffffL) - (wB[14] & 0xffffffffL)) + (c >> 63)); wC[14] = (int)c;
	c      = (((wA[15] & 0xffffffffL) - (wB[15] & 0xffffffffL)) + (c >> 63)); wC[15] = (int)c;
	/* @formatter:on */
	_this.modified = c < 0;
	return _this;
    }

    /**
     * Doubles the low 15 words of A into words 0 to 15 of w by shifting left one bit, with the top
     * bit of word 14 landing in word 15; A's word 15 is not read.
     */
    private static IntFieldElement doubleValue(IntFieldElement w, IntFieldElement A) {
	final int[] wW = w.words;
	final int[] wA = A.words;

	/* @formatter:off */
	wW[15] = (wA[14]) >>> (31);
	// The words are filled from the top down, so each word still holds A's original value when it
	// is read, which lets w be A.
	wW[14] = (wA[14] << 1) | ((wA[13]) >>> (31));
	wW[13] = (wA[13] << 1) | ((wA[12]) >>> (31));
	wW[12] = (wA[12] << 1) | ((wA[11]) >>> (31));
	wW[11] = (wA[11] << 1) | ((wA[10]) >>> (31));
	wW[10] = (wA[10] << 1) | ((wA[9]) >>> (31));
	wW[9] = (wA[9] << 1) | ((wA[8]) >>> (31));
	wW[8] = (wA[8] << 1) | ((wA[7]) >>> (31));
	wW[7] = (wA[7] << 1) | ((wA[6]) >>> (31));
	wW[6] = (wA[6] << 1) | ((wA[5]) >>> (31));
	wW[5] = (wA[5] << 1) | ((wA[4]) >>> (31));
	wW[4] = (wA[4] << 1) | ((wA[3]) >>> (31));
	wW[3] = (wA[3] << 1) | ((wA[2]) >>> (31));
	wW[2] = (wA[2] << 1) | ((wA[1]) >>> (31));
	wW[1] = (wA[1] << 1) | ((wA[0]) >>> (31));
	wW[0] = (wA[0] << 1);
	/* @formatter:on */
	return w;
    }

    /**
     * Returns a new element whose word 0 is this element's word 15 and whose other words are zero;
     * this element is unchanged.
     */
    public final IntFieldElement topWordElement() {
	IntFieldElement result = new IntFieldElement(new int[16]);
	result.words[0] = words[15];
	return result;
    }

    /**
     * Moves words 1 to 14 down by one word, which drops word 0 and divides the 15-word value by
     * 2^32. Word 15 is not moved down; it is cleared along with word 14.
     */
    public final IntFieldElement shiftWordsDown() {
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
	words[14] = 0;
	words[15] = 0;
	return this;
    }

    /**
     * Copies words 0 to 14 into a fresh 16-word array, so word 15 and any words above it in a
     * 30-word product are not carried over.
     */
    public final IntFieldElement copy15() {
	IntFieldElement result = new IntFieldElement(new int[16]);
	System.arraycopy(words, 0, result.words, 0, 15);
	return result;
    }

    /**
     * This class supports no scaled addition; any call throws.
     */
    @Override
    public final MultiWordInteger addScaled(long p_factor, MultiWordInteger p_other) {
	throw new UnsupportedOperationException();
    }

    /**
     * Needs 30-word arrays in both this and other, such as the results of the multiply or square
     * methods.
     */
    @Override
    public final MultiWordInteger addAndShiftDown(MultiWordInteger other) {
	return addHighInPlace(other);
    }

    /**
     * Afterwards this element holds a new 30-word array with the full product.
     */
    @Override
    public final MultiWordInteger multiplyThis(FieldOperand other) {
	return multiplyInPlace(other);
    }

    /**
     * Uses the wide in-place shift, which writes up to word 29, so this element must already hold
     * a 30-word array.
     */
    @Override
    public final MultiWordInteger shiftLeft(int n) {
	return shiftLeftWideInPlace(n);
    }

    /**
     * this must hold 30 words, while other only needs its low 15 words.
     */
    @Override
    public final MultiWordInteger addLowAndShiftDown(MultiWordInteger other) {
	return addLowToHighInPlace(other);
    }

    @Override
    public final MultiWordInteger multiplyOutOfPlace(FieldOperand other) {
	return multiplyIntoNew(other);
    }

    @Override
    public final MultiWordInteger addOutOfPlace(MultiWordInteger other) {
	return addNew(other);
    }

    /**
     * Casts other to IntFieldElement, so any other FieldOperand type throws ClassCastException.
     * this is passed as both the destination and an operand, which multiplyWords allows because it
     * works in a fresh array.
     */
    public final IntFieldElement multiplyInPlace(FieldOperand other) {
	return multiplyWords(this, this, (IntFieldElement) other);
    }

    /**
     * Casts the argument to MultiWordInteger and orders by unsigned magnitude over 16 words,
     * unlike equals, which ignores word 15.
     */
    @Override
    public final int compareTo(Object o) {
	return compareMagnitude((MultiWordInteger) o);
    }

    /**
     * Afterwards this element holds a new 30-word array with the square.
     */
    @Override
    public final MultiWordInteger square() {
	return squareInPlace();
    }

    @Override
    public final MultiWordInteger addToThis(MultiWordInteger other) {
	return addInPlace(other);
    }

    /**
     * The private constructor's unset array is replaced inside multiplyWords, so the result always
     * holds 30 words.
     */
    public final IntFieldElement multiplyIntoNew(FieldOperand other) {
	return multiplyWords(new IntFieldElement(), this, (IntFieldElement) other);
    }

    @Override
    public final MultiWordInteger squareOutOfPlace() {
	return squareNew();
    }

    /**
     * This is the 16-word shift, as opposed to shiftLeft, and it takes the same 1 to 31 bit range
     * as shiftLeftBits.
     */
    @Override
    public final MultiWordInteger shiftLeftThis(int n) {
	return shiftLeftInPlace(n);
    }

    @Override
    public final MultiWordInteger subtractFromThis(MultiWordInteger other) {
	return subtractInPlace(other);
    }

    /**
     * Compares the lower 15 words only.
     */
    @Override
    public final boolean equals(Object o) {
	// instanceof is false for null, so null and elements of any other type compare unequal.
	if (!(o instanceof IntFieldElement)) {
		return false;
	}
	int[] other = ((IntFieldElement) o).words;
	// The other element must hold at least 15 words, which every array built in this class does.
	return words[0] == other[0] && words[1] == other[1] && words[2] == other[2] && words[3] == other[3]
		&& words[4] == other[4] && words[5] == other[5] && words[6] == other[6] && words[7] == other[7]
		&& words[8] == other[8] && words[9] == other[9] && words[10] == other[10] && words[11] == other[11]
		&& words[12] == other[12] && words[13] == other[13] && words[14] == other[14];
    }

    /**
     * Reports 16 whatever the actual array length is, including after a product has put 30 words
     * in place.
     */
    @Override
    public final int computeWordCount() {
	return 16;
    }

    @Override
    public final MultiWordInteger shiftLeftOutOfPlace(int n) {
	return shiftLeftNew(n);
    }

    @Override
    public final MultiWordInteger subtractOutOfPlace(MultiWordInteger other) {
	return subtractNew(other);
    }

    /**
     * Unsigned comparison of all 16 words, starting with the most significant one.
     */
    @Override
    public final int compareMagnitude(MultiWordInteger other) {
	// Goes from the most significant word down, so the first differing word decides the order.
	for (int index = 15; index >= 0; index--) {
	    // Flipping the sign bit makes signed int comparison match unsigned order: 0xffffffff
	    // becomes 0x7fffffff, the largest int, and 0 becomes 0x80000000, the smallest.
	    int left = this.words[index] ^ 0x80000000;
	    int right = other.words[index] ^ 0x80000000;
	    if (left < right) {
		return -1;
	    }
	    if (left > right) {
		return 1;
	    }
	}
	return 0;
    }

    @Override
    public final MultiWordInteger shiftRight(int n) {
	return shiftRightInPlace(n);
    }

    /**
     * Word 15 is not checked, so a value with a nonzero word 15 over a 1 in word 0 still counts as
     * one.
     */
    @Override
    public final boolean isOne() {
	return words[0] == 1 && words[1] == 0 && words[2] == 0 && words[3] == 0 && words[4] == 0 && words[5] == 0
		&& words[6] == 0 && words[7] == 0 && words[8] == 0 && words[9] == 0 && words[10] == 0
		&& words[11] == 0 && words[12] == 0 && words[13] == 0 && words[14] == 0;
    }

    @Override
    public final int getWord(int bit) {
	int result;
	// Bits 448 to 479 lie in word 14; for any other bit position the method returns word 15 as it
	// is.
	if (bit >>> 5 != 14) {
	    result = words[15];
	} else {
	    int shift = bit & 0x1f;
	    // The shift is done in two steps so that shift = 0 gives a total of 32 and yields 0. A
	    // single << 32 would act as << 0 in Java. For shift = 5 this is words[15] << 27, the low
	    // five bits of word 15 placed above words[14] >>> 5.
	    int high = (words[15] << 1) << (31 - shift);
	    result = words[14] >>> shift | high;
	}
	return result;
    }

    /**
     * Adds a 30-word value to this 30-word value and keeps the sum shifted down
     * by 15 words.
     */
    public final IntFieldElement addHighInPlace(MultiWordInteger other) {
	// Only words 15 to 29 of the sum are kept, moved to words 0 to 14, and the top carry goes into
	// word 15. Words 16 to 29 of this array keep their old values.
	final int[] wA = this.words;
	final int[] wB = other.words;

	/* @formatter:off */
	long c = (((wA[ 0] & 0xffffffffL) + (wB[ 0] & 0xffffffffL))) >>> 32;
	// In the low half only the carry (0 or 1) survives each step, because >>> 32 discards the sum
	// word itself.
	c      = (c + ((wA[ 1] & 0xffffffffL) + (wB[ 1] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 2] & 0xffffffffL) + (wB[ 2] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 3] & 0xffffffffL) + (wB[ 3] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 4] & 0xffffffffL) + (wB[ 4] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 5] & 0xffffffffL) + (wB[ 5] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 6] & 0xffffffffL) + (wB[ 6] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 7] & 0xffffffffL) + (wB[ 7] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 8] & 0xffffffffL) + (wB[ 8] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 9] & 0xffffffffL) + (wB[ 9] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[10] & 0xffffffffL) + (wB[10] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[11] & 0xffffffffL) + (wB[11] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[12] & 0xffffffffL) + (wB[12] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[13] & 0xffffffffL) + (wB[13] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[14] & 0xffffffffL) + (wB[14] & 0xffffffffL))) >>> 32;
	// The carry from the discarded low half enters here, and the sum of word 15 becomes the new
	// word 0. Each word written has an index 15 below the words still to be read, so no input is
	// overwritten early.
	c      =  c + ((wA[15] & 0xffffffffL) + (wB[15] & 0xffffffffL));          wA[ 0] = (int)c;
	c      = (c >>> 32) + ((wA[16] & 0xffffffffL) + (wB[16] & 0xffffffffL)); wA[ 1] = (int)c;
	c      = (c >>> 32) + ((wA[17] & 0xffffffffL) + (wB[17] & 0xffffffffL)); wA[ 2] = (int)c;
	c      = (c >>> 32) + ((wA[18] & 0xffffffffL) + (wB[18] & 0xffffffffL)); wA[ 3] = (int)c;
	c      = (c >>> 32) + ((wA[19] & 0xffffffffL) + (wB[19] & 0xffffffffL)); wA[ 4] = (int)c;
	c      = (c >>> 32) + ((wA[20] & 0xffffffffL) + (wB[20] & 0xffffffffL)); wA[ 5] = (int)c;
	c      = (c >>> 32) + ((wA[21] & 0xffffffffL) + (wB[21] & 0xffffffffL)); wA[ 6] = (int)c;
	c      = (c >>> 32) + ((wA[22] & 0xffffffffL) + (wB[22] & 0xffffffffL)); wA[ 7] = (int)c;
	c      = (c >>> 32) + ((wA[23] & 0xffffffffL) + (wB[23] & 0xffffffffL)); wA[ 8] = (int)c;
	c      = (c >>> 32) + ((wA[24] & 0xffffffffL) + (wB[24] & 0xffffffffL)); wA[ 9] = (int)c;
	c      = (c >>> 32) + ((wA[25] & 0xffffffffL) + (wB[25] & 0xffffffffL)); wA[10] = (int)c;
	c      = (c >>> 32) + ((wA[26] & 0xffffffffL) + (wB[26] & 0xffffffffL)); wA[11] = (int)c;
	c      = (c >>> 32) + ((wA[27] & 0xffffffffL) + (wB[27] & 0xffffffffL)); wA[12] = (int)c;
	c      = (c >>> 32) + ((wA[28] & 0xffffffffL) + (wB[28] & 0xffffffffL)); wA[13] = (int)c;
	c      = (c >>> 32) + ((wA[29] & 0xffffffffL) + (wB[29] & 0xffffffffL)); wA[14] = (int)c;
	// The last carry becomes the new word 15, so the result is (this + other) divided by 2^480 and
	// fits in 16 words.
	wA[15] = (int)(c >>> 32);
	/* @formatter:on */
	return this;
    }

    /**
     * Like isOne, this checks only words 0 to 14 and ignores word 15.
     */
    @Override
    public final boolean isZero() {
	return words[0] == 0 && words[1] == 0 && words[2] == 0 && words[3] == 0 && words[4] == 0 && words[5] == 0
		&& words[6] == 0 && words[7] == 0 && words[8] == 0 && words[9] == 0 && words[10] == 0
		&& words[11] == 0 && words[12] == 0 && words[13] == 0 && words[14] == 0;
    }

    /**
     * Adds the lower 15 words of the other value to this 30-word value and keeps
     * the sum shifted down by 15 words.
     */
    public final IntFieldElement addLowToHighInPlace(MultiWordInteger other) {
	// Only this element's words 15 to 29 remain after the shift, and words 16 to 29 of this array
	// keep their old values.
	final int[] wA = this.words;
	final int[] wB = other.words;

	/* @formatter:off */
	long c = (((wA[ 0] & 0xffffffffL) + (wB[ 0] & 0xffffffffL))) >>> 32;
	// Each step keeps just the carry from adding the low words, so the low 15 words of the sum are
	// never stored.
	c      = (c + ((wA[ 1] & 0xffffffffL) + (wB[ 1] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 2] & 0xffffffffL) + (wB[ 2] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 3] & 0xffffffffL) + (wB[ 3] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 4] & 0xffffffffL) + (wB[ 4] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 5] & 0xffffffffL) + (wB[ 5] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 6] & 0xffffffffL) + (wB[ 6] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 7] & 0xffffffffL) + (wB[ 7] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 8] & 0xffffffffL) + (wB[ 8] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[ 9] & 0xffffffffL) + (wB[ 9] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[10] & 0xffffffffL) + (wB[10] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[11] & 0xffffffffL) + (wB[11] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[12] & 0xffffffffL) + (wB[12] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[13] & 0xffffffffL) + (wB[13] & 0xffffffffL))) >>> 32;
	c      = (c + ((wA[14] & 0xffffffffL) + (wB[14] & 0xffffffffL))) >>> 32;
	// Other's upper words are not added; only this element's upper half and the single carry from
	// below form the result.
	c      =  c + (wA[15] & 0xffffffffL);          wA[ 0] = (int)c;
	c      = (c >>> 32) + (wA[16] & 0xffffffffL); wA[ 1] = (int)c;
	c      = (c >>> 32) + (wA[17] & 0xffffffffL); wA[ 2] = (int)c;
	c      = (c >>> 32) + (wA[18] & 0xffffffffL); wA[ 3] = (int)c;
	c      = (c >>> 32) + (wA[19] & 0xffffffffL); wA[ 4] = (int)c;
	c      = (c >>> 32) + (wA[20] & 0xffffffffL); wA[ 5] = (int)c;
	c      = (c >>> 32) + (wA[21] & 0xffffffffL); wA[ 6] = (int)c;
	c      = (c >>> 32) + (wA[22] & 0xffffffffL); wA[ 7] = (int)c;
	c      = (c >>> 32) + (wA[23] & 0xffffffffL); wA[ 8] = (int)c;
	c      = (c >>> 32) + (wA[24] & 0xffffffffL); wA[ 9] = (int)c;
	c      = (c >>> 32) + (wA[25] & 0xffffffffL); wA[10] = (int)c;
	c      = (c >>> 32) + (wA[26] & 0xffffffffL); wA[11] = (int)c;
	c      = (c >>> 32) + (wA[27] & 0xffffffffL); wA[12] = (int)c;
	c      = (c >>> 32) + (wA[28] & 0xffffffffL); wA[13] = (int)c;
	c      = (c >>> 32) + (wA[29] & 0xffffffffL); wA[14] = (int)c;
	// The final carry goes into word 15, so the result is (this + low 15 words of other) divided
	// by 2^480.
	wA[15] = (int)(c >>> 32);
	/* @formatter:on */
	return this;
    }

    /**
     * Shifts within 16 words, with this as both source and destination, which shiftLeftBits allows
     * by writing from the top down.
     */
    public final IntFieldElement shiftLeftInPlace(int n) {
	return shiftLeftBits(this, this, n);
    }

    /**
     * Writes into a fresh zeroed 16-word element, so neither operand changes.
     */
    public final IntFieldElement addNew(MultiWordInteger other) {
	return addLimbs(new IntFieldElement(new int[16]), this, other);
    }

    @Override
    public final MultiWordInteger doubleThis() {
	return doubleInPlace();
    }

    /**
     * Uses a fresh 16-word destination, with the same 1 to 31 bit range as the in-place form.
     */
    public final IntFieldElement shiftLeftNew(int n) {
	return shiftLeftBits(new IntFieldElement(new int[16]), this, n);
    }

    /**
     * Modifies this element's own array, and any carry out of word 15 is lost.
     */
    public final IntFieldElement addInPlace(MultiWordInteger other) {
	return addLimbs(this, this, other);
    }

    @Override
    public final MultiWordInteger doubleOutOfPlace() {
	return doubledCopy();
    }

    /**
     * Shifts this value left by the given number of bits within a 30-word array,
     * clearing the upper 14 words first.
     */
    public final IntFieldElement shiftLeftWideInPlace(int n) {
	// The array must have 30 words, as after a product, or writing word 29 throws. The shifted
	// block lands at words wordShift to wordShift+15, so wordShift may be at most 14 when bits
	// also move.
	final int[] wA = this.words;
	// n >>> 5 counts whole words; for example, n = 40 moves the block up by one word.
	final int wordShift = n >>> 5;
	final int bitShift = INDEX_MASK & n;

	/* @formatter:off */
	wA[29] = 0;
	// Words 16 to 29 are cleared first because the shifted block may not cover them, and whatever
	// it leaves uncovered must read as zero.
	wA[28] = 0;
	wA[27] = 0;
	wA[26] = 0;
	wA[25] = 0;
	wA[24] = 0;
	wA[23] = 0;
	wA[22] = 0;
	wA[21] = 0;
	wA[20] = 0;
	wA[19] = 0;
	wA[18] = 0;
	wA[17] = 0;
	wA[16] = 0;
	// With no bit offset, the plain copy below avoids shifting by 32, which Java would treat as a
	// shift by 0.
	if (bitShift > 0) {
	    final int INV_N = 32 - bitShift;
	    // Words are written from the top down, so each source word k or k-1 is read before the
	    // write at wordShift+k can reach it.
	    wA[wordShift + 15] = (wA[14]) >>> (INV_N);
	    wA[wordShift + 14] = (wA[14]) << (bitShift) | (wA[13]) >>> (INV_N);
	    wA[wordShift + 13] = (wA[13]) << (bitShift) | (wA[12]) >>> (INV_N);
	    wA[wordShift + 12] = (wA[12]) << (bitShift) | (wA[11]) >>> (INV_N);
	    wA[wordShift + 11] = (wA[11]) << (bitShift) | (wA[10]) >>> (INV_N);
	    wA[wordShift + 10] = (wA[10]) << (bitShift) | (wA[9]) >>> (INV_N);
	    wA[wordShift + 9] = (wA[9]) << (bitShift) | (wA[8]) >>> (INV_N);
	    wA[wordShift + 8] = (wA[8]) << (bitShift) | (wA[7]) >>> (INV_N);
	    wA[wordShift + 7] = (wA[7]) << (bitShift) | (wA[6]) >>> (INV_N);
	    wA[wordShift + 6] = (wA[6]) << (bitShift) | (wA[5]) >>> (INV_N);
	    wA[wordShift + 5] = (wA[5]) << (bitShift) | (wA[4]) >>> (INV_N);
	    wA[wordShift + 4] = (wA[4]) << (bitShift) | (wA[3]) >>> (INV_N);
	    wA[wordShift + 3] = (wA[3]) << (bitShift) | (wA[2]) >>> (INV_N);
	    wA[wordShift + 2] = (wA[2]) << (bitShift) | (wA[1]) >>> (INV_N);
	    wA[wordShift + 1] = (wA[1]) << (bitShift) | (wA[0]) >>> (INV_N);
	    wA[wordShift] = (wA[0]) << (bitShift);
	} else {
	    // With whole-word moves only, the 15 source words go to wordShift to wordShift+14, and no
	    // spill word is written.
	    wA[wordShift + 14] = wA[14];
	    wA[wordShift + 13] = wA[13];
	    wA[wordShift + 12] = wA[12];
	    wA[wordShift + 11] = wA[11];
	    wA[wordShift + 10] = wA[10];
	    wA[wordShift + 9] = wA[9];
	    wA[wordShift + 8] = wA[8];
	    wA[wordShift + 7] = wA[7];
	    wA[wordShift + 6] = wA[6];
	    wA[wordShift + 5] = wA[5];
	    wA[wordShift + 4] = wA[4];
	    wA[wordShift + 3] = wA[3];
	    wA[wordShift + 2] = wA[2];
	    wA[wordShift + 1] = wA[1];
	    wA[wordShift] = wA[0];
	}
	/* @formatter:on */
	for (int i = 0; i < wordShift; i++) {
	    wA[i] = 0;
	}
	return this;
    }

    /**
     * Subtracts in place, and this element's modified flag then shows whether a borrow left word
     * 15.
     */
    public final IntFieldElement subtractInPlace(MultiWordInteger other) {
	return subtractLimbs(this, this, other);
    }

    @Override
    public final MultiWordInteger shiftUpOneWord() {
	return shiftWordsUp();
    }

    /**
     * Shifts all 16 words right by n bits, filling the top with zeros. The words are processed
     * from low to high, so each one reads its upper neighbour before that word changes. Callers
     * keep n between 1 and 31, since Java uses only the low five bits of a shift count and INV_N =
     * 32 would act as 0.
     */
    public final IntFieldElement shiftRightInPlace(int n) {
	// These are the bits that move down from each upper word into the word below it.
	final int INV_N = 32 - (INDEX_MASK & n);

	/* @formatter:off */
	words[0] = (words[0] >>> n) | (words[1] << INV_N);
	words[1] = (words[1] >>> n) | (words[2] << INV_N);
	words[2] = (words[2] >>> n) | (words[3] << INV_N);
	words[3] = (words[3] >>> n) | (words[4] << INV_N);
	words[4] = (words[4] >>> n) | (words[5] << INV_N);
	words[5] = (words[5] >>> n) | (words[6] << INV_N);
	words[6] = (words[6] >>> n) | (words[7] << INV_N);
	words[7] = (words[7] >>> n) | (words[8] << INV_N);
	words[8] = (words[8] >>> n) | (words[9] << INV_N);
	words[9] = (words[9] >>> n) | (words[10] << INV_N);
	words[10] = (words[10] >>> n) | (words[11] << INV_N);
	words[11] = (words[11] >>> n) | (words[12] << INV_N);
	words[12] = (words[12] >>> n) | (words[13] << INV_N);
	words[13] = (words[13] >>> n) | (words[14] << INV_N);
	words[14] = (words[14] >>> n) | (words[15] << INV_N);
	// Word 15 has no upper neighbour, so it is only shifted.
	words[15] = words[15] >>> n;
	/* @formatter:on */
	return this;
    }

    /**
     * Writes into a fresh 16-word element, whose modified flag records the final borrow.
     */
    public final IntFieldElement subtractNew(MultiWordInteger other) {
	return subtractLimbs(new IntFieldElement(new int[16]), this, other);
    }

    @Override
    public final MultiWordInteger halveThis() {
	return halveInPlace();
    }

    @Override
    public final MultiWordInteger shiftDownOneWord() {
	return shiftWordsDown();
    }

    @Override
    public final MultiWordInteger highWordValue() {
	return topWordElement();
    }

    @Override
    public final MultiWordInteger upperHalfValue() {
	return highWordsCopy();
    }

    @Override
    public final MultiWordInteger copy() {
	return copy15();
    }

    /**
     * this is both input and destination; multiplyWide reads the old array completely before it
     * replaces it with the 30-word square.
     */
    public final IntFieldElement squareInPlace() {
	return multiplyWide(this, this);
    }

    /**
     * The private constructor's empty element gets its 30-word array from multiplyWide.
     */
    public final IntFieldElement squareNew() {
	return multiplyWide(new IntFieldElement(), this);
    }

    /**
     * In-place doubling; this element's own word 15 is overwritten by the top bit of word 14, not
     * shifted.
     */
    public final IntFieldElement doubleInPlace() {
	return doubleValue(this, this);
    }

    /**
     * The copy has a fresh 16-word array, so the original is not modified.
     */
    public final IntFieldElement doubledCopy() {
	return doubleValue(new IntFieldElement(new int[16]), this);
    }

    /**
     * Moves every word up one place, which multiplies the value by 2^32 within 16 words. The
     * top-down order copies each word before it is overwritten, and the old word 15 is lost.
     */
    public final IntFieldElement shiftWordsUp() {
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
	// The vacated lowest word is cleared.
	words[0] = 0;
	return this;
    }

    /**
     * Divides the 16-word value by 2 and drops the lowest bit. Each word takes bit 0 of its upper
     * neighbour as its new top bit, working from low to high.
     */
    public final IntFieldElement halveInPlace() {
	words[0] = (words[0] >>> 1) | (words[1] << 31);
	words[1] = (words[1] >>> 1) | (words[2] << 31);
	words[2] = (words[2] >>> 1) | (words[3] << 31);
	words[3] = (words[3] >>> 1) | (words[4] << 31);
	words[4] = (words[4] >>> 1) | (words[5] << 31);
	words[5] = (words[5] >>> 1) | (words[6] << 31);
	words[6] = (words[6] >>> 1) | (words[7] << 31);
	words[7] = (words[7] >>> 1) | (words[8] << 31);
	words[8] = (words[8] >>> 1) | (words[9] << 31);
	words[9] = (words[9] >>> 1) | (words[10] << 31);
	words[10] = (words[10] >>> 1) | (words[11] << 31);
	words[11] = (words[11] >>> 1) | (words[12] << 31);
	words[12] = (words[12] >>> 1) | (words[13] << 31);
	words[13] = (words[13] >>> 1) | (words[14] << 31);
	words[14] = (words[14] >>> 1) | (words[15] << 31);
	// Word 15 shifts in a zero at the top.
	words[15] = words[15] >>> 1;
	return this;
    }

    /**
     * Copies words 15 to 29 of a 30-word value into a new 16-word value.
     */
    public final IntFieldElement highWordsCopy() {
	// The source must hold 30 words, as after a product, or arraycopy throws; word 15 of the copy
	// stays zero.
	IntFieldElement result = new IntFieldElement(new int[16]);
	System.arraycopy(words, 15, result.words, 0, 15);
	return result;
    }

}
